package shellserver;

import com.talvirex.numeric.RecordTable;

import java.nio.charset.Charset;

/**
 * Part of the replacement of the broker's shell server, for tests and the start command: builds
 * the reply tables (the app's own com.talvirex.numeric.RecordTable) that the shell's readers take.
 *
 * A column is named "name" for text (type 101, UTF-16LE, written with a closing NUL so that an
 * empty text reads back as "" and not as null), "#name" for an int (type 4, what getInt and
 * getIntAt read) and "*name" for raw bytes (type 14).
 */
final class Tables {
	private static final Charset UTF16LE = Charset.forName("UTF-16LE");

	private final RecordTable table = new RecordTable();
	private final int[] types;

	Tables(String... columns) {
		types = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			String c = columns[i];
			int type = 101;
			if (c.startsWith("#")) {
				type = 4;
				c = c.substring(1);
			} else if (c.startsWith("*")) {
				type = 14;
				c = c.substring(1);
			}
			types[i] = type;
			table.addColumn(c, type);
		}
	}

	/** One value per column: any object for text, a number (or its text) for an int, byte[] for bytes. */
	Tables row(Object... values) {
		Object[] cells = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object v = i < values.length ? values[i] : null;
			switch (types[i]) {
			case 4:
				cells[i] = v instanceof Number ? (Number) v : Integer.valueOf(toInt(v));
				break;
			case 14:
				cells[i] = v instanceof byte[] ? (byte[]) v : new byte[0];
				break;
			default:
				cells[i] = ((v == null ? "" : String.valueOf(v)) + "\0").getBytes(UTF16LE);
			}
		}
		table.addRow(cells);
		return this;
	}

	Tables message(String message) {
		table.setMessage(message);
		return this;
	}

	RecordTable done() {
		return table;
	}

	/** A table of one text cell. */
	static RecordTable text(String column, String value) {
		return new Tables(column).row(value).done();
	}

	/** A table of one int cell. */
	static RecordTable number(String column, int value) {
		return new Tables("#" + column).row(value).done();
	}

	/** The error answer: message "error", the text in row 0 column 0. */
	static RecordTable error(String text) {
		return new Tables("errmsg").row(text).message("error").done();
	}

	static int toInt(Object v) {
		if (v == null) {
			return 0;
		}
		try {
			return Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
