/*
 * Shows the members of one chat room in a swipe-menu list and lets the user kick or block a member
 * from it. The room id comes from the launching intent, and the member list is loaded by
 * GetRoomMemberUseCase with request id 0. The result is parsed into mList and shown by
 * RoomMemberAdapter through the handler. Swiping a row reveals two menu items that run
 * ManageChatRoomUseCase with request id 1. While that request is pending, the managing flag makes
 * further menu clicks do nothing, and a "200" status removes the acted-on row.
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
import android.os.Handler;
import android.os.Message;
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
import com.dorlalix.sky.chatroom.usecase.GetRoomMemberUseCase;
import com.dorlalix.sky.chatroom.usecase.ManageChatRoomUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.ChatMemberDto;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as listener for both use cases, telling their callbacks apart by requestId.
 */
public class ChatRoomMemberActivity extends Activity implements View.OnClickListener,
		UseCaseListener {
	private Context context = this;
	private GetRoomMemberUseCase getRoomMemberUseCase = new GetRoomMemberUseCase();
	/**
	 * The adapter is given this same list object, so parsed members and removed rows reach the
	 * screen once the adapter is set or notified.
	 */
	private List<ChatMemberDto> mList = new ArrayList<ChatMemberDto>();
	private String chat_room_id;
	private SwipeMenuListView room_mb_lv;
	private RoomMemberAdapter roomMemberAdapter;
	private ManageChatRoomUseCase manageChatRoomUseCase = new ManageChatRoomUseCase();
	private String member_id;
	private String user_id;
	private String action;
	private int pos;
	/**
	 * It is set on a menu click and cleared in onFinishUseCase or onFailedUseCase; volatile so the
	 * click handler reads the cleared value.
	 */
	private volatile boolean managing;
	private ADTopBarView adTopBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom_member);
		initView();
		// initView must run first, because the handler sets the adapter on room_mb_lv, which
		// initView assigns, once the load started here returns.
		initUseCase();
	}

	private void initUseCase() {
		chat_room_id = getIntent().getStringExtra("chat_room_id");
		user_id = SharedPreferencesUtils
				.loadPreference(Constants.USER_ID);
		DialogUtils.showProgressDialog(this);
		getRoomMemberUseCase.addListener(this);
		getRoomMemberUseCase.setRequestId(0);
		getRoomMemberUseCase.setParamentes(chat_room_id);
		// The outcome arrives through onFinishUseCase or onFailedUseCase with requestId 0.
		ExecutorUtils.execute(getRoomMemberUseCase);

		manageChatRoomUseCase.addListener(this);
		// Only the listener and request id are set here; parameters are filled in and the use case
		// is run on each menu click.
		manageChatRoomUseCase.setRequestId(1);

	}

	private void initView() {
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("成员列表");
		room_mb_lv = (SwipeMenuListView) findViewById(R.id.room_mb_lv);
		setListView();
	}

	/**
	 * The order of addMenuItem calls sets the menu index: the kick item is index 0 and the block
	 * item is index 1, matching the switch in MyMenuItemClickListener.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "kick" item
			// set item background
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			deleteItem.setBackground(R.drawable.chat_zhidin);
			// set item width
			deleteItem.setWidth(dp2px(60));
			// set item title
			deleteItem.setTitle("踢人");
			// set item title color
			deleteItem.setTitleColor(Color.WHITE);
			// set item title fontsize
			deleteItem.setTitleSize(16);
			// add to menu
			menu.addMenuItem(deleteItem);
			// create "block" item

			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			openItem.setBackground(R.drawable.chat_delete);
			openItem.setWidth(dp2px(60));
			openItem.setTitle("拉黑");
			openItem.setTitleSize(16);
			openItem.setTitleColor(Color.WHITE);

			menu.addMenuItem(openItem);

		}
	};

	private void setListView() {
		// set creator
		room_mb_lv.setMenuCreator(creator);

		// Tapping a row does nothing; only the swipe menu items act.
		room_mb_lv.setOnItemClickListener(null);

		room_mb_lv.setOnMenuItemClickListener(new MyMenuItemClickListener());

	}

	private class MyMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// A null entry at the clicked position gives an error toast instead of an action.
			if (roomMemberAdapter.getItem(position) == null) {
				ToastUtils.showToast("数据错误");
			} else if (!managing) {
				switch (index) {
				case 0:
					// kick
					action = "kick";
					pos = position;
					member_id = mList.get(position).getStore_id();
					// The member's store id is compared with the logged-in user id, so acting on
					// your own row only shows a toast.
					if (!user_id.equals(member_id)) {
						managing = true;
						// Parameter order is user, room, member, then the action string "kick" or
						// "add_black".
						manageChatRoomUseCase.setParamentes(user_id,
								chat_room_id, member_id, action);
						ExecutorUtils.execute(manageChatRoomUseCase);
					} else {
						ToastUtils.showToast("无法对自己进行此操作");
					}
					break;
				case 1:
					// block
					action = "add_black";
					pos = position;
					member_id = mList.get(position).getStore_id();
					if (!user_id.equals(member_id)) {
						managing = true;
						manageChatRoomUseCase.setParamentes(user_id,
								chat_room_id, member_id, action);
						ExecutorUtils.execute(manageChatRoomUseCase);

					} else {
						ToastUtils.showToast("无法对自己进行此操作");
					}
					break;
				}
				
			}
			return false;

		}
	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates, so 60 dp at density
	 * 1.5 gives 90 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		// A failed load still sends message 0, so the progress dialog closes and the adapter is
		// set over mList as it stands.
		if (requestId == 0) {
			handler.sendEmptyMessage(0);
		} else if (requestId == 1) {
			// A failed manage request only clears the flag, with no toast, so the user can try
			// again.
			managing = false;
		}
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// The work is posted to the UI thread because both branches show toasts and change the
		// list or its adapter.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestId) {
				case 0:
					parseMemberData();
					break;
				case 1:
					// The flag is cleared before parsing, so another kick or block can start
					// whatever the result.
					managing = false;
					parseKickOrAddBlackData();
					break;
				}

			}
		});

	}

	/**
	 * This removes the row at pos, the position of the menu click this result belongs to, since no
	 * other kick or block starts until it returns. The adapter holds mList itself, so removing from
	 * mList and notifying updates the list.
	 */
	private void parseKickOrAddBlackData() {
		JsonObjectWrapper jsonObjectWrapper = manageChatRoomUseCase.getData();
		if (jsonObjectWrapper != null) {
			try {
				// Any status other than "200" keeps the row and shows a failure toast.
				if (jsonObjectWrapper.getString("status").equals("200")) {
					ToastUtils.showToast("操作成功");
					mList.remove(pos);
					roomMemberAdapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast("操作失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		} else {
			ToastUtils.showToast(R.string.data_prase_error);
		}
	}

	private void parseMemberData() {
		// If the wrapper is null, the status is not "200" or parsing throws, this stays empty but
		// message 0 is still sent, so the dialog closes.
		List<ChatMemberDto> chatMemberlist = new ArrayList<ChatMemberDto>();
		JsonObjectWrapper jsonObjectWrapper = getRoomMemberUseCase.getData();
		if (jsonObjectWrapper != null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					// "data" holds a JSON array string; each element is parsed by fastjson into
					// one ChatMemberDto, so an array of three objects yields three rows.
					String ret = jsonObjectWrapper.getString("data");
					JSONArray array = JSONArray.parseArray(ret);
					ChatMemberDto chatMemberDto = null;
					for (int i = 0; i < array.size(); i++) {
						chatMemberDto = JSONObject.parseObject(array.get(i)
								.toString(), ChatMemberDto.class);
						chatMemberlist.add(chatMemberDto);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.network_error);
			}

		}
		// The load runs only from onCreate, so this appends to an empty list.
		mList.addAll(chatMemberlist);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onCanceledUseCase() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * It reads the list it was given directly, with no copy, so changes to mList show after
	 * notifyDataSetChanged.
	 */
	class RoomMemberAdapter extends BaseAdapter {
		class ViewHolder {
			ImageView member_logo;
			TextView member_name;
		}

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
			// Recycled rows reuse the ViewHolder stored in the tag instead of looking the views up
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.room_member_item, null);
				holder.member_logo = (ImageView) convertView
						.findViewById(R.id.member_logo);
				holder.member_name = (TextView) convertView
						.findViewById(R.id.member_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChatMemberDto chatMemberDto = list.get(position);
			// The avatar is loaded from the member's store_logo with the round image options.
			ImageLoader.getInstance().displayImage(
					chatMemberDto.getStore_logo(), holder.member_logo,
					ImageOptionsUtils.round_options);
			holder.member_name.setText(chatMemberDto.getStore_name());

			return convertView;
		}

	}

	/**
	 * The Handler is created with the activity on the UI thread, so handleMessage runs there even
	 * when message 0 is sent from another thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DialogUtils.dismissProgressDialog();
				// A new adapter over mList is built each time message 0 arrives, and it replaces
				// any earlier adapter.
				roomMemberAdapter = new RoomMemberAdapter(context, mList);
				room_mb_lv.setAdapter(roomMemberAdapter);
				break;
			default:
				break;
			}
		}
	};

}
