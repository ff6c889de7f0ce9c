/*
 * Shows a chat room's blacklist and lets the user remove members by swiping a row. One
 * ManageChatRoomUseCase instance serves both requests: the action field picks its parameters and
 * also tells parseBlackData how to read the response. onFinishUseCase hands each response to the
 * UI thread. The list is loaded once at start. Each swipe-delete sends the chosen member's store
 * id, and on a 200 status the row at the saved pos is removed from mList, which the adapter
 * shares. The deleting flag allows one delete at a time, so pos stays tied to its own response.
 */
package com.dorlalix.sky.creatchatroom;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.chatroom.usecase.ManageChatRoomUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.ChatMemberDto;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

//聊天室黑名单
public class BlackListActivity extends Activity implements UseCaseListener {
	private ADTopBarView adTopBarView; //标题栏
	private SwipeMenuListView black_lv; //黑名单列表
	private RoomMemberAdapter roomMemberAdapter; 
	/**
	 * Backing list shared by reference with RoomMemberAdapter. It is only changed inside
	 * parseBlackData, which runs on the UI thread, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<ChatMemberDto> mList = new ArrayList<ChatMemberDto>();
	private String user_id;
	private String chat_room_id;
	private ManageChatRoomUseCase manageChatRoomUseCase = new ManageChatRoomUseCase();
	/**
	 * Starts as get_black and becomes del_black at the first delete. Nothing sets it back, so
	 * every later response is read as a delete result.
	 */
	private String action = "get_black";
	/**
	 * Row index of the pending delete, saved at click time and used when its response arrives.
	 */
	private int pos;
	/**
	 * True while a delete request is waiting for its response.
	 */
	private boolean deleting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		initView();
	}
	
	private void initView() {
		chat_room_id = getIntent().getStringExtra("chat_room_id");
		user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		// The dialog stays up until the list response or a failure arrives; parseBlackData's
		// get_black branch and onFailedUseCase dismiss it.
		DialogUtils.showProgressDialog(this);
		adTopBarView =  new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("黑名单列表");
		
		black_lv = (SwipeMenuListView) findViewById(R.id.black_lv); 
		black_lv.setMenuCreator(creator);
		black_lv.setOnMenuItemClickListener(new DeleteMenuItemClickListener());
		
		//加载数据
		manageChatRoomUseCase.addListener(this);
		manageChatRoomUseCase.setRequestId(0);
		manageChatRoomUseCase.setParamentes(user_id,chat_room_id, "", action);
		ExecutorUtils.execute(manageChatRoomUseCase);
	}

	//解析黑名单数据
	private void parseBlackData() {
		// Collected separately so that a bad status or an empty array leaves mList as it was (see
		// the size check below).
		List<ChatMemberDto> blackList = new ArrayList<ChatMemberDto>();
		JsonObjectWrapper wrapper = manageChatRoomUseCase.getData();
		if (action.equals("get_black")) { //黑名单列表
			try {
				if (wrapper != null) {
					if (wrapper.getString("status").equals("200")) {
						String data = wrapper.getString("data");
						JSONArray array = JSONArray.parseArray(data);
						// Each element is turned back into text with toString and parsed into a
						// ChatMemberDto. A parse error stops the loop, but members parsed before
						// it are still shown: with 3 elements and a broken second one, 1 row
						// appears along with the error toast.
						for (int i = 0; i < array.size(); i++) {
							ChatMemberDto chatMemberDto = JSONObject
									.parseObject(array.get(i).toString(),
											ChatMemberDto.class);
							blackList.add(chatMemberDto);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
			DialogUtils.dismissProgressDialog();
			if (blackList.size() > 0) {
				mList.clear();
				mList.addAll(blackList);
			}
			// Created on the first response and then reused; because it holds mList itself, later
			// changes only need notifyDataSetChanged.
			if (roomMemberAdapter == null) {
				roomMemberAdapter = new RoomMemberAdapter(this, mList);
				black_lv.setAdapter(roomMemberAdapter);
			}
			roomMemberAdapter.notifyDataSetChanged();
		} else {
			// Cleared before the status check, so a non-200 answer or a parse error still lets the
			// user try another delete.
			deleting = false;
			try {
				if (wrapper != null && wrapper.getString("status").equals("200")) {
					// Removes by the index saved at click time; swiping row 2 of 5 leaves 4 rows,
					// and rows 3 and 4 move up one place.
					mList.remove(pos);
					ToastUtils.showToast("删除黑名单成功");
					roomMemberAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onFinishUseCase(int requestId) {
		// Parsing touches views and mList, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				parseBlackData();				
			}
		});
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Clears the delete guard so the user can retry; this one handler serves both list
				// loads and deletes.
				deleting = false;
				DialogUtils.dismissProgressDialog();
				ToastUtils.showToast("网络请求失败");
			}
		});
	}

	@Override
	public void onCanceledUseCase() {
		
	}
	class RoomMemberAdapter extends BaseAdapter {
		private Context context;
		private List<ChatMemberDto> list;

		public RoomMemberAdapter(Context context, List<ChatMemberDto> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.room_member_item, null);
				holder.member_logo = (ImageView)convertView.findViewById(R.id.member_logo);
				holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChatMemberDto chatMemberDto = list.get(position);
			ImageLoader.getInstance().displayImage(chatMemberDto.getStore_logo(), holder.member_logo, ImageOptionsUtils.round_options);
			holder.member_name.setText(chatMemberDto.getStore_name());
			return convertView;
		}
		
		class ViewHolder {
			 ImageView member_logo;
			 TextView member_name;
		}
	}
	/**
	 * Gives each row exactly one menu item, so the click listener only ever sees index 0.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			deleteItem.setBackground(R.drawable.chat_delete);
			// set item width
			deleteItem.setWidth(dp2px(60));
			// set item title
			deleteItem.setTitle("删除");
			// set item title font color
			deleteItem.setTitleColor(Color.WHITE);
			// set item title fontsize
			deleteItem.setTitleSize(16);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};
	//侧滑菜单删除
	class DeleteMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener{

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			if(roomMemberAdapter.getItem(position)==null){
				ToastUtils.showToast("数据错误");
			}else{
				switch(index){
				case 0:
					// A second swipe while a delete is pending is ignored, so pos and the request
					// parameters are not overwritten before the first response.
					if (deleting) {
						break;
					}
					deleting = true;
					action = "del_black";
					pos = position;
					// Reuses the list's use case with the member's store id as the third
					// parameter; the request id stays 0.
					manageChatRoomUseCase.setParamentes(user_id,chat_room_id,mList.get(position).getStore_id(), action);
					ExecutorUtils.execute(manageChatRoomUseCase);
					break;
				}
			}
			// Returning false lets SwipeMenuListView close the opened menu.
			return false;
		}
		
	}
	/**
	 * Converts dp to pixels using the screen density, dropping any fraction: 60dp gives 120px at
	 * density 2.0 and 90px at density 1.5.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
}
