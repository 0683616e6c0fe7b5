/*
 * Encodes bytes as Base64 by packing up to three of them into pendingBits, highest first. Four
 * characters are emitted each time the third byte arrives. encodeBlock() also flushes a partial
 * group padded with the pad character. close() must be called to flush that partial group, and it
 * then closes the underlying stream.
 */
package app.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64输出流类
 * 
 * <p>
 * 将字节流编码成Base64数据并输出。
 * 
 */
public class Base64OutputStream extends OutputStream {
	private OutputStream out = null;

	/**
	 * The first pending byte sits in bits 23-16, the second in 15-8 and the third in 7-0.
	 */
	private int pendingBits = 0;

	private int pendingCount = 0;

	private int lineCount = 0;

	private int lineLength = 0;

	/**
	 * 构建一个Base64输出流
	 * 
	 * @param out
	 *            底层的输出流
	 * @param lineLength
	 *            每行长度;0则不分行
	 */
	public Base64OutputStream(OutputStream out, int lineLength) {
		super();
		this.out = out;
		this.lineLength = lineLength;
	}

	/**
	 * 将缓存中的字节编码后输出
	 * 
	 * @throws IOException
	 */
	protected void encodeBlock() throws IOException {
		char[] buffer = new char[4];
		// With nothing pending, nothing is written, so calling this after a full group adds no
		// output.
		if (this.pendingCount > 0) {
			// new line if need
			if (this.lineLength > 0 && this.lineCount == this.lineLength) {
				this.out.write("\r\n".getBytes());
				this.lineCount = 0;
			}
			// Shifting left 8 and then right 26 isolates bits 23-18; a lone byte 0xFF gives
			// indices 63 and 48 followed by two pads.
			int chunk = this.pendingBits << 8 >>> 26;
			buffer[0] = Base64Constants.ALPHABET.charAt(chunk);
			chunk = this.pendingBits << 14 >>> 26;
			buffer[1] = Base64Constants.ALPHABET.charAt(chunk);
			buffer[2] = (this.pendingCount < 2 ? Base64Constants.PAD
					: Base64Constants.ALPHABET.charAt(this.pendingBits << 20
							>>> 26));
			buffer[3] = (this.pendingCount < 3 ? Base64Constants.PAD
					: Base64Constants.ALPHABET.charAt(this.pendingBits << 26
							>>> 26));
			this.out.write(buffer[0]);
			this.out.write(buffer[1]);
			this.out.write(buffer[2]);
			this.out.write(buffer[3]);
			this.lineCount += 4;
			this.pendingCount = 0;
			this.pendingBits = 0;
		}
	}

	@Override
	public void close() throws IOException {
		encodeBlock();
		this.out.close();
	}

	/**
	 * 写一个字节
	 * <p>
	 * 这里每次写入的时候会缓存3个字节，当缓存的字节数达到3个的时候将会编码并输出。
	 */
	@Override
	public void write(int oneByte) throws IOException {
		// 将字节放入int中对应的位置
		this.pendingBits = (oneByte & 0xFF) << (16 - this.pendingCount * 8)
				| this.pendingBits;
		// The third byte triggers encoding, so pendingCount never stays above 2 between calls.
		this.pendingCount++;
		if (this.pendingCount == 3) {
			encodeBlock();
		}
	}

}
