/*
 * Keeps a named list of Item objects with a level number, in insertion order: addItem appends and
 * getItem reads back by zero-based position.
 */
package com.android.dazhihui.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList
{
  private String name;
  private int level;
  private List items;

  public ItemList(String s, int l)
  {
    this.name = s;
    this.level = l;
    this.items = new ArrayList();
  }

  /**
   * ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to getSize() minus
   * one.
   */
  public Item getItem(int position) {
    return (Item)this.items.get(position);
  }

  public String getName()
  {
    return this.name;
  }

  public void addItem(Item item) {
    this.items.add(item);
  }

  public int getSize() {
    if (this.items == null) {
      return 0;
    }
    return this.items.size();
  }
}
