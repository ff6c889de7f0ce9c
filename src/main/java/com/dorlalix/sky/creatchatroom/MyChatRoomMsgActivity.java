/*
 * Shows two swipeable lists for the signed-in user, join requests and system messages, and sends
 * the user's actions on them to the server. On create it loads all messages through
 * manageAuthMsgUseCase with action "list" and splits them into mList and system_List. The same use
 * case object is reused for "delete" and "readed", and the shared action field decides how
 * parseMsgata reads each finished response. Approving a request goes through manageChatRoomUseCase
 * (request id 1), whose result triggers a "readed" call. Results are passed to the UI through
 * handler messages.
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.chatroom.usecase.ManageAuthMsgUseCase;
import com.dorlalix.sky.chatroom.usecase.ManageChatRoomUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.ChatMsgDto;
import com.torretra.dorlalix.ui.chat.PullRefreshSwipeMenuListView;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyChatRoomMsgActivity extends Activity implements View.OnClickListener,UseCaseListener{
	/**
	 * Supplies both tab labels; their click handlers switch which of the two lists is visible.
	 */
	private ADTopBarView adTopBarView;
	private TextView message_tv;
	private PullRefreshSwipeMenuListView myroom_msg_lv, system_msg_lv;
	private RelativeLayout message_lin;
	private ManageAuthMsgUseCase manageAuthMsgUseCase;
	/**
	 * Request mode read back by parseMsgata when a manageAuthMsgUseCase call finishes, so it must
	 * still hold the mode of the request in flight.
	 */
	private String action = "list";
	private MsgAdapter msgAdapter;
	/**
	 * Request parameters shared by every call; each call sends whatever values the last action
	 * left here.
	 */
	private String admin_id = "", chat_room_id = "", user_id = "", am_id = "";
	private String msg_count = "";
	private SystemMsgAdapter systemMsgAdapter;
	/**
	 * Bound directly by MsgAdapter, so adding or removing rows here changes what the list shows
	 * once the adapter is notified.
	 */
	private List<ChatMsgDto> mList = new ArrayList<ChatMsgDto>();
	private List<ChatMsgDto> system_List = new ArrayList<ChatMsgDto>();
	private ManageChatRoomUseCase manageChatRoomUseCase = new ManageChatRoomUseCase();
    /**
     * Set by the swipe listeners so the DELETE handler knows which list pt indexes.
     */
    private Boolean isSystemMsg=false;
    /**
     * Row index captured at swipe time and removed on DELETE; it is read only after the server
     * confirms.
     */
    private int pt;
	/**
	 * Private message codes for the handler; 0 means "refresh lists", and -1 falls to default.
	 */
	private static final int READED=89;
	private static final int DELETE=88;
	/**
	 * Created when the activity is constructed, so these messages run on that thread. Use-case
	 * callbacks route list and adapter changes through here.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so every message, including -1 after a failure, closes the
			// progress dialog.
			DialogUtils.dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// Adapters are created lazily on the first refresh and keep references to mList
				// and system_List, so later refreshes only notify.
				if (msgAdapter == null) {
					msgAdapter = new MsgAdapter(MyChatRoomMsgActivity.this, mList);
					myroom_msg_lv.setAdapter(msgAdapter);
				}
				msgAdapter.notifyDataSetChanged();
				if (!TextUtils.isEmpty(msg_count)) {
					if (msg_count.equals("0")) {
					}
				}
				if (systemMsgAdapter == null) {
					systemMsgAdapter = new SystemMsgAdapter(MyChatRoomMsgActivity.this, system_List);
					system_msg_lv.setAdapter(systemMsgAdapter);
				}
				systemMsgAdapter.notifyDataSetChanged();
				break;
			case DELETE:
				ToastUtils.showToastOnUIThread("删除成功");
				if(!isSystemMsg){
					//如果为申请消息
				mList.remove(pt);
				msgAdapter.notifyDataSetChanged();
				}else{
					//如果为系统消息
					system_List.remove(pt);
					systemMsgAdapter.notifyDataSetChanged();
				}
				break;
			case READED:
				// Marks the handled request as read using the am_id, chat_room_id and user_id left
				// by the approve click.
				action="readed";
				manageAuthMsgUseCase.setParamentes(admin_id, "",chat_room_id, user_id,am_id,action);
				ExecutorUtils.execute(manageAuthMsgUseCase);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mychatroom_msg);
		initView();
		initUseCase();
	}

	/**
	 * Must run after initView, because the response's refresh message sets adapters on the list
	 * views found there.
	 */
	private void initUseCase() {
		DialogUtils.showProgressDialog(this);
		// The current user's id from preferences; parseMsgata compares rows against the same
		// stored value.
		admin_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		manageAuthMsgUseCase = new ManageAuthMsgUseCase();
		manageAuthMsgUseCase.addListener(this);
		// Request id 0 sends the response to parseMsgata in onFinishUseCase.
		manageAuthMsgUseCase.setRequestId(0);
		manageAuthMsgUseCase.setParamentes(admin_id, "",chat_room_id, user_id,am_id,action);
		ExecutorUtils.execute(manageAuthMsgUseCase);

	}

	private void initView(){
		adTopBarView=new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_near_linear.setVisibility(View.VISIBLE);
		adTopBarView.top_neabyTv.setText("申请信息");
		adTopBarView.top_neabyTv.setSelected(true);
		adTopBarView.top_nearbyShopTv.setText("系统消息");
		message_lin=(RelativeLayout)findViewById(R.id.message_lin);
		message_tv=(TextView)findViewById(R.id.message_tv);
		myroom_msg_lv=(PullRefreshSwipeMenuListView)findViewById(R.id.myroom_msg_lv);
		system_msg_lv=(PullRefreshSwipeMenuListView)findViewById(R.id.system_msg_lv);
		setListView();
		adTopBarView.top_neabyTv.setOnClickListener(this);
		adTopBarView.top_nearbyShopTv.setOnClickListener(this);
		myroom_msg_lv.setOnMenuItemClickListener(new MyRoomonMenuItemClickListener());
		system_msg_lv.setOnMenuItemClickListener(new SystemMsgItemClickListener());
	}
	private void setListView() {
		myroom_msg_lv.setPullRefreshEnable(false);
		myroom_msg_lv.setMenuCreator(creator);
		system_msg_lv.setPullRefreshEnable(false);
		system_msg_lv.setMenuCreator(creator);
	}
	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		// Sends -1 only to dismiss the progress dialog through the handler's common first step.
		handler.sendEmptyMessage(-1);
		ToastUtils.showToastOnUIThread(R.string.network_error);
	}

	@Override
	public void onFinishUseCase(int requestId) {
		switch (requestId) {
		case 0:
			parseMsgata();
			break;
		case 1:
			parseApplyData();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends READED whenever a response object exists, before the status is checked, so the request
	 * is marked read even when adding fails. A 200 status shows the success toast, and 303 appends
	 * the server's msg text. Any other status shows the third toast.
	 */
	private void parseApplyData() {
		JsonObjectWrapper jsonObjectWrapper = manageChatRoomUseCase.getData();
		if (jsonObjectWrapper != null) {
				handler.sendEmptyMessage(READED);
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					ToastUtils.showToastOnUIThread("添加成功");
				} else if (jsonObjectWrapper.getString("status").equals("303")) {
					ToastUtils.showToastOnUIThread("对方"+jsonObjectWrapper.getString("msg"));
				} else {
					ToastUtils.showToastOnUIThread("聊天室人数 已满，无法邀请加入");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastOnUIThread(R.string.network_error);
			}
		}
	}


	/**
	 * Reads the shared manageAuthMsgUseCase result. Only a 200 status is handled, and action
	 * chooses the branch: "list" parses rows, "delete" confirms removal, "readed" needs nothing
	 * further. Any other status sends -1.
	 */
	private void parseMsgata() {
		List<ChatMsgDto> list_apply = new ArrayList<ChatMsgDto>();
		List<ChatMsgDto> list_system = new ArrayList<ChatMsgDto>();
		JsonObjectWrapper jsonObjectWrapper = manageAuthMsgUseCase.getData();
		try {
			if (jsonObjectWrapper != null
					&& jsonObjectWrapper.getString("status").equals("200")) {
				if (action.equals("list")) {
					JsonObjectWrapper jWrapper = jsonObjectWrapper.getJSONObject("data");
					// Kept in msg_count.
					msg_count = jWrapper.getString("total");
					String ret=jWrapper.getString("msg");
					if (!TextUtils.isEmpty(ret)) {
						// "msg" is a JSON array string parsed with fastjson. Each element is
						// re-serialized and bound to ChatMsgDto.
						JSONArray array = JSONArray.parseArray(ret);
						for (int i = 0; i < array.size(); i++) {
							ChatMsgDto chatMsgDto = JSONObject.parseObject(array.get(i).toString(),ChatMsgDto.class);
							// Example: t_class "0" with admin_id equal to the user goes to the
							// request list. t_class "1" with another admin_id goes to the system
							// list. t_class "0" with another admin_id matches neither test and is
							// dropped.
							if (chatMsgDto.getT_class().equals("0") && chatMsgDto.getAdmin_id().equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID))) {
								list_apply.add(chatMsgDto);
							} else if (chatMsgDto.getT_class().equals("1") && !chatMsgDto.getAdmin_id().equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID) )) {
								list_system.add(chatMsgDto);
							}
						}
						// The rows are appended without clearing first, so loading again would
						// duplicate rows. A refresh message is sent even when "msg" is empty.
						mList.addAll(list_apply);
						system_List.addAll(list_system);
					}
					handler.sendEmptyMessage(0);
				}
				if(action.equals("delete")){
					handler.sendEmptyMessage(DELETE);
				}
				if(action.equals("readed")){
				}
			} else {
				handler.sendEmptyMessage(-1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToastOnUIThread(R.string.network_error);
		}
	}

	//响应滑动
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// Both lists share this creator, so each row gets two items: index 0 is the first item
			// and index 1 the second. The menu listeners act only on index 1.
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			deleteItem.setBackground(R.drawable.chat_zhidin);
			int ww=60;
			// 60 dp converted for the screen, e.g. 120 px at density 2.0.
			deleteItem.setWidth(dp2px(ww));
			deleteItem.setTitle("忽略");
			deleteItem.setTitleColor(Color.WHITE);
			deleteItem.setTitleSize(16);
			menu.addMenuItem(deleteItem);
			SwipeMenuItem openItem = new SwipeMenuItem( getApplicationContext());
			openItem.setBackground(R.drawable.chat_shangchu);
			openItem.setWidth(dp2px(ww));
			openItem.setTitle("删除");
			openItem.setTitleSize(16);
			openItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(openItem);
		};
	};

	@Override
	public void onCanceledUseCase() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.top_neabyTv:
			adTopBarView.top_neabyTv.setSelected(true);
			adTopBarView.top_nearbyShopTv.setSelected(false);
			myroom_msg_lv.setVisibility(View.VISIBLE);
			system_msg_lv.setVisibility(View.GONE);
			// Checks the list at click time, so before the first load finishes the empty-data
			// toast always shows.
			if(mList.size()==0){
				ToastUtils.showToast(R.string.nomore_data);
				}
			break;
		case R.id.top_nearbyShopTv:
			adTopBarView.top_neabyTv.setSelected(false);
			adTopBarView.top_nearbyShopTv.setSelected(true);
			myroom_msg_lv.setVisibility(View.GONE);
			system_msg_lv.setVisibility(View.VISIBLE);
			if(system_List.size()==0){
				ToastUtils.showToast(R.string.nomore_data);
			}
			break;
		}
	}
	/**
	 * dp to px
	 */
	private int dp2px(int dp) {
		// applyDimension multiplies dp by the display density, and the cast truncates: at density
		// 1.5, 60 dp gives 90.0, which becomes 90.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * Renders join requests with approve and reject buttons. Button clicks write the row's ids
	 * into the activity's shared request fields.
	 */
	class MsgAdapter extends BaseAdapter {
		private Context context;
		private List<ChatMsgDto> list;
		private LayoutInflater inflater;

		public MsgAdapter(Context context, List<ChatMsgDto> list) {
			super();
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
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
			// Every row reports id 0; rows are addressed only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.chatroom_msg_item, null);
				holder.msg_logo = (ImageView) convertView
						.findViewById(R.id.msg_logo);
				holder.msg_name = (TextView) convertView
						.findViewById(R.id.msg_name);
				holder.msg_content = (TextView) convertView
						.findViewById(R.id.msg_content);
				holder.agree_btn = (Button) convertView
						.findViewById(R.id.agree_btn);
				holder.reject_btn = (Button) convertView
						.findViewById(R.id.reject_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ChatMsgDto chatMsgDto = list.get(position);
			ImageLoader.getInstance().displayImage(chatMsgDto.getStore_logo(), holder.msg_logo, ImageOptionsUtils.option);
			holder.msg_name.setText(chatMsgDto.getStore_name());
			holder.msg_content.setText("申请加入聊天室【" + chatMsgDto.getName()
					+ "】\n申请消息：" + chatMsgDto.getMsg());
			// Visibility is reset on every bind because recycled views may carry buttons hidden by
			// an earlier click. Buttons appear only for status "0".
			if (chatMsgDto.getStatus().equals("0")) {
				holder.agree_btn.setVisibility(View.VISIBLE);
				holder.reject_btn.setVisibility(View.VISIBLE);
			} else {
				holder.agree_btn.setVisibility(View.GONE);
				holder.reject_btn.setVisibility(View.GONE);
			}
			// A final copy so the click listeners hide the buttons of the view they were bound
			// with.
			final ViewHolder savedHolder = holder;
			holder.reject_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					savedHolder.reject_btn.setVisibility(View.GONE);
					savedHolder.agree_btn.setVisibility(View.GONE);
					action = "readed";
					user_id = chatMsgDto.getAdmin_id();
					am_id=chatMsgDto.getAm_id();
					chat_room_id=chatMsgDto.getChat_room_id();
					// Overwrites the stored user id with the applicant's, so every later request
					// from this activity, including deletes, sends this value.
					admin_id = user_id;
					manageAuthMsgUseCase.setParamentes(admin_id, "",
							chat_room_id, user_id,am_id,action);
					ExecutorUtils.execute(manageAuthMsgUseCase);
				}
			});
			holder.agree_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					savedHolder.reject_btn.setVisibility(View.GONE);
					savedHolder.agree_btn.setVisibility(View.GONE);
					action = "add";
					user_id = chatMsgDto.getAdmin_id();
					am_id=chatMsgDto.getAm_id();
					chat_room_id=chatMsgDto.getChat_room_id();
					// Request id 1 routes the result to parseApplyData, whose READED message then
					// reports the request to manageAuthMsgUseCase.
					manageChatRoomUseCase.addListener(MyChatRoomMsgActivity.this);
					manageChatRoomUseCase.setRequestId(1);
					manageChatRoomUseCase.setParamentes(user_id,chat_room_id,chatMsgDto.getUser_id(),action);
					ExecutorUtils.execute(manageChatRoomUseCase);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView msg_logo;
			TextView msg_name, msg_content;
			Button agree_btn, reject_btn;
		}
	}

	// 申请消息滑动事件
	class MyRoomonMenuItemClickListener implements
			SwipeMenuListView.OnMenuItemClickListener {
		/**
		 * The check only stops rows that are null; a position outside mList would throw from get
		 * instead. Returning false follows the swipe library's convention for whether the menu
		 * should close.
		 */
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu,
									   int index) {
			if(msgAdapter.getItem(position)==null ){
				ToastUtils.showToast("数据错误");
				return false;
				}
			switch (index) {
			case 0:
				break;
			case 1:
				isSystemMsg=false;
				pt = position;
					action = "delete";
					// The row's am_id identifies what to delete; the other parameters are whatever
					// the last action left.
					am_id=mList.get(pt).getAm_id();
					manageAuthMsgUseCase.setParamentes(admin_id, "",chat_room_id, user_id,am_id,action);
					ExecutorUtils.execute(manageAuthMsgUseCase);
				break;
			}
			return false;
		}
	}

	/**
	 * Renders system messages in the same item layout as requests, without buttons.
	 */
	class SystemMsgAdapter extends BaseAdapter {
		private Context context;
		private List<ChatMsgDto> list;
		private LayoutInflater inflater;

		public SystemMsgAdapter(Context context, List<ChatMsgDto> list) {
			super();
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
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
				convertView = inflater
						.inflate(R.layout.chatroom_msg_item, null);
				holder.msg_logo = (ImageView) convertView
						.findViewById(R.id.msg_logo);
				holder.msg_name = (TextView) convertView
						.findViewById(R.id.msg_name);
				holder.msg_content = (TextView) convertView
						.findViewById(R.id.msg_content);
				holder.agree_btn = (Button) convertView
						.findViewById(R.id.agree_btn);
				holder.reject_btn = (Button) convertView
						.findViewById(R.id.reject_btn);
				// Buttons are hidden once at inflation; no bind makes them visible again, so
				// recycled views stay without them.
				holder.agree_btn.setVisibility(View.GONE);
				holder.reject_btn.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ChatMsgDto chatMsgDto = list.get(position);
			ImageLoader.getInstance().displayImage(chatMsgDto.getStore_logo(),
					holder.msg_logo, ImageOptionsUtils.option);
			holder.msg_name.setText(chatMsgDto.getStore_name());
			// Shows the raw message text, unlike MsgAdapter, which builds a request description.
			holder.msg_content.setText(chatMsgDto.getMsg());
			return convertView;
		}

		class ViewHolder {
			ImageView msg_logo;
			TextView msg_name, msg_content;
			Button agree_btn, reject_btn;
		}
	}

	// 系统消息滑动事件
	class SystemMsgItemClickListener implements
			SwipeMenuListView.OnMenuItemClickListener {
		/**
		 * Same delete flow as the request list, but it flags isSystemMsg so DELETE removes the row
		 * from system_List.
		 */
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu,
									   int index) {
			if(systemMsgAdapter.getItem(position)==null ){
				ToastUtils.showToast("数据错误");
				return false;
			}
			switch (index) {
			case 0:
				break;
			case 1:
				isSystemMsg=true;
				pt = position;
					action = "delete";
					am_id=system_List.get(pt).getAm_id();
					manageAuthMsgUseCase.setParamentes(admin_id, "",chat_room_id, user_id,am_id,action);
					ExecutorUtils.execute(manageAuthMsgUseCase);
					break;
			}
			return false;
		}
	}

}
