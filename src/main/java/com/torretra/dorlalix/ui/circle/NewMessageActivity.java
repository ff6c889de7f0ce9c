/*
 * Shows the list of recent circle messages held on the shared application object and, once the
 * screen is built, asks the server to delete them. onCreate runs initView, which copies each
 * entry's recent id into recent_ids, binds the list to the inner adapter, sets up the
 * pull-to-refresh header and posts message 0 to the handler. The handler then calls
 * deleteRecentyMessage, which runs the delete use case through ExecutorUtils with this activity as
 * its listener. Tapping a row stores the chosen entry back on the application object and opens
 * NewMessageDetailActivity. Failures come back through onFailedUseCase and are shown as toasts.
 */
package com.torretra.dorlalix.ui.circle;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.exception.BusinessException;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.LocalizationUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.in.srain.cube.views.ptr.AnimationHeader;
import com.torretra.dorlalix.in.srain.cube.views.ptr.PtrFrameLayout;
import com.torretra.dorlalix.ui.bean.DynamicDto;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.usecase.DeleteRecentyMessageUseCase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class NewMessageActivity extends Activity implements UseCaseListener {
	private ADTopBarView topView;
	private ListView rectenly_lv_info;
	private RectenlyListInfoAdapter rectenlyListInfoAdapter;
	/**
	 * Replaced in initView by the application's own list, so the activity, the adapter and the
	 * application object all share one list reference.
	 */
	private List<DynamicDto> lDynamicDtos = new ArrayList<DynamicDto>();
	/**
	 * One option set is used for both the avatar and the first dynamic thumbnail in each row.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_recently) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.ic_recently) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.ic_recently) // 设置图片加载/解码过程中错误时候显示的图片
			.displayer(new RoundedBitmapDisplayer(5)) // 设置圆角图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build(); // 构建完成
	private MyApplication app;

	private PtrFrameLayout ptrFrame;

	/**
	 * Holds the recent id of each entry, in list order; it is sent with the user id when deleting,
	 * and an empty application list gives an empty array.
	 */
	private String[] recent_ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message);
		initView();
	}

	private void initView() {
		app = (MyApplication) getApplication();
		// getCount and getItem read this field while getView reads the adapter's copy; they agree
		// because both point at this same list.
		lDynamicDtos = app.getDynamicDto();
		recent_ids = new String[app.getDynamicDto().size()];
		for (int i = 0; i < app.getDynamicDto().size(); i++) {
			recent_ids[i] = app.getDynamicDto().get(i).getRecent_id();
			Log.i("111", "recent_ids[i]" + recent_ids[i]);
		}
		topView = new ADTopBarView(this);
		topView.top_back.setVisibility(View.VISIBLE);
		topView.top_title.setVisibility(View.VISIBLE);
		topView.setTitleText(R.string.message_list);
		rectenly_lv_info = (ListView) findViewById(R.id.rectenly_lv_info);
		rectenlyListInfoAdapter = new RectenlyListInfoAdapter(this, lDynamicDtos);
		rectenly_lv_info.setAdapter(rectenlyListInfoAdapter);

		ptrFrame = (PtrFrameLayout) findViewById(R.id.dynamic_ptrframe);
		AnimationHeader header = new AnimationHeader(this);
		// The refresh header takes 500 ms to close after a pull.
		ptrFrame.setDurationToCloseHeader(500);
		ptrFrame.setHeaderView(header);

		rectenly_lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes straight into lDynamicDtos, matching getItem, so the
				// entry handed on is the one the row shows.
				app.setDynamicDtoItem(lDynamicDtos.get(position));
				startActivity(new Intent(NewMessageActivity.this, NewMessageDetailActivity.class));
			}
		});
		// Queues message 0 on the main thread's looper, so the delete request starts only after
		// onCreate has returned, not inside it.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Builds each row from one DynamicDto, reusing recycled row views through a ViewHolder stored
	 * in the view's tag.
	 */
	private class RectenlyListInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<DynamicDto> list;
		private Context context;

		public RectenlyListInfoAdapter(Context context, List<DynamicDto> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return lDynamicDtos.size();
		}

		@Override
		public Object getItem(int position) {
			return lDynamicDtos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its child views looked up only once; recycled rows skip
			// this and take the holder from the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.new_message_info_item, null);
				holder.my_head_Iv = (ImageView) view.findViewById(R.id.my_head_Iv);
				holder.love = (ImageView) view.findViewById(R.id.love);
				holder.comment_Iv = (ImageView) view.findViewById(R.id.comment_Iv);
				holder.shop_name = (TextView) view.findViewById(R.id.shop_name);
				holder.comment_tv = (TextView) view.findViewById(R.id.comment_tv);
				holder.comment_time = (TextView) view.findViewById(R.id.comment_time);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Guards the list.get call below when the list is empty.
			if (list.size() > 0) {
				DynamicDto dynamicDto = list.get(position);
				ImageLoader.getInstance().displayImage(dynamicDto.getStore_logo(), holder.my_head_Iv, options);
				// The heart shows when there are likes and either no comments or the last
				// comment's store name differs from the last like's. For example, a last comment
				// by "A" with a last like by "B" shows it, while both by "A" hides it; no likes at
				// all hides it.
				if (dynamicDto.getDynamic().getLikes() != null
						&& dynamicDto.getDynamic().getLikes().size() > 0) {
					if (dynamicDto.getDynamic().getComment() != null
							&& dynamicDto.getDynamic().getComment().size() > 0) {
						if (!dynamicDto.getDynamic().getComment()
								.get(dynamicDto.getDynamic().getComment().size() - 1).getStore_name()
								.equals(dynamicDto.getDynamic().getLikes()
										.get(dynamicDto.getDynamic().getLikes().size() - 1).getStore_name())) {
							holder.love.setVisibility(View.VISIBLE);
						} else {
							holder.love.setVisibility(View.GONE);
						}
					} else {
						holder.love.setVisibility(View.VISIBLE);
					}
				} else {
					holder.love.setVisibility(View.GONE);
				}
				// Only the first image's small thumbnail is shown; with no images the thumbnail
				// view is removed from the layout.
				if (dynamicDto.getDynamic().getImage().size() > 0) {
					holder.comment_Iv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							dynamicDto.getDynamic().getImage().get(0).getThumbnail_small(), holder.comment_Iv,
							options);
				} else {
					holder.comment_Iv.setVisibility(View.GONE);
				}
				// The name shown comes from the last comment when comments exist, and otherwise
				// from the last like, with the comment text hidden in that case.
				if (dynamicDto.getDynamic().getComment() != null
						&& dynamicDto.getDynamic().getComment().size() > 0) {
					holder.comment_tv.setVisibility(View.VISIBLE);
					holder.shop_name.setText(IntervalUtil.encryptionStr(dynamicDto.getDynamic().getComment()
							.get(dynamicDto.getDynamic().getComment().size() - 1).getStore_name()));
					holder.comment_tv.setText(dynamicDto.getDynamic().getComment()
							.get(dynamicDto.getDynamic().getComment().size() - 1).getComment());
				} else if (dynamicDto.getDynamic().getLikes() != null
						&& dynamicDto.getDynamic().getLikes().size() > 0) {
					holder.comment_tv.setVisibility(View.GONE);
					// Sets the heart visible again for the likes-only case, matching what the
					// branch above already chose.
					holder.love.setVisibility(View.VISIBLE);
					holder.shop_name.setText(IntervalUtil.encryptionStr(dynamicDto.getDynamic().getLikes()
							.get(dynamicDto.getDynamic().getLikes().size() - 1).getStore_name()));
				} else {
					holder.comment_tv.setVisibility(View.GONE);
				}
				// The last update timestamp is first turned into a time string, then into interval
				// text for display.
				String lastLoginTime = Utils.convertTimeStampToString(dynamicDto.getLast_update());
				String difTime = IntervalUtil.getTimeInterval(lastLoginTime);
				holder.comment_time.setText(difTime);
			}
			return view;
		}

		/**
		 * Caches the row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			ImageView my_head_Iv, love, comment_Iv;
			TextView shop_name, comment_tv, comment_time;
		}
	}

	/**
	 * Builds and starts the delete request for every id in recent_ids, on behalf of the user id
	 * read from shared preferences.
	 */
	private void deleteRecentyMessage() {
		DeleteRecentyMessageUseCase deleteRecentyMessageUseCase = new DeleteRecentyMessageUseCase();
		deleteRecentyMessageUseCase.addListener(NewMessageActivity.this);
		// The listener callbacks receive 88 back as their requestId.
		deleteRecentyMessageUseCase.setRequestId(88);
		deleteRecentyMessageUseCase.setParamentes(SharedPreferencesUtils.loadPreference(Constants.USER_ID),
				recent_ids);
		ExecutorUtils.execute(deleteRecentyMessageUseCase);
	}

	@Override
	public void onStartUseCase() {
	}

	@Override
	public void onUpdateUseCase() {
	}

	@Override
	public void onFailedUseCase(final RuntimeException runtimeException, int requestId) {
		// The use case may report from a worker thread, so the toast work is posted onto the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Business errors show a localized message built from their error code and
				// parameters; any other exception shows the network error string.
				if (runtimeException instanceof BusinessException) {
					BusinessException businessException = (BusinessException) runtimeException;
					ToastUtils.showToastOnUIThread(LocalizationUtils.getMessageFor(
							businessException.getErrorCode(), businessException.getErrorCodeParameters()));
				} else {
					ToastUtils.showToastOnUIThread(R.string.network_error);
				}
			}
		});

	}

	@Override
	public void onFinishUseCase(int requestId) {
		switch (requestId) {
		}
	}

	@Override
	public void onCanceledUseCase() {
	}

	/**
	 * Runs on the main thread's looper because it is created while the activity is built on that
	 * thread; message 0 is the only case with work.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// the shown messages are reported to the server for removal
				deleteRecentyMessage();
				break;

			default:
				break;
			}
		}
	};
}
