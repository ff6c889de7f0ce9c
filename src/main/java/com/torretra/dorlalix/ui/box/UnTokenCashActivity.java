/*
 * Shows the user's unwithdrawn money split into three amounts, opens related order and log
 * screens, and lets the user request a withdrawal from a popup. The starting amounts come from
 * intent extras, and the top total is their sum. A confirmed popup sends a withdrawal request with
 * request id 1. On status "200" it runs the account-info request (request id 0), and when that
 * returns, refresh redraws the three amounts from the server. Both requests report to
 * onFinishUseCase, which switches to the UI thread and sends each id to its parser.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.androidlib.json.JsonObjectWrapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.MyAccountInfo;
import com.torretra.dorlalix.ui.bean.MyCardfilter;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.sky.dorlalix.newusecase.GetMyMoenyInfoUsecase;
import com.sky.dorlalix.newusecase.WithDrawMoneyUsecase;

import org.json.JSONException;

public class UnTokenCashActivity extends Activity implements
        View.OnClickListener, UseCaseListener {
    private ADTopBarView adTopBarView;
    private String user_id;
    /**
     * Replaced with a new instance in initUseCase. It is only run by refreshMoneyData after a
     * successful withdrawal, never at creation.
     */
    private GetMyMoenyInfoUsecase getMyMoenyInfoUsecase = new GetMyMoenyInfoUsecase();
    private PopupWindow popWindow;
    /**
     * One instance is reused for every withdrawal attempt; each confirm resets its parameters and
     * runs it again.
     */
    private WithDrawMoneyUsecase withDrawMoneyUsecase = new WithDrawMoneyUsecase();
    @ViewInject(R.id.withdraw)
    private TextView withdraw;
    @ViewInject(R.id.finish_in_order)
    private TextView finish_in_order;
    @ViewInject(R.id.trading_in_order)
    private TextView trading_in_order;
    @ViewInject(R.id.untoken)
    private TextView untoken;
    @ViewInject(R.id.new_free_money)
    private TextView new_free_money;
    @ViewInject(R.id.feez_money_tv)
    private TextView feez_money_tv;
    @ViewInject(R.id.wait_money_tv)
    private TextView wait_money_tv;
    /**
     * These strings come from the launching intent and must be numeric. A missing or non-numeric
     * extra makes Double.parseDouble throw in initView.
     */
    private String untoken_price;
    private String feez_money;
    private String wait_money;
    private TextView enter_apply;
    private TextView enter_cancel;
    private EditText input_msg;
    @ViewInject(R.id.withdrawloginfo_lin)
    private LinearLayout withdrawloginfo_lin;
    /**
     * Filled by parseMoneyData from the "data" field and read only by refresh.
     */
    private MyAccountInfo mAccountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_untoken_cash);
        ViewUtils.inject(this);
        initView();
        initUseCase();
    }

    /**
     * Only configures the account-info request with the user id as a JSON filter; it is executed
     * later by refreshMoneyData.
     */
    private void initUseCase() {
        user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        MyCardfilter cardfilter = new MyCardfilter();
        cardfilter.setUser_id(user_id);
        String filter_json = JSON.toJSONString(cardfilter);
        // The listener and request id are set on this new object, which now replaces the one from
        // the field initializer.
        getMyMoenyInfoUsecase = new GetMyMoenyInfoUsecase();
        getMyMoenyInfoUsecase.addListener(this);
        getMyMoenyInfoUsecase.setRequestId(0);
        getMyMoenyInfoUsecase.setParamentes(filter_json);

    }


    private void initView() {
        user_id = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        adTopBarView = new ADTopBarView(this);
        adTopBarView.top_back.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setText("未提现金额");
        untoken_price = getIntent().getStringExtra("untoken");
        feez_money = getIntent().getStringExtra("feez_money");
        // feez_money_tv is given the "untoken" extra, and new_free_money below gets "feez_money";
        // refresh keeps this same mapping.
        feez_money_tv.setText(IntervalUtil.getPrice2(Double
                .parseDouble(untoken_price)));
        wait_money = getIntent().getStringExtra("wait_money");
        wait_money_tv.setText(IntervalUtil.getPrice2(Double
                .parseDouble(wait_money)));
        // The total is the sum of all three extras. For example, "10.5", "2" and "3" give 15.5,
        // which is then formatted by getPrice2.
        untoken.setText(IntervalUtil.getPrice2(Double.parseDouble(untoken_price)
                + Double.parseDouble(feez_money) + Double.parseDouble(wait_money)));
        new_free_money
                .setText(IntervalUtil.getPrice2(Double.parseDouble(feez_money)));
        trading_in_order.setOnClickListener(this);
        withdraw.setOnClickListener(this);
        withDrawMoneyUsecase.addListener(this);
        // Request id 1 routes this request's completion to parseWithDrawData.
        withDrawMoneyUsecase.setRequestId(1);
        finish_in_order.setOnClickListener(this);
        withdrawloginfo_lin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw:
                showWithDrawPop(v);
                break;
            case R.id.finish_in_order:
                Intent intent = new Intent(this, MyFinishOrderActivity.class);
                // The finished-order screen receives the "untoken" amount as its "price" extra.
                intent.putExtra("price", untoken_price);
                startActivity(intent);
                break;
            case R.id.trading_in_order:
                Intent intent1 = new Intent(this,
                        UnTokenCashAndIncomeWaterActivity.class);
                intent1.putExtra("which", "untoke");
                intent1.putExtra("wait_money", wait_money);
                startActivity(intent1);
                break;
            case R.id.withdrawloginfo_lin:
                Intent intent2 = new Intent(this,
                        GetWithDrawLogInfoActivity.class);
                // money_class 0 matches the money_class "0" sent with withdrawal requests from
                // this screen.
                intent2.putExtra("money_class", 0);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    // 显示提现弹出窗口
    private void showWithDrawPop(View v) {
        // Each call inflates a new popup view and replaces the fields that showWithDrawinfo reads,
        // so they always point to the popup on screen.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View myPopWindow = inflater.inflate(R.layout.enter_chatroom_request,
                null, false);
        TextView txt = (TextView) myPopWindow.findViewById(R.id.txt);
        enter_apply = (TextView) myPopWindow.findViewById(R.id.enter_apply);
        enter_cancel = (TextView) myPopWindow.findViewById(R.id.enter_cancel);
        input_msg = (EditText) myPopWindow.findViewById(R.id.input_msg);
        enter_apply.setOnClickListener(new WithDrawActionListener());
        enter_cancel.setOnClickListener(new WithDrawActionListener());
        txt.setText("提现资金");
        enter_apply.setText("确定");
        enter_cancel.setText("取消");
        input_msg.setHint("请输入提现资金");
        // The field is limited to numbers with a decimal point, so only digits and a point can be
        // typed.
        IntervalUtil.setPricePoint(input_msg);
        input_msg.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // 创建PopupWindow实例
        popWindow = new PopupWindow(myPopWindow, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        // 弹窗显示时背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window while the popup is open; the dismiss listener below sets
        // it back to full opacity.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // PopupWindow needs a background for outside touches to dismiss it on older platform
        // versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // Every way of closing the popup ends here, including cancel, outside touch and the
        // dismiss after a response, so the dimming is always undone.
        popWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Both popup buttons get their own instance and are told apart by view id.
     */
    class WithDrawActionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.enter_apply:
                    showWithDrawinfo();
                    break;
                case R.id.enter_cancel:
                    popWindow.dismiss();
                    break;
            }
        }

    }

    /**
     * Rejects an empty or whitespace-only amount with a toast. Otherwise it sends the trimmed text
     * as the amount, with money_class "0", and leaves the popup open until the response arrives.
     */
    private void showWithDrawinfo() {
        if (TextUtils.isEmpty(input_msg.getText().toString().trim())) {
            ToastUtils.showToast("请输入提现金资金");
        } else {
            MyCardfilter cardfilter = new MyCardfilter();
            cardfilter.setUser_id(user_id);
            cardfilter.setMoney(input_msg.getText().toString().trim());
            cardfilter.setMoney_class("0");
            String filter_json = JSON.toJSONString(cardfilter);
            withDrawMoneyUsecase.setParamentes(filter_json);
            ExecutorUtils.execute(withDrawMoneyUsecase);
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

    }

    @Override
    public void onFinishUseCase(final int requestId) {
        // Parsing touches views, so it runs on the UI thread; requestId 0 is account info and 1 is
        // the withdrawal.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestId == 0) {
                    parseMoneyData();
                }
                if (requestId == 1) {
                    parseWithDrawData();
                }
            }
        });
    }

    @Override
    public void onCanceledUseCase() {

    }

    /**
     * A status of "200" shows a success toast and starts the account-info refresh. Any other
     * status shows the server's "msg" text instead.
     */
    private void parseWithDrawData() {
        JsonObjectWrapper withDrawData = withDrawMoneyUsecase.getJsonObject();
        if (withDrawData != null) {
            try {
                if (withDrawData.getString("status").equals("200")) {
                    ToastUtils.showToast("申请成功，请等待后台处理");
                    refreshMoneyData();
                } else {
                    ToastUtils.showToast(withDrawData.getString("msg"));
                }
                // The popup is closed after either outcome, but not when a JSONException is
                // thrown, which leaves it open for another try.
                popWindow.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(R.string.data_prase_error);
            }

        } else {
            // With no JSON response the popup stays open and only a parse-error toast appears.
            ToastUtils.showToast(R.string.data_prase_error);
        }
    }

    private void refreshMoneyData() {
        ExecutorUtils.execute(getMyMoenyInfoUsecase);

    }

    /**
     * A non-"200" status or an empty "data" field leaves the amounts as they were without any
     * message. A JSONException is only logged.
     */
    private void parseMoneyData() {
        JsonObjectWrapper objectWrapper = getMyMoenyInfoUsecase.getJsonObject();
        if (objectWrapper != null) {
            try {
                if (objectWrapper.getString("status").equals("200")) {
                    String data = objectWrapper.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        mAccountInfo = JSONObject.parseObject(data,
                                MyAccountInfo.class);
                        refresh();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(R.string.data_prase_error);
        }
    }

    /**
     * Redraws the three detail amounts from the fetched account info, mapped the same way as
     * initView. The top total is not recomputed here, so it keeps the sum from the launch extras.
     */
    private void refresh() {
        double _feez_money = Double.parseDouble(mAccountInfo.getFeez_money());
        double _wait_money = Double.parseDouble(mAccountInfo.getWait_money());
        double _untoken = Double.parseDouble(mAccountInfo.getUntoken_cash());
        new_free_money.setText(IntervalUtil.getPrice2(_feez_money));
        feez_money_tv.setText(IntervalUtil.getPrice2(_untoken));
        wait_money_tv.setText(IntervalUtil.getPrice2(_wait_money));
    }
}
