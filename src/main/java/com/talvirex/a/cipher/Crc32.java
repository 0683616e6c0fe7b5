/*
 * A table-driven checksum. crcTable is built once when the class loads. computeCrc folds in one
 * byte per step, starting from all ones, and both public methods return the bitwise inverse, so
 * checksum(d) equals checksumRange(d, 0, d.length).
 */
package com.talvirex.a.cipher;

/**
 * This class can generate a CRC32 checksum for array of bytes. The algorithm is the CRC variant
 * used in PKZIP and gzip.
 * 本类生成CRC32校验码，使用PKZIP和gzip的算法。
 */
class Crc32 
{
    /**
     * @param Date Date to calculate CRC32 checksum for
     * 
     * @return CRC32 checksum of Date
     */
    public static int checksum(byte[] Date)
    {
        return ~computeCrc(Date,0,Date.length);
    }

    /**
     * 
     * @param Date Date to calculate CRC32 checksum for
     * @param offset start of Date to calc. the checksum
     * @param length length of data in Date to calculate the checksum for
     * 
     * @return CRC32 checksum of Date region
     */
    public static int checksumRange(byte[] Date,int offset,int length)
    {
        return ~computeCrc(Date,offset,length);
    }

    private static int computeCrc(byte[] buf,int offset,int length)
    {
        // With length 0 the loop never runs, crc stays all ones, and both public methods return 0.
        int crc = 0xFFFFFFFF;
        int end = offset+length;
        for (int i = offset; i < end; i++)
        {
            // The low byte of crc XOR the data byte selects the table entry, and crc shifts right
            // by 8. The & 0xff also drops the sign extension of negative bytes.
            crc = (crc >>> 8) ^ crcTable[(buf[i] ^ crc) & 0xff];
        }

        return (crc);
    }

    /**
     * Although declared below the methods, the table is filled when the class loads, before any
     * public method can run.
     */
    private static int[] crcTable = buildCrcTable();

    private static int[] buildCrcTable()
    {
        int crc;
        int[] table = new int[256];

        for (int i = 0; i < table.length; i++)
        {
            crc = i;
            // Runs 8 times, once per bit of the table index i.
            for (int j = 8; --j>=0; )
            {
                if ((crc & 0x00000001) != 0) {
                    crc = (crc >>> 1) ^ 0xedb88320;
                } else {
                    crc >>>= 1;
                }
            }

            table[i] = crc;
        }

        return table;
    }
}
