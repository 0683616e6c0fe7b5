package app.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 编码与解码工具类
 * 
 * <p>
 * 用于字节流的Base64编解码
 * 
 */
public class Base64Util {
	/**
	 * 解码一个Base64编码的流
	 * 
	 * <p>
	 * 从输入流读取数据，并对数据进行解码，解码后的数据输出到指定的输出流。
	 * 解码过程中发生的I/O错误都将导致此方法终止，输入流和输出流都不会被关闭。
	 * 
	 * @param in
	 *            输入流
	 * @param out
	 *            输出流
	 * @throws IOException
	 *             当发生I/O错误时。
	 */
	public static void decodeStream(InputStream in, OutputStream out)
			throws IOException {
		// The wrapper is not closed, because closing it would also close the caller's input
		// stream.
		Base64InputStream base64In = new Base64InputStream(in);
		copyStream(base64In, out);
	}

	/**
	 * 编码一个流
	 * 
	 * <p>
	 * 从输入流中读取数据，并对其进行编码，编码后的数据将写入到输出流中。 输入流和输出流都不会被关闭。
	 * 
	 * @param in
	 *            输入流
	 * @param out
	 *            输出流
	 * @param lineLength
	 *            每行的长度；为0则不分行
	 * @throws IOException
	 *             当发送I/O错误的时候
	 */
	public static void encodeStream(InputStream in, OutputStream out,
			int lineLength) throws IOException {
		Base64OutputStream base64Out = new Base64OutputStream(out, lineLength);
		copyStream(in, base64Out);
		// Flushes the last one or two bytes that did not fill a 3-byte group, with padding;
		// without it the tail of the input is lost. The wrapper is not closed, so the caller's
		// output stream stays open.
		base64Out.encodeBlock();
	}

	/**
	 * 编码一个字节数组
	 * 
	 * <p>
	 * 编码后的字节数组将不会分块。
	 * 
	 * @param data
	 *            要编码的字节数组
	 * @return 编码后的字节数组
	 */
	public static byte[] encode(byte[] data) {
		// Line length 0 means the encoded output is one unbroken run of characters.
		return encodeWithLineLength(data, 0);
	}

	/**
	 * 使用给定的请求最大长度编码字节数组
	 * 
	 * @param data
	 *            要编码的字节数组
	 * @param lineLength
	 *            要求的编码行最大长度
	 * @return 编码后的字节数组
	 */
	public static byte[] encodeWithLineLength(byte[] data, int lineLength) {
		ByteArrayInputStream inStream = new ByteArrayInputStream(data);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			Base64Util.encodeStream(inStream, outStream, lineLength);
		} catch (IOException e) {
			throw new RuntimeException("Unexpected I/O error", e);
		} finally {
			try {
				inStream.close();
			} catch (Throwable t) {
			}
			try {
				outStream.close();
			} catch (Throwable t) {
			}
		}
		// Reading the bytes after close works because closing a ByteArrayOutputStream has no
		// effect.
		return outStream.toByteArray();
	}

	/**
	 * 拷贝一个流
	 * 
	 * @param in
	 *            输入流
	 * @param out
	 *            输出流
	 * @throws IOException
	 */
	private static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	/**
	 * 解码一个Base64编码的字节数组
	 * 
	 * @param data
	 *            要解码的字节数组
	 * @return 返回解码后的字节数组
	 */
	public static byte[] decode(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Base64Util.decodeStream(in, out);
		} catch (IOException e) {
			// Byte-array streams do not fail on I/O, so an IOException here comes from malformed
			// Base64 input and surfaces as this RuntimeException.
			throw new RuntimeException("Unexpected I/O error", e);
		} finally {
			try {
				in.close();
			} catch (Throwable t) {
			}
			try {
				out.close();
			} catch (Throwable t) {
			}
		}
		return out.toByteArray();
	}
}
