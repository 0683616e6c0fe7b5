/*
 * A 64-bit block cipher run in chained mode. Each 8-byte block is read as two big-endian ints and
 * XORed with the previous ciphertext block, or with the value given to setChain. The block then
 * goes through 16 Feistel rounds, using 18 round keys and the lookup tables tab0 to tab3 from
 * BlockCipher. encryptBlocks and decryptBlocks share the chain fields, so setChain must be called
 * before the first block of each message, and back-to-back calls continue one chain. Only whole
 * blocks are processed; a trailing partial block is left for the caller.
 */
package com.talvirex.a.cipher;

import com.talvirex.numeric.ByteUtil;

public class CipherEngine extends BlockCipher
{
	public CipherEngine(byte[] key, int i, int j) {
		super(key, i, j);
	}

	/**
	 * Holds the last ciphertext block, or the setChain value, between calls. This lets a message
	 * split over several calls chain as if it were processed in one call. Interleaving two
	 * messages on one instance mixes their chains.
	 */
	int chainRight = 0;
	int chainLeft = 0;

	/**
	 * Encrypts len rounded down to a multiple of 8 and returns that count. For len 20, 16 bytes
	 * are written and the last 4 are ignored. in and out may be the same array at the same offset,
	 * because each block is fully read into locals before any of its bytes are written.
	 */
	public int encryptBlocks(byte[] in, int inOff, byte[] out, int outOff, int len)
	{
		//find right bundary of blocks
		int blocksLength = len - len%8;
		//store right bundary
		int inBound = inOff + blocksLength;
		//copy fields into locals
		int roundKeys[] = this.roundKeys;
		// The keys are copied into locals for the hot loop. k0 whitens the input, k1 to k16 key
		// the 16 rounds, and k17 whitens the output.
		int k0 = roundKeys[0];
		int k1 = roundKeys[1];
		int k2 = roundKeys[2];
		int k3 = roundKeys[3];
		int k4 = roundKeys[4];
		int k5 = roundKeys[5];
		int k6 = roundKeys[6];
		int k7 = roundKeys[7];
		int k8 = roundKeys[8];
		int k9 = roundKeys[9];
		int k10 = roundKeys[10];
		int k11 = roundKeys[11];
		int k12 = roundKeys[12];
		int k13 = roundKeys[13];
		int k14 = roundKeys[14];
		int k15 = roundKeys[15];
		int k16 = roundKeys[16];
		int k17 = roundKeys[17];
		int[] tab0 = this.tab0;
		int[] tab1 = this.tab1;
		int[] tab2 = this.tab2;
		int[] tab3 = this.tab3;
		//load chain
		int left  = this.chainLeft;
		int right = this.chainRight;
		//for each Block
		for (; inOff < inBound;)
		{
			//convert bytes to 2 int
			int b0 = (in[inOff++] << 24) | ((in[inOff++] << 16) & 0xff0000) | ((in[inOff++] << 8) & 0xff00) | (in[inOff++] & 0xff);
			// The first byte is shifted without a mask, so it fills the top bits. The lower three
			// bytes are masked to drop the sign extension that a negative byte brings with it.
			int b1 = (in[inOff++] << 24) | ((in[inOff++] << 16) & 0xff0000) | ((in[inOff++] << 8) & 0xff00) | (in[inOff++] & 0xff);
			//chain with the previous block
			b0 ^= left  ^ k0;
			// The chain enters here: b0 takes left ^ k0, and b1 takes right plus the first round.
			// Each round XORs in F(x) = ((tab0[x>>>24] + tab1[byte 2]) ^ tab2[byte 1]) + tab3[low
			// byte] of the other half, then the round key. Because + binds tighter than ^ in Java,
			// the grouping shown is how F is evaluated.
			b1 ^= right ^ ((tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k1);
			//inner rounds
			b0 ^= (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k2;
			b1 ^= (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k3;
			b0 ^= (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k4;
			b1 ^= (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k5;
			b0 ^= (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k6;
			b1 ^= (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k7;
			b0 ^= (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k8;
			b1 ^= (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k9;
			b0 ^= (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k10;
			b1 ^= (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k11;
			b0 ^= (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k12;
			b1 ^= (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k13;
			b0 ^= (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k14;
			//final round
			left  = (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k15^b1;
			// The last two rounds write straight into left and right. With k17 added next, these
			// two ints are both this block's ciphertext and the chain for the next block.
			right = (tab0[left>>>24]+
			tab1[(left>>>16)&0xff]^
			tab2[(left>>>8)&0xff])+
			tab3[left&0xff]^k16^b0;
			left ^= k17;
			//convert int to bytes
			out[outOff++] = (byte)(left>>>24);
			out[outOff++] = (byte)(left>>>16);
			out[outOff++] = (byte)(left>>>8);
			out[outOff++] = (byte)(left);
			out[outOff++] = (byte)(right>>>24);
			out[outOff++] = (byte)(right>>>16);
			out[outOff++] = (byte)(right>>>8);
			out[outOff++] = (byte)(right);
		}
		//save chain
		this.chainLeft  = left;
		// Saved so the next call continues from this call's last ciphertext block.
		this.chainRight = right;
		//return used bytes
		return blocksLength;
	}

	/**
	 * Starts a new message by splitting iv into the left half via ByteUtil.highInt and the right
	 * half via ByteUtil.toInt. Encryption and decryption must start from the same iv for blocks to
	 * round-trip.
	 */
	public void setChain(long iv)
	{
		this.chainLeft  =  ByteUtil.highInt(iv);
		this.chainRight =  ByteUtil.toInt(iv);
	}

	/**
	 * The inverse of encryptBlocks over the same whole-block length, also returning the count
	 * processed. It undoes the rounds from k17 down to k1, then XORs in the previous ciphertext
	 * held in left and right.
	 */
	public int decryptBlocks(byte[] in, int inOff, byte[] out, int outOff, int len)
	{
		//find right bundary of blocks
		int blockLength = len - len%8;
		//store right bundary
		int inBound = inOff+blockLength;
		int roundKeys[] = this.roundKeys;
		int k0 = roundKeys[0];
		int k1 = roundKeys[1];
		int k2 = roundKeys[2];
		int k3 = roundKeys[3];
		int k4 = roundKeys[4];
		int k5 = roundKeys[5];
		int k6 = roundKeys[6];
		int k7 = roundKeys[7];
		int k8 = roundKeys[8];
		int k9 = roundKeys[9];
		int k10 = roundKeys[10];
		int k11 = roundKeys[11];
		int k12 = roundKeys[12];
		int k13 = roundKeys[13];
		int k14 = roundKeys[14];
		int k15 = roundKeys[15];
		int k16 = roundKeys[16];
		int k17 = roundKeys[17];
		int[] tab0 = this.tab0;
		int[] tab1 = this.tab1;
		int[] tab2 = this.tab2;
		int[] tab3 = this.tab3;
		int left  = this.chainLeft;
		int right = this.chainRight;
		for (; inOff < inBound;)
		{
			//convert bytes to 2 int
			int b0 = (in[inOff++] << 24) | ((in[inOff++] << 16) & 0xff0000) | ((in[inOff++] << 8) & 0xff00) | (in[inOff++] & 0xff);
			int b1 = (in[inOff++] << 24) | ((in[inOff++] << 16) & 0xff0000) | ((in[inOff++] << 8) & 0xff00) | (in[inOff++] & 0xff);
			//store cipher text for the chain
			int prev0 = b0;
			// The incoming ciphertext is kept before b0 and b1 are overwritten, because it becomes
			// the next block's chain. During in-place decryption it would otherwise be lost once
			// out is written.
			int prev1 = b1;
			// Removing k17 gives back the values encryption held before its final two rounds.
			int cipher0 = b0^k17;
			b0 = (tab0[cipher0>>>24]+
			tab1[(cipher0>>>16)&0xff]^
			tab2[(cipher0>>>8)&0xff])+
			tab3[cipher0&0xff]^k16^b1;
			b1 = (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k15^cipher0;
			b0 = (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k14^b0;
			b1 = (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k13^b1;
			b0 = (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k12^b0;
			b1 = (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k11^b1;
			b0 = (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k10^b0;
			b1 = (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k9^b1;
			b0 = (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k8^b0;
			b1 = (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k7^b1;
			b0 = (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k6^b0;
			b1 = (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k5^b1;
			b0 = (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k4^b0;
			b1 = (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k3^b1;
			b0 = (tab0[b1>>>24]+
			tab1[(b1>>>16)&0xff]^
			tab2[(b1>>>8)&0xff])+
			tab3[b1&0xff]^k2^b0;
			// Undoes the first encryption round against the chain. right takes the XOR of F(b0),
			// k1 and b1, and the next line does the same for left with b0 and k0.
			right ^= (tab0[b0>>>24]+
			tab1[(b0>>>16)&0xff]^
			tab2[(b0>>>8)&0xff])+
			tab3[b0&0xff]^k1^b1;
			left ^= b0^k0;
			//convert int to bytes
			out[outOff++] = (byte) (left>>>24);
			out[outOff++] = (byte) (left>>>16);
			out[outOff++] = (byte) (left>>>8);
			out[outOff++] = (byte) (left);
			out[outOff++] = (byte) (right>>>24);
			out[outOff++] = (byte) (right>>>16);
			out[outOff++] = (byte) (right>>>8);
			out[outOff++] = (byte) (right);
			// The chain advances to this block's ciphertext only after the plaintext has been
			// written.
			right = prev1;
			left  = prev0;
		}
		this.chainLeft = left;
		this.chainRight = right;
		return blockLength;
	}
}
