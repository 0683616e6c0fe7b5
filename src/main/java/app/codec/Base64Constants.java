/*
 * Holds the standard Base64 alphabet and padding character for this package.
 */
package app.codec;

/**
 * 标准Base64编码使用的字母表和填充字符
 */
final class Base64Constants {
	static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static final char PAD = '=';
}
