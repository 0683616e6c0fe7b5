/*
 * Describes one column: type, byte width, offset within a row (three 4-byte ints, hence 12), name
 * and text value.
 */
package com.talvirex.numeric;

public class ColumnInfo
{
  public static int ENTRY_SIZE = 12;
  public String name;
  public int type;
  public int size;
  public int offset;
  public String value;
  public boolean unicode;
}
