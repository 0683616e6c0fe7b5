/*
 * Computes modular powers with Montgomery multiplication over a power-of-two radix. The
 * constructor derives radix, its bit count logR and helper values from the modulus. powMod maps
 * the base into Montgomery form, montExp runs square-and-multiply through montMul, and the result
 * is mapped back with rInverse. scratch2 and scratch3 are overwritten on every montMul, so one
 * instance cannot serve two computations at once.
 */
package com.talvirex.a.cipher;

public class MontgomeryModPow {
    private BigNumber scratch1;

    private BigNumber scratch2;

    private BigNumber modulus;

    private BigNumber scratch3;

    public BigNumber radix;

    private int logR;

    public BigNumber rInverse;

    public MontgomeryModPow(BigNumber mod) {

        super();

        this.scratch1 = new BigNumber();
        this.scratch2 = new BigNumber();
        this.scratch3 = new BigNumber();
        this.radix = new BigNumber();
        this.rInverse = new BigNumber();


        BigNumber nRP;
        this.modulus = new BigNumber(mod);
        this.logR = 0;
        // find the smallest power of two not below the modulus
        this.radix = new BigNumber(1L);
        // logR counts the loop passes, and montMul uses it as the bit width of its truncated
        // products.
        while(BigNumber.isLess(this.radix, mod)) {
            this.radix.max(this.radix);
            ++this.logR;
        }

        // Adding the modulus leaves the value congruent to radix modulo the modulus, so the
        // inverse taken here equals that of radix.
        nRP = BigNumber.add(this.radix, this.modulus);
        this.rInverse = BigNumber.modInverse(nRP, this.modulus);

        nRP = BigNumber.modInverse(this.modulus, this.radix);
        this.scratch1 = BigNumber.add(this.radix, nRP);
    }

    public static BigNumber modPow(BigNumber k, BigNumber e, BigNumber mod) {
        return new MontgomeryModPow(mod).powMod(k, e);
    }

    // Montgomery product: k1 = k1 * k2 / R mod modulus
    public void montMul(BigNumber k1, BigNumber k2) {
        // Each of the three multiplications gets a bit limit (2·logR, logR, 2·logR); the result is
        // then shifted right by logR, and one conditional subtraction brings it below the modulus.
        this.scratch2.magnitude.multiply(k1.magnitude, k2.magnitude, this.logR * 2);
        this.scratch3.magnitude.multiply(this.scratch2.magnitude, this.scratch1.magnitude, this.logR);
        k1.magnitude.multiply(this.scratch3.magnitude, this.modulus.magnitude, this.logR * 2);
        k1.max(this.scratch2);
        k1.magnitude.shiftRight(this.logR);
        if(BigNumber.isAtLeast(k1, this.modulus)) {
            k1.subtract(this.modulus);
        }
    }

    public BigNumber montExp(BigNumber k, BigNumber e) {
        int bit_pos;
        // The accumulator starts at radix plus the modulus, which is congruent to radix, the
        // Montgomery form of 1.
        BigNumber nRP = BigNumber.add(this.radix, this.modulus);
        k = new BigNumber(k);
        // Squaring below works in place on this new object, not on the argument passed in.
        k.makeUnique();
        long highBit = e.magnitude.bitLength();
        bit_pos = 0;
        do {
            long bit;
            // Bits are scanned from least significant upward. k is squared after every bit except
            // the last, so at bit n it holds the base raised to 2^n in Montgomery form.
            bit = e.magnitude.testBit(bit_pos);
            if(bit > 0) {
                this.montMul(nRP, k);
            }
            ++bit_pos;
            if(bit_pos != (int)highBit) {
                this.montMul(k, k);
                continue;
            }
        } while(bit_pos != (int)highBit);

        return nRP;
    }

    public BigNumber powMod(BigNumber t, BigNumber exponent) {
        // Multiplying by radix and reducing puts t into Montgomery form; the result of montExp
        // still carries one factor of radix, which multiplying by rInverse and reducing removes.
        BigNumber temp = BigNumber.multiply(t, this.radix);
        temp = BigNumber.remainder(temp, this.modulus);
        BigNumber temp1 = this.montExp(temp, exponent);
        temp1 = BigNumber.multiply(temp1, this.rInverse);
        return BigNumber.remainder(temp1, this.modulus);
    }
}
