/*
 * Reads one framed packet from the stream. Each packet has a fixed 22-byte header: its first four
 * bytes hold a little-endian checksum and its last four hold the little-endian body length, and
 * the body follows. The checksum is computed by Checksum.checksum over header bytes 4..21 followed
 * by the body. parsePacket returns header plus body as one array only when that value matches the
 * header's; otherwise it returns null. The read helpers use the inherited input stream; the ins
 * argument only gates the work and is logged. The header array is a field overwritten on every
 * call.
 */
package com.android.dazhihui.net2;

import com.android.dazhihui.SessionState;
import com.android.dazhihui.trade.checksum.Checksum;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 交易客户端通讯
 */
public class TradePacketReader extends SocketClient {

    /** 包头中携带的校验值 */
    private int headerCrc = 0;

    // 头部信息
    private byte[] header = new byte[22];

    /**
     * Returns buff.length on success, -1 at end of stream, or the count read so far if a read
     * returns 0 or throws; the caller treats any short count as failure.
     */
    private int readFully(byte[] buff) {
        int readlen = 0;

        int remlen = buff.length;
        int len = buff.length;
        byte[] buf = new byte[remlen];

        while (remlen > 0) {
            try {
                if ((readlen = input.read(buf, 0, remlen)) < 0) {
                    return -1;
                }
                // A zero-byte read stops the loop instead of retrying.
                if (readlen == 0) {
                    return len - remlen;
                }
                System.arraycopy(buf, 0, buff, len - remlen, readlen);
                remlen -= readlen;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return len - remlen;
    }

    // 按实际到达的数据分块读取包体，读满len个字节时返回，否则返回null
    private byte[] readBody(int len) {
        // Caps the working buffer at 8192 bytes so a large claimed length allocates nothing up
        // front; output grows only as bytes arrive, e.g. 20000 is read in pieces of at most 8192.
        int chunkSize = Math.min(len, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remlen = len;
        while (remlen > 0) {
            int readlen;
            try {
                readlen = input.read(chunk, 0, Math.min(remlen, chunk.length));
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            // End of stream or an empty read leaves remlen above zero, so the method returns null.
            if (readlen <= 0) {
                break;
            }
            out.write(chunk, 0, readlen);
            remlen -= readlen;
        }
        // A length of 0 yields an empty array, not null.
        return remlen == 0 ? out.toByteArray() : null;
    }

    // 从byte数组的指定位置读取4个字节转变成一个int（小字节序）
    private int readIntLittleEndian(byte[] data, int i) {
        int b = -1;
        if (data != null) {
            // Bytes 10 00 00 00 give 16; a last byte of 0x80 or more gives a negative int. Null
            // data gives -1.
            b = (data[i++] & 0xFF) << (0 * 8) // 低位
                    | (data[i++] & 0xFF) << (1 * 8) | (data[i++] & 0xFF) << (2 * 8)
                    | (data[i++] & 0xFF) << (3 * 8); // 高位
        }
        return b;
    }

    /**
     * Prints only when SessionState.debug is set, two uppercase hex digits per byte separated by
     * spaces.
     */
    void dumpPacket(byte[] data) {
        if (SessionState.debug) {
            System.out.println("Trade Packet CRC Content Start...");
            for (int i = 0; i < data.length; i++) {
                String str = Integer.toHexString(data[i] & 0xff);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                System.out.print(str.toUpperCase() + " ");
                if (i == data.length - 1) {
                    System.out.print("\n");
                }
            }
            System.out.println("Trade Packet CRC Content End...");
        }
    }

    @Override
    protected byte[] parsePacket(InputStream ins) {
        byte[] header2 = header;
        byte[] buff = null;
        if (ins != null) {
            try
            {
                Functions.printDebug("incoming data len: " + ins.available());
                // 读到22个字节的头数据
                if (readFully(header2) == header2.length) {

                    // Offset 18 gives the body length from bytes 18..21; the checksum comes from
                    // bytes 0..3.
                    int buff_len = readIntLittleEndian(header2, header2.length - 4);
                    headerCrc = readIntLittleEndian(header2, 0);

                    // Rejects negative lengths, and bounds the length so that length plus 22 still
                    // fits in an int for the arrays below.
                    if(buff_len >= 0 && buff_len <= Integer.MAX_VALUE - header2.length)
                    {
                        try {
                            buff = readBody(buff_len);
                            if (buff != null && buff.length == buff_len) {
                                // Everything but the stored checksum is covered, e.g. a 100-byte
                                // body gives 118 bytes.
                                byte[] crcData = new byte[header.length + buff_len - 4];
                                System.arraycopy(header, 4, crcData, 0, header.length - 4);
                                System.arraycopy(buff, 0, crcData, header.length - 4, buff_len);
                                int crc = Checksum.checksum(crcData);
                                // 对头校验
                                if (headerCrc == crc) {

                                    // The header is kept in the result, so callers find the body
                                    // at offset 22.
                                    byte[] data = new byte[buff_len + header.length];
                                    System.arraycopy(header, 0, data, 0, header.length);
                                    System.arraycopy(buff, 0, data, header.length, buff_len);

                                    dumpPacket(data);

                                    return data;
                                }
                            }
                        } catch (OutOfMemoryError e) {
                            // A claimed length too large for the heap gives null instead of ending
                            // the reading thread.
                            e.printStackTrace();
                            return null;
                        }
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }
        }
        // Null covers every failure: short header, bad length, short body or checksum mismatch.
        return null;
    }
}
