/*
 * Builds the keyed state of a 16-round Feistel cipher on 64-bit blocks held as two ints. The
 * constructor copies the pi words into the round keys and four lookup tables, XORs the key into
 * the round keys, then repeatedly enciphers a running block and writes each output over the next
 * two entries. The arrays are package-private, and piWords is computed once and shared by all
 * instances.
 */
package com.talvirex.a.cipher;

import java.math.BigInteger;

/**
 * Key schedule of the 64-bit block cipher that CipherEngine runs: 18 round keys and four
 * 256-entry tables, first filled with the fraction digits of pi, then mixed with the key.
 */
public abstract class BlockCipher
{
	int[] roundKeys = new int[18];
	int[] tab0 = new int[256];
	int[] tab1 = new int[256];
	int[] tab2 = new int[256];
	int[] tab3 = new int[256];

	private static int[] piWords;

	public BlockCipher(byte[] key, int off, int len)
	{
		int[] pi = piWords();
		// Offsets follow from the sizes: 18 round-key words, then 256 words per table at 18, 274,
		// 530 and 786, which ends exactly at word 1042.
		System.arraycopy(pi, 0, roundKeys, 0, 18);
		System.arraycopy(pi, 18, tab0, 0, 256);
		System.arraycopy(pi, 274, tab1, 0, 256);
		System.arraycopy(pi, 530, tab2, 0, 256);
		System.arraycopy(pi, 786, tab3, 0, 256);
		int pos = 0;
		// Key bytes are read cyclically, four per word with the first in the high byte: a 5-byte
		// key gives word 0 from bytes 0-3 and word 1 from bytes 4, 0, 1, 2. A len of 0 throws
		// ArithmeticException from the modulo.
		for (int i = 0; i < 18; i++)
		{
			int word = 0;
			for (int j = 0; j < 4; j++)
			{
				word = (word << 8) | (key[off + pos] & 0xff);
				pos = (pos + 1) % len;
			}
			roundKeys[i] ^= word;
		}
		// The block starts as zeros and is never reset, so each encipherment chains on the
		// previous output and already uses the entries replaced before it; 9 calls fill the round
		// keys and 128 fill each table.
		int[] block = new int[2];
		for (int i = 0; i < 18; i += 2)
		{
			encipher(block);
			roundKeys[i] = block[0];
			roundKeys[i + 1] = block[1];
		}
		int[][] tabs = {tab0, tab1, tab2, tab3};
		for (int[] tab : tabs)
		{
			for (int i = 0; i < 256; i += 2)
			{
				encipher(block);
				tab[i] = block[0];
				tab[i + 1] = block[1];
			}
		}
	}

	private int round(int x)
	{
		// Splits x into four bytes, most significant first, each indexing its own table; x >>> 24
		// is already in 0..255, so it needs no mask.
		return ((tab0[x >>> 24] + tab1[(x >>> 16) & 0xff]) ^ tab2[(x >>> 8) & 0xff]) + tab3[x & 0xff];
	}

	private void encipher(int[] block)
	{
		int left = block[0];
		int right = block[1];
		// Each of the 16 rounds XORs a round key into the left half, mixes that half into the
		// right half through round, and swaps the halves.
		for (int i = 0; i < 16; i++)
		{
			left ^= roundKeys[i];
			right ^= round(left);
			int t = left;
			left = right;
			right = t;
		}
		// The output swaps the halves back, undoing the last round's swap, and XORs them with
		// round keys 17 and 16.
		block[0] = right ^ roundKeys[17];
		block[1] = left ^ roundKeys[16];
	}

	/** The first 1042 32-bit words of the fraction of pi, from Machin's formula. */
	private static synchronized int[] piWords()
	{
		if (piWords == null)
		{
			// 64 guard bits beyond the 1042 words absorb the truncation error of the integer
			// divisions before they are shifted off.
			int bits = 1042 * 32 + 64;
			BigInteger one = BigInteger.ONE.shiftLeft(bits);
			// Fixed-point pi scaled by 2^bits: 16 times arctan(1/5) minus 4 times arctan(1/239),
			// with the multipliers done as shifts by 4 and 2.
			BigInteger pi = arctan(5, one).shiftLeft(4).subtract(arctan(239, one).shiftLeft(2));
			// Removing 3 leaves the fraction; shifting out the guard bits leaves 1042 times 32
			// bits.
			BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
			piWords = new int[1042];
			for (int i = 0; i < 1042; i++)
			{
				// Word 0 is the most significant: i = 0 shifts by 1041 times 32 bits, i = 1041 by
				// none, and intValue keeps the low 32 bits.
				piWords[i] = fraction.shiftRight((1041 - i) * 32).intValue();
			}
		}
		return piWords;
	}

	private static BigInteger arctan(int x, BigInteger one)
	{
		// Sums one/x - one/(3x^3) + one/(5x^5) ... in fixed point; term holds one/x^n and each
		// step divides it by x squared.
		BigInteger x2 = BigInteger.valueOf((long) x * x);
		BigInteger term = one.divide(BigInteger.valueOf(x));
		BigInteger sum = term;
		for (int n = 3; term.signum() != 0; n += 2)
		{
			term = term.divide(x2);
			BigInteger t = term.divide(BigInteger.valueOf(n));
			// n & 2 is set for 3, 7, 11..., so those terms are subtracted and those for 5, 9,
			// 13... are added; the loop ends when term truncates to zero.
			sum = ((n & 2) != 0) ? sum.subtract(t) : sum.add(t);
		}
		return sum;
	}
}
