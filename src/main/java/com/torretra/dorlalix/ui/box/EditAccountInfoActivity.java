/*
 * Single-field editing screen for store and account details, whose mode comes from the
 * "STORE_REQUEST_KEY" intent extra. Each mode sets the title and hint over the text passed in
 * "STORE_VUALE_KEY". On save, phone and email modes are validated, and the trimmed text is
 * returned under "STORE_RESULT_KEY" with RESULT_OK. Mode 6 instead loads a region list through
 * StoreEraUseCase and opens EditAccountInfoTwoActivity for the tapped region, publishing the
 * choice and this activity in static fields. Touching either layout hides the soft keyboard.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.usecase.StoreEraUseCase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAccountInfoActivity extends Activity implements View.OnClickListener,UseCaseListener{
	/**
	 * Mode number read from the intent, defaulting to 0. It chooses both the screen setup and the
	 * validation applied on save.
	 */
	private int requestCode;
	private Button buttonSave;
	private EditText editTextInfo;
	private LinearLayout linearLayoutStoreEra;
	private ListView listViewStoreEra;
	/**
	 * 根布局
	 */
	private LinearLayout mRootLinearLayout;
	/**
	 * 编辑账号布局
	 */
	private LinearLayout mLinearLayout;
	private EditText editTextType;
    private TextView textViewTitle;
    private String textInfo;
	private StoreEra storeEra;
	private StoreEraAdpter  storeEraAdpter;
	private List<StoreEra> listEras;
	private StoreEraUseCase storeEraUseCase=null;
    private View buttonBack;
    /**
     * Last tapped region id, written before EditAccountInfoTwoActivity is started and also passed
     * to it as the "id" extra.
     */
    public static String regionId1;
    public static String regionValue1;
	/**
	 * Set only in mode 6, and cleared in onDestroy only if it still points at this instance.
	 */
	public static Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_account_info);
		initViews();
	}
	private  void initViews(){
	    textViewTitle=(TextView) findViewById(R.id.top_title);
	    editTextInfo = (EditText) findViewById(R.id.editTextInfo);
		textViewTitle.setVisibility(View.VISIBLE);

		buttonBack=findViewById(R.id.top_back);
		buttonSave = (Button)findViewById(R.id.buttonSave);
		mRootLinearLayout=(LinearLayout) findViewById(R.id.edit_account_info_root_linearlayout);
		mRootLinearLayout.setOnTouchListener(mTouchListener);
		mLinearLayout=(LinearLayout) findViewById(R.id.edit_account_info_linearlayout);
		mLinearLayout.setOnTouchListener(mTouchListener);
		
	    linearLayoutStoreEra=(LinearLayout) findViewById(R.id.linearlayout_store_era);
	    listViewStoreEra=(ListView) findViewById(R.id.listView_store_era_list);
	    buttonBack.setOnClickListener(this);
		buttonSave.setOnClickListener(this);
		textInfo=getIntent().getStringExtra("STORE_VUALE_KEY");
		requestCode=  getIntent().getIntExtra("STORE_REQUEST_KEY", 0);
        editTextInfo.setText(textInfo);
		// Modes 0 and 3 leave the layouts' visibility as the XML sets it. Codes with no case, such
		// as 8 or 9, get no title or hint set at all.
		switch (requestCode) {
		case 0:
			textViewTitle.setText(R.string.modify_shop_name);
			editTextInfo.setHint(R.string.Please_enter_new_shop_name);
			break;
		case 1:
			mLinearLayout.setVisibility(View.VISIBLE);
			linearLayoutStoreEra.setVisibility(View.GONE);
			textViewTitle.setText(R.string.update_shop_introduction);
			editTextInfo.setHint( "请输入您新的店铺简介");
			editTextInfo.setMinHeight(200);
			editTextInfo.setGravity(Gravity.TOP);
			break;
		case 2:
			mLinearLayout.setVisibility(View.VISIBLE);
			linearLayoutStoreEra.setVisibility(View.GONE);
			textViewTitle.setText(R.string.update_signature);
			editTextInfo.setHint(R.string.enter_new_signature);
			break;
		case 3:
			textViewTitle.setText(R.string.update_phone);
			editTextInfo.setHint(R.string.enter_new_phone);
			break;
		case 4:
			mLinearLayout.setVisibility(View.VISIBLE);
			linearLayoutStoreEra.setVisibility(View.GONE);
			textViewTitle.setText(R.string.update_qq);
			editTextInfo.setHint(R.string.enter_new_qq);
			break;
		case 5:
			mLinearLayout.setVisibility(View.VISIBLE);
			linearLayoutStoreEra.setVisibility(View.GONE);
			textViewTitle.setText(R.string.update_email);
			editTextInfo.setHint(R.string.enter_new_email);
			break;
		case 6:
			activity=this;
			textViewTitle.setText(R.string.select_area);
			editTextType=(EditText) findViewById(R.id.editText_type);
			editTextType.setText(R.string.current_setting_area);
			mLinearLayout.setVisibility(View.GONE);
			linearLayoutStoreEra.setVisibility(View.VISIBLE);
			// The request starts before the progress dialog shows; parseEra or onFailedUseCase
			// dismisses it.
			getGroundFloorEra();
			DialogUtils.showProgressDialog(this);
			listViewStoreEra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Reads the list built in parseEra. Rows only appear once parseEra has set the
					// adapter, so both exist by the time of a tap.
					regionId1=listEras.get(position).getRegion_id();
					regionValue1=listEras.get(position).getRegion_name();
					Intent  intent=new Intent(EditAccountInfoActivity.this,EditAccountInfoTwoActivity.class);
					intent.putExtra("id", regionId1);
					intent.putExtra("name", regionValue1);
					storeEraAdpter.notifyDataSetChanged();
					startActivity(intent);
				}
			});
			
			break;
		case 7:
			mLinearLayout.setVisibility(View.VISIBLE);
			linearLayoutStoreEra.setVisibility(View.GONE);
			textViewTitle.setText(R.string.update_address);
			editTextInfo.setHint(R.string.enter_new_address);
			break;
		case 10:
			mLinearLayout.setVisibility(View.VISIBLE);
			linearLayoutStoreEra.setVisibility(View.GONE);
			textViewTitle.setText(R.string.update_weixin);
			editTextInfo.setHint(R.string.enter_new_weixin);
			break;
		}
	
		
	}
	private void getGroundFloorEra() {
		storeEraUseCase=new StoreEraUseCase();
		storeEraUseCase.setRequestId(1);
		storeEraUseCase.addListener(this);
		ExecutorUtils.execute(storeEraUseCase);
	}

	@Override
	public void onClick(View v) {
		Intent intetn ;
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
			case R.id.buttonSave:
				// Only phone (3) and email (5) are checked, and a failed check shows a toast and
				// returns, keeping the screen open. Every other mode saves without checks.
				switch (requestCode) {
					case 3:
						
						String mobiles =editTextInfo.getText().toString();
						if (!isMobileNO(mobiles)) {
							Toast.makeText(this,R.string.enter_phone_error,Toast.LENGTH_LONG).show();
							return;
						}
						break;
					case 5:
						String email =editTextInfo.getText().toString();
						if (!isEmail(email)) {
							Toast.makeText(this,R.string.enter_email_error,Toast.LENGTH_LONG).show();
							return;
						}
						break;
				}
				intetn = new Intent();
				// The text is trimmed before it is returned, so "  abc " comes back as "abc".
				intetn.putExtra("STORE_RESULT_KEY", editTextInfo.getText().toString().trim());
				setResult(RESULT_OK, intetn);
				finish();
				break;

		default:
			break;
		}
	}
	@Override
	public void onStartUseCase() {
		
	}
	@Override
	public void onUpdateUseCase() {
		
	}
	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		DialogUtils.dismissProgressDialog();
		Toast.makeText(this, R.string.date_load, Toast.LENGTH_LONG).show();
		
	}
	@Override
	public void onFinishUseCase(final int request) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				parseEra() ;
				
			}
		});
	}
	/**
	 * Status "200" parses the data field as a JSON array whose elements are themselves JSON text,
	 * each giving region_id and region_name. An empty array shows a toast but still sets an
	 * adapter over the empty list. Any other status, or a JSONException, dismisses the dialog and
	 * shows the load-error toast.
	 */
	protected void parseEra() {
		JSONObject  json =storeEraUseCase.getResult();
		try {
			String status = json.getString("status");
			listEras = new ArrayList<StoreEra>();
			if (status.equals("200")) {
				 JSONArray  data= new JSONArray(json.getString("data"));
				   if(data.length()==0){
					   ToastUtils.showToastOnUIThread(R.string.no_information);
				   }else{
					   for (int i = 0; i < data.length(); i++) {
						   storeEra=new StoreEra();
						   JSONObject json1 = new JSONObject(data.getString(i));
						   storeEra.setRegion_id(json1.getString("region_id"));
						   storeEra.setRegion_name(json1.getString("region_name"));
						   listEras.add(storeEra);
					   }
				   }
				   DialogUtils.dismissProgressDialog();
				   storeEraAdpter = new StoreEraAdpter(listEras,"one", this );
				   listViewStoreEra.setAdapter(storeEraAdpter);
				   
			} else {
				DialogUtils.dismissProgressDialog();
				Toast.makeText(this, R.string.date_load, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			   DialogUtils.dismissProgressDialog();
			   Toast.makeText(this, R.string.date_load, Toast.LENGTH_LONG).show();
			   
		}
}
	@Override
	public void onCanceledUseCase() {
		
	}
	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
	/**
	 * Matches the whole string: 11 digits, the first 1 and the second 3, 5 or 8. "13812345678"
	 * passes, while "12812345678" fails on its second digit. Null or empty input returns false
	 * before matching.
	 */
	public boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1
		// "[358]"代表第二位可以为3、5、8中的一个\\d{9}"代表后面是可以是9位数字0-9
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	public boolean isEmail(String email){
		String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(str);
		
		Matcher m = p.matcher(email);
		
		return m.matches();
	}
	/**
	 * 触摸取消软键盘
	 */
	 View.OnTouchListener mTouchListener=new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false without consuming the touch when nothing has focus; otherwise it
			// returns whether the keyboard was actually hidden.
			InputMethodManager manager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = EditAccountInfoActivity.this.getCurrentFocus();
			if (focus == null) {
				return false;
			}
			return manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	};
}
