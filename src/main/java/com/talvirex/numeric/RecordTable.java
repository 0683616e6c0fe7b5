/*
 * Holds a table of fixed-width rows read from, or written to, a little-endian byte layout. The
 * layout is a column count, one type/size/offset descriptor per column, a row count with the
 * packed row bytes, a length-prefixed text section holding a message and column names and values,
 * and a length-prefixed tail of variable-length field bytes. parseAll splits a buffer into
 * consecutive tables by calling parse until a table is short or malformed. Tables can also be
 * built with addColumn then addRow and written back with serialize, whose size byteSize computes
 * in advance. Readers position a shared row cursor with moveFirst, moveNext or setCursor, then the
 * getters decode the current row's field for a column.
 */
package com.talvirex.numeric;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class RecordTable
{
  /**
   * Selects the text codec for every instance at once: 1 decodes wide text as UTF-16LE, steps the
   * text-section scan by two bytes and skips a two-byte terminator; any other value decodes UTF-8
   * with one-byte steps.
   */
  public static int codecMode = 1;

  /**
   * ColumnInfo entries in column order; position i here is column index i for every getter.
   */
  protected Vector columns;

  /**
   * Packed row bytes, rowCount times rowLength of them, boxed one Byte per element.
   */
  protected Vector dataBytes;

  /**
   * Bytes of variable-length fields; for types 9, 14 and 101 a row stores an offset and a length
   * into this list.
   */
  protected Vector tailBytes;

  protected String message;

  protected int columnCount;

  /**
   * Width of one row in bytes, kept equal to the end (offset plus size) of the last column.
   */
  protected int rowLength;

  protected int rowCount;

  /**
   * Current row: -1 before the first, rowCount after the last, and 0 for a new table.
   */
  protected int cursor;

  /**
   * Whether the message is written as UTF-16LE with flag '1' rather than as plain bytes with flag
   * '0'.
   */
  private boolean useUnicode;

  /**
   * When it holds one entry per row, getRawBytes maps the cursor through it to a stored row
   * number.
   */
  Vector indexes = null;

  public RecordTable()
  {
    this.message = "";
    init();
  }

  /**
   * Decodes the whole array according to codecMode; on an encoding failure it prints the trace and
   * returns null.
   */
  private static String decodeString(byte[] data)
  {
    String s = null;
    if (codecMode == 1)
    {
      s = ByteUtil.utf16LEBytesToString(data);
    }
    else
    {
      try {
        s = new String(data, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return s;
  }

  private static String decodeStringRange(byte[] data, int start, int length)
  {
    String s = null;
    if (codecMode == 1)
    {
      s = ByteUtil.utf16LEBytesToStringRange(data, start, length);
    }
    else
    {
      try {
        s = new String(data, start, length, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return s;
  }

  /**
   * Reads tables back to back from offset, each parse returning where the next table starts. It
   * stops at the end of data or when parse reports 1 for a short or malformed table, which is then
   * dropped. Two complete tables followed by three stray bytes give an array of two.
   */
  public static RecordTable[] parseAll(byte[] data, int offset)
  {
    Vector tables = new Vector();
    int end = data.length;
    int start = offset;

    while (start < end)
    {
      RecordTable t = new RecordTable();

      start = t.parse(data, start);
      if (start == 1) {
        break;
      }
      tables.add(t);
    }

    RecordTable[] results = new RecordTable[tables.size()];

    for (int i = 0; i < tables.size(); i++) {
      results[i] = ((RecordTable)tables.elementAt(i));
    }

    return results;
  }

  /**
   * Reads one table at offset and returns the offset just past its tail. It returns 1 when any
   * length prefix is missing, negative or larger than the bytes left; avail tracks the unread
   * bytes so each section is bounds-checked before it is copied. The local cursor is a byte
   * position and shadows the row cursor field.
   */
  private int parse(byte[] data, int offset)
  {
    int result = -1;

    int cursor = offset;
    int avail = data.length - offset;

    ColumnInfo column = null;

    int columnPart = 0;
    int rowsPart = 0;
    int tailPart = 0;

    if (avail < 4) {
      result = 1;
    }
    else
    {
      this.columnCount = ByteUtil.readIntLE(data, cursor);
      cursor += 4;
      avail -= 4;

      // Each column descriptor holds type, size and offset
      columnPart = this.columnCount * ColumnInfo.ENTRY_SIZE;
      // A negative count, or descriptors running past the buffer, fails before any column is
      // built.
      if ((this.columnCount < 0) || (avail < columnPart)) {
        result = 1;
      }
      else
      {
        if (this.columnCount > 0)
        {
          int j = 0;

          int record_cur = cursor;

          // An exception while reading descriptors is printed and swallowed; the cursor still
          // advances past the whole descriptor block.
          try {
            for (j = 0; j < this.columnCount; j++) {
              column = new ColumnInfo();
              column.name = "";

              column.type = ByteUtil.readIntLE(data, record_cur);
              record_cur += 4;
              column.size = ByteUtil.readIntLE(data, record_cur);
              record_cur += 4;
              column.offset = ByteUtil.readIntLE(data, record_cur);
              record_cur += 4;
              column.value = "";
              this.columns.addElement(column);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          cursor += columnPart;
          avail -= columnPart;
        }

        // Re-packs offsets from column 0 by size and sets rowLength, replacing the stored offsets;
        // sizes 4, 8 and 1 become offsets 0, 4 and 12 with rowLength 13.
        computeOffsets(0);

        if (avail < 4) {
          result = 1;
        }
        else
        {
          this.rowCount = ByteUtil.readIntLE(data, cursor);
          cursor += 4;
          avail -= 4;

          // Example: 3 rows of 13 bytes need 39 bytes after the row count.
          rowsPart = this.rowCount * this.rowLength;
          if ((rowsPart < 0) || (avail < rowsPart)) {
            result = 1;
          }
          else
          {
            if (rowsPart > 0)
            {
              this.dataBytes.clear();

              for (int i = 0; i < rowsPart; i++) {
                this.dataBytes.add(new Byte(data[(cursor + i)]));
              }

              cursor += rowsPart;
              avail -= rowsPart;
            }

            if (avail < 4) {
              result = 1;
            }
            else
            {
              // Text section: the message, then each column's name and optional value
              int sPart = ByteUtil.readIntLE(data, cursor);
              cursor += 4;
              avail -= 4;

              if ((sPart < 0) || (avail < sPart)) {
                result = 1;
              }
              else
              {
                int k;
                // n is -1 while the message is read, then the index of the column whose name comes
                // next; key marks where the next token starts.
                if (sPart > 0) {
                  k = 0;
                  int n = -1;
                  int key = cursor;

                  while (key <= cursor + sPart)
                  {
                    if (n > -1)
                    {
                      int q;
                      // A name ends at '|' (124), which introduces a value, at a 00 00 pair, which
                      // ends a column without a value, or at the section end.
                      for (q = key; (q < cursor + sPart) && (data[q] != 124) && ((data[q] != 0) || (data[(q + 1)] != 0)); q++);
                      column = (ColumnInfo)this.columns.elementAt(n);
                      if (column == null) {
                        return 1;
                      }
                      int length = q - key;
                      // Names are cut to 63 bytes.
                      if (length >= 64) {
                        length = 63;
                      }
                      if (length > 0) {
                        column.name = ByteUtil.bytesToAsciiStringRange(data, key, length);
                      }

                      if (q >= cursor + sPart) {
                        break;
                      }
                      if (data[q] != 124)
                      {
                        column.unicode = false;

                        // Skips the two zero bytes and moves to the next column's name; this
                        // column's value stays empty.
                        key = q + 2; n++;
                        continue;
                      }
                      key = q + 1;
                    }
                    boolean unicode = false;

                    // The flag byte before a value: '0' (48) or a zero byte means single-byte
                    // ASCII text, anything else means wide text.
                    if ((data[key] == 48) || (data[key] == 0))
                      unicode = false;
                    else {
                      unicode = true;
                    }
                    int value_n = key + 1;
                    int vkey = value_n;

                    // Finds the 00 00 pair ending the value; under codecMode 1 wide text steps by
                    // two, so a zero high byte inside a character is not taken as the end.
                    while ((vkey < cursor + sPart) && ((data[vkey] != 0) || (data[(vkey + 1)] != 0)))
                    {
                      if ((!unicode) || (codecMode != 1))
                      {
                        vkey++;
                      }
                      else
                        vkey += 2;
                    }

                    if (n == -1)
                    {
                      this.useUnicode = unicode;

                      k = vkey - value_n;
                      // Values of 128 bytes or more are cut to 127, or to 126 for wide text to
                      // keep whole two-byte units; 200 wide bytes become 126, that is 63
                      // characters.
                      if (k >= 128) {
                        k = 127 - (unicode ? 1 : 0);
                      }

                      if (k > 0) {
                        if (!unicode)
                          this.message = ByteUtil.bytesToAsciiStringRange(data, value_n, k);
                        else {
                          this.message = decodeStringRange(data, value_n, k);
                        }
                      }

                      n = 0;
                    }
                    else {
                      column = (ColumnInfo)this.columns.elementAt(n);

                      if (column != null) {
                        column.unicode = unicode;

                        k = vkey - value_n;
                        if (k >= 128) {
                          k = 127 - (unicode ? 1 : 0);
                        }

                        if (k > 0) {
                          if (!column.unicode) {
                            column.value = ByteUtil.bytesToAsciiStringRange(data, value_n, k);
                          }
                          else
                            column.value = decodeStringRange(data, value_n, k);
                        }
                      }
                      else {
                        return 1;
                      }
                      n++;
                    }
                    // Steps past the terminator: two bytes under codecMode 1, one otherwise.
                    if (codecMode == 1)
                      key = vkey + 2;
                    else
                      key = vkey + 1;
                  }
                }

                // Advances by the declared section length whatever the scan consumed, so the tail
                // is always found from its prefix.
                cursor += sPart;
                avail -= sPart;

                if (avail < 4) {
                  result = 1;
                }
                else
                {
                  tailPart = ByteUtil.readIntLE(data, cursor);
                  cursor += 4;
                  avail -= 4;

                  if ((tailPart < 0) || (avail < tailPart)) {
                    result = 1;
                  }
                  else
                  {
                    if (tailPart > 0) {
                      this.tailBytes.clear();

                      for (int i = 0; i < tailPart; i++) {
                        this.tailBytes.add(new Byte(data[(cursor + i)]));
                      }
                      cursor += tailPart;
                    }
                    // Success: the position after the tail, where parseAll starts the next table.
                    result = cursor;
                  }
                }
              }
            }
          }
        }
      }
    }

    return result;
  }

  private void init()
  {
    this.columns = new Vector();
    this.dataBytes = new Vector();
    this.tailBytes = new Vector();
    this.message = "";
  }

  /**
   * Must match exactly what serialize writes, since serialize fills an array of this size. It
   * counts the column count, descriptors, row count, row bytes, text length prefix, message flag
   * and message, then per column two separator bytes and the name, plus '|', flag and value when
   * the value is not empty, and finally the tail length and tail bytes. Plain text is counted with
   * getBytes in the default charset, wide text at two bytes per char.
   */
  private int byteSize() {
    int result = 4 + this.columnCount * ColumnInfo.ENTRY_SIZE + 4 + this.dataBytes.size() + 4 + 1;

    if (!this.useUnicode)
      result += this.message.getBytes().length;
    else {
      result += this.message.length() * 2;
    }
    for (int i = 0; i < this.columnCount; i++) {
      result += 2;
      ColumnInfo ci = getColumn(i);
      result += ci.name.getBytes().length;
      if (ci.value.length() > 0) {
        result++;
        result++;
        if (ci.unicode)
          result += ci.value.length() * 2;
        else {
          result += ci.value.getBytes().length;
        }
      }
    }

    result += 4 + this.tailBytes.size();

    return result;
  }

  /**
   * Exact, case-sensitive match where the first column with the name wins; null or an unknown name
   * gives -1.
   */
  public int columnIndex(String name) {
    int result = -1;

    if (name != null)
    {
      for (int i = 0; i < this.columnCount; i++) {
        if (name.equals(((ColumnInfo)this.columns.elementAt(i)).name)) {
          result = i;
          break;
        }
      }
    }

    return result;
  }

  public String getMessage()
  {
    return this.message;
  }

  /**
   * Clamps n: past the end puts the cursor after the last row, below zero puts it before the
   * first, and an empty table always goes before first. Only a valid row returns true. With 3
   * rows, setCursor(5) leaves the cursor at 3 and returns false.
   */
  public boolean setCursor(int n) {
    boolean result = false;

    if (this.rowCount == 0) {
      this.cursor = -1;
    }
    else {
      this.cursor = n;
      if (this.cursor >= this.rowCount) {
        this.cursor = this.rowCount;
      }
      else if (this.cursor < 0) {
        this.cursor = -1;
      }
      else {
        result = true;
      }
    }
    return result;
  }

  public ColumnInfo getColumn(int columnIndex) {
    ColumnInfo result = null;

    if ((columnIndex >= 0) && (columnIndex < this.columnCount)) {
      result = (ColumnInfo)this.columns.elementAt(columnIndex);
    }
    return result;
  }

  /**
   * An unknown name gives an empty string, while a known column with no readable bytes gives "-"
   * from getStringAt.
   */
  public String getString(String columnName) {
    String result = null;

    int index = columnIndex(columnName);
    if (index != -1) {
      result = getStringAt(index);
    }
    else {
      result = "";
    }
    return result;
  }

  /** True when the table holds no row. */
  public boolean isEmpty()
  {
    return this.rowCount == 0;
  }

  /** Sets the table's message, e.g. "error"; a text with other than ASCII goes as UTF-16LE. */
  public void setMessage(String message)
  {
    this.message = message;
    this.useUnicode = false;
    // The message must not be null; any char above 127 switches it to UTF-16LE, so "ok" stays
    // plain while "é" goes wide.
    for (int i = 0; i < message.length(); i++) {
      if (message.charAt(i) > 127) {
        this.useUnicode = true;
      }
    }
  }

  /**
   * Adds a column to a table being built, before its rows: types 1, 2 byte, 3 short, 4 int,
   * 5 long, 6 float, 7 double, 102, 103 scaled int; 9 GB2312 text, 101 UTF-16LE text and
   * 14 bytes sit in the tail. Returns the column's index.
   */
  public int addColumn(String name, int type)
  {
    ColumnInfo column = new ColumnInfo();
    column.name = name;
    column.type = type;
    column.value = "";
    // Sizes are 1 byte for types 1 and 2, 2 for type 3, and 4 for all types not listed. Types 5,
    // 7, 9, 14 and 101 take 8, where for 9, 14 and 101 the eight bytes hold a tail offset and
    // length. Adding types 4, 7 and 9 in turn gives offsets 0, 4 and 12 and rowLength 20.
    switch (type) {
    case 1:
    case 2:
      column.size = 1; break;
    case 3:
      column.size = 2; break;
    case 5:
    case 7:
    case 9:
    case 14:
    case 101:
      column.size = 8; break;
    default:
      column.size = 4;
    }
    column.offset = this.rowLength;
    this.columns.addElement(column);
    this.columnCount++;
    this.rowLength += column.size;
    return this.columnCount - 1;
  }

  /** Appends a row, one value per column: a Number for the number types, a String or byte[] else. */
  public void addRow(Object... values)
  {
    // values needs at least columnCount entries; each is written at its column's offset in a
    // zeroed row, and the row is then appended to the data bytes.
    byte[] row = new byte[this.rowLength];
    for (int i = 0; i < this.columnCount; i++) {
      ColumnInfo column = getColumn(i);
      Object v = values[i];
      int at = column.offset;
      switch (column.type) {
      case 9:
      case 14:
      case 101:
        byte[] bytes;
        if (v instanceof byte[]) {
          bytes = (byte[]) v;
        } else {
          String text = String.valueOf(v);
          try {
            // GB2312 text gets a zero byte appended, which the string getters cut at, while
            // UTF-16LE text carries no terminator; "ab" as type 9 becomes three bytes.
            bytes = column.type == 9 ? (text + "\0").getBytes("gb2312") : text.getBytes("UTF-16LE");
          } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
          }
        }
        // The field records where this value starts in the tail and how long it is, then the bytes
        // are appended there.
        ByteUtil.writeIntLE(row, at, this.tailBytes.size());
        ByteUtil.writeIntLE(row, at + 4, bytes.length);
        for (int j = 0; j < bytes.length; j++) {
          this.tailBytes.add(new Byte(bytes[j]));
        }
        break;
      case 6:
        ByteUtil.writeIntLE(row, at, Float.floatToIntBits(((Number) v).floatValue()));
        break;
      case 7:
        // Eight-byte values are written as two ints, low half first.
        long d = Double.doubleToLongBits(((Number) v).doubleValue());
        ByteUtil.writeIntLE(row, at, (int) d);
        ByteUtil.writeIntLE(row, at + 4, (int) (d >>> 32));
        break;
      case 5:
        long l = ((Number) v).longValue();
        ByteUtil.writeIntLE(row, at, (int) l);
        ByteUtil.writeIntLE(row, at + 4, (int) (l >>> 32));
        break;
      default:
        // Other types are stored little-endian in column.size bytes, dropping higher bits; 258 in
        // a 4-byte column becomes 02 01 00 00.
        long n = ((Number) v).longValue();
        for (int j = 0; j < column.size; j++) {
          row[at + j] = (byte) (n >>> (8 * j));
        }
      }
    }
    for (int j = 0; j < row.length; j++) {
      this.dataBytes.add(new Byte(row[j]));
    }
    this.rowCount++;
  }

  public boolean isError()
  {
    // True only when the message is exactly "error".
    return "error".compareTo(this.message) == 0;
  }

  public int getColumnCount() {
    return this.columnCount;
  }

  /**
   * An unknown name gives -1, but a known column with no current row gives 0 from getIntAt.
   */
  public int getInt(String columnName) {
    int result = -1;

    int index = columnIndex(columnName);
    if (index != -1)
      result = getIntAt(index);
    else {
      result = -1;
    }
    return result;
  }

  public String getColumnName(int columnIndex) {
    String result = null;

    ColumnInfo ci = getColumn(columnIndex);
    if (ci != null)
      result = ci.name;
    else {
      result = "";
    }
    return result;
  }

  public int getRowCount() {
    return this.rowCount;
  }

  /**
   * A negative index, or one at or past columnCount, only recomputes rowLength from the last
   * column. An index inside the range re-lays that column and every later one back to back,
   * starting where the column before it ends.
   */
  protected void computeOffsets(int columnIndex)
  {
    if (columnIndex < 0) {
      if (this.columnCount > 0)
        this.rowLength = (((ColumnInfo)this.columns.elementAt(this.columnCount - 1)).offset + ((ColumnInfo)this.columns.elementAt(this.columnCount - 1)).size);
      else {
        this.rowLength = 0;
      }
    }
    else if (columnIndex < this.columnCount) {
      if (columnIndex > 0) {
        this.rowLength = (((ColumnInfo)this.columns.elementAt(columnIndex - 1)).offset + ((ColumnInfo)this.columns.elementAt(columnIndex - 1)).size);
      }
      else
      {
        this.rowLength = 0;
      }
      int offset = this.rowLength;
      for (int i = columnIndex; i < this.columnCount; i++) {
        ((ColumnInfo)this.columns.elementAt(i)).offset = offset;
        offset += ((ColumnInfo)this.columns.elementAt(i)).size;
        this.rowLength = offset;
      }
    }
    else
    {
      if (this.columnCount > 0)
        this.rowLength = (((ColumnInfo)this.columns.elementAt(this.columnCount - 1)).offset + ((ColumnInfo)this.columns.elementAt(this.columnCount - 1)).size);
      else
        this.rowLength = 0;
    }
  }

  public byte[] getBytes(String columnName)
  {
    return getBytesAt(columnIndex(columnName));
  }

  public String getText(String colName) {
    String result = "";

    int index = columnIndex(colName);
    if (index < 0) result = ""; else
      result = getValueAt(index);

    return result;
  }

  /**
   * From before-first this lands on row 0. It returns false once the cursor steps past the last
   * row, and does nothing when the cursor is already there.
   */
  public boolean moveNext()
  {
    boolean result = false;

    if (!isAfterLast()) {
      this.cursor += 1;
      if (!isAfterLast()) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Returns the current row's bytes for a column, or null when the cursor is outside the rows or
   * the index is out of range.
   */
  public byte[] getRawBytes(int index)
  {
    byte[] result = null;

    if ((!isBeforeFirst()) && (!isAfterLast())) {
      ColumnInfo column = getColumn(index);
      if (column != null) {
        int rowStart = 0;
        // When indexes has one entry per row, the cursor selects an entry whose getIndex gives the
        // stored row; otherwise the cursor is the stored row.
        if ((this.indexes != null) && (this.indexes.size() == getRowCount())) {
          rowStart = ((BlockInfo)this.indexes.get(this.cursor)).getIndex() * this.rowLength;
        }
        else {
          rowStart = this.cursor * this.rowLength;
        }
        int fieldStart = rowStart + column.offset;

        // Variable-length fields store an offset and a length into the tail bytes
        if ((column.type == 9) || (column.type == 101) || (column.type == 14))
        {
          byte[] fb = new byte[4];

          for (int i = 0; i < fb.length; i++) {
            fb[i] = ((Byte)this.dataBytes.elementAt(fieldStart + i)).byteValue();
          }

          int valStart = ByteUtil.readIntLE(fb, 0);

          for (int i = 0; i < fb.length; i++) {
            fb[i] = ((Byte)this.dataBytes.elementAt(fieldStart + 4 + i)).byteValue();
          }

          int valLen = ByteUtil.readIntLE(fb, 0);

          // Rejects an empty value or one not wholly inside the tail; offset 10 with length 3 and
          // a 12-byte tail fails because 10 exceeds 9.
          if ((valLen < 1) || (valStart < 0) || (valStart > this.tailBytes.size() - valLen)) {
            result = null;
          }
          else {
            result = new byte[valLen];
            for (int i = 0; i < valLen; i++) {
              result[i] = ((Byte)this.tailBytes.elementAt(valStart + i)).byteValue();
            }
          }

        }
        else
        {
          result = new byte[column.size];

          for (int i = 0; i < column.size; i++) {
            result[i] = ((Byte)this.dataBytes.elementAt(fieldStart + i)).byteValue();
          }

        }

      }
    }
    else {
      result = null;
    }

    return result;
  }

  public String getStringAt(int index) {
    String result = null;
    byte[] bb = getRawBytes(index);
    if (bb == null) {
      result = "-";
    }
    else if (getColumn(index).type == 101) {
      result = decodeStringRange(bb, 0, bb.length);
    }
    else {
      // Takes one from the length findNullTerminatedLength reports, then decodes as GB2312,
      // falling back to the default charset.
      int length = ByteUtil.findNullTerminatedLength(bb, 0) - 1;
      try {
        result = new String(bb, 0, length, "gb2312");
      } catch (UnsupportedEncodingException e) {
        result = new String(bb, 0, length);
      }
    }

    return result;
  }

  public boolean moveFirst() {
    boolean result = false;

    if (this.rowCount > 0) {
      this.cursor = 0;
      result = true;
    }
    return result;
  }

  public int getIntAt(int index) {
    int result = 0;

    byte[] bytes = getRawBytes(index);
    // Width decides the read: one byte is sign-extended, two or three bytes are read as a short,
    // and four or more use only their first four bytes, so an 8-byte column is truncated.
    if (bytes == null)
      result = 0;
    else if (bytes.length == 1)
      result = bytes[0];
    else if (bytes.length < 4)
      result = ByteUtil.readShortLE(bytes, 0);
    else
      result = ByteUtil.readIntLE(bytes, 0);

    return result;
  }

  public boolean isBeforeFirst() {
    // An empty table counts as both before first and after last, so moveNext and the getters do
    // nothing on it.
    return (this.cursor == -1) || (this.rowCount == 0);
  }

  public boolean isAfterLast() {
    return (this.cursor == this.rowCount) || (this.rowCount == 0);
  }

  public byte[] getBytesAt(int index) {
    return getRawBytes(index);
  }

  /**
   * Moves to row 0 and reads column 0; with no rows it returns null.
   */
  public String getFirstString() {
    String result = null;

    moveFirst();
    result = getValueAt(0);

    return result;
  }

  /**
   * Formats the current row's field as text by type. The result is null when the column or its
   * bytes are missing, and an empty string for any type not listed.
   */
  public String getValueAt(int index) {
    String result = null;

    ColumnInfo column = getColumn(index);
    if (column != null) {
      byte[] bytes = getRawBytes(index);

      if (bytes != null) {
        switch (column.type) {
        case 1:
        case 2:
          result = String.valueOf(bytes[0]); break;
        case 3:
          result = String.valueOf(ByteUtil.readShortLE(bytes, 0)); break;
        case 4:
          result = String.valueOf(ByteUtil.readIntLE(bytes, 0)); break;
        case 5:
          result = String.valueOf(ByteUtil.readLongLE(bytes, 0)); break;
        case 6:
          result = String.valueOf(ByteUtil.readFloatLE(bytes)); break;
        case 7:
          result = String.valueOf(ByteUtil.readDoubleLE(bytes)); break;
        case 9:
          int length = ByteUtil.findNullTerminatedLength(bytes, 0) - 1;
          try {
            result = new String(bytes, 0, length, "gb2312");
          } catch (UnsupportedEncodingException e) {
            result = new String(bytes, 0, length);
          }
          break;
        case 14:
          // Type 14 bytes are decoded with the platform default charset.
          result = new String(bytes);
          break;
        case 101:
          result = decodeString(bytes);
          break;
        case 102:
          // 999999999 is passed through as that literal instead of going through ScaledDecimal.
          if (ByteUtil.readIntLE(bytes, 0) == 999999999)
            result = "999999999";
          else
            result = new ScaledDecimal(ByteUtil.readIntLE(bytes, 0)).toString();
          break;
        case 103:
          if (ByteUtil.readIntLE(bytes, 0) == 999999999)
            result = "999999999";
          else {
            result = new ScaledDecimal(ByteUtil.readIntLE(bytes, 0)).toUnitString();
          }
          break;
        default:
          result = "";
        }
      }
    }

    return result;
  }

  /**
   * Writes the sections in the order parse reads them, into an array sized by byteSize.
   */
  public byte[] serialize()
  {
    int size = byteSize();
    byte[] result = new byte[size];
    int cursor = 0;

    int mesCharSize = 0;

    ByteUtil.writeIntLE(result, cursor, this.columnCount);
    cursor += 4;

    byte[] columnBytes = null;
    int columnsSize;
    if (this.columnCount > 0) {
      columnsSize = this.columnCount * ColumnInfo.ENTRY_SIZE;
      columnBytes = new byte[columnsSize];
      int columnIndex = 0;

      for (int i = 0; i < this.columnCount; i++) {
        ColumnInfo ci = (ColumnInfo)this.columns.elementAt(i);

        ByteUtil.writeIntLE(columnBytes, columnIndex, ci.type);
        columnIndex += 4;
        ByteUtil.writeIntLE(columnBytes, columnIndex, ci.size);
        columnIndex += 4;
        ByteUtil.writeIntLE(columnBytes, columnIndex, ci.offset);
        columnIndex += 4;
      }

      System.arraycopy(columnBytes, 0, result, cursor, this.columnCount * ColumnInfo.ENTRY_SIZE);
      cursor += this.columnCount * ColumnInfo.ENTRY_SIZE;
    }

    ByteUtil.writeIntLE(result, cursor, this.rowCount);
    cursor += 4;
    int i;
    int columnSize;
    int sPartCursor;
    if (this.rowCount > 0) {
      columnSize = this.dataBytes.size();
      for (i = 0; i < columnSize; i++) {
        result[(cursor + i)] = ((Byte)this.dataBytes.elementAt(i)).byteValue();
      }
      cursor += this.dataBytes.size();
    }

    // Remembers where the text section's length goes; it first receives the message size and is
    // overwritten at the end with the whole section length.
    sPartCursor = cursor;
    cursor += 4;
    mesCharSize = this.message.getBytes().length;
    if (!this.useUnicode) {
      // Flag '0' (48) marks plain message text and '1' (49) marks UTF-16LE, the same flag parse
      // tests.
      result[cursor] = 48;
    }
    else {
      mesCharSize = this.message.length() * 2;
      result[cursor] = 49;
    }
    cursor++;
    ByteUtil.writeIntLE(result, sPartCursor, mesCharSize);
    if (!this.useUnicode) {
      ByteUtil.copyStringToBytes(this.message, result, cursor, mesCharSize);
    }
    else {
      ByteUtil.copyStringToUtf16LE(this.message, result, cursor, mesCharSize);
    }
    cursor += mesCharSize;

    for (i = 0; i < this.columnCount; i++) {
      // Two zero bytes end the previous token; parse reads them as the terminator after the
      // message or after a column without a value.
      result[cursor] = 0;
      result[cursor] = 0;
      cursor += 2;
      ColumnInfo ci = getColumn(i);

      int fieldSize = ci.name.getBytes().length;
      ByteUtil.copyStringToBytes(ci.name, result, cursor, fieldSize);
      cursor += fieldSize;

      if (!"".equals(ci.value)) {
        // '|' then the flag byte precede a value; empty values are left out, which parse reads as
        // a column with no value.
        result[cursor] = 124;
        cursor++;
        result[cursor] = ((byte)(!ci.unicode ? 48 : 49));
        cursor++;
        if (ci.unicode)
        {
          fieldSize = ci.value.length() * 2;
          ByteUtil.copyStringToUtf16LE(ci.value, result, cursor, fieldSize);
        }
        else
        {
          fieldSize = ci.value.getBytes().length;
          ByteUtil.copyStringToBytes(ci.value, result, cursor, fieldSize);
        }
        cursor += fieldSize;
      }
    }

    // The section length excludes its own four-byte prefix.
    int sPart = cursor - sPartCursor - 4;
    ByteUtil.writeIntLE(result, sPartCursor, sPart);

    int tailsize = this.tailBytes.size();
    ByteUtil.writeIntLE(result, cursor, tailsize);
    cursor += 4;
    if (tailsize > 0) {
      for (i = 0; i < tailsize; i++) {
        result[(cursor + i)] = ((Byte)this.tailBytes.elementAt(i)).byteValue();
      }
      this.tailBytes.size();
    }

    return result;
  }
}
