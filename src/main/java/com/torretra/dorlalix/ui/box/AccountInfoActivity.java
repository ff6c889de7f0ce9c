/*
 * Shows and edits the logged-in store's profile: nine text fields, a logo, a background image, a
 * WeChat QR image, and the identity-verification and guarantee badges. On creation it fetches the
 * store record for the saved user ID. When a JSON reply with status "200" arrives, it fills the
 * views and caches a few values in shared preferences. Tapping a row opens an editor activity
 * under a request code, and the returned text or image file is shown at once and sent to the
 * server. Each server call reports back through the UseCaseListener callbacks keyed by request ID,
 * and each finished update toasts the server's message and fetches the record again.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretra.dorlalix.ui.bean.RequestResult;
import com.torretra.dorlalix.ui.bean.StoreInfo;
import com.torretra.dorlalix.ui.businessmore.MyShopCenterActivity;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.ToastUtils;
import com.torretra.dorlalix.usecase.GetLoginStoreUseCase;
import com.torretra.dorlalix.usecase.UpateStoreInfoUseCase;
import com.torretra.dorlalix.usecase.UpdateStoreBackGroupUseCase;
import com.torretra.dorlalix.usecase.UpdateStoreLogoUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 我的店铺->我的店铺->账户信息
 */
public class AccountInfoActivity extends Activity implements View.OnClickListener, UseCaseListener {
    private View buttonBack; // 返回键View
    private TextView textViewTitle; // 标题

    /**
     * One declaration holds three click-only rows: trade address settings, delivery fee settings
     * and WeChat marketing. None of them start an edit that returns here.
     */
    private LinearLayout trading_setting_lin, deliver_fee_setting_lin, linearLayoutWeinXinMarket; // 交易收货地址设置
    // 发货运费设置
    // 微信营销

    private ImageView imageViewStoreLogo; // 店铺LOGO

    private ImageView imageViewStoreBackGroup; // 店铺背景图

    private TextView textViewStoreName; // 店铺名称

    private TextView textViewStoreIntroduction; // 店铺简介

    private TextView textViewStoreSign; // 负责人签名

    private TextView textViewStorePhone; // 联系电话

    private TextView textViewStoreQQ; // QQ

    private TextView textViewStoreweixin; // 微信

    /**
     * Despite the TextView-style name, this is the ImageView for the WeChat QR code, filled from
     * store_msn_logo.
     */
    private ImageView textViewStoreweixinerweima; // 微信二维码

    private TextView textViewStoreEmail; // 电子信箱

    private TextView textViewStoreEra; // 区域

    private TextView textViewStoreAddress; // 详细地址

    private LinearLayout linearLayoutStoreBankGroup; // 店铺背景图布局

    private LinearLayout linearLayoutStoreLogo; // 店铺LOGO布局

    private LinearLayout linearLayoutStoreName; // 店铺名称布局

    private LinearLayout linearLayoutStoreIntroduction; // 店铺简介布局

    private LinearLayout linearLayoutStoreSign; // 负责人签名布局

    private LinearLayout linearLayoutStorePhone; // 联系电话布局

    private LinearLayout linearLayoutStoreQQ; // QQ布局

    private LinearLayout linearLayoutStoreweixin; // 微信布局

    private LinearLayout linearLayoutStoreweixinerweima; // 微信二维码布局

    private LinearLayout linearLayoutStoreEmail; // 电子信箱布局

    private LinearLayout linearLayoutStoreEra; // 区域布局

    private LinearLayout linearLayoutStoreAddress; // 详细地址

    /**
     * Editor activities read STORE_REQUEST_KEY to learn which field they edit and STORE_VUALE_KEY
     * for the current value. Text results come back under STORE_RESULT_KEY and image files under
     * STORE_PICTURE_KEY.
     */
    public static final String STORE_REQUEST_KEY = "STORE_REQUEST_KEY"; // 请求Key

    public static final String STORE_PICTURE_KEY = "STORE_PICTURE_KEY"; // 请求照片Key

    public static final String STORE_RESULT_KEY = "STORE_RESULT_KEY"; // 返回值Key

    public static final String STORE_VUALE_KEY = "STORE_VUALE_KEY"; // 请求文字Key

    /**
     * Codes 0–11 are passed to startActivityForResult and also as the STORE_REQUEST_KEY extra, so
     * onActivityResult and the editor both switch on the same value.
     */
    public static final int STORE_NAME_REQUEST_CODE = 0; // 店铺名称编辑界面

    public static final int STORE_INTRODUCTION_REQUEST_CODE = 1; // 店铺简介编辑界面

    public static final int STORE_SIGN_REQUEST_CODE = 2; // 负责人签名编辑界面

    public static final int STORE_PHONE_REQUEST_CODE = 3; // 店铺电话编辑界面

    public static final int STORE_QQ_REQUEST_CODE = 4; // Q Q编辑界面

    public static final int STORE_EMIAL_REQUEST_CODE = 5; // 电子信箱编辑界面

    public static final int STORE_ERA_REQUEST_CODE = 6; // 区域编辑界面

    public static final int STORE_ADDRESS_REQUEST_CODE = 7; // 详细地址编辑界面

    public static final int STORE_BACKGROUP_REQUEST_CODE = 8; // 店铺背景图编辑界面

    public static final int STORE_LOGO_REQUEST_CODE = 9; // 店铺LOGO编辑界面
    public static final int STORE_WEIXIN_REQUEST_CODE = 10; // 微信编辑界面

    public static final int STORE_WEIXINERWEIMA_REQUEST_CODE = 11; // 微信二维码编辑界面

    /**
     * Use-case request IDs 11–15 travel only through setRequestId and onFinishUseCase, never
     * through startActivityForResult. The value 11, shared with STORE_WEIXINERWEIMA_REQUEST_CODE,
     * therefore never reaches the same switch.
     */
    private final int GET_STORE_INFO_ID = 11; // 获取商店资料请求ID

    private final int UPDATE_STORE_INFO_ID = 12; // 更新商店文字资料请求ID

    private final int UPDATE_STORE_BACKGROUP_ID = 13; // 更新商店背景图请求ID

    private final int UPDATE_STORE_LOGO_ID = 14; // 更新商店LOGO请求ID
    private final int UPDATE_STORE_WEIXIN_ID = 15; // 更新商店微信二维码请求ID

    /**
     * Each use-case field is replaced by a new instance on every call, so onFinishUseCase reads
     * the data of the most recent call of that kind.
     */
    private GetLoginStoreUseCase getLoginStoreUseCase; // 获取当前登录店铺信息

    private UpateStoreInfoUseCase upateStoreInfoUseCase; // 更新店铺文字信息

    private UpdateStoreBackGroupUseCase updateStoreBackGroupUseCase; // 更新店铺背景图

    private UpdateStoreLogoUseCase updateStoreLogoUseCase; // 更新店铺LOGO

    /**
     * The background and QR uploads use the same UpdateStoreLogoUseCase class as the logo and
     * differ only in the type string passed to setParamentes.
     */
    private UpdateStoreLogoUseCase updateStoreBackGroupImageUseCase; // 更新店铺背景图上传

    private UpdateStoreLogoUseCase updateStoreWeixinUseCase; // 更新店铺微信二维码

    /**
     * Stays null until the first fetch returns status "200"; until then the photo rows open their
     * editor with an empty string as the current image.
     */
    private StoreInfo.StoreDetailInfo storeDetailInfo; // 店铺详细

    /**
     * Read from the USER_ID preference in onCreate and sent as the store identifier on every fetch
     * and update.
     */
    private String storeId; // 店铺ID
    /**
     * The identity-verification and guarantee widgets are restyled by setStoreInfo from the
     * fetched record; they get no listener in initViews.
     */
    private ImageView identyfy_iv;
    private ImageView guarantee_iv;
    private TextView identyfy_apply;
    private TextView guarantee_apply;
    private LinearLayout identyfy_layout;
    private LinearLayout guarantee_layout;


    /**
     * The fetch starts before initViews binds the views, and setStoreInfo writes to those views.
     * If the use case runs off the main thread, runOnUiThread queues its result behind onCreate,
     * so the views are bound by the time it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_info);
        // Loaded here rather than in a field initializer so that the preference is read once per
        // creation, before getStoreInfo sends it.
        storeId = SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        getStoreInfo();
        initViews();
    }

    /**
     * 初始化VIEW
     */
    private void initViews() {
        // Binds every view and registers this activity as the single click handler for all sixteen
        // clickable rows and the back button; onClick then tells them apart by view ID.
        identyfy_iv = (ImageView) findViewById(com.ralvetor.android.R.id.identyfy_iv);
        guarantee_iv = (ImageView) findViewById(com.ralvetor.android.R.id.guarantee_iv);
        identyfy_apply = (TextView) findViewById(com.ralvetor.android.R.id.identyfy_apply);
        guarantee_apply = (TextView) findViewById(com.ralvetor.android.R.id.guarantee_apply);
        identyfy_layout = (LinearLayout) findViewById(com.ralvetor.android.R.id.identyfy_layout);
        guarantee_layout = (LinearLayout) findViewById(com.ralvetor.android.R.id.guarantee_layout);
        textViewTitle = (TextView) findViewById(com.ralvetor.android.R.id.top_title);
        buttonBack = findViewById(com.ralvetor.android.R.id.top_back);
        // The shared title bar layout is shown here and given the account-information title.
        textViewTitle.setVisibility(View.VISIBLE);
        textViewTitle.setText(com.ralvetor.android.R.string.account_information);
        imageViewStoreLogo = (ImageView) findViewById(com.ralvetor.android.R.id.imageViewStoreLogo);
        imageViewStoreBackGroup = (ImageView) findViewById(com.ralvetor.android.R.id.imageViewStoreBackGroup);
        textViewStoreName = (TextView) findViewById(com.ralvetor.android.R.id.textViewStoreName);
        textViewStoreIntroduction = (TextView) findViewById(com.ralvetor.android.R.id.textViewStoreIntroduction);
        textViewStoreSign = (TextView) findViewById(com.ralvetor.android.R.id.textViewStoreSign);
        textViewStorePhone = (TextView) findViewById(com.ralvetor.android.R.id.textViewStorePhone);
        textViewStoreQQ = (TextView) findViewById(com.ralvetor.android.R.id.textViewStoreQQ);
        textViewStoreweixin = (TextView) findViewById(com.ralvetor.android.R.id.textViewStoreweixin);
        textViewStoreweixinerweima = (ImageView) findViewById(com.ralvetor.android.R.id.textViewStoreweixinerweima);
        textViewStoreEmail = (TextView) findViewById(com.ralvetor.android.R.id.textViewStoreEmail);
        textViewStoreEra = (TextView) findViewById(com.ralvetor.android.R.id.textViewStoreEra);
        textViewStoreAddress = (TextView) findViewById(com.ralvetor.android.R.id.textViewStoreAddress);
        linearLayoutStoreBankGroup = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreBankGroup);
        linearLayoutStoreLogo = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreLogo);
        linearLayoutStoreName = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreName);
        linearLayoutStoreIntroduction = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreIntroduction);
        linearLayoutStoreSign = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreSign);
        linearLayoutStorePhone = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStorePhone);
        linearLayoutStoreQQ = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreQQ);
        linearLayoutStoreweixin = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreweixin);
        linearLayoutStoreweixinerweima = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreweixinerweima);
        linearLayoutStoreEmail = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreEmail);
        linearLayoutStoreEra = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreEra);
        linearLayoutStoreAddress = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutStoreAddress);
        trading_setting_lin = (LinearLayout) findViewById(com.ralvetor.android.R.id.trading_setting_lin);
        deliver_fee_setting_lin = (LinearLayout) findViewById(com.ralvetor.android.R.id.deliver_fee_setting_lin);
        linearLayoutWeinXinMarket = (LinearLayout) findViewById(com.ralvetor.android.R.id.linearLayoutWeinXinMarket);
        linearLayoutStoreBankGroup.setOnClickListener(this);
        linearLayoutStoreLogo.setOnClickListener(this);
        linearLayoutStoreName.setOnClickListener(this);
        linearLayoutStoreSign.setOnClickListener(this);
        linearLayoutStoreIntroduction.setOnClickListener(this);
        linearLayoutStorePhone.setOnClickListener(this);
        linearLayoutStoreQQ.setOnClickListener(this);
        linearLayoutStoreweixin.setOnClickListener(this);
        linearLayoutStoreweixinerweima.setOnClickListener(this);
        linearLayoutStoreEmail.setOnClickListener(this);
        linearLayoutStoreEra.setOnClickListener(this);
        linearLayoutStoreAddress.setOnClickListener(this);
        buttonBack.setOnClickListener(this);
        trading_setting_lin.setOnClickListener(this);
        deliver_fee_setting_lin.setOnClickListener(this);
        linearLayoutWeinXinMarket.setOnClickListener(this);
    }

    /**
     * Text rows pass the TextView's current text to the editor as the starting value. Photo rows
     * pass the stored image path from storeDetailInfo, or "" before any record has loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ralvetor.android.R.id.linearLayoutStoreLogo: // 点击店铺LOGO
                if (storeDetailInfo != null) {
                    editPhotoInfoActivity(STORE_LOGO_REQUEST_CODE, storeDetailInfo.getStore_logo());
                } else {
                    editPhotoInfoActivity(STORE_LOGO_REQUEST_CODE, "");
                }
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreBankGroup: // 点击店铺背景图
                if (storeDetailInfo != null) {
                    editPhotoInfoActivity(STORE_BACKGROUP_REQUEST_CODE, storeDetailInfo.getStore_background());
                } else {
                    editPhotoInfoActivity(STORE_BACKGROUP_REQUEST_CODE, "");
                }
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreName: // 点击店铺名称
                editInfoActivity(STORE_NAME_REQUEST_CODE, textViewStoreName.getText().toString());
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreIntroduction: // 点击店铺简介
                editInfoActivity(STORE_INTRODUCTION_REQUEST_CODE, textViewStoreIntroduction.getText().toString());
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreSign: // 点击负责人签名
                editInfoActivity(STORE_SIGN_REQUEST_CODE, textViewStoreSign.getText().toString());
                break;
            case com.ralvetor.android.R.id.linearLayoutStorePhone: // 点击联系电话
                editInfoActivity(STORE_PHONE_REQUEST_CODE, textViewStorePhone.getText().toString());
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreQQ: // 点击QQ
                editInfoActivity(STORE_QQ_REQUEST_CODE, textViewStoreQQ.getText().toString());
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreweixin: // 点击微信
                editInfoActivity(STORE_WEIXIN_REQUEST_CODE, textViewStoreweixin.getText().toString());
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreweixinerweima: // 点击微信二维码
                if (storeDetailInfo != null) {
                    editPhotoInfoActivity(STORE_WEIXINERWEIMA_REQUEST_CODE, storeDetailInfo.getStore_msn_logo());
                } else {
                    editPhotoInfoActivity(STORE_WEIXINERWEIMA_REQUEST_CODE, "");
                }
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreEmail: // 点击电子信箱
                editInfoActivity(STORE_EMIAL_REQUEST_CODE, textViewStoreEmail.getText().toString());
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreEra: // 点击区域
                // The region row sends null instead of the current text; region results may come
                // back through the static fields read in the non-OK branch of onActivityResult.
                editInfoActivity(STORE_ERA_REQUEST_CODE, null);
                break;
            case com.ralvetor.android.R.id.linearLayoutStoreAddress: // 点击详细地址
                editInfoActivity(STORE_ADDRESS_REQUEST_CODE, textViewStoreAddress.getText().toString());
                break;
            case com.ralvetor.android.R.id.trading_setting_lin: // 交易收货地址设置
                startActivity(new Intent(this, TradeSettingActivity.class));
                break;
            case com.ralvetor.android.R.id.deliver_fee_setting_lin: // 发货运费设置
                // MyShopCenterActivity gets the extra "which" = "deliver", which selects the
                // delivery-fee view there.
                Intent intent_shopcenter = new Intent(this, MyShopCenterActivity.class);
                intent_shopcenter.putExtra("which", "deliver");
                startActivity(intent_shopcenter);
                break;
            case com.ralvetor.android.R.id.linearLayoutWeinXinMarket: // 点击微信营销
                startActivity(new Intent(this, WeiXinMarketActivity.class));
                break;
            case com.ralvetor.android.R.id.top_back: // 返回按钮
                finish();
                break;
        }
    }

    /**
     * Only RESULT_OK replies are applied field by field. Each text case copies the returned string
     * into its TextView and then calls udpateStoreInfo, which reads all nine TextViews. Example:
     * editing the phone to a new number sets textViewStorePhone, sends all nine fields with that
     * number included, and on UPDATE_STORE_INFO_ID reloads the record, which overwrites every
     * field with the server's values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case STORE_NAME_REQUEST_CODE: // 店铺名称编辑界返回
                    // udpateStoreInfo collects its parameters from the TextViews, so the returned
                    // text must be set first or the old value would be sent.
                    textViewStoreName.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_INTRODUCTION_REQUEST_CODE: // 店铺介绍编辑界面返回
                    textViewStoreIntroduction.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_SIGN_REQUEST_CODE: // 负责人签名编辑界面返回
                    textViewStoreSign.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_PHONE_REQUEST_CODE: // 联系电话编辑界面返回
                    textViewStorePhone.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_QQ_REQUEST_CODE: // Q Q编辑界面返回
                    textViewStoreQQ.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_EMIAL_REQUEST_CODE: // 电子信箱编辑界面返回
                    textViewStoreEmail.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_ERA_REQUEST_CODE: // 区域编辑界面返回
                    textViewStoreEra.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_ADDRESS_REQUEST_CODE: // 详细地址编辑界面返回
                    textViewStoreAddress.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_BACKGROUP_REQUEST_CODE: // 店铺背景图编辑界面返回
                    // Image cases expect a File serialized under STORE_PICTURE_KEY. The preview
                    // and upload happen only when it is non-null and names an existing regular
                    // file; otherwise nothing changes.
                    File PictureHeadFile = (File) (data.getSerializableExtra(STORE_PICTURE_KEY));
                    if (PictureHeadFile != null && PictureHeadFile.isFile()) {
                        imageViewStoreBackGroup.setImageBitmap(BitmapFactory.decodeFile(PictureHeadFile.getAbsolutePath()));
                        updateStoreBackGroup(PictureHeadFile); // 调用接口通知后台
                    }
                    break;
                case STORE_LOGO_REQUEST_CODE: // 店铺LOGO编辑界面返回
                    File  PictureLogoFile = (File) (data.getSerializableExtra(STORE_PICTURE_KEY));
                    if (PictureLogoFile != null && PictureLogoFile.isFile()) {
                        imageViewStoreLogo.setImageBitmap(BitmapFactory.decodeFile(PictureLogoFile.getAbsolutePath()));
                        updateStoreLogo(PictureLogoFile); // 调用接口通知后台
                        // Besides uploading, a new logo is passed back to whoever started this
                        // activity as the "logo" extra holding the local file path.
                        Intent intent = new Intent();
                        intent.putExtra("logo", PictureLogoFile.getPath());
                        setResult(RESULT_OK, intent);
                    }
                    break;
                case STORE_WEIXIN_REQUEST_CODE: // 微信编辑界面返回
                    textViewStoreweixin.setText(data.getStringExtra(STORE_RESULT_KEY));
                    udpateStoreInfo(); // 调用接口通知后台
                    break;
                case STORE_WEIXINERWEIMA_REQUEST_CODE: // 微信二维码编辑界面返回
                    File   PictureWeixinFile = (File) (data.getSerializableExtra(STORE_PICTURE_KEY));
                    if (PictureWeixinFile != null && PictureWeixinFile.isFile()) {
                        textViewStoreweixinerweima.setImageBitmap(BitmapFactory.decodeFile(PictureWeixinFile.getAbsolutePath()));
                        updateStoreWeixin(PictureWeixinFile); // 调用接口通知后台
                    }
                    break;
                default:
                    break;
            }
        } else { // 区域资料
            if (EditAccountInfoFourActivity.regionValue4 != null) {
                textViewStoreEra.setText(EditAccountInfoTwoActivity.regionValue2 + " " + EditAccountInfoThreeActivity.regionValue3);
                udpateStoreInfo(); // 调用接口通知后台
            }
        }
    }

    /**
     * 编辑文字信息
     */
    private void editInfoActivity(int requestCode, String value) {
        // Every text field, whatever its request code, is edited in the same
        // EditAccountInfoActivity; the request code extra tells it which field it holds.
        Intent intent = new Intent(this, EditAccountInfoActivity.class);
        intent.putExtra(STORE_REQUEST_KEY, requestCode);
        intent.putExtra(STORE_VUALE_KEY, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 编辑照片信息
     */
    private void editPhotoInfoActivity(int requestCode, String value) {
        // All three images, logo, background and QR, share UpdateStorePhotoActivity; the current
        // image path is passed as the starting value, possibly "".
        Intent intent = new Intent(this, UpdateStorePhotoActivity.class);
        intent.putExtra(STORE_REQUEST_KEY, requestCode);
        intent.putExtra(STORE_VUALE_KEY, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Start, progress and cancel events are ignored; this screen shows no loading state.
     */
    @Override
    public void onStartUseCase() {
    }

    @Override
    public void onUpdateUseCase() {
    }

    /**
     * Every failure, whatever its requestId, shows the same fixed toast; no field is rolled back,
     * so an edited TextView keeps its new text until the next successful fetch.
     */
    @Override
    public void onFailedUseCase(final RuntimeException runtimeException, final int requestId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(AccountInfoActivity.this, "未登录");
            }
        });
    }

    /**
     * Callbacks may arrive on the use case's thread, so all view work is posted to the UI thread.
     * After each update the record is fetched again, so the screen ends up showing what the server
     * stored.
     */
    @Override
    public void onFinishUseCase(final int requestId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (requestId) {
                    case GET_STORE_INFO_ID:
                        // getData on the fetch use case yields the raw JSON string that
                        // setStoreInfo parses.
                        setStoreInfo(getLoginStoreUseCase.getData());
                        break;
                    case UPDATE_STORE_INFO_ID:
                        // Text updates read their reply through getData, while the three image
                        // uploads below read theirs through getResult.
                        setUpdateResultMessage(upateStoreInfoUseCase.getData());
                        getStoreInfo();
                        break;
                    case UPDATE_STORE_BACKGROUP_ID:
                        // Background, logo and WeChat QR uploads each keep their use case in a
                        // separate field, so each result is read from its own upload.
                        setUpdateResultMessage(updateStoreBackGroupImageUseCase.getResult());
                        getStoreInfo();
                        break;
                    case UPDATE_STORE_LOGO_ID:
                        setUpdateResultMessage(updateStoreLogoUseCase.getResult());
                        getStoreInfo();
                        break;
                    case UPDATE_STORE_WEIXIN_ID:
                        setUpdateResultMessage(updateStoreWeixinUseCase.getResult());
                        getStoreInfo();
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

    /**
     * 获取当前登录店铺信息
     */
    private void getStoreInfo() {
        // A new use case is built on each call, so repeated fetches, one after every update, each
        // report under GET_STORE_INFO_ID and the latest assignment decides which instance's data
        // is read.
        getLoginStoreUseCase = new GetLoginStoreUseCase();
        getLoginStoreUseCase.addListener(this);
        getLoginStoreUseCase.setRequestId(GET_STORE_INFO_ID);
        getLoginStoreUseCase.setParamentes(storeId);
        ExecutorUtils.execute(getLoginStoreUseCase);
    }

    /**
     * The type string chooses which image the upload use case replaces. The logo uses
     * "LOGO", the background "BACKGROUND" and the WeChat QR code "MSN_LOGO".
     */
    private void updateStoreLogo(File Pic) {
        // The request ID must be set before execute so that onFinishUseCase can route the reply;
        // the application context is passed rather than the activity.
        updateStoreLogoUseCase = new UpdateStoreLogoUseCase();
        updateStoreLogoUseCase.addListener(this);
        updateStoreLogoUseCase.setParamentes(storeId, "LOGO", Pic, getApplicationContext());
        updateStoreLogoUseCase.setRequestId(UPDATE_STORE_LOGO_ID);
        ExecutorUtils.execute(updateStoreLogoUseCase);
    }

    /**
     * Stored in updateStoreBackGroupImageUseCase, which is the field onFinishUseCase reads for
     * UPDATE_STORE_BACKGROUP_ID.
     */
    private void updateStoreBackGroup(File Pic) {
        updateStoreBackGroupImageUseCase = new UpdateStoreLogoUseCase();
        updateStoreBackGroupImageUseCase.addListener(this);
        updateStoreBackGroupImageUseCase.setParamentes(storeId, "BACKGROUND", Pic, getApplicationContext());
        updateStoreBackGroupImageUseCase.setRequestId(UPDATE_STORE_BACKGROUP_ID);
        ExecutorUtils.execute(updateStoreBackGroupImageUseCase);
    }
    /**
     * Same flow as the logo upload under its own field and request ID; only the "MSN_LOGO" type
     * string differs.
     */
    private void updateStoreWeixin(File Pic) {
        updateStoreWeixinUseCase = new UpdateStoreLogoUseCase();
        updateStoreWeixinUseCase.addListener(this);
        updateStoreWeixinUseCase.setParamentes(storeId, "MSN_LOGO", Pic, getApplicationContext());
        updateStoreWeixinUseCase.setRequestId(UPDATE_STORE_WEIXIN_ID);
        ExecutorUtils.execute(updateStoreWeixinUseCase);
    }

    /**
     * 更新店铺文字信息
     */
    private void udpateStoreInfo() {
        // Sends all nine text fields in one request, read from the TextViews, so a single edit
        // resubmits every other field as currently displayed.
        String storeName = textViewStoreName.getText().toString();
        String storeIntroduction = textViewStoreIntroduction.getText().toString();
        String storeSign = textViewStoreSign.getText().toString();
        String storePhone = textViewStorePhone.getText().toString();
        String storeQQ = textViewStoreQQ.getText().toString();
        // The WeChat row's text is sent in the owner position; setStoreInfo fills that row from
        // owner_name, so the same value goes out and comes back.
        String storeOwener = textViewStoreweixin.getText().toString();
        String storeEmail = textViewStoreEmail.getText().toString();
        String storeEra = textViewStoreEra.getText().toString();
        String storeAddress = textViewStoreAddress.getText().toString();
        // Gender is always sent as "0"; this screen has no control for it.
        String gender = "0";
        upateStoreInfoUseCase = new UpateStoreInfoUseCase();
        upateStoreInfoUseCase.addListener(this);
        upateStoreInfoUseCase.setRequestId(UPDATE_STORE_INFO_ID);
        upateStoreInfoUseCase.setParamentes(storeId, storeName, storeIntroduction, storeSign, storePhone, storeQQ, storeOwener, storeEmail, storeEra, storeAddress, gender);
        ExecutorUtils.execute(upateStoreInfoUseCase);
    }

    /**
     * 设置店铺信息
     */
    private void setStoreInfo(final String result) {
        // An empty or null reply is ignored, and a status other than "200" leaves every view and
        // storeDetailInfo unchanged.
        if (!TextUtils.isEmpty(result)) {
            Gson gsonObject = new Gson();
            StoreInfo storeInfo = gsonObject.fromJson(result, new TypeToken<StoreInfo>() {
            }.getType());
            if (storeInfo.getStatus().equals("200")) {
                // Only here does storeDetailInfo become non-null, which lets the photo rows in
                // onClick pass the stored image paths.
                storeDetailInfo = storeInfo.getData();
                textViewStoreName.setText(storeDetailInfo.getStore_name());
                textViewStoreIntroduction.setText(storeDetailInfo.getDescription());
                textViewStoreSign.setText(storeDetailInfo.getSign_name());
                textViewStorePhone.setText(storeDetailInfo.getTel());
                textViewStoreQQ.setText(storeDetailInfo.getIm_qq());
                textViewStoreweixin.setText(storeDetailInfo.getOwner_name());
                textViewStoreEmail.setText(storeDetailInfo.getEmail());
                textViewStoreEra.setText(storeDetailInfo.getRegion_name());
                textViewStoreAddress.setText(storeDetailInfo.getAddress());
                // Image paths are turned into full URLs by CommonUtils.parseImgUrl and loaded
                // asynchronously by Universal Image Loader; the QR code uses a different option
                // set from the logo and background.
                ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(storeDetailInfo.getStore_msn_logo()), textViewStoreweixinerweima, ImageOptionsUtils.era_option);
                ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(storeDetailInfo.getStore_logo()), imageViewStoreLogo, ImageOptionsUtils.options);
                ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(storeDetailInfo.getStore_background()), imageViewStoreBackGroup, ImageOptionsUtils.options);
                // These preferences cache the region name, store name, logo path and QR path; the
                // QR path is stored under the key USER_STORE_OWNER.
                SharedPreferencesUtils.savePreference("USER_REGION_NAME", storeDetailInfo.getRegion_name());
                SharedPreferencesUtils.savePreference("USER_STORE_NAME", storeDetailInfo.getStore_name());
                SharedPreferencesUtils.savePreference("USER_STORE_LOGO", storeDetailInfo.getStore_logo());
                SharedPreferencesUtils.savePreference("USER_STORE_OWNER", storeDetailInfo.getStore_msn_logo());
                // Identity counts as verified only when the flag is exactly "1", while the
                // guarantee below counts as granted for any value other than "0". In either
                // verified case the badge is restyled and the apply link gets no listener.
                if (storeDetailInfo.getIdentification().equals("1")) {
                    identyfy_iv.setImageDrawable(getResources().getDrawable(com.ralvetor.android.R.drawable.icon_attestation));
                    identyfy_layout.setBackground(getResources().getDrawable(com.ralvetor.android.R.drawable.login_sumit));
                    identyfy_apply.setText("已认证");
                } else {
                    // The apply links get their listener only when not yet verified, so a verified
                    // badge does nothing when tapped.
                    identyfy_apply.setOnClickListener(new ApplyOnClickListener());
                }
                if (!storeDetailInfo.getGuarantee().equals("0")) {
                    guarantee_iv.setImageDrawable(getResources().getDrawable(com.ralvetor.android.R.drawable.icon_flower));
                    guarantee_layout.setBackground(getResources().getDrawable(com.ralvetor.android.R.drawable.login_sumit));
                    guarantee_apply.setText("已认证");
                } else {
                    guarantee_apply.setOnClickListener(new ApplyOnClickListener());
                }

            }
        }
    }

    /**
     * 认证简介、保证金申请监听
     */
    class ApplyOnClickListener implements View.OnClickListener {

        /**
         * One listener serves both apply links and switches on the view ID. The identity link
         * opens RealNameAuthActivity; the guarantee link opens a chat with a fixed target ID,
         * store name and avatar URL.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.ralvetor.android.R.id.identyfy_apply:
                    startActivity(new Intent(AccountInfoActivity.this, RealNameAuthActivity.class));
                    break;
                case com.ralvetor.android.R.id.guarantee_apply:
                    Intent intent = new Intent(AccountInfoActivity.this, ChatActivity.class);
                    intent.putExtra("target_id", "1092");
                    intent.putExtra("store_name", "示例客服");
                    intent.putExtra("target_store_loge", "http://img.shop.example/data/files/store_1092/other/201506070151418124.jpg");
                    startActivity(intent);

                    break;
            }
        }
    }

    /**
     * 设置更新结果
     */
    private void setUpdateResultMessage(String result) {
        // Both status branches toast the server's msg, so success and failure look the same to the
        // user; an empty reply shows nothing.
        if (!TextUtils.isEmpty(result)) {
            Gson gsonObject = new Gson();
            RequestResult requestResult = gsonObject.fromJson(result, new TypeToken<RequestResult>() {
            }.getType());
            if (requestResult.getStatus().equals("200")) {
                ToastUtils.showToast(this, requestResult.getMsg());
            } else {
                ToastUtils.showToast(this, requestResult.getMsg());
            }
        }
    }
}
