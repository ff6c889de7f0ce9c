/*
 * Builds one chat row per message in a list, choosing a sent or received layout by comparing the
 * message's recipient id with the stored user id. Each row is laid out by the type code (text,
 * GIF, collection card, location, voice, picture or video) and then bound with content, a
 * relative-time label and an avatar. getView writes the current message and its type into adapter
 * fields, and the helper methods and setTime read them during that same call. Voice rows keep
 * their own player and animation inside a click listener, and location rows pass coordinates to a
 * map screen through MapClickListener.
 */
package com.torretra.dorlalix.ui.chat;

import android.Constants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.framework.ui.widget.MSListView;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.ralvetor.android.R;
import com.torretra.dorlalix.photo.Bimp;
import com.torretra.dorlalix.ui.bean.ChatMessage;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.near.activity.NavigationActivity;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.LogUtil;
import com.torretra.dorlalix.ui.near.tool.PictureUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Adapter for the ListView show all the Messages.
 */
public class ChatMessageViewAdapter extends BaseAdapter {
	/**
	 * Set by getView for the row being built and then read by setImage and setMov to decide
	 * whether to hide the status icon.
	 */
	private boolean isReceive ;
	private LayoutInflater mInflater;
	private List<ChatMessage>msgList;
	private Context context;
	/**
	 * Scratch state for the row currently being bound. getView and getIsReceive both overwrite it,
	 * so a voice tap that calls getIsReceive repoints it at the tapped row.
	 */
	private ChatMessage singleMessage;
	private  String targetId;
	/**
	 * Avatar path or URL shown on received rows; a value that does not start with http gets a
	 * fixed site prefix before loading.
	 */
	private String targetStoreLoge;
	/**
	 * Used only by ToEndItem to scroll to the newest row.
	 */
	private MSListView listView;
    /**
     * Written by handleLocationMessage as strings, defaulting to "0", before being parsed into
     * doubles for that row's MapClickListener.
     */
    private String latitude;
    private String longitude;
	// 文本
	public static final int MODE_TXT = 10;
	// 动画
	public static final int MODE_GIF = 11;
	// 收藏
	public static final int MODE_COL = 12;
	// 位置
	public static final int MODE_LOC = 13;
	// 语音
	public static final int MODE_AUD = 14;
	// 图片
	public static final int MODE_IMG = 15;
	// 视频
	public static final int MODE_MOV = 16;
	
	/**
	 * Holds the current row's content type; it must match one of the MODE_ codes, or neither
	 * switch in getView binds anything.
	 */
	private int messageType = MODE_TXT;

	/**
	 * Avatar options: the same placeholder drawable for loading, empty URI and failure, memory and
	 * disc caching, and corners rounded with radius 3.
	 */
	DisplayImageOptions optionsHeader;
	DisplayImageOptions optionsImage;
	/**
	 * Keeps the caller's list reference, so messages added here through setMsgList also appear in
	 * the caller's list.
	 */
	public  ChatMessageViewAdapter(Context context,List<ChatMessage>msgList,String targetStoreLoge,String targetId,MSListView listView){
		this.listView=listView;
		this.context = context;
		this.msgList=msgList;
		this.targetId=targetId;
		this.targetStoreLoge=targetStoreLoge;
		mInflater = LayoutInflater.from(context);
        optionsHeader = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.ic_recently)
        .showImageForEmptyUri(R.drawable.ic_recently)
        .showImageOnFail(R.drawable.ic_recently)
        .cacheInMemory(true)
        .cacheOnDisc(true)
	    .displayer(new RoundedBitmapDisplayer(3))
        .build();

        // Same placeholders and caching as the avatar options but without rounding; used for
        // picture, video thumbnail and collection images.
        optionsImage = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.ic_recently)
        .showImageForEmptyUri(R.drawable.ic_recently)
        .showImageOnFail(R.drawable.ic_recently)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();                       
	}

	//新消息出现后，列表的长度加1
	public void setMsgList(ChatMessage chatMessage) {
		// Only appends. The list redraws after the caller refreshes the adapter, for example with
		// notifyDataSetChanged.
		this.msgList.add(chatMessage);
	}	
	//返回列表长度
	public int getMsgListSize(){
		return msgList.size();
	}
	//返回msgList
	public List<ChatMessage>getList(){
		return this.msgList;
	}
	// 得到数目
	public int getCount() {
		return msgList.size();
	}

	// 得到指定位置的消息
	public Object getItem(int position) {
		return msgList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	/**
	 * Returns true when the message is addressed to the stored user id. As a side effect it also
	 * resets singleMessage and messageType to this position.
	 */
	private boolean getIsReceive(int position) {
		 singleMessage = msgList.get(position);
		 messageType = singleMessage.getContentType();
		 return singleMessage.getTo_id().equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // Loads the message and type into the shared fields that setTime, setImage, setMov and
		 // the handle methods read later in this call.
		 singleMessage = msgList.get(position);
		 messageType = singleMessage.getContentType();

		if(singleMessage.getTo_id().equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID))) {
			isReceive = true;
		}else {
			isReceive = false;
		}
		// A new holder is made on every call, and each known type inflates a fresh view, so a
		// recycled convertView is replaced rather than reused.
		ViewHolder holder = new ViewHolder();
		
			// Picks the layout by type and direction and caches the views that this layout has.
			// Views a layout lacks stay null in the holder.
			switch (messageType) {
			case MODE_TXT:
				if (isReceive) {
					convertView = mInflater.inflate(
							R.layout.chat_received_message, null);
				} else {
					convertView = mInflater.inflate(R.layout.chat_send_message,
							null);
				}
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) convertView
						.findViewById(R.id.msg_status);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				break;
			case MODE_GIF:
				if (isReceive) {
					convertView = mInflater
							.inflate(R.layout.row_received_gif, null);
				} else {
					convertView = mInflater.inflate(R.layout.row_sent_gif,
							null);
				}
				holder.gifview = (GifView)convertView.findViewById(R.id.gifview);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.percentage);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				break;
			case MODE_COL:
				if (isReceive) {
					convertView = mInflater.inflate(R.layout.row_received_collection, null);
				} else {
					convertView = mInflater.inflate(R.layout.row_sent_collection, null);

				}
				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_location);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.imageViewIcon);

				break;
			case MODE_LOC:
				if (isReceive) {
					convertView = mInflater.inflate(R.layout.row_received_location, null);
				} else {
					convertView = mInflater.inflate(R.layout.row_sent_location, null);

				}
				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_location);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);

				break;
			// A received voice row uses row_received_video, while a sent one uses row_sent_voice.
			// Both must supply iv_voice and tv_voice_path, because the voice handler reads them.
			case MODE_AUD:
				if (isReceive) {
					convertView = mInflater.inflate(R.layout.row_received_video, null);
				} else {
					convertView = mInflater.inflate(R.layout.row_sent_voice, null);
				}
				holder.voice_iv = (ImageView) convertView
						.findViewById(R.id.iv_voice);
				holder.voice_path = (TextView) convertView.findViewById(R.id.tv_voice_path);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.pb_sending);
				holder.staus_iv = (ImageView) convertView
						.findViewById(R.id.msg_status);
				holder.tv_userId = (TextView) convertView
						.findViewById(R.id.tv_userid);
				holder.iv_read_status = (ImageView) convertView
						.findViewById(R.id.iv_unread_voice);

				break;
			case MODE_IMG:
				if (isReceive) {
					convertView = mInflater.inflate(
							R.layout.row_received_picture, null);
				} else {
					convertView = mInflater.inflate(
							R.layout.row_sent_picture, null);
				}
				holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.percentage);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
				holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				
				break;
			// Video rows reuse the picture layouts and add a play icon that setMov makes visible.
			case MODE_MOV://视频
				if (isReceive) {
					convertView = mInflater.inflate(
							R.layout.row_received_picture, null);
				} else {
					convertView = mInflater.inflate(R.layout.row_sent_picture,
							null);
				}
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_sendPicture);
				holder.head_iv = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.percentage);
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.progressBar);
				holder.staus_iv = (ImageView) convertView
						.findViewById(R.id.msg_status);
				holder.tv_userId = (TextView) convertView
						.findViewById(R.id.tv_userid);
				holder.iv_messagevideoplay = (ImageView) convertView.findViewById(R.id.iv_messagevideoplay);

				break;
			// An unknown type leaves convertView as it was passed in.
			default:
				break;
			}
			
			// The timestamp view is looked up for every inflated row, because setTime writes to it
			// for every type.
			if (convertView != null) {
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.timestamp);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
		
		// Binds the content. For most types, getTransContent holds a local path, a URL or a
		// delimited string, not display text.
		switch (messageType) {
		case MODE_TXT:
			holder.tv.setText(singleMessage.getTransContent().toString());
			break;
		case MODE_GIF:
			// For GIFs the content is a local file path. Nothing is shown if the file is missing,
			// and decode errors are only logged.
			String pathName = singleMessage.getTransContent().toString();
			File file = new File(pathName);
			if (file.exists()) {
				try {
					GifDrawable gifFromFile = new GifDrawable(file);
					holder.gifview.setGifImageType(GifImageType.COVER);
					holder.gifview.setBackgroundDrawable(gifFromFile);
				} catch (Exception e2) {
					Log.d("chatview", e2.getMessage());
				}
			}
			break;
		case MODE_COL:
			// Collection content is a list of fields separated by '|' or ';'. Each '|' becomes
			// ';', and the separators are counted to pick a format.
			String content = singleMessage.getTransContent().toString();
			if(!TextUtils.isEmpty(content)){
				content = content.replace('|', ';');
				String getstr;
				int x = 0;
				int i;
				for (i = 0; i <= content.length() - 1; i ++ ){ // 统计分隔符的个数
					getstr = content.substring(i, i +  1 ); 
					if(getstr.equals( ";" )){
						x++;
					}

				}
				// Three separators mean four fields: image URL, name, id and type. For example,
				// "u|Shoe|42|goods" splits into [u, Shoe, 42, goods], shows the goods label with
				// "Shoe", and a tap on the image opens SingleGoodsActivity with goodsId 42.
				if (x == 3) {
					String[] colInfo= content.split(";");
					String imageUrl = colInfo[0].trim();
					String collectName = colInfo[1].trim();
					final  String collectId = colInfo[2].trim();
					final String collectType = colInfo[3].trim();
					if(collectType.equals("store")){
						holder.tv.setText("店铺"+"："+collectName);
					}
					else
					{
						holder.tv.setText("商品"+"："+collectName);
					}
					ImageLoader.getInstance().displayImage(imageUrl,holder.staus_iv,optionsImage);
					holder.staus_iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Store cards get the same listener but do nothing when tapped.
							if(!collectType.equals("store")){
								Intent intent=new Intent(context,SingleGoodsActivity.class);
								intent.putExtra("goodsId",collectId);
								((Activity) context).startActivity(intent);
							}
						}
					});
				}
				// Four separators add a price at index 3 before the type. A price of "0.0" is
				// shown as a fixed label instead of a number. Any other separator count leaves the
				// row's text and image unbound.
				if (x == 4) {
					String[] colInfo= content.split(";");
					String imageUrl = colInfo[0].trim();
					String collectName = colInfo[1].trim();
					final String collectId = colInfo[2].trim();
					String collectPrice = colInfo[3].trim();
					if(colInfo[3].trim().equals("0.0")){
						collectPrice = "¥面议";
					}
					final String collectType = colInfo[4].trim();
					if(collectType.equals("store")){
						holder.tv.setText("店铺"+"："+collectName);
					}
					else
					{
						holder.tv.setText("商品"+"："+collectName+ "\n" + "价格："+collectPrice );
					}
					ImageLoader.getInstance().displayImage(imageUrl,holder.staus_iv,optionsImage);
					holder.staus_iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!collectType.equals("store")){
								Intent intent=new Intent(context,SingleGoodsActivity.class);
								intent.putExtra("goodsId",collectId);
								((Activity) context).startActivity(intent);
							}

						}
					});
				}
			}

			break;
		case MODE_LOC:
			handleLocationMessage(holder, position, convertView);
			break;
		case MODE_AUD:
			// Audio rows are handled by handleVideoMessage, which sets up the voice player.
			handleVideoMessage(holder, position, convertView);
			break;
		case MODE_IMG:
			// setImage shows the picture. A tap opens BigphotoActivity with the same content
			// string under "bigphoto", whether it is a local path or a host URL.
			setImage(position, holder, singleMessage.getTransContent().toString());
			String contentimg = singleMessage.getTransContent().toString();
			holder.iv.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
                 Intent intent = new Intent(context, BigphotoActivity.class);
					if(!contentimg.startsWith("http://img.appserver.example/")){
						intent.putExtra( "bigphoto",contentimg);
					}else{
						 intent.putExtra( "bigphoto",contentimg);
						
					}

					context.startActivity(intent);
			}});
			break;
		case MODE_MOV:
			// For video rows, the content is the video and getMovPic is its thumbnail path or URL.
			setMov(position, holder, singleMessage.getTransContent().toString(), singleMessage.getMovPic().toString());
			break;
		}
		// Reads singleMessage, so it must run after the fields are set for this position.
		setTime(holder);
		// 设置头像
		
		String strImagerUrl = null;
		// Received rows show the target's avatar, and a tap opens StoreIntroductionActivity with
		// targetId. Sent rows use the stored USER_STORE_LOGO preference and open the same screen
		// with the user's own id.
		if (isReceive==true) {
		  strImagerUrl = targetStoreLoge;

			// The reference comparison is against the value just assigned, so the listener is
			// attached whenever this branch runs.
			if (strImagerUrl == targetStoreLoge) {
				try {
					holder.head_iv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(context,StoreIntroductionActivity.class);
							intent.putExtra("id", targetId);
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else {
			strImagerUrl = SharedPreferencesUtils.loadPreference("USER_STORE_LOGO");
			if (strImagerUrl == SharedPreferencesUtils.loadPreference("USER_STORE_LOGO")) {
				holder.head_iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context,StoreIntroductionActivity.class);
						intent.putExtra("id", SharedPreferencesUtils.loadPreference(Constants.USER_ID));
						context.startActivity(intent);
					}
				});
			}
		}
		// A null avatar value leaves the head image as inflated. Relative paths get the site
		// prefix, and both cases go through CommonUtils.parseImgUrl.
		if (strImagerUrl != null) {
			if (strImagerUrl.startsWith("http")) {
				ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(strImagerUrl),holder.head_iv,optionsHeader);
			} else {
				 ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl("http://www.appserver.example" + strImagerUrl),holder.head_iv,optionsHeader);
			}
		}
		return convertView;
	}
	
	/**
	 * A path starting with "/" is a local file and is decoded through Bimp, then rotated by the
	 * degree PictureUtil reads from that file. A decode IOException only prints a stack trace.
	 * Anything else is treated as remote and gets the image host prefix unless it already starts
	 * with http.
	 */
	private void setImage(int position, ViewHolder holder, String imageUrl) {
		if (holder.iv != null) {
			// 发送图片
			if (imageUrl.startsWith("/")) {
				try {
					holder.iv.setImageBitmap(PictureUtil.rotaingImageView(PictureUtil.getBitmapDegree(imageUrl),
							Bimp.revitionImageSize(imageUrl)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// 接受图片
				if(imageUrl!=null){
					if (!imageUrl.startsWith("http")) {
						imageUrl = "http://img.appserver.example/" + imageUrl;
					}
				}
				ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(imageUrl), holder.iv, optionsImage);
			}

		}
		// Picture layouts pair the progress bar with the percentage text, so both are hidden once
		// the image is bound.
		if (holder.pb != null) {
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
		}
		// Sent rows hide the send status icon, while received rows leave it as inflated.
		if (isReceive == false) {
			holder.staus_iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the video thumbnail the same way setImage shows a picture, except that local
	 * thumbnails are decoded directly with BitmapFactory. The tap opens the video in an external
	 * viewer.
	 */
	private void setMov(int position, ViewHolder holder, final String movFile,String imageUrl) {

		if (holder.iv != null) {
			holder.iv_messagevideoplay.setVisibility(View.VISIBLE);
			if (imageUrl.startsWith("/")) {
				// 发送图片
				holder.iv.setImageBitmap(BitmapFactory.decodeFile(imageUrl));
			} else {
				// 接受图片
				if(imageUrl!=null){
					if (!imageUrl.startsWith("http")) {
						imageUrl = "http://img.appserver.example/" + imageUrl;
					}
				}
				ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(imageUrl), holder.iv, optionsImage);
			}

			
		}

		// The listener is set even when the thumbnail view lookup returned null, which relies on
		// the picture layouts having iv_sendPicture.
		holder.iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String pathName = movFile;
				Intent intent = new Intent("android.intent.action.VIEW");
				Uri uri;
				String type = "video/*";
				 if(movFile.startsWith("data")){
				if (movFile.startsWith("http")) {
					uri = Uri.parse(movFile);
					} else {
					uri = Uri.parse("http://media.appserver.example/"+movFile);
				}
				intent.setDataAndType(uri, type);
                context.startActivity(intent);
				 } else{
					 File file = new File(pathName);

						 if (file.exists()) {
								Uri uri_local = Uri.fromFile(file);
								intent.setDataAndType(uri_local, "video/*");
								context.startActivity(intent);
							}
					}
			}
			});

		if (holder.pb != null) {
			holder.pb.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
		}
		if (isReceive == false) {
			holder.staus_iv.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts add_time to a relative label. A value three digits shorter than the current
	 * millisecond string is treated as seconds and gets "000" appended. For example, a 10-digit
	 * value becomes a 13-digit one. A non-numeric add_time makes parseLong throw.
	 */
	private void setTime(ViewHolder holder) {
		String sLastTime = singleMessage.getAdd_time();
		String sNowTime = String.valueOf(System.currentTimeMillis());
		if(sLastTime.length()+3==sNowTime.length()){
			sLastTime=sLastTime + "000";
		}
		// 要计算时间的时间戳
		long lastTime = Long.parseLong(sLastTime);
		// 当前时间的时间戳
		long nowTime = System.currentTimeMillis();

		// 获取时间差
		long timeDel = nowTime - lastTime;
		// 相隔天数
		long timeDay = timeDel / 24 / 60 / 60 / 1000;
		// 相隔小时
		long timeHour = timeDel / 60 / 60 / 1000;
		// 相隔分钟
		long timeMin = timeDel / 60 / 1000;

		if (timeDay < 1) {
			if (timeHour < 1) {
				// Under one hour, 0 to 2 minutes shows a fixed label, and 3 to 59 minutes shows
				// the minute count with a suffix. A future add_time gives a negative gap and also
				// falls through to the fixed label.
				if (!(timeMin == 0) && timeMin >= 3) {
					holder.tv_time.setText(String.valueOf(timeMin) + "分钟前");
				} else {
					holder.tv_time.setText("刚刚");
				}
			} else {
				holder.tv_time.setText(String.valueOf(timeHour) + "小时前");
			}
		} else {
			holder.tv_time.setText(String.valueOf(timeDay) + "天前");
		}
	}
	/**
	 * 用到的ViewHolder
	 */
	public final class ViewHolder {
		/**
		 * Fields are filled only for the views the inflated layout provides. Code that reads a
		 * field belonging to another type's layout gets null.
		 */
		ImageView head_iv;
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView iv_read_status;

		// 时间
		TextView tv_time;
		TextView tv_ack;
		TextView tv_delivered;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		TextView tv_userId;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		ImageView iv_messagevideoplay;
		// 录音
		ImageView voice_iv;
		TextView voice_path;
		GifView gifview;
	}
	
	/**
	 * Binds a voice row. The content is the local audio path and getVoiceTime the length label
	 * shown with two apostrophes after it. When the file exists, its path is copied into the
	 * hidden voice_path text, which the tap handler prefers.
	 */
	private void handleVideoMessage(ViewHolder holder, final int position,
			View convertView) {
		final String voiceName = singleMessage.getTransContent().toString();
		if (singleMessage==null||singleMessage.equals("")) {
			return;
		}
		if (holder==null) {
			return;
		}
		final String voiceTime = singleMessage.getVoiceTime();
		holder.tv.setText(voiceTime + "''");
		File voFile = new File(voiceName);

		if (voFile.exists()) {
			holder.voice_path.setText(voiceName);
			// The progress bar is hidden in both branches, but only this one calls it without a
			// null check.
			holder.pb.setVisibility(View.GONE);
		} else {
			if (holder.pb != null)
				holder.pb.setVisibility(View.GONE);
		}
		// One listener object per row owns that row's player, playing flag and animation. A second
		// tap while playing stops playback instead of starting another player.
		if (holder.voice_iv != null)
			holder.voice_iv.setOnClickListener(new OnClickListener() {
				// Each row's listener owns its own player, playing flag and animation, so a tap
				// while playing stops that row.
				private String voicePath = "";
				private AnimationDrawable anim = null;
				private MediaPlayer mMediaPlayer = null;
				private boolean isplaying;

				// Runs on the thread that created the listener. Message 0 plays the path in obj,
				// and message 2 carries the remaining seconds from the playback thread.
				@SuppressLint("HandlerLeak")
				final Handler mRecordHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							voicePath = (String) msg.obj;
							play(voicePath);
							break;
						case 2:
							int time = (Integer) msg.obj;
							DecimalFormat df = new DecimalFormat("00");
							break;
						}
					}
				};

				// A tap does nothing if the file is missing or the recorded length is "0" or
				// "0.0". Otherwise it sets the animated icon for this row's direction and toggles
				// playback.
				@Override
				public void onClick(View v) {

					//判断文件是否存在，且不为空
					File voFile = new File(voiceName);
					if(!voFile.exists())
						return;
					if (voiceTime.equals("0") || voiceTime.equals("0.0")) {
						return;
					}
					//判断当前文件来源
					if (getIsReceive(position)) {
						holder.voice_iv.setImageResource(R.anim.voice_from_icon);
					} else {
						holder.voice_iv.setImageResource(R.anim.voice_to_icon);
					}
					// The drawable set from the R.anim resources is expected to be an
					// AnimationDrawable; anything else makes this cast throw.
					anim = (AnimationDrawable) holder.voice_iv.getDrawable();


					// The path in voice_path is preferred and the content path is used as a
					// fallback. Either one must exist and be non-empty, or the tap is ignored.
					String audioPath=holder.voice_path.getText().toString();
					//判断记录文件里是否有路径，有则播放记录文件的路径，没有则播放当前路径
					if(!StringUtil.isStrEmpty(audioPath)){
						File temp = new File(audioPath);
						if (!temp.exists()||temp.length()==0) {
							return;
						}
						
						voicePath = audioPath;
						if (isplaying == true) {
							stopPlay();
						} else {
							anim.start();

							play(voicePath);
						}

					} else{
						audioPath =voiceName;
						File temp = new File(voiceName);

						if (!temp.exists()||temp.length()==0) {
							return;
						}
						voicePath = audioPath;
						if (isplaying == true) {
							stopPlay();
						} else {
							anim.start();
							play(voicePath);
						}
					}

				}

				// Creates a new MediaPlayer for each play and prepares it synchronously. The
				// duration is rounded up to whole seconds, so 2300 ms gives 2 + 1 = 3.
				public void play(String mVpath) {
					mMediaPlayer = new MediaPlayer();
					try {
						mMediaPlayer.setDataSource(mVpath);
						mMediaPlayer.prepare();
						setPlaystate(true);
						int mmtime = mMediaPlayer.getDuration();
						int atime = 0;
						if ((mmtime % 1000) > 0) {
							atime = 1;
						}
						final int mRecord_Time = (mmtime / 1000) + atime;
						LogUtil.d("recordplay","recordtime: "+mRecord_Time + " " + mMediaPlayer.getDuration());
						// The background thread starts playback and then, once a second while the
						// flag is set, posts the remaining seconds: 3, 2, 1 for the example above.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									mMediaPlayer.start();
									int lasttime = 0;
									while (isplaying == true) {

										Message msg = new Message();
										msg.what = 2;
										msg.obj = mRecord_Time - lasttime;
										mRecordHandler.sendMessage(msg);
										Thread.sleep(1000);
										lasttime++;
									}

								} catch (Exception e1) {
								}
							}
						}).start();
						// On completion, stopPlay clears the flag, which ends the ticking loop,
						// releases the player and restores the static icon. The full length is
						// then posted once more.
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								stopPlay();
								Message msg = new Message();
								msg.what = 2;
								msg.obj = mRecord_Time;
								mRecordHandler.sendMessage(msg);
							}
						});

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						releaseAfterError();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						releaseAfterError();
					} catch (Exception e) {
						e.printStackTrace();
						releaseAfterError();
					}
				}

				private void releaseAfterError() {
					setPlaystate(false);
					mMediaPlayer.release();
					anim.stop();
				}

				// Acts only while playing, so a second call after completion or an error does not
				// touch the released player.
				private void stopPlay() {
					if (mMediaPlayer != null) {
						if (isplaying == true) {
							setPlaystate(false);
							mMediaPlayer.stop();
							mMediaPlayer.release();
							anim.stop();
							if (getIsReceive(position)) {
								holder.voice_iv.setImageDrawable(context
										.getResources().getDrawable(
												R.drawable.chatfrom_voice_playing));
							} else {
								holder.voice_iv.setImageDrawable(context
										.getResources().getDrawable(
												R.drawable.chatto_voice_playing));
							}

						}
					}
				}

				private void setPlaystate(boolean ispaly) {
					if (ispaly) {
						isplaying = true;
					} else {
						isplaying = false;
					}
				}
			});

	}

	/**
	 * Missing coordinates default to "0". Double.valueOf parses each one, so a non-numeric value
	 * throws while the row is being bound. The parsed values are copied into this row's listener,
	 * so later rows overwriting the adapter fields do not affect them.
	 */
	private void handleLocationMessage(ViewHolder holder, int position,
			View convertView) {
		String address = singleMessage.getTransContent().toString();
        
		if (singleMessage.getLatitude()==null) {
			latitude = "0";
		} else {
			latitude = singleMessage.getLatitude().toString();
		}
		if (singleMessage.getLongitude()==null) {
			longitude = "0";
		} else {
			longitude = singleMessage.getLongitude().toString();
		}
		holder.tv.setText(address);
		holder.tv.setOnClickListener(new MapClickListener(address, Double
				.valueOf(latitude), Double.valueOf(longitude)));
		

	}
	
	/**
	 * Holds one location's address and coordinates. A tap on the address opens NavigationActivity
	 * with all three values.
	 */
	class MapClickListener implements OnClickListener {

		String address;
		double latitude;
		double longitude;

		public MapClickListener(String address, double latitude,
				double longitude) {
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		@Override
		public void onClick(View v) {
			Intent intentMap = new Intent(context, NavigationActivity.class);
			// String.valueOf on a double adds a decimal part, so a default of "0" is sent as
			// "0.0".
			intentMap.putExtra("latitude", String.valueOf(latitude));
			intentMap.putExtra("longitude", String.valueOf(longitude));
			intentMap.putExtra("address", address);
			context.startActivity(intentMap);
		}
	}
	
	/**
	 * Inflates both layouts and discards the results without attaching them to any parent.
	 */
	public void layoutIn(){
		 mInflater.inflate(R.layout.chat_row_sent_message, null);
		 mInflater.inflate(R.layout.chat_row_received_message, null);
	}
	 //定位到底部
	 public void ToEndItem(){
	        // Selects the last row. With an empty list the position passed is -1.
	        listView.setSelection(getCount()-1);
	    }
}
