/*
 * Static helpers that move strings and numbers in and out of byte arrays, mostly little-endian
 * with one big-endian int reader, where text readers stop at the first zero byte or zero char,
 * plus string substitution, splitting and URL query parameter editing. The methods share no
 * mutable state; replaceQueryParam builds on replaceSubstring.
 */
package com.talvirex.numeric;

import java.util.Vector;

public class ByteUtil
{
	/**
	 * Filled at class load with a two-character uppercase hex string for every byte value, indexed
	 * as high nibble * 16 + low nibble, so index 175 (i=10, j=15) holds "AF".
	 */
	private static final String[] HEX_STRINGS = new String[256];
	
    static {
    	char[] HEX_VALUES = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] oneByte = new char[2];
        for (int i=0;i<HEX_VALUES.length;i++){
        	oneByte[0] = HEX_VALUES[i];
        	for (int j=0;j<HEX_VALUES.length;j++){
        		oneByte[1] = HEX_VALUES[j];
        		HEX_STRINGS[i*16+j] = new String(oneByte);	
        	}
        }
    }

	public static final int toInt(long alongValue)
	{
		return (int)alongValue;
	}

	public static int copyStringToBytes(String s,byte[] destination,int destinationOffset,int maxBytes)
	{
		int len = s.length();
		// A maxBytes of zero or less means no limit; each char is narrowed to its low 8 bits, so
		// "hello" with maxBytes 3 writes "hel" and returns 3.
		int l = (maxBytes <= 0 || len <= maxBytes)?len:maxBytes;

		for (int i=0;i<l;i++)
			destination[destinationOffset+i] = (byte)(s.charAt(i));

		return l;
	}

	
	/**
	 * The count includes the terminating zero byte: {'a','b',0} from offset 0 gives 3. A zero byte
	 * must exist at or after offset, or the scan runs past the array end and throws.
	 */
	public static int findNullTerminatedLength(byte[] source, int offset)
	{
		int position = offset;
		
		while (source[position++] != 0) ; 
			
		return (position - offset);
	}

	/**
	 * Matches are replaced left to right without overlap, so ("aaa", "aa", "b") gives "ba"; a null
	 * or empty oldSubstring returns sourceStr unchanged.
	 */
	static public String replaceSubstring(String sourceStr,String oldSubstring,String replacingSubstring)
	{
		if (oldSubstring != null && !oldSubstring.equals(""))
		{
			String ret = "";
			int oldStart = sourceStr.indexOf(oldSubstring);
			int len = oldSubstring.length();
			
			while (oldStart != -1)
			{
				ret = ret + sourceStr.substring(0,oldStart);
				ret = ret + replacingSubstring;
				sourceStr = sourceStr.substring(oldStart+len);
				oldStart = sourceStr.indexOf(oldSubstring);
			}
			
			ret = ret + sourceStr;
			return ret;
		}
		return sourceStr;
	}

	public static String bytesToAsciiString(byte[] bytes)
	{
		int l = bytes.length;
		char[] cbytes = new char[l];
		
		int i=0;
		
		// Bytes at or above 0x80 are sign-extended, becoming chars 0xFF80 to 0xFFFF.
		while (i<l && bytes[i] != 0)
		{
			cbytes[i] = (char)bytes[i];
			i++;
		}
		return new String(cbytes,0,i);
	}

	public static String bytesToAsciiStringRange(byte[] bytes,int offset,int len)
	{
		char[] cbytes = new char[len];
		
		int i =0;
		
		while (i<len)
		{
			cbytes[i] = (char)bytes[offset+i];
			if (cbytes[i] != 0)
				i++;
			else
				break;
		}
		
		return new String(cbytes,0,i);
	}

	/**
	 * Empty pieces are kept: "a,,b" split on "," gives ["a","","b"], "a," gives ["a",""], and a
	 * string without the splitter gives a single element.
	 */
	public static String[] splitString(String s, String splitter) 
	{
		Vector v = new Vector();

		int p1 = 0;
		int p2 = s.indexOf(splitter);

		while (p2 < s.length() && p2!= -1) 
		{
		  v.addElement(s.substring(p1, p2));
		  p1 = p2+splitter.length();
		  p2 = s.indexOf(splitter, p2+splitter.length());
		}
		
		v.addElement(s.substring(p1));

		String[] returnValue = new String[v.size()];
		
		for (p1=0;p1<v.size();++p1) 
			returnValue[p1]=(String)v.elementAt(p1);

		return returnValue;
	}


	final public static int highInt(long value)
	{
		return (int)((value>>>32));
	}
	
	public static int copyStringToUtf16LE(String s,byte[] destination,int destinationOffset,int maxBytes)
	{
		int len = s.length();
		
		// maxBytes counts bytes, so at most maxBytes/2 chars are written: "abc" with maxBytes 5
		// writes 2 chars and returns 4.
		int cbytes = (maxBytes>0 && len > maxBytes/2)?(maxBytes/2):len;
		
		for (int j=0;j<cbytes;j++)
		{
			int c = s.charAt(j);
			
			destination[destinationOffset++] = (byte)(c & 0xff);
			destination[destinationOffset++] = (byte)((c >>>8)&0xff);
		}
		
		return cbytes*2;
	}

	/**
	 * Only a name preceded by '&' or '?' and followed by '=' counts as a match. A non-empty value
	 * replaces the whole name=value text up to the next '&'; a null or empty value removes it
	 * together with its trailing '&', or its leading separator when it is last. For "x?a=1&b=2":
	 * value "9" gives "x?a=9&b=2", null gives "x?b=2". A missing parameter with a value is
	 * appended after '&'.
	 */
	public static String replaceQueryParam(String url,String paramName,String paramValue)
	{
		String replacement = url;
		int paramNameIndex = url.indexOf(paramName);
		int len = paramName.length();
		
		while (paramNameIndex > -1)
		{
			if (url.charAt(paramNameIndex+len) == '=' && 
				(url.charAt(paramNameIndex-1) == '&' || url.charAt(paramNameIndex-1) == '?')) break;
			paramNameIndex = url.indexOf(paramName,paramNameIndex+len);
		}

		if (paramNameIndex > -1)
		{
			String s;
			int e = url.indexOf('&',paramNameIndex);
			
			if (e == -1)
				s = url.substring(paramNameIndex);
			else
				s = url.substring(paramNameIndex,e);

			if (paramValue != null && !paramValue.equals(""))
				replacement = replaceSubstring(replacement,s,paramName+"="+paramValue);
			else
			{
				if (e == -1)
				{
					paramNameIndex--;
					s = url.charAt(paramNameIndex)+s;
					replacement = replaceSubstring(replacement,s,"");
				}
				else
				{
					s = s+"&";
					replacement = replaceSubstring(replacement,s,"");
				}
			}
		}
		else if (paramValue != null && !paramValue.equals(""))
		{
			replacement = replacement+"&"+paramName+"="+paramValue;
		}

		return replacement;
	}

	public static String utf16LEBytesToString(byte[] bytes)
	{
		int l = bytes.length;
		// An odd trailing byte is ignored.
		int len = l/2;
			
		char[] cbytes = new char[len];
		
		int i=0;
		int j=0;
		while (i<len)
		{
			// Low byte first, then the high byte is added shifted by 8, so {0x41,0x00} gives 'A';
			// decoding stops at the first zero char.
			cbytes[i] = (char)(bytes[j++] & 0xff);
			cbytes[i] =(char)(((char)((char)(bytes[j++]&0xff)<<8)+cbytes[i]));
		
			if (cbytes[i] != 0)
				i++;
			else
				break;
		}
		
		return new String(cbytes,0,i);
	}

	public static String utf16LEBytesToStringRange(byte[] bytes,int offset,int len)
	{
		// len is a byte count, so len/2 chars are read from offset.
		int l = len/2;
		
		char[] cbytes = new char[l];

		int i=0;
		int j=offset;
		while (i<l)
		{
			cbytes[i] = (char)(bytes[j++] & 0xff);
			cbytes[i] =(char)(((char)((char)(bytes[j++]&0xff)<<8)+cbytes[i]));
		
			if (cbytes[i] != 0)
				i++;
			else break;
		}
		
		return new String(cbytes,0,i);
	}

	public static short readShortLE(byte[] bytes,int offset)
	{
		int l = (bytes[offset+1]& 0xff);
		int s = bytes[offset] & 0xff;
		// {0x34,0x12} gives 0x1234.
		return (short)((l<<8)|s);
	}

	public static float readFloatLE(byte[] bytes)
	{
		return Float.intBitsToFloat(readIntLE(bytes,0));
	}

	public static int readIntLE(byte[] bytes,int offset)
	{
		int i = bytes[offset+3]& 0xff;
		int i2 = bytes[offset+2]& 0xff;
		int i1 = bytes[offset+1]& 0xff;
		int i0 = bytes[offset+0]& 0xff;
		
		return ((((i<<8)|i2)<<8)|i1)<<8|i0;
	}
	
	public static void writeIntLE(byte[]bytes,int offset,int value)
	{
	    bytes[offset+3]=(byte)((value>>>24)&0xff);
	    bytes[offset+2]=(byte)((value>>>16)&0xff);
	    bytes[offset+1]=(byte)((value>>>8)&0xff);
	    bytes[offset]=(byte)(value&0xff);
	}
	
	public static double readDoubleLE(byte[] bytes) {
		if (8!=bytes.length){
			System.out.println("位数不足8位");
		}
	    // Always reads indexes 0 to 7; the length check above only prints and does not stop the
	    // read.
	    long l =  
	       bytes[ 0]&0xff
	     | ((long)bytes[ 1]&0xff)<< 8
	     | ((long)bytes[ 2]&0xff)<<16
	     | ((long)bytes[ 3]&0xff)<<24
	     | ((long)bytes[ 4]&0xff)<<32
	     | ((long)bytes[ 5]&0xff)<<40
	     | ((long)bytes[ 6]&0xff)<<48
	     | ((long)bytes[ 7]&0xff)<<56;
	    return Double.valueOf(Double.longBitsToDouble(l)) ;
	}

	public static long readLongLE(byte[] bytes,int offset)
	{
		// Starts from the most significant byte at offset+7 and shifts each lower byte in after
		// it.
		long value = bytes[offset+7] & 0xff;
			
		for (int i=6;i>=0;i--)
		{
			value <<= 8;
			value |= (bytes[offset+i]& 0xff); 
		}

		return  value;
	}
	
	public static final int readIntBE(byte[] bytes,int offset)
	{
		// This byte needs no mask because shifting left by 24 pushes its sign-extension bits out
		// of the int.
		int a = ((int)bytes[offset]) << 24;
		int b = (bytes[offset+1]& 0xff) << 16;
		int c = (bytes[offset+2]& 0xff) << 8;
		int d = (bytes[offset+3]& 0xff);
		return a|b|c|d;
	}

}
