/*
 * Holds the code, name, place and remark strings of one stock search result, each with a getter
 * and setter and no checks; StockListAdapter reads the code, name and place.
 */
package com.stock.search;

public class StockItem
{
  private String code;
  private String name;
  private String place;
  private String remark;

  public String getCode()
  {
    return this.code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPlace() {
    return this.place;
  }

  public void setPlace(String place) {
    this.place = place;
  }

  public String getRemark() {
    return this.remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
}
