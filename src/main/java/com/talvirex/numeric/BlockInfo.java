/*
 * Carries one row index that RecordTable reads to map its cursor onto a stored row.
 */
package com.talvirex.numeric;

public class BlockInfo
{
  private int index;

  public int getIndex()
  {
    return this.index;
  }
}
