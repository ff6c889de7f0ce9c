/*
 * Edits an existing chat room using the room-creation layout. The current room and the category
 * data are taken from the MyApplication object and filled into the form, and a check request
 * (request id 0) is sent at start-up behind a progress dialog; its response replaces checkRoomDto
 * and max_num. Submitting validates the form and sends an update request (request id 1), and on
 * status 200 the screen closes. The category is chosen in ChatRoomClassActivity, which reports the
 * picked index through its static position1, and the chosen name is kept as the hint of
 * chatoom_class rather than as its text. Touches outside a focused text field hide the keyboard.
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
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.chatroom.usecase.CreatChatRoomCheckUseCase;
import com.dorlalix.sky.chatroom.usecase.UpdateChatRoomUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.CreatRoomDto;
import com.torretra.dorlalix.ui.bean.RoomsListData;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONException;

public class UpDateChatRoomActivity extends Activity implements View.OnClickListener, UseCaseListener
{

    private ADTopBarView adTopBarView;

    private RelativeLayout chatRoomClass_lin;
    private ImageView add_tv;
    private Button creatChatRoom_okSubmit;

    private EditText chatoom_class;
    private EditText chatroom_describe;
    private EditText chatroom_maxnum;
    private EditText chatroom_name;

    private ToggleButton isall;
    private MyApplication app;
    /**
     * The room being edited, read from the application object in initView; fillData reads it
     * without a null check.
     */
    private RoomsListData.RoomsList rooms_list;

    /**
     * Set from the room's current max_num in fillData; the submit check rejects any count above
     * it, and EditChangedListener overwrites it from max_num.
     */
    private int RoomMAXNum;  // 聊天群上限
    /**
     * Filled from the check response's people_num; stays "" until that response has been parsed.
     */
    private String max_num = "";   // 上限人数（字符串）
    /**
     * "1" when the toggle is on, "0" when off; starts from the room's is_open and is sent
     * unchanged with the update.
     */
    private String togglestate = "1"; // 按钮状态
    private String user_id;

    private CreatChatRoomCheckUseCase chatRoomCheckUseCase;
    private UpdateChatRoomUseCase updateChatRoomUseCase;

    private CreatRoomDto checkRoomDto;


    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creat_chatroom_activity);
        initView();
        initUseCase();
    }

    // 查询可创建聊天室的信息
    private void initUseCase()
    {
        user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);

        chatRoomCheckUseCase = new CreatChatRoomCheckUseCase();
        // With no stored user id, no check request is sent and no progress dialog is shown.
        if (user_id != null && !user_id.equals(""))
        {
            DialogUtils.showProgressDialog(UpDateChatRoomActivity.this);
            chatRoomCheckUseCase.setParamentes(user_id);
            chatRoomCheckUseCase.addListener(this);
            chatRoomCheckUseCase.setRequestId(0);

            ExecutorUtils.execute(chatRoomCheckUseCase);
        }
    }

    // 初始化视图
    private void initView()
    {
        adTopBarView = new ADTopBarView(this);
        adTopBarView.top_back.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setText(R.string.creat_chatroom);

        chatroom_name = (EditText) findViewById(R.id.chatroom_name);
        chatroom_maxnum = (EditText) findViewById(R.id.chatroom_maxnum);
        chatoom_class = (EditText) findViewById(R.id.chatoom_class);
        chatroom_describe = (EditText) findViewById(R.id.chatroom_describe);
        chatRoomClass_lin = (RelativeLayout) findViewById(R.id.chatRoomClass_lin);
        creatChatRoom_okSubmit = (Button) findViewById(R.id.creatChatRoom_okSubmit);
        isall = (ToggleButton) findViewById(R.id.isall);

        // The shared creation layout's submit button is relabelled for updating.
        creatChatRoom_okSubmit.setText(R.string.update_chatroom);

        app = (MyApplication) getApplication();
        creatChatRoom_okSubmit.setOnClickListener(this);

        // fillData must run after these reads, because it reads rooms_list.
        rooms_list = app.getRooms_list();        // 当前聊天群数据
        checkRoomDto = app.getCheckRoomDto();    // 获取CreatRoomDto
        fillData();
        initClickListener();

    }

    // 监听
    private void initClickListener()
    {
        chatRoomClass_lin.setOnClickListener(this);
        // TYPE_NULL stops typing into the count field; a click only shows a toast in onClick, so
        // the count keeps the value set in fillData.
        chatroom_maxnum.setInputType(InputType.TYPE_NULL);
        chatroom_maxnum.setOnClickListener(this);
        isall.setOnToggleChanged(new ToggleButton.OnToggleChanged()
        {
            @Override public void onToggle(boolean on)
            {
                if (on)
                {
                    togglestate = "1";
                } else
                {
                    togglestate = "0";
                }
            }
        });
    }

    //填充数据
    private void fillData()
    {

        chatroom_name.setText(rooms_list.getName());           // 设置名字
        // The limit below is parsed from the same max_num string shown in the field, so the
        // unchanged count equals the limit and passes the submit check.
        chatroom_maxnum.setText(rooms_list.getMax_num());     // 设置人数
        //设置限制人数
        RoomMAXNum = Integer.parseInt(rooms_list.getMax_num());
        // The category is stored as the hint; updateChatRoom reads the hint back and treats "请选择"
        // as no category chosen.
        chatoom_class.setHint(rooms_list.getTags());  // 设置类别
        chatroom_describe.setText(rooms_list.getDescription()); // 设置描述
        togglestate = rooms_list.getIs_open();

        // Only "1" turns the toggle on; any other value turns it off.
        if (rooms_list.getIs_open().equals("1"))
        {
            isall.setToggleOn();
        } else
        {
            isall.setToggleOff();
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.chatroom_maxnum:
                // 用户手动改变聊天室人数
                ToastUtils.showToast("不可更改聊天室人数");
                break;
            case R.id.chatRoomClass_lin: // 聊天分类
                // Request code 991 is the one onActivityResult matches to pick up the chosen
                // category.
                startActivityForResult(new Intent(this, ChatRoomClassActivity.class), 991);
                break;
            case R.id.creatChatRoom_okSubmit:
                updateChatRoom();// 网络提交修改
                break;

            default:
                break;
        }
    }

    //网络请求提交修改
    private void updateChatRoom()
    {
        // These checks only show a popup for the first problem found; whether the request is sent
        // is decided by the block below.
        if (TextUtils.isEmpty(chatroom_name.getText().toString().trim()))
        {
            PopupWindowUtils.showPopupWindow(this, getResources().getString(R.string.error_chatroom_name));
        } else if (TextUtils.isEmpty(chatroom_describe.getText().toString().trim()))
        {
            PopupWindowUtils.showPopupWindow(this, getResources().getString(R.string.error_chatroom_desc));
        } else if (chatoom_class.getHint().toString().equals("请选择"))
        {
            PopupWindowUtils.showPopupWindow(this, getResources().getString(R.string.error_chatroom_class));

        } else if (TextUtils.isEmpty(chatroom_maxnum.getText().toString().trim()))
        {
            PopupWindowUtils.showPopupWindow(this, getResources().getString(R.string.error_chatroom_num));
        }


        // Example: with a limit of 50, a field of "60" shows the toast and sends nothing, while
        // "50" passes on to the next check.
        if (TextUtils.isEmpty(chatroom_maxnum.getText().toString().trim())
            || Integer.parseInt(chatroom_maxnum.getText().toString().trim()) > RoomMAXNum)
        {
            ToastUtils.showToast("请输入正确的聊天人数！");
        } else if (!TextUtils.isEmpty(chatroom_name.getText().toString().trim())
            && !TextUtils.isEmpty(chatroom_describe.getText().toString().trim())
            && !TextUtils.isEmpty(chatroom_maxnum.getText().toString())
            && !chatoom_class.getHint().toString().equals("请选择"))
        {
            // Reached only when name, description, count and category are all set; a new use case
            // is built for each submit.
            updateChatRoomUseCase = new UpdateChatRoomUseCase();
            updateChatRoomUseCase.addListener(this);
            updateChatRoomUseCase.setRequestId(1);
            // Sends the user id re-read from preferences, the room id, the trimmed name, the
            // untrimmed description, the hint as category, the toggle state and action "update";
            // the member count is not sent.
            updateChatRoomUseCase.setParamentes(
                SharedPreferencesUtils.loadPreference(Constants.USER_ID),
                rooms_list.getChat_room_id(), chatroom_name.getText().toString().trim(),
                chatroom_describe.getText().toString(), chatoom_class.getHint().toString(),
                togglestate, "update");
            ExecutorUtils.execute(updateChatRoomUseCase);
        }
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
        DialogUtils.dismissProgressDialog();

    }

    @Override public void onFinishUseCase(int requestId)
    {

        // Request id 0 is the start-up check and id 1 is the update submitted from updateChatRoom.
        switch (requestId)
        {
            case 0:  // 解析服务器返回的可以创建聊天室的类型
                parseCheckRoomData();
                break;
            case 1: // 服务器返回的更新聊天室的响应数据
                JsonObjectWrapper jsonObjectWrapper = updateChatRoomUseCase.getData();
                try
                {
                    // A null wrapper or any status other than "200" gives the failure toast; a
                    // JSONException gives the network error toast instead.
                    if (jsonObjectWrapper != null && jsonObjectWrapper.getString("status").equals("200"))
                    {
                        ToastUtils.showToastOnUIThread("更新成功！");
                        // The screen closes only after a successful update.
                        finish();
                    } else
                    {
                        ToastUtils.showToastOnUIThread("更新失败！");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    ToastUtils.showToastOnUIThread(R.string.network_error);

                }
                break;
            default:
                break;
        }

    }

    // 解析可以创建聊天室的类型
    private void parseCheckRoomData()
    {
        JsonObjectWrapper jsonObjectWrapper = chatRoomCheckUseCase.getData();
        // The progress dialog shown in initUseCase is dismissed here, whatever the response.
        DialogUtils.dismissProgressDialog();
        if (jsonObjectWrapper != null)
        {
            try
            {
                // A non-"200" status shows nothing; only the progress dialog is dismissed.
                if (jsonObjectWrapper.getString("status").equals("200"))
                {
                    // The "data" object is turned back into a string and parsed by fastjson into a
                    // CreatRoomDto.
                    String ret = jsonObjectWrapper.getJSONObject("data").toString();
                    if (!TextUtils.isEmpty(ret))
                    { // 解析聊天群类型
                        checkRoomDto = JSON.parseObject(ret, CreatRoomDto.class);
                        // max_num is read later by EditChangedListener.
                        max_num = checkRoomDto.getNum().getPeople_num();
                    } else
                    {
                        ToastUtils.showToastOnUIThread(R.string.network_error);
                    }

                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override public void onCanceledUseCase()
    {

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 991)
        {    // 选择聊天类型
            // Re-reads checkRoomDto from the application object rather than using the copy parsed
            // at start-up; this runs whatever the result code.
            checkRoomDto = app.getCheckRoomDto();
            // An index outside the tag list leaves the current hint unchanged.
            if (checkRoomDto != null && ChatRoomClassActivity.position1 >= 0
                && ChatRoomClassActivity.position1 < checkRoomDto.getTags().size())
            {
                chatoom_class.setHint(checkRoomDto.getTags().get(ChatRoomClassActivity.position1).getName());
            }
        }
    }

    /* █████████████████████████████████ 键盘 隐藏区域 ████████════════════════════════════════ */
    @Override public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only a finger-down can hide the keyboard; the event is always passed on to super, so the
        // touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev))
            {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断触摸点是否在当前输入框之外
    private boolean isShouldHideInput(View v, MotionEvent event)
    {
        if (v != null && (v instanceof EditText))
        {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Example: a field at (20, 100) sized 300×50 keeps the keyboard for touches with 20 <
            // x < 320 and 100 < y < 150; a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom)
            {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;

            } else
            {
                return true;
            }
        }
        // When nothing has focus or the focused view is not an EditText, the keyboard is never
        // hidden.
        return false;
    }

    // 隐藏键盘
    private void hideSoftInput(IBinder token)
    {
        // A null token leaves the keyboard as it is.
        if (token != null)
        {
            InputMethodManager im =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /* █████████████████████████████████ 结束 ████████████████████████████████████████████ */

    /* █████████████████████████████████ 用户更改人数比较 ████████════════════════════════════════ */
    class EditChangedListener implements TextWatcher
    {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        /**
         * On each change, parses both the typed count and max_num and shows a warning if the count
         * exceeds the limit; nothing is blocked, but RoomMAXNum, which the submit check uses, is
         * overwritten.
         */
        @Override public void afterTextChanged(Editable s)
        { // 判断输入的数字是否大于上限
            if (!TextUtils.isEmpty(s.toString().trim()))
            {
                int intputMax = Integer.parseInt(s.toString().trim());
                RoomMAXNum = Integer.parseInt(max_num);
                if (intputMax > RoomMAXNum)
                {
                    ToastUtils.showToast("你输入的人数或聊天群已超过上限！请重新输入！");
                }
            }
        }
    }
    /* █████████████████████████████████ 结束 ████████████████████████████████████████████ */
}
