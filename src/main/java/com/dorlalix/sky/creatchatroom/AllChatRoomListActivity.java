/*
 * Shows two paged, pull-to-refresh lists of chat rooms, all rooms and the rooms the user is in,
 * switched by two top bar tabs, and lets the user open, join or apply to a room. One
 * GetRoomsListUseCase serves both tabs. getRoomList gives it request id 0 or 3 from classs, and
 * onFinishUseCase routes the result by that id to parseRoomListDada or parseMyRoomListDada. Those
 * fill roomsListData or myRoomistData and post a message to handler, which binds the adapter.
 * Tapping a room in the all list opens RoomChatActivity, shows an apply popup that runs
 * ManageAuthMsgUseCase (id 4), or runs JoinRoomUseCase (id 2), whose result posts JOIN_MSG. The
 * fields classs, offset, limit and the last tapped room are shared by all these callbacks, so each
 * request uses whatever they hold when it starts.
 */
package com.dorlalix.sky.creatchatroom;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.chatroom.usecase.GetRoomsListUseCase;
import com.dorlalix.sky.chatroom.usecase.JoinRoomUseCase;
import com.dorlalix.sky.chatroom.usecase.ManageAuthMsgUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.RoomsListData;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;

/**
 * 聊天室列表
 *
 */
public class AllChatRoomListActivity extends Activity implements View.OnClickListener, UseCaseListener {

	private ADTopBarView adTopBarView;
	private ImageView add_tv;
	private MSListView roomlist_Lv,myroomlist_lv;
	/**
	 * classs is the current tab, "all" or "mine". getRoomList maps it to request id 0 or 3 and
	 * sends it as a parameter, and the parsers pick their refresh message by it. order is sent
	 * with every list request and is not changed in this class.
	 */
	private String classs="all",order = "location";
	/**
	 * Handler message codes for binding the all list, binding the mine list and finishing a join
	 * attempt. handler also takes code 3 to start a fetch.
	 */
	private final static int REFRESHDDATA=88;
	private final static int REFRESHDMYDATA=44;
	private final static int JOIN_MSG=55;
	/**
	 * roomsListData backs the all tab and myRoomistData backs the mine tab. Both are created in
	 * initView before any fetch starts.
	 */
	private RoomsListData roomsListData,myRoomistData;
	private GetRoomsListUseCase getRoomsListUseCase;
	private RoomListAdapter roomListAdapter=null;
	private MyRoomListAdapter myRoomListAdapter=null;
	/**
	 * The room last tapped in either list. JOIN_MSG uses these to open the chat, and the apply
	 * popup sends chat_room_id.
	 */
	private String chat_room_id,chat_room_name,owner_id;
	private JoinRoomUseCase joinRoomUseCase;
	private PopupWindow popWindow;
	private TextView myChatRoom,creatChatRoom,myChatRoom_msg;
	private TextView enter_apply,enter_cancel;
	/**
	 * Set when a room in the all list is tapped, or when the screen is left through the add menu's
	 * first two items. onResume then reloads the current tab from the first page.
	 */
	private Boolean isFirstIn=false;
	/**
	 * Status string of the last join response. parseJoinChatRoomData writes it before posting
	 * JOIN_MSG.
	 */
	private String states="";
	private ManageAuthMsgUseCase manageAuthMsgUseCase;
	private EditText input_msg;
	/**
	 * offset and limit are shared by both tabs. Opening the mine tab or a refresh resets offset to
	 * 0. Returning to the all tab, whose pages stay shown, sets it so that load more goes on after
	 * them.
	 */
	private int offset = 0, limit = 10;
	/**
	 * Load-more flags for the all tab and the mine tab. Each is set by its list's onLoadMore and
	 * cleared by its parser once the page arrives, so that page is appended instead of replacing
	 * the list.
	 */
	private Boolean isLoadMore = false,isLoadMore1=false;
	private MyApplication app;
	/**
	 * Device position read in getMyLocation. A value stays 0 when its stored string is empty, and
	 * the adapters treat both being 0 as no known position.
	 */
	private double myLat, myLng;

	/**
	 * Created with the activity on the main thread, so its messages run there. The parsers post to
	 * it instead of touching the lists themselves.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESHDDATA:
					if(roomListAdapter==null){
						roomListAdapter=new RoomListAdapter(AllChatRoomListActivity.this);
					}
					// setAdapter runs on every refresh, not only when the adapter is first made.
					// The progress dialog opened by getRoomList is closed here.
					roomlist_Lv.setAdapter(roomListAdapter);
					DialogUtils.dismissProgressDialog();
					roomListAdapter.notifyDataSetChanged();
					break;
				case REFRESHDMYDATA:
						if(myRoomListAdapter==null) {
							myRoomListAdapter = new MyRoomListAdapter(AllChatRoomListActivity.this);
						}
						myroomlist_lv.setAdapter(myRoomListAdapter);
						myRoomListAdapter.notifyDataSetChanged();
						DialogUtils.dismissProgressDialog();
					break;
				case JOIN_MSG:
					// Status 500, 400 and 300 mean the join was refused. The server message has
					// already been shown as a toast, and the chat screen is not opened. Any other
					// status opens it, including the initial empty string. The entering dialog is
					// closed either way.
					if(!states.equals("500")&&!states.equals("400")&&!states.equals("300")){
						Intent intent = new Intent();
						intent.putExtra("chat_room_id", chat_room_id);
						intent.putExtra("chat_room_name", chat_room_name);
						intent.putExtra("owner_id", owner_id);
						intent.setClass(AllChatRoomListActivity.this, RoomChatActivity.class);
						startActivity(intent);
					}
					DialogUtils.dismissProgressDialog();
					break;
				// Starts a fresh fetch for whichever tab classs names.
				case 3:

					getRoomList();

					break;

				default:
					break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom_list);
		initView();
		initData();
        initUsecase();
        getMyLocation();
	}

	/**
	 * Parses the stored strings with Double.valueOf, which throws NumberFormatException for
	 * non-numeric text. Example: "31.2" sets myLat to 31.2, while "" leaves it at 0.
	 */
	private void getMyLocation() {
		SharedPreferences sp = MyApplication.get().locationPreferences;
		String lat = sp.getString("latitude","");
		String lon = sp.getString("longitude","");
		if (!StringUtil.isStrEmpty(lat)){
			myLat = Double.valueOf(lat);
		}
		if (!StringUtil.isStrEmpty(lon)){
			myLng = Double.valueOf(lon);
		}
	}

	/**
	 * Join requests report with request id 2, which onFinishUseCase routes to
	 * parseJoinChatRoomData.
	 */
	private void initUsecase() {	
		joinRoomUseCase=new JoinRoomUseCase();
		joinRoomUseCase.setRequestId(2);
		joinRoomUseCase.addListener(this);
	}

	/**
	 * The starting intent must carry a classs extra, because its value is compared without a null
	 * check. Only "all" sets the title and shows the add button. The all tab starts selected,
	 * which matches the initial classs.
	 */
	private void initView() {
        app = (MyApplication) getApplication();
		roomsListData=new RoomsListData();
		myRoomistData=new RoomsListData();
		adTopBarView=new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_near_linear.setVisibility(View.VISIBLE);
		adTopBarView.top_neabyTv.setText("全部聊天室");
		adTopBarView.top_neabyTv.setSelected(true);
		adTopBarView.top_nearbyShopTv.setText("所在聊天室");
		add_tv=(ImageView) findViewById(R.id.add_tv);
		if(getIntent().getStringExtra("classs").equals("all")){
			adTopBarView.top_title.setText("聊天室列表");
			add_tv.setVisibility(View.VISIBLE);
		}
		roomlist_Lv=(MSListView) findViewById(R.id.roomlist_Lv);
		myroomlist_lv =(MSListView) findViewById(R.id.myroomlist_lv);
		add_tv.setOnClickListener(this);
		roomlist_Lv.setOnItemClickListener(new ChatRoomOnItemClickListener());
		myroomlist_lv.setOnItemClickListener(new myChatRoomListItemClickListener());
		setListView();
		setMyListView();
		adTopBarView.top_neabyTv.setOnClickListener(this);
		adTopBarView.top_nearbyShopTv.setOnClickListener(this);
	}

	/**
	 * Starts the first all-tab fetch at offset 0 right away. The apply use case reports with id 4.
	 */
	private void initData() {
		getRoomsListUseCase=new GetRoomsListUseCase();
		getRoomsListUseCase.setRequestId(0);
		getRoomsListUseCase.addListener(this);
		getRoomList();
		
		manageAuthMsgUseCase = new ManageAuthMsgUseCase();
		manageAuthMsgUseCase.setRequestId(4);
		manageAuthMsgUseCase.addListener(this);

	}

	/**
	 * Decides how a tap on an all-list room proceeds, from the tapped room's fields and the saved
	 * user id.
	 */
	private class ChatRoomOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Marks the list for a reload on return, whichever branch below runs.
			isFirstIn=true;
			Boolean isHasjoin=false;
			DialogUtils.showDialogEnter(AllChatRoomListActivity.this, "正在进入聊天室...");
				// The list position is one ahead of the data index, so row 1 reads rooms index 0.
				chat_room_id=roomsListData.getRooms_Lists().get(position-1).getChat_room_id();
				chat_room_name=roomsListData.getRooms_Lists().get(position-1).getName();
                owner_id=roomsListData.getRooms_Lists().get(position-1).getOwner_id();
                String users_group = roomsListData.getRooms_Lists().get(position-1).getUsers_group();
                // users_group 以 "|" 分隔成员，去掉最后一个 "|" 之后的部分再查找当前用户
                if(users_group.contains("|")){
                    // Example: "12|34|" loses its last "|" and becomes "12|34", which splits into
                    // 12 and 34. "12|" becomes "12" and is compared whole. A group with no "|" at
                    // all leaves isHasjoin false.
                    int index = users_group.lastIndexOf("|");
                    users_group = users_group.substring(0, index);
                    if(users_group.contains("|")) {
                        String[] user = users_group.replace("|", ",").split(",");
                        for (int i = 0; i < user.length; i++) {
                            if (user[i].equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID))){
                                isHasjoin = true;
                            }
                        }
                    }else{
                        if(users_group.equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID))){
                            isHasjoin=true;
                        }
                    }
                }
                // The owner opens the chat at once and skips the open, full and join checks.
                if(roomsListData.getRooms_Lists().get(position-1).getOwner_id().equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID))){
                    Intent intent = new Intent();
                    intent.putExtra("chat_room_id", chat_room_id);
                    intent.putExtra("chat_room_name", chat_room_name);
                    intent.putExtra("owner_id", owner_id);
                    intent.setClass(AllChatRoomListActivity.this, RoomChatActivity.class);
                    startActivity(intent);
                    DialogUtils.dismissProgressDialog();
                }else if(roomsListData.getRooms_Lists().get(position-1).getIs_open().equals("0")&&!isHasjoin){
					DialogUtils.dismissProgressDialog();
					showEnterPop(view);
                }else{
                // Counts are compared as text, so a room is full when its people_num string equals
                // max_num. Members still pass to the join request.
                if (roomsListData.getRooms_Lists().get(position-1).getPeople_num().equals(roomsListData.getRooms_Lists().get(position-1).getMax_num())&&!isHasjoin){
                    ToastUtils.showToastOnUIThread(R.string.full_people);
                    DialogUtils.dismissProgressDialog();
                }else{
                    // Otherwise the server is asked to join. JOIN_MSG closes the entering dialog
                    // once the response is parsed.
                    joinRoomUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID), roomsListData.getRooms_Lists().get(position-1).getChat_room_id());
                    ExecutorUtils.execute(joinRoomUseCase);
			}
		}
		}
		
	}
	
	/**
	 * Rooms in the mine list open their chat directly, with no owner, open or capacity checks, and
	 * do not set isFirstIn.
	 */
	class myChatRoomListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
				// Uses the same one-row offset as the all list.
				chat_room_id=myRoomistData.getRooms_Lists().get(position-1).getChat_room_id();
				chat_room_name=myRoomistData.getRooms_Lists().get(position-1).getName();
				owner_id=myRoomistData.getRooms_Lists().get(position-1).getOwner_id();
				Intent intent = new Intent();
				intent.putExtra("chat_room_id", chat_room_id);
				intent.putExtra("chat_room_name", chat_room_name);
				intent.putExtra("owner_id", owner_id);
				intent.setClass(AllChatRoomListActivity.this, RoomChatActivity.class);
				startActivity(intent);
		}

	}



	/**
	 * 所在聊天室列表Adapter
	 */
	private class MyRoomListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		
		private MyRoomListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// getCount and getItem read myRoomistData at call time, so replacing its list in the
			// parser and then notifying is enough to show new rows.
			return myRoomistData == null ? 0:myRoomistData.getRooms_Lists().size();
		}

		@Override
		public Object getItem(int position) {
			return myRoomistData.getRooms_Lists().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;		
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are recycled. A row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=inflater.inflate(R.layout.roomlist_item, null);				
				holder.chatroom_logo=(ImageView) convertView.findViewById(R.id.chatroom_logo);
				holder.chatroom_name=(TextView) convertView.findViewById(R.id.chatroom_name);
				holder.chatroom_tag=(TextView) convertView.findViewById(R.id.chatroom_tag);
				holder.oL_num=(TextView) convertView.findViewById(R.id.oL_num);
				holder.room_desc=(TextView) convertView.findViewById(R.id.room_desc);
				holder.all_num=(TextView) convertView.findViewById(R.id.all_num);
				holder.isOpen_tv=(TextView) convertView.findViewById(R.id.isOpen_tv);
				holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);			
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			// Every shown field is set on each call, including hiding the closed marker, because a
			// recycled row may hold another room's values.
			if(myRoomistData.getRooms_Lists().get(position).getIs_open().equals("0")){
				holder.isOpen_tv.setVisibility(View.VISIBLE);
			}else{
				holder.isOpen_tv.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(myRoomistData.getRooms_Lists().get(position).getStore_logo(), holder.chatroom_logo,ImageOptionsUtils.options);
			holder.chatroom_name.setText(myRoomistData.getRooms_Lists().get(position).getName());
			holder.chatroom_tag.setText(myRoomistData.getRooms_Lists().get(position).getTags());
			holder.oL_num.setText(myRoomistData.getRooms_Lists().get(position).getPeople_num());
			holder.room_desc.setText(myRoomistData.getRooms_Lists().get(position).getDescription());
			holder.all_num.setText(myRoomistData.getRooms_Lists().get(position).getMax_num());
			String distace;
			// Distance is shown only when the room has both coordinates and the device position is
			// not both 0; otherwise the text is 未知. getLocationInterval takes each point's
			// longitude before its latitude.
			if (!TextUtils.isEmpty(myRoomistData.getRooms_Lists().get(position).getLatitude())&&!TextUtils.isEmpty(myRoomistData.getRooms_Lists().get(position).getLongitude())&&(myLat!=0||myLng!=0)){
				double lat = Double.valueOf(myRoomistData.getRooms_Lists().get(position).getLatitude());
				double lon = Double.valueOf(myRoomistData.getRooms_Lists().get(position).getLongitude());
				distace = IntervalUtil.getLocationInterval(lon,lat,myLng,myLat);
			}else {
				distace = "未知";
			}
			holder.tv_distance.setText(distace);
			return convertView;
		}			
		private class ViewHolder {
			  TextView oL_num,chatroom_name,chatroom_tag,room_desc,all_num,isOpen_tv,tv_distance;
			  ImageView chatroom_logo;
		}
	}
	/**
	 * 全部聊天室列表Adapter
	 */
	private class RoomListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		
		private RoomListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads roomsListData at call time, like the mine adapter.
			return roomsListData == null ? 0:roomsListData.getRooms_Lists().size();
		}

		@Override
		public Object getItem(int position) {
			return roomsListData.getRooms_Lists().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;		
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=inflater.inflate(R.layout.roomlist_item, null);				
				holder.chatroom_logo=(ImageView) convertView.findViewById(R.id.chatroom_logo);
				holder.chatroom_name=(TextView) convertView.findViewById(R.id.chatroom_name);
				holder.chatroom_tag=(TextView) convertView.findViewById(R.id.chatroom_tag);
				holder.oL_num=(TextView) convertView.findViewById(R.id.oL_num);
				holder.room_desc=(TextView) convertView.findViewById(R.id.room_desc);
				holder.all_num=(TextView) convertView.findViewById(R.id.all_num);
				holder.icon_hasjoin = (TextView) convertView.findViewById(R.id.icon_hasjoin);
				holder.isOpen_tv=(TextView) convertView.findViewById(R.id.isOpen_tv);
				holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);			
			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			// Rows here also carry the joined badge, which is set below.
			if(roomsListData.getRooms_Lists().get(position).getIs_open().equals("0")){
				holder.isOpen_tv.setVisibility(View.VISIBLE);
			}else{
				holder.isOpen_tv.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(roomsListData.getRooms_Lists().get(position).getStore_logo(), holder.chatroom_logo,ImageOptionsUtils.options);
			holder.chatroom_name.setText(roomsListData.getRooms_Lists().get(position).getName());
			holder.chatroom_tag.setText(roomsListData.getRooms_Lists().get(position).getTags());
			holder.oL_num.setText(roomsListData.getRooms_Lists().get(position).getPeople_num());
			holder.room_desc.setText(roomsListData.getRooms_Lists().get(position).getDescription());
			holder.all_num.setText(roomsListData.getRooms_Lists().get(position).getMax_num());
         // The joined badge uses the same "|" member parsing as the item click. It starts hidden,
         // since a recycled row may still show it for another room.
         holder.icon_hasjoin.setVisibility(View.GONE);
         String users_group = roomsListData.getRooms_Lists().get(position).getUsers_group();
					if(users_group.contains("|")){
						int index = users_group.lastIndexOf("|");
						users_group = users_group.substring(0, index);
						if(users_group.contains("|")) {
							String[] user = users_group.replace("|", ",").split(",");
							for (int i = 0; i < user.length; i++) {
								if (user[i].equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID))) {
									holder.icon_hasjoin.setVisibility(View.VISIBLE);
								}
							}
						}else{
							if(users_group.equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID))){
								holder.icon_hasjoin.setVisibility(View.VISIBLE);
							}else{
								holder.icon_hasjoin.setVisibility(View.GONE);
							}
						}
					}
			String distace;
			// Uses the same distance rule as the mine adapter.
			if (!TextUtils.isEmpty(roomsListData.getRooms_Lists().get(position).getLatitude())&&!TextUtils.isEmpty(roomsListData.getRooms_Lists().get(position).getLongitude())&&(myLat!=0||myLng!=0)){
				double lat = Double.valueOf(roomsListData.getRooms_Lists().get(position).getLatitude());
				double lon = Double.valueOf(roomsListData.getRooms_Lists().get(position).getLongitude());
				distace = IntervalUtil.getLocationInterval(lon,lat,myLng,myLat);
			}else {
				distace = "未知";
			}
			holder.tv_distance.setText(distace);
			return convertView;
		}			
		private class ViewHolder {
			  TextView oL_num,chatroom_name,chatroom_tag,room_desc,all_num,isOpen_tv,icon_hasjoin,tv_distance;
			  ImageView chatroom_logo;
		}
	}
	@Override
	public void onStartUseCase() {
		
	}

	@Override
	public void onUpdateUseCase() {
		
	}

	@Override
	public void onFinishUseCase(int requestID) {
		switch (requestID) {
		case 0:
			parseRoomListDada();
			break;
		case 2:
			parseJoinChatRoomData();
			break;

			case 3:
				parseMyRoomListDada();
				break;

		case 4:
			parseApplyForData();
			break;
		default:
			break;
		}
	
	}

	/**
	 * Only status "200" gives feedback, a request-sent toast. Other statuses show nothing, and a
	 * JSON error shows the network error toast.
	 */
	private void parseApplyForData() {
		JsonObjectWrapper jsonObjectWrapper = manageAuthMsgUseCase.getData();
		if (jsonObjectWrapper!=null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					ToastUtils.showToastOnUIThread(R.string.chatroom_request);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastOnUIThread(R.string.network_error);
			}
		}
	}

	/**
	 * Reads the same getRoomsListUseCase as the all parser; only the request id tells the two
	 * apart. A null response shows the network error toast and a non-200 status shows the parse
	 * error toast. An empty data string changes nothing and posts no message.
	 */
	private void parseMyRoomListDada() {
		RoomsListData roomsListDt;
		JsonObjectWrapper jsonObjectWrapper = getRoomsListUseCase.getData();
		Set<RoomsListData.RoomsList> myset=new LinkedHashSet<RoomsListData.RoomsList>();
		if (jsonObjectWrapper!=null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					if (jsonObjectWrapper.getString("status")!=null) {
						String ret = jsonObjectWrapper.getString("data");
						if (!StringUtil.isStrEmpty(ret)) {
							roomsListDt = JSONObject.parseObject(ret,
									RoomsListData.class);
							// The first page replaces the list after passing through a LinkedHashSet,
							// which keeps the server's order.
							// Later pages are appended as received, and an empty page only shows a
							// toast. The load-more flag is reset after each load-more response.
							if (!isLoadMore1) {
								myset.addAll(roomsListDt.getRooms_Lists());
								myRoomistData.getRooms_Lists().clear();
								myRoomistData.setRooms_Lists(new ArrayList<RoomsListData.RoomsList>(myset));
							} else {
								if (roomsListDt != null
										&& roomsListDt.getRooms_Lists().size() > 0) {
									myRoomistData.getRooms_Lists().addAll(roomsListDt.getRooms_Lists());
								} else {
									ToastUtils.showToastOnUIThread(R.string.nomore_data);
								}
								isLoadMore1 = false;
							}
							// The message is picked from the tab that is current now, classs, not
							// from which parser ran.
							if(classs.equals("all")){
								handler.sendEmptyMessage(REFRESHDDATA);
							} else{
								handler.sendEmptyMessage(REFRESHDMYDATA);
							}
						}
					}
				} else {
					ToastUtils.showToastOnUIThread(R.string.data_prase_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToastOnUIThread(R.string.network_error);
		}
	}

	/**
	 * Stores the status for JOIN_MSG and shows the server's msg text whatever the status is. A
	 * JSON error leaves states unchanged and posts nothing.
	 */
	private void parseJoinChatRoomData() {
		JsonObjectWrapper jsonObjectWrapper = joinRoomUseCase.getData();
		if (jsonObjectWrapper!=null) {
			try {							
						  String msg = jsonObjectWrapper.getString("msg"); 						 
						  states=jsonObjectWrapper.getString("status");
						  ToastUtils.showToastOnUIThread(msg);
						  // Posted after states is written, so the handler sees this response's
						  // status.
						  handler.sendEmptyMessage(JOIN_MSG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same handling as parseMyRoomListDada, but on roomsListData and isLoadMore. Here a non-200
	 * status shows the network error toast instead of the parse error toast.
	 */
	private void parseRoomListDada() {
		RoomsListData roomsListDt;
		JsonObjectWrapper jsonObjectWrapper = getRoomsListUseCase.getData();
		Set<RoomsListData.RoomsList> set=new LinkedHashSet<RoomsListData.RoomsList>();
		if (jsonObjectWrapper!=null) {
			try {
				if (jsonObjectWrapper.getString("status").equals("200")) {
					if (jsonObjectWrapper.getString("status")!=null) {					
						String ret = jsonObjectWrapper.getString("data");
						if (!StringUtil.isStrEmpty(ret)) {
							roomsListDt = JSONObject.parseObject(ret,
									RoomsListData.class);
							if (!isLoadMore) {
								set.addAll(roomsListDt.getRooms_Lists());
								roomsListData.getRooms_Lists().clear();
								roomsListData.setRooms_Lists(new ArrayList<RoomsListData.RoomsList>(set));
							} else {
								if (roomsListDt != null
										&& roomsListDt.getRooms_Lists().size() > 0) {
									roomsListData.getRooms_Lists().addAll(roomsListDt.getRooms_Lists());
								} else {
									ToastUtils.showToastOnUIThread(R.string.nomore_data);
								}
								isLoadMore = false;
							}
							if(classs.equals("all")){
								handler.sendEmptyMessage(REFRESHDDATA);
							} else{
								handler.sendEmptyMessage(REFRESHDMYDATA);
							}
						}
					}
				} else {
					ToastUtils.showToastOnUIThread(R.string.network_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToastOnUIThread(R.string.network_error);
		}
	}

	/**
	 * A failed request changes nothing here; no toast or message is posted.
	 */
	@Override
	public void onFailedUseCase(RuntimeException error, int requestID) {
		
	}

	@Override
	public void onCanceledUseCase() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_neabyTv:
			classs="all";
			// Returning to the all tab does not refetch; offset is set to the start of the last
			// loaded page so the next load more continues. Example: 30 rows with limit 10 give
			// offset 20, and load more then asks from 30. 4 rows give -6, and load more asks from
			// 4.
			offset=roomsListData.getRooms_Lists().size()-limit;
			adTopBarView.top_neabyTv.setSelected(true);
			adTopBarView.top_nearbyShopTv.setSelected(false);
			roomlist_Lv.setVisibility(View.VISIBLE);
			myroomlist_lv.setVisibility(View.GONE);
			
			break;
		case R.id.top_nearbyShopTv:
			classs="mine";
			// The mine tab refetches from the first page. isLoadMore1 is not set, so the parser
			// replaces the list.
			offset=0;
			adTopBarView.top_neabyTv.setSelected(false);
			adTopBarView.top_nearbyShopTv.setSelected(true);
			roomlist_Lv.setVisibility(View.GONE);
			myroomlist_lv.setVisibility(View.VISIBLE);
			// getRoomList sets request id 3 again from classs, so this line only repeats it.
			getRoomsListUseCase.setRequestId(3);
			getRoomList();
			break;
	        /* 添加  */
				case R.id.add_tv:
					showPopupwindow();

					break;
			case R.id.myChatRoom:
				// popWindow holds the add menu here, and each menu item dismisses it before
				// leaving.
				popWindow.dismiss();
				Intent it=new Intent();
				it.putExtra("classs","mine");
				it.setClass(AllChatRoomListActivity.this,MyChatRoomListActivity.class);
			 isFirstIn=true;
			 startActivity(it);
				break;
			case R.id.joinChatroom:
				popWindow.dismiss();
				Intent intent=new Intent(this,CreatCheckRoomActivity.class);
					startActivity(intent);
				isFirstIn=true;
				break;
			// This item does not set isFirstIn, so returning from it does not reload the list.
			case R.id.myChatRoom_msg:
				popWindow.dismiss();
				Intent intent1=new Intent(this, MyChatRoomMsgActivity.class);
				startActivity(intent1);
				break;
			default:
			break;
		}
	}

	/**
	 * Builds the add menu anchored below add_tv. It is focusable, and the background drawable with
	 * outside touch lets a tap outside close it. The popup is stored in popWindow, which the menu
	 * item clicks dismiss.
	 */
	private void showPopupwindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.chatroom_add_pop,null,false);
		myChatRoom=(TextView) view.findViewById(R.id.myChatRoom);
		creatChatRoom=(TextView) view.findViewById(R.id.joinChatroom);
		myChatRoom_msg=(TextView) view.findViewById(R.id.myChatRoom_msg);
		myChatRoom.setOnClickListener(this);
		creatChatRoom.setOnClickListener(this);
		myChatRoom_msg.setOnClickListener(this);

		popWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAsDropDown(findViewById(R.id.add_tv));

	}

	/**
	 * Shows a full-screen, focusable application popup over view and dims the activity window to
	 * half alpha. The dismiss listener restores full alpha, whether the popup closes by a button
	 * or by a tap outside. It replaces popWindow, which EnterActionListener dismisses.
	 */
	private void showEnterPop(View view) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=mLayoutInflater.inflate(R.layout.enter_chatroom_request, null,false);
		enter_apply=(TextView)v.findViewById(R.id.enter_apply);
		enter_cancel=(TextView)v.findViewById(R.id.enter_cancel);
		input_msg = (EditText) v.findViewById(R.id.input_msg);
		enter_apply.setOnClickListener(new EnterActionListener());
		enter_cancel.setOnClickListener(new EnterActionListener());
		popWindow = new PopupWindow(v,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=0.5f;
		getWindow().setAttributes(lp);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(view,Gravity.CENTER, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=getWindow().getAttributes();
				lp.alpha=1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Both popup buttons close it and hide the keyboard. Only apply sends a request; cancel does
	 * nothing more.
	 */
	class EnterActionListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			popWindow.dismiss();
			KeyboardUtils.hideInputMethod(AllChatRoomListActivity.this,v);
			switch (v.getId()) {			
			case R.id.enter_apply:
        //申请加入聊天室
				manageAuthMsgUseCase.setParamentes("", input_msg.getText().toString().trim(), chat_room_id, SharedPreferencesUtils.loadPreference(Constants.USER_ID),"", "send");
				ExecutorUtils.execute(manageAuthMsgUseCase);
				break;
			default:
				break;
			}
		}	
	}
	
	/**
	 * Shows the progress dialog, then starts getRoomsListUseCase with the current classs, offset
	 * and limit. The request id chosen here from classs decides which parser reads the result.
	 * Numbers are sent as strings, for example limit "10" and offset "0".
	 */
	private void getRoomList() {
		DialogUtils.showProgressDialog(this);
		if(classs.equals("all")){
			getRoomsListUseCase.setRequestId(0);
		}else{
			getRoomsListUseCase.setRequestId(3);
		}
		getRoomsListUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID), limit + "",offset + "",classs,order);

		ExecutorUtils.execute(getRoomsListUseCase);
	}
	
	@Override
	protected void onResume() {
        super.onResume();

		// Reloads the current tab from the first page on return. The request id set here is set
		// again by getRoomList from classs.
		if(isFirstIn){
			offset=0;
			limit=10;
			if(adTopBarView.top_neabyTv.isSelected()){
				getRoomsListUseCase.setRequestId(0);
			}else{
				getRoomsListUseCase.setRequestId(3);
			}
			getRoomList();
		}

	}
	
	/**
	 * Pull to refresh restarts at offset 0 with limit 10 and leaves isLoadMore false, so the
	 * result replaces the list. Load more sets isLoadMore and advances offset by limit, for
	 * example from 0 to 10. Both stop the list's indicators right after starting the fetch,
	 * without waiting for the response.
	 */
	private void setListView(){
		roomlist_Lv.setPullLoadEnable(true);
		roomlist_Lv.setPullRefreshEnable(true);
		roomlist_Lv.setOnRefreshListener(new MSRefreshListener() {
			@Override
			public void onRefresh() {
				offset = 0;
				limit = 10;
				getRoomList();
				roomlist_Lv.stopRefreshData();
				roomlist_Lv.stopPullRefresh();
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				offset = offset + limit;
				getRoomList();
				roomlist_Lv.stopRefreshData();
				roomlist_Lv.stopLoadMore();
			}
		});
	}
	/**
	 * Same as setListView, but for the mine list and isLoadMore1. Both tabs move the one shared
	 * offset.
	 */
	private void setMyListView(){
		myroomlist_lv.setPullLoadEnable(true);
		myroomlist_lv.setPullRefreshEnable(true);
		myroomlist_lv.setOnRefreshListener(new MSRefreshListener() {
			@Override
			public void onRefresh() {
				offset = 0;
				limit = 10;
				getRoomList();
				myroomlist_lv.stopRefreshData();
				myroomlist_lv.stopPullRefresh();
			}

			@Override
			public void onLoadMore() {
				isLoadMore1 = true;
				offset = offset + limit;
				getRoomList();
				myroomlist_lv.stopRefreshData();
				myroomlist_lv.stopLoadMore();
			}
		});
	}
}
