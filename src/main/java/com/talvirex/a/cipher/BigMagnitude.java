/*
 * Unsigned arbitrary-precision integer arithmetic on 32-bit words held in long slots of the
 * inherited word array, with the least significant word at index 0. Addition, subtraction and
 * single-bit shifts walk the words with an explicit carry or borrow, masking each result back to
 * 32 bits. Division is built only from compare, shift and subtract. A share count lets several
 * BigNumber holders reuse one magnitude and copy it before writing.
 */
package com.talvirex.a.cipher;

public class BigMagnitude extends WordArray
{
	/**
	 * Lookup used by bitLength for its last step, indexed by a value below 256.
	 */
	static final byte[] BIT_LENGTHS = 
	{
		0,
		1,
		2,2,
		3,3,3,3,
		4,4,4,4,4,4,4,4,
		5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,
		6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
		6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,
		7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
		7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
		7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
		7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,
		8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,
		8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,
		8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,
		8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,
		8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,
		8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,
		8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,
		8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,

	};
	
	/**
	 * Number of extra BigNumber holders pointing at this magnitude; BigNumber.assign raises it and
	 * makeUnique lowers it when it copies.
	 */
	public int shares;

	public BigMagnitude() 
	{
		super();
		shares = 0;
	}
	
	/**
	 * Orders by word count first, then from the most significant word down; equal lengths with all
	 * words equal give 0.
	 */
	public int compareTo(BigMagnitude n)
    {
		if (length>n.length)
		{
	        return 1;
		}
		if (length<n.length)
		{
	        return -1;
		} 
		for(int i=length; i>0; i--)
		{
			if (getWord(i-1)>n.getWord(i-1)) 
			{
				return 1;
			}
			if (getWord(i-1)<n.getWord(i-1)) 
			{
				return -1;
			}
		}
		return 0; 
    }
	
	public void multiply(BigMagnitude a, BigMagnitude b)
	{
		long an = a.bitLength();
		long bn = b.bitLength();
		// A product of an x-bit and a y-bit value fits in x+y bits, so that sum goes to the
		// three-argument multiply as its size.
		long n = (an+bn) & 0xFFFFFFFFL;
		multiply(a, b, (int)n);
	}
	
	public void divide(BigMagnitude a, BigMagnitude b, BigMagnitude remainder)
	{
		set(0);
		remainder.assign(a);
		BigMagnitude c = new BigMagnitude();
		BigMagnitude d = new BigMagnitude();
		c.assign(b);
		d.set(1);
		// Restoring long division: c is b scaled up by the power of two held in d until it reaches
		// the remainder, then each pass shifts c and d down until c fits, subtracts c and adds d
		// to the quotient. For 13/3, c climbs 3,6,12,24 with d 1,2,4,8; c drops back to 12, the
		// remainder becomes 1 and the quotient 4, and the loop stops since 1 < 3.
		while (remainder.compareTo(c) > 0)
		{
			c.shiftLeftOne();
			d.shiftLeftOne();
		}
		while (remainder.compareTo(b) >= 0)
		{
			while (remainder.compareTo(c) < 0)
			{
				c.shiftRightOne();
				d.shiftRightOne();
			}
			remainder.subtract(c);
			add(d);
		}
	}
	
	public void add(BigMagnitude b)
	{
		long carry;
		long b0;
		long word;
		
		carry = 0;
		
		int length = this.length;
		
		if (length < b.length) length = b.length;
		
		ensureCapacity(length);
		
		// Runs one word past the longer length so a final carry is stored in word length.
		for (int i=0; i<=length; i++)
		{
			word = (getWord(i) + carry) & 0xFFFFFFFFL;
			
			// A masked sum below an addend means it wrapped: 0xFFFFFFFF plus 1 gives 0, which is
			// below 1, so the carry is 1.
			carry = (word < carry) ? 1 : 0;
			
			word = (word + (b0 = b.getWord(i))) & 0xFFFFFFFFL;
			
			carry += (word < b0) ? 1 : 0;
			
			word = word & 0xFFFFFFFFL;
			carry = carry & 0xFFFFFFFFL;
			setWord(i,word);
		}
		
	}
	
	public boolean isZero()
	{
		if (length==0) 
		{
			return true;
		}
		return false;
	}
	
	public long bitLength()
	{
	  int a;
	  long i;
	  int n;
	  n = length;
	  i = 0;
	  if (n > 0) 
	  {
	      i = getWord(n-1);
	      // Each whole word below the top adds 32 bits; the loop halves the probe width to 16 then
	      // 8, shifting the top word down whenever it reaches 2^a, so the rest is below 256 for
	      // the table lookup.
	      n = (n-1) * 32;
	      a = 32;
	      do 
	      {
	        a = a >> 1;
	        if (i >= (1<<a)) 
	        {
	          n = n + a;
	          i = i >> a;
	        }
	      } while (a > 8);
	  	n = n + BIT_LENGTHS[(int)i];
	  }
	  return n;
	}

	
	public long testBit(int i)
	{
		int a;
		long b;
	
		// Splits the bit index into word i/32 and bit i%32 within it; bit 40 is bit 8 of word 1.
		a = i/32;
		b = getWord(a);
		a = i%32;
		b = b & (1<<a);
		
		if (b != 0) 
		{
			return 1;
		}
		else 
		{
			return 0;
		}
	}
	/**
	 * Expects this to be at least n, as callers check with compareTo first.
	 */
	public void subtract(BigMagnitude n)
	{
		long n0;
		
		int length = this.length;
		
		long borrow = 0;
		long word;
		long n1;
		for (int i=0; i<length; i++)
		{
			n1 = (n0 = n.getWord(i)) + borrow;
			n1 = n1 & 0xFFFFFFFFL;
			
			// If n's word plus the borrow wraps to 0 (word 0xFFFFFFFF, borrow 1), this word is
			// left unchanged and the borrow of 1 passes to the next word.
			if (n1 >= borrow) 
			{
				word = getWord(i);
				if (word >= n1) 
				{
					word = word-n1;
				} 
				else 
				{
					word = word+(0xFFFFFFFFL + 1L) - n1;
				}
				// A result larger than the original word means it wrapped below zero, so a borrow
				// goes to the next word.
				borrow = word > getWord(i) ? 1 : 0;	
				setWord(i,word);
			}
		}
	}
	
	public void shiftLeftOne()
	{
		long i, j, k;
		
		i = 0;
		
		k = length;
		
		// Goes one word past length so the bit shifted out of the top word lands in word length; i
		// carries bit 31 of each word into bit 0 of the next.
		for(int j2=0; j2<=k; j2++)
		{
			j = getWord(j2);
			setWord(j2,i + ((j << 1) & 0xFFFFFFFFL) & 0xFFFFFFFFL);

			i = j >> 31; 
		}
	}

	
	public void shiftRight(int n)
	{
		int a, b;
		
		// Splits n into a whole-word offset a and a bit offset b; each output word takes word i+a
		// shifted down by b plus the low b bits of word i+a+1 moved to the top, and when b is 0
		// words are copied whole.
		a = n/32;
		b = n%32;
		long word;
		long word1;
		
		for(int i=0; i<length; i++)
		{
			word = getWord(i+a);
			if (b>0)
			{ 
				word1 = getWord(i+a+1);
				word = word >> b;
				word1 = (word1 << (32-b)) & 0xFFFFFFFFL;
				word = word + word1;
				word = word & 0xFFFFFFFFL;
			}
			setWord(i, word);
		}
	}
	
	public void set(long value)
	{
		clear();
		setWord(0, value);
	}
	
	public void assign(BigMagnitude n)
	{
		clear();
		
		// Copies from the top word down into the cleared array.
		for(int i=n.length; i>0; i--)
		{
			setWord(i-1,n.getWord(i-1));
		}
	}
	

    /**
     * Walks from the top word down, moving each word's low bit into bit 31 of the word below;
     * returns 1 when the bit shifted out of word 0 was set, else 0.
     */
    public int shiftRightOne()
    {
        long l;
        int i;
        long j2;
        i = length;
        j2 = 0;
      
        while (i > 0)
        {
            i = i-1;
            l = getWord(i);
            setWord(i,j2+(l >>1) & 0xFFFFFFFFL);
            j2 = ((l << 31)) & 0xFFFFFFFFL;
        }
        
        return (j2!=0)?1:0;
        
    }

}
