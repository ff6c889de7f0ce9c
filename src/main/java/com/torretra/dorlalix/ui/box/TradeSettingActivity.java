/*
 * Shows whether three trade options (seven-day refund, guarantee transaction and cash on delivery)
 * are activated for the stored user, and lets each row open its own settings screen. On creation
 * the views are injected, a status request with request id 0 is run through the executor, and its
 * completion callback hops to the UI thread to restyle rows from the returned JSON. Each row
 * starts its settings screen for a result with its own request code. When that screen returns
 * RESULT_OK, its boolean "isopen" extra decides whether the row is drawn as activated or not.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.sky.dorlalix.newusecase.GetThreeStatusUsecase;

import org.json.JSONException;

/**
 * Acts as the click listener for all three rows and as the listener for the status request.
 */
public class TradeSettingActivity extends Activity implements View.OnClickListener, UseCaseListener {
    private ADTopBarView adTopBarView;
    @ViewInject(R.id.seven_days_refund_rel)
    private RelativeLayout seven_days_refund_rel;
    @ViewInject(R.id.guarantee_transaction_rel)
    private RelativeLayout guarantee_transaction_rel;
    @ViewInject(R.id.cash_on_delivery_rel)
    private RelativeLayout cash_on_delivery_rel;

    /**
     * Created once per activity; parseStatusData reads its data after the request finishes.
     */
    private GetThreeStatusUsecase getThreeStatusUsecase = new GetThreeStatusUsecase();
    @ViewInject(R.id.iv_svdays)
    private ImageView iv_svdays;
    @ViewInject(R.id.iv_guar_tran)
    private ImageView iv_guar_tran;
    @ViewInject(R.id.iv_cash_delivery)
    private ImageView iv_cash_delivery;
    @ViewInject(R.id.tv_svdays)
    private TextView tv_svdays;
    @ViewInject(R.id.tv_guar_tran)
    private TextView tv_guar_tran;
    @ViewInject(R.id.tv_cash_delivery)
    private TextView tv_cash_delivery;
    /**
     * These hold the raw server strings for seven-day refund, guarantee transaction and cash on
     * delivery; only the value "1" counts as activated.
     */
    private String seven_day;
    private String security_trade;
    private String cod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_setting);
        // The annotated view fields stay null until this injection runs, so it must come before
        // initView and initClick.
        ViewUtils.inject(this);
        initView();
        initClick();
    }

    private void initClick() {
        cash_on_delivery_rel.setOnClickListener(this);
        seven_days_refund_rel.setOnClickListener(this);
        guarantee_transaction_rel.setOnClickListener(this);

    }

    private void initView() {
        adTopBarView = new ADTopBarView(this);
        adTopBarView.top_back.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setText("交易设置");
        getThreeStatusUsecase.addListener(this);
        // The request is keyed only by the user id saved in shared preferences.
        getThreeStatusUsecase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
        // Request id 0 is the only id onFinishUseCase acts on, so it must match the check there.
        getThreeStatusUsecase.setRequestId(0);
        ExecutorUtils.execute(getThreeStatusUsecase);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_on_delivery_rel:
                Intent intent = new Intent(this, CashOnDeliveryActivity.class);
                // Request codes 0, 1 and 2 pick which row onActivityResult restyles: 0 is cash on
                // delivery, 1 is seven-day refund and 2 is guarantee transaction.
                startActivityForResult(intent, 0);
                break;
            case R.id.seven_days_refund_rel:
                Intent intent1 = new Intent(this, SevenDaysRefundActivity.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.guarantee_transaction_rel:
                Intent intent2 = new Intent(this, GuaranteeTransactionActivity.class);
                startActivityForResult(intent2, 2);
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
    public void onFailedUseCase(RuntimeException runtimeException, int errorCode) {
    }

    @Override
    public void onFinishUseCase(final int requestId) {
        // Completion may be reported off the main thread, so the view updates are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestId == 0) {
                    parseStatusData();
                }
            }
        });
    }

    @Override
    public void onCanceledUseCase() {
    }

    /**
     * Reads the three status fields from the finished request's JSON text. It switches a row to
     * its coloured icon, the "已开通" label and green text only when the field is "1". Any other
     * value leaves the row as the layout first drew it. If a key is missing or the text is not
     * JSON, a JSONException skips the remaining rows and a parse-error toast is shown.
     */
    private void parseStatusData() {
        String message = getThreeStatusUsecase.getData();
        JsonObjectWrapper messageJson;
        try {
            messageJson = new JsonObjectWrapper(message);
            seven_day = messageJson.getString("seven_day");
            security_trade = messageJson.getString("security_trade");
            cod = messageJson.getString("cod");
            if (seven_day.equals("1")) {
                iv_svdays.setImageResource(R.drawable.svdays);
                tv_svdays.setText("已开通");
                tv_svdays.setTextColor(Color.parseColor("#00be14"));
            }
            if (security_trade.equals("1")) {
                iv_guar_tran.setImageResource(R.drawable.guar_tran);
                tv_guar_tran.setText("已开通");
                tv_guar_tran.setTextColor(Color.parseColor("#00be14"));
            }
            if (cod.equals("1")) {
                iv_cash_delivery.setImageResource(R.drawable.cash_delivery);
                tv_cash_delivery.setText("已开通");
                tv_cash_delivery.setTextColor(Color.parseColor("#00be14"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.data_prase_error);
        }


    }
    
    
   
	/**
	 * Applies the on/off choice reported by a settings screen opened from onClick, without asking
	 * the server again.
	 */
	@Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode,data);
        // Cancelled or other non-OK results leave every row unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==0){
                // A missing "isopen" extra defaults to false, so the row is drawn in its grey
                // "未开通" state.
                boolean isopen=data.getBooleanExtra("isopen", false);
                if(isopen){
                    iv_cash_delivery.setImageResource(R.drawable.cash_delivery);
                    tv_cash_delivery.setText("已开通");
                    tv_cash_delivery.setTextColor(Color.parseColor("#00be14"));
                }else{
                    iv_cash_delivery.setImageResource(R.drawable.cash_delivery_gray);
                    tv_cash_delivery.setText("未开通");
                    tv_cash_delivery.setTextColor(Color.parseColor("#77000000"));
                }
            }
            if(requestCode==1){
                boolean isopen=data.getBooleanExtra("isopen", false);
                if(isopen){
                    iv_svdays.setImageResource(R.drawable.svdays);
                    tv_svdays.setText("已开通");
                    tv_svdays.setTextColor(Color.parseColor("#00be14"));
                }else{
                    iv_svdays.setImageResource(R.drawable.cash_delivery_gray);
                    tv_svdays.setText("未开通");
                    tv_svdays.setTextColor(Color.parseColor("#77000000"));
                }
            }
            if(requestCode==2){
                boolean isopen=data.getBooleanExtra("isopen", false);
                if(isopen){
                    iv_guar_tran.setImageResource(R.drawable.guar_tran);
                    tv_guar_tran.setText("已开通");
                    tv_guar_tran.setTextColor(Color.parseColor("#00be14"));
                }else{
                    iv_guar_tran.setImageResource(R.drawable.guar_tran_gray);
                    tv_guar_tran.setText("未开通");
                    tv_guar_tran.setTextColor(Color.parseColor("#77000000"));
                }
            }
        }
    }
}
