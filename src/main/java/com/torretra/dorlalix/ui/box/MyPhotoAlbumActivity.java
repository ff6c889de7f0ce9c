/*
 * Shows the signed-in user's own albums as a paged swipe-menu list under a header filled with
 * store details, and lets the user delete or edit an album. Each load goes through initData, which
 * runs the list request in the background. Replies come back through onFinishUseCase, where the
 * request id picks the list, delete or album-detail branch and the work is moved onto the UI
 * thread. Rows live in the adapter's static albumsList, which survives the adapter being rebuilt
 * on every list reply, while Limit, Offset and the two refresh flags decide whether a reply
 * replaces or extends it. Editing passes the chosen album to EditUploadPhotoActivity through that
 * class's static fields before it is started.
 */
package com.torretra.dorlalix.ui.box;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.MyApplication;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ScreenUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.framework.ui.widget.MSRefreshListener;
import android.framework.ui.widget.SwipeMenuMSListView;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.google.androidlib.json.JsonObjectWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.ui.bean.MyPhotoAlbumbean;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.near.adapter.MyPhotoAlbumAdapter;
import com.torretra.dorlalix.ui.near.adapter.MyPhotoAlbumAdapter.EditAlbumInterface;
import com.torretra.dorlalix.ui.near.constants.NearByConsts;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.DeleteMyPhotoAlbumUseCase;
import com.torretra.dorlalix.usecase.GetAlbumInfoUseCase;
import com.torretra.dorlalix.usecase.MyPhotoAlbumUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own pull-to-refresh frame, its use cases and the adapter's edit
 * callback, so every asynchronous reply lands in onFinishUseCase.
 */
public class MyPhotoAlbumActivity extends Activity implements PtrHandler,
		UseCaseListener, OnScrollListener, EditAlbumInterface {

	private PtrFrameLayout ptrFrame;
	private SwipeMenuMSListView myPhotoSwipeMenuListView;
	public ADTopBarView topBarView;
	// 自己动态
	public MyPhotoAlbumAdapter adapter;
	public MyPhotoAlbumbean storeInfo;
	// 自定义变量
	private LinearLayout topHeaderView;
	private SwipeMenuCreator creator;
	/**
	 * Both use cases are created once and reused for every request; init registers this activity
	 * as their listener with distinct request ids.
	 */
	private MyPhotoAlbumUseCase myPhotoAlbumUseCase = new MyPhotoAlbumUseCase();
	public DeleteMyPhotoAlbumUseCase deletealbumUseCase = new DeleteMyPhotoAlbumUseCase();
	// 获取专辑中图片信息
	GetAlbumInfoUseCase albumInfoUseCase;
	/**
	 * Static and only reset to empty in onDestroy; nothing in this class reads it.
	 */
	public static String idString = "";
	/**
	 * True until the handler has filled the header once; later list replies only refresh the rows.
	 */
	public boolean isOne = true;
	/**
	 * Page size. onResume always runs after onCreate and sets it to 10, so the first request
	 * already asks for 10 rows; load-more keeps whatever value was last set.
	 */
	private int Limit = 5;
	/**
	 * Rows to skip on the server: 0 for a fresh load, the current list size when loading more.
	 */
	private int Offset = 0;
	private boolean isRrefresh = false;// 删除后重新加载时是否先清空列表
	private boolean isEndresh = false;// 是否为加载更多
	/**
	 * Filled by parseResult with every image_id of the album being edited, then handed to
	 * EditUploadPhotoActivity.ALLImgID.
	 */
	public static List<String> imageIDList;
	/**
	 * album_type of the first entry in the album-detail reply, set to "0" when empty.
	 */
	public String album_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws when a
		// window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_photo_album);
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		ptrFrame = (PtrFrameLayout) findViewById(R.id.dynamic_ptrframe);
		AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		// The frame gets a header animation, but checkCanDoRefresh always returns false, so
		// pulling is handled by the list's own refresh listener instead.
		ptrFrame.setPtrHandler(this);
		myPhotoSwipeMenuListView = (SwipeMenuMSListView) findViewById(R.id.myPhotoSwipeMenuListView);
		myPhotoSwipeMenuListView.setPullRefreshEnable(true);// 设置禁止/加载刷新状态
		myPhotoSwipeMenuListView.setPullLoadEnable(true);
		topHeaderView = (LinearLayout) LayoutInflater.from(MyPhotoAlbumActivity.this).
				inflate(R.layout.topfooterview,
						null);

		// onFinishUseCase compares against the request ids set here to tell list replies from
		// delete replies.
		myPhotoAlbumUseCase.setRequestId(NearByConsts.MY_PHOTO_TYPE);
		myPhotoAlbumUseCase.addListener(this);
		deletealbumUseCase.setRequestId(NearByConsts.DEL_PHOTO_TYPE);
		deletealbumUseCase.addListener(this);

		adapter = new MyPhotoAlbumAdapter(this);
		adapter.setEditAlbumInterface(this);
		// topHeaderView becomes a list row ahead of the albums, which is why EditAlbum shifts
		// adapter positions before opening a menu.
		myPhotoSwipeMenuListView.addHeaderView(topHeaderView, null, true);
		myPhotoSwipeMenuListView.setHeaderDividersEnabled(true);
		myPhotoSwipeMenuListView.setAdapter(adapter);
		// albumsList is static on the adapter class, so rows left by an earlier instance of this
		// screen are dropped before the first load.
		MyPhotoAlbumAdapter.albumsList.clear();

		topHeaderView.findViewById(R.id.footerview_photo).setOnClickListener(
				clicklistener);
		topHeaderView.findViewById(R.id.footerview_imageview)
				.setOnClickListener(clicklistener);
		ImageView mybaby_store_bg = (ImageView) topHeaderView
				.findViewById(R.id.mybaby_store_bg);
		RelativeLayout mybaby_store_RelativeLayout = (RelativeLayout) topHeaderView
				.findViewById(R.id.mybaby_store_RelativeLayout);
		mybaby_store_bg.setOnClickListener(clicklistener);
		ImageView mybaby_image = (ImageView) topHeaderView
				.findViewById(R.id.mybaby_image);
		// 按照宽高宽度占比设置头部背景控件大小
		ScreenUtils.WidthRelativeLayout(this, mybaby_store_RelativeLayout);
		ScreenUtils.WidthImgBg(this, mybaby_store_bg);
		ScreenUtils.oneImg(this, mybaby_image);
		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("我的动态");
		// 下拉刷新
		myPhotoSwipeMenuListView.setOnRefreshListener(new MSRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-down restarts paging: the list is emptied at once, the offset returns to 0
				// and the page size becomes 10 before the request.
				adapter.albumsList.clear();
				Offset = 0;
				isEndresh = false;
				myPhotoSwipeMenuListView.setSelection(0);
				Limit = 10;
				myPhotoSwipeMenuListView.stopRefreshData();
				initData(Limit + "", "" + Offset);

			}

			@Override
			public void onLoadMore() {
				// The next page starts after the rows already held; with 10 rows loaded and Limit
				// 10, the request sends limit 10, offset 10. isEndresh makes the reply scroll to
				// the bottom.
				Offset = adapter.albumsList.size();
				isEndresh = true;
				// 初始化数据
				initData(Limit + "", "" + Offset);

			}
		});
		// step 1. create a MenuCreator
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(R.drawable.listview_textview_left_slide2);
				// set item width
				deleteItem.setWidth(dp2px(60));
				deleteItem.setTitle("删除");
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitleSize(16);
				// add to menu
				menu.addMenuItem(deleteItem);
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(R.drawable.listview_textview_right_slide2_2);
				// set item width
				openItem.setWidth(dp2px(60));
				openItem.setTitle(R.string.enit);
				openItem.setTitleSize(16);
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		myPhotoSwipeMenuListView.setMenuCreator(creator);
		// step 2. listener item click event
		myPhotoSwipeMenuListView
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// index follows the order items were added in the creator: 0 is the delete
						// item, 1 the edit item.
						switch (index) {
						case 0:
							DialogUtils
									.showProgressDialog(MyPhotoAlbumActivity.this);
							// 删除数据;
							deletealbumUseCase.setPara(SharedPreferencesUtils
									.loadPreference(Constants.USER_ID),
									adapter.albumsList.get(position).album_id);
							// The delete reply (DEL_PHOTO_TYPE) reloads the list from offset 0 in
							// onFinishUseCase.
							ExecutorUtils.execute(deletealbumUseCase);

							break;
						case 1:
							DialogUtils
									.showProgressDialog(MyPhotoAlbumActivity.this);
							// A new detail request is built for each tap with request id 5. Its
							// reply is handled in the requestId == 5 branch, which opens the
							// editor only if parsing succeeds.
							albumInfoUseCase = new GetAlbumInfoUseCase(
									SharedPreferencesUtils
											.loadPreference(Constants.USER_ID),
									adapter.albumsList.get(position).album_id);
							albumInfoUseCase.setRequestId(5);
							albumInfoUseCase.addListener(MyPhotoAlbumActivity.this);
							ExecutorUtils.executeUseCase(albumInfoUseCase);
							// The editor's static fields are filled from the row right away,
							// before the detail reply arrives; the image ids and album type are
							// added later.
							EditUploadPhotoActivity.albumID = adapter.albumsList
									.get(position).album_id;// 编辑的ID;
							EditUploadPhotoActivity.location = adapter.albumsList
									.get(position).location;
							EditUploadPhotoActivity.ImgData = adapter.albumsList
									.get(position).image;
							EditUploadPhotoActivity.AlbumsText = adapter.albumsList
									.get(position).content;
							break;
						default:
							break;
						}
						// Returning false lets the list close the swipe menu after the tap.
						return false;
					}
				});
		// test swipe layout manager
		SwipeMenuCreator testCreator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 1:
					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads the first 10 rows from scratch, so changes made in
		// the upload or edit screens show up.
		Offset = 0;
		isEndresh = false;
		myPhotoSwipeMenuListView.setSelection(0);
		Limit = 10;
		myPhotoSwipeMenuListView.stopRefreshData();
		adapter.albumsList.clear();
		initData(Limit + "", "" + Offset);
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen; 60 dp at density 2.0
	 * gives 120 px, and the int cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void initData(String limit, String offset) {
		// Shows the progress dialog that onFinishUseCase and onFailedUseCase dismiss; the user id
		// comes from stored preferences, and limit and offset are sent as strings.
		DialogUtils.showProgressDialog(this);
		myPhotoAlbumUseCase.setMyPhotoAlbumUseCase(
				SharedPreferencesUtils.loadPreference(Constants.USER_ID),
				limit, offset);
		ExecutorUtils.execute(myPhotoAlbumUseCase);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Always false, so the PtrFrameLayout never starts a refresh from a pull; refresh comes
		// from the list's MSRefreshListener.
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Shared by the header's upload button, logo and background; an id with no case, such as the
	 * background, does nothing.
	 */
	OnClickListener clicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.footerview_photo:
				startActivity(new Intent(MyPhotoAlbumActivity.this,
						UploadPhotoActivity.class));
				break;
			case R.id.footerview_imageview:
				// The store page opens only after a list reply was parsed into a bean with a
				// non-empty last_login; storeInfo stays null when the last reply could not be
				// parsed.
				if (storeInfo != null && !storeInfo.last_login.equals("")) {
					Intent intent = new Intent();
					intent.setClass(MyPhotoAlbumActivity.this,
							StoreIntroductionActivity.class);
					intent.putExtra("id", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
					startActivity(intent);
				}
				break;
			}
		}
	};

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException, int requestId) {
		// Only dismisses the progress dialog, whatever the request id; the list and flags stay as
		// they were.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
			}
		});
	}

	@Override
	public void onFinishUseCase(final int requestId) {
		// All view and adapter work from the use-case callback is posted with runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogUtils.dismissProgressDialog();
				if (NearByConsts.MY_PHOTO_TYPE == requestId) {
					try {
						// Cleared first so a failed parse leaves no stale store data for the
						// header or the logo click.
						storeInfo = null;
						// 删除后重新加载时先移除旧数据
						if (isRrefresh) {
							// Set only by the delete branch below; clearing here rather than at
							// delete time keeps the old rows on screen until the new page arrives.
							adapter.albumsList.removeAll(adapter.albumsList);
							isRrefresh = false;
						}
						JsonObjectWrapper objectWrapper = myPhotoAlbumUseCase
								.getData();
						// Only checks that status is present, not its value; the data string is
						// then mapped by Gson onto MyPhotoAlbumbean.
						if (objectWrapper.getString("status") != null) {
							String status = objectWrapper.getString("status");
							String data = objectWrapper.getString("data");
							Gson gson = new Gson();
							storeInfo = gson.fromJson(data,
									new TypeToken<MyPhotoAlbumbean>() {
									}.getType());
							// A null bean stops the pull animation and returns without touching
							// the rows or the header.
							if (storeInfo == null) {
								myPhotoSwipeMenuListView.stopPullRefresh();
								return;
							}
							// 往集合中添加数据
							for (int i = 0; i < storeInfo.getAlbumslist()
									.size(); i++) {
								adapter.albumsList.add(storeInfo.getAlbumslist()
										.get(i));
							}
							MyApplication app = (MyApplication) getApplication();
							// The adapter is rebuilt with the new bean, but the rows just appended
							// stay because albumsList is static; the edit callback must be
							// attached again to the new instance.
							adapter = new MyPhotoAlbumAdapter(
									MyPhotoAlbumActivity.this, storeInfo, app);
							myPhotoSwipeMenuListView.setAdapter(adapter);// 设置适配器
							adapter.setEditAlbumInterface(MyPhotoAlbumActivity.this);
							myPhotoSwipeMenuListView.stopPullRefresh();// 结束动画
							myPhotoSwipeMenuListView.setPullLoadEnable(true);
							// Message 100 makes the handler refresh the rows and, the first time
							// only, fill the header from storeInfo.
							handler.sendEmptyMessage(100);
							// 判断是否是加载更多,加载更多后显示在最低下
							if (isEndresh) {
								myPhotoSwipeMenuListView
										.setSelection(adapter.albumsList.size());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (NearByConsts.DEL_PHOTO_TYPE == requestId) {
					// A successful delete reloads from offset 0 with the current page size;
					// isRrefresh makes the next list reply drop the old rows before adding the new
					// ones.
					isRrefresh = true;
					Offset = 0;
					isEndresh = false;
					initData(Limit + "", "" + Offset);

				}else if(requestId==5){
					JSONObject result = albumInfoUseCase.getObject();
					//上传的图片的ID;
					if (result != null && parseResult(result)!=null) {
						EditUploadPhotoActivity.ALLImgID=imageIDList;
						EditUploadPhotoActivity.album_type=album_type;
						startActivity(new Intent(MyPhotoAlbumActivity.this,
								EditUploadPhotoActivity.class));
					}
				}
			}
		});
	}

	/**
	 * Only the first entry's album_type is read, while images are collected from every entry.
	 * Example: data [{album_type:"", image:[{image_id:a},{image_id:b}]}, {image:[{image_id:c}]}]
	 * gives album_type "0" and the list [a, b, c].
	 */
	private List<String> parseResult(JSONObject result) {
		
		// The static list is replaced before parsing, so even a non-200 reply leaves it empty. A
		// JSONException returns null, so the caller does not open the editor.
		imageIDList = new ArrayList<String>();
		try {
			if (!"200".equals(result.getString("status"))) {
				return null;
			}
			JSONArray data = new JSONArray(result.getString(
					"data"));
			
			// An empty data array makes get(0) throw JSONException, so the method returns null.
			JSONObject jalbum_type = (JSONObject) data.get(0);
			album_type="";
			album_type = (String) jalbum_type
					.get("album_type");
			if(TextUtils.isEmpty(album_type)){
				album_type="0";
			}
			for (int i = 0; i < data.length(); i++) {
				JSONObject images = (JSONObject) data
						.get(i);
				JSONArray image = new JSONArray(
						images.getString("image"));
				for (int j = 0; j < image.length(); j++) {
					JSONObject imageID = (JSONObject) image
							.get(j);
					imageIDList.add(imageID
							.getString("image_id"));
				}
			}
		
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return imageIDList;
	}

	@Override
	public void onCanceledUseCase() {
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
			// The header is filled only on the first message after this activity is created, so
			// later reloads do not update the store name, logo or badges.
			if (isOne) {
				ImageView background = (ImageView) topHeaderView
						.findViewById(R.id.mybaby_store_bg);
				ImageView mybaby_iv_verify = (ImageView) topHeaderView
						.findViewById(R.id.mybaby_iv_verify);
				ImageView mybaby_iv_flower = (ImageView) topHeaderView
						.findViewById(R.id.mybaby_iv_flower);
				// 背景
				if (storeInfo.store_background != null
						&& !"".equals(storeInfo.store_background)) {
					ImageLoader.getInstance().displayImage(
							CommonUtils.parseImgUrl(storeInfo.store_background),
							background);
				}
				ImageView logo = (ImageView) topHeaderView
						.findViewById(R.id.footerview_imageview);

				ImageLoader.getInstance().displayImage(
						CommonUtils.parseImgUrl(storeInfo.store_logo), logo,
						ImageOptionsUtils.options);
				// 时间
				TextView mybaby_tv_ganggang1 = (TextView) topHeaderView
						.findViewById(R.id.mybaby_tv_ganggang1);
				setLastDiffTime(mybaby_tv_ganggang1, storeInfo.last_login);
				TextView mybaby_tv_locainfo1 = (TextView) topHeaderView
						.findViewById(R.id.mybaby_tv_locainfo1);
				// 位置
				if (TextUtils.isEmpty(storeInfo.longitude) || TextUtils.isEmpty(storeInfo.latitude)
						|| (TabHostMainActivity.myLat == 0 && TabHostMainActivity.myLng == 0)) {// 没有坐标时显示未知
					// Reached when either store coordinate is empty or both device coordinates are
					// exactly 0; otherwise the distance from the device to the store is shown.
					mybaby_tv_locainfo1.setText("未知" + "  |");
				} else {
					String DiZhi = IntervalUtil.getLocationInterval(
							TabHostMainActivity.myLng, TabHostMainActivity.myLat,
							Double.parseDouble(storeInfo.longitude),
							Double.parseDouble(storeInfo.latitude));
					mybaby_tv_locainfo1.setText(DiZhi + "以内" + "  |");
				}
				// 账号
				TextView mybaby_account = (TextView) topHeaderView
						.findViewById(R.id.mybaby_account);
				mybaby_account.setText(storeInfo.store_name);
				TextView mybaby_tv_locainfo2 = (TextView) topHeaderView
						.findViewById(R.id.mybaby_tv_locainfo2);
				mybaby_tv_locainfo2.setText(CommonUtils
						.convertAddress(storeInfo.region_name));
				// 认证
				if ("1".equals(storeInfo.identification)) {
					// 1为已认证
					mybaby_iv_verify.setImageResource(R.drawable.icon_verify);
				} else {
					mybaby_iv_verify
							.setImageResource(R.drawable.icon_verify_gray);
				}
				// 赠花
				if (Integer.parseInt(storeInfo.guarantee) > 0) {
					// guarantee is a numeric string; any value above 0 shows the coloured flower.
					mybaby_iv_flower.setImageResource(R.drawable.icon_flower);
				} else {
					mybaby_iv_flower.setImageResource(R.drawable.icon_flower_gray);
				}
				isOne = false;
			} else if (msg.what == 100) {// 更新数据
				adapter.notifyDataSetChanged();
			}

		}
	};

	/** 显示最近登录时间距今的间隔 */
	private void setLastDiffTime(TextView tv, String bean) {
		// A timestamp is turned into a date string and then into interval text; an empty one
		// clears the text.
		if (Utils.isNotEmpty(bean)) {// 如果字符串不为空
			String lastLoginTime = Utils.convertTimeStampToString(bean);
			String difTime = IntervalUtil.getTimeInterval(lastLoginTime);
			tv.setText(difTime);
		} else {
			tv.setText("");
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving by back clears the static Bimp collections and counter; onDestroy repeats this
		// because it also runs when the activity ends in other ways.
		Bimp.bmp1.clear();
		Bimp.drr1.clear();
		Bimp.max1=0;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Bimp.drr1.clear();
		Bimp.bmp1.clear();
		Bimp.max1=0;
		idString="";
	}
	@Override
	public void EditAlbum(int position) {
		// The adapter position is shifted by two before the swipe menu opens; topHeaderView, added
		// in init, is one of the rows ahead of the albums.
		myPhotoSwipeMenuListView.smoothOpenMenu(position+2);
	}
}
