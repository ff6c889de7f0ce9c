/*
 * Shows the logged-in user's bank card and lets the user go and bind a different one. initUseCase
 * serializes a MyCardfilter holding the user id into JSON once, and refresh runs
 * GetMyCardInfoUsecase with that JSON. onFinishUseCase moves to the UI thread, where
 * parseMyBankCardData reads "status" and "data" into bankCardDto, and fillData shows the holder,
 * bank, number and bank image. The change button opens BindMyBankCardActivity for a result, and a
 * RESULT_OK reply under REFRESH_DATA reruns the same request.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.BankCardDto;
import com.torretra.dorlalix.ui.bean.MyCardfilter;
import com.torretra.dorlalix.ui.near.view.FancyButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.dorlalix.newusecase.GetMyCardInfoUsecase;

import org.json.JSONException;

public class MyBankCardActivity extends Activity implements View.OnClickListener,UseCaseListener{
	@ViewInject(R.id.bankcard_iv)
	private ImageView bankcard_iv;
	@ViewInject(R.id.cardowner_tv)
	private TextView cardowner_tv;//持卡人姓名
	@ViewInject(R.id.cardname_tv)
	private TextView cardname_tv;//银行名称
	@ViewInject(R.id.cardnum_tv)
	private TextView cardnum_tv;//银行卡号
	@ViewInject(R.id.bankCardBig_iv)
	private ImageView bankCardBig_iv;
	@ViewInject(R.id.btn_change_card)
	private FancyButton btn_change_card;	//更换银行卡按钮
	private ADTopBarView adTopBarView; 
	private Context context=this;
	private String filter_json;
	/**
	 * bankCard and bankCardImage are read as parallel arrays: the bank name at index i is matched
	 * against the card's bank, and the image at the same index is shown, so both arrays must share
	 * length and order.
	 */
	private String[] bankCard;
	private String[] bankCardImage;
	/**
	 * pos is set only on a match and otherwise keeps its previous value.
	 */
	private int pos;//匹配到的银行下标
	private String user_id;
	private GetMyCardInfoUsecase getMyCardInfoUsecase=new GetMyCardInfoUsecase();
	private BankCardDto bankCardDto;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybankcard);
		ViewUtils.inject(this);
		initView();
		initUseCase();
	}
	/*
	 * 初始化逻辑处理类
	 */
	private void initUseCase() {
		user_id=SharedPreferencesUtils.loadPreference(Constants.USER_ID);
		MyCardfilter myCardfilter=new MyCardfilter();
		myCardfilter.setUser_id(user_id);
		// The filter JSON is built once here, and every refresh reuses it.
		filter_json=JSON.toJSONString(myCardfilter);
		getMyCardInfoUsecase.addListener(this);
		getMyCardInfoUsecase.setRequestId(0);
		refresh();
	}
	private void refresh()
	{
		getMyCardInfoUsecase.setParamentes(filter_json);
   		ExecutorUtils.execute(getMyCardInfoUsecase);
	}
	private void initView() {
		adTopBarView=new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText("我的银行卡");
		//获取银行卡
		bankCard = getResources().getStringArray(R.array.bankCard);
		//获取银行卡图片
		bankCardImage = getResources().getStringArray(R.array.bankCardImage);
		
		initClick();
	}
	private void initClick() {
		btn_change_card.setOnClickListener(this);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_change_card://更换银行卡
			Intent intent=new Intent(context,BindMyBankCardActivity.class);
			if (bankCardDto != null) {
				intent.putExtra("real_name", bankCardDto.getReal_name());
				intent.putExtra("id_num", bankCardDto.getId_num());
			}
			// The bind screen receives the holder name and ID number of the loaded card, if any. It
			// reports back under REFRESH_DATA.
			startActivityForResult(intent, REFRESH_DATA);
			break;
		default:break;
		}
		
	}
	@Override
	public void onStartUseCase() {
		
	}
	@Override
	public void onUpdateUseCase() {
		
	}
	@Override
	public void onFailedUseCase(RuntimeException exception, int requestId) {
		
	}
	@Override
	public void onFinishUseCase(final int requestId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (requestId) {
				case 0://返回我的银行卡信息
					parseMyBankCardData();
					break;
				default:
					break;
				}
			}
		});
	}
	@Override
	public void onCanceledUseCase() {
		
	}
	private void parseMyBankCardData() {
		JsonObjectWrapper jsWrapper= getMyCardInfoUsecase.getJsonObject();
		if(null != jsWrapper)
		{
			try {
				// The status is compared as the string "200". Any other value shows a network
				// error and keeps the previous bankCardDto, which fillData then redraws.
				if(jsWrapper.getString("status").equals("200"))
				{
					String bankobjectJson=jsWrapper.getString("data");
					bankCardDto=JSONObject.parseObject(bankobjectJson, BankCardDto.class);
				}
				else
				{
					ToastUtils.showToast(R.string.network_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(R.string.data_prase_error);
			}
		}
		else
		{
			ToastUtils.showToast(R.string.data_prase_error);
		}
		// fillData runs after every branch and returns early while no card has been loaded.
		fillData();
	}
	private void fillData() {
		//尚未取得银行卡信息时不填充
		if(bankCardDto == null)
		{
			return;
		}
		cardowner_tv.setText(bankCardDto.getReal_name());
		cardname_tv.setText(bankCardDto.getBank());
		cardnum_tv.setText(bankCardDto.getCard_num());
		// The first bank name equal to the card's bank picks the images. For example, a match at
		// index 2 sets pos to 2, and both image views load bankCardImage[2]. With no match, the
		// images are left unchanged.
		for (int i = 0; i < bankCard.length; i++) 
		{
			if(bankCardDto.getBank().equals(bankCard[i]))
			{
				pos=i;
				ImageLoader.getInstance().displayImage(bankCardImage[i], bankcard_iv);
				ImageLoader.getInstance().displayImage(bankCardImage[i], bankCardBig_iv);
				return;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to this screen's own request code reloads the card.
		if(resultCode ==RESULT_OK&&requestCode==REFRESH_DATA)
		{
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The value only needs to differ from any other request code this activity uses.
	 */
	private final int REFRESH_DATA=88;
}
