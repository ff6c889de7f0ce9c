/*
 * A two-level category tree for a shop's goods. Each top-level entry carries its id, name and sort
 * order as strings, plus a list of Child entries with the same fields. isSelect is a plain flag
 * that nothing in these classes reads. The parent's flag is public and also reachable through
 * getIsSelect and setIsSelect; Child keeps its own flag private.
 */
package com.torretra.dorlalix.ui.box;

import java.util.List;

/**
 * One of my shop's goods categories with its subcategories (m=store&a=store_cate, action show).
 * isSelect is set by the client.
 */
public class BabyClassCateDto {
	private String cate_id;
	private String cate_name;
	/**
	 * Sort order is kept as text, so comparing it as a string puts "10" before "9"; parse it to
	 * order categories by number.
	 */
	private String sort_order;
	/**
	 * Public as well as wrapped by the accessors below, so a write through either path changes the
	 * same value; it starts false.
	 */
	public boolean isSelect;
	/**
	 * Null until setChild is called, since no empty list is made here; check it before iterating.
	 */
	private List<Child> child;

	public String getCate_id() {
		return cate_id;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public List<Child> getChild() {
		return child;
	}

	public void setChild(List<Child> child) {
		this.child = child;
	}

	/**
	 * Second-level category; it has no child list of its own, so the tree these classes build is
	 * exactly two levels deep.
	 */
	public static class Child {
		private String cate_id;
		private String cate_name;
		private String sort_order;
		private boolean isSelect;

		public String getCate_id() {
			return cate_id;
		}

		public void setCate_id(String cate_id) {
			this.cate_id = cate_id;
		}

		public String getCate_name() {
			return cate_name;
		}

		public void setCate_name(String cate_name) {
			this.cate_name = cate_name;
		}

		public String getSort_order() {
			return sort_order;
		}

		public void setSort_order(String sort_order) {
			this.sort_order = sort_order;
		}

		public boolean getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
	}
}
