/*
 * Shows a grid of stores one page at a time, with pull-to-refresh and load-more when the grid
 * stops scrolling at its end. initData passes limit and offset to the use case and runs it off the
 * main thread. On success, parseExpertStoreData maps the returned JSON array to DTOs and posts
 * them to the handler. On failure, a REFRESH message with arg1 = 1 is posted. The handler appends
 * any results to the list it shares with the adapter, clears isLoading and closes the refresh
 * header. Tapping apply_for opens a chat screen when logged in, or the login screen otherwise.
 */
package com.torretra.dorlalix.ui.businessmore;

import android.Constants;
import android.app.Activity;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.framework.utils.DensityUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrDefaultHandler;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrHandler;
import com.torretra.dorlalix.ui.bean.ExpertStoreDto;
import com.torretra.dorlalix.ui.chat.ChatActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;
import com.torretra.dorlalix.ui.near.activity.SingleStoreActivity;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.view.GridViewWithHeaderAndFooter;
import com.torretra.dorlalix.usecase.GetExpertStoreUseCase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExpertStoreActivity extends Activity implements View.OnClickListener,
		UseCaseListener, PtrHandler, AbsListView.OnScrollListener {

	private ADTopBarView topView;
	/**
	 * One instance serves every page request; getData returns the response that
	 * parseExpertStoreData reads after each finish.
	 */
	private GetExpertStoreUseCase expertStoreUseCase = new GetExpertStoreUseCase();
	/**
	 * The adapter keeps this same list reference, so adding or clearing here plus
	 * notifyDataSetChanged updates the grid; item clicks index into it too.
	 */
	private List<ExpertStoreDto> expertStoreDtos = new ArrayList<ExpertStoreDto>();
	private TextView apply_for;
	private GridViewWithHeaderAndFooter expert_store_gridview;
	private ExpertStoreAdapter expertStoreAdapter = null;
	/**
	 * Page size and start index sent with each request; load-more raises offset by limit (0, 20,
	 * 40…), and a failed request lowers it back.
	 */
	private int limit = 20;
	private int offset = 0;
	/**
	 * Written by onScroll whenever the last item is on screen, read when scrolling stops.
	 */
	private Boolean isLastRow = false;
	private Boolean isRrefreshGoods = false;
	/**
	 * True from initData until the handler processes REFRESH; loadNextGoodsData returns early
	 * while it is set.
	 */
	private boolean isLoading = false;
	private View moreView;
	private PtrFrameLayout ptrFrame;
	/**
	 * The handler's message code for both a finished page and a failed request.
	 */
	private static final int REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_store);
		initView();
		initData();
	}

	private void initView() {
		topView = new ADTopBarView(this);
		topView.top_back.setVisibility(View.VISIBLE);
		topView.top_title.setVisibility(View.VISIBLE);
		topView.setTitleText(R.string.expert_store);
		apply_for = (TextView) findViewById(R.id.apply_for);
		expert_store_gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.expert_store_gridview);
		ptrFrame = (PtrFrameLayout) findViewById(R.id.ptrFrame);

		AnimationHeader header = new AnimationHeader(this);
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setPtrHandler(this);

		// The footer is added as non-selectable and sits after the last store at the grid's end.
		moreView = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		expert_store_gridview.addFooterView(moreView, null, false);
		moreView.setVisibility(View.VISIBLE);
		expert_store_gridview.setOnScrollListener(this);
		apply_for.setOnClickListener(this);
		expert_store_gridview.setOnItemClickListener(new MyItemClickListener());
	}

	private void initData() {
		isLoading = true;
		// Both values go to the use case as decimal strings, e.g. "20" and "40" for the third
		// page.
		expertStoreUseCase.setParamentes(limit + "", offset + "");
		expertStoreUseCase.addListener(this);
		// Request id 0 is the only case that onFinishUseCase and onFailedUseCase act on.
		expertStoreUseCase.setRequestId(0);
		ExecutorUtils.execute(expertStoreUseCase);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.apply_for:
			// Only a flag value of 1 opens the chat with fixed target extras; any other value
			// sends the user to login first.
			if (Constants.isLogined == 1) {
				Intent chatIntent = new Intent(ExpertStoreActivity.this,
						ChatActivity.class);
				chatIntent.putExtra("target_id", "1092");
				chatIntent.putExtra("store_name", "示例店铺客服");
				chatIntent
						.putExtra(
								"target_store_loge",
								"http://img.shop.example/data/files/store_1092/other/201506070151418124.jpg");
				startActivity(chatIntent);
			} else {
				Intent intent = new Intent(ExpertStoreActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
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
		switch (requestId) {
		case 0:
			ToastUtils.showToastOnUIThread(getResources().getString(
					R.string.network_error));
			// arg1 = 1 marks a failure, so the handler steps offset back one page and the next
			// load-more asks for the same page again, e.g. 40 becomes 20, then goes back to 40.
			// obj is null, so nothing is added.
			handler.obtainMessage(REFRESH, 1, 0).sendToTarget();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFinishUseCase(int requestId) {
		switch (requestId) {
		case 0:
			parseExpertStoreData();
			break;

		default:
			break;
		}
	}

	/**
	 * Expects the use case data to be a JSON array of objects. Each element is turned back into
	 * text and mapped by fastjson onto ExpertStoreDto. An empty array shows the no-more-data
	 * toast, but an empty list is still posted, so loading ends and the header closes.
	 */
	private void parseExpertStoreData() {

		List<ExpertStoreDto> elDtos = new ArrayList<ExpertStoreDto>();
		String jsonObjectWrapper = expertStoreUseCase.getData();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonObjectWrapper);
			if (jsonArray == null || jsonArray.length() == 0) {
				ToastUtils.showToastOnUIThread(R.string.nomore_data);
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				ExpertStoreDto expertStoreDto = JSONObject.parseObject(
						jsonArray.get(i).toString(), ExpertStoreDto.class);
				elDtos.add(expertStoreDto);
			}
			// The handler was created on the main thread with the activity, so the list and view
			// updates run there whatever thread calls this.
			handler.obtainMessage(REFRESH, elDtos).sendToTarget();

		} catch (JSONException e) {
			// A parse error posts REFRESH with no list and arg1 = 0, so isLoading clears and the
			// header closes, but offset keeps its advanced value.
			e.printStackTrace();
			ToastUtils.showToastOnUIThread(getResources().getString(
					R.string.network_error));
			handler.sendEmptyMessage(REFRESH);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				isLoading = false;
				// The offset > 0 check stops a failed first page from making offset negative.
				if (msg.arg1 == 1 && offset > 0) {
					offset -= limit;
				}
				if (msg.obj != null) {
					expertStoreDtos.addAll((List<ExpertStoreDto>) msg.obj);
				}

				// The adapter is built on the first result with the shared list, so later pages
				// only need notifyDataSetChanged.
				if (expertStoreAdapter == null) {
					expertStoreAdapter = new ExpertStoreAdapter(
							ExpertStoreActivity.this, expertStoreDtos);
					expert_store_gridview.setAdapter(expertStoreAdapter);
				}

				// Runs for every REFRESH, so it also closes the header after load-more and
				// failures, not only after a pull.
				ptrFrame.refreshComplete();
				expertStoreAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds each DTO to an expert_store_item row: logo, name, level text, and a row of level badge
	 * icons built from imgs_format.
	 */
	private class ExpertStoreAdapter extends BaseAdapter {

		private Context context;
		private List<ExpertStoreDto> eList;
		private LayoutInflater layoutInflater;
		private LinearLayout.LayoutParams rl;

		private ExpertStoreAdapter(Context context, List<ExpertStoreDto> mlist) {
			this.context = context;
			this.eList = mlist;
			layoutInflater = LayoutInflater.from(context);
			// Square logo size, computed once: a quarter of the window width minus 16 px, e.g.
			// 1080 wide gives 254 px.
			rl = new LinearLayout.LayoutParams(getScreenWidth(context) / 4 - 16,
					getScreenWidth(context) / 4 - 16);
		}

		@Override
		public int getCount() {
			return eList.size();
		}

		@Override
		public Object getItem(int position) {
			return eList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View v;
			ExpertStoreDto expertStoreDto = eList.get(position);
			// New rows are inflated and their holder kept as the view tag. Recycled rows reuse the
			// holder but first drop their badge views, because badges are appended with addView
			// and would otherwise build up from earlier positions.
			if (convertView == null) {
				holder = new ViewHolder();
				v = layoutInflater.inflate(R.layout.expert_store_item, null);
				holder.expert_logo = (ImageView) v
						.findViewById(R.id.expert_logo);
				holder.expert_name = (TextView) v
						.findViewById(R.id.expert_name);
				holder.expert_level = (TextView) v
						.findViewById(R.id.expert_level);
				holder.expert_img_lin = (LinearLayout) v
						.findViewById(R.id.expert_img_lin);
				holder.expert_img_lin.setTag(Integer.valueOf(position));
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
				resetViewHolder(holder);
			}

			if (rl != null) {
				holder.expert_logo.setLayoutParams(rl);
				holder.expert_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// The image loader fills the ImageView asynchronously with the shared display options.
			ImageLoader.getInstance().displayImage(
					expertStoreDto.getStore_logo(), holder.expert_logo,
					ImageOptionsUtils.options);
			// An empty or missing name sets "" so a recycled row does not keep the previous
			// store's text.
			if (expertStoreDto.getStore_name() != null
					&& !expertStoreDto.getStore_name().equals("")) {
				holder.expert_name.setText(expertStoreDto.getStore_name());
			} else {
				holder.expert_name.setText("");
			}

			if (expertStoreDto.getLevel_data() != null
					&& expertStoreDto.getLevel_data().getLevel() != null
					&& !expertStoreDto.getLevel_data().getLevel().equals("")) {
				holder.expert_level.setText(expertStoreDto.getLevel_data()
						.getLevel());
			} else {
				holder.expert_level.setText("");
			}

			// Badges appear only when level_data has a non-empty imgs_format; in every other case
			// the badge container is hidden.
			if (expertStoreDto.getLevel_data() != null
					&& expertStoreDto.getLevel_data().getImgs_format() != null
					&& !expertStoreDto.getLevel_data().getImgs_format()
							.equals("")) {
				holder.expert_img_lin.setVisibility(View.VISIBLE);
				// One 30x30 layout is shared by every badge in this row; the negative right margin
				// makes the badges overlap slightly, and narrow screens (width up to 600) get a 3
				// top margin.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
				if (DensityUtils.getScreenW(ExpertStoreActivity.this) <= 600) {
					lp.topMargin = 3;
				}
				lp.rightMargin = -5;

				// A comma list adds one badge per token, in order: "3" gives level_b, "2" gives
				// level_m, "1" gives level_s, and other tokens are skipped. For example, "3,3,1"
				// gives two level_b badges then one level_s.
				if (expertStoreDto.getLevel_data().getImgs_format()
						.contains(",")
						&& expertStoreDto.getLevel_data().getImgs_format() != null) {
					String[] lv = expertStoreDto.getLevel_data()
							.getImgs_format().split(",");
					for (int i = 0; i < lv.length; i++) {
						if (lv[i].equals("3")) {
							ImageView lv_img = new ImageView(
									ExpertStoreActivity.this);
							lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							lv_img.setImageResource(R.drawable.level_b);
							lv_img.setLayoutParams(lp);
							holder.expert_img_lin.addView(lv_img);
						}
						if (lv[i].equals("2")) {
							ImageView lv_img = new ImageView(
									ExpertStoreActivity.this);
							lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							lv_img.setImageResource(R.drawable.level_m);
							lv_img.setLayoutParams(lp);
							holder.expert_img_lin.addView(lv_img);
						}
						if (lv[i].equals("1")) {
							ImageView lv_img = new ImageView(
									ExpertStoreActivity.this);
							lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							lv_img.setImageResource(R.drawable.level_s);
							lv_img.setLayoutParams(lp);
							holder.expert_img_lin.addView(lv_img);
						}
					}

				}
				// A single value without a comma uses the same mapping, but the level_m and
				// level_s icons also get 4 of top padding. For example, "2" gives one padded
				// level_m.
				if (!expertStoreDto.getLevel_data().getImgs_format()
						.contains(",")
						&& expertStoreDto.getLevel_data().getImgs_format() != null) {
					if (expertStoreDto.getLevel_data().getImgs_format()
							.equals("3")) {
						ImageView lv_img = new ImageView(ExpertStoreActivity.this);
						lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						lv_img.setImageResource(R.drawable.level_b);
						lv_img.setLayoutParams(lp);
						holder.expert_img_lin.addView(lv_img);
					}
					if (expertStoreDto.getLevel_data().getImgs_format()
							.equals("2")) {
						ImageView lv_img = new ImageView(ExpertStoreActivity.this);
						lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						lv_img.setImageResource(R.drawable.level_m);
						lv_img.setPadding(0, 4, 0, 0);
						lv_img.setLayoutParams(lp);
						holder.expert_img_lin.addView(lv_img);
					}
					if (expertStoreDto.getLevel_data().getImgs_format()
							.equals("1")) {
						ImageView lv_img = new ImageView(ExpertStoreActivity.this);
						lv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						lv_img.setImageResource(R.drawable.level_s);
						lv_img.setPadding(0, 4, 0, 0);
						lv_img.setLayoutParams(lp);
						holder.expert_img_lin.addView(lv_img);
					}
				}

			} else {

				// GONE, not INVISIBLE, so rows without badges take no space for them.
				holder.expert_img_lin.setVisibility(View.GONE);
			}

			return v;
		}

		private class ViewHolder {
			ImageView expert_logo;
			TextView expert_name, expert_level;
			LinearLayout expert_img_lin;
		}

		/**
		 * Returns the default display's width in pixels, used only for the logo size.
		 */
		public int getScreenWidth(Context context) {
			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			return display.getWidth(); // 手机当前窗口宽度
		}

		/**
		 * Clears only the badge views; logo, name and level are overwritten in getView on every
		 * bind.
		 */
		protected void resetViewHolder(ViewHolder viewholder) {
			if (viewholder != null && viewholder.expert_img_lin != null
					&& viewholder.expert_img_lin.getChildCount() > 0) {
				viewholder.expert_img_lin.removeAllViews();
			}
		}

	}

	/**
	 * Opens the store screen, passing the store_id of expertStoreDtos at the tapped position as
	 * the storeId extra.
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(ExpertStoreActivity.this,
					SingleStoreActivity.class);
			intent.putExtra("storeId", expertStoreDtos.get(position)
					.getStore_id());
			startActivity(intent);
		}

	}

	@Override
	public void onCanceledUseCase() {
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
				header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// The old items are dropped before the reload starts, and the grid is told at once.
		expertStoreDtos.clear();
		if (expertStoreAdapter != null) {
			expertStoreAdapter.notifyDataSetChanged();
		}
		// Restarts at the first page; the result is appended to the list just cleared, so the grid
		// holds only fresh data.
		this.offset = 0;
		this.limit = 20;
		initData();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True only when the last item the grid counts is on screen; any scroll away resets it.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount > 0) {
			isLastRow = true;
		} else {
			isLastRow = false;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires only when scrolling settles at the end, not during a fling. isLastRow is
		// reset so another load needs a fresh onScroll at the bottom.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {

			isRrefreshGoods = false;

			loadNextGoodsData();

			isLastRow = false;
		}
	}

	/**
	 * Skipped while a request is running. Otherwise offset moves forward one page, e.g. 20 to 40,
	 * before the request is sent.
	 */
	private void loadNextGoodsData() {
		if (isLoading) {
			return;
		}
		offset += limit;
		initData();
		moreView.setVisibility(View.VISIBLE);
	}

}
