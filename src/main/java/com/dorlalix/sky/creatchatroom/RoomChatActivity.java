/*
 * Runs a single chat room screen. Outgoing text, emoji, image, video, voice, location and
 * collection messages are handed to use cases on ExecutorUtils and are also appended to the list
 * at once by AddLocalMessage. Every use case reports back to onFinishUseCase or onFailedUseCase
 * with the request id given in initUseCase, and the result is parsed on the UI thread. Incoming
 * messages arrive as "fLAG_CHATROOM" broadcasts, which are matched against the static chat_room_id
 * that initView sets and onDestroy resets. Older history is paged in through the pull-down header,
 * and the online-avatar strip is refreshed after each live event.
 */
package com.dorlalix.sky.creatchatroom;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.baidu.Utils;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ImageUtils;
import android.common.util.KeyboardUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.framework.ui.widget.MSListView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.dorlalix.sky.chatroom.adapter.ChatRoomMessageAdapter;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.buihha.audiorecorder.Mp3Recorder;
import com.easemob.util.VoiceRecorder;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.chatroom.usecase.LeaveRoomUseCase;
import com.dorlalix.sky.chatroom.usecase.ManageChatRoomUseCase;
import com.dorlalix.sky.chatroom.usecase.ReviceHistoryMessageUseCase;
import com.dorlalix.sky.chatroom.usecase.ReviceNewMessageUseCase;
import com.dorlalix.sky.chatroom.usecase.SendMessageUseCase;
import com.dorlalix.sky.chatroom.usecase.SendMsgChatRoomUseCase;
import com.dorlalix.sky.chatroom.usecase.SendMsgQuitChatRoomUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.ChatRoomMessageDto;
import com.torretra.dorlalix.ui.bean.PeoOnlineDto;
import com.torretra.dorlalix.ui.box.MyCollectionActivity;
import com.torretra.dorlalix.ui.chat.IO;
import com.torretra.dorlalix.ui.near.activity.SingleStoreActivity;
import com.torretra.dorlalix.ui.near.adapter.ExpressionAdapter;
import com.torretra.dorlalix.ui.near.adapter.ExpressionPagerAdapter;
import com.torretra.dorlalix.ui.near.tool.ChatUtils;
import com.torretra.dorlalix.ui.near.tool.HideKeyBoardUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.view.ExpandGridView;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;
import com.torretra.dorlalix.ui.near.view.HorizontialListView;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.torretra.dorlalix.usecase.AddFriendUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.ChatRoomSendMediaMessageUseCase;
import com.sky.dorlalix.newusecase.ChatRoomUploadMovUseCase;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 聊天室界面
 * 
 */
public class RoomChatActivity extends Activity implements OnClickListener, UseCaseListener, PtrHandler {
	/**
	 * The activity itself, kept so that inner listeners, popups and use cases can be given a
	 * Context without qualifying this.
	 */
	private Context	context						= this;
	/**
	 * Static and public, so every instance and outside code share it. It holds the string "null"
	 * while no room is open, is set from the intent in initView, and goes back to "null" in
	 * onDestroy. clearChatRoomMsg and the broadcast receiver compare against it.
	 */
	public static String chat_room_id			= "null";
	private EditText editTextContent;
	private Button btnMore;
	private TextView more_tv, name, tv_addFriend, tv_Kick, tv_addBlack;
	/**
	 * Media use cases, registered in initUseCase with request ids 77 (files) and 78 (video plus
	 * thumbnail). onFailedUseCase shows a network toast for both, and onFinishUseCase has no
	 * branch for either.
	 */
	private ChatRoomSendMediaMessageUseCase cMediaMessageUseCase = new ChatRoomSendMediaMessageUseCase();
	private ChatRoomUploadMovUseCase cUploadMovUseCase = new ChatRoomUploadMovUseCase();
	/**
	 * Name of the most recently picked emoji file, built in the grid click handler as the item
	 * text minus its first three characters plus ".gif".
	 */
	private String msgGif;
	/**
	 * Set to a different code for each outgoing kind: emoji, video, gallery image, location and
	 * camera image.
	 */
	private int uploadType;
	/**
	 * cameraFile is the output target passed to the camera intent and checked when the result
	 * returns. mp4File and mp4PicFile are set together when a video is captured, and the
	 * REFRESH_MESSAGE handler clears them only once both are non-null.
	 */
	private File picFile , mp4File = null, mp4PicFile = null, cameraFile; 
	private LinearLayout btnContainer, emojiIconContainer , kick_addBlack_lin;
	/**
	 * History paging. limit is the page size sent with each history request. offset is read by
	 * refreshData before onRefreshBegin raises it. Trace: the initial load sends 0, the first pull
	 * also sends 0 and then sets offset to 5, and the second pull sends 5 and then sets 10.
	 */
	private int limit = 5, offset = 0;
	/**
	 * Sent as the history cut-off. It is still the string "null" for the first request, because
	 * initUseCase calls refreshData before refreshOnLine. After that it is either the current
	 * millis from refreshOnLine or the earliest loaded send_time from onRefreshBegin.
	 */
	private String check_time = "null"; 
	private SendMsgChatRoomUseCase sendMsgChatRoomUseCas = new SendMsgChatRoomUseCase();
	private SendMsgQuitChatRoomUseCase sendMsgQuitChatRoomUseCase = new SendMsgQuitChatRoomUseCase();
	/**
	 * The message list, oldest first, shared by reference with ChatRoomMessageAdapter. Local sends
	 * and broadcasts append to the end, and pulled history is inserted at the front.
	 */
	private List<ChatRoomMessageDto> chatRoomMessageList = new ArrayList<ChatRoomMessageDto>();
	/**
	 * Online members, shared by reference with HorizontalAdapter. parseNewMessageData replaces its
	 * contents in place so the adapter keeps seeing the same list.
	 */
	private List<PeoOnlineDto> peoOnlinelist = new ArrayList<PeoOnlineDto>();
	private ChatRoomMessageAdapter chatRoomMessageAdapter = null;
	private MSListView listView;
	private HorizontalAdapter horizontalAdapter;
	/**
	 * Stays false until the first pull-down. While false, parseHistoryMessageData appends a
	 * fetched batch. Once true, the batch is inserted at the front.
	 */
	private Boolean isBack = false;
	private ChatRoomMsgBroadcastReceiver chatRoomMsgBroadcastReceiver;
	private String fileType;
	/**
	 * Set whenever the user sends something, so the next list update scrolls to the newest row.
	 * AddLocalMessage and the REFRESH_MESSAGE handler both reset it.
	 */
	private Boolean isSend = false;
	/**
	 * Cleared by the first REFRESH_MESSAGE or the first pull. While true, an empty history page
	 * does not trigger the "no more data" toast.
	 */
	private Boolean isFirstIn = true;
	/**
	 * Tracks whether the list rested on its last row when scrolling last went idle. It starts true
	 * so the first loads land at the bottom, and new messages only scroll the list when it is
	 * true.
	 */
	private Boolean isLastRow = true;
	private ManageChatRoomUseCase manageChatRoomUseCase = new ManageChatRoomUseCase();
	private AddFriendUseCase addFriendUseCase = new AddFriendUseCase();
	/**
	 * storeId is the member last tapped in the online strip. action is "add_black" or "kick", set
	 * just before addBlackOrKick. parseAddBlackData reads action again to pick its toast.
	 */
	private String storeId = "", action = "";
	/**
	 * True from onCreate until onDestroy.
	 */
	public boolean isIn = false;
	private LeaveRoomUseCase leaveRoomUseCase;
	private SendMessageUseCase sendMessageUseCase;
	private ReviceHistoryMessageUseCase reviceHistoryMessageUseCase;
	private ReviceNewMessageUseCase reviceNewMessageUseCase;
	private String user_id;
	public String playMsgId;
	// 定位相关
	LocationClient	mLocClient;
	/**
	 * Registered on each new LocationClient in showMapWithLocationClient and unregistered in
	 * onDestroy.
	 */
	public MyLocationListenner	myListener	= new MyLocationListenner();
	/**
	 * Unix seconds string, refreshed whenever a picture, video or voice file is sent.
	 */
	private String currentTime = "";
	/**
	 * 顶部view
	 */
	private ADTopBarView adTopBarView;
	private TextView	textViewTitle;
	/**
	 * 录音按钮
	 */
	private View buttonPressToSpeak; // 按住说话
	private View buttonSetModeKeyboard; // 键盘说话
	private View buttonSetModeVoice; // 设置成语音
	private View buttonSend;
	private RelativeLayout edittext_layout; // 文本框
	private ExpressionPagerAdapter expressionPagerAdapter;
	private ViewPager expressionViewpager1;
	private FlowIndicator flowIndicator;
	private ImageView iv_emoticons_normal, iv_emoticons_normaltow, iv_emoticons_checked, iv_emoticons_checkedtow;
	private View more;
	private ImageView radiobuttonEmotion1, radiobuttonEmotion2,
			radiobuttonEmotion3, radiobuttonEmotion4, radiobuttonEmotion5;
	/**
	 * 发送位置
	 */
	private ImageView btn_location, btn_mov; // 定位
	private ImageView btn_picture, btn_take_picture, btn_collection; // 拍照和发送图片

	/**
	 * Spinner shown while a location fix is pending. MyLocationListenner dismisses it, and only
	 * sends a location while it is non-null.
	 */
	ProgressDialog progressDialog;
	private StringBuffer sbLocalMsg;

	/**
	 * What values for handler. They are posted from result parsing and UI code so that list, input
	 * and popup changes run in order on the main looper.
	 */
	private static final int REFRESH_MESSAGE = 0, CLEAR = 1, QUIT_OK=2, QUIT_ERROR=3,REFRESH_LOGO=4;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_LOCAL = 19, REQUEST_CODE_CAMERA = 18,
			REQUEST_CODE_COLLECTION = 20, REQUEST_CODE_VIDEO_CAPTURE = 21;

	/**
	 * Acquired while the press-to-speak button is held, and released on up, on cancel and when
	 * recording fails to start.
	 */
	private PowerManager.WakeLock	wakeLock;
	private TextView				recordingHint;
	private Mp3Recorder mp3Recorder;
	private VoiceRecorder			voiceRecorder;
	private ImageView				micImage;
	private Drawable[]				micImages;
	private View					recordingContainer;
	/**
	 * Holds the start time in millis while a recording runs. On release it is overwritten with the
	 * elapsed whole seconds, which become the voice duration.
	 */
	private long					recoderTime;
	/**
	 * Cleared when the finger slides above the button, meaning the recording will be discarded on
	 * release. Set again when the finger comes back.
	 */
	private boolean					isRecording				= false;
	private AnimationDrawable		anim					= null;
	/**
	 * One reused Toast, so quick successive hints replace each other instead of queueing.
	 */
	private Toast					toast					= null;
	/**
	 * 在线用户头像滚动条
	 */
	private HorizontialListView ol_logo_hv;
	/**
	 * 更多的弹出框
	 */
	private PopupWindow popWindow;
	/**
	 * Buttons of the owner and member popups. Each routes its clicks to onClick by view id.
	 */
	private FancyButton quit_chat, quit_cancel, cancel, invite_friends,
			black_list;

	private ImageView logo;
	// 顶部刷新
	private PtrFrameLayout ptrFrame;
	/**
	 * 是否群主
	 */
	private boolean isMyChatRoom = false;
	/**
	 * Assigned only in TimerRefredh. onDestroy removes it from handler.
	 */
	private Runnable runnable;

	/**
	 * 初始化更新麦图片
	 */
	private Handler	micImageHandler	= new Handler() {
										@Override
										public void handleMessage(Message msg) {
											// 切换msg切换图片
											micImage.setImageDrawable(micImages[msg.what]);
										}
									};
									/**
									 * Created on the main thread, so every case below runs on the
									 * UI thread even when posted from a worker.
									 */
									private Handler handler = new Handler() {
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											switch (msg.what) {
											// Builds the adapter and scrolls to the bottom the
											// first time only. Later refreshes just notify, and
											// scroll down only if the user just sent something or
											// was already at the last row.
											case REFRESH_MESSAGE:
												isFirstIn = false;
												if (chatRoomMessageAdapter == null) {
													chatRoomMessageAdapter = new ChatRoomMessageAdapter(RoomChatActivity.this, chatRoomMessageList);
													listView.setAdapter(chatRoomMessageAdapter);
													listView.setSelection(chatRoomMessageAdapter.getCount() -1);
												}
												chatRoomMessageAdapter.notifyDataSetChanged();	
												
												if(isSend){
													listView.setSelection(chatRoomMessageAdapter.getCount() - 1);
												}
												 
												
												if(isLastRow){
													listView.setSelection(chatRoomMessageAdapter.getCount() - 1);
												}
												// Both video fields are set only together, after a
												// video capture, so this clears them once that send
												// has shown up in a refresh.
												if (mp4PicFile != null && mp4File != null) {
													mp4File = null;
													mp4PicFile = null;
												}
												isSend = false;
												break;
											case CLEAR:
												// Posted rather than run inline, so the text is
												// still in the field when the send handler reads it
												// right after posting.
												KeyboardUtils.hideInputKey(RoomChatActivity.this);
												editTextContent.setText("");
												break;
											case QUIT_OK:
												// The popup here is whichever one was created last.
												// QUIT_OK also closes the screen.
												popWindow.dismiss();
												finish();
												break;
											case QUIT_ERROR:
												popWindow.dismiss();
												break;
											case REFRESH_LOGO:
												// Creates the avatar adapter on the first online
												// result. Later results only notify, because the
												// adapter holds peoOnlinelist itself.
												if (horizontalAdapter == null) {
													horizontalAdapter = new HorizontalAdapter(RoomChatActivity.this, peoOnlinelist);
													ol_logo_hv.setAdapter(horizontalAdapter);
												}
												horizontalAdapter.notifyDataSetChanged();
												break;
											}
										}
									};
									@Override
									protected void onCreate(Bundle savedInstanceState) {
										// initView has to run first: it sets chat_room_id and
										// user_id, and it starts the use cases. The receiver and
										// the pending-message cleanup both rely on that room id.
										super.onCreate(savedInstanceState);
										setContentView(R.layout.activity_chatroom);
										isIn = true;
										initView();
										initBroadcastreceiver();
										clearChatRoomMsg();
									}
									
									/**
									 * Drops entries for this room from the shared static
									 * Utils.msg_list. After a removal, i is stepped back so the
									 * element that moved into slot i is checked too. Trace: with
									 * [A(this room), B(this room), C], A is removed at 0, i
									 * returns to 0, B is removed, and then C is kept.
									 */
									private void clearChatRoomMsg() {
										for (int i = 0; i < Utils.msg_list.size(); i++) {
											if(chat_room_id.equals(Utils.msg_list.get(i).getTo_chat_room_id()) && 
													Utils.msg_list.get(i).getTo_chat_room_id() != null){
												Utils.msg_list.remove(i);
												i--;
											}
										}	
									}
									/**
									 * Registered here and unregistered in onDestroy. The action
									 * string has to match the one the sender broadcasts.
									 */
									private void initBroadcastreceiver() {
										chatRoomMsgBroadcastReceiver = new ChatRoomMsgBroadcastReceiver();
										IntentFilter filter = new IntentFilter();
										filter.addAction("fLAG_CHATROOM");
										registerReceiver(chatRoomMsgBroadcastReceiver, filter);
									}
									/**
									 * Reads the intent extras "chat_room_id", "chat_room_name" and
									 * "owner_id" and binds every view. At the end it starts the
									 * emoji pager, the listeners and the use cases, so all fields
									 * must be bound before those calls.
									 */
									private void initView() {
										adTopBarView = new ADTopBarView(this);
										adTopBarView.top_back.setVisibility(View.VISIBLE);
										chat_room_id = getIntent().getStringExtra("chat_room_id");
										user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
										adTopBarView.top_title.setVisibility(View.VISIBLE);
										adTopBarView.top_title.setText(getIntent().getStringExtra("chat_room_name"));
										listView = (MSListView) findViewById(R.id.listViewChat);
										editTextContent = (EditText) findViewById(R.id.et_sendmessage);
										editTextContent.addTextChangedListener(new EditTextWatch()); // 设置监听
										buttonSend = findViewById(R.id.btn_send); // 发送按钮
										btnMore = (Button) findViewById(R.id.btn_more);
										more_tv = (TextView) findViewById(R.id.more_tv);
										// 判断是否群主
										String owner_id = getIntent().getStringExtra("owner_id");
										// Makes the user the room owner when the "owner_id" extra
										// equals the stored user id. more_tv then opens the manage
										// popup instead of the quit popup.
										if (getIntent().getStringExtra("owner_id").equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID)) &&
												getIntent().getStringExtra("owner_id") != null) {
											isMyChatRoom = true;
										}
										btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
										emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
										more = findViewById(R.id.more);
										iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
										iv_emoticons_normaltow = (ImageView) findViewById(R.id.iv_emoticons_normaltow);
										iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
										iv_emoticons_checkedtow = (ImageView) findViewById(R.id.iv_emoticons_checkedtow);
										expressionViewpager1 = (ViewPager) findViewById(R.id.vPager1);
										flowIndicator = (FlowIndicator) findViewById(R.id.flowIndicator);
										buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
										buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
										buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
										edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
										btn_location = (ImageView) findViewById(R.id.btn_location);
										btn_take_picture = (ImageView) findViewById(R.id.btn_take_picture);
										btn_picture = (ImageView) findViewById(R.id.btn_picture);
										btn_collection = (ImageView) findViewById(R.id.btn_collection);
										buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
										recordingHint = (TextView) findViewById(R.id.recording_hint);
										micImage = (ImageView) findViewById(R.id.mic_image);
										recordingContainer = findViewById(R.id.recording_container);
										PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
										// A screen-dim wake lock, so the display stays on while a
										// voice message is recorded.
										wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
										mp3Recorder = new Mp3Recorder();
										voiceRecorder = new VoiceRecorder(micImageHandler);
										
										// 视频录制
										btn_mov =(ImageView) findViewById(R.id.btn_mov);
										// The animation resource is set first so that getDrawable
										// returns the AnimationDrawable that anim starts and stops
										// while recording.
										micImage.setImageResource(R.anim.sound_recording_icon);
										anim = (AnimationDrawable) micImage.getDrawable();							
										// Fourteen recording frames, indexed 0 to 13 by
										// micImageHandler.
										micImages = new Drawable[] {
												getResources().getDrawable(R.drawable.record_animate_01),
												getResources().getDrawable(R.drawable.record_animate_02),
												getResources().getDrawable(R.drawable.record_animate_03),
												getResources().getDrawable(R.drawable.record_animate_04),
												getResources().getDrawable(R.drawable.record_animate_05),
												getResources().getDrawable(R.drawable.record_animate_06),
												getResources().getDrawable(R.drawable.record_animate_07),
												getResources().getDrawable(R.drawable.record_animate_08),
												getResources().getDrawable(R.drawable.record_animate_09),
												getResources().getDrawable(R.drawable.record_animate_10),
												getResources().getDrawable(R.drawable.record_animate_11),
												getResources().getDrawable(R.drawable.record_animate_12),
												getResources().getDrawable(R.drawable.record_animate_13),
												getResources().getDrawable(R.drawable.record_animate_14), };
										radiobuttonEmotion1 = (ImageView) findViewById(R.id.radiobuttonEmotion1);
										radiobuttonEmotion2 = (ImageView) findViewById(R.id.radiobuttonEmotion2);
										radiobuttonEmotion3 = (ImageView) findViewById(R.id.radiobuttonEmotion3);
										radiobuttonEmotion4 = (ImageView) findViewById(R.id.radiobuttonEmotion4);
										radiobuttonEmotion5 = (ImageView) findViewById(R.id.radiobuttonEmotion5);
										radiobuttonEmotion1.setBackgroundColor(Color.WHITE);
										iv_emoticons_normal.setVisibility(View.VISIBLE);
										iv_emoticons_checked.setVisibility(View.GONE);
										ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
										// header
										final AnimationHeader header = new AnimationHeader(this);
										// The activity is the PtrHandler, so checkCanDoRefresh and
										// onRefreshBegin below handle the pull. The header closes
										// over 500 ms.
										ptrFrame.setDurationToCloseHeader(500);
										ptrFrame.setHeaderView(header);
										ptrFrame.addPtrUIHandler(header);
										ptrFrame.setPtrHandler(this);
										ol_logo_hv = (HorizontialListView) findViewById(R.id.ol_logo_hv);
										// 表情
										setExpression(1);
										// 设置事件监听
										initListener();
										initUseCase();
										initBaiduPush();
									}
									
									
									private void initBaiduPush() {
									}
									
									/**
									 * Registers this activity on each use case and gives it the
									 * request id that onFinishUseCase switches on: 0 send, 1
									 * history, 2 online, 3 leave, 5 live, 6 quit, 7 manage, 8
									 * friend, 77 file, 78 video. History, online and live requests
									 * start at once. The leave request runs from the quit popup
									 * and the quit request from onDestroy.
									 */
									private void initUseCase() {
										sendMessageUseCase = new SendMessageUseCase();
										sendMessageUseCase.addListener(this);
										sendMessageUseCase.setRequestId(0);
										
										reviceHistoryMessageUseCase = new ReviceHistoryMessageUseCase();
										reviceHistoryMessageUseCase.addListener(this);
										reviceHistoryMessageUseCase.setRequestId(1);
										// Runs before refreshOnLine, so this first history request
										// still carries check_time "null" and offset 0.
										refreshData();
										reviceNewMessageUseCase = new ReviceNewMessageUseCase();
										reviceNewMessageUseCase.addListener(this);
										reviceNewMessageUseCase.setRequestId(2);
										// Every time the live request 5 completes, parsMsg calls
										// this again.
										refreshOnLine();
										leaveRoomUseCase = new LeaveRoomUseCase();
										leaveRoomUseCase.addListener(this);
										leaveRoomUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID), chat_room_id);
										leaveRoomUseCase.setRequestId(3);
										// 接收实时消息记录
										sendMsgChatRoomUseCas.addListener(this);
										sendMsgChatRoomUseCas.setRequestId(5);
										sendMsgChatRoomUseCas.setParamentes(user_id, chat_room_id);
										// The live request. Each completion goes to parsMsg, which
										// refreshes the online list.
										ExecutorUtils.execute(sendMsgChatRoomUseCas);
										// 退出聊天 
										sendMsgQuitChatRoomUseCase.addListener(this);
										sendMsgQuitChatRoomUseCase.setRequestId(6);
										sendMsgQuitChatRoomUseCase.setParamentes(user_id, chat_room_id);
										// 拉黑和提出聊天室
										manageChatRoomUseCase.addListener(this);
										manageChatRoomUseCase.setRequestId(7);
										// 添加好友
										addFriendUseCase.setRequestId(8);
										addFriendUseCase.addListener(this);
										// 发送文件消息
										cMediaMessageUseCase.addListener(this);
										cMediaMessageUseCase.setRequestId(77);
										// 发送视屏消息
										cUploadMovUseCase.addListener(this);
										cUploadMovUseCase.setRequestId(78); 
									}
									/**
									 * 获取最新在线人数
									 */
									private void refreshOnLine(){
										check_time = System.currentTimeMillis() + "";
										reviceNewMessageUseCase.setParamentes(user_id, chat_room_id);
										ExecutorUtils.execute(reviceNewMessageUseCase);
									}
									/**
									 * 初始化监听事件
									 */
									private void initListener() {
										buttonSend.setOnClickListener(this);
										more_tv.setOnClickListener(this);
										btnMore.setOnClickListener(this);
										iv_emoticons_normal.setOnClickListener(this);
										iv_emoticons_normaltow.setOnClickListener(this);
										iv_emoticons_checked.setOnClickListener(this);
										radiobuttonEmotion1.setOnClickListener(this);
										radiobuttonEmotion2.setOnClickListener(this);
										radiobuttonEmotion3.setOnClickListener(this);
										radiobuttonEmotion4.setOnClickListener(this);
										radiobuttonEmotion5.setOnClickListener(this);
										buttonSetModeVoice.setOnClickListener(this);
										buttonSetModeKeyboard.setOnClickListener(this);
										btn_location.setOnClickListener(this);
										btn_take_picture.setOnClickListener(this);
										btn_picture.setOnClickListener(this);
										btn_collection.setOnClickListener(this);
										buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
										btn_mov.setOnClickListener(this);
										// Tapping the input jumps to the newest message once an
										// adapter exists, and closes the emoji and more panels so
										// the keyboard has room.
										editTextContent.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (chatRoomMessageAdapter != null) {
													listView.setSelection(chatRoomMessageAdapter.getCount() - 1);
												}
												btnContainer.setVisibility(View.GONE);
												emojiIconContainer.setVisibility(View.GONE);
											}
										});
										ol_logo_hv.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												// Remembers the tapped member for the popup actions,
												// which read storeId and not the position.
												storeId = peoOnlinelist.get(position).getStore_id();
												showOLMsg(view, peoOnlinelist.get(position).getStore_logo(), peoOnlinelist.get(position).getStore_name());
											}
										});
										listView.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0); // 强制隐藏键盘
											}
										});
										// Only the idle state is checked, so a fling updates
										// isLastRow once it settles. Trace: with 20 rows and row
										// 19 last visible it becomes true, and with row 15 last
										// visible it becomes false.
										listView.setOnScrollListener(new OnScrollListener() {
											@Override
											public void onScrollStateChanged(
													AbsListView view,
													int scrollState) {
												// 当不滚动时
												if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
													// 判断是否滚动到底部
													if (view.getLastVisiblePosition() == view.getCount() - 1) {
														// 当前就是最后一页，做相应操作
														isLastRow = true;
													} else {
														isLastRow = false;
													}
												}
											}
											@Override
											public void onScroll(
													AbsListView view,
													int firstVisibleItem,
													int visibleItemCount,
													int totalItemCount) {
												
											}
										});
									}
									
									/**
									 * Shows the member card popup and replaces popWindow, which
									 * actionListener dismisses. Dims the window to alpha 0.5 and
									 * restores 1 on dismiss. The kick and blacklist row is hidden
									 * unless the stored user is the room owner.
									 */
									public void showOLMsg(View v, String store_logo, String store_name){
										LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);     
										View myPopWindow = inflater.inflate(R.layout.chat_msg_pop, null, false);  
										logo = (ImageView) myPopWindow.findViewById(R.id.logo);
										name = (TextView) myPopWindow.findViewById(R.id.name);
										tv_addFriend = (TextView) myPopWindow.findViewById(R.id.tv_addFriend);
										tv_Kick = (TextView) myPopWindow.findViewById(R.id.tv_Kick);
										tv_addBlack = (TextView) myPopWindow.findViewById(R.id.tv_addBlack);
										kick_addBlack_lin = (LinearLayout) myPopWindow.findViewById(R.id.kick_addBlack_lin);
										if(!getIntent().getStringExtra("owner_id").equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID)) && 
												getIntent().getStringExtra("owner_id") != null){
											kick_addBlack_lin.setVisibility(View.GONE);
										}
										ImageLoader.getInstance().displayImage(store_logo, logo, ImageOptionsUtils.option);
										name.setText(store_name);
										logo.setOnClickListener(new actionListener());
										name.setOnClickListener(new actionListener());
										tv_addFriend.setOnClickListener(new actionListener());
										tv_Kick.setOnClickListener(new actionListener());
										tv_addBlack.setOnClickListener(new actionListener());
										// 创建一个PopuWidow对象  
										popWindow = new PopupWindow(myPopWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
										popWindow.setAnimationStyle(R.style.AnimBottom);
										WindowManager.LayoutParams lp = getWindow().getAttributes();
										lp.alpha = 0.5f;
										getWindow().setAttributes(lp);
										// A background drawable is given together with
										// outside-touchable so that taps outside close the popup
										// and trigger the dismiss listener.
										popWindow.setBackgroundDrawable(new BitmapDrawable());       
										// 设置允许在外点击消失 
										popWindow.setOutsideTouchable(true);       
										popWindow.showAtLocation(v, Gravity.CENTER, 0, 0); 
										popWindow.setOnDismissListener(new OnDismissListener() {
											@Override
											public void onDismiss() {
												WindowManager.LayoutParams lp = getWindow().getAttributes();
												lp.alpha = 1f;
												getWindow().setAttributes(lp);
											}
										});
									}
									/**
									 * Sends storeId and action as they stand at the time of the
									 * call. The result returns as request 7 in parseAddBlackData.
									 */
									private void addBlackOrKick() {
											manageChatRoomUseCase.setParamentes(user_id, chat_room_id, storeId, action);
											ExecutorUtils.execute(manageChatRoomUseCase);
									}
									
									
									/**
									 * The local user_id, read fresh from preferences, shadows the
									 * field and is passed both before and after storeId.
									 */
									private void addFriend() {
											String user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
											addFriendUseCase.setParamentes(user_id, storeId, user_id);
											ExecutorUtils.execute(addFriendUseCase);
									}
									@Override
									public void onClick(View v) {
										KeyboardUtils.hideInputMethod(this, v);
										switch (v.getId()) {
										case R.id.btn_set_mode_voice:
											buttonSetModeVoice.setVisibility(View.GONE);
											buttonSetModeKeyboard.setVisibility(View.VISIBLE);
											buttonPressToSpeak.setVisibility(View.VISIBLE);
											edittext_layout.setVisibility(View.GONE);
											btnContainer.setVisibility(View.GONE);
											emojiIconContainer.setVisibility(View.GONE);
											break;
										case R.id.btn_set_mode_keyboard: // textView
											buttonSetModeVoice.setVisibility(View.VISIBLE);
											buttonSetModeKeyboard.setVisibility(View.GONE);
											buttonPressToSpeak.setVisibility(View.GONE);
											edittext_layout.setVisibility(View.VISIBLE);
											btnContainer.setVisibility(View.GONE);
											emojiIconContainer.setVisibility(View.GONE);
											break;
										case R.id.iv_emoticons_normal: // 表情图标
											iv_emoticons_checked.setVisibility(View.VISIBLE);
											iv_emoticons_normal.setVisibility(View.GONE);
											btnContainer.setVisibility(View.GONE);
											emojiIconContainer.setVisibility(View.VISIBLE);
											break;
										case R.id.iv_emoticons_checked: // 返回文本
											iv_emoticons_checked.setVisibility(View.GONE);
											iv_emoticons_normal.setVisibility(View.VISIBLE);
											btnContainer.setVisibility(View.GONE);
											emojiIconContainer.setVisibility(View.GONE);
											break;
										case R.id.btn_more:// 更多按钮
											emojiIconContainer.setVisibility(View.GONE);
											if (btnContainer.getVisibility() == View.GONE) {
												btnContainer.setVisibility(View.VISIBLE);
											} else {
												btnContainer.setVisibility(View.GONE);
											}
											break;
										case R.id.btn_send: // 消息发送
											// The button is disabled for 1500 ms to block double
											// sends. The delayed re-enable is posted before the
											// empty check, so the button comes back even when
											// nothing was sent.
											buttonSend.setClickable(false);
											handler.postDelayed(new Runnable() {  
							                    public void run() {  
							                        buttonSend.setClickable(true);  
							                    }  
							                }, 1500);  
											if (TextUtils.isEmpty(editTextContent.getText().toString().trim())) {
												ToastUtils.showToast("发送内容不能为空！");
												return;
											} 										
											handler.sendEmptyMessage(CLEAR);
											// The trimmed text is wrapped in a "<TXT>" marker on
											// both sides. The same wrapped form goes to the server
											// and to the local copy.
											sendMessageUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID), chat_room_id, "<TXT>" + editTextContent.getText().toString().trim() + "<TXT>");
											ExecutorUtils.execute(sendMessageUseCase);
											isSend = true;
											ChatRoomMessageDto chatRoomMessageDto = new ChatRoomMessageDto();
											chatRoomMessageDto.setContent("<TXT>" + editTextContent.getText().toString().trim() + "<TXT>");
											// The first ten digits of the current millis are Unix
											// seconds, for example 1700000000123 becomes
											// "1700000000". Each local copy below builds send_time
											// the same way.
											chatRoomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
											chatRoomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
											chatRoomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));
											chatRoomMessageDto.setFrom_id(user_id);
											AddLocalMessage(chatRoomMessageDto);
											break;
										case R.id.radiobuttonEmotion1:
											radiobuttonEmotion1.setBackgroundColor(Color.WHITE);
											radiobuttonEmotion2.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion3.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion4.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion5.setBackgroundColor(Color.TRANSPARENT);
											setExpression(1);
											flowIndicator.setSeletion(0);
											break;
										case R.id.radiobuttonEmotion2:
											radiobuttonEmotion1.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion2.setBackgroundColor(Color.WHITE);
											radiobuttonEmotion3.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion4.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion5.setBackgroundColor(Color.TRANSPARENT);
											setExpression(2);
											flowIndicator.setSeletion(0);
											break;
										case R.id.radiobuttonEmotion3:
											radiobuttonEmotion1.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion2.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion3.setBackgroundColor(Color.WHITE);
											radiobuttonEmotion4.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion5.setBackgroundColor(Color.TRANSPARENT);
											setExpression(3);
											flowIndicator.setSeletion(0);
											break;
										case R.id.radiobuttonEmotion4:
											radiobuttonEmotion1.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion2.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion3.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion4.setBackgroundColor(Color.WHITE);
											radiobuttonEmotion5.setBackgroundColor(Color.TRANSPARENT);
											setExpression(4);
											flowIndicator.setSeletion(0);
											break;
										case R.id.radiobuttonEmotion5:
											radiobuttonEmotion1.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion2.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion3.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion4.setBackgroundColor(Color.TRANSPARENT);
											radiobuttonEmotion5.setBackgroundColor(Color.WHITE);
											setExpression(5);
											flowIndicator.setSeletion(0);
											break;
										case R.id.btn_take_picture: // 拍摄
											// This button opens the gallery. Below KitKat it uses
											// GET_CONTENT for JPEG, and otherwise ACTION_PICK on
											// the external image store. The result returns as
											// REQUEST_CODE_LOCAL.
											Intent intent;
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
												intent = new Intent(Intent.ACTION_GET_CONTENT);
												intent.setType("image/jpeg");
											} else {
												intent = new Intent(Intent.ACTION_PICK,
														android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
											}
											startActivityForResult(intent, REQUEST_CODE_LOCAL);
											break;
										case R.id.btn_picture:
											// This button opens the camera through camera().
											camera();
											break;
										case R.id.btn_mov: // 视频
											// Asks the system recorder for a clip of at most 10
											// seconds, the duration extra being in seconds. The
											// result is handled under REQUEST_CODE_VIDEO_CAPTURE.
											Intent movIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
											movIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
											movIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
											startActivityForResult(movIntent,REQUEST_CODE_VIDEO_CAPTURE);
											break;
										case R.id.btn_location: // 位置
											showMapWithLocationClient();
											break;
										case R.id.btn_collection: //收藏
											Intent intent_col = new Intent(this, MyCollectionActivity.class);
											intent_col.putExtra("SEND_COLLECTION", true);
											startActivityForResult(intent_col, REQUEST_CODE_COLLECTION);
											break;
										case R.id.more_tv:
											// Owners get the invite and blacklist popup. Everyone
											// else gets the leave popup.
											if (isMyChatRoom) {
												shopManagePop(v);
											} else {
												showPop(v);
											}
											break;
										case R.id.cancel:
											popWindow.dismiss();
											break;
										case R.id.quit_chat:
											popWindow.dismiss();
											// Leaving is confirmed by parseLeaveRoomData, which
											// closes the screen only when the server returns
											// status "200".
											ExecutorUtils.execute(leaveRoomUseCase);
											break;
									
										case R.id.quit_cancel:
											popWindow.dismiss();
											break;
											
										case R.id.invite_friends:
											popWindow.dismiss();
											Intent add_intent = new Intent(context, MyFriendListActivity.class);
											add_intent.putExtra("chat_room_id", chat_room_id);
											startActivity(add_intent);
											break;
										case R.id.black_list:
											popWindow.dismiss();
											Intent intent_black = new Intent(context, BlackListActivity.class);
											intent_black.putExtra("chat_room_id", chat_room_id);
											startActivity(intent_black);
											break;
										}
									}
									
									/**
									 * Needs mounted external storage. It creates one folder level
									 * under the storage root, names the file "MT" plus a
									 * SimpleDateFormat stamp, and keeps that File in cameraFile so
									 * onActivityResult can check that the camera wrote it.
									 */
									private void camera() {
										if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
											/**
											 * 调用本地的拍照方式
											 */
											String dir = Environment.getExternalStorageDirectory() + "/jade_box/";
											File d = new File(dir);
											if (!d.exists()) {
												d.mkdir();
											}
											SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
											String fileName = "MT" + t.format(new Date()) + ".jpg";
											Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											cameraFile = new File(dir, fileName);
											getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
											startActivityForResult(getImageByCamera, REQUEST_CODE_CAMERA);
										}else {
											ToastUtils.showToast("找不到SD卡");
										}
									}
									/**
									 * 群主管理弹出框（邀请好友、黑名单）
									 * @param v
									 */
									private void shopManagePop(View v){
										LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);     
										View myPopWindow = inflater.inflate(R.layout.chatroom_manage_pop, null, false);  
										invite_friends = (FancyButton) myPopWindow.findViewById(R.id.invite_friends);
										black_list = (FancyButton) myPopWindow.findViewById(R.id.black_list);
										cancel = (FancyButton) myPopWindow.findViewById(R.id.cancel);
										invite_friends.setOnClickListener(this);
										black_list.setOnClickListener(this);
										cancel.setOnClickListener(this);
										// 创建一个PopuWidow对象  
										popWindow = new PopupWindow(myPopWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
										popWindow.setAnimationStyle(R.style.AnimBottom);

										popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); 
									}
									
									/**
									 * 弹出更过的操作框
									 * @param v
									 */
									private void showPop(View v) {
										LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);     
										View myPopWindow = inflater.inflate(R.layout.chat_room_pop, null, false);
										quit_chat = (FancyButton) myPopWindow.findViewById(R.id.quit_chat);
										quit_cancel = (FancyButton) myPopWindow.findViewById(R.id.quit_cancel);
										quit_cancel.setOnClickListener(this);
										quit_chat.setOnClickListener(this);
										// 创建一个PopuWidow对象  
										popWindow = new PopupWindow(myPopWindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
										popWindow.setAnimationStyle(R.style.AnimBottom);

										popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); 
									}
									
									@Override
									public void onStartUseCase() {
									}
									@Override
									public void onUpdateUseCase() {
									}
									@Override
									public void	onFailedUseCase(RuntimeException runtimeException, int requestId) {
										final int failedId = requestId;
										runOnUiThread(new Runnable() {
											public void run() {
												if (failedId == 1) {
													ptrFrame.refreshComplete();
												}
												if (failedId == 0 || failedId == 1 || failedId == 77 || failedId == 78) {
													ToastUtils.showToastOnUIThread(R.string.network_error);
												}
											}
										});
									}
									@Override
									public void onFinishUseCase(int requestId) {
									final int temp = requestId;
									runOnUiThread(new Runnable() {
										public void run() {
											switch (temp) {
											case 0:// 发送聊天内容
												parseSentMessageData();
												break;
											case 1:// 接受历史消息
												parseHistoryMessageData();
												break;
											case 2:// 在线用户
												parseNewMessageData();
												break;
											case 3:// 退出房间
												parseLeaveRoomData();
												break;
											case 5:
												parsMsg();
												break;
											case 6:
												parseQuitMsg();
												break;
											case 7:
												parseAddBlackData();
												break;
											case 8:
												parseAddFriendData();
												break;
										}
									}
								});
							}

							/**
							 * 添加好友
							 */
							private void parseAddFriendData() {
									JsonObjectWrapper jsonObjectWrapper = addFriendUseCase.getData();
									if (jsonObjectWrapper != null) {
										try {
											if (jsonObjectWrapper.getString("status").equals("200")) {
												ToastUtils.showToastOnUIThread("添加好友成功，请等待对方同意");
											} else {
												ToastUtils.showToastOnUIThread("对方已经是你的好友");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtils.showToastOnUIThread(R.string.network_error);
										} 
									} else {
										ToastUtils.showToastOnUIThread(R.string.network_error);
									}
							}
							/**
							 * 拉黑或踢人的结果
							 */
							private void parseAddBlackData() {
								JsonObjectWrapper jsonObjectWrapper = manageChatRoomUseCase.getData();
								if (action.equals("add_black")) {
									if (jsonObjectWrapper != null) {
										try {
											if (jsonObjectWrapper.getString("status").equals("200")) {
												ToastUtils.showToastOnUIThread("加入黑名单成功");
											} else {
												ToastUtils.showToastOnUIThread("对方已经被加入黑名单");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtils.showToastOnUIThread(R.string.network_error);
										} 
									} else {
										ToastUtils.showToastOnUIThread(R.string.network_error);
									}
								}
								if (action.equals("kick")) {
									if (jsonObjectWrapper != null) {
										try {
											if (jsonObjectWrapper.getString("status").equals("200")) {
												ToastUtils.showToastOnUIThread("踢人成功");
											} else {
												ToastUtils.showToastOnUIThread("对方已被提出聊天室");
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ToastUtils.showToastOnUIThread(R.string.network_error);
										} 
									} else {
										ToastUtils.showToastOnUIThread(R.string.network_error);
									}
								}
							}

							/**
							 * 退出房间
							 */
							private void parseQuitMsg() {
								JsonObjectWrapper jsonObjectWrapper = sendMsgQuitChatRoomUseCase.getData();
							}
							
							// 实时接收消息
							private void parsMsg() {
								JsonObjectWrapper jsonObjectWrapper = sendMsgChatRoomUseCas.getData();
								refreshOnLine();
							}
							
							/**
							 * 退出聊天室
							 */
							private void parseLeaveRoomData() {
								JsonObjectWrapper jsonObjectWrapper = leaveRoomUseCase.getData();
								try {
									if (jsonObjectWrapper != null && jsonObjectWrapper.getString("status").equals("200")) {
										ToastUtils.showToast("退出聊天室成功");
										handler.sendEmptyMessage(QUIT_OK);
									} else {
										handler.sendEmptyMessage(QUIT_ERROR);
										ToastUtils.showToast("退出聊天室失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							/**
							 * Parses data.online into PeoOnlineDto objects. The shared list is
							 * replaced only when the new batch is non-empty, so an empty answer
							 * keeps the old avatars. Trace: with 0 old and 3 new, the first branch
							 * adds 3, the second sees both non-empty and clears and adds the same
							 * 3 again. A non-"200" status shows the removed-or-blacklisted popup.
							 */
							private void parseNewMessageData() {
								JsonObjectWrapper jsonObjectWrapper = reviceNewMessageUseCase.getData();
								List<PeoOnlineDto> list = new ArrayList<>();
								try {
									if (jsonObjectWrapper != null) {
										if (jsonObjectWrapper.getString("status").equals("200")) {
											String ret_oL = jsonObjectWrapper.getJSONObject("data").getJSONArray("online").toString();
											if (!TextUtils.isEmpty(ret_oL)) {
												JSONArray array_oL = JSONArray.parseArray(ret_oL);
												for (int i = 0; i < array_oL.size(); i++) {
													PeoOnlineDto peoOnlineDto = JSONObject.parseObject(array_oL.get(i).toString(), PeoOnlineDto.class);
													list.add(peoOnlineDto);
												}
												if (peoOnlinelist.size() == 0 && list.size() > 0) {
													peoOnlinelist.addAll(list);
												}
												if(peoOnlinelist.size() > 0 && list.size() > 0){
													peoOnlinelist.clear();
													peoOnlinelist.addAll(list);
												}
												handler.sendEmptyMessage(REFRESH_LOGO);
											}
										} else {
											PopupWindowUtils.showPopupWindow(context, "你已被踢出聊天室或被群主拉黑,无法接收最新消息");
										}
									} else {
										ToastUtils.showToast("解析数据出错，请与管理员联系");
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showToast("解析数据出错，请与管理员联系");
								}
							}
							
							/**
							 * A null body ends the pull and shows a toast. With "200", each item
							 * is parsed and emoji content is rewritten to a full URL for display.
							 * The first load appends. After a pull, item i goes in at index i, so
							 * the batch keeps its order at the front. Trace: [m5,m6] plus batch
							 * [m3,m4] gives [m3,m4,m5,m6].
							 */
							private void parseHistoryMessageData() {
								JsonObjectWrapper jsonObjectWrapper = reviceHistoryMessageUseCase.getData();
								ChatRoomMessageDto chatRoomMessageDto;
								try {
									if (jsonObjectWrapper == null) {
										ptrFrame.refreshComplete();
										ToastUtils.showToastOnUIThread(R.string.network_error);
									}
									if (jsonObjectWrapper != null && jsonObjectWrapper.getString("status").equals("200")) {
										// 数据部分
										String ret = jsonObjectWrapper.getJSONArray("data").toString();
										if (!TextUtils.isEmpty(ret)) {
											JSONArray array = JSONArray.parseArray(ret);
											if (array.size() > 0) {
												for (int i = 0; i < array.size(); i++) {
													chatRoomMessageDto = JSONObject.parseObject(array.get(i).toString(), ChatRoomMessageDto.class);
													if (chatRoomMessageDto.getContent().contains("<EM>") &&
															chatRoomMessageDto.getContent().startsWith("<EM>")) {
														String url = IO.getUrl(chatRoomMessageDto.getContent().replace("<EM>", ""), 11);
														chatRoomMessageDto.setContent("<EM>" + url + "<EM>");
													}
													if (!isBack) {
														chatRoomMessageList.add(chatRoomMessageDto);
													} else {
														chatRoomMessageList.add(i, chatRoomMessageDto);
													}
												}
											} else {
												// 没有数据Toast
												if(!isFirstIn){
													ToastUtils.showToastOnUIThread(R.string.nomore_data);
												}
											}
											// Runs for an empty page too, so the header always
											// closes and the handler still refreshes.
											ptrFrame.refreshComplete();
											handler.sendEmptyMessage(REFRESH_MESSAGE);
										}
									} 
									// Any other status means the server refused this user, so a
									// blocking popup explains why.
									if (jsonObjectWrapper != null && !jsonObjectWrapper.getString("status").equals("200")) {
										PopupWindowUtils.showPopupWindow(context, "你已被提出聊天室或被群主拉黑,无法接收最新消息");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showToast("解析数据出错，请与管理员联系");
								}
							}
							
							/**
							 * Handles request 0, which also covers emoji, location and collection
							 * messages sent through sendChatMessageService.
							 */
							private void parseSentMessageData() {
								JsonObjectWrapper jsonObjectWrapper = sendMessageUseCase.getData();
								if (jsonObjectWrapper != null) {
									try {
										if (jsonObjectWrapper.getString("status").equals("200")) {
											ToastUtils.showToastOnUIThread("发送成功！");
										} else {
											// 数据异常
											ToastUtils.showToastOnUIThread("发送失败！网络异常或聊天室已解散！");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									ToastUtils.showToastOnUIThread(R.string.network_error);
								}
							}
									@Override
									public void onCanceledUseCase() {}
									/**
									 * Sends limit, offset and check_time as strings. The result
									 * arrives as request 1.
									 */
									private void refreshData() {
											reviceHistoryMessageUseCase.setParamentes(user_id, chat_room_id, limit + "", offset + "", check_time);
											ExecutorUtils.execute(reviceHistoryMessageUseCase);
									}
									/**
									 * 时间刷新
									 */
									private void TimerRefredh() {
										runnable = new Runnable() {
											public void run() {
												check_time = System.currentTimeMillis() + "";

											}
										};
									}
									@Override
									protected void onDestroy() {
										handler.removeCallbacks(runnable);
										if (mLocClient != null) {
											mLocClient.unRegisterLocationListener(myListener);
											mLocClient.stop();
										}
										ExecutorUtils.execute(sendMsgQuitChatRoomUseCase);
										System.gc();
										super.onDestroy();
										unregisterReceiver(chatRoomMsgBroadcastReceiver);
										isIn = false;
										chat_room_id = "null";
									}
									
									/**
									 * Clears this room's pending entries from Utils.msg_list on
									 * every broadcast. A message is added only when its
									 * "to_chat_room_id" extra matches the open room. It is then
									 * appended and the online strip is refreshed.
									 */
									private class ChatRoomMsgBroadcastReceiver extends BroadcastReceiver{
										@Override
										public void onReceive(Context context, Intent intent) {
												for (int i = 0; i < Utils.msg_list.size(); i++) {
													if(chat_room_id.equals(Utils.msg_list.get(i).getTo_chat_room_id()) && 
															Utils.msg_list.get(i).getTo_chat_room_id() != null){
														Utils.msg_list.remove(i);
														i--;
													}
												}
												if(intent.getStringExtra("to_chat_room_id").equals(chat_room_id)){
													String content = intent.getStringExtra("content");									
													ChatRoomMessageDto chatRoomMessageDto = new ChatRoomMessageDto();
													// Emoji content is turned into a full URL, as
													// parseHistoryMessageData does, so the adapter sees
													// one format.
													if (content.contains("<EM>") && content.startsWith("<EM>")) {
														String filePath = IO.getUrl(content.replace("<EM>", ""), 11);
														chatRoomMessageDto.setContent("<EM>" + filePath + "<EM>");
													} else {
														chatRoomMessageDto.setContent(content);
													}
													chatRoomMessageDto.setSend_time(intent.getStringExtra("send_time")); 
													chatRoomMessageDto.setStore_name(intent.getStringExtra("store_name")); 
													chatRoomMessageDto.setStore_logo(intent.getStringExtra("store_logo")); 						
													chatRoomMessageDto.setFrom_id(intent.getStringExtra("store_id"));
													AddLocalMessage(chatRoomMessageDto);
													refreshOnLine();
												}
									}
									}
									/**
									 * 下拉加载更多历史消息
									 */
									@Override
									public boolean checkCanDoRefresh(
											PtrFrameLayout frame, View content,
											View header) {
										return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
									}
								
									@Override
									public void onRefreshBegin(PtrFrameLayout frame) {
										isBack = true;
										isFirstIn = false;
										if(chatRoomMessageList.size() > 0 &&
												!TextUtils.isEmpty(chatRoomMessageList.get(0).getSend_time())){
											check_time = chatRoomMessageList.get(0).getSend_time();
										}else{
											check_time = System.currentTimeMillis() + "";
										}	
										refreshData();
										offset = offset + limit;
									}
									/**
									 * Index 1 to 5 picks two icon arrays and two name arrays, one
									 * of each for each of the two pages. Any other index leaves
									 * them null. The indicator always gets two pages and follows
									 * page changes.
									 */
									private void setExpression(int index) {
										List<View> views = new ArrayList<View>();
										views.clear();
										String[] icons1 = null, icons2 = null,names1 = null,names2 = null;
										switch (index) {
										case 1:
											icons1 = getResources().getStringArray(R.array.emotion1_1);
											icons2 = getResources().getStringArray(R.array.emotion1_2);
											names1 = getResources().getStringArray(R.array.emotion_name_1_1);
											names2 = getResources().getStringArray(R.array.emotion_name_1_2);
											break;
										case 2:
											icons1 = getResources().getStringArray(R.array.emotion2_1);
											icons2 = getResources().getStringArray(R.array.emotion2_2);
											names1 = getResources().getStringArray(R.array.emotion_name_2_1);
											names2 = getResources().getStringArray(R.array.emotion_name_2_2);
											break;
										case 3:
											icons1 = getResources().getStringArray(R.array.emotion3_1);
											icons2 = getResources().getStringArray(R.array.emotion3_2);
											names1 = getResources().getStringArray(R.array.emotion_name_3_1);
											names2 = getResources().getStringArray(R.array.emotion_name_3_2);
											break;
										case 4:
											icons1 = getResources().getStringArray(R.array.emotion4_1);
											icons2 = getResources().getStringArray(R.array.emotion4_2);
											names1 = getResources().getStringArray(R.array.emotion_name_4_1);
											names2 = getResources().getStringArray(R.array.emotion_name_4_2);
											break;
										case 5:
											icons1 = getResources().getStringArray(R.array.emotion5_1);
											icons2 = getResources().getStringArray(R.array.emotion5_2);
											names1 = getResources().getStringArray(R.array.emotion_name_5_1);
											names2 = getResources().getStringArray(R.array.emotion_name_5_2);
											break;
										default:
											break;
										}
										View gv1 = getGridChildView(icons1,names1);
										View gv2 = getGridChildView(icons2,names2);
										views.add(gv1);
										views.add(gv2);
										flowIndicator.setCount(2);
										expressionPagerAdapter = new ExpressionPagerAdapter(views);
										expressionViewpager1.setAdapter(expressionPagerAdapter);
										expressionViewpager1.setOnPageChangeListener(new OnPageChangeListener() {
											@Override
											public void onPageScrollStateChanged(
													int state) {}
											@Override
											public void onPageScrolled(int position,
													float positionOffset, int positionOffsetPixels) {}
											@Override
											public void onPageSelected(int position) {
												flowIndicator.setSeletion(position);
											}
										});
									}

									/**
									 * 获取表情的gridview的子view
									 * 
									 * @param icons
									 * @param names
									 * @return
									 */
									private View getGridChildView(String[] icons,
											String[] names) {
										View view = View.inflate(this, R.layout.gridview_expression, null);
										ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
										gv.setNumColumns(4);
										ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,icons,names);
										gv.setAdapter(expressionAdapter);
										gv.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												String em = ((Adapter) parent.getAdapter()).getItem(position).toString();
												// The first three characters of the item text are
												// dropped, for example an item "abc07" gives
												// "07.gif".
												msgGif = em.substring(3) + ".gif";
												// 发送表情消息
												sendChatMessageService(ChatUtils.getEMMessage(msgGif));
												uploadType = 11;
												emojiIconContainer.setVisibility(View.GONE);
												iv_emoticons_checked.setVisibility(View.GONE);
												iv_emoticons_normal.setVisibility(View.VISIBLE);
												isSend = true;
												ChatRoomMessageDto chatRoomMessageDto = new ChatRoomMessageDto();
												chatRoomMessageDto.setContent(ChatUtils.getEMMessage(IO.getUrl(msgGif,11)));
												chatRoomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
												chatRoomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
												chatRoomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));
												chatRoomMessageDto.setFrom_id(user_id);
												AddLocalMessage(chatRoomMessageDto);
											}
										});
										return view;
									}
									
									/**
									 * Reuses the text use case, so the result comes back as
									 * request 0 and parseSentMessageData shows its toast.
									 */
									private void sendChatMessageService(String msg) {
											sendMessageUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID), chat_room_id, msg);
											ExecutorUtils.execute(sendMessageUseCase);
									}
									
									/**
									 * Strips the "<EM>" markers, works out the local file path and
									 * starts a download through handler if that file is absent. It
									 * sets content_trans on the same object it was given and
									 * returns that object.
									 */
									private ChatRoomMessageDto getFileUrl(ChatRoomMessageDto cDto) {
											ChatRoomMessageDto mDto = cDto;
											String transData = cDto.getContent().replace("<EM>", "");
											String fileName = IO.createImagePath(context, transData, 11);
											File file = new File(fileName);
											if (!file.exists()) {
												IO.downLoad(transData, context, 11, handler);
											}
											mDto.setContent_trans(fileName);
											return mDto;
									}
									/**
									 * 定位
									 */
									private void showMapWithLocationClient() {
										btnContainer.setVisibility(View.GONE);
										progressDialog = new ProgressDialog(this);
										progressDialog.setCanceledOnTouchOutside(false);
										progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progressDialog.setMessage("正在确定你的位置...");
										progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												if(progressDialog.isShowing()){
													progressDialog.dismiss();
												}
											}
										});
										progressDialog.show();
										mLocClient = new LocationClient(getApplicationContext());
										mLocClient.registerLocationListener(myListener);
										LocationClientOption option = new LocationClientOption();
										option.setOpenGps(true);
										option.setCoorType("bd09ll");
										option.setScanSpan(30000);
										option.setAddrType("all");
										mLocClient.setLocOption(option);
										// 开始定位
										if (mLocClient != null)
											mLocClient.start();
									}
									@Override
									protected void onActivityResult(int requestCode,
											int resultCode, Intent data) {
										super.onActivityResult(requestCode, resultCode, data);
										if (resultCode == RESULT_OK) {
											switch (requestCode) {
											case REQUEST_CODE_CAMERA: // 照相机
												// The camera writes to cameraFile instead of
												// returning data, so the file itself shows whether a
												// photo was taken.
												if (cameraFile != null && cameraFile.exists()) {
													uploadType = 17;
													btnContainer.setVisibility(View.GONE);
													sendFileService(cameraFile,"image/jpeg","",true);
													isSend = true;
													ChatRoomMessageDto chatRoomMessageDto = new ChatRoomMessageDto();
													chatRoomMessageDto.setContent("<IMG>" + cameraFile.getPath() + "<IMG>");
													chatRoomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
													chatRoomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
													chatRoomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));
													chatRoomMessageDto.setFrom_id(user_id);
													AddLocalMessage(chatRoomMessageDto);
												}
												break;
											case REQUEST_CODE_LOCAL:// 发送本地图片
												if (data != null) {
													Uri selectedImage = data.getData();
													if (selectedImage != null) {
														// Looks up the file path in the media DATA column.
														// When the resolver returns no cursor, the URI path
														// is used as a file path directly.
														Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
														if (cursor != null) {
															cursor.moveToFirst();
															int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
															String picturePath = cursor.getString(columnIndex);
															cursor.close();
															if (picturePath == null|| picturePath.equals("null")) {
																ToastUtils.showToast("找不到图片");
																return;
															}
															picFile = new File(picturePath);
															uploadType = 15;
															currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
															btnContainer.setVisibility(View.GONE);
															sendFileService(picFile,"image/jpeg","",true);
															isSend = true;
															ChatRoomMessageDto chatRoomMessageDto = new ChatRoomMessageDto();
															chatRoomMessageDto.setContent("<IMG>" + picturePath + "<IMG>");
															chatRoomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
															chatRoomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
															chatRoomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));
															chatRoomMessageDto.setFrom_id(user_id);
															AddLocalMessage(chatRoomMessageDto);
														} else {
															picFile = new File(selectedImage.getPath());
															if (!picFile.exists()) {
																ToastUtils.showToast("找不到图片");
																return;
															}
															uploadType = 15;
															currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
															btnContainer.setVisibility(View.GONE);
															sendFileService(picFile,"image/jpeg","",true);
															btnContainer.setVisibility(View.GONE);
															isSend = true;
															ChatRoomMessageDto chatRoomMessageDto = new ChatRoomMessageDto();
															chatRoomMessageDto.setContent("<IMG>" + selectedImage.getPath() + "<IMG>");
															chatRoomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
															chatRoomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
															chatRoomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));
															chatRoomMessageDto.setFrom_id(user_id);
															AddLocalMessage(chatRoomMessageDto);
														}
													}
													isSend = true;
												}
												break;
											case REQUEST_CODE_COLLECTION:
												btnContainer.setVisibility(View.GONE);
												// The "collect" extra is sent unchanged as the
												// message body and used as the local content too.
												String col_detail = data.getStringExtra("collect");
												sendChatMessageService(col_detail);
												isSend = true;
												ChatRoomMessageDto chatRoomMessageDto = new ChatRoomMessageDto();
												chatRoomMessageDto.setContent(col_detail);
												chatRoomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
												chatRoomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
												chatRoomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));
												chatRoomMessageDto.setFrom_id(user_id);
												AddLocalMessage(chatRoomMessageDto);
												break;
											case REQUEST_CODE_VIDEO_CAPTURE:// 视频录制
												if (data != null) {
													Uri uri = data.getData();
													Cursor cursor = getContentResolver().query(uri, null, null, null, null);
													// Reads the clip path, makes a 90 by 120 micro
													// thumbnail, saves it to storage and uploads both
													// files. The local copy holds "<MOV>" with the clip
													// path and thumbnail path joined by a comma.
													if (cursor != null && cursor.moveToNext()) {
														int movId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
														String mov_path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
														mp4File = new File(mov_path);
														Bitmap bitmap = getVideoThumbnail(mp4File.getAbsolutePath(),90,120,MediaStore.Images.Thumbnails.MICRO_KIND);
														mp4PicFile = ImageUtils.saveBitmap2SD(String.valueOf(System.currentTimeMillis()), bitmap);
														cursor.close();
														uploadType = 13;
														btnContainer.setVisibility(View.GONE);
														currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
														sendMovService(new File[]{mp4File,mp4PicFile},null,true);
														ToastUtils.showToastOnUIThread(R.string.wait_video);
														isSend = true;
														ChatRoomMessageDto roomMessageDto = new ChatRoomMessageDto();
														roomMessageDto.setContent("<MOV>" + mov_path + "," + mp4PicFile.getPath() + "<MOV>");
														roomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
														roomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
														roomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));
														roomMessageDto.setFrom_id(user_id);
														AddLocalMessage(roomMessageDto);
													}
												}
												break;
											}
										}
									}
									
									
									/**
									 * 发送文件文件
									 * @param file
									 * @param fileType
									 * @param voice_duration
									 */
									private void sendFileService(File file, String fileType, String voice_duration,boolean isShow) {
										cMediaMessageUseCase.setParamentes(user_id, chat_room_id, "",voice_duration,file, fileType, context);
										ExecutorUtils.executeUseCase(cMediaMessageUseCase);
									}
									/**
									 * 发送文件视频文件
									 */
									private void sendMovService(File[] videoFile, String[] fileType,boolean isMov) {
											cUploadMovUseCase.setParamentes(user_id, chat_room_id, videoFile,fileType, context);
											ExecutorUtils.execute(cUploadMovUseCase);
									}
	
	/**
	 * Reuses one toast so that quick hints replace the text on screen instead of stacking up.
	 */
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Press to record an MP3, slide above the button to cancel, and release to send. If starting
	 * fails, the UI is undone and false is returned so the rest of that gesture is not delivered.
	 */
	class PressToSpeakListen implements OnTouchListener {
		@SuppressLint("Wakelock")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isPressed = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					v.setPressed(true);
					wakeLock.acquire();
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					recoderTime = System.currentTimeMillis();
					isRecording = true;
					mp3Recorder.startRecording();
					anim.start();
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					recordingContainer.setVisibility(View.INVISIBLE);
					isPressed = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				anim.stop();
				try {
					mp3Recorder.stopRecording();
				} catch (IOException e) {
					e.printStackTrace();
				}
				recordingContainer.setVisibility(View.INVISIBLE);
				// Integer division gives whole seconds. Trace: a 2400 ms press gives 2, and
				// anything under 1000 ms gives 0, which takes the "too short" branch.
				recoderTime = (System.currentTimeMillis() - recoderTime) / 1000;
				if (isRecording && mp3Recorder.getMp3File().exists() ) {
					isRecording = false;
					try {
						mp3Recorder.stopRecording();
					} catch (IOException e) {
						showTextToast("录音失败");
						e.printStackTrace();
					}
				} else if (!isRecording) {
					// 上滑后松开，取消录制
					mp3Recorder.getMp3File().delete();
					showTextToast("已取消发送");
				}
				// A press that was too short disables the button for 2 seconds to stop rapid
				// repeat presses. The file is left but not sent.
				if(recoderTime < 1){
					showTextToast("录音时间太短");
					buttonPressToSpeak.setOnTouchListener(null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showTextToast("请不要重复点击");
							buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
						}
					}, 2000);
					break;
				}
				if (mp3Recorder.getMp3File().exists()){
					currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
					String vc_path = mp3Recorder.getMp3File().getPath();
					sendFileService(mp3Recorder.getMp3File(),"audio/mpeg",recoderTime + "",false);
					showTextToast("正在发送...");
					isSend = true;
					ChatRoomMessageDto roomMessageDto = new ChatRoomMessageDto();
					roomMessageDto.setContent("<AUD>" + vc_path + "," + recoderTime + "<AUD>"); 
					roomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
					roomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
					roomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));										
					roomMessageDto.setFrom_id(user_id);
					AddLocalMessage(roomMessageDto);
					// The button is disabled for one second after a send, then rebuilt. The
					// adapter exists by then because AddLocalMessage has just created it if
					// needed.
					buttonPressToSpeak.setOnTouchListener(null);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
							chatRoomMessageAdapter.notifyDataSetInvalidated();
						}
					}, 1000);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				if (wakeLock.isHeld())
					wakeLock.release();
				anim.stop();
				isRecording = false;
				try {
					mp3Recorder.stopRecording();
				} catch (IOException e) {
					e.printStackTrace();
				}
				recordingContainer.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				// A negative y means the finger is above the button, which arms cancel. Moving
				// back down re-arms sending.
				if (event.getY() < 0) {
					anim.stop();
					isRecording = false;
					recordingHint.setText(getString(R.string.release_to_cancel));
					recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					anim.start();
					isRecording = true;
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				break;
			default:
				break;
			}
			return isPressed;
		}
	}
	
	/* 接收经纬度结果 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				if (mLocClient != null) {
					mLocClient.stop();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ToastUtils.showToast("定位失败");
				return;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
				if (mLocClient != null) {
					mLocClient.stop();
				}
				sbLocalMsg = new StringBuffer();
				sbLocalMsg.append("<LOC>").append(location.getAddrStr())
							.append(",").append(location.getLatitude()).append(",")
						    .append(location.getLongitude()).append("<LOC>");
				 uploadType = 16;
				sendChatMessageService(sbLocalMsg.toString());
				isSend = true;
				ChatRoomMessageDto chatRoomMessageDto = new ChatRoomMessageDto();
				chatRoomMessageDto.setContent(sbLocalMsg.toString());
				chatRoomMessageDto.setSend_time(String.valueOf(System.currentTimeMillis()).substring(0, 10));
				chatRoomMessageDto.setStore_name(SharedPreferencesUtils.loadPreference("USER_OWNER_NAME"));
				chatRoomMessageDto.setStore_logo(SharedPreferencesUtils.loadPreference("USER_STORE_LOGO"));
				chatRoomMessageDto.setFrom_id(user_id);
				AddLocalMessage(chatRoomMessageDto);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 输入框有内容时显示发送按钮，否则显示更多按钮
	 *
	 */
	private class EditTextWatch implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(s.toString().trim())){
				btnMore.setVisibility(View.GONE);
				buttonSend.setVisibility(View.VISIBLE);
			}else{
				btnMore.setVisibility(View.VISIBLE);
				buttonSend.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	/**
	 * 获得视频封面图
	 * @param filePath
	 * @param width
	 * @param height
	 * @param kind
	 * @return
	 */
	private Bitmap getVideoThumbnail(String filePath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
	/**
	 * Appends a local message and creates the adapter on first use. It jumps to the bottom when
	 * the user was already there or has just sent, and clears isSend so a later REFRESH_MESSAGE
	 * does not scroll again for the same send.
	 */
	private void AddLocalMessage(ChatRoomMessageDto chatRoomMessageDto){
		chatRoomMessageList.add(chatRoomMessageDto);
		if (chatRoomMessageAdapter == null) {
			chatRoomMessageAdapter = new ChatRoomMessageAdapter(RoomChatActivity.this, chatRoomMessageList);
			listView.setAdapter(chatRoomMessageAdapter);
		}
		chatRoomMessageAdapter.notifyDataSetChanged();
		if(isLastRow){
			listView.setSelection(listView.getAdapter().getCount() - 1);
		}
		if(isSend){
			listView.setSelection(listView.getAdapter().getCount() - 1);
			isSend = false;
		}
	}
	/**
	 * 在线用户头像列表
	 *
	 */
	public class HorizontalAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<PeoOnlineDto> onlineLists;
        public HorizontalAdapter(Context context, List<PeoOnlineDto> onlineLists) {
        	this.context = context;
        	this.onlineLists = onlineLists;
        	inflater = LayoutInflater.from(context);
        }
		@Override  
        public int getCount() {   
            return onlineLists.size();  
        }     
        @Override  
        public Object getItem(int position) {   
                return onlineLists.get(position);     
        }     
        @Override  
        public long getItemId(int position) {  
                return position;  
        }     
        @Override  
        public View getView(int position, View view, ViewGroup parent) {
               ViewHolder holder = null;
               if(view == null){
            	   holder = new ViewHolder();
            	   view = inflater.inflate(R.layout.ol_user_item, null);
            	   holder.ol_logo = (ImageView) view.findViewById(R.id.ol_logo);
            	   view.setTag(holder);
               }else{
            	   holder = (ViewHolder) view.getTag();
               }
               PeoOnlineDto peoOnlineDto = onlineLists.get(position);
               ImageLoader.getInstance().displayImage(peoOnlineDto.getStore_logo() + "@!192", holder.ol_logo, ImageOptionsUtils.round_options);
               return view;  
        }  
        class ViewHolder{     
        	ImageView ol_logo;
        }   
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v  = getCurrentFocus();
            if(HideKeyBoardUtils.isShouldHideInput(v, ev)){
            	HideKeyBoardUtils.hideSoftInput(this, v.getWindowToken());
            }
		}
		return super.dispatchTouchEvent(ev); 
    }
	
	/**
	 * Actions on the member card. The popup is dismissed first. Logo or name opens the store page
	 * for storeId. Adding a friend is refused for yourself. Blacklist and kick need the room owner
	 * and a target other than yourself.
	 */
	class actionListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			popWindow.dismiss();
			switch (v.getId()) {
			case R.id.logo:
			case R.id.name:
				Intent intent = new Intent();
				intent.setClass(context, SingleStoreActivity.class);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
				break;
			case R.id.tv_addFriend:
				if(storeId.equals(user_id)){
					ToastUtils.showToast("不能添加自己为好友");
				}else{
					addFriend();
				}
				break;
			case R.id.tv_addBlack:
				if(getIntent().getStringExtra("owner_id").equals(user_id) && 
						getIntent().getStringExtra("owner_id") != null){
					if(storeId.equals(user_id)){
						ToastUtils.showToast("不能对自己进行此操作");
				    }else{
				    	action = "add_black";
				    	addBlackOrKick();
				    }
					}else{
						ToastUtils.showToast("您不是管理员，无法进行此操作");
					}
				break;
			case R.id.tv_Kick:
				if(getIntent().getStringExtra("owner_id").equals(user_id) && 
						getIntent().getStringExtra("owner_id") != null){
					if(storeId.equals(user_id)){
						ToastUtils.showToast("不能对自己进行此操作");
					}else{
						action = "kick";
						addBlackOrKick();
					}
				}else{
					ToastUtils.showToast("您不是管理员，无法进行此操作");
				}
				break;
			}
		}
	}
}
