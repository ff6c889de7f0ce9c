/*
 * Shows the service agreement. On creation it starts GetServiceAgreementUseCase with this activity
 * as its listener and shows a progress dialog. It then loads the returned "content" field as HTML
 * into the WebView. Both outcome callbacks switch to the UI thread and dismiss the dialog. A
 * failure or a missing content field only produces a toast and leaves the page empty.
 */
package com.torretra.dorlalix.ui.login;

import android.app.Activity;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.ToastUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.usecase.GetServiceAgreementUseCase;

import org.json.JSONException;

public class RegistrationAgreementActivity extends Activity implements UseCaseListener {
    private WebView agreement_text;
    private ADTopBarView topBarView;
    private GetServiceAgreementUseCase getServiceAgreementUseCase = new GetServiceAgreementUseCase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agreement);
        initView();

    }

    public void initView() {
        topBarView = new ADTopBarView(this);
        topBarView.top_back.setVisibility(View.VISIBLE);
        topBarView.top_title.setVisibility(View.VISIBLE);
        topBarView.setTitleText("服务协议");
        agreement_text = (WebView) findViewById(R.id.agreement_text);

        // The listener is registered before execution so the callbacks below receive this run's
        // result. Request id 1 is set, but these callbacks don't branch on it.
        getServiceAgreementUseCase.addListener(this);
        getServiceAgreementUseCase.setRequestId(1);
        DialogUtils.showProgressDialog(this);
        ExecutorUtils.executeUseCase(getServiceAgreementUseCase);
    }

    @Override
    public void onStartUseCase() {
    }

    @Override
    public void onUpdateUseCase() {
    }

    @Override
    public void onFailedUseCase(final RuntimeException runtimeException, int requestId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                if (runtimeException instanceof BusinessException) {
                    BusinessException businessException = (BusinessException) runtimeException;
                    ToastUtils.showToastOnUIThread(LocalizationUtils
                            .getMessageFor(businessException.getErrorCode(), businessException.getErrorCodeParameters()));
                } else {
                    ToastUtils.showToastOnUIThread(R.string.network_error);
                }
            }
        });
    }

    @Override
    public void onFinishUseCase(int requestId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismissProgressDialog();
                // When the use case finished without success, only the dialog is dismissed and the
                // WebView stays blank.
                if (getServiceAgreementUseCase.isSuccess()) {
                    JsonObjectWrapper data = getServiceAgreementUseCase.getData();
                    try {
                        String result=data.getString("content");
                        // With a null base URL, text/html and utf-8, the content string itself is
                        // rendered as the page.
                        agreement_text.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        ToastUtils.showToastOnUIThread("服务协议加载失败");
                    }
                }
            }
        });

    }

    @Override
    public void onCanceledUseCase() {
    }

}
