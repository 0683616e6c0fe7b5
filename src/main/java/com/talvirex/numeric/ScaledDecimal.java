/*
 * Holds a number as an integer wholePart with scale implied decimal digits, decoded from a packed
 * int and rendered as decimal text.
 */
package com.talvirex.numeric;

public class ScaledDecimal 
{
	public static final int[] POWERS_OF_TEN = {1,10,100,1000,10000,100000};
	public int scale=0;
	public int wholePart=0;

	public ScaledDecimal()
	{
	}
	
	// The raw value packs the scale into its lowest two bits (value = wholePart * 4 + scale).
	public ScaledDecimal(int rawValue)
	{
		scale = rawValue%4;
		
		// Java's % keeps the sign, so raw -3 gives -3, corrected to scale 1 and wholePart -1.
		if (scale < 0)
			scale += 4;
		
		wholePart = (rawValue - scale)/4;
	}
	
	public String toUnitString()
	{
		String s = toString();
		
		if (scale == 1)
			s += "万";
		else if (scale == 2)
			s += "亿";

		return s;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer(16);
		sb.append(wholePart);
		
		int initialLength = sb.length();
		
		int offset = 0;
		
		if (wholePart < 0)
			offset = 1;
			
		if (scale > 0)
		{
			// With wholePart 123 and scale 2 the point goes in to give "1.23"; with 5 and scale 2
			// it pads to "0.05"; with -5 and scale 1 it gives "-0.5".
			if (initialLength-offset > scale)
				sb.insert(initialLength-scale,'.');
			else{
				sb.insert(offset,"0.");
				for (int i=initialLength-offset;i<scale;i++)
					sb.insert(offset+2,'0');
			}
		}
		return sb.toString();
	}

}
