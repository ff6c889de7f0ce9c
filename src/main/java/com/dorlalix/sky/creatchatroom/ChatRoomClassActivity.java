/*
 * Lets the user pick a chat room category from a list of tags, and keeps the choice in static
 * fields that outlive the activity. Tags come from a CreatRoomDto cached in MyApplication. When
 * none is cached, CreatChatRoomCheckUseCase fetches it for the stored user id,
 * parseCheckChatRoomData caches it, and a Handler message rebuilds the adapter. position is the
 * row the adapter highlights and position1 is the confirmed choice. initView copies a valid
 * position1 into position so the earlier pick is highlighted again, and tapping a row records it
 * and closes the screen.
 */
package com.dorlalix.sky.creatchatroom;

import android.Constants;
import android.app.Activity;
import android.common.MyApplication;
import android.common.usecase.UseCaseListener;
import android.common.util.ADTopBarView;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.common.util.ToastUtils;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.androidlib.json.JsonObjectWrapper;
import com.dorlalix.sky.chatroom.usecase.CreatChatRoomCheckUseCase;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.CreatRoomDto;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;
import com.torretra.dorlalix.ui.near.view.FancyButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 创建聊天室类别
 */
public class ChatRoomClassActivity extends Activity implements
		UseCaseListener {
	private ADTopBarView adTopBarView;
	private View view;
	private ChatRoomClassAdapter chatRoomClassAdapter;
	private FancyButton chatroom_calss_submit;
	private ListView chatroom_class_listview;
	private List<CreatRoomDto.Tags> tags_list = new ArrayList<CreatRoomDto.Tags>();
	private CreatChatRoomCheckUseCase chatRoomCheckUseCase;
	private CreatRoomDto checkRoomDto;
	private String user_id;
	private MyApplication app;
	/**
	 * Static, so both survive finish() and are read by the next instance; position1 is -1 when no
	 * valid choice is held.
	 */
	public static int position = 0;
	public static int position1 = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom_class);
		initView();
	}

	/**
	 * No request is made when the stored user id is null or empty, and the list is then left
	 * without an adapter.
	 */
	private void initUseCase() {
		user_id = SharedPreferencesUtils
				.loadPreference(Constants.USER_ID);
		chatRoomCheckUseCase = new CreatChatRoomCheckUseCase();
		if(null != user_id && !user_id.equals("")) {
			DialogUtils.showProgressDialog(ChatRoomClassActivity.this);
			chatRoomCheckUseCase.setParamentes(user_id);
			chatRoomCheckUseCase.addListener(this);
			chatRoomCheckUseCase.setRequestId(0);
			ExecutorUtils.execute(chatRoomCheckUseCase);
		}
	}

	// 布局初始化
	private void initView() {
		app = (MyApplication) getApplication();
		// A cached DTO skips the request; parseCheckChatRoomData stores the fetched one in the
		// application, so later visits reuse it.
		if (null != app.getCheckRoomDto()) {
			checkRoomDto = app.getCheckRoomDto();
			tags_list = checkRoomDto.getTags();
		} else {
			initUseCase();
		}
		adTopBarView = new ADTopBarView(this);
		adTopBarView.top_back.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setVisibility(View.VISIBLE);
		adTopBarView.top_title.setText(R.string.chatroom_className);
		view = LayoutInflater.from(this).inflate(R.layout.chatroom_bottom, null);
		chatroom_class_listview = (ListView) findViewById(R.id.chatroom_class_listview);
		// The footer holds the submit button, which is hidden here. It is added before any
		// setAdapter call, which older Android versions require.
		chatroom_class_listview.addFooterView(view);
		chatroom_calss_submit = (FancyButton) view
				.findViewById(R.id.chatroom_calss_submit);
		chatroom_calss_submit.setVisibility(View.GONE);
		// With no tags yet, the adapter is installed later by the handler once the fetch succeeds.
		if (null != tags_list && tags_list.size() > 0) {
			chatRoomClassAdapter = new ChatRoomClassAdapter(
					ChatRoomClassActivity.this, tags_list);
			chatroom_class_listview.setAdapter(chatRoomClassAdapter);
		}

		// Checks the saved choice against the current tags. With 4 tags, position1 = 4 is reset to
		// -1, while 2 becomes the highlighted row. While tags are still being fetched tags_list is
		// empty, so any saved choice is reset. After a reset, position keeps its previous static
		// value.
		if (position1 < 0 || position1 >= tags_list.size()) {
			position1 = -1;
		} else {
			position = position1;
		}
		chatroom_calss_submit.setOnClickListener(album_submitOnClickListener);
		chatroom_class_listview
				.setOnItemClickListener(accessListviewOnClickListener);
	}

	// 提交监听
	View.OnClickListener album_submitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Commits the highlighted row and returns result code 991 to the caller.
			position1 = position;
			setResult(991);
			finish();
		}
	};

	AdapterView.OnItemClickListener accessListviewOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// The list index equals the tag index because the only extra row is the footer, which
			// comes after the tags; a tap on the footer gives index 4 with 4 tags, which the next
			// initView resets. No result code is set on this path.
			position1 = index;
			chatRoomClassAdapter.notifyDataSetChanged();
			finish();
		}
	};

	// 标签适配器
	class ChatRoomClassAdapter extends BaseAdapter {
		private Context context;
		private List<CreatRoomDto.Tags> tags;
		private LayoutInflater lInflater;

		public ChatRoomClassAdapter(Context context,
				List<CreatRoomDto.Tags> tags) {
			this.context = context;
			this.tags = tags;
			lInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return tags.size();
		}

		public Object getItem(int position) {
			return tags.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = lInflater.inflate(R.layout.dengji, null);
				viewHolder.textView_name = (TextView) convertView
						.findViewById(R.id.textView_nama);
				viewHolder.imageView_circle = (ImageView) convertView
						.findViewById(R.id.imageView_circle);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView_name.setText(tags.get(position).getName());
			// Compares with the static position rather than position1. Both branches set the
			// colour and visibility because recycled rows still carry the previous row's state.
			if (ChatRoomClassActivity.position == position) {
				viewHolder.textView_name.setTextColor(Color
						.parseColor("#ffaf52"));
				viewHolder.imageView_circle.setVisibility(View.VISIBLE);
			} else {
				viewHolder.textView_name.setTextColor(Color
						.parseColor("#000000"));
				viewHolder.imageView_circle.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView_circle;
			TextView textView_name;
		}
	}

	@Override
	public void onUpdateUseCase() {

	}

	@Override
	public void onStartUseCase() {

	}

	@Override
	public void onFinishUseCase(int requestId) {
		// Only request id 0 is handled, the id set in initUseCase.
		switch (requestId) {
		case 0:
			parseCheckChatRoomData();
			break;
		}
	}

	private void parseCheckChatRoomData() {
		JsonObjectWrapper jsonObjectWrapper = chatRoomCheckUseCase
				.getData();
		if (null != jsonObjectWrapper) {
			try {
				// The dialog is dismissed whatever the status is.
				DialogUtils.dismissProgressDialog();
				// A non-200 status, empty data or an org.json parse error each shows the network
				// error toast; only success updates the cache and the list.
				if (jsonObjectWrapper.getString("status").equals("200")) {
					String ret = jsonObjectWrapper.getJSONObject("data").toString();
					if (!TextUtils.isEmpty(ret)) {
						checkRoomDto = JSON.parseObject(ret,
								CreatRoomDto.class);
						app.setCheckRoomDto(checkRoomDto);
						// The list is rebuilt through handler, which belongs to the main thread
						// the activity was created on, so the view changes run there whichever
						// thread delivers this callback.
						handler.sendEmptyMessage(0);
					} else {
						ToastUtils.showToastOnUIThread(R.string.network_error);
					}
				} else {
					ToastUtils.showToastOnUIThread(R.string.network_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToastOnUIThread(R.string.network_error);
			}
		}
	}

	@Override
	public void onFailedUseCase(RuntimeException runtimeException,
			int requestId) {

	}

	@Override
	public void onCanceledUseCase() {

	}

	/**
	 * Message 0 replaces tags_list with the fetched tags and installs a new adapter over them,
	 * keeping the highlight from the static position.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				tags_list = checkRoomDto.getTags();
				chatRoomClassAdapter = new ChatRoomClassAdapter(ChatRoomClassActivity.this, tags_list);
				chatroom_class_listview.setAdapter(chatRoomClassAdapter);
				chatRoomClassAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
}
