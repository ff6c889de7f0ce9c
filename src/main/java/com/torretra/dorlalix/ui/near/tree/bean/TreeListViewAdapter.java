package com.torretra.dorlalix.ui.near.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter that shows beans as a tree. Each bean becomes a Node from its fields marked
 * @TreeNodeId, @TreeNodePid and @TreeNodeLabel; a bean whose parent id matches no bean is a root.
 * Clicking a row with children expands or collapses it, then the click listener is called.
 * Subclasses draw a row in getConvertView; the row is indented by the node's level.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	/** Left padding per tree level, in pixels. */
	private static final int LEVEL_INDENT = 30;

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ListView mTree;
	/** Every node, parents before their children. */
	protected List<Node> mAllNodes;
	/** The nodes shown now: roots and the children of expanded nodes. */
	protected List<Node> mNodes;

	private OnTreeNodeClickListener onTreeNodeClickListener;

	/** Told of every row click, after the row expanded or collapsed. */
	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	/**
	 * Builds the tree from datas and attaches itself to mTree's item clicks. Nodes above
	 * defaultExpandLevel start expanded (level 0 is the roots), so 10 opens a whole area tree.
	 * Reading the annotated fields can throw the reflection exceptions declared here.
	 */
	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		this.mTree = mTree;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mAllNodes = sortNodes(convertData(datas), defaultExpandLevel);
		this.mNodes = filterVisible(mAllNodes);

		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows come before the adapter's rows.
				int row = position - TreeListViewAdapter.this.mTree.getHeaderViewsCount();
				if (row < 0 || row >= mNodes.size()) {
					return;
				}
				// The clicked node keeps its row: only the rows below it change.
				Node node = mNodes.get(row);
				expandOrCollapse(row);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, row);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/** Opens a closed node with children, or closes an open one; a leaf is left as it is. */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = filterVisible(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		convertView.setPadding(node.getLevel() * LEVEL_INDENT, convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		return convertView;
	}

	/** The row for a node; the adapter sets its left padding afterwards. */
	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	/** One Node per bean, from the annotated fields and the area fields the bean has. */
	private List<Node> convertData(List<T> datas) throws IllegalArgumentException, IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		if (datas == null) {
			return nodes;
		}
		for (T t : datas) {
			if (t == null) {
				continue;
			}
			Node node = new Node();
			for (Class<?> c = t.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					f.setAccessible(true);
					if (f.getAnnotation(TreeNodeId.class) != null) {
						node.setId(toInt(f.get(t)));
					} else if (f.getAnnotation(TreeNodePid.class) != null) {
						node.setpId(toInt(f.get(t)));
					} else if (f.getAnnotation(TreeNodeLabel.class) != null) {
						Object label = f.get(t);
						node.setName(label == null ? "" : label.toString());
					} else {
						copyAreaField(node, f.getName(), f.get(t));
					}
				}
			}
			nodes.add(node);
		}
		// Links parents and children; a node is never its own parent (e.g. a seed row with id and
		// parent id both -1).
		for (Node n : nodes) {
			for (Node m : nodes) {
				if (m != n && m.getpId() == n.getId() && m.getParent() == null) {
					n.getChildren().add(m);
					m.setParent(n);
				}
			}
		}
		return nodes;
	}

	private static void copyAreaField(Node node, String fieldName, Object value) {
		if ("code".equals(fieldName)) {
			node.setCode(value == null ? null : value.toString());
		} else if ("data_pid".equals(fieldName)) {
			node.setData_pid(value == null ? null : value.toString());
		} else if ("select".equals(fieldName) && value instanceof Boolean) {
			node.setSelect((Boolean) value);
		} else if ("next".equals(fieldName) && value instanceof Boolean) {
			node.setNext((Boolean) value);
		}
	}

	/** A number, or text holding one, as an int; anything else gives 0. */
	private static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	/** Roots in bean order, each followed by its children depth first; sets the first expansion. */
	private static List<Node> sortNodes(List<Node> nodes, int defaultExpandLevel) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot()) {
				addNode(result, node, defaultExpandLevel);
			}
		}
		return result;
	}

	private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
		result.add(node);
		if (defaultExpandLevel > node.getLevel()) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(result, child, defaultExpandLevel);
		}
	}

	private static List<Node> filterVisible(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}
}
