/*
 * Backs a two-level expandable list of category DTOs: the outer list supplies the group rows and
 * each group's getChild() list supplies its child rows. Both row kinds reuse recycled views
 * through a holder kept in the view tag. Each row sets the item's cate_name and shows its circle
 * image only when the item's isSelect flag is true. The adapter keeps the caller's list reference
 * rather than a copy, so selection flags changed on those DTOs appear once the list redraws. IDs
 * are plain positions.
 */
package com.torretra.dorlalix.ui.near.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.BabyClassCateDto;

import java.util.List;

public class BabyClassExpandAdapter extends BaseExpandableListAdapter {

	
	private Context context;
	/**
	 * Built once from the context in the constructor and reused to inflate every group and child
	 * row.
	 */
	private LayoutInflater inflater;
	private List<BabyClassCateDto> babyClassCateDtos;
	public BabyClassExpandAdapter(Context context, List<BabyClassCateDto> babyClassCateDtos) {
		this.context=context;
		this.babyClassCateDtos=babyClassCateDtos;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
	
		// Valid childPosition values are bounded by getChildrenCount for the same group.
		return babyClassCateDtos.get(groupPosition).getChild().get(childPosition);
	
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
	
		// The ID is only the position inside its group, so every group reuses IDs 0, 1, 2 and so
		// on.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild viewHolderChild;
		// A new row inflates the layout and caches its two views once; a recycled row gets them
		// back from its tag.
		if (convertView == null) {
			viewHolderChild = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.babychild_item, null);
			viewHolderChild.babychild_name = (TextView) convertView.findViewById(R.id.babychild_name);
			viewHolderChild.babychild_circle = (ImageView) convertView.findViewById(R.id.babychild_circle);
			
			convertView.setTag(viewHolderChild);
		} else {
			viewHolderChild = (ViewHolderChild) convertView.getTag();
		}

		BabyClassCateDto.Child child= babyClassCateDtos.get(groupPosition).getChild().get(childPosition);
		
		viewHolderChild.babychild_name.setText(child.getCate_name());
		

		// Both branches set visibility because a recycled row may still show the circle from the
		// item it displayed before.
		if(child.getIsSelect()) {
			viewHolderChild.babychild_circle.setVisibility(View.VISIBLE);
		} else {
			viewHolderChild.babychild_circle.setVisibility(View.GONE);
		}
		
		
		return convertView;
		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		
		// A null child list counts as zero children, so the group still shows but expands to
		// nothing.
		return babyClassCateDtos.get(groupPosition).getChild() == null ? 0: babyClassCateDtos.get(groupPosition).getChild().size();
		
		
	}

	@Override
	public Object getGroup(int groupPosition) {
		return babyClassCateDtos.get(groupPosition);

	}

	@Override
	public int getGroupCount() {
		return babyClassCateDtos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup viewHolderGroup;
		if (convertView == null) {
			viewHolderGroup = new ViewHolderGroup();
			convertView = inflater.inflate(R.layout.babyitem, null);
			viewHolderGroup.babyName = (TextView) convertView.findViewById(R.id.babyName);
			viewHolderGroup.baby_circle = (ImageView) convertView.findViewById(R.id.baby_circle);
			convertView.setTag(viewHolderGroup);
		} else {
			viewHolderGroup = (ViewHolderGroup) convertView.getTag();
		}
		
		BabyClassCateDto babyClassCateDto = babyClassCateDtos.get(groupPosition);
		
		viewHolderGroup.babyName.setText(babyClassCateDto.getCate_name());
		if(babyClassCateDto.getIsSelect()) {
			viewHolderGroup.baby_circle.setVisibility(View.VISIBLE);
		} else {
			viewHolderGroup.baby_circle.setVisibility(View.GONE);
		}
		
		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// With false, the list view does not keep expansion or selection state tied to these
		// position-based IDs across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child accepts clicks, so child click listeners on the list fire for all rows.
		return true;
	}
	/**
	 * Cached views of one group row, stored in the row's tag.
	 */
	public class ViewHolderGroup {
		TextView babyName;
		ImageView baby_circle;
	}
	
	/**
	 * Cached views of one child row, stored in the row's tag.
	 */
	public class ViewHolderChild {
		TextView babychild_name;
		ImageView babychild_circle;
	}
}
