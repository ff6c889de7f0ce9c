/*
 * Shows the current user's friends and strangers in one list and lets each row invite that person
 * into a chat room. On creation it reads the user id from preferences and the room id from the
 * launching intent, starts the friend-list request under request id 0, and registers the invite
 * use case under request id 1. Both requests report to onFinishUseCase, which moves to the UI
 * thread and routes by request id: id 0 fills the list, id 1 turns the server status into a toast.
 * Each row's invite button writes action and member_id and reruns the one shared invite use case.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.androidlib.json.JsonObjectWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlalix.sky.chatroom.usecase.ManageChatRoomUseCase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.FriendInfo;
import com.torretra.dorlalix.ui.bean.FriendResult;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.usecase.GetFriendListUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的好友 邀请进聊天群
 */
public class MyFriendListActivity extends Activity implements UseCaseListener
{
    /**
     * Bound by ViewUtils.inject in onCreate, so it is null until that call has run.
     */
    @ViewInject(R.id.friend_list)
    private ListView friend_list;

    /**
     * userId and chat_room_id are set once in initUseCase; action and member_id are rewritten on
     * every invite click.
     */
    private String userId;
    private String chat_room_id;                   // 聊天群组id
    private String action;
    private String member_id;

    private ADTopBarView adTopBarView;

    private MyFriendAdapter myFriendAdapter;
    private GetFriendListUseCase getFriendListUseCase;
    /**
     * Created with the activity and reused for every invite; its listener and request id are set
     * once in initUseCase, and only its latest response is read.
     */
    private ManageChatRoomUseCase manageChatRoomUseCase = new ManageChatRoomUseCase();
    /**
     * After a successful load this holds friends followed by strangers and is the list the adapter
     * reads; it stays null if the first load fails.
     */
    private List<FriendInfo> friendInfos;
    private List<FriendInfo> strangerInfos;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_list);
        // Injection must come before initView and initUseCase, because later code reads
        // friend_list.
        ViewUtils.inject(MyFriendListActivity.this);
        initView();
        initUseCase();
    }

    // 网络回调
    private void initUseCase()
    {
        userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        chat_room_id = getIntent().getStringExtra("chat_room_id");

        getFriendListUseCase = new GetFriendListUseCase(userId);
        // Request id 0 is how onFinishUseCase tells the friend-list response from an invite
        // response.
        getFriendListUseCase.setRequestId(0);
        getFriendListUseCase.addListener(this);
        ExecutorUtils.execute(getFriendListUseCase);

        manageChatRoomUseCase.addListener(this);
        // Only prepared here; it is executed when a row's invite button is clicked.
        manageChatRoomUseCase.setRequestId(1);
    }

    //初始化视图
    private void initView()
    {
        adTopBarView = new ADTopBarView(this);
        adTopBarView.top_back.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setText("邀请好友");
    }

	/* █████████████████████████████████ 业内回调 ████████████████████████████████████████████ */

    @Override public void onStartUseCase()
    {

    }

    @Override public void onUpdateUseCase()
    {

    }

    @Override public void onFailedUseCase(RuntimeException runtimeException, int requestId)
    {

    }

    @Override public void onFinishUseCase(final int requestId)
    {
        // The parse methods update the list and show toasts, so they are run on the main thread
        // whatever thread reports completion.
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if (requestId == 0)
                {
                    parseFriendsData();
                }
                if (requestId == 1)
                {
                    parseInviteData();
                }
            }
        });
    }

    @Override public void onCanceledUseCase()
    {

    }

    /* █████████████████████████████████ 数据解析 ████████████████████████████████████████████ */

    /* 解析响应的数据 */
    private void parseInviteData()
    {
        JsonObjectWrapper wrapper = manageChatRoomUseCase.getData();
        if (wrapper != null)
        {
            try
            {
                String status = wrapper.getString("status");
                // Each known status maps to its own toast, for example "303" means the person is
                // already in the room; any other status gets the generic network error toast.
                if (status.equals("200"))
                {
                    ToastUtils.showToast("邀请好友成功");
                } else if (status.equals("303"))
                {
                    ToastUtils.showToast("对方已加入聊天室");
                } else if (status.equals("304"))
                {
                    ToastUtils.showToast("对方已加入黑名单，请先移除黑名单后再邀请");
                } else if (status.equals("300"))
                {
                    ToastUtils.showToast("人数已满，无法邀请加入");
                } else
                {
                    ToastUtils.showToast(R.string.network_error);
                }

            } catch (JSONException e)
            {
                ToastUtils.showToast(R.string.data_prase_error);
                e.printStackTrace();
            }
        } else
        {
            ToastUtils.showToast(R.string.data_prase_error);

        }
    }

    // 解析获得的好友和陌生人
    private void parseFriendsData()
    {
        JsonObjectWrapper wrapper = getFriendListUseCase.getData();
        String status = "";
        try
        {
            // A null wrapper, or a failed read of "status", leaves status as "", which falls
            // through to the parse error toast below.
            status = wrapper == null ? "" : wrapper.getString("status");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // An error status may come with "data" as an empty string, which Gson cannot read.
        if (status.equals("200"))
        {
            Gson gsonObject = new Gson();
            // Gson re-parses the raw result string rather than the wrapper; trim strips
            // surrounding whitespace before parsing.
            FriendResult friendResult = gsonObject.fromJson(getFriendListUseCase.getResult().trim(),
                new TypeToken<FriendResult>()
                {
                }.getType());
            if (friendResult != null && friendResult.getData() != null)
            {
                friendInfos = friendResult.getData().getEach();  // 好友
                strangerInfos = friendResult.getData().getBefore(); // 陌生人
                // Makes sure a list exists before strangers are appended, e.g. no friends and two
                // strangers gives a list of two.
                if (friendInfos == null)
                {
                    friendInfos = new ArrayList<FriendInfo>();
                }

                if (strangerInfos != null)
                {
                    // Friends come first, then strangers, in one list; the list returned by
                    // getEach is extended in place.
                    friendInfos.addAll(strangerInfos); // 全部解析放入friendInfos中
                }
            } else
            {
                ToastUtils.showToast(R.string.data_prase_error);
            }
        } else
        {
            ToastUtils.showToast(R.string.data_prase_error);
        }

        // The adapter is created only on the first call, even when friendInfos is null, in which
        // case getCount reports 0; later calls only notify it.
        if (myFriendAdapter == null)
        {
            myFriendAdapter = new MyFriendAdapter(this, friendInfos);
            friend_list.setAdapter(myFriendAdapter);
        }
        myFriendAdapter.notifyDataSetChanged();
    }

	/* █████████████████████████████████ 结束 ████████████████████████████████████████████ */

    /* █████████████████████████████████ 好友列表 ████████════════════════════════════════════════ */
    public class MyFriendAdapter extends BaseAdapter
    {
        Context context;
        List<FriendInfo> list;

        public MyFriendAdapter(Context context, List<FriendInfo> list)
        {
            this.context = context;
            this.list = list;
        }

        @Override public int getCount()
        {
            // 请求失败时列表为空
            return list == null ? 0 : list.size();
        }

        @Override public Object getItem(int position)
        {
            // Has no null check; the list only asks for positions below getCount.
            return list.get(position);
        }

        @Override public long getItemId(int position)
        {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup viewGroup)
        {
            // Rows are recycled: a new row is inflated and its child views cached in the tag only
            // when convertView is null.
            ViewHoler holer = null;
            if (convertView == null)
            {
                holer = new ViewHoler();
                convertView = LayoutInflater.from(context).inflate(R.layout.my_friend_item, null);
                holer.storeLogo = (ImageView) convertView.findViewById(R.id.storeLogo);
                holer.storeName = (TextView) convertView.findViewById(R.id.storeName);
                holer.btnInvite = (Button) convertView.findViewById(R.id.btnInvite);
                convertView.setTag(holer);
            } else
            {
                holer = (ViewHoler) convertView.getTag();
            }

            final FriendInfo friendInfo = list.get(position);

            ImageLoader.getInstance()
                .displayImage(friendInfo.getPortrait(), holer.storeLogo, ImageOptionsUtils.options);
            holer.storeName.setText(friendInfo.getStore_name());
            // The listener is set again on every bind, so a recycled row always invites the person
            // now shown in it.
            holer.btnInvite.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    action = "add";
                    member_id = friendInfo.getUser_id();
                    // Every click reuses the same use case with new parameters; its response comes
                    // back through onFinishUseCase with request id 1.
                    manageChatRoomUseCase.setParamentes(userId, chat_room_id, member_id, action);
                    ExecutorUtils.execute(manageChatRoomUseCase);
                }
            });

            return convertView;
        }

        class ViewHoler
        {
            ImageView storeLogo;
            TextView storeName;
            Button btnInvite;
        }

    }
    /* █████████████████████████████████ 结束 ████████████████████████████████████████████ */
}
