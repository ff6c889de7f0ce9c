/*
 * Shows the chat rooms the current user administers as a swipeable list, and from each row opens,
 * joins, edits, deletes or manages a room. Three use cases load, update and join rooms, and each
 * is tagged with a request id. onFinishUseCase routes each finished request to a parse method by
 * that id. Each parse method posts a message to the handler, which refreshes the adapter, reloads
 * the list or starts the chat screen. The parsed room list is shared state: the adapter, the click
 * listener and the swipe menu all index into it by row position. It is replaced on every reload.
 */
package com.dorlalix.sky.creatchatroom;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.chatroom.usecase.GetAdminChatRoomUseCase;
import com.dorlalix.sky.chatroom.usecase.JoinRoomUseCase;
import com.dorlalix.sky.chatroom.usecase.UpdateChatRoomUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.RoomsListData;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyChatRoomListActivity extends Activity implements View.OnClickListener,UseCaseListener {

    /**
     * Message code that makes the handler attach or refresh the adapter after a list load; it is
     * handled separately from the code 3 used for "reload after delete".
     */
    private static final int REFRESHDDATA = 0x58;
    /**
     * Message code posted after a join answer is parsed; the handler then decides from states
     * whether to open the room.
     */
    private static final int JOIN_MSG = 0x37;

    private SwipeMenuListView roomlist_Lv;
    private RoomListAdapter roomListAdapter = null;
    private GetAdminChatRoomUseCase adminChatRoomUseCase;
    /**
     * Latest parsed server payload, replaced wholesale on each successful load. Rows, clicks and
     * swipe actions read rooms from its list by position.
     */
    private RoomsListData roomsListData;
    private ADTopBarView adTopBarView;
    private ImageView add_tv;
    private UpdateChatRoomUseCase updateChatRoomUseCase;
    private MyApplication app;
    /**
     * Last join status string. It is only overwritten for the codes 200, 303, 300, 400 and 500, so
     * any other code leaves the previous value in place (initially "").
     */
    private String states = "";
    private JoinRoomUseCase joinRoomUseCase;
    /**
     * Set on each row click and read later by the JOIN_MSG handler, so the room opened is the one
     * clicked most recently.
     */
    private String chat_room_id;
    private String chat_room_name;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never reassigned,
     * so the adapter built once keeps seeing current rows.
     */
    private List<RoomsListData.RoomsList> myroomsList = new ArrayList<RoomsListData.RoomsList>();

    //user location
    private double myLat;
    /**
     * Both stay 0 when no position was saved. The distance code treats (0, 0) as "no own
     * position".
     */
    private double myLng;
    /**
     * False until the first list has been shown. onResume uses it to avoid a second request right
     * after onCreate's own load.
     */
    private Boolean isFirstIn =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myroomlist);
        // Views must exist before initUseCase, because that method already starts the first list
        // request.
        initview();
        initUseCase();
        // Runs after the request is started, but handler messages cannot run until onCreate
        // returns on the main thread. So the saved position is always in place before rows are
        // drawn.
        getMyLocation();
    }

    /**
     * 从sp文件中拿到上次保存的地理位置
     */
    private void getMyLocation() {
        // Values are stored as strings; an empty default leaves the field at 0. Double.valueOf
        // throws NumberFormatException for a non-numeric saved value.
        SharedPreferences locationPreferences = MyApplication.get().locationPreferences;
        String mlat = locationPreferences.getString("latitude", "");
        String mlng = locationPreferences.getString("longitude", "");

        if (!StringUtil.isStrEmpty(mlat)) {
            myLat = Double.valueOf(mlat);
        }
        if (!StringUtil.isStrEmpty(mlng)) {
            myLng = Double.valueOf(mlng);
        }
    }

    /**
     * Builds the three swipe buttons in the order update, delete, manage. MyMenuItemClickListener
     * receives that order as index 0, 1 and 2, so reordering here changes which action each button
     * triggers.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "update" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            openItem.setBackground(R.drawable.chat_zhidin);
            // set item width
            openItem.setWidth(dp2px(60));
            // set item title
            openItem.setTitle("更新");
            // set item title color
            openItem.setTitleColor(Color.WHITE);
            openItem.setTitleSize(16);
            // add to menu
            menu.addMenuItem(openItem);

            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(R.drawable.chat_delete);
            // set item width
            deleteItem.setWidth(dp2px(60));
            // set item title
            deleteItem.setTitle("删除");
            deleteItem.setTitleSize(16);
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
            
            SwipeMenuItem manageItem = new SwipeMenuItem(getApplicationContext());
            manageItem.setBackground(R.drawable.chat_manage);
            manageItem.setWidth(dp2px(60));
            manageItem.setTitle("管理");
            manageItem.setTitleSize(16);
            manageItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(manageItem);
        }
    };

    private void initUseCase() {
        adminChatRoomUseCase = new GetAdminChatRoomUseCase();
        // Request ids 0, 1 and 2 are what onFinishUseCase switches on, so each must stay unique
        // and match the cases there.
        adminChatRoomUseCase.setRequestId(0);
        adminChatRoomUseCase.addListener(this);

        // Started before the other two use cases are built. This works because their listeners are
        // only needed when a row is clicked.
        getRoomList();

        updateChatRoomUseCase = new UpdateChatRoomUseCase();
        updateChatRoomUseCase.setRequestId(1);
        updateChatRoomUseCase.addListener(this);

        joinRoomUseCase = new JoinRoomUseCase();
        joinRoomUseCase.setRequestId(2);
        joinRoomUseCase.addListener(this);

    }

    private void initview() {
        app = (MyApplication) getApplication();
        roomsListData=new RoomsListData();
        adTopBarView = new ADTopBarView(this);
        adTopBarView.top_back.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setText("我的聊天室");
        add_tv = (ImageView) findViewById(R.id.add_tv);
        // The add button is hidden on this screen; only existing rooms are listed.
        add_tv.setVisibility(View.GONE);
        roomlist_Lv= (SwipeMenuListView) findViewById(R.id.roomlist_Lv);
        roomlist_Lv.setMenuCreator(creator);
        roomlist_Lv.setOnMenuItemClickListener(new MyMenuItemClickListener());
        roomlist_Lv.setOnItemClickListener(new ChatRoomOnItemClickListener());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }



    @Override
    public void onFinishUseCase(int requestId) {
        // Case 2 has no break but falls only into the empty default, so nothing else runs.
        switch (requestId) {
            case 0:
                parseRoomListDada();
                break;
            case 1:
                parseDeleteData();
                break;
            case 2:
                parseJoinChatRoomData();
            default:
                break;
        }
    }

    /**
     * Records the status, shows the server's msg text as a toast, then posts JOIN_MSG. Whether the
     * room opens is decided on the handler thread. A JSONException skips both the toast and the
     * message.
     */
    private void parseJoinChatRoomData() {
        JsonObjectWrapper jsonObject = joinRoomUseCase.getData();
        try {
            if (jsonObject != null) {
                String msg = jsonObject.getString("msg");
                if (jsonObject.getString("status").equals("200")) {
                    states = "200";
                } else if (jsonObject.getString("status").equals("303")) {
                    states = "303";
                } else if (jsonObject.getString("status").equals("300")) {
                    states = "300";
                } else if (jsonObject.getString("status").equals("400")) {
                    states = "400";
                } else if (jsonObject.getString("status").equals("500")) {
                    states = "500";
                }
                ToastUtils.showToastOnUIThread(msg);
                handler.sendEmptyMessage(JOIN_MSG);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A delete is sent through the update use case. Only status "200" triggers the success toast
     * and message 3, which reloads the list from the server. Any other status is silent.
     */
    private void parseDeleteData() {
        JsonObjectWrapper jsonObject = updateChatRoomUseCase.getData();
        if (jsonObject != null) {

            try {
                if (jsonObject.getString("status").equals("200")) {
                    ToastUtils.showToastOnUIThread("删除成功！");
                    handler.sendEmptyMessage(3);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both lists are cleared first, so any failure path leaves an empty list rather than stale
     * rows. REFRESHDDATA is posted on every path, so the progress dialog is always dismissed.
     */
    private void parseRoomListDada() {
        roomsListData.getRooms_Lists().clear();
        myroomsList.clear();
        JsonObjectWrapper jsonobject = adminChatRoomUseCase.getData();
        if (jsonobject != null) {
            try {
                if (jsonobject.getString("status").equals("200")) {
                    if (jsonobject.getString("status") != null) {
                        String chatroomdata = jsonobject.getString("data");
                        if (!StringUtil.isStrEmpty(chatroomdata)) {

                            // The data string is parsed with fastjson into a new RoomsListData
                            // that replaces the shared one. Its rooms are then copied into
                            // myroomsList, so row i in the adapter and index i in roomsListData
                            // name the same room.
                            roomsListData = JSONObject.parseObject(
                                    chatroomdata,
                                    RoomsListData.class);
                            myroomsList.addAll(roomsListData.getRooms_Lists());
                        }
                    }

                }else{
                    ToastUtils.showToastOnUIThread(R.string.network_error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToastOnUIThread(R.string.network_error);
            }
        } else {
            ToastUtils.showToastOnUIThread(R.string.network_error);
        }
        handler.sendEmptyMessage(REFRESHDDATA);

    }

    @Override
    public void onFailedUseCase(RuntimeException error, int requestId) {

    }

    @Override
    public void onCanceledUseCase() {

    }

    /**
     * A Handler built with no looper binds to the thread creating it, the activity's main thread
     * here. Every view update and activity start posted by the parse methods runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESHDDATA:
                    // The adapter is created once on the first load. Later loads only call
                    // notifyDataSetChanged, because myroomsList is the same list object.
                    if (roomListAdapter == null) {
                        roomListAdapter = new RoomListAdapter(
                                MyChatRoomListActivity.this, myroomsList);
                    }
                    roomlist_Lv.setAdapter(roomListAdapter);
                    DialogUtils.dismissProgressDialog();
                    // From here on, returning to this screen (for example from the edit screen)
                    // reloads the list in onResume.
                    isFirstIn = true;
                    roomListAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    getRoomList();
                    break;

                case JOIN_MSG:
                   // Any state other than "400" opens the room, including 303, 300, 500 and
                   // unrecognised codes that left states unchanged. For example, status "300"
                   // still starts RoomChatActivity.
                   if (!states.equals("400")) {
                        Intent intent = new Intent();
                        intent.putExtra("chat_room_id", chat_room_id);
                        intent.putExtra("chat_room_name", chat_room_name);
                        intent.putExtra("owner_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
                        intent.setClass(MyChatRoomListActivity.this,
                                RoomChatActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adapter over myroomsList. Positions double as item ids, and distance lookups go to
     * roomsListData's list at the same position.
     */
    private class RoomListAdapter extends BaseAdapter {

        private Context context;
        private List<RoomsListData.RoomsList> roomsLists;
        private LayoutInflater inflater;

        private RoomListAdapter(Context context,
                                List<RoomsListData.RoomsList> roomsLists) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.roomsLists = roomsLists;
        }

        @Override
        public int getCount() {

            return roomsLists.size();
        }

        @Override
        public Object getItem(int position) {
            return roomsLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled: a fresh view is inflated and its children cached in a ViewHolder
            // tag. A reused view only has its texts and image rebound.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.roomlist_item, null);
                viewHolder.chatroom_logo = (ImageView) convertView
                        .findViewById(R.id.chatroom_logo);
                viewHolder.chatroom_name = (TextView) convertView
                        .findViewById(R.id.chatroom_name);
                viewHolder.chatroom_tag = (TextView) convertView
                        .findViewById(R.id.chatroom_tag);
                viewHolder.oL_num = (TextView) convertView
                        .findViewById(R.id.oL_num);
                viewHolder.room_desc = (TextView) convertView
                        .findViewById(R.id.room_desc);
                viewHolder.all_num = (TextView) convertView
                        .findViewById(R.id.all_num);
                viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(roomsLists.get(position).getStore_logo(), viewHolder.chatroom_logo, ImageOptionsUtils.options);
            viewHolder.chatroom_name.setText(roomsLists.get(position).getName());
            viewHolder.chatroom_tag.setText(roomsLists.get(position).getTags());

            viewHolder.oL_num.setText(roomsLists.get(position).getPeople_num());
            viewHolder.room_desc.setText(roomsLists.get(position).getDescription());
            viewHolder.all_num.setText(roomsLists.get(position).getMax_num());

            // Stays "未知" unless the room has both a latitude and a longitude and an own position
            // was saved.
            String distance = "未知";
            // Distance is computed only when the room has both coordinates and an own position
            // exists. For example, a room with latitude "31.2" but an empty longitude keeps "未知".
            // An own position of (0, 0) also keeps it, even if the room has coordinates.
            if (!TextUtils.isEmpty(roomsListData.getRooms_Lists().get(position).getLatitude()) && !TextUtils.isEmpty(roomsListData.getRooms_Lists().get(position).getLongitude()) && (myLat != 0 || myLng != 0)) {
                double targetLat = Double.valueOf(roomsListData.getRooms_Lists().get(position).getLatitude());
                double targetLng = Double.valueOf(roomsListData.getRooms_Lists().get(position).getLongitude());
                // The utility takes longitude before latitude for both points, the room first and
                // then the user.
                distance = IntervalUtil.getLocationInterval(targetLng, targetLat, myLng, myLat);
            }
            viewHolder.tv_distance.setText(distance);
            return convertView;
        }

        private class ViewHolder {
            private ImageView chatroom_logo;
            private TextView chatroom_name;
            private TextView chatroom_tag;
            private TextView oL_num;
            private TextView room_desc;
            private TextView all_num;
            private TextView tv_distance;
        }

    }

    /**
     * Row taps split three ways. The room's owner opens the chat directly. Other users get a toast
     * when is_open is "0". Otherwise a join request is sent, and the room opens later on JOIN_MSG.
     */
    private class ChatRoomOnItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Saved to fields because the asynchronous join answer needs them when building the
            // intent.
            chat_room_id = roomsListData.getRooms_Lists().get(position)
                    .getChat_room_id();
            chat_room_name = roomsListData.getRooms_Lists().get(position).getName();
            // Owner is compared to the stored user id with equals on getOwner_id(), so a room
            // without an owner id would throw here.
            if (!roomsListData.getRooms_Lists().get(position).getOwner_id().equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID))) {
                if (roomsListData.getRooms_Lists().get(position).getIs_open().equals("0")) {
                    ToastUtils.showToast(R.string.not_open);
                } else {
                    joinRoomUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID),
                            roomsListData.getRooms_Lists().get(position).getChat_room_id());

                    ExecutorUtils.execute(joinRoomUseCase);
                    // The room opens from parseJoinChatRoomData once the join answer arrives.
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("chat_room_id", chat_room_id);
                intent.putExtra("chat_room_name", chat_room_name);
                intent.putExtra("owner_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
                intent.setClass(MyChatRoomListActivity.this,
                        RoomChatActivity.class);
                startActivity(intent);
            }

        }

    }

    /**
     * Converts density-independent pixels for the current screen and truncates the result. For
     * example, 60 dp at density 2.0 gives 120 px, and at 1.5 it gives 90.
     */
    private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

    /**
     * Shows the progress dialog, then runs the admin room request for the stored user id. The
     * dialog is dismissed in REFRESHDDATA, which the parse method posts on every outcome.
     */
    protected void getRoomList() {
        DialogUtils.showProgressDialog(this);
        adminChatRoomUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
        ExecutorUtils.execute(adminChatRoomUseCase);
	}

    @Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume after onCreate, since that call already requested the list.
		if(isFirstIn){
			getRoomList();
		}

	}

    /**
     * index is the button's position in the order set by creator: 0 edit, 1 delete, 2 members.
     */
    private class MyMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            if (roomListAdapter.getItem(position) == null) {
                ToastUtils.showToast("数据错误");
            } else {
                switch (index) {
                    case 0:
                        // The room to edit is handed over through the application object rather
                        // than the intent. The edit screen reads it from there.
                        app.setRooms_list(roomsListData.getRooms_Lists().get(position));
                        startActivity(new Intent(MyChatRoomListActivity.this, UpDateChatRoomActivity.class));
                        break;
                    case 1:
                        // Delete resends the room's current name, description, tags and open flag,
                        // with the action "delete". The answer arrives as request id 1 and is
                        // handled by parseDeleteData.
                        updateChatRoomUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID), roomsListData.getRooms_Lists().get(position).getChat_room_id(),
                                roomsListData.getRooms_Lists().get(position).getName(), roomsListData.getRooms_Lists().get(position).getDescription(),
                                roomsListData.getRooms_Lists().get(position).getTags(), roomsListData.getRooms_Lists().get(position).getIs_open(), "delete");
                        ExecutorUtils.execute(updateChatRoomUseCase);
                        break;
                    case 2:
                        //管理
                    	Intent intent = new Intent(MyChatRoomListActivity.this, ChatRoomMemberActivity.class);
                    	// Only the room id is passed to the member screen.
                    	intent.putExtra("chat_room_id", roomsListData.getRooms_Lists().get(position).getChat_room_id());
                    	startActivity(intent);
                    	break;
                    default:
                        break;
                }
            }
            return false;
        }
    }
}
