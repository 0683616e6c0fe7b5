/*
 * Builds media bytes with the JDK alone. The icon writes one filter byte 0 before each row of RGB
 * pixels and gives the 3-pixel border half the colour's value. It deflates these rows and wraps
 * them as 8-bit truecolour PNG chunks, each with a big-endian length and a CRC32 over its type and
 * data. The pdf method lays out five objects and records the character offset of each one for the
 * xref table and startxref.
 */
package shellserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the replacement of the broker's shell server, for tests and the start command: the files
 * it serves, made from its state with the JDK alone: a product's icon (a PNG of the product's
 * colour) and a report's file (a one-page PDF naming the report).
 */
final class Media {
	private static final Charset ASCII = Charset.forName("US-ASCII");

	private Media() {
	}

	/** A square PNG of one colour ("#RRGGBB") with a darker frame. */
	static byte[] icon(String colour, int size) {
		int rgb = Integer.parseInt(colour.substring(1), 16);
		int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < size; y++) {
				raw.write(0);
				for (int x = 0; x < size; x++) {
					boolean frame = x < 3 || y < 3 || x >= size - 3 || y >= size - 3;
					raw.write(frame ? r / 2 : r);
					raw.write(frame ? g / 2 : g);
					raw.write(frame ? b / 2 : b);
				}
			}
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			d.write(raw.toByteArray());
			d.finish();

			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			byte[] header = new byte[13];
			putInt(header, 0, size);
			putInt(header, 4, size);
			header[8] = 8;
			header[9] = 2;
			chunk(png, "IHDR", header);
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len);
		byte[] t = type.getBytes(ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c);
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	/** A one-page PDF whose lines are the given ASCII texts. */
	static byte[] pdf(String... lines) {
		StringBuilder content = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL\n");
		for (String line : lines) {
			content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
					.append(") Tj T*\n");
		}
		content.append("ET\n");
		List<String> objects = new ArrayList<String>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
		objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
				+ " /Resources << /Font << /F1 5 0 R >> >> >>");
		objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");

		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			pdf.append(String.format("%010d 00000 n \n", off));
		}
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(ASCII);
	}
}
