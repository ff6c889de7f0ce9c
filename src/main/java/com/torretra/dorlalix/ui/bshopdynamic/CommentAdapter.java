/*
 * Fills comment rows for a list view: each row shows the commenter's name, run through
 * IntervalUtil.encryptionStr and followed by a colon, then the comment text in grey. A store logo
 * is made visible only when the commenter's user id equals a non-empty store id held in static
 * fields of ShopDynamicAdapter, CircleDynamicListAdapter, NewMessageDetailActivity or, after an
 * exception, StorePhotoAlbumActivity. setData only swaps the backing list, and the list view shows
 * the new rows after notifyDataSetChanged.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.circle.CircleDynamicListAdapter;
import com.torretra.dorlalix.ui.circle.NewMessageDetailActivity;
import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.introduction.StorePhotoAlbumActivity;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentObject> lists;
	public CommentAdapter(Context context, List<CommentObject> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	public void setData(List<CommentObject> lists){
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CommentObject at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final CommentObject object = lists.get(position);
		// A fresh holder is made on each call, but it is replaced by the recycled row's tag when
		// convertView is given.
		ViewHolder viewholder = new ViewHolder();
		if(convertView == null){
			v = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			v.setTag(viewholder);
			viewholder.title = (TextView) v.findViewById(R.id.comment_username);	
			viewholder.storelogo =  (ImageView) v.findViewById(R.id.store_logo);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		// An empty store name shows a fixed placeholder label instead of a name.
		if (object.getStore_name().equals("")) {
			viewholder.title.setText("昵称为空:");
		} else {
			viewholder.title.setText(IntervalUtil.encryptionStr(object.getStore_name())+": ");
		}

		try {
			// The static store ids are tried in a fixed order and the first match supplies the
			// logo; with no match the logo is hidden, though an image from the saved
			// USER_STORE_LOGO preference is still loaded into it.
			if (object.getUser_id().equals(ShopDynamicAdapter.store_id)
					&& !TextUtils.isEmpty(ShopDynamicAdapter.store_id)) {
				viewholder.storelogo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ShopDynamicAdapter.store_logo,
						viewholder.storelogo, ImageOptionsUtils.options);
			} else if (object.getUser_id().equals(CircleDynamicListAdapter.store_id)
					&& !TextUtils.isEmpty(CircleDynamicListAdapter.store_id)) {
				viewholder.storelogo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(CircleDynamicListAdapter.store_logo,
						viewholder.storelogo, ImageOptionsUtils.options);
			}else if (object.getUser_id().equals(NewMessageDetailActivity.store_id)
					&& !TextUtils.isEmpty(NewMessageDetailActivity.store_id)) {
				viewholder.storelogo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						NewMessageDetailActivity.store_logo, viewholder.storelogo,
						ImageOptionsUtils.options);
			} else {
				viewholder.storelogo.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(
						SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"),
						viewholder.storelogo, ImageOptionsUtils.options);
			}
		} catch (Exception e) {
			// Any exception thrown while checking the other screens' ids falls back to the
			// StorePhotoAlbumActivity id; with no match there, the logo keeps whatever visibility
			// the recycled row had.
			if (object.getUser_id().equals(StorePhotoAlbumActivity.idString)
					&& !TextUtils.isEmpty(StorePhotoAlbumActivity.idString)) {
				viewholder.storelogo.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(StorePhotoAlbumActivity.store_logo,
						viewholder.storelogo, ImageOptionsUtils.options);
			}
		}

		if(object.getComment()!=null){

			String comment = object.getComment();
			// Appended after the name, so a row reads as the name, a colon and then the comment in
			// #999999 grey.
			viewholder.title.append(Html.fromHtml("<font color=#999999>" + comment+ "</font>"));
		}
		viewholder.storelogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Empty listeners make the title and logo clickable without any action.
		viewholder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		viewholder.storelogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return v;
	}

	private class ViewHolder{
		private TextView title,subtitle;
		private ImageView storelogo;
	}
}
