/*
 * Drives the chat tab, which has two panes switched from the top bar: a recent-chats list with
 * pull-to-refresh and a two-item swipe menu (pin, delete), and a friends list indexed by a
 * sidebar. Four use cases report to this fragment as their listener. Each carries its own request
 * id, and onFinishUseCase and onFailedUseCase branch on that id on the UI thread. Friend results
 * are merged, given letter headers, sorted and rebound, and recent-chat results rebuild their
 * adapter. Both lists put back the scroll position saved by their scroll listeners. Pin and delete
 * both end by re-requesting recent chats. The recent-chat request is also posted through the
 * static handler and runnable, which are reposted in onResume and removed in onDestroyView.
 */
package com.torretra.dorlalix.ui.chat;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.framework.ui.fragment.BaseFragment;
import android.framework.ui.widget.MSRefreshListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.FriendInfo;
import com.torretra.dorlalix.ui.bean.FriendResult;
import com.torretra.dorlalix.ui.bean.Recently;
import com.torretra.dorlalix.ui.bean.Recently.RecentlyInfo;
import com.torretra.dorlalix.ui.chat.RecentlyChatAdapter.CreatNotitification;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.usecase.DeleteRecentlyUseCase;
import com.torretra.dorlalix.usecase.GetFriendListUseCase;
import com.torretra.dorlalix.usecase.RecentlyChatUseCase;
import com.torretra.dorlalix.usecase.UpChatUseCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class ChatMainFragment extends BaseFragment implements
        UseCaseListener, CreatNotitification {

    /**
     * The same action string is used by ChatMsgService for its periodic broadcast.
     */
    public static final String ACTION_UPDATEUI = "ACTION_UPDATEUI";
    /**
     * After a friend result this holds the friends, then the strangers, sorted by header; the
     * friends adapter is built over this list.
     */
    private List<FriendInfo> friendInfos;
    private List<FriendInfo> strangerInfos;
    private FriendsAdapter friendsAdapter;
    private PullRefreshSwipeMenuListView friendsListView;
    private PullRefreshSwipeMenuListView recentlyChatListView;
    private Sidebar sidebar;
    private RelativeLayout friendsRelativeLayout;
    private GetFriendListUseCase getFriendListUseCase;
    private RecentlyChatUseCase recentlyChatUseCase;
    private DeleteRecentlyUseCase deleteRecentlyUseCase;
    private UpChatUseCase upChatUseCase;
    private RecentlyChatAdapter recentlyChatAdapter;
    private ADTopBarView adTopBarView;
    /**
     * Saved by the recent list's scroll listener and restored with setSelectionFromTop when a new
     * recent-chat adapter is set.
     */
    public int scrollPos;
    public int scrollTop;
    private int friendsScrollPos;
    private int friendsScrollTop;
    /**
     * Static, so one handler serves every instance of this fragment. Its handleMessage ignores
     * every what value; in this fragment it only posts and removes runnable.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                break;

            default:
                break;
            }
        };
    };
    /**
     * These ids must stay distinct, since the callbacks tell the four use cases apart only by
     * them.
     */
    private final int GET_CHAT_FRIEND_ID = 0;
    private final int GET_RECENTIL_CHAT_ID = 1;
    private final int DELETE_RECENTLY_ID = 2;
    private final int UP_CHAT_ID = 3;
    private String userId;
    public static Boolean isSameMsg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        getFriendListUseCase = new GetFriendListUseCase(userId);
        getFriendListUseCase.setRequestId(GET_CHAT_FRIEND_ID);
        getFriendListUseCase.addListener(this);
        recentlyChatUseCase = new RecentlyChatUseCase(userId);
        recentlyChatUseCase.setRequestId(GET_RECENTIL_CHAT_ID);
        recentlyChatUseCase.addListener(this);
        // The listeners are registered before refresh posts the first request, so its callbacks
        // reach this fragment. The delete and pin use cases are created after it.
        refresh();

        deleteRecentlyUseCase = new DeleteRecentlyUseCase();
        deleteRecentlyUseCase.setRequestId(DELETE_RECENTLY_ID);
        deleteRecentlyUseCase.addListener(this);
        upChatUseCase = new UpChatUseCase();
        upChatUseCase.setRequestId(UP_CHAT_ID);
        upChatUseCase.addListener(this);

    }

    /**
     * Static and replaced by each refresh call, so removeCallbacks only reaches the most recently
     * built runnable.
     */
    public static Runnable runnable;

    private Timer timer;
    private TimerTask task;

    /**
     * Wraps the recent-chat use case in a runnable and posts it to the handler, so the request
     * starts on the handler's looper rather than inside this call. Any exception from
     * executeUseCase becomes the network-failure toast.
     */
    public void refresh() {
        runnable = new Runnable() {
            @Override
            public void run() {
                if (recentlyChatUseCase != null) {
                    try {
                        ExecutorUtils.executeUseCase(recentlyChatUseCase);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUIThread(R.string.networkdefail);
                    }
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_main, container,
                false);
        adTopBarView = new ADTopBarView(view);
        adTopBarView.top_near_linear.setVisibility(View.VISIBLE);
        adTopBarView.top_neabyTv.setOnClickListener(onClickListener);
        adTopBarView.top_nearbyShopTv.setOnClickListener(onClickListener);
        // Recent chats starts out as the selected tab.
        adTopBarView.top_neabyTv.setSelected(true);
        adTopBarView.top_neabyTv.setText(R.string.tab_3);
        friendsRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.friendsRLayout);

        sidebar = (Sidebar) view.findViewById(R.id.sidebar);
        // 初始化listView
        friendsListView = (PullRefreshSwipeMenuListView) view
                .findViewById(R.id.friendsListView);
        recentlyChatListView = (PullRefreshSwipeMenuListView) view
                .findViewById(R.id.recentlyChatListView);

        // Only the recent-chats list can be pulled to refresh; friends reload only through
        // getFriend.
        friendsListView.setPullRefreshEnable(false);
        recentlyChatListView.setPullRefreshEnable(true);

        friendsListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Row data goes to ChatActivity under the keys target_id, store_name and
                // target_store_loge. The recent-chats click handler below uses the same keys.
                FriendInfo friendInfo = (FriendInfo) parent
                        .getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("target_id", friendInfo.user_id);
                intent.putExtra("store_name", friendInfo.store_name);
                intent.putExtra("target_store_loge", friendInfo.getPortrait());
                startActivity(intent);

            }
        });

        friendsListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // friendsScrollPos and friendsScrollTop hold this list's position only. The first
                // visible row is saved only when scrolling goes idle (state 0), while the top
                // offset is saved on every state change. Both are restored with
                // setSelectionFromTop after this list's adapter is rebuilt.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    friendsScrollPos = friendsListView.getFirstVisiblePosition();
                }
                if (friendsListView != null) {
                    View v = friendsListView.getChildAt(0);
                    friendsScrollTop = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        // 下拉刷新
        recentlyChatListView.setOnRefreshListener(new MSRefreshListener() {
            @Override
            public void onRefresh() {
                // Completion of this request stops the pull-refresh indicator, whether it succeeds
                // or fails.
                ExecutorUtils.execute(recentlyChatUseCase);

            }

            @Override
            public void onLoadMore() {

            }
        });

        recentlyChatListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Uses the same save scheme as the friends list, but writes into scrollPos and
                // scrollTop.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPos = recentlyChatListView.getFirstVisiblePosition();
                }
                if (recentlyChatListView != null) {
                    View v = recentlyChatListView.getChildAt(0);
                    scrollTop = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
        // 移除notification
        recentlyChatListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                if (notificationManager != null) {
                    // Treats the row position as the notification id, so this only clears the
                    // right notification if it was posted with that same number.
                    notificationManager.cancel(position);
                }
                Recently.RecentlyInfo recentlyInfo = (RecentlyInfo) parent
                        .getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("target_id", recentlyInfo.user_id);
                intent.putExtra("store_name", recentlyInfo.store_name);
                intent.putExtra("target_store_loge", recentlyInfo.getPortrait());
                startActivity(intent);
                // TabHostMainActivity页面讯息的个数
                int allMsg = Integer.parseInt(TabHostMainActivity.chatCount
                        .getText().toString());
                int oneMsg = Integer.parseInt(recentlyInfo.getNew_count());
                TabHostMainActivity.chatCount.setText((allMsg - oneMsg) + "");
                if (TabHostMainActivity.chatCount.getText().equals("0")) {
                    TabHostMainActivity.chatCount.setVisibility(View.GONE);
                }
                // Resetting the row to "0" makes a second tap on it subtract nothing from the
                // badge.
                recentlyInfo.setNew_count("0");
                recentlyChatAdapter.notifyDataSetChanged();
            }
        });

        // Dismissed by the first finish or fail callback of any request id, not only by the two
        // requests started here.
        DialogUtils.showProgressDialog(getActivity());
        // 请求近期联系人
        ExecutorUtils.execute(recentlyChatUseCase);
        // 获取全部好友列表
        getFriend();
        // 近期联系人页面
        // 创建一个菜单：侧滑控件

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // Despite its variable name, this is the pin item. As the first item added it gets
                // index 0 in onMenuItemClick; the delete item that follows gets index 1.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                deleteItem.setBackground(R.drawable.chat_zhidin);
                // 60dp converted to pixels, for example 120 px on a screen with density 2.0.
                deleteItem.setWidth(dp2px(60));
                deleteItem.setTitle("置顶");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(16);
                menu.addMenuItem(deleteItem);

                SwipeMenuItem openItem = new SwipeMenuItem(getActivity()
                        .getApplicationContext());
                openItem.setBackground(R.drawable.chat_shangchu);
                openItem.setWidth(dp2px(60));
                openItem.setTitle("删除");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        recentlyChatListView.setMenuCreator(creator);

        // 设置MenuItem的点击事件
        recentlyChatListView
                .setOnMenuItemClickListener(new OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                            int index) {

                        // Both actions send the row's user id together with this user's id. Their
                        // finish callbacks re-request recent chats, which rebuilds the list.
                        // Returning false tells the swipe menu list to close the opened menu.
                        if (recentlyChatAdapter.getItem(position) == null) {
                            ToastUtils.showToast("数据错误");
                        } else {
                            Recently.RecentlyInfo recentlyInfo = (RecentlyInfo) recentlyChatAdapter
                                    .getItem(position);
                            switch (index) {
                            case 0:
                                // up
                                upChatUseCase.setParamters(
                                        recentlyInfo.user_id, userId);
                                ExecutorUtils.execute(upChatUseCase);
                                break;
                            case 1:
                                // delete
                                deleteRecentlyUseCase.setParamters(
                                        recentlyInfo.user_id, userId);
                                ExecutorUtils.execute(deleteRecentlyUseCase);
                                break;
                            }
                        }

                        return false;
                    }
                });

        return view;
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates, so 60dp at
     * density 1.5 gives 90 and 3dp at 1.5 gives 4 (4.5 cut down).
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * The result arrives in onFinishUseCase under GET_CHAT_FRIEND_ID.
     */
    public void getFriend() {
        ExecutorUtils.execute(getFriendListUseCase);
    }

    protected void initWidget(View parentView) {
        super.initWidget(parentView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a logged-in state (isLogined == 1) re-requests chats. Removing the pending runnable
        // first keeps an earlier post from also running.
        if (Constants.isLogined == 1) {
            handler.removeCallbacks(runnable);
            refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the timer and task if they were set, then drops the posted runnable so it cannot
        // run after the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        handler.removeCallbacks(runnable);
        runnable = null;
    }

    /**
     * The neaby tab shows the recent-chats list and the nearbyShop tab shows the friends layout.
     * Each branch flips both tabs' selected state so exactly one stays highlighted.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_neabyTv:
                adTopBarView.top_neabyTv.setSelected(true);
                adTopBarView.top_nearbyShopTv.setSelected(false);
                friendsRelativeLayout.setVisibility(View.GONE);
                recentlyChatListView.setVisibility(View.VISIBLE);
                break;
            case R.id.top_nearbyShopTv:
                adTopBarView.top_neabyTv.setSelected(false);
                adTopBarView.top_nearbyShopTv.setSelected(true);
                friendsRelativeLayout.setVisibility(View.VISIBLE);
                recentlyChatListView.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }

    /**
     * A null activity means the fragment is detached, and the failure is then ignored. Otherwise
     * the dialog is dismissed for every request, and the pull indicator is stopped only for the
     * recent-chat request.
     */
    @Override
    public void onFailedUseCase(RuntimeException runtimeException,
            final int requestId) {

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                if (requestId == GET_RECENTIL_CHAT_ID
                        && recentlyChatListView != null) {
                    recentlyChatListView.stopPullRefresh();
                }

            }
        });

    }

    /**
     * Runs its work on the UI thread because the use cases call back from their executor. A
     * detached fragment drops the result.
     */
    @Override
    public void onFinishUseCase(final int requestId) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                DialogUtils.dismissProgressDialog();
                if (requestId == GET_CHAT_FRIEND_ID) {
                    // An exception while reading the status is swallowed, so status stays "" and
                    // the friend list is left unchanged.
                    String status = "";
                    try {
                        status = getFriendListUseCase.getData().getString("status");
                    } catch (Exception e) {
                    }
                    // An error status may come with "data" as an empty string, which Gson cannot read.
                    if (getFriendListUseCase.getResult() != null && status.equals("200")) {
                        Gson gsonObject = new Gson();
                        String jsonData = getFriendListUseCase.getResult()
                                .trim();
                        FriendResult friendResult = gsonObject.fromJson(
                                jsonData, new TypeToken<FriendResult>() {
                                }.getType());
                        // "each" holds friends and "before" holds strangers. A missing list
                        // becomes empty, so the merge below always has two lists to work with.
                        friendInfos = friendResult.getData().getEach();
                        strangerInfos = friendResult.getData().getBefore();
                        if (friendInfos == null) {
                            friendInfos = new ArrayList<FriendInfo>();
                        }
                        if (strangerInfos == null) {
                            strangerInfos = new ArrayList<FriendInfo>();
                        }

                        // Strangers are flagged as non-friends before being appended after the
                        // friends.
                        for (int i = 0; i < strangerInfos.size(); i++) {
                            strangerInfos.get(i).setFriend(false);
                        }
                        friendInfos.addAll(strangerInfos);

                        // Sorts in place by header before the adapter is built, so the sidebar
                        // indexes rows in header order.
                        processListFriendInfo(friendInfos);

                        friendsAdapter = new FriendsAdapter(getActivity(),
                                friendInfos, ChatMainFragment.this);
                        friendsListView.setAdapter(friendsAdapter);
                        sidebar.setListView(friendsListView);

                        // Puts back the position saved by the friends scroll listener, since
                        // setting a new adapter resets the list to the top.
                        friendsListView.setSelectionFromTop(friendsScrollPos,
                                friendsScrollTop);
                    }
                } else if (GET_RECENTIL_CHAT_ID == requestId) {
                    // The indicator stops even if the result is null.
                    recentlyChatListView.stopPullRefresh();
                    if (recentlyChatUseCase.getResult() != null) {
                        Gson gsonObject = new Gson();
                        // Parse errors are swallowed. The field then still holds the previous
                        // adapter, if any, and that adapter is set again. Only when no adapter was
                        // ever built does the method return.
                        try {
                            Recently recently = gsonObject.fromJson(
                                    recentlyChatUseCase.getResult(),
                                    new TypeToken<Recently>() {
                                    }.getType());

                            recently.getData();
                            recentlyChatAdapter = new RecentlyChatAdapter(
                                    getActivity(), recently.getData());
                        } catch (Exception e) {
                        }
                        if (recentlyChatAdapter == null) {
                            return;
                        }

                        // The adapter reports back through this fragment's Notification method.
                        recentlyChatAdapter
                                .setCreatNotitification(ChatMainFragment.this);
                        recentlyChatListView.setAdapter(recentlyChatAdapter);

                        recentlyChatListView.setSelectionFromTop(scrollPos,
                                scrollTop);
                    }
                } else if (DELETE_RECENTLY_ID == requestId) {
                	//点击删除后重新获取聊天信息
                    ExecutorUtils.execute(recentlyChatUseCase);
                } else if (UP_CHAT_ID == requestId) {
                	//点击置顶后重新获取聊天信息
                    ExecutorUtils.execute(recentlyChatUseCase);
                }

            }
        });

    }

    /**
     * Gives each friend a one-character header: "#" when the name starts with a digit, otherwise
     * Char2Alpha of the first character. An empty list returns at once. An empty name would make
     * charAt(0) throw. Headers are compared as strings, so "#" (0x23) sorts before "A" (0x41).
     * Collections.sort is stable, so rows with equal headers keep their friends-before-strangers
     * order.
     */
    @SuppressLint("DefaultLocale")
    public void processListFriendInfo(List<FriendInfo> friendInfos) {
        if (friendInfos.size() == 0)
            return;
        for (FriendInfo friendInfo : friendInfos) {
            String username = friendInfo.getUser_name();
            if (Character.isDigit(username.charAt(0))) {
                friendInfo.setHeader("#");
            } else {
                friendInfo.setHeader(String.valueOf(new ChinaToPinYin()
                        .Char2Alpha(username.charAt(0))));
            }
        }

        Collections.sort(friendInfos, new Comparator<FriendInfo>() {

            @Override
            public int compare(FriendInfo lhs, FriendInfo rhs) {
                return lhs.getHeader().compareTo(rhs.getHeader());
            }
        });

    }

    @Override
    public void onCanceledUseCase() {

    }

    private NotificationManager notificationManager;
    Notification notification;
    private PendingIntent contentIntent;
    private static final String CLEAR_NOTI_ACTION = "com.sec.android.app.simrecord.CLEAR_NOTI_ACTION";
    private static int position;

    @Override
    public void Notification(int posi, String name, String logo, String content) {

    }
}
