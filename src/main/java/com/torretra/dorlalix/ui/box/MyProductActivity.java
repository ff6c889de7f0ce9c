/*
 * Shows the signed-in user's store header and a paged list of that user's goods, with
 * pull-to-refresh, load-more and a four-button swipe menu on each row. Every server call goes
 * through dataS or a use case run on ExecutorUtils. Every answer comes back through
 * onFinishUseCase or onFailedUseCase, which branch on the request id set in onCreate. A list
 * answer rebuilds the store model, appends goods to mybabyList, replaces the adapter and posts
 * message 100 so the handler binds the header on the main thread. Delete and shelf-toggle answers
 * reload the list from offset 0, and isRrefresh makes that answer replace the rows instead of
 * appending; paging state lives in Limit and Offset, which several methods rewrite.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.framework.ui.widget.MSRefreshListener;
import android.framework.ui.widget.SwipeMenuMSListView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.androidlib.json.JsonObjectWrapper;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.MyBabyListMoDel;
import com.torretra.dorlalix.ui.bean.MyInformationMoDel;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.DeleteGoodsUseCase;
import com.torretra.dorlalix.usecase.GoodsStandUpAndDownUseCase;
import com.torretra.dorlalix.usecase.MyProductUseCase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The activity is the listener of all three use cases and the PtrHandler of the pull-to-refresh
 * frame, so those callbacks land in the methods below.
 */
public class MyProductActivity extends Activity implements View.OnClickListener, UseCaseListener, PtrHandler {

    /**
     * The three use cases are created once and reused for every request; onCreate gives each the
     * request id that onFinishUseCase later branches on.
     */
    private MyProductUseCase myProductUseCase = new MyProductUseCase();
    private DeleteGoodsUseCase deletemyProductUseCase = new DeleteGoodsUseCase();
    private GoodsStandUpAndDownUseCase goodsStandUpandDownUseCase = new GoodsStandUpAndDownUseCase();
    private ADTopBarView topBarView;
    private SwipeMenuMSListView myProductListView;
    private SwipeMenuCreator creator;
    /**
     * This inflated view becomes the list's header view in initView, and every header widget is
     * looked up inside it rather than in the activity layout.
     */
    View footViewLayout;
    private TextView tvScreen;//筛选
    private TextView tvSort;//排序
    private MyInformationMoDel informationMoDel;
    private List<MyInformationMoDel> myList = new ArrayList<>();
    /**
     * Rows behind the adapter: load-more appends to it, while resume, pull-to-refresh and a list
     * answer with isRrefresh set empty it first; swipe menu clicks index it by position.
     */
    private List<MyBabyListMoDel> mybabyList = new ArrayList<>();
    private MyBabyListMoDel babyListMoDel;
    private PtrFrameLayout ptrFrame;
    private TextView mybaby_account;//个人信息
    private TextView mybaby_tv_locainfo1;
    private TextView mybaby_tv_agngangq;
    private TextView mybaby_tv_locainfo2;
    private ImageView mybaby_image;//品质图片
    private ImageView mybaby_iv_verify;//认证
    private ImageView mybaby_iv_flower;//保险
    private ImageView mybaby_store_bg;//背景
    private LinearLayout itemllImg;
    private MyProductAdapter adapter;

    private String region_name;
    /**
     * Chooses the handler's branch: true binds the store header, false makes message 100 only
     * refresh the adapter.
     */
    private boolean isOne = true;
    /**
     * Page size for the next request; dataS resets it to 5 after every call, so a load-more that
     * follows any earlier request asks for 5 rows.
     */
    private int Limit = 5;
    /**
     * Row offset of the next request; a list answer and load-more set it to the current row count,
     * while resume, refresh, delete and toggle set it to 0.
     */
    private int Offset = 0;
    private RelativeLayout mybaby_store_RelativeLayout;
    private ImageView userLogo;
    /**
     * When true, the next list answer clears mybabyList before adding rows; onCreate, delete and
     * toggle set it, and the list answer clears it once used.
     */
    private boolean isRrefresh = false;
    /**
     * Marks a load-more so the list answer scrolls to the end after the adapter is replaced;
     * resume and pull-to-refresh clear it.
     */
    private boolean isEndresh = false;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the activity, so
     * handleMessage runs there even when sendEmptyMessage is called from elsewhere; the annotation
     * silences lint about an inner handler holding the activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isOne) {

                // Nothing is bound until a successful list answer has built informationMoDel; a
                // non-200 answer still sends message 100 and ends here with no change.
                if (informationMoDel != null) {

                    // Only the exact string "1" counts as verified; any other value, null
                    // included, shows the gray icon.
                    if ("1".equals(informationMoDel.identification)) {//是否认证
                        mybaby_iv_verify.setImageResource(R.drawable.icon_verify);
                    } else {
                        mybaby_iv_verify.setImageResource(R.drawable.icon_verify_gray);
                    }

                    // guarantee must parse as an int: a number above zero shows the colored badge,
                    // zero or less the gray one, and a null or non-numeric value throws here.
                    if (Integer.parseInt(informationMoDel.guarantee) > 0) {//是否保险
                        mybaby_iv_flower.setImageResource(R.drawable.icon_flower);
                    } else {
                        mybaby_iv_flower.setImageResource(R.drawable.icon_flower_gray);
                    }

                    mybaby_account.setText(informationMoDel.store_name);
                    mybaby_tv_locainfo2.setText(CommonUtils.convertAddress(informationMoDel.region_name));

                    setLastDiffTime(mybaby_tv_agngangq, informationMoDel.last_login);

                    // The store background uses its own options: the default background shows
                    // while loading, for an empty URI and on failure, loading starts after 100 ms,
                    // and the image is cached neither in memory nor on disk.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.store_bg_bdefault)
                            .showImageForEmptyUri(R.drawable.store_bg_bdefault)
                            .showImageOnFail(R.drawable.store_bg_bdefault).resetViewBeforeLoading(false)
                            .delayBeforeLoading(100).cacheInMemory(false).cacheOnDisc(false).handler(new Handler())
                            .build();

                    // myList.get(0) holds the same model as informationMoDel, because
                    // onFinishUseCase sets both together, so the list has an entry whenever this
                    // branch runs.
                    ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(myList.get(0).store_background),
                            mybaby_store_bg, options);//店铺背景图片

                    ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(myList.get(0).store_logo),
                            userLogo, ImageOptionsUtils.options);//店铺头像
                    mybaby_store_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Distance is shown only when both coordinates are present and an own position
                    // is known. Each must parse as a double.
                    if (!TextUtils.isEmpty(informationMoDel.longitude) && !TextUtils.isEmpty(informationMoDel.latitude)
                            && (TabHostMainActivity.myLat != 0 || TabHostMainActivity.myLng != 0)) {
                        // The own position is passed longitude first, then the store's longitude
                        // and latitude, and a suffix is added to the returned distance text.
                        String DiZhi = IntervalUtil.getLocationInterval(TabHostMainActivity.myLng, TabHostMainActivity.myLat, Double.parseDouble(informationMoDel.longitude),
                                Double.parseDouble(informationMoDel.latitude));
                        mybaby_tv_locainfo1.setText(DiZhi + "以内  ");
                    } else {
                        mybaby_tv_locainfo1.setText("未知  ");
                    }
                }
            } else {
                // Only message 100 is handled on this branch.
                if (msg.what == 100) {
                    MyProductActivity.this.adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which inflates the layout
        // that initView reads.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_product);
        // Makes the first list answer start from an empty list.
        isRrefresh = true;
        initView();
        // Listeners are registered here, before onResume sends the first request, so every answer
        // reaches this activity.
        myProductUseCase.setRequestId(NearByConsts.MY_BAYY_TYPE);
        myProductUseCase.addListener(this);

        deletemyProductUseCase.setRequestId(NearByConsts.DEL_BAYY_TYPE);
        deletemyProductUseCase.addListener(this);

        // The literal 3 must match the id checked in onFinishUseCase, or toggle answers would fall
        // through every branch.
        goodsStandUpandDownUseCase.setRequestId(3);
        goodsStandUpandDownUseCase.addListener(this);
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    private int dp2px(int dp) {
        // Converts dp using the screen density and truncates the result; at density 2.0, 60 dp
        // gives 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void initView() {
        topBarView = new ADTopBarView(this);
        topBarView.top_back.setVisibility(View.VISIBLE);
        topBarView.top_title.setVisibility(View.VISIBLE);
        topBarView.setTitleText("我的宝贝");
        tvScreen = (TextView) findViewById(R.id.mybaby_tv_screen);
        tvSort = (TextView) findViewById(R.id.mybaby_tv_sort);
        myProductListView = (SwipeMenuMSListView) findViewById(R.id.myProductListView);
        myProductListView.setHeaderDividersEnabled(false);
        myProductListView.setFooterDividersEnabled(false);
        // Pull-down refresh is handled by the surrounding PtrFrameLayout, so the list itself
        // offers only pull-up loading.
        myProductListView.setPullRefreshEnable(false);
        myProductListView.setPullLoadEnable(true);

        tvScreen.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        footViewLayout = LayoutInflater.from(this).inflate(R.layout.myproduct_item_top, null);

        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        AnimationHeader header = new AnimationHeader(this);
        // The header closes over 500 ms after refreshComplete; it is also added as a UI handler so
        // it follows the pull state, while this activity decides when a pull may start and what it
        // loads.
        ptrFrame.setDurationToCloseHeader(500);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(this);

        mybaby_account = (TextView) footViewLayout.findViewById(R.id.mybaby_account);
        mybaby_tv_locainfo1 = (TextView) footViewLayout.findViewById(R.id.mybaby_tv_locainfo1);
        mybaby_tv_agngangq = (TextView) footViewLayout.findViewById(R.id.mybaby_tv_agngangq);
        mybaby_tv_locainfo2 = (TextView) footViewLayout.findViewById(R.id.mybaby_tv_locainfo2);
        mybaby_image = (ImageView) footViewLayout.findViewById(R.id.mybaby_image);
        mybaby_iv_verify = (ImageView) footViewLayout.findViewById(R.id.mybaby_iv_verify);
        mybaby_iv_flower = (ImageView) footViewLayout.findViewById(R.id.mybaby_iv_flower);
        mybaby_store_bg = (ImageView) footViewLayout.findViewById(R.id.mybaby_store_bg);
        itemllImg = (LinearLayout) footViewLayout.findViewById(R.id.itemllImg);
        userLogo = (ImageView) footViewLayout.findViewById(R.id.userLogo);//圆形头像
        mybaby_store_RelativeLayout = (RelativeLayout) footViewLayout.findViewById(R.id.mybaby_store_RelativeLayout);//背景
        ScreenUtils.WidthRelativeLayout(MyProductActivity.this, mybaby_store_RelativeLayout);
        ScreenUtils.WidthImgBg(MyProductActivity.this, mybaby_store_bg);
        ScreenUtils.oneImg(MyProductActivity.this, mybaby_image);

        // The adapter starts on the empty mybabyList; each successful list answer later replaces
        // it with a new adapter over the same list.
        adapter = new MyProductAdapter(mybabyList, MyProductActivity.this, myProductListView, 0);
        myProductListView.setAdapter(adapter);

        myProductListView.addHeaderView(footViewLayout);

        // When the adapter reports an edit, the swipe menu creator and its click listener are
        // rebuilt.
        adapter.setedit(new MyProductAdapter.editOnclick() {
            @Override
            public void edit() {
                RefreshTheLeftSlide();
            }
        });
        myProductListView.setOnRefreshListener(new MSRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more continues from the current row count with the page size left by the
                // last dataS call; with 5 rows shown it asks for 5 rows at offset 5, and unless a
                // delete or toggle has set isRrefresh the answer is appended.
                Offset = mybabyList.size();
                isEndresh = true;
                dataS(SharedPreferencesUtils.loadPreference(Constants.USER_ID), Limit, Offset);
            }
        });

        itemllImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The store image row opens the upload screen.
                startActivity(new Intent(MyProductActivity.this, UploadBabyActivity.class));
            }
        });
        mybaby_store_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // The round logo opens the store introduction page for the signed-in user's id.
        userLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyProductActivity.this, StoreIntroductionActivity.class);
                intent.putExtra("id", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground clears the rows and reloads from offset 0. The Limit of 10
        // set here is replaced by 5 inside dataS, and this request itself asks for 5 rows.
        mybabyList.clear();
        Offset = 0;
        isEndresh = false;
        myProductListView.setSelection(0);
        Limit = 10;
        dataS(SharedPreferencesUtils.loadPreference(Constants.USER_ID), 5, 0);
    }

    /**
     * Rebuilds the swipe menu and its click listener; it runs when the adapter reports an edit and
     * after every use case answer. The order in which items are added fixes their index: 0 delete,
     * 1 edit, 2 certification, 3 shelf toggle, matching the switch below, and each button is 60 dp
     * wide.
     */
    public void RefreshTheLeftSlide() {
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(R.drawable.listview_textview_left_slide);

                // set item width
                deleteItem.setWidth(dp2px(60));

                deleteItem.setTitle("删除");
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(16);
                // add to menu
                menu.addMenuItem(deleteItem);

                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x61, 0x00)));
                // set item width
                openItem.setWidth(dp2px(60));
                // set item title
                openItem.setTitle(R.string.enit);
                // set item title fontsize
                openItem.setTitleSize(16);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "授权" item
                SwipeMenuItem openItem1 = new SwipeMenuItem(getApplicationContext());
                // set item background
                openItem1.setBackground(new ColorDrawable(Color.rgb(128, 128, 105)));
                // set item width
                openItem1.setWidth(dp2px(60));
                // set item title
                // The view type says whether the row's goods are certified (see MyProductAdapter).
                if ((menu.getViewType() & 1) != 0) {

                    openItem1.setTitle("已认证");
                } else {
                    openItem1.setTitle(R.string.no_authentication);
                }

                // set item title fontsize
                openItem1.setTitleSize(16);
                // set item title font color
                openItem1.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem1);

                // create "上下架" item
                SwipeMenuItem openItem2 = new SwipeMenuItem(getApplicationContext());

                // set item width
                openItem2.setWidth(dp2px(60));

                // if_show "0" (no shelf bit in the view type) shows the sold label and style, any
                // other value shows the on-sale one. Case 3 of the click listener sends the
                // opposite flag.
                if ((menu.getViewType() & 2) == 0) {
                    openItem2.setBackground(R.drawable.listview_textview_right_slide);
                    openItem2.setTitle("已售");
                } else {
                    openItem2.setBackground(R.drawable.listview_textview_right_slide2);
                    openItem2.setTitle("在售");

                }
                openItem2.setTitleSize(16);
                // set item title font color
                openItem2.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem2);

            }
        };
        myProductListView.setMenuCreator(creator);
        // listener item click event
        myProductListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // 删除
                        isRrefresh = true;
                        // A progress dialog is shown unless one is already up; onFinishUseCase or
                        // onFailedUseCase dismisses it.
                        if (!DialogUtils.isProgressDialogShow()) {
                            DialogUtils.showProgressDialog(MyProductActivity.this);
                        }

                        // Deletes by the goods_id of the row at position; the answer leads to a
                        // full reload rather than removing the row locally.
                        deletemyProductUseCase.setPara(SharedPreferencesUtils.loadPreference(Constants.USER_ID),
                                mybabyList.get(position).goods_id);
                        ExecutorUtils.execute(deletemyProductUseCase);
                        break;

                    case 1:
                        // 编辑
                        EditBadyActivity.GoodsId = mybabyList.get(position).goods_id;
                        // The goods id reaches the edit screen through the static field set just
                        // above, so it has to be set before the start.
                        startActivity(new Intent(MyProductActivity.this, EditBadyActivity.class));

                        break;

                    case 2:
                        // 认证
                        MyProducCertificationtActivity.GoodsId = mybabyList.get(position).goods_id;
                        // The certification screen gets the goods id the same way, through its
                        // static field set before the start.
                        startActivity(new Intent(MyProductActivity.this, MyProducCertificationtActivity.class));

                        break;
                    case 3:
                        // 上下架
                        isRrefresh = true;
                        if (!DialogUtils.isProgressDialogShow()) {
                            DialogUtils.showProgressDialog(MyProductActivity.this);
                        }

                        // if_show is compared as a string, so "1" sends "0" and any other value
                        // sends "1"; a null if_show throws here.
                        if (mybabyList.get(position).if_show.equals("1")) {
                            goodsStandUpandDownUseCase.setPara("0", mybabyList.get(position).goods_id);

                        } else {
                            goodsStandUpandDownUseCase.setPara("1", mybabyList.get(position).goods_id);
                        }
                        ExecutorUtils.execute(goodsStandUpandDownUseCase);
                        break;
                    default:
                        break;
                }
                // Returning false lets SwipeMenuListView close the open menu after the click.
                return false;
            }
        });

    }

    /**
     * The request body is a fastjson object with sort_order fixed at "0" and user_id read from
     * preferences at this point. After the request is submitted, Limit drops back to 5, so a
     * caller that raises Limit for a reload affects only that one request.
     */
    private void dataS(String user_id, int limit, int offset) {
        JSONObject object = new JSONObject();
        object.put("limit", limit);
        object.put("offset", offset);
        object.put("sort_order", "0");
        object.put("user_id", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
        myProductUseCase.setParamentes(object.toString());

        // The dialog stays up until an answer arrives; a second request while it is shown reuses
        // it.
        if (!DialogUtils.isProgressDialogShow()) {
            DialogUtils.showProgressDialog(this);
        }
        ExecutorUtils.execute(myProductUseCase);
        Limit = 5;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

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
    public void onFailedUseCase(RuntimeException e, int requestId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DialogUtils.dismissProgressDialog();
                } catch (Exception e2) {

                }
                ptrFrame.refreshComplete();
                Toast.makeText(MyProductActivity.this, "onFailedUseCase", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCanceledUseCase() {

    }

    @Override
    public void onFinishUseCase(final int requestId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DialogUtils.dismissProgressDialog();
                } catch (Exception e1) {

                }
                if (NearByConsts.MY_BAYY_TYPE == requestId) {
                    try {

                        // A pending replace empties the list before this answer's rows are added,
                        // so a reload after delete or toggle does not duplicate rows.
                        if (isRrefresh) {

                            mybabyList.removeAll(mybabyList);
                            mybabyList.clear();
                            isRrefresh = false;
                        }

                        JsonObjectWrapper data = myProductUseCase.getData();
                        // The JSONException caught below comes from the JsonObjectWrapper reads.
                        // Any status other than "200" skips parsing but still closes the header
                        // and posts message 100.
                        String status = data.getString("status");
                        // 获取某个指定json串
                        if (status.equals("200")) {

                            // The data field is serialised and parsed again with fastjson; its top
                            // level holds the store fields and a goods array.
                            final String date = data.get("data").toString();

                            JSONObject object = JSONObject.parseObject(date);

                            region_name = object.getString("region_name");

                            String store_background = object.getString("store_background");

                            String address = object.getString("address");

                            String identification = object.getString("identification");

                            String description = object.getString("description");

                            String guarantee = object.getString("guarantee");

                            String longitude = object.getString("longitude");

                            String store_logo = object.getString("store_logo");

                            String latitude = object.getString("latitude");

                            String store_name = object.getString("store_name");

                            String last_login = object.getString("last_login");

                            informationMoDel = new MyInformationMoDel(region_name, store_background, address, identification, description, guarantee, longitude,
                                    store_logo, latitude, store_name, last_login);

                            // myList holds only the model from the latest successful load. The
                            // header images read its first entry, and the text fields read
                            // informationMoDel from the same load.
                            myList.clear();
                            myList.add(informationMoDel);

                            // Each goods object becomes one row appended after any rows already
                            // kept, which is how load-more grows the list.
                            if (object.getJSONArray("goods").size() > 0) {

                                JSONArray goods = object.getJSONArray("goods");
                                for (int i = 0; i < goods.size(); i++) {

                                    JSONObject obj = (JSONObject) goods.get(i);

                                    String has_identity = obj.getString("has_identity");

                                    String last_update = obj.getString("last_update");

                                    String price = obj.getString("price");

                                    String likes = obj.getString("likes");

                                    String if_show = obj.getString("if_show");

                                    String goods_id = obj.getString("goods_id");

                                    String goods_name = obj.getString("goods_name");

                                    String default_image = obj.getString("default_image");

                                    String default_image_small = obj.getString("default_image_small");

                                    String collects = obj.getString("collects");
                                    babyListMoDel = new MyBabyListMoDel(has_identity, last_update, price, likes, if_show, goods_id,
                                            goods_name, default_image, default_image_small, collects);
                                    mybabyList.add(babyListMoDel);

                                }

                            }

                            ptrFrame.refreshComplete();

                            // A fresh adapter over mybabyList is set on every successful answer,
                            // so the list view rebinds its rows from scratch.
                            adapter = new MyProductAdapter(mybabyList, MyProductActivity.this, myProductListView, 0);

                            myProductListView.setAdapter(adapter);

                            // The next offset equals the row count; after two pages of 5 it is 10.
                            Offset = mybabyList.size();
                            handler.sendEmptyMessage(100);
                            myProductListView.setPullLoadEnable(true);
                            // Setting a new adapter starts the list at the top, so after a
                            // load-more the selection jumps to position mybabyList.size().
                            if (isEndresh) {
                                myProductListView.setSelection(mybabyList.size());
                            }

                        }

                        // Runs for every status, 200 included, so on success the header is closed
                        // and message 100 is sent a second time.
                        ptrFrame.refreshComplete();
                        handler.sendEmptyMessage(100);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                } else if (NearByConsts.DEL_BAYY_TYPE == requestId) {

                    // Limit becomes the current row count and Offset 0, so a single request
                    // fetches again as many rows as were shown. With 15 rows shown and one
                    // deleted, it asks for 15 rows from offset 0, and isRrefresh makes that answer
                    // replace the list.
                    deletemyProductUseCase.getResult();
                    try {
                        Limit = mybabyList.size();
                        Offset = 0;
                        dataS(SharedPreferencesUtils.loadPreference(Constants.USER_ID), Limit, Offset);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else if (3 == requestId) {

                    // Same reload as after a delete, so the toggled row comes back with the
                    // if_show value stored by the server, and the swipe menu is rebuilt after it.
                    try {
                        Limit = mybabyList.size();
                        Offset = 0;
                        dataS(SharedPreferencesUtils.loadPreference(Constants.USER_ID), Limit, Offset);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

            }
        });

        // The swipe menu is rebuilt after every finished request, whatever its id.
        RefreshTheLeftSlide();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Detaches the drawable's callback, then clears both image and background so the view no
     * longer refers to that drawable.
     */
    private void releaseImageView(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }

    // 最后登录时间处理
    private void setLastDiffTime(TextView tv, String bean) {

        // The timestamp text is turned into a date string first and then into a relative interval;
        // a value Utils.isNotEmpty rejects blanks the field.
        if (Utils.isNotEmpty(bean)) {
            String lastLoginTime = Utils.convertTimeStampToString(bean);
            String difTime = IntervalUtil.getTimeInterval(lastLoginTime);
            tv.setText(difTime);
        } else {
            tv.setText("");
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog left by an unfinished request, ignoring exceptions from
        // the dismissal.
        super.onDestroy();
        try {
            DialogUtils.dismissProgressDialog();
        } catch (Exception e) {

        }
    }

    /**
     * Sizes a list view to show every row without scrolling by adding each row's measured height
     * and the dividers between rows. Three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
     * 304. measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size, and a
     * list without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With zero rows the divider term is multiplied by -1, so the height comes out as minus
        // one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh resets the paging state and asks for 10 rows from offset 0; dataS then
        // drops Limit back to 5 for later load-more pages.
        mybabyList.clear();
        Offset = 0;
        isEndresh = false;
        myProductListView.setSelection(0);
        Limit = 10;
        dataS(SharedPreferencesUtils.loadPreference(Constants.USER_ID), Limit, Offset);
    }

}
