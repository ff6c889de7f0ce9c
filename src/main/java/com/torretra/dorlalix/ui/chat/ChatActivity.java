/*
 * Runs a one-to-one chat screen for a single target: it loads the message history into a
 * pull-to-refresh list and sends text, emoji, collected items, voice, photos, video and location.
 * Each send first appends a local ChatMessage through showLocalChatInfo, then hands the payload to
 * a use case run by ExecutorUtils. Results come back through the UseCaseListener callbacks, which
 * move to the UI thread and switch on the request id. A successful send is followed by a history
 * reload under REFRESH_ID; a failed one is retried once from the uploadType, payload and file
 * fields the send path left behind. History strings carry tags such as <TEX>, <EM> or <AUD>, which
 * transContent maps to content types before display.
 */
package com.torretra.dorlalix.ui.chat;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.baidu.Utils;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.KeyboardUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.framework.ui.widget.MSListView;
import android.framework.ui.widget.MSRefreshListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.buihha.audiorecorder.Mp3Recorder;
import com.easemob.util.VoiceRecorder;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.photo.FileUtils;
import com.torretra.dorlalix.ui.bean.ChatHistoryResult;
import com.torretra.dorlalix.ui.bean.ChatMessage;
import com.torretra.dorlalix.ui.box.MyCollectionActivity;
import com.torretra.dorlalix.ui.near.adapter.ExpressionAdapter;
import com.torretra.dorlalix.ui.near.adapter.ExpressionPagerAdapter;
import com.torretra.dorlalix.ui.near.tool.ChatTransContentUtils;
import com.torretra.dorlalix.ui.near.tool.ChatUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.PictureUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.view.ExpandGridView;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;
import com.torretra.dorlalix.usecase.GetChatHistoryUseCase;
import com.torretra.dorlalix.usecase.SendChatContentUseCase;
import com.torretra.dorlalix.usecase.SendMediaMessageUseCase;
import com.torretra.dorlalix.usecase.UpladMovUseCase;
import com.sky.dorlalix.newusecase.ReadAllUseCase;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as the click listener for every button registered in initViews and as the listener of all
 * five use cases, so one onClick switch and the onFinishUseCase/onFailedUseCase switches cover
 * every control and request.
 */
public class ChatActivity extends Activity implements View.OnClickListener, UseCaseListener {

    private View buttonSetModeKeyboard;
    private RelativeLayout edittext_layout;
    private View buttonSetModeVoice;
    private View buttonSend;
    private View buttonPressToSpeak;
    // 表情
    private LinearLayout emojiIconContainer;
    /**
     * Row of attachment buttons inside the more panel; the emoticon, more and voice-mode handlers
     * switch between it and emojiIconContainer inside that panel.
     */
    private LinearLayout btnContainer;
    private ImageView btn_take_picture;
    private ImageView btn_picture;
    private ImageView btn_collection;
    private ImageView btn_mov;
    private ImageView btn_location;
    private ViewPager expressionViewpager1;
    private EditText editTextContent;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_normaltow;
    private ImageView iv_emoticons_checked;
    private ImageView iv_emoticons_checkedtow;
    private ExpressionPagerAdapter expressionPagerAdapter;
    private RelativeLayout root_layout;
    private FlowIndicator flowIndicator;
    private MSListView listView;
    /**
     * Records voice messages; its getMp3File() is both the local bubble's content and the uploaded
     * file, and the same file is uploaded again on a retry.
     */
    private Mp3Recorder mp3Recorder;
    private TextView textViewTitle;
    private TextView recordingHint;
    private View recordingContainer;
    private ImageView micImage;
    private ImageView radiobuttonEmotion1;
    private ImageView radiobuttonEmotion2;
    private ImageView radiobuttonEmotion3;
    private ImageView radiobuttonEmotion4;
    private ImageView radiobuttonEmotion5;
    private ChatMessageViewAdapter historyAdapter;
    private Button btnMore;
    private View more;
    private View buttonBack;
    /**
     * Created with micImageHandler; in this class it is only used to discard a recording when
     * starting mp3Recorder fails, while the recording itself goes through mp3Recorder.
     */
    private VoiceRecorder voiceRecorder;
    /**
     * Screen-dim wake lock held from finger down to finger up on the talk button, and released in
     * onDestroy if it is still held then.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * The last captured video and its saved thumbnail are kept here so that a failed upload can be
     * sent again as the same pair.
     */
    private File mp4File;
    private File mp4PicFile;
    /**
     * Request ids handed to the use cases and echoed back in onFinishUseCase and onFailedUseCase;
     * the history use case also runs under id 1 for full loads. They are a separate numbering from
     * uploadType, so READALL_ID and uploadType 14 share a value without meaning the same thing.
     */
    private final int SEED_CHAT_MESSAGE_ID = 11;
    private final int SEND_CHAT_FILE_ID = 12;
    private final int SEND_MOV_FILE_ID = 10;
    private final int REFRESH_ID = 13;
    private final int READALL_ID = 14;

    // 照相
    public static final int REQUEST_CODE_CAMERA = 18;
    // 本地图库
    public static final int REQUEST_CODE_LOCAL = 19;
    // 收藏
    public static final int REQUEST_CODE_COLLECTION = 20;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; a result is
     * only handled when its resultCode is RESULT_OK.
     */
    public static final int REQUEST_CODE_VIDEO_CAPTURE = 21;

    /**
     * Points at this activity; the inner listeners and handlers use it where a Context is needed.
     */
    private Context context = ChatActivity.this;

    /**
     * One Toast is reused by showTextToast, so a new message replaces the visible text instead of
     * queuing a second toast behind it.
     */
    private Toast toast = null;

    /**
     * File handed to the camera app as its output; after a good shot it is replaced by the rotated
     * copy, which is what a retry under uploadType 17 sends again.
     */
    private File cameraFile;
    // 上一次 View 的最后一个条目
    private int adapterCount;
    /**
     * Runs the delayed tasks that re-arm the talk button in PressToSpeakListen.
     */
    Handler handler = new Handler();

    /**
     * Whether the list sat on its last row when scrolling last came to rest; onNewIntent only
     * jumps to the newest message when this is true, so a reader who scrolled up is not moved.
     */
    private boolean isLastRow = true;

    /**
     * One instance serves the first load and pull-to-refresh (both id 1) and the reload after each
     * send (REFRESH_ID); the request id is set before every run so onFinishUseCase can tell these
     * apart.
     */
    private GetChatHistoryUseCase chatHistoryUseCase = new GetChatHistoryUseCase();
    /**
     * Starts as an empty list so a failed first load can still build an adapter; after a
     * successful load it refers to the same list the adapter was built on.
     */
    List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();

    private AnimationDrawable anim = null;
    private Drawable[] micImages;
    /**
     * Seconds timestamp of the last voice, emoji, picture, video or location message built here;
     * the video retry sends it again with this value.
     */
    String currentTime;
    private SendChatContentUseCase sendChatContentUseCase = new SendChatContentUseCase();
    private SendMediaMessageUseCase sendMediaMessageUseCase = new SendMediaMessageUseCase();

    private ReadAllUseCase readAllUseCase = new ReadAllUseCase();

    /**
     * Public static id of the chat partner, read from the launching intent and reset to an empty
     * string in onDestroy; push messages in Utils.msg_list are matched against it.
     */
    public static String targetId = "";
    private String userId;
    /**
     * The last sent emoji name, collected item and raw text are kept here so onFailedUseCase can
     * send the same payload again.
     */
    private String msgGif;
    private String msgCol;
    private String msgText;
    public static BaiduMapActivity instance = null;
    InputMethodManager imm;
    private UpladMovUseCase upladMovUseCase = new UpladMovUseCase();
    private File picFile;
    private boolean isRecording = false;
    private String content;
    private String storeName;
    private String targetStoreLoge;
    /**
     * Failures counted for the current send; onFinishUseCase resets it to 0, so each send gets one
     * retry. Example: a first failure makes it 1, which is below 2, so the payload is resent; a
     * second failure makes it 2 and the failure toast is shown instead.
     */
    private int uploadCount;

    // 定位相关
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Holds the start time in milliseconds while the talk button is down, then is overwritten with
     * the length in whole seconds when the finger lifts.
     */
    private long recoderTime;
    /**
     * Tagged location payload from the last fix, kept so a failure under uploadType 16 can resend
     * it.
     */
    private StringBuffer sbLocalMsg;
    /**
     * Kind of the last send, set by each send path and read by onFailedUseCase to pick what to
     * resend: 10 text, 11 emoji, 12 voice, 13 video, 14 launching content, 15 gallery picture, 16
     * location, 17 camera photo.
     */
    private int uploadType;
    ProgressDialog progressDialog;
    /**
     * True for the first history load so the list jumps to its last row; pull-to-refresh sets it
     * false so its reload skips that jump.
     */
    private boolean isInitAdapter;

    /**
     * Public static flag that is true from onCreate until onDestroy.
     */
    public static boolean isIn = false;
    public static boolean isSend = false;
    public String playMsgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The map SDK is initialized with the application context before the layout is inflated
        // and before any LocationClient is created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_chat);
        isIn = true;
        // The extras must be read before initViews, which sets the title from storeName, and
        // before initUseCase, which uses targetId, userId and content.
        targetId = getIntent().getStringExtra("target_id");
        storeName = getIntent().getStringExtra("store_name");
        targetStoreLoge = getIntent().getStringExtra("target_store_loge");
        userId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        content = getIntent().getStringExtra("content");
        initViews();
        initUseCase();
        // This dialog stays up until the history request reports back; onFinishUseCase and
        // onFailedUseCase both dismiss it.
        DialogUtils.showProgressDialog(this);
        isInitAdapter = true;
        // Request id 1 marks a full load, whose result replaces the adapter.
        getChatMessageService(1);
        // Push messages for this target that are still waiting in the shared list are dropped when
        // the screen opens.
        ClearBaiduPushMsg();
    }

    /**
     * 清空百度推送的消息
     */
    private void ClearBaiduPushMsg() {
        // Removes every entry of the shared push list whose store id equals targetId.
        for (int i = 0; i < Utils.msg_list.size(); i++) {
            if (targetId.equals(Utils.msg_list.get(i).getStore_id())) {
                Utils.msg_list.remove(i);
                // Stepping i back after a removal makes the loop test the entry that slid into
                // slot i. Example: for [A, A, B] with target A, i=0 removes the first A, i returns
                // to 0 and removes the second, then B at index 0 is kept.
                i--;
            }
        }
    }

    /**
     * 初始化组件
     */
    @SuppressLint("CutPasteId")
    private void initViews() {
        textViewTitle = (TextView) findViewById(R.id.top_title);
        buttonBack = findViewById(R.id.top_back);
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(storeName);

        // 按住说话
        recordingContainer = findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micImage = (ImageView) findViewById(R.id.mic_image);

        listView = (MSListView) findViewById(R.id.listViewChat);
        // setListView needs listView found first; it wires the pull-down refresh that loads older
        // messages.
        setListView();
        editTextContent = (EditText) findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSend = findViewById(R.id.btn_send);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        expressionViewpager1 = (ViewPager) findViewById(R.id.vPager1);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_normaltow = (ImageView) findViewById(R.id.iv_emoticons_normaltow);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        iv_emoticons_checkedtow = (ImageView) findViewById(R.id.iv_emoticons_checkedtow);
        btn_collection = (ImageView) findViewById(R.id.btn_collection);
        btn_picture = (ImageView) findViewById(R.id.btn_picture);
        btn_take_picture = (ImageView) findViewById(R.id.btn_take_picture);
        btn_mov = (ImageView) findViewById(R.id.btn_mov);
        btn_location = (ImageView) findViewById(R.id.btn_location);
        // A screen-dim wake lock keeps the screen on while a voice message is recorded;
        // PressToSpeakListen acquires and releases it.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        flowIndicator = (FlowIndicator) findViewById(R.id.flowIndicator);
        mp3Recorder = new Mp3Recorder();

        radiobuttonEmotion1 = (ImageView) findViewById(R.id.radiobuttonEmotion1);
        radiobuttonEmotion2 = (ImageView) findViewById(R.id.radiobuttonEmotion2);
        radiobuttonEmotion3 = (ImageView) findViewById(R.id.radiobuttonEmotion3);
        radiobuttonEmotion4 = (ImageView) findViewById(R.id.radiobuttonEmotion4);
        radiobuttonEmotion5 = (ImageView) findViewById(R.id.radiobuttonEmotion5);
        // The first emoji tab starts highlighted, which matches the setExpression(1) call further
        // down.
        radiobuttonEmotion1.setBackgroundColor(Color.WHITE);

        radiobuttonEmotion1.setOnClickListener(this);
        radiobuttonEmotion2.setOnClickListener(this);
        radiobuttonEmotion3.setOnClickListener(this);
        radiobuttonEmotion4.setOnClickListener(this);
        radiobuttonEmotion5.setOnClickListener(this);
        buttonSend.setOnClickListener(this);
        btn_picture.setOnClickListener(this);
        btn_take_picture.setOnClickListener(this);
        btn_collection.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        root_layout.setOnClickListener(this);
        btn_mov.setOnClickListener(this);

        // The mic image is set to an animation resource and its drawable is kept as anim, which
        // PressToSpeakListen starts and stops; micImages holds the fourteen frames micImageHandler
        // picks from.
        micImage.setImageResource(R.anim.sound_recording_icon);
        anim = (AnimationDrawable) micImage.getDrawable();
        micImages = new Drawable[]{getResources().getDrawable(R.drawable.record_animate_01), getResources().getDrawable(R.drawable.record_animate_02), getResources().getDrawable(R.drawable.record_animate_03), getResources().getDrawable(R.drawable.record_animate_04), getResources().getDrawable(R.drawable.record_animate_05), getResources().getDrawable(R.drawable.record_animate_06), getResources().getDrawable(R.drawable.record_animate_07), getResources().getDrawable(R.drawable.record_animate_08), getResources().getDrawable(R.drawable.record_animate_09), getResources().getDrawable(R.drawable.record_animate_10), getResources().getDrawable(R.drawable.record_animate_11), getResources().getDrawable(R.drawable.record_animate_12), getResources().getDrawable(R.drawable.record_animate_13), getResources().getDrawable(R.drawable.record_animate_14)};

        btnMore = (Button) findViewById(R.id.btn_more);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        more = findViewById(R.id.more);
        buttonBack.setOnClickListener(this);
        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_normaltow.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);
        iv_emoticons_checkedtow.setOnClickListener(this);
        // voiceRecorder is given micImageHandler, while touches on the talk button are handled by
        // PressToSpeakListen.
        voiceRecorder = new VoiceRecorder(micImageHandler);
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
        // Shows the send button only while the box has text and the more button otherwise, so
        // btn_send can only be tapped while the box is not empty.
        editTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or on an Enter key event; event is null for plain
                // IME actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    KeyboardUtils.hideInputMethod(ChatActivity.this, v);
                    // Emptiness is judged on the trimmed text, but the untrimmed text is what is
                    // shown and sent.
                    if (!TextUtils.isEmpty(editTextContent.getText().toString().trim())) {
                        // The local bubble is shown first, then the text is wrapped by
                        // ChatUtils.getSendMessage and sent; msgText keeps the raw text for a
                        // retry, and the box is cleared last because the text is read several
                        // times above.
                        uploadType = 10;

                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setContentType(10);
                        // The first ten digits of the millisecond clock are whole seconds while
                        // that clock has thirteen digits. Example: 1234567890123 becomes
                        // "1234567890".
                        String currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                        chatMessage.setAdd_time(currentTime);
                        chatMessage.setContent(editTextContent.getText().toString());
                        chatMessage.setContentObj(editTextContent.getText().toString());
                        chatMessage.setTo_id(targetId);
                        chatMessage.setFrom_id(userId);
                        showLocalChatInfo(chatMessage);
                        msgText = editTextContent.getText().toString();
                        sendChatMessageService(ChatUtils.getSendMessage(editTextContent.getText().toString()));
                        editTextContent.setText("");
                    } else {
                        ToastUtils.showToast("发送内容不能为空");
                    }
                }
                // Returning true consumes every editor action, including ones that sent nothing.
                return true;
            }
        });

        btnContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnContainer.getVisibility() == View.VISIBLE) {
                    btnContainer.setVisibility(View.GONE);
                }
            }
        });

        editTextContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is requested with SHOW_FORCED; when the request is accepted the
                // emoji and button panels are closed so they do not sit under it. Returning false
                // lets the EditText handle the touch itself as well.
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean showInput = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                if (showInput) {
                    more.setVisibility(View.GONE);
                    emojiIconContainer.setVisibility(View.GONE);
                    btnContainer.setVisibility(View.GONE);
                    iv_emoticons_normal.setVisibility(View.VISIBLE);
                    iv_emoticons_checked.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any message hides the keyboard.
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0); // 强制隐藏键盘
            }
        });
        // Fills the emoji pager with the first set so it is ready before any tab is chosen.
        setExpression(1);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isLastRow is only updated when scrolling stops, by comparing the last visible
                // position with the final index. Example: with 30 rows, a last visible position of
                // 29 sets it true and 25 sets it false.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        isLastRow = true;
                    } else {
                        isLastRow = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

    }


    /**
     * 设置ListView下拉刷新
     */
    private void setListView() {
        // Only pull-down refresh is enabled. The refresh indicator is stopped right after the
        // request is queued, so it does not wait for the reload to finish.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnRefreshListener(new MSRefreshListener() {
            @Override
            public void onRefresh() {
                getMoreChatMessageService();
                listView.stopRefreshData();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initUseCase() {
        // Registers this activity on each use case and fixes its request id here, because the send
        // methods below only set parameters before running them.
        chatHistoryUseCase.addListener(this);

        sendChatContentUseCase.addListener(this);
        sendChatContentUseCase.setRequestId(SEED_CHAT_MESSAGE_ID);
        // A content extra from the launching intent is sent straight away with uploadType 14 and
        // msgCol set for a retry, without a local bubble or progress dialog.
        if (content != null) {
            String currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
            sendChatContentUseCase.setParamentes(targetId, userId, content, currentTime, userId);
            uploadType = 14;
            msgCol = content;
            ExecutorUtils.execute(sendChatContentUseCase);
        }
        sendMediaMessageUseCase.addListener(this);
        sendMediaMessageUseCase.setRequestId(SEND_CHAT_FILE_ID);

        upladMovUseCase.addListener(this);
        upladMovUseCase.setRequestId(SEND_MOV_FILE_ID);

        readAllUseCase.addListener(this);
        readAllUseCase.setRequestId(READALL_ID);
        // The read-all parameters are fixed for the whole session; onNewIntent runs the use case.
        readAllUseCase.setParamentes(userId, targetId);
    }

    /**
     * Runs the history use case under the given request id; an exception while starting it shows a
     * network-error toast, while a failed request comes back through onFailedUseCase.
     */
    private void getChatMessageService(int msgRequestId) {
        chatHistoryUseCase.setRequestId(msgRequestId);
        chatHistoryUseCase.setTargetId(targetId);
        try {
            ExecutorUtils.executeUseCase(chatHistoryUseCase);
        } catch (Exception e) {
            com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(context, "网络连接出错，请与管理员联系");
        }
    }

    /**
     * Reloads the whole conversation with a larger limit rather than fetching a separate page.
     * Example: with 20 rows shown the limit becomes 30, and the result replaces the adapter under
     * request id 1.
     */
    private void getMoreChatMessageService() {
        chatHistoryUseCase.setRequestId(1);
        chatHistoryUseCase.setTargetId(targetId);
        // 在原来正常的个数基础上增加10条
        chatHistoryUseCase.setLimit(historyAdapter.getCount() + 10);
        // Cleared so that onFinishUseCase does not jump to the last row after this reload.
        isInitAdapter = false;
        ExecutorUtils.executeUseCase(chatHistoryUseCase);
    }

    /**
     * Sends an already wrapped string through the text use case; callers wrap the payload
     * (getSendMessage, getEMMessage or a <LOC> string) and set uploadType themselves.
     */
    private void sendChatMessageService(String content) {
        DialogUtils.showProgressDialog(this);
        String currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        sendChatContentUseCase.setParamentes(targetId, userId, content, currentTime, userId);
        ExecutorUtils.executeUseCase(sendChatContentUseCase);
    }


    /**
     * Uploads one file; time carries the voice length in seconds for audio and is empty for
     * images, and visible decides whether a progress dialog is shown, which voice sends turn off.
     */
    private void sendFileService(File file, String fileType, String time, boolean visible) {
        if (visible) {
            DialogUtils.showProgressDialog(this);
        }
        String currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
        sendMediaMessageUseCase.setParamentes(targetId, userId, file, time, currentTime, userId, fileType, this);
        ExecutorUtils.executeUseCase(sendMediaMessageUseCase);
    }

    /**
     * Uploads the video and its thumbnail in one request, in that order; both callers pass null
     * for fileType.
     */
    private void sendMovService(File[] file, String[] fileType, String time) {
        DialogUtils.showProgressDialog(this);
        upladMovUseCase.setParamentes(targetId, userId, file, time, userId, fileType, this);
        ExecutorUtils.executeUseCase(upladMovUseCase);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // finish() only schedules the close, so the same handler can still hide the keyboard
            // afterwards.
            case R.id.top_back:
                finish();
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0); // 强制隐藏键盘
                break;

            case R.id.root_layout:
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0); // 强制隐藏键盘
                break;

            // Either normal emoji icon opens the emoji grid inside the more panel, hides the
            // button row and swaps in the checked icons.
            case R.id.iv_emoticons_normaltow:
            case R.id.iv_emoticons_normal:
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0); // 强制隐藏键盘
                more.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.INVISIBLE);
                iv_emoticons_normaltow.setVisibility(View.INVISIBLE);
                iv_emoticons_checked.setVisibility(View.VISIBLE);
                iv_emoticons_checkedtow.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.VISIBLE);
                break;
            // Either checked icon switches the open panel back to the button row and restores the
            // normal icons.
            case R.id.iv_emoticons_checkedtow:
            case R.id.iv_emoticons_checked:
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0); // 强制隐藏键盘
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_normaltow.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                iv_emoticons_checkedtow.setVisibility(View.INVISIBLE);
                btnContainer.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                more.setVisibility(View.GONE);

                break;
            // Unlike the editor action, this path has no emptiness check; it relies on the
            // TextWatcher hiding the button while the box is empty.
            case R.id.btn_send:
                uploadType = 10;

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setContentType(10);
                String currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                chatMessage.setAdd_time(currentTime);
                chatMessage.setContent(editTextContent.getText().toString());
                chatMessage.setContentObj(editTextContent.getText().toString());
                chatMessage.setTo_id(targetId);
                chatMessage.setFrom_id(userId);
                showLocalChatInfo(chatMessage);

                msgText = editTextContent.getText().toString();
                sendChatMessageService(ChatUtils.getSendMessage(editTextContent.getText().toString()));
                editTextContent.setText("");
                KeyboardUtils.hideInputMethod(this, view);
                break;
            // Each tab paints itself white, clears the other four and reloads the pager with its
            // own set.
            case R.id.radiobuttonEmotion1:
                radiobuttonEmotion1.setBackgroundColor(Color.WHITE);
                radiobuttonEmotion2.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion3.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion4.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion5.setBackgroundColor(Color.TRANSPARENT);
                setExpression(1);
                break;
            case R.id.radiobuttonEmotion2:
                radiobuttonEmotion1.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion2.setBackgroundColor(Color.WHITE);
                radiobuttonEmotion3.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion4.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion5.setBackgroundColor(Color.TRANSPARENT);
                setExpression(2);

                break;
            case R.id.radiobuttonEmotion3:
                radiobuttonEmotion1.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion2.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion3.setBackgroundColor(Color.WHITE);
                radiobuttonEmotion4.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion5.setBackgroundColor(Color.TRANSPARENT);
                setExpression(3);

                break;
            case R.id.radiobuttonEmotion4:
                radiobuttonEmotion1.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion2.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion3.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion4.setBackgroundColor(Color.WHITE);
                radiobuttonEmotion5.setBackgroundColor(Color.TRANSPARENT);
                setExpression(4);

                break;
            case R.id.radiobuttonEmotion5:
                radiobuttonEmotion1.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion2.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion3.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion4.setBackgroundColor(Color.TRANSPARENT);
                radiobuttonEmotion5.setBackgroundColor(Color.WHITE);
                setExpression(5);
                break;

            // This button opens the image picker, while btn_picture below opens the camera; both
            // results arrive in onActivityResult. Before KitKat a JPEG content picker is used,
            // from KitKat on a pick from the external image store.
            case R.id.btn_take_picture:
                Intent intent = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/jpeg");
                } else {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(intent, REQUEST_CODE_LOCAL);
                break;
            case R.id.btn_picture:
                btnContainer.setVisibility(View.GONE);
                camera();
                break;
            // EXTRA_VIDEO_QUALITY 1 asks the camera for high quality and EXTRA_DURATION_LIMIT caps
            // the clip at 10 seconds.
            case R.id.btn_mov:
                Intent intentMov = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intentMov.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intentMov.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                startActivityForResult(intentMov, REQUEST_CODE_VIDEO_CAPTURE);
                break;
            case R.id.btn_location:
                showMapWithLocationClient();
                break;
            // The collection screen is opened in send mode; the item it returns in the "collect"
            // extra is sent from onActivityResult.
            case R.id.btn_collection:
                Intent intentCol = new Intent(this, MyCollectionActivity.class);
                intentCol.putExtra("SEND_COLLECTION", true);
                startActivityForResult(intentCol, REQUEST_CODE_COLLECTION);
                break;
        }
    }


    /**
     * 显示自己发送的内容
     *
     * @param chatMessage
     */
    private void showLocalChatInfo(ChatMessage chatMessage) {
        // historyAdapter must already exist, which only happens once the first history request has
        // reported back. The scroll is posted to msHandler as message 200, so it runs after the
        // current handler returns.
        historyAdapter.setMsgList(chatMessage);
        historyAdapter.notifyDataSetChanged();
        msHandler.sendEmptyMessage(200);
    }

    /**
     * 显示或隐藏图标按钮页
     *
     * @param view
     */
    public void more(View view) {
        // Cycles the panel: when closed it opens on the button row; when open on the emoji grid it
        // switches to the button row; when open on the button row it closes.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0); // 强制隐藏键盘
        if (more.getVisibility() == View.GONE) {
            System.out.println("more gone");
            KeyboardUtils.hideInputKey(this);
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 点击文字输入框
     *
     * @param v
     */
    public void editClick(View v) {
        // Jumps to the last message and closes the more panel, restoring the normal emoji icon.
        listView.setSelection(listView.getCount() - 1);
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示语音图标按钮
     *
     * @param view
     */
    public void setModeKeyboard(View view) {
        // Swaps the talk button for the text box and picks the more or send button from whether
        // the box has text, the same rule the TextWatcher applies.
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        editTextContent.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(editTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 点击语音图标按钮
     *
     * @param view
     */
    public void setModeVoice(View view) {
        // Hides the keyboard and text box and shows the talk button; the more panel is closed, and
        // its button row and normal emoji icon are reset so it reopens on the buttons.
        KeyboardUtils.hideInputKey(this);
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.GONE);

    }

    /**
     * Handles one press of the talk button: finger down starts recording, moving above the button
     * marks it for cancel, and lifting the finger stops it and then discards it, rejects it as too
     * short or sends it.
     */
    class PressToSpeakListen implements View.OnTouchListener {
        @SuppressLint("Wakelock")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // If starting fails, the pressed state, wake lock and recording view are
                    // undone and false is returned, so the later move and up events of this
                    // gesture are not delivered here.
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        recoderTime = System.currentTimeMillis();
                        isRecording = true;
                        //开始录音
                        mp3Recorder.startRecording();

                        anim.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        result = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    anim.stop();
                    try {
                        //停止录音
                        mp3Recorder.stopRecording();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    recordingContainer.setVisibility(View.INVISIBLE);
                    // Turns the stored start time into whole seconds. Example: a 2,700 ms press
                    // gives 2, and any press under 1,000 ms gives 0, which is rejected below.
                    recoderTime = (System.currentTimeMillis() - recoderTime) / 1000;

                    // isRecording is false when the finger was lifted above the button; that
                    // recording file is deleted and the user is told the send was cancelled.
                    if (isRecording && mp3Recorder.getMp3File().exists()) {
                        isRecording = false;
                        try {
                            //停止录音
                            mp3Recorder.stopRecording();
                        } catch (IOException e2) {
                            showTextToast("录音失败");
                            e2.printStackTrace();
                        }

                    } else if (!isRecording) {
                        mp3Recorder.getMp3File().delete();
                        showTextToast("已取消发送");
                    }
                    // A press under one second disables the button for 2 seconds so it cannot be
                    // tapped again at once; a fresh listener is installed when the delay ends.
                    if (recoderTime < 1) {
                        showTextToast("录音时间太短");
                        buttonPressToSpeak.setOnTouchListener(null);
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                showTextToast("请不要重复点击");
                                buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
                            }
                        }, 2000);
                    } else {
                        // Reached only with at least one second recorded; a cancelled recording
                        // was deleted above, so the file check skips it.
                        if (mp3Recorder.getMp3File().exists()) {

                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setContentType(14);
                            currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                            chatMessage.setAdd_time(currentTime);
                            chatMessage.setContentObj(mp3Recorder.getMp3File().getPath());
                            chatMessage.setVoiceTime(recoderTime + "");
                            chatMessage.setTo_id(targetId);
                            chatMessage.setFrom_id(userId);
                            showLocalChatInfo(chatMessage);

                            // Voice uploads run without a progress dialog, and the button is
                            // locked for one second after each send before the list is redrawn.
                            DialogUtils.dismissProgressDialog();
                            sendFileService(mp3Recorder.getMp3File(), "audio/mpeg", recoderTime + "", false);
                            showTextToast("正在发送...");
                            // With 12, a failed upload sends the same mp3 file and the same length
                            // again.
                            uploadType = 12;
                            buttonPressToSpeak.setOnTouchListener(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
                                    historyAdapter.notifyDataSetInvalidated();
                                }
                            }, 1000);
                        }

                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // A negative y means the finger is above the button's top edge; moving back
                    // down re-arms the recording.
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
            }
            return result;
        }
    }

    // 表情
    private void setExpression(int index) {
        // Loads the two string-array pages of the chosen set (1 to 5) and builds one grid per
        // page; the indicator is reset to page 0 and sized to the two pages, and a new pager
        // adapter replaces the old one on each call.
        String[] emotion1_1 = null;
        String[] emotion1_2 = null;
        String[] emotionName1_1 = null;
        String[] emotionName1_2 = null;
        List<View> views = new ArrayList<View>();
        flowIndicator.setSeletion(0);
        views.clear();
        switch (index) {
            case 1:
                emotion1_1 = getResources().getStringArray(R.array.emotion1_1);
                emotion1_2 = getResources().getStringArray(R.array.emotion1_2);
                emotionName1_1 = getResources().getStringArray(R.array.emotion_name_1_1);
                emotionName1_2 = getResources().getStringArray(R.array.emotion_name_1_2);
                break;
            case 2:
                emotion1_1 = getResources().getStringArray(R.array.emotion2_1);
                emotion1_2 = getResources().getStringArray(R.array.emotion2_2);
                emotionName1_1 = getResources().getStringArray(R.array.emotion_name_2_1);
                emotionName1_2 = getResources().getStringArray(R.array.emotion_name_2_2);
                break;
            case 3:
                emotion1_1 = getResources().getStringArray(R.array.emotion3_1);
                emotion1_2 = getResources().getStringArray(R.array.emotion3_2);
                emotionName1_1 = getResources().getStringArray(R.array.emotion_name_3_1);
                emotionName1_2 = getResources().getStringArray(R.array.emotion_name_3_2);
                break;
            case 4:
                emotion1_1 = getResources().getStringArray(R.array.emotion4_1);
                emotion1_2 = getResources().getStringArray(R.array.emotion4_2);
                emotionName1_1 = getResources().getStringArray(R.array.emotion_name_4_1);
                emotionName1_2 = getResources().getStringArray(R.array.emotion_name_4_2);
                break;
            case 5:
                emotion1_1 = getResources().getStringArray(R.array.emotion5_1);
                emotion1_2 = getResources().getStringArray(R.array.emotion5_2);
                emotionName1_1 = getResources().getStringArray(R.array.emotion_name_5_1);
                emotionName1_2 = getResources().getStringArray(R.array.emotion_name_5_2);
                break;

            default:
                break;
        }
        View gv1 = getGridChildView(emotion1_1, emotionName1_1);
        View gv2 = getGridChildView(emotion1_2, emotionName1_2);

        views.add(gv1);
        views.add(gv2);

        flowIndicator.setCount(views.size());// 指示器
        expressionPagerAdapter = new ExpressionPagerAdapter(views);
        expressionViewpager1.setAdapter(expressionPagerAdapter);
        expressionViewpager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                flowIndicator.setSeletion(position);


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 表情页界面
     *
     * @return
     */
    private View getGridChildView(String[] emotions, String[] emotionNames) {
        // Inflates one four-column grid page for an emoji set; tapping a cell sends that emoji
        // immediately.
        View view = View.inflate(this, R.layout.gridview_expression, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        gv.setNumColumns(4);
        ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, emotions, emotionNames);
        gv.setAdapter(expressionAdapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item text minus its first three characters plus ".gif" becomes msgGif; for
                // example a nine-character item keeps its last six. The send goes out first, then
                // the local bubble is built and passed through ChatTransContentUtils.transContent
                // with downLoadHandler, whose message 0 redraws the list.
                String emotion = parent.getAdapter().getItem(position).toString();
                msgGif = emotion.substring(3) + ".gif";
                sendChatMessageService(ChatUtils.getEMMessage(msgGif));
                uploadType = 11;
                more.setVisibility(View.GONE);

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setContentType(11);
                currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                chatMessage.setAdd_time(currentTime);
                chatMessage.setContent(ChatUtils.getEMMessage(msgGif));
                chatMessage.setContentObj(ChatUtils.getEMMessage(msgGif));
                chatMessage.setTo_id(targetId);
                chatMessage.setFrom_id(userId);
                ChatTransContentUtils.transContent(chatMessage, context, downLoadHandler);
                showLocalChatInfo(chatMessage);
            }
        });
        return view;
    }

    /**
     * Classifies history entry i by the first matching tag in this order and stores the display
     * value in transContent: <TEX> 10, <EM> 11, <COL> 12, <AUD> 14, <MOV> 16, <IMG> 15, <LOC> 13,
     * and untagged text falls back to 10. The entry is changed in place and the returned list is
     * that same list.
     */
    private List<ChatMessage> transContent(ChatHistoryResult chatHistory, int i) {
        String chatContent = chatHistory.getData().get(i).getContent();
        String transData;
        String[] dataArr;
        if (chatContent.contains("<TEX>")) {
            chatHistory.getData().get(i).setContentType(10);
            // Only the tags are removed; the text between them is kept unchanged.
            transData = chatContent.replace("<TEX>", "").replace("</TEX>", "");
            chatHistory.getData().get(i).setTransContent(transData);

        } else if (chatContent.contains("<EM>")) {
            chatHistory.getData().get(i).setContentType(11);
            transData = chatContent.replace("<EM>", "").replace("</EM>", "");
            // Emoji and voice entries point at a local path from IO.createImagePath; when no file
            // exists there, downLoad is called with the raw payload.
            String emPathAndName = IO.createImagePath(context, transData, 11);
            chatHistory.getData().get(i).setTransContent(emPathAndName);
            File gifFile = new File(emPathAndName);
            if (!gifFile.exists()) {
                downLoad(transData, 11);
            }
        } else if (chatContent.contains("<COL>")) {
            chatHistory.getData().get(i).setContentType(12);
            transData = chatContent.replace("<COL>", "").replace("</COL>", "");
            chatHistory.getData().get(i).setTransContent(transData);
        } else if (chatContent.contains("<AUD>")) {
            chatHistory.getData().get(i).setContentType(14);
            transData = chatContent.replace("<AUD>", "").replace("</AUD>", "");
            // Voice payloads are "path|seconds". Example: "a/b.mp3|5" gives voiceTime "5" and path
            // "a/b.mp3". When there is no | or the last one is at index 0 or 1, the whole string
            // stays the path and voiceTime stays "0".
            String voiceTime = "0";
            if (!StringUtil.isStrEmpty(transData)) {
                int index = transData.lastIndexOf("|");
                if (index > 1) {
                    voiceTime = transData.substring(index + 1, transData.length());
                    transData = transData.substring(0, index);
                }
            }
            String mp3PathAndName = IO.createImagePath(this.context, IO.getPathName(transData, 12), 12);
            chatHistory.getData().get(i).setTransContent(mp3PathAndName);
            chatHistory.getData().get(i).setVoiceTime(voiceTime);
            File mp3File = new File(mp3PathAndName);
            if (!mp3File.exists()) {
                downLoad(transData, 12);
            }
        } else if (chatContent.contains("<MOV>")) {
            chatHistory.getData().get(i).setContentType(16);
            // Video payloads are "video|picture"; | is turned into ; and split, so with two or
            // more parts part 0 is the video and part 1 the thumbnail, and otherwise the whole
            // string is kept.
            transData = chatContent.replace("<MOV>", "").replace("</MOV>", "").replace("|", ";");
            dataArr = transData.split(";");
            if (dataArr.length >= 2) {

                chatHistory.getData().get(i).setMovPic(dataArr[1]);
                chatHistory.getData().get(i).setTransContent(dataArr[0]);
            } else {
                chatHistory.getData().get(i).setTransContent(transData);
            }

        } else if (chatContent.contains("<IMG>")) {
            chatHistory.getData().get(i).setContentType(15);
            transData = chatContent.replace("<IMG>", "").replace("</IMG>", "");

            chatHistory.getData().get(i).setTransContent(transData);
        } else if (chatContent.contains("<LOC>")) {
            chatHistory.getData().get(i).setContentType(13);
            // Location payloads are "address|latitude|longitude", the shape MyLocationListenner
            // builds; with fewer than three parts only the text is kept.
            transData = chatContent.replace("<LOC>", "").replace("</LOC>", "").replace("|", ";");

            dataArr = transData.split(";");
            if (dataArr.length >= 3) {
                chatHistory.getData().get(i).setTransContent(dataArr[0]);
                chatHistory.getData().get(i).setLatitude(dataArr[1]);
                chatHistory.getData().get(i).setLongitude(dataArr[2]);
            } else {
                chatHistory.getData().get(i).setTransContent(transData);
            }
        } else {
            chatHistory.getData().get(i).setContentType(10);
            chatHistory.getData().get(i).setTransContent(chatContent);
        }


        return chatHistory.getData();

    }

    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }

    @Override
    public void onFailedUseCase(RuntimeException e, final int requestId) {
        // Callbacks are moved to the UI thread because they touch the dialog, views and adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (requestId) {
                    // A failed first load still installs an adapter on the empty chatMessageList,
                    // so later local bubbles have a list to join.
                    case 1:
                        DialogUtils.dismissProgressDialog();
                        if (historyAdapter == null) {
                            historyAdapter = new ChatMessageViewAdapter(ChatActivity.this, chatMessageList, targetStoreLoge, targetId, listView);
                            listView.setAdapter(historyAdapter);
                        }
                        break;
                    // A failed text-use-case send is retried once with the saved payload chosen by
                    // uploadType; a second failure shows the failure toast. uploadCount is only
                    // reset in onFinishUseCase, not here.
                    case SEED_CHAT_MESSAGE_ID:
                        uploadCount++;
                        if (uploadCount < 2) {
                            switch (uploadType) {
                                case 10:
                                    sendChatMessageService(ChatUtils.getSendMessage(msgText));
                                    break;
                                case 11:
                                    sendChatMessageService(ChatUtils.getEMMessage(msgGif));
                                    break;
                                case 14:
                                    sendChatMessageService(msgCol);
                                    break;
                                case 16:
                                    sendChatMessageService(sbLocalMsg.toString());
                                    break;
                            }

                        } else {
                            DialogUtils.dismissProgressDialog();
                            com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(context, "发送失败");
                        }
                        break;
                    // File sends retry the same way: 12 resends the mp3, 15 the gallery copy and
                    // 17 the camera copy if that file still exists.
                    case SEND_CHAT_FILE_ID:
                        uploadCount++;
                        if (uploadCount < 2) {
                            switch (uploadType) {
                                case 12:
                                    sendFileService(mp3Recorder.getMp3File(), "audio/mpeg", recoderTime + "", false);
                                    break;
                                case 15:
                                    sendFileService(picFile, "image/jpeg", "", true);
                                    break;
                                case 17:
                                    if (cameraFile != null && cameraFile.exists())
                                        sendFileService(cameraFile, "image/jpeg", "", true);
                                    break;
                            }
                        } else {
                            DialogUtils.dismissProgressDialog();
                            com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(context, "发送失败");
                        }
                        break;
                    // The video retry resends the same video and thumbnail pair with the saved
                    // currentTime.
                    case SEND_MOV_FILE_ID:
                        uploadCount++;
                        if (uploadCount < 2) {
                            switch (uploadType) {
                                case 13:
                                    sendMovService(new File[]{mp4File, mp4PicFile}, null, currentTime);
                                    break;
                            }
                        } else {
                            DialogUtils.dismissProgressDialog();
                            com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(context, "发送失败");
                        }
                        break;
                }

            }

        });

    }

    @Override
    public void onFinishUseCase(final int requestId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every finished request dismisses the dialog and resets the retry count, whatever
                // its id.
                DialogUtils.dismissProgressDialog();
                uploadCount = 0;
                switch (requestId) {
                    case 1:
                        // A full load parses the JSON with Gson, classifies every entry, reverses
                        // the list and builds a new adapter on it that replaces the old one;
                        // chatMessageList is pointed at that same list.
                        if (chatHistoryUseCase.isSuccess()) {
                            Gson gsonObject = new Gson();
                            ChatHistoryResult chatHistory = gsonObject.fromJson(chatHistoryUseCase.getResult(), new TypeToken<ChatHistoryResult>() {
                            }.getType());
                            for (int i = 0; i < chatHistory.getData().size(); i++) {
                                transContent(chatHistory, i);
                            }
                            List<ChatMessage> tempChatMessageList = chatHistory.getData();
                            chatMessageList = tempChatMessageList;
                            Collections.reverse(tempChatMessageList);
                            historyAdapter = new ChatMessageViewAdapter(ChatActivity.this, tempChatMessageList, targetStoreLoge, targetId, listView);
                            adapterCount = historyAdapter.getCount();
                            listView.setAdapter(historyAdapter);
                            if (isInitAdapter) {
                                // Only the first load jumps to the last row.
                                listView.setSelection(historyAdapter.getCount() - 1);
                                historyAdapter.notifyDataSetChanged();
                            }
                        } else if (historyAdapter == null) {
                            historyAdapter = new ChatMessageViewAdapter(ChatActivity.this, chatMessageList, targetStoreLoge, targetId, listView);
                            listView.setAdapter(historyAdapter);
                        }
                        break;
                    // The reload after a send is parsed and each entry classified through
                    // transContent, and the current adapter is told to redraw.
                    case REFRESH_ID:
                        /**
                         * 接收消息
                         */
                        if (chatHistoryUseCase.isSuccess()) {
                            Gson gsonObject = new Gson();
                            ChatHistoryResult chatHistory = gsonObject.fromJson(chatHistoryUseCase.getResult(), new TypeToken<ChatHistoryResult>() {
                            }.getType());

                            for (int i = 0; i < chatHistory.getData().size(); i++) {
                                transContent(chatHistory, i);
                            }
                            List<ChatMessage> tempChatList = chatHistory.getData();
                            if (historyAdapter != null) {
                                historyAdapter.notifyDataSetChanged();
                            }
                            if (chatMessageList != null && chatMessageList.size() > 0) {
                                if (chatMessageList != null && chatMessageList.size() > 0) {
                                    for (ChatMessage chatMessage : tempChatList) {

                                    }
                                }
                            }

                        }
                        break;

                    case READALL_ID:
                        // 将卖家的消息 更新为已读
                        JsonObjectWrapper objectWrapper = readAllUseCase.getData();
                        if (objectWrapper != null) {
                            try {
                                if (objectWrapper.getString("status").equals("200")) {
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Each successful send of text, file or video is followed by a history reload
                    // under REFRESH_ID.
                    case SEED_CHAT_MESSAGE_ID:
                        getChatMessageService(REFRESH_ID);
                        break;
                    case SEND_CHAT_FILE_ID:
                        getChatMessageService(REFRESH_ID);
                        break;
                    case SEND_MOV_FILE_ID:
                        getChatMessageService(REFRESH_ID);
                        break;
                }

            }

        });

    }

    @Override
    public void onCanceledUseCase() {

    }


    /**
     * downLoadHandler is passed along; its message 0 redraws the list and jumps to the last row.
     */
    private void downLoad(String filePath, int type) {
        IO.downLoad(filePath, context, type, downLoadHandler);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera, picker or collection screen
        // leaves everything as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA: // 拍照
                    if (cameraFile != null && cameraFile.exists()) {
                        uploadType = 17;
                        File sf = null;
                        try {
                            int digree = 0;
                            // The photo is reloaded, rotated by the angle read from its path and
                            // written to a new "New"+millis file. That new file, not the original
                            // photo, is shown and sent.
                            digree = PictureUtil.getBitmapDegree(cameraFile.getPath());
                            Bitmap save_bip = Bimp.revitionImageSize(cameraFile.getPath());
                            save_bip = PictureUtil.rotaingImageView(digree, save_bip);
                            sf = FileUtils.saveBitmap1(save_bip, "New" + System.currentTimeMillis());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // sf stays null when the photo can't be read or the copy can't be saved.
                        if (sf == null) {
                            com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(this, "发送失败");
                            return;
                        }
                        // cameraFile now names the rotated copy, so a retry under uploadType 17
                        // sends what was shown.
                        cameraFile = sf;
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setContentType(15);
                        currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                        chatMessage.setAdd_time(currentTime);
                        chatMessage.setContentObj(sf.getPath());
                        chatMessage.setTo_id(targetId);
                        chatMessage.setFrom_id(userId);
                        showLocalChatInfo(chatMessage);
                        more.setVisibility(View.GONE);
                        sendFileService(sf, "image/jpeg", "", true);

                    }
                    break;
                // The picked image's path is read from the _data column when the content resolver
                // can query the Uri; otherwise the Uri's own path is tried as a file.
                case REQUEST_CODE_LOCAL: // 从相册取得图片发送

                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                            if (cursor != null) {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex("_data");
                                final String picturePath = cursor.getString(columnIndex);// 返回的图片路径
                                cursor.close();
                                // A path that is null or the literal text "null" counts as not
                                // found.
                                if (picturePath != null && !picturePath.equals("null")) {
                                    picFile = new File(picturePath);
                                    try {
                                        int digree = 0;
                                        digree = PictureUtil.getBitmapDegree(picturePath);
                                        Bitmap save_bip = Bimp.revitionImageSize(picturePath);
                                        save_bip = PictureUtil.rotaingImageView(digree, save_bip);
                                        // picFile is cleared before saving so that a failed save
                                        // leaves it null instead of pointing at the original
                                        // picture.
                                        picFile = null;
                                        picFile = FileUtils.saveBitmap1(save_bip, "New" + System.currentTimeMillis());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // picFile is null when the picture can't be decoded or the copy can't be saved.
                                    if (picFile == null) {
                                        com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(this, "发送失败");
                                        return;
                                    }
                                    uploadType = 15;
                                    ChatMessage chatMessage = new ChatMessage();
                                    chatMessage.setContentType(15);
                                    currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                                    chatMessage.setAdd_time(currentTime);
                                    chatMessage.setContentObj(picFile.getPath());
                                    chatMessage.setTo_id(targetId);
                                    chatMessage.setFrom_id(userId);
                                    showLocalChatInfo(chatMessage);
                                    more.setVisibility(View.GONE);
                                    sendFileService(picFile, "image/jpeg", "", true);
                                } else {
                                    com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(this, "找不到图片");
                                }
                            } else {
                                // Without a cursor, the Uri path is used directly as a file path
                                // and must exist.
                                picFile = new File(selectedImage.getPath());
                                if (!picFile.exists()) {
                                    com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(this, "找不到图片");
                                } else {
                                    try {
                                        int digree = 0;
                                        digree = PictureUtil.getBitmapDegree(selectedImage.getPath());
                                        Bitmap save_bip = Bimp.revitionImageSize(selectedImage.getPath());
                                        save_bip = PictureUtil.rotaingImageView(digree, save_bip);
                                        picFile = null;
                                        picFile = FileUtils.saveBitmap1(save_bip, "New" + System.currentTimeMillis());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // picFile is null when the picture can't be decoded or the copy can't be saved.
                                    if (picFile == null) {
                                        com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(this, "发送失败");
                                        return;
                                    }
                                    uploadType = 15;
                                    ChatMessage chatMessage = new ChatMessage();
                                    chatMessage.setContentType(15);
                                    currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                                    chatMessage.setAdd_time(currentTime);
                                    chatMessage.setContentObj(picFile.getPath());
                                    chatMessage.setTo_id(targetId);
                                    chatMessage.setFrom_id(userId);
                                    showLocalChatInfo(chatMessage);
                                    more.setVisibility(View.GONE);
                                    sendFileService(picFile, "image/jpeg", "", true);
                                }

                            }
                        }
                    }
                    break;
                // The collection screen returns the item in the "collect" extra; it is sent
                // unchanged and kept in msgCol for a retry.
                case REQUEST_CODE_COLLECTION:
                    more.setVisibility(View.GONE);
                    msgCol = data.getStringExtra("collect");

                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setContentType(12);
                    currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                    chatMessage.setAdd_time(currentTime);
                    chatMessage.setContent(msgCol);
                    chatMessage.setContentObj(msgCol);
                    chatMessage.setTo_id(targetId);
                    chatMessage.setFrom_id(userId);
                    ChatTransContentUtils.transContent(chatMessage, context, downLoadHandler);
                    showLocalChatInfo(chatMessage);
                    sendChatMessageService(msgCol);
                    break;
                case REQUEST_CODE_VIDEO_CAPTURE:
                    // The recorded video's path is read from the _data column of the returned Uri;
                    // a thumbnail is taken from it and saved, and the pair is shown and sent with
                    // uploadType 13.
                    Uri uri = data.getData();
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        cursor.getInt(cursor.getColumnIndex("_id"));
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        mp4File = new File(path);
                        Bitmap bitmap = getVideoThumbnail(mp4File.getAbsolutePath(), 0, 0, MediaStore.Images.Thumbnails.MINI_KIND);
                        // The thumbnail is saved under the current millisecond count as its name.
                        mp4PicFile = FileUtils.saveBitmap1(bitmap, System.currentTimeMillis() + "");
                        cursor.close();
                        more.setVisibility(View.GONE);

                        uploadType = 13;
                        ChatMessage chatMessage1 = new ChatMessage();
                        chatMessage1.setContentType(16);
                        currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                        chatMessage1.setAdd_time(currentTime);
                        chatMessage1.setContentObj(mp4File.getPath());
                        chatMessage1.setMovPic(mp4PicFile.getPath());
                        chatMessage1.setTo_id(targetId);
                        chatMessage1.setFrom_id(userId);
                        showLocalChatInfo(chatMessage1);
                        more.setVisibility(View.GONE);
                        sendMovService(new File[]{mp4File, mp4PicFile}, null, currentTime);
                    } else if (cursor != null) {
                        cursor.close();
                    }
                    break;
            }
        }
    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath 视频的路径
     * @param width     未使用
     * @param height    未使用
     * @param kind      参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
     *                  其中，MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
     * @return 视频缩略图
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // extractThumbnail is asked for the bitmap's own width and height, so the size stays the
        // same; OPTIONS_RECYCLE_INPUT lets it recycle the source bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 照相获取图片
     */
    @SuppressLint("SimpleDateFormat")
    private void camera() {
        // Needs mounted external storage; the photo goes into jade_box at the storage root, and
        // the camera writes it to cameraFile through EXTRA_OUTPUT.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getExternalStorageDirectory() + "/jade_box/";
            File file = new File(dir);

            if (!file.exists()) {
                // mkdir creates only this last directory level.
                file.mkdir();
            }
            // The name is "MT" plus year, month, day, seconds and milliseconds, thirteen digits in
            // all, then ".jpg"; hours and minutes are not part of it.
            SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
            String filename = "MT" + (t.format(new Date())) + ".jpg";
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraFile = new File(dir, filename);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAMERA);
        } else {
            com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(this, "找不到SD卡");
        }
    }

    /**
     * 录音Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what picks the frame, so it must be between 0 and 13, the indexes of the
            // fourteen micImages.
            micImage.setImageDrawable(micImages[msg.what]);
        }

    };
    @SuppressLint("HandlerLeak")
    private Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 redraws the list and jumps to its last row; other codes are ignored.
            switch (msg.what) {
                case 0:
                    String filePath = (String) msg.obj;
                    historyAdapter.notifyDataSetChanged();
                    listView.setSelection(historyAdapter.getCount() - 1);
                    break;

            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefreshChat();
        // Releases the wake lock in case the screen closes during a recording.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        // The static state is reset so later code sees no chat open: targetId empty and isIn
        // false.
        chatMessageList = null;
        targetId = "";
        isIn = false;
        FileUtils.deleteDir();
    }

    private void startRefreshChat() {
    }

    private void stopRefreshChat() {
    }

    /**
     * 地图API
     */
    private void showMapWithLocationClient() {
        // Shows a cancelable spinner, then starts a GPS-enabled client asking for bd09ll
        // coordinates and full address text, repeating every 30,000 ms; MyLocationListenner stops
        // it after the first fix, and cancelling the dialog stops it too.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String str = "正在确定你的位置...";
        progressDialog.setMessage(str);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (mLocClient != null)
                    mLocClient.stop();
            }
        });
        progressDialog.show();
        // A new client is created on each tap and registered with the same myListener.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(30000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        if (mLocClient != null) {
            mLocClient.start();
        }
    }

    /**
     * 定位监听，获取到位置后发送位置消息
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix only shows a toast; the dialog stays up and the client keeps running
            // until the dialog is cancelled.
            if (location == null) {
                com.torretra.dorlalix.ui.near.tool.ToastUtils.showToast(context, "定位失败");
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    if (mLocClient != null) {
                        mLocClient.stop();
                    }
                    // Builds "<LOC>address|latitude|longitude</LOC>", the format transContent
                    // parses back, and keeps it in sbLocalMsg so a failure can resend it.
                    sbLocalMsg = new StringBuffer();
                    String locationMsg = location.getAddrStr(); //获取详细地址信息
                    sbLocalMsg.append("<LOC>").append(locationMsg).append("|").append(location.getLatitude()).append("|").append(location.getLongitude()).append("</LOC>");

                    more.setVisibility(View.GONE);

                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setContentType(13);
                    currentTime = String.valueOf(System.currentTimeMillis()).substring(0, 10);
                    chatMessage.setAdd_time(currentTime);
                    chatMessage.setContentObj(location.getAddrStr());
                    chatMessage.setLatitude(location.getLatitude() + "");
                    chatMessage.setLongitude(location.getLongitude() + "");
                    chatMessage.setTo_id(targetId);
                    chatMessage.setFrom_id(userId);
                    showLocalChatInfo(chatMessage);
                    more.setVisibility(View.GONE);
                    uploadType = 16;
                    sendChatMessageService(sbLocalMsg.toString());
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Creates the toast once and later only swaps its text, so repeated calls show one toast.
     */
    private void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * Message 200, posted by showLocalChatInfo, scrolls to the last message in the adapter's list.
     */
    private Handler msHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 200:
                    listView.setSelection(historyAdapter.getMsgListSize() - 1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 新消息处理
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Each pending push message for this target is shown as an incoming bubble, the list jumps
        // to it only if isLastRow, readAllUseCase runs once per matched message, and the entry is
        // removed from the shared list with the same step-back as ClearBaiduPushMsg.
        super.onNewIntent(intent);
        for (int i = 0; i < Utils.msg_list.size(); i++) {
            if (targetId.equals(Utils.msg_list.get(i).getStore_id())) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setFrom_id(Utils.msg_list.get(i).getStore_id());
                chatMessage.setContent(Utils.msg_list.get(i).getContent());
                chatMessage.setContentObj(Utils.msg_list.get(i).getContent());
                // In these bubbles the store is the sender and the saved user id the receiver, the
                // reverse of the local sends.
                chatMessage.setTo_id(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
                chatMessage.setAdd_time(Utils.msg_list.get(i).getSend_time());

                ChatTransContentUtils.transContent(chatMessage, context, downLoadHandler);
                showLocalChatInfo(chatMessage);
                historyAdapter.notifyDataSetChanged();
                if (isLastRow) {
                    listView.setSelection(historyAdapter.getCount() - 1);
                }
                ExecutorUtils.execute(readAllUseCase);

                // 删除后重新执行此条语句
                Utils.msg_list.remove(i);
                i--;
            }
        }
    }
}
