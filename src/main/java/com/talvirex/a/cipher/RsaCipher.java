/*
 * Loads a public key from the /pubkey.bin resource and uses it to turn byte arrays into a series
 * of modular powers. loadPublicKey checks a magic and an MD5 digest, undoes a one-bit rotation of
 * the key bytes, and reads the block size, exponent and modulus. processData uses keys and
 * blockSize, so it may run only after loadPublicKey has returned true.
 */
package com.talvirex.a.cipher;

import com.talvirex.numeric.ByteUtil;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class RsaCipher {
    class HeaderVerifier {

        public byte[] header;

        public byte[] digest;

        public HeaderVerifier() {

            super();
            this.header = new byte[6];
            this.digest = new byte[16];
        }

        public boolean verify(byte[] data, int len) {

            boolean flag = false;
            // The key data starts with a six-byte magic
            if (len >= 30 && data[0] == 69 && data[1] == 78 && data[2] == 79
                    && data[3] == 75 && data[4] == 69 && data[5] == 89) {
                // An MD5 digest of everything from offset 30 is stored at offset 14
                byte[] digest = new byte[16];
                Md5Digest md = new Md5Digest();
                md.update(data, 30, len - 30);
                md.digest(digest, 0);
                int j = 0;
                while (j < digest.length) {
                    // The first of the 16 bytes that differs ends the check with false.
                    if (data[j+14] != digest[j]) {
                        return flag;
                    }
                    ++j;
                }
                return true;
            }
            return flag;
        }
    }

    class KeyPair {

        public BigNumber modulus;

        public BigNumber exponent;

        public KeyPair() {

            super();
            this.modulus = new BigNumber();
            this.exponent = new BigNumber();
        }

        public BigNumber modPow(BigNumber n) {
            // Every call builds a new MontgomeryModPow, so its setup is repeated for each block.
            return MontgomeryModPow.modPow(n, this.exponent, this.modulus);
        }
    }

    KeyPair keys;

    public int blockSize;

    public RsaCipher() {
        super();
    }

    public boolean loadPublicKey() {
        boolean flag = false;
        byte[] buffer = new byte[256];
        int read;
        try {
            // A missing resource makes getResourceAsStream return null; the resulting exception is
            // caught below, and the method returns false. Only one read call is made, so at most
            // 256 bytes are filled.
            InputStream is = this.getClass().getResourceAsStream("/pubkey.bin");
            read = is.read(buffer);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return flag;
        }

        HeaderVerifier verify = new HeaderVerifier();
        // Verification runs on the stored bytes before the rotation below, so the digest covers
        // the rotated form. Data shorter than 30 bytes fails here.
        if (!verify.verify(buffer, read)) {
            return flag;
        }

        // processData splits its input by this block size, read at offset 6; bytes 10..13 are not
        // read here.
        this.blockSize = ByteUtil.readIntLE(buffer, 6);

        // Rotate the key data from offset 30 left by one bit
        int carry = (buffer[30] & 0x80) >> 7 & 0x1;
        // Walking from the last byte to the first, each byte takes the top bit of the byte after
        // it, and the last byte takes the saved top bit of byte 30. The whole span rotates left by
        // one bit, with byte 30 as the most significant.
        int i = read - 30 - 1;
        while (i >= 0) {
            int c = (buffer[30+i] & 0x80) >> 7 & 0x1;
            buffer[30+i] = (byte)(0xFF & (buffer[30+i] << 1) | carry);
            carry = c;
            --i;
        }

        this.keys = new KeyPair();

        // Read key: each part is a word count followed by the words
        int k = 30;
        // The exponent comes first, and the modulus word count sits right after the exponent's
        // words.
        int l = ByteUtil.readIntLE(buffer, k);
        this.keys.exponent.fromBytes(buffer, k+4, l * 4);
        k += l * 4 + 4;
        l = ByteUtil.readIntLE(buffer, k);
        this.keys.modulus.fromBytes(buffer, k+4, l * 4);

        return true;
    }

    public byte[] processData(byte[] in) {
        // The buffer holds a 4-byte length prefix and then the input, rounded up to a multiple of
        // four: 5 input bytes give (5+3)/4*4+4 = 12 bytes, the last three zero.
        byte[] data = new byte[(in.length + 3) / 4 * 4 + 4];
        ByteUtil.writeIntLE(data, 0, in.length);
        System.arraycopy(in, 0/*src*/, data, 4/*dst*/, in.length);

        // Chunks are blockSize - 4 bytes, so with blockSize 64 the 12-byte example is one chunk of
        // 12. blockSize must be above 4 for every pass to consume input.
        int blockSize = this.blockSize - 4;
        int len = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;

        while (len > 0) {
            BigNumber bn = new BigNumber();
            int chunk;
            if (len > blockSize) {
                chunk = blockSize;
            } else {
                chunk = len;
            }
            bn.fromBytes(data, pos, chunk);
            pos += chunk;
            len -= chunk;

            // Each chunk's modular power is appended in order, so the output is the per-chunk
            // results placed end to end.
            byte[] dat = this.keys.modPow(bn).toBytes();
            out.write(dat, 0, dat.length);
        }

        return out.toByteArray();
    }
}
