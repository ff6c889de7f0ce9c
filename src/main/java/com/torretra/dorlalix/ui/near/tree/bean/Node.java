package com.torretra.dorlalix.ui.near.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree list, made by TreeListViewAdapter from a bean's @TreeNodeId, @TreeNodePid
 * and @TreeNodeLabel fields. It also carries the area fields the filter screens read (code,
 * data_pid, select, next) when the bean has them.
 */
public class Node {

	private int id;
	/** Id of the parent node; a value no node has makes this a root. */
	private int pId;
	private String name;

	private String code;
	private String data_pid;
	/** Shown as a check mark; the screens switch it on click. */
	private boolean select;
	/** Whether the row offers a next level (an arrow). */
	private boolean next;

	private boolean isExpand = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node() {
	}

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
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

	public boolean isExpand() {
		return isExpand;
	}

	/** Collapsing a node also collapses everything under it. */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** A root is level 0, its children level 1, and so on. */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/** Shown when the parent and every node above it are expanded; roots always are. */
	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}
}
