/*
 * Holds an unsigned number as 32-bit words stored in longs, least significant word first, and
 * multiplies two such numbers keeping only a given number of low bits. length counts the words in
 * use, and setWord and multiply keep it free of trailing zero words. capacity is the allocated
 * size, grown by ensureCapacity, and getWord reads words beyond length as zero.
 */
package com.talvirex.a.cipher;

public class WordArray {
    public long[] words;

    public int capacity = 0;

    public int length = 0;

    public WordArray() {
        super();
        this.capacity = 0;
        this.length = 0;
    }

    public long getWord(int n) {
        if(n >= this.length) {
            // Words past length read as zero, so a shorter operand acts as if extended with zeros.
            return 0&0xFFFFFFFF;
        }
        else {
            return this.words[n];
        }
    }

    public long lowHalf(long n) {
        return (0xffff & n);
    }

    public void clear() {
        this.length = 0;
    }

    public void setWord(int pos, long val) {

        // Writing zero inside the used range trims every trailing zero word: with length 3,
        // words[1] already 0 and words[2] set to 0, length drops to 1. A zero past length is
        // dropped; a non-zero value past length grows the array and sets length to pos + 1.
        if(pos < this.length) {
            this.words[pos] = val;
            if(val == 0) {
                while(true) {
                    if(this.length > 0) {
                        if(this.words[this.length - 1] == 0) {
                            int len2 = this.length - 1;
                            this.length = len2;
                            continue;
                        }
                    }
                    break;
                }
            }
        }
        else if(val != 0) {
            this.ensureCapacity(pos + 1);
            this.words[pos] = val;
            this.length = pos + 1;
        }
    }

    /**
     * Stores the lowest {@code bits} bits of a * b. Each word holds a
     * 32-bit value; partial products are built from 16-bit halves.
     */
    public void multiply(WordArray a, WordArray b, int bits) {
        // wordCount rounds bits up to whole words: 33 bits need 2 words, and the top word is later
        // masked to 1 bit. The result words are zeroed first, so this must not be a or b.
        int wordCount = (bits + 32 - 1) / 32;
        this.ensureCapacity(wordCount);
        for(int i = 0; i < wordCount; i++) {
            this.words[i] = 0;
        }
        int largea = a.length;
        if(largea > wordCount) {
            largea = wordCount;
        }
        for(int i = 0; i < largea; i++) {
            long a_sub_i = a.words[i];
            int largeb = b.length + i;
            if(largeb > wordCount) {
                largeb = wordCount;
            }
            long carry = 0;
            int offset;
            // Word i of a times word j of b lands in word i + j, and words at or past wordCount
            // are never computed, which truncates the product. Inputs must hold values below 2^32
            // for the 16-bit split to cover them.
            for(offset = i; offset < largeb; offset++) {
                long temp = b.words[offset - i];
                // add the incoming carry to the current word
                long sum = this.words[offset] + carry & 0xFFFFFFFFL;
                // After masking to 32 bits, a sum smaller than the value just added means it
                // wrapped, so aint gains one unit for the next word each time.
                long aint = sum < carry ? 1 : 0;
                // low half by low half
                long result_int = this.lowHalf(temp) * this.lowHalf(a_sub_i) & 0xFFFFFFFFL;
                sum = sum + result_int & 0xFFFFFFFFL;
                aint = (sum < result_int ? 1 : 0) + aint;
                // low half by high half
                long result_half = this.lowHalf(temp) * this.highHalf(a_sub_i) & 0xFFFFFFFFL;
                // The cross products straddle bit 16: their low half is shifted into sum, and
                // their high half goes straight to aint.
                aint = aint + this.highHalf(result_half) & 0xFFFFFFFFL;
                long shifted = this.shiftLeft16(result_half);
                sum = sum + shifted & 0xFFFFFFFFL;
                aint = (sum < shifted ? 1 : 0) + aint & 0xFFFFFFFFL;
                // high half by low half
                result_half = this.highHalf(temp) * this.lowHalf(a_sub_i) & 0xFFFFFFFFL;
                aint = aint + this.highHalf(result_half) & 0xFFFFFFFFL;
                shifted = this.shiftLeft16(result_half);
                sum = sum + shifted & 0xFFFFFFFFL;
                // high half by high half goes straight into the carry
                carry = ((sum < shifted ? 1 : 0) + aint & 0xFFFFFFFFL)
                        + (this.highHalf(temp) * this.highHalf(a_sub_i) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                // Only the low 32 bits stay in the word; everything above, including the whole
                // high-by-high product, moves in carry to offset + 1.
                this.words[offset] = sum;
            }
            // The last carry ripples upward while it keeps overflowing and stops at wordCount, so
            // the truncation holds.
            while(carry > 0 && offset < wordCount) {
                this.words[offset] += carry;
                this.words[offset] &= 0xFFFFFFFFL;
                carry = this.words[offset] < carry ? 1 : 0;
                offset++;
            }
        }
        // When bits is not a multiple of 32, the top word keeps only its low rest bits; with rest
        // 31 the int mask is still positive.
        int rest = bits % 32;
        if(rest > 0) {
            this.words[wordCount - 1] &= (long)((1 << rest) - 1);
        }
        // Dropping zero top words restores the length rule; a zero product ends with length 0.
        while(wordCount > 0 && this.words[wordCount - 1] == 0) {
            --wordCount;
        }
        this.length = wordCount;
    }

    public long highHalf(long n) {
        // For values below 2^32 this gives the top 16 bits.
        return n >> 16;
    }

    public void ensureCapacity(int size) {

        int i;
        if(size > this.capacity) {
            // The array grows to exactly size, with no spare room; only the first length words are
            // copied, and the rest start at zero.
            long[] new_words = new long[size];
            i = 0;
            while(i < this.length) {
                new_words[i] = this.words[i];
                ++i;
            }
            this.words = new_words;
            this.capacity = size;
        }
    }

    public long shiftLeft16(long n) {
        // The mask keeps the result within 32 bits, so the upper part of the shifted half is lost
        // here; multiply adds it separately through highHalf.
        return((n << 16)&0xFFFFFFFFL);
    }
}
