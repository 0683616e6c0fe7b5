/*
 * Extracts a payload from packet bytes. Text-mode data is returned as is. Otherwise a
 * little-endian length prefix is read, and that many bytes are pulled from the rest of the array
 * through StreamReader, in chunks.
 */
package com.talvirex.a.packet;

import com.talvirex.core.io.StreamReader;
import com.talvirex.numeric.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PayloadReader
{
    /**Reads the payload from the packet data; in text mode the data is returned unchanged.
     * @param Date packet data
     * @param isTextMode whether to return the data unchanged; otherwise the length header is read and the payload is read through a StreamReader.
     * @return payload data, or null if the data is empty or reading fails
     */
    public static byte[] readPayload(byte[] Date, boolean isTextMode)
    {
        // Empty data yields no payload
        if (Date.length==0)
        {
            return null;
        }

        // Parse at text mode
        if (isTextMode)
        {
            // Returns the same array, not a copy.
            return Date;
        }

        // Extract header from Date
        if (Date.length < 4)
        {
            return null;
        }
        // stringLength may be larger than Date.length - 4. The loop below then stops at the end of
        // the stream, and result keeps its full declared size.
        int stringLength = ByteUtil.readIntLE(Date,0);

        // Aquire payload
        byte[] payload = new byte[Date.length - 4];
        System.arraycopy(Date, 4, payload, 0, payload.length);

        // Parse the payload
        StreamReader p = new StreamReader(new ByteArrayInputStream(payload));

        byte[] result = new byte[stringLength];
        int bytesRead = 0;
        int read;
        try
        {
            while (bytesRead < stringLength)
            {
                // Requests at most 256 bytes per call. For stringLength 600 the requests are 256,
                // 256 and 88.
                read = p.read(result, bytesRead, (stringLength - bytesRead > 256) ? 256 : (stringLength - bytesRead));
                bytesRead += read;

                // End of stream
                if (read==-1)
                {
                    // A -1 stops the loop, leaving the rest of result at its default zeros.
                    break;
                }
            }
        }
        catch (IOException e)
        {
            // An IOException from StreamReader discards any bytes read so far.
            return null;
        }

        return result;
    }

}
