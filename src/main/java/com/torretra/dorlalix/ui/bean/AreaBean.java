/*
 * A mutable bean with one getter and setter per field and no other logic, so values go in and come
 * out unchanged.
 */
package com.torretra.dorlalix.ui.bean;

import com.torretra.dorlalix.ui.near.tree.bean.TreeNodeId;
import com.torretra.dorlalix.ui.near.tree.bean.TreeNodeLabel;
import com.torretra.dorlalix.ui.near.tree.bean.TreeNodePid;

/**
 * One row of the area filter tree. The annotated fields give the tree its id, parent id and label.
 */
public class AreaBean {
	/**
	 * _id and parentId are plain ints, so an unset one reads 0; data_pid is a String and no code
	 * here ties it to parentId.
	 */
	@TreeNodeId
	private int _id;
	@TreeNodePid
	private int parentId;
	@TreeNodeLabel
	private String name;
	private String code;
	private String code_all;
	private String data_pid;
	/**
	 * select and next start false and change only through their setters; nothing in this class
	 * links them to each other or to the annotated fields.
	 */
	private boolean select;
	private boolean next;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode_all() {
		return code_all;
	}

	public void setCode_all(String code_all) {
		this.code_all = code_all;
	}

	public String getData_pid() {
		return data_pid;
	}

	public void setData_pid(String data_pid) {
		this.data_pid = data_pid;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isNext() {
		return next;
	}

	public void setNext(boolean next) {
		this.next = next;
	}
}
