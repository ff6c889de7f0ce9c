/*
 * Runs the screen for creating a chat room. On start it reads the user id from preferences and, if
 * one is stored, hands a check use case to ExecutorUtils behind a progress dialog. The check
 * result comes back through onFinishUseCase with request id 0 and is parsed into a CreatRoomDto.
 * The handler then either sets the member limit or shows a popup that ends the screen. Submitting
 * checks the form and the member count against that limit, then runs a create use case with
 * request id 1, and on success the handler resets ChatRoomClassActivity's static selection and
 * finishes.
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
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.chatroom.usecase.CreatChatRoomCheckUseCase;
import com.dorlalix.sky.chatroom.usecase.CreatChatRoomUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.CreatRoomDto;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.view.MultEditText;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONException;

/**
 * 默认执行的效验
 * */
public class CreatCheckRoomActivity extends Activity implements View.OnClickListener,UseCaseListener {
	private MyApplication app;
	/**
	 * Created while the activity is constructed on the main thread, so messages 1 and 88 from the
	 * use case callbacks run fillData or the close step on that thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				fillData();
				break;
			case 88:
				Empty();
				CreatCheckRoomActivity.this.finish();
				break;
			}
		}
	};
	private ADTopBarView adTopBarView;
	private EditText chatroom_name,chatroom_maxnum,chatoom_class;
	private MultEditText chatroom_describe;
	private Button creatChatRoom_okSubmit;
    private CreatRoomDto checkRoomDto;
    private CreatChatRoomCheckUseCase chatRoomCheckUseCase;
    private CreatChatRoomUseCase creakChatRoomUseCase;
    private PopupWindow popWindow;
	private RelativeLayout chatRoomClass_lin;
	private String user_id;
	private ToggleButton isall;
	/**
	 * Sent as-is to the create use case, "1" for public and "0" for private; it starts at "1" to
	 * match the toggle being switched on in initView.
	 */
	private String togglestate="1";
	private TextView tv_mydistribution;
	/**
	 * Stays 0 until fillData reads people_num with auth "true", so without a successful check any
	 * positive count fails the limit test and triggers the over-limit warning.
	 */
	private int RoomMAXNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_chatroom_activity);
		initView();
		initUsecase();
	}
	private void initView(){
		adTopBarView=new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText(R.string.creat_chatroom);
		
		chatroom_name=(EditText) findViewById(R.id.chatroom_name);
		chatroom_maxnum=(EditText) findViewById(R.id.chatroom_maxnum);
		chatoom_class=(EditText) findViewById(R.id.chatoom_class);
		chatroom_describe=(MultEditText) findViewById(R.id.chatroom_describe);
		chatRoomClass_lin=(RelativeLayout) findViewById(R.id.chatRoomClass_lin);
		creatChatRoom_okSubmit=(Button) findViewById(R.id.creatChatRoom_okSubmit);
		isall=(ToggleButton) findViewById(R.id.isall);
		tv_mydistribution=(TextView) findViewById(R.id.tv_mydistribution);
		app=(MyApplication) getApplication();
		
		chatRoomClass_lin.setOnClickListener(this);
		creatChatRoom_okSubmit.setOnClickListener(this);
		chatroom_maxnum.addTextChangedListener(new EditChangedListener());//监听人数输入框文字改变
		// The toggle is switched on before getToggleState registers its listener, so this call
		// cannot fire onToggle; the initial togglestate value covers the default.
		isall.setToggleOn();//默认公开
		getToggleState();
	}
	private void getToggleState(){
		isall.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if(on){
					togglestate = "1";
					tv_mydistribution.setText("公开");
				}else{
					togglestate = "0";
					tv_mydistribution.setText("私密");
				}
			}
		});
	}
	private void initUsecase(){
		user_id=SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		chatRoomCheckUseCase=new CreatChatRoomCheckUseCase();
		// With no stored user id the check never runs, so checkRoomDto stays null, no limit is set
		// and no class can be read back in onActivityResult.
		if(user_id!=null&&!user_id.equals("")){
			DialogUtils.showProgressDialog(this);
			chatRoomCheckUseCase.setParamentes(user_id);
			chatRoomCheckUseCase.addListener(this);
			// Request id 0 is what onFinishUseCase uses to route this result to
			// parseCheckChatRoomData.
			chatRoomCheckUseCase.setRequestId(0);
			ExecutorUtils.execute(chatRoomCheckUseCase);
		}
	}
	@Override
	public void onClick(View v) {
		KeyboardUtils.hideInputKey(this);
		switch (v.getId()) {
		case R.id.myChatRoom:
			this.startActivity(new Intent(this,AllChatRoomListActivity.class));
			popWindow.dismiss();
			break;
		case R.id.chatRoomClass_lin:
	           Intent intent=new Intent(this,ChatRoomClassActivity.class);
	           // Request code 991 is the one onActivityResult tests before reading the chosen
	           // class.
	           this.startActivityForResult(intent,991);
			break;
		case R.id.creatChatRoom_okSubmit:
			creatChatRoom();
			break;

		default:
			break;
		}
	}
	/**
	 * The first chain shows a popup only for the first missing field, while the second block
	 * repeats all the checks on its own. For example, with the name empty, a count of 5 and a
	 * limit of 10, the name popup shows and nothing is submitted. With every field filled but the
	 * count, the count popup and the toast at the end both show.
	 */
	private void creatChatRoom(){
		if(TextUtils.isEmpty(chatroom_name.getText().toString().trim())){
	    	   PopupWindowUtils.showPopupWindow(this, this.getResources().getString(R.string.error_chatroom_name));
	       }else if(TextUtils.isEmpty(chatroom_describe.getText().toString().trim())){
	    	   PopupWindowUtils.showPopupWindow(this, this.getResources().getString(R.string.error_chatroom_desc));
	       }else if(chatoom_class.getHint().toString().equals("请选择")){
	    	   PopupWindowUtils.showPopupWindow(this, this.getResources().getString(R.string.error_chatroom_class));
	       }else if(TextUtils.isEmpty(chatroom_maxnum.getText().toString().trim())){
	    	   PopupWindowUtils.showPopupWindow(this, this.getResources().getString(R.string.error_chatroom_num));
	       }
		
		
	    if(!TextUtils.isEmpty(chatroom_maxnum.getText().toString().trim())&&
	    		Integer.parseInt(chatroom_maxnum.getText().toString().trim())<=RoomMAXNum){
	    	if(!TextUtils.isEmpty(chatroom_name.getText().toString().trim())&&
	 	    		!TextUtils.isEmpty(chatroom_describe.getText().toString().trim())&&
	 	    		!TextUtils.isEmpty(chatroom_maxnum.getText().toString())&&
	 	    		!chatoom_class.getHint().toString().equals("请选择")){
	 	    	
	 	    	 creakChatRoomUseCase=new CreatChatRoomUseCase();
	 	 		 creakChatRoomUseCase.addListener(this);
	 	 		 // Arguments go in this order: user id, trimmed name, untrimmed description,
	 	 		 // public flag, trimmed count, class name from the hint.
	 	 		 creakChatRoomUseCase.setParamentes(user_id, 
	 	 				chatroom_name.getText().toString().trim(), 
	 	 				chatroom_describe.getText().toString(),
	 	 				togglestate,chatroom_maxnum.getText().toString().trim(),chatoom_class.getHint().toString());
	 	 		creakChatRoomUseCase.setRequestId(1);
	 	 		ExecutorUtils.execute(creakChatRoomUseCase);
	 	    }
	    }else{
	    	ToastUtils.showToast("请输入正确的聊天人数！");
	    }
	}
	@Override
	public void onStartUseCase() {
		
	}
	@Override
	public void onUpdateUseCase() {
		
	}
	@Override
	public void onFailedUseCase(RuntimeException error, int requestId) {
		
	}
	@Override
	public void onFinishUseCase(int requestId) {
		// Request ids are the ones set at 130 and 179, and any other id is ignored.
		switch (requestId) {
		case 0://校验聊天
			parseCheckChatRoomData();
			break;
		case 1://创建聊天
			parseChatRoomData();
			break;
		}
	}
	private void parseChatRoomData(){
		JsonObjectWrapper jsonObjectWrapper=creakChatRoomUseCase.getData();
		if(jsonObjectWrapper!=null){
		   try {
			// Only the string status "200" counts as success. Any other status shows the failure
			// toast and keeps the screen open, while a JSON error is only logged.
			if(jsonObjectWrapper.getString("status").equals("200")){
			   ToastUtils.showToastOnUIThread("创建成功！");
			   handler.sendEmptyMessage(88);
			}else{
			   ToastUtils.showToastOnUIThread("创建失败，请检查网络是否连接！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		}
	}
	private void parseCheckChatRoomData(){
		JsonObjectWrapper jsonObjectWrapper=chatRoomCheckUseCase.getData();
		// The progress dialog is dismissed whatever the status.
		DialogUtils.dismissProgressDialog();
		if(jsonObjectWrapper!=null){
			try {
				if(jsonObjectWrapper.getString("status").equals("200")){
					// The "data" object is parsed by fastjson into the DTO, and message 1 then
					// runs fillData on the handler's thread. A status other than "200" shows
					// nothing.
					String ret=jsonObjectWrapper.getJSONObject("data").toString();
				    if(!TextUtils.isEmpty(ret)){
				    	checkRoomDto=JSON.parseObject(ret, CreatRoomDto.class);
				    	// The DTO is kept both in this activity, for fillData and
				    	// onActivityResult, and on the application object.
				    	app.setCheckRoomDto(checkRoomDto);
				    	handler.sendEmptyMessage(1);
				      }else{
					   ToastUtils.showToastOnUIThread(R.string.network_error);
				   	   }
				  }
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onCanceledUseCase() {
		
	}
	private void fillData(){
		// auth is compared as the string "true". For example, people_num "50" sets RoomMAXNum to
		// 50 and the hint to the limit 50. Any other value disables the count field and shows the
		// full-screen popup.
		if(checkRoomDto.getAuth().getAuth().equals("true")){
			RoomMAXNum=Integer.parseInt(this.checkRoomDto.getNum().getPeople_num());
			chatroom_maxnum.setHint("当前等级最大用户数为" + checkRoomDto.getNum().getPeople_num());
		}else{
			chatroom_maxnum.setHint("当前等级最大用户数为" + 0);
			chatroom_maxnum.setEnabled(false);
		    chatroom_maxnum.setFocusable(false);
			showPopupWindow();
		}
	}
	private void showPopupWindow() {
		final View layout = LayoutInflater.from(this).inflate(R.layout.upload_popup, null);
		TextView tv_popup_close=(TextView) layout.findViewById(R.id.tv_popup_close);
		TextView hint=(TextView) layout.findViewById(R.id.textView_hint);
		hint.setTextSize(17.5F);
		hint.setTextColor(0xffff0000);
		hint.setText("当前没有创建聊天室权限或聊天室创建数量已达到上限！");
		TextView title=(TextView) layout.findViewById(R.id.textView_title);
		title.setVisibility(View.GONE);
		TextPaint paint = title.getPaint();
		paint.setFakeBoldText(true);
		//创建全屏的PopupWindow实例
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);//获取焦点
		// The popup is focusable, so it takes key input while shown. It is placed with no gravity
		// at offset x 1, y 0, covering the window because of its MATCH_PARENT size.
		popupWindow.showAtLocation(layout,Gravity.NO_GRAVITY,1,0);//设置popupWindow整个显示的位置及位置参数
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		tv_popup_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the popup also finishes the activity, since the user cannot create a
				// room without permission.
				popupWindow.dismiss();
				CreatCheckRoomActivity.this.finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==991){
			// The result code is ignored, and the selection is read from ChatRoomClassActivity's
			// static position1. The value -1, set by Empty, or any index outside the tag list
			// leaves the hint unchanged.
			if(checkRoomDto!=null&&ChatRoomClassActivity.position1>=0&&ChatRoomClassActivity.position1< checkRoomDto.getTags().size()){
				chatoom_class.setHint(checkRoomDto.getTags().get(ChatRoomClassActivity.position1).getName());
			}
		}
	}
	/**
	 * The public single-View signature matches the form Android uses for XML onClick handlers.
	 */
	public void DissMiss(View view){
		KeyboardUtils.hideInputMethod(this, view);
	}
	/**
	 * Called only after a successful create, so the next visit starts with no class chosen.
	 * position1 returns to the -1 that onActivityResult rejects.
	 */
	private void Empty(){
		ChatRoomClassActivity.position1=-1;
		ChatRoomClassActivity.position=0;
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * window bounds. The strict comparisons count edges as outside: an EditText at (40,200) that
	 * is 60 high keeps the keyboard for y=250 but hides it for y=260.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = { 0, 0 };
	        //获取输入框当前的location位置
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {
	            // 点击的是输入框区域，保留点击EditText的事件
	            return false;
	        } else {
	            return true;
	        }
	    }
	    return false;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Only ACTION_DOWN is checked, and every event still goes to super, so views receive their
	    // touches after the keyboard is hidden.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if (isShouldHideInput(v, ev)) {
	            hideSoftInput(v.getWindowToken());
	        }
	    }
	    return super.dispatchTouchEvent(ev);
	}
	 private void hideSoftInput(IBinder token) {
	    if (token != null) {
	        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with a forced request.
	        im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	     }
	  }
	 class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Only warns and never clears the input; the real limit check happens at submit. With
			// RoomMAXNum 50, typing "6" gives no warning but "60" does.
			if(!TextUtils.isEmpty(s.toString().trim())){
				int intputMax=Integer.parseInt(s.toString().trim());
				if(intputMax>CreatCheckRoomActivity.this.RoomMAXNum){
					ToastUtils.showToast("你输入的人数或聊天群已超过上限！请重新输入！");
				}
			}
		}
	  }
}
