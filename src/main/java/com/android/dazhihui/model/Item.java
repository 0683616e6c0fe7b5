/*
 * Pairs a name with an integer value, both set once at construction.
 */
package com.android.dazhihui.model;

public class Item
{
  private String name;
  private int value;

  public Item(String name, int value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return this.name;
  }
}
