/*
 * Inflates a zlib stream read from the given input, adding nothing to InflaterInputStream.
 */
package com.talvirex.core.io;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads the zlib-compressed body of a payload; PayloadReader reads it up to the uncompressed
 * length given in the payload's header.
 */
public class StreamReader extends InflaterInputStream
{
    public StreamReader(InputStream in)
    {
        super(in);
    }
}
