/*
 * Shows a bottom-aligned, full-screen panel of shortcut tiles over a blurred copy of a bitmap held
 * by the application object. onCreate sets up the window and registers a pre-draw listener that
 * blurs that bitmap into the background view. It then calls initVew, which builds the two-page
 * ViewPager, wires the click handlers and starts the entry animations. A tap while
 * Constants.isLogined is 1 first calls removeAllCallBack, which stops badge timers on shared
 * static handlers, and then opens the chosen screen and finishes; any other value sends every tap
 * to the login screen. The cross icon becomes clickable only after its opening rotation ends, and
 * tapping it plays the exit animations before finishing.
 */
package com.torretra.dorlalix.ui.near.activity;

import android.Constants;
import android.app.Activity;
import android.baidu.NearPeopleActivity;
import android.common.MyApplication;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Intent;
import android.framework.bitmap.FastBlur;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlalix.sky.creatchatroom.AllChatRoomListActivity;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.businessmore.BrandZoneActivity;
import com.torretra.dorlalix.ui.businessmore.ExpertStoreActivity;
import com.torretra.dorlalix.ui.businessmore.NewJadeCityActivity;
import com.torretra.dorlalix.ui.businessmore.NewKwongHuiActivity;
import com.torretra.dorlalix.ui.chat.ChatMainFragment;
import com.torretra.dorlalix.ui.home.CircleFragment;
import com.torretra.dorlalix.ui.home.DistributionActivity;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.home.UploadActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.tool.ZoomOutPageTransformer;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 加号界面
 * 
 */
public class AddActivity extends Activity implements OnClickListener,
		OnPageChangeListener {

	/**
	 * Tile containers inflated from the two pager pages; first-page tiles are also collected in
	 * listLayouts for animation.
	 */
	private LinearLayout brand_zone_lin, expert_store_lin, upload_lin,
			map_lin, identyfy_lin, guanantee_lin
			;
	private LinearLayout internatial_lin, konghui_lin, jiameng_lin,
			distribution_lin;
	private LinearLayout myjiameng_lin;
	private LinearLayout chat_room_lin;
	private ViewPager add_viewPager;
	private FlowIndicator flowIndicator;
	private View FirstView, SecondView;
	/**
	 * Holds the six first-page tiles in a fixed order; setAnimationIn and setAnimationInOut pick
	 * each tile's animation by its index here.
	 */
	private List<View> listLayouts = new ArrayList<View>();

	private ImageView add_img,background_add;// 十字架
	private MyApplication app;
	/**
	 * Taken from app.getBitmap() in onCreate and recycled in onDestroy, so it must not be drawn
	 * after the activity is destroyed.
	 */
	private Bitmap bitmap;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.activity_add);
		// Called after setContentView so the window spans the full width and height instead of
		// wrapping its content.
		getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		app = (MyApplication) getApplication();
		background_add = (ImageView)findViewById(R.id.background_add);
		bitmap = app.getBitmap();
		// Pre-draw runs after layout, so blur can read the view's measured size; the listener is
		// never removed and returns true so drawing is not cancelled.
		background_add.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// A null bitmap or a measured size under 12 px (overlay width or height of 0,
				// which createBitmap rejects) throws here and is swallowed, leaving the plain
				// background.
				try {
					
					blur(bitmap, background_add);
				} catch (Exception e) {
				}
				return true;
			}
		});
		initVew();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If app.getBitmap() returns null, the exception ends the block early and the remaining
		// steps are skipped.
		try {
			app.getBitmap().recycle();
			app.setBitmap(null);
			bitmap.recycle();
			bitmap = null;
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Tiles are looked up on the inflated page views, not the activity, because they are not yet
	 * attached to the window.
	 */
	private void initVew() {
		FirstView = getLayoutInflater().inflate(R.layout.add_view_first, null);
		SecondView = getLayoutInflater()
				.inflate(R.layout.add_view_second, null);
		// viewList must be filled before setAdapter, since the adapter's getCount reads it.
		viewList.add(FirstView);
		viewList.add(SecondView);
		upload_lin = (LinearLayout) FirstView.findViewById(R.id.upload_lin);
		map_lin = (LinearLayout) FirstView.findViewById(R.id.map_lin);
		chat_room_lin = (LinearLayout) FirstView
				.findViewById(R.id.chat_room_lin);
		distribution_lin = (LinearLayout) FirstView.findViewById(R.id.distribution_lin);
		jiameng_lin = (LinearLayout) FirstView.findViewById(R.id.jiameng_lin);
		myjiameng_lin = (LinearLayout)FirstView.findViewById(R.id.myjiameng_lin);
		identyfy_lin = (LinearLayout) SecondView
				.findViewById(R.id.identyfy_lin);
		guanantee_lin = (LinearLayout) SecondView
				.findViewById(R.id.guanantee_lin);
		expert_store_lin = (LinearLayout) SecondView
				.findViewById(R.id.expert_store_lin);
		brand_zone_lin = (LinearLayout) SecondView
				.findViewById(R.id.brand_zone_lin);
		konghui_lin = (LinearLayout) SecondView.findViewById(R.id.konghui_lin);
		internatial_lin = (LinearLayout) SecondView
				.findViewById(R.id.internatial_lin);

		add_viewPager = (ViewPager) findViewById(R.id.add_viewPager);
		add_viewPager.setAdapter(pagerAdapter);
		add_img = (ImageView) findViewById(R.id.add_img);
		flowIndicator = (FlowIndicator) findViewById(R.id.flowIndicator);
		// add_img is not wired here; startAnimation attaches its listener once the opening
		// rotation has finished.
		upload_lin.setOnClickListener(this);
		map_lin.setOnClickListener(this);
		brand_zone_lin.setOnClickListener(this);
		expert_store_lin.setOnClickListener(this);
		chat_room_lin.setOnClickListener(this);
		distribution_lin.setOnClickListener(this);
		
		add_viewPager.setOnPageChangeListener(this);
		identyfy_lin.setOnClickListener(this);
		guanantee_lin.setOnClickListener(this);
		konghui_lin.setOnClickListener(this);
		internatial_lin.setOnClickListener(this);
		jiameng_lin.setOnClickListener(this);
		myjiameng_lin.setOnClickListener(this);
		// The order here fixes which entry and exit animation each tile gets.
		listLayouts.add(upload_lin);
		listLayouts.add(chat_room_lin);
		listLayouts.add(map_lin);
		listLayouts.add(jiameng_lin);
		listLayouts.add(myjiameng_lin);
		listLayouts.add(distribution_lin);
		// Passing true draws pages in reverse order so the transformer's zoomed pages overlap
		// correctly.
		add_viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		setAnimationIn(listLayouts);
		startAnimation();
	}

	/**
	 * As a field initializer this runs when the instance is constructed, so the list exists before
	 * onCreate calls initVew.
	 */
	private List<View> viewList = new ArrayList<View>();

	/**
	 * 启动动画
	 * 
	 */
	private void startAnimation() {
		// Turns the cross from 0 to 135 degrees about its centre in 500 ms; fillAfter keeps it at
		// 135 after the animation ends.
		RotateAnimation rotate = new RotateAnimation(0f, 135f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(500);
		rotate.setFillAfter(true);
		add_img.startAnimation(rotate);
		rotate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Enabling the click only here stops a close from starting while the opening
				// rotation is still running.
				add_img.setOnClickListener(AddActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Checked before the switch, so without a login even the cross opens the login screen
		// instead of closing.
		if (Constants.isLogined == 1) {
			// Runs for every logged-in tap, including the cross, before any navigation.
			removeAllCallBack();
			switch (v.getId()) {
			case R.id.add_img:
				setAnimationInOut(listLayouts);
				// Reverses the opening turn, 135 back to 0 degrees, over a shorter 350 ms.
				RotateAnimation rotate = new RotateAnimation(135f, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(350);
				rotate.setFillAfter(true);
				add_img.startAnimation(rotate);
				rotate.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Detaching the listener at start ignores further taps, so the close
						// sequence cannot be started twice.
						add_img.setOnClickListener(null);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Finishing only at the end lets the tile exit animations and the rotation
						// play out visibly.
						finish();

					}
				});
				break;
			case R.id.upload_lin:
				startActivity(new Intent(this, UploadActivity.class));
				finish();
				break;
			case R.id.chat_room_lin:
				//连接聊天室
				if (Constants.isLogined == 1) {
					Intent it = new Intent();
					it.putExtra("classs", "all");
					it.setClass(this, AllChatRoomListActivity.class);
					this.startActivity(it);
				} else {
					
					startActivity(new Intent(this, LoginActivity.class));
					TabHostMainActivity.tabhostmain_activity.finish();
				}
				finish();
				break;
			case R.id.map_lin:
				Intent intent = new Intent();
				intent.setClass(this, NearPeopleActivity.class);
				// The map opens only when a stored latitude exists and is not the string "0.0";
				// with "0.0" a network-location toast is shown instead.
				if(SharedPreferencesUtils.loadPreference("Latitude")!=null && !SharedPreferencesUtils.loadPreference("Latitude").equals("0.0")){
					intent.putExtra("latitude", SharedPreferencesUtils.loadPreference("Latitude") + "");
					intent.putExtra("longitude", SharedPreferencesUtils.loadPreference("Longitude") + "");
					startActivityForResult(intent, 888);
				}else{
					ToastUtils.showToast(getResources().getString(R.string.network_error_location));
				}
				// Reached in both branches, so the panel closes whether or not the map was opened.
				finish();
				break;
			case R.id.jiameng_lin://加盟微商
				startActivity(new Intent(this, DistributionActivity.class));
				finish();
				break;
			case R.id.myjiameng_lin://我的加盟微店
				startActivity(new Intent(this, MyDbnGoodsAndStoreActivity.class));
				finish();
				break;
			case R.id.distribution_lin:
				startActivity(new Intent(this, GetUserDbnInfoActivity.class));
				finish();
				
				break;
			case R.id.expert_store_lin:
				startActivity(new Intent(this, ExpertStoreActivity.class));
				finish();
				break;
			case R.id.guanantee_lin:
				startActivity(new Intent(this, GuaranteeShopActivity.class));
				finish();
				break;
			case R.id.brand_zone_lin:
				startActivity(new Intent(this, BrandZoneActivity.class));
				finish();
				break;
			case R.id.konghui_lin:
				startActivity(new Intent(this, NewKwongHuiActivity.class));
				finish();
				break;
			case R.id.internatial_lin:
				startActivity(new Intent(this, NewJadeCityActivity.class));
				finish();
				break;
			case R.id.identyfy_lin:
				startActivity(new Intent(this, IdentifyShopActivity.class));
				finish();
				break;

			default:
				break;
			}

		} else {
			// 去登陆
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * Serves the two pre-inflated page views directly; each page object is the view itself, so
	 * isViewFromObject compares by identity.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the page is required, because instantiateItem later re-adds the same view
			// instance and a view with a parent cannot be added again.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pisition) {
		// Keeps the page indicator in step with the pager's current page.
		flowIndicator.setSeletion(pisition);
	}

	/**
	 * 进入动画
	 * */
	private void setAnimationIn(List<View> listLayouts) {
		// Tiles 0 and 3, 1 and 4, and 2 and 5 share the same entry animation; with fewer than six
		// tiles only those present animate, and any beyond six get none.
		for (int i = 0; i < listLayouts.size(); i++) {
			switch (i) {
			case 0:
				listLayouts.get(0).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_o));
				break;
			case 1:
				listLayouts.get(1).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_t));
				break;
			case 2:
				listLayouts.get(2).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_th));
				break;
			case 3:
				listLayouts.get(3).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_o));
				break;
			case 4:
				listLayouts.get(4).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_t));
				break;
			case 5:
				listLayouts.get(5).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_th));
				break;

			}

		}
	}

	/**
	 * 退出动画
	 * */
	private void setAnimationInOut(List<View> listLayouts) {

		// Walks the list from last to first, using the same pairing as entry: 0 and 3, 1 and 4,
		// and 2 and 5 each share an exit animation.
		for (int i = listLayouts.size() - 1; i >= 0; i--) {
			switch (i) {
			case 0:
				listLayouts.get(0).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_s));
				break;
			case 1:
				listLayouts.get(1).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_fv));
				break;
			case 2:
				listLayouts.get(2).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_f));
				break;
			case 3:
				listLayouts.get(3).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_s));
				break;
			case 4:
				listLayouts.get(4).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_fv));
				break;
			case 5:
				listLayouts.get(5).startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.add_in_f));
				break;
			}

		}
	}

	/**
	 * 处理毛玻璃
	 * */
	private void blur(Bitmap bkg, View view) {
		// Draws the source at 1/12 scale and then blurs with radius 10; a 1080x1920 view gives a
		// 90x160 overlay, and RGB_565 uses 2 bytes per pixel.
		float scaleFactor = 12;
		float radius = 10;
		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(overlay);
		// Translation is applied before the scale, so a source point (x, y) lands at ((x - left) /
		// 12, (y - top) / 12); with top 60 the source shifts up 5 overlay pixels, matching the
		// part under the view.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale and avoids jagged sampling.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	/**
	 * Hides the tab host's unread badges and removes its two timer tasks from its static handler,
	 * dereferencing those fields without null checks; the fragment handlers are cleared only when
	 * their static fields are set.
	 */
	public void removeAllCallBack() {
		TabHostMainActivity.chatCount.setVisibility(View.GONE);
		TabHostMainActivity.circleCount.setVisibility(View.GONE);
		TabHostMainActivity.handler.removeCallbacks(TabHostMainActivity.timTask);
		TabHostMainActivity.handler.removeCallbacks(TabHostMainActivity.chat_task);
		if (CircleFragment.message_lin != null) {
			CircleFragment.message_lin.setVisibility(View.GONE);
			CircleFragment.handler.removeCallbacks(CircleFragment.runnable);
		}
		
		// Guarded because removeCallbacks would receive a null runnable if the chat fragment has
		// not set one.
		if (ChatMainFragment.runnable != null) {
			ChatMainFragment.handler.removeCallbacks(ChatMainFragment.runnable);
		}
	}

}
