/*
 * Holds one server menu entry. initChildren allocates an empty child array of the given length for
 * the caller to fill and records where the sub-menu titles are.
 */
package com.android.dazhihui.chart;

/**
 * 服务器下发的菜单项（2949 等应答）：代码、名称、类型、标志，以及可选的子菜单。
 * subMenuId 是子菜单标题列表在全局菜单名表中的位置，没有子菜单时为 0。
 */
public class MenuItem2 {
	public String code;
	public String name;
	public int type;
	public int flag;
	public int subMenuId;
	public MenuItem2[] children;

	public MenuItem2(String code, String name, int type, int flag) {
		this.code = code;
		this.name = name;
		this.type = type;
		this.flag = flag;
	}

	public void initChildren(int count, int subMenuId) {
		this.children = new MenuItem2[count];
		this.subMenuId = subMenuId;
	}

	/**
	 * Alias of initChildren.
	 */
	public void createChildren(int count, int subMenuId) {
		initChildren(count, subMenuId);
	}
}
