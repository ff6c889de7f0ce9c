/*
 * One screen serves three modes chosen by the "tag" intent extra: picking a size unit, picking a
 * weight unit, or typing length, width and thickness. onCreate looks up the views, attaches
 * listeners, then shows only the panel for the mode. The "edit_" variants show the same panels but
 * send their result to EditBadyActivity. Every click goes through UserAction, which keeps the
 * chosen unit label in result. On confirm it writes that label as a hint, or the typed size as
 * text, straight into static views of EditBadyActivity, UploadActivity or UploadBabyActivity, then
 * finishes. The back key instead returns an intent whose "result" extra is "back".
 */
package android.framework.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.box.EditBadyActivity;
import com.torretra.dorlalix.ui.box.UploadBabyActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.torretra.dorlalix.ui.upload.utils.PopupWindowUtils;

public class BadySizeOrWeightActivity extends Activity{

    private RelativeLayout rl_bady_sizeweight_back;
    private TextView tv_bady_sizeweight_title;
    private FancyButton btn_bady_okAdd;
    private FancyButton btn_bady_okSizeSelect;
    private FancyButton btn_bady_okWeightSelect;
    private EditText et_bady_len;
    private EditText et_bady_width;
    private EditText et_bady_thick;
    private LinearLayout ll_bady_sizeweight_weightUnit;
    private LinearLayout ll_bady_sizeweight_sizeinput;
    private LinearLayout ll_bady_sizeweight_sizeUnit;
    private TextView tv_bady_sizeweight_m;
    private TextView tv_bady_sizeweight_cm;
    private TextView tv_bady_sizeweight_mm;
    private TextView tv_bady_sizeweight_kg;
    private TextView tv_bady_sizeweight_g;
    private TextView tv_bady_sizeweight_mg;
    private LinearLayout mSecondLinearLayout;
    private LinearLayout ll_bady_sizeweight_m;
    private LinearLayout ll_bady_sizeweight_cm;
    private LinearLayout ll_bady_sizeweight_mm;
    private LinearLayout ll_bady_sizeweight_kg;
    private LinearLayout ll_bady_sizeweight_g;
    private LinearLayout ll_bady_sizeweight_mg;
    /**
     * Built only when the back key exits, to carry the "result" extra.
     */
    private Intent intent;
    /**
     * Typed length as read by getUserBadySizeInput; the confirm handler later concatenates it with
     * width and thick.
     */
    private String len;
    private String width;
    private String thick;
    /**
     * Label of the last unit row tapped, one of the six unit constants; it stays null until a row
     * is tapped, and the confirm buttons check for that before finishing.
     */
    private String result;
    /**
     * Mode string from the launching intent; onCreate and the confirm handlers all compare against
     * it, so the caller must supply it.
     */
    private String tag;
    //m
    private static final String SIZE_UNIT_M = "(米)";
    //cm
    private static final String SIZE_UNIT_CM = "(厘米)";
    //mm
    private static final String SIZE_UNIT_MM = "(毫米)";
    //kg
    private static final String WEIGHT_UNIT_KG = "(千克)";
    //g
    private static final String WEIGHT_UNIT_G = "(克)";
    //mg
    private static final String WEIGHT_UNIT_MG = "(毫克)";
    
    /**
     * Value 0, the same as Activity.RESULT_CANCELED, sent with the back-key result.
     */
    private static final int RESULT_CODE_BADY_SIZE_INPUT = 0;
    
    /**
     * Gates the "pick one" popup: it is cleared when the popup shows and set back by a background
     * thread one second later, so repeated taps within that second do not stack popups.
     */
    private boolean isShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload_bady_sizeweight);
        // initView must run before addListener, because the listeners attach to the views it looks
        // up.
        initView();
        addListener();
        tag = getIntent().getStringExtra("tag");

        // Only the panel for the mode is made visible; an unrecognized tag leaves the layout as
        // inflated.
        if(tag.equals("size_unit") || tag.equals("edit_size_unit")){
        	ll_bady_sizeweight_sizeUnit.setVisibility(View.VISIBLE);
        	tv_bady_sizeweight_title.setText("选择尺寸单位");
        	btn_bady_okSizeSelect.setText("确 认 选 择");
        	
        }else if(tag.equals("weight_unit") || tag.equals("edit_weight_unit")){
        	ll_bady_sizeweight_weightUnit.setVisibility(View.VISIBLE);
        	tv_bady_sizeweight_title.setText("选择重量单位");
        	btn_bady_okWeightSelect.setText("确 认 选 择");
        }else if(tag.equals("size_input") || tag.equals("edit_size_input")){
        	// Prefill expects len*width*thick with at least two '*' separators. For "10*20*30",
        	// thick is the text after the last '*' ("30"), width lies between the first and last
        	// ("20"), and len comes before the first ("10").
        	String value = getIntent().getStringExtra("value");
        	if(!TextUtils.isEmpty(value)){
        		et_bady_thick.setText(value.substring(value.lastIndexOf("*")+1));
        		et_bady_width.setText(value.substring(value.indexOf("*")+1, value.lastIndexOf("*")));
        		et_bady_len.setText(value.substring(0, value.indexOf("*")));
        	}
        	ll_bady_sizeweight_sizeinput.setVisibility(View.VISIBLE);
        	tv_bady_sizeweight_title.setText("输入宝贝尺寸");
        	btn_bady_okAdd.setText("确 认 输 入");
        }
    }
	
	
	/**
	 * 返回键的回调监听
	 * @param KeyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// The "back" result is set before finishing; super.onKeyDown still runs for every key,
		// back included.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			intent = new Intent();
			intent.putExtra("result", "back");
			setResult(RESULT_CODE_BADY_SIZE_INPUT, intent);
			finish();
		}
		return super.onKeyDown(KeyCode, event);
	}
	
	
    /**
     * 从控件获取用户输入的尺寸信息,如果获取成功,返回true
     * @return
     */
    private boolean getUserBadySizeInput(){
    	boolean flag = false;
    	// len, width and thick keep the untrimmed text as a side effect, which the okAdd branch
    	// reads right after a true return.
    	len = et_bady_len.getText().toString();
    	width = et_bady_width.getText().toString();
    	thick = et_bady_thick.getText().toString();
    	// Fields are checked in the order length, width, thickness, and only the first blank one
    	// (after trim) gets a toast; true means all three were non-blank.
    	if(TextUtils.isEmpty(len.trim())){
    		Toast.makeText(this, "请输入宝贝长度", Toast.LENGTH_LONG).show();
    	}else if(TextUtils.isEmpty(width.trim())){
    		Toast.makeText(this, "请输入宝贝宽度", Toast.LENGTH_LONG).show();
    	}else if(TextUtils.isEmpty(thick.trim())){
    		Toast.makeText(this, "请输入宝贝厚度", Toast.LENGTH_LONG).show();
    	}else{
    		flag = true;
    	}
    	return flag;
    }
    
    private void addListener() {
        // Each view gets its own UserAction, but all of them share this activity's fields, so the
        // separate instances behave identically.
        rl_bady_sizeweight_back.setOnClickListener(new UserAction());
        btn_bady_okAdd.setOnClickListener(new UserAction());
        btn_bady_okSizeSelect.setOnClickListener(new UserAction());
        btn_bady_okWeightSelect.setOnClickListener(new UserAction());
        ll_bady_sizeweight_m.setOnClickListener(new UserAction());
        ll_bady_sizeweight_cm.setOnClickListener(new UserAction());
        ll_bady_sizeweight_mm.setOnClickListener(new UserAction());
        ll_bady_sizeweight_kg.setOnClickListener(new UserAction());
        ll_bady_sizeweight_g.setOnClickListener(new UserAction());
        ll_bady_sizeweight_mg.setOnClickListener(new UserAction());
        mSecondLinearLayout.setOnTouchListener(mTouchListener);
    }
    
    
    // 软键盘显示时，触摸空白处隐藏软键盘
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			View focus = getCurrentFocus();
			// Hides the keyboard only when the input method is active and some view has focus;
			// otherwise the touch is still consumed.
			if (imm.isActive() && focus != null) {  
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
			return true;
		}
	};
    /**
     * Touches the activity itself receives also hide the keyboard; with no focused view there is
     * nothing to hide and the touch is reported as unconsumed.
     */
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
        View focus = getCurrentFocus();
        if (focus == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
    /**
     * Single click handler for the back button, the three confirm buttons and the six unit rows,
     * dispatching on view id.
     */
    class UserAction implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	// Both drawables are loaded on every click and given bounds, because
        	// setCompoundDrawables draws them at their current bounds rather than their intrinsic
        	// size.
        	Drawable checkBox = getResources().getDrawable(R.drawable.checkbox_1);
        	Drawable uncheckBox = getResources().getDrawable(R.drawable.checkbox_2);
        	checkBox.setBounds(0, 0, checkBox.getMinimumWidth(), checkBox.getMinimumHeight());
        	uncheckBox.setBounds(0, 0, uncheckBox.getMinimumWidth(), uncheckBox.getMinimumHeight());
            switch (v.getId()) {
                // Leaves without setting a result, unlike the back key.
                case R.id.top_back:
                    finish();
                    break;
                case R.id.btn_bady_okAdd:
                	// Nothing is written and the screen stays open while any field is blank.
                	if(getUserBadySizeInput()){
                		// Edit mode writes to EditBadyActivity; otherwise
                		// UploadActivity.isUploadFragment picks between the two upload screens.
                		// For len "10", width "20", thick "30" the text written is 长10*宽20*厚30.
                		if(tag.equals("edit_size_input")){
                    		EditBadyActivity.mSize.setText("长"+len+"*宽"+width+"*厚"+thick);
                    	}else{
                    		if (!UploadActivity.isUploadFragment) {
                    			UploadBabyActivity.et_upload_size.setText("长"+len+"*宽"+width+"*厚"+thick);
							}else {
								UploadActivity.et_upload_size.setText("长"+len+"*宽"+width+"*厚"+thick);
							}
                        }
                    	finish();
                	}
                    break;
                // Each unit row acts as one option of a radio group: it checks its own label,
                // unchecks the other two and stores its unit label in result.
                case R.id.ll_bady_sizeweight_m:
                	tv_bady_sizeweight_m.setCompoundDrawables(null, null, checkBox, null);
                	tv_bady_sizeweight_cm.setCompoundDrawables(null, null, uncheckBox, null);
                	tv_bady_sizeweight_mm.setCompoundDrawables(null, null, uncheckBox, null);
                	result = SIZE_UNIT_M;
                    break;
                case R.id.ll_bady_sizeweight_cm:
                	tv_bady_sizeweight_m.setCompoundDrawables(null, null, uncheckBox, null);
                	tv_bady_sizeweight_cm.setCompoundDrawables(null, null, checkBox, null);
                	tv_bady_sizeweight_mm.setCompoundDrawables(null, null, uncheckBox, null);
                	result = SIZE_UNIT_CM;
                    break;
                case R.id.ll_bady_sizeweight_mm:
                	tv_bady_sizeweight_m.setCompoundDrawables(null, null, uncheckBox, null);
                	tv_bady_sizeweight_cm.setCompoundDrawables(null, null, uncheckBox, null);
                	tv_bady_sizeweight_mm.setCompoundDrawables(null, null, checkBox, null);
                	result = SIZE_UNIT_MM;
                    break;
                case R.id.btn_bady_okSizeSelect:
                	// An empty result means no unit row has been tapped yet.
                	if (!TextUtils.isEmpty(result)) {
	                	// Size units are written as the target view's hint, not its text; edit
	                	// mode targets EditBadyActivity, otherwise isUploadFragment picks the
	                	// upload screen.
	                	if(tag.equals("edit_size_unit")){
	                		EditBadyActivity.mSizeUnit.setHint(result);
	                	}else{
	                		if (UploadActivity.isUploadFragment) {
	                			UploadActivity.tv_upload_sizeUnit.setHint(result);
	                		}else {
	                			UploadBabyActivity.upload_weight_k.setHint(result);
							}
	                	}
	                	finish();
					}else{
						if(isShow){
							PopupWindowUtils.showPopupWindow(BadySizeOrWeightActivity.this, "请选择其中一项！");
							isShow = false;
						}
						// A new one-second timer thread starts on every empty confirm, even when
						// the popup was suppressed; each one sets isShow back to true.
						new Thread(){
							@Override
							public void run() {
								super.run();
								try {
									Thread.sleep(1000);
									isShow = true;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
                	break;
                // Weight rows follow the same radio pattern as the size rows, over the kg, g and
                // mg labels.
                case R.id.ll_bady_sizeweight_kg:
                	tv_bady_sizeweight_kg.setCompoundDrawables(null, null, checkBox, null);
                	tv_bady_sizeweight_g.setCompoundDrawables(null, null, uncheckBox, null);
                	tv_bady_sizeweight_mg.setCompoundDrawables(null, null, uncheckBox, null);
                	result = WEIGHT_UNIT_KG;
                    break;
                case R.id.ll_bady_sizeweight_g:
                	tv_bady_sizeweight_kg.setCompoundDrawables(null, null, uncheckBox, null);
                	tv_bady_sizeweight_g.setCompoundDrawables(null, null, checkBox, null);
                	tv_bady_sizeweight_mg.setCompoundDrawables(null, null, uncheckBox, null);
                	result = WEIGHT_UNIT_G;
                    break;
                case R.id.ll_bady_sizeweight_mg:
                	tv_bady_sizeweight_kg.setCompoundDrawables(null, null, uncheckBox, null);
                	tv_bady_sizeweight_g.setCompoundDrawables(null, null, uncheckBox, null);
                	tv_bady_sizeweight_mg.setCompoundDrawables(null, null, checkBox, null);
                	result = WEIGHT_UNIT_MG;
                    break;
                case R.id.btn_bady_okWeightSelect:
                	if (!TextUtils.isEmpty(result)) {
	                	// Unlike the size confirm, the upload target here depends on whether
	                	// UploadActivity.tv_upload_weightUnit is set, not on isUploadFragment;
	                	// edit mode goes to EditBadyActivity in both branches.
	                	if(UploadActivity.tv_upload_weightUnit != null){
	                		if(tag.equals("edit_weight_unit")){
	                			EditBadyActivity.mWeightUnit.setHint(result);
	                		}else{
	                			UploadActivity.tv_upload_weightUnit.setHint(result);
	                		}
	                	}else{
	                		if(tag.equals("edit_weight_unit")){
	                			EditBadyActivity.mWeightUnit.setHint(result);
	                		}else{
	                			UploadBabyActivity.tv_upload_weightUnit.setHint(result);
	                		}
	                	}
	                	finish();
					}else{
						if(isShow){
							PopupWindowUtils.showPopupWindow(BadySizeOrWeightActivity.this, "请选择其中一项！");
							isShow = false;
						}
						// Same one-second popup gate as the size confirm.
						new Thread(){
							@Override
							public void run() {
								super.run();
								try {
									Thread.sleep(1000);
									isShow = true;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
                	break;
            }
        }

    }

    private void initView() {
        // The title is made visible here; onCreate sets its text per mode.
        tv_bady_sizeweight_title = (TextView)findViewById(R.id.top_select_zz_tc);
        tv_bady_sizeweight_title.setVisibility(View.VISIBLE);
        rl_bady_sizeweight_back = (RelativeLayout) findViewById(R.id.top_back);
        btn_bady_okAdd = (FancyButton)findViewById(R.id.btn_bady_okAdd);
        btn_bady_okSizeSelect = (FancyButton)findViewById(R.id.btn_bady_okSizeSelect);
        btn_bady_okWeightSelect = (FancyButton)findViewById(R.id.btn_bady_okWeightSelect);
        et_bady_len = (EditText)findViewById(R.id.et_bady_len);
        et_bady_width = (EditText)findViewById(R.id.et_bady_width);
        et_bady_thick = (EditText)findViewById(R.id.et_bady_thick);
        ll_bady_sizeweight_weightUnit = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_weightUnit);
        ll_bady_sizeweight_sizeinput = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_sizeinput);
        ll_bady_sizeweight_sizeUnit = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_sizeUnit);
        tv_bady_sizeweight_m = (TextView)findViewById(R.id.tv_bady_sizeweight_m);
        tv_bady_sizeweight_cm = (TextView)findViewById(R.id.tv_bady_sizeweight_cm);
        tv_bady_sizeweight_mm = (TextView)findViewById(R.id.tv_bady_sizeweight_mm);
        // Root layout whose touch listener hides the keyboard on taps outside the inputs.
        mSecondLinearLayout = (LinearLayout)findViewById(R.id.upload_baby_sizeweight_linearlayout);
        ll_bady_sizeweight_m = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_m);
        ll_bady_sizeweight_cm = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_cm);
        ll_bady_sizeweight_mm = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_mm);
        tv_bady_sizeweight_kg = (TextView)findViewById(R.id.tv_bady_sizeweight_kg);
        tv_bady_sizeweight_g = (TextView)findViewById(R.id.tv_bady_sizeweight_g);
        tv_bady_sizeweight_mg = (TextView)findViewById(R.id.tv_bady_sizeweight_mg);
        ll_bady_sizeweight_kg = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_kg);
        ll_bady_sizeweight_g = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_g);
        ll_bady_sizeweight_mg = (LinearLayout)findViewById(R.id.ll_bady_sizeweight_mg);
        // Must stay after the unit TextViews are looked up, since fontSettings puts those fields
        // into its array and would otherwise hit nulls.
        fontSettings();
    }
    
	/**
	 * 字体加粗
	 */
    private void fontSettings(){
    	// Three labels found by id plus the six unit labels all get fake-bold text through their
    	// Paint.
    	TextView[] textViews = {
    			(TextView)findViewById(R.id.tv_jc11),
    			(TextView)findViewById(R.id.tv_jc12),
    			(TextView)findViewById(R.id.tv_jc13),
    			tv_bady_sizeweight_m,
    			tv_bady_sizeweight_cm,
    			tv_bady_sizeweight_mm,
    			tv_bady_sizeweight_kg,
    			tv_bady_sizeweight_g,
    			tv_bady_sizeweight_mg
    	};
    	
    	for (TextView textView : textViews) {
    		textView.getPaint().setFakeBoldText(true);
		}
    }
}
