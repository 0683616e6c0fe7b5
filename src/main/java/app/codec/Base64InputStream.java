/*
 * Decodes Base64 text on demand: read() serves decoded bytes from buffer and calls decodeChunk()
 * to refill it when it is empty or used up. decodeChunk() collects four alphabet or pad
 * characters, skipping CR and LF. It checks where the padding falls, then unpacks the 24 bits into
 * one to three bytes. A padded group or a clean end of the source sets endReached, which stops any
 * later refill.
 */
package app.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base64输入流类
 * 
 * <p>
 * 对从Base64编码的源读取的数据进行解码。
 * 
 */
public class Base64InputStream extends InputStream {
	private InputStream source;

	private boolean endReached = false;

	private int[] buffer;

	private int position = 0;

	/**
	 * 构造一个BASE64输入流
	 * 
	 * @param inputStream
	 *            底层的输入流
	 */
	public Base64InputStream(InputStream inputStream) {
		this.source = inputStream;
	}

	/**
	 * 关闭流
	 * 
	 * <p>
	 * 这也将会关闭底层的输入流
	 * 
	 * @throws IOException
	 *             当发生I/O错误的时候抛出
	 */
	@Override
	public void close() throws IOException {
		source.close();
	}

	/**
	 * 从流中读取并解码一个字节。
	 * 
	 * @return 返回读取的字节。如果读到流尾则返回-1
	 * @throws IOException
	 *             当发生I/O错误的时候抛出
	 */
	@Override
	public int read() throws IOException {
		int result = -1;
		// A null buffer means nothing has been decoded yet, and position == length means the
		// current group is used up.
		if (buffer == null || position == buffer.length) {
			if (endReached) {
				return result;
			}
			decodeChunk();
			// decodeChunk() leaves an empty array only when the source ended cleanly on a group
			// boundary.
			if (buffer.length == 0) {// 已到达流尾
				buffer = null;
				return result;
			}
			position = 0;
		}
		// Entries are already masked to 0-255, so no byte can be mistaken for the -1 end marker.
		result = buffer[position++];
		return result;
	}

	/**
	 * 读取Base64字符并进行解码，直到将4个字符读完。
	 * 
	 * <p>
	 * 解码得到的字节将放入缓存中。
	 * 
	 * @throws IOException
	 *             当流中含有非Base64字符、填充字符位置不正确或发生I/O错误的时候抛出异常
	 */
	private void decodeChunk() throws IOException {
		int byteCount = 1;
		char[] quartet = new char[4];
		int count = 0;
		do {
			int value = source.read();
			if (value == -1) {
				// 流在一组字符中间结束
				if (count != 0) {
					throw new IOException("Bad base64 stream");
				}
				buffer = new int[0];
				endReached = true;
				return;
			}
			char ch = (char) value;
			// Any character that is not in the alphabet and is not the pad character ends decoding
			// with an IOException, unless it is CR or LF.
			if (Base64Constants.ALPHABET.indexOf(ch) == -1
					&& ch != Base64Constants.PAD) {
				// 忽略换行符
				if (ch != '\r' && ch != '\n') {
					throw new IOException("Bad base64 stream");
				}
			} else {
				quartet[count] = ch;
				count++;
			}
		} while (count < 4);
		boolean endCharRead = false;
		// Once a pad character is seen, every later position must also be a pad.
		for (int i = 0; i < 4; i++) {
			if (quartet[i] != Base64Constants.PAD) {
				// 填充字符之后不能再出现有效字符
				if (endCharRead) {
					throw new IOException("Bad base64 stream");
				}
			} else if (!endCharRead) {
				endCharRead = true;
			}
		}
		if (quartet[3] == Base64Constants.PAD) {
			// 带填充字符的块必须是最后一块
			if (source.read() != -1) {
				throw new IOException("Bad base64 stream");
			}
			endReached = true;
			// Two pads leave byteCount at 1 and one pad gives 2.
			if (quartet[2] != Base64Constants.PAD) {
				byteCount = 2;
			}
		} else {
			byteCount = 3;
		}
		int bits = 0;
		for (int j = 0; j < 4; j++) {
			if (quartet[j] != Base64Constants.PAD) {
				// Each character adds 6 bits, and the first one fills bits 23-18, so indices 16,
				// 20 and 8 give 0x414200.
				bits |= (Base64Constants.ALPHABET.indexOf(quartet[j])) << ((3 - j) * 6);
			}
		}
		buffer = new int[byteCount];
		for (int j = 0; j < byteCount; j++) {
			// Byte j takes bits (2 - j) * 8 upward, so 0x414200 with byteCount 2 yields 0x41 and
			// 0x42.
			buffer[j] = (bits >>> ((2 - j) * 8)) & 0x0FF;
		}
	}
}
