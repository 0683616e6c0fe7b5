/*
 * Signed arbitrary-precision integers made of a sign flag plus a BigMagnitude, with static helpers
 * that return new values and instance methods that change this value in place. Instances share
 * magnitudes through assign and the copy constructor, which raise the shared magnitude's count.
 * Methods that write a magnitude call makeUnique first, so other holders keep their value.
 * Little-endian byte conversion and a modular inverse built on the static helpers round out the
 * set.
 */
package com.talvirex.a.cipher;

import com.talvirex.numeric.ByteUtil;

public class BigNumber
{
	/**
	 * Shared zero that modInverse compares against, so it must not be changed in place.
	 */
	static final public BigNumber ZERO = new BigNumber();
	
	// true when the two values differ
	static public boolean isEqual(BigNumber a, BigNumber b)
	{
		return a.compareTo(b) != 0;
	}
	
	static public boolean isAtLeast(BigNumber a, BigNumber b)
	{
		return a.compareTo(b) >= 0;
	}	
	
	static public boolean isLess(BigNumber a, BigNumber b)
	{
		return a.compareTo(b) < 0;
	}	
	
	static public BigNumber add(BigNumber a, BigNumber b)
	{
		// Works on a copy so a is left unchanged; the result is a minus b.
		BigNumber c = new BigNumber(a);
		c.subtract(b);
		
		return c;
	}
	
	static public BigNumber multiply(BigNumber a, BigNumber b)
	{
		BigNumber c = new BigNumber();
		
		c.magnitude.multiply(a.magnitude,b.magnitude);
		c.sign = a.sign ^ b.sign;
		
		return c;
	}

	static public BigNumber divide(BigNumber a, BigNumber b)
	{
		BigNumber c = new BigNumber();
		BigMagnitude d = new BigMagnitude();
		
		// Only the quotient is kept; its sign is the XOR of both signs, so one negative operand
		// gives a negative result.
		c.magnitude.divide(a.magnitude,b.magnitude,d);
		c.sign = a.sign ^ b.sign;
		
		return c;
	}
	
	static public BigNumber remainder(BigNumber a, BigNumber b)
	{
		BigNumber c = new BigNumber();
		BigMagnitude d = new BigMagnitude();
		
		// The quotient lands in d and is dropped; the remainder keeps the dividend's sign.
		d.divide(a.magnitude,b.magnitude,c.magnitude);
		c.sign = a.sign;
		
		return c;
	}
	
	static public BigNumber modInverse(BigNumber a, BigNumber m)
	{
		BigNumber x1 = new BigNumber(1);
		BigNumber x2 = new BigNumber(0);
		BigNumber x3 = new BigNumber(m);
		BigNumber y1 = new BigNumber(a);
		
		// Extended Euclidean iteration: each pass takes q = x3 / y1, sets t1 = x3 - q*y1 and t2 =
		// x2 - q*x1, then shifts both pairs along until y1 is zero. For a=3, m=7, y1 goes 1 then 0
		// and x2 ends at -2, which is negative, so max combines it with m by addition to give 5,
		// and 15 leaves 1 modulo 7.
		while (BigNumber.isEqual(y1,ZERO))
		{
			BigNumber q = BigNumber.divide(x3,y1);
			BigNumber t1 = BigNumber.add(x3,BigNumber.multiply(q,y1));
			BigNumber t2 = BigNumber.add(x2,BigNumber.multiply(x1,q));
			x3 = y1;
			y1 = t1;
			x2 = x1;
			x1 = t2;
		}
		
		if (BigNumber.isLess(x2,ZERO)) x2.max(m);
		return x2;
	}

	public int sign;//0 = positive, 1 = negative
	public BigMagnitude magnitude;
	
	public BigNumber()
	{
		magnitude = new BigMagnitude();
		sign = 0;
		magnitude.set(0);
	}
	
	public BigNumber(long l)
	{
		magnitude = new BigMagnitude();
		sign = 0;
		magnitude.set(l);
	}
		
	public BigNumber(BigNumber n)
	{
		// Shares n's magnitude through assign rather than copying; the fresh zero magnitude has no
		// shares, so assign lowers no count.
		magnitude = new BigMagnitude();
		magnitude.set(0);
		sign = 0;
		assign(n);
	}
	
	public int compareTo(BigNumber n)
	{
		boolean isNegativeA, isNegativeB;
		
		// A sign of 1 on a zero magnitude counts as non-negative, so negative zero equals zero.
		isNegativeA = (sign>0) && !magnitude.isZero();
		
		isNegativeB = (n.sign>0) && !n.magnitude.isZero();
		
		// Two negatives compare with magnitudes swapped: -5 is below -3 because 5 is above 3.
		if (isNegativeA == isNegativeB) //same sign
			return isNegativeA ? n.magnitude.compareTo(magnitude) : magnitude.compareTo(n.magnitude);
		
		if (isNegativeA) return -1;//negative, thus essentially smaller than a positive
		
		//otherwise this is positive and n is negative;
		return 1;//positive, thus essentially larger than a negative  
	}
	
	public void fromBytes(byte[] b, int offset, int length)
	{
		// Rounds up to whole 32-bit words: 8 bytes give 2 words, and so do 5.
		int words = (length + 3) / 4; //number of words to load
		long[] wordArray = new long[words];
		
		for(int i=0; i<words; i++)
		{
			wordArray[i] = ByteUtil.readIntLE(b, offset);

			// readIntLE's result is taken as signed; adding 2^32 gives the unsigned word value.
			if ( wordArray[i] < 0) wordArray[i] += 4294967296L;
			offset += 4;
		}
		setWords(wordArray, words);
	}
    public void setWords(long[] source, int length)
    {
    	// Copies a shared magnitude first so clearing it leaves other holders unchanged.
    	makeUnique();
    	magnitude.clear();
		for(int i=0; i<length; i++)
		{
			magnitude.setWord(i, source[i]);
		}
    }
	
	public byte[] toBytes()
	{
		// Output is 4 bytes per word, least significant word first, each word little-endian.
		byte[] b = new byte[4*magnitude.length];
		int offset = 0;
		for(int i=0; i<magnitude.length; i++)
		{
			ByteUtil.writeIntLE(b, offset, (int)magnitude.words[i]);
			offset += 4;
		}
		return b;
	}
	
	public void makeUnique() 
	{
		// An unshared magnitude is kept; a shared one gives up one share and is replaced by a
		// private copy.
		if (magnitude.shares > 0) 
		{
			magnitude.shares--;
			BigMagnitude newMag = new BigMagnitude();
			newMag.assign(magnitude);
			magnitude = newMag;
		}
	}
	
	public void assign(BigNumber n) 
	{
		// Releases one share on the current magnitude before pointing at n's and counting one more
		// share there.
		if (magnitude.shares > 0) 
			magnitude.shares--;

		magnitude = n.magnitude;
		magnitude.shares++;
		sign = n.sign;
	}
		
	/**
	 * Adds n to this by sign: equal signs add magnitudes, otherwise the smaller magnitude is taken
	 * from the larger, and when n's is larger the roles swap by recursion so the result takes n's
	 * sign.
	 */
	public void max(BigNumber n) 
	{
		if (sign == n.sign) 
		{
			makeUnique();
			magnitude.add(n.magnitude);
		} 
		else 
		{
			if (magnitude.compareTo(n.magnitude) >= 0) 
			{
				makeUnique();
				magnitude.subtract(n.magnitude);
			} 
			else 
			{
				BigNumber copy = new BigNumber(this);
				assign(n);
				max(copy);
			}
		}
	}
	
	/**
	 * Differing signs add magnitudes; equal signs with this at least n subtract in place;
	 * otherwise it computes n minus this and flips the sign, so 3 - 5 turns this into 5, takes 3
	 * away to get 2, then makes it -2.
	 */
	public void subtract(BigNumber n)
	{
		if (sign != n.sign) 
		{
			makeUnique();
			magnitude.add(n.magnitude);
		} 
		else 
		{
			if(magnitude.compareTo(n.magnitude) >= 0)
			{
				makeUnique();
				magnitude.subtract(n.magnitude);
			} 
			else 
			{
				BigNumber copy = new BigNumber(this);
				assign(n);
				subtract(copy);
				sign = 1 - sign;
			}
		}
	}

}
