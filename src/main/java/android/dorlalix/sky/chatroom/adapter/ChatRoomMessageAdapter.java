/*
 * Binds a list of chat room messages to list rows, picking a sent or received layout by comparing
 * each sender id with the stored user id. getView inflates or recycles a row and caches its child
 * views in a ViewHold. It then reads the message content, whose leading and trailing tag selects
 * one of seven kinds (GIF, location, image, collection card, audio, video, text). The kind decides
 * which child views are shown and what tapping them opens. Voice playback goes through one
 * MediaPlayer held by the adapter, so only one clip plays at a time across all rows. Every row
 * ends with a relative age computed from the message send time.
 */
package android.dorlalix.sky.chatroom.adapter;

import android.Constants;
import android.app.Activity;
import android.common.util.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ralvetor.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torretra.dorlalix.ui.bean.ChatRoomMessageDto;
import com.torretra.dorlalix.ui.chat.BigphotoActivity;
import com.torretra.dorlalix.ui.circle.introduction.StoreIntroductionActivity;
import com.torretra.dorlalix.ui.near.activity.NavigationActivity;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.activity.SingleStoreActivity;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;

public class ChatRoomMessageAdapter extends BaseAdapter{
	/**
	 * Scratch values for the location branch of getView. They are reset on every location bind, so
	 * they only hold the row bound most recently; click handlers copy them into their own finals.
	 */
	private String latitude="";
	private String longitude="";
	private String address="";
	private Context context;
	/**
	 * The caller's list is kept by reference, not copied, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<ChatRoomMessageDto> chatRoomMessageList;
	private LayoutInflater inflater;
	/**
	 * Playback state shared by every row: the player, its running icon animation, the icon view
	 * being animated and the drawable to put back when it stops. mediaPlayer and anim are null
	 * whenever nothing is playing.
	 */
	private MediaPlayer mediaPlayer = null;
	private AnimationDrawable anim = null;
	private ImageView playingVoice = null;
	private int playingIcon;
	/**
	 * Created on the first GIF bind and reused for every later download.
	 */
	AsyncHttpClient asyncHttpClient = null;
	public ChatRoomMessageAdapter(Context context,List<ChatRoomMessageDto> chatRoomMessageList) {
		this.context = context;
		this.chatRoomMessageList = chatRoomMessageList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chatRoomMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatRoomMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when messages are inserted before it.
		return position;
	}
	/**
	 * Type 0 is for messages whose sender id equals the stored user id (sent layout), 1 for all
	 * others. The list view only passes back a recycled row of the same type, so a holder always
	 * matches its layout.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatRoomMessageDto bean = chatRoomMessageList.get(position);
		return bean.getFrom_id().equals(SharedPreferencesUtils.loadPreference(Constants.USER_ID)) ? 0 : 1;
     }
	@Override
	public int getViewTypeCount() {
		// Must stay in step with the two values getItemViewType returns.
		return 2;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		// A new row inflates the layout for its type and looks up every child once; the holder is
		// stored as the view tag for reuse.
		if(convertView ==null){
			if(getItemViewType(position) == 0){// 自己发送的消息
				holder=new ViewHold();
				convertView=inflater.inflate(R.layout.chat_row_sent_message, null);
				holder.iv_userhead=(ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.timestamp=(TextView) convertView.findViewById(R.id.timestamp);
				holder.tv_chatcontent=(TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.gifview=(GifView) convertView.findViewById(R.id.gifview);
				holder.ll_location=(LinearLayout) convertView.findViewById(R.id.ll_location);
				holder.tv_location=(TextView) convertView.findViewById(R.id.tv_location);
				holder.iv_sendPicture=(ImageView) convertView.findViewById(R.id.iv_sendPicture);
				holder.pic_lin=(RelativeLayout) convertView.findViewById(R.id.pic_lin);
				holder.col_lin=(LinearLayout) convertView.findViewById(R.id.col_lin);
				holder.name_store=(TextView) convertView.findViewById(R.id.name_store);
				holder.price_tv=(TextView) convertView.findViewById(R.id.price_tv);
				holder.iv_voice=(ImageView) convertView.findViewById(R.id.iv_voice);
				holder.tv_length=(TextView) convertView.findViewById(R.id.tv_length);
				holder.video_img=(ImageView) convertView.findViewById(R.id.video_img);
				convertView.setTag(holder);
			}else{// 对方发送的消息
				holder=new ViewHold();
				convertView = inflater.inflate(R.layout.chat_row_received_message,
						null);
				holder.iv_userhead = (ImageView) convertView
						.findViewById(R.id.iv_userhead);
				holder.timestamp = (TextView) convertView
						.findViewById(R.id.timestamp);
				holder.tv_chatcontent = (TextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.gifview=(GifView) convertView
						.findViewById(R.id.gifview);
				holder.ll_location=(LinearLayout) convertView
						.findViewById(R.id.ll_location);
				holder.tv_location=(TextView) convertView
						.findViewById(R.id.tv_location);
				holder.iv_sendPicture=(ImageView) convertView.findViewById(R.id.iv_sendPicture);
				holder.pic_lin=(RelativeLayout) convertView.findViewById(R.id.pic_lin);
				holder.col_lin=(LinearLayout) convertView.findViewById(R.id.col_lin);
				holder.name_store=(TextView) convertView.findViewById(R.id.name_store);
				holder.price_tv=(TextView) convertView.findViewById(R.id.price_tv);
				holder.iv_voice=(ImageView) convertView.findViewById(R.id.iv_voice);
				holder.tv_length=(TextView) convertView.findViewById(R.id.tv_length);
				holder.video_img=(ImageView) convertView.findViewById(R.id.video_img);
				convertView.setTag(holder);
			}
		}else{
			// A recycled row has its picture and voice icon cleared first, so an image or playing
			// animation from its previous message does not carry over.
			holder = (ViewHold) convertView.getTag();
			reSetVoice(holder,position);
		}
		final ChatRoomMessageDto bean=chatRoomMessageList.get(position);
		// The avatar shows the store logo with "@!192" appended; tapping it opens the store
		// introduction for the sender id.
		ImageLoader.getInstance().displayImage(bean.getStore_logo()+"@!192",
				holder.iv_userhead,ImageOptionsUtils.new_options); 
		holder.iv_userhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, StoreIntroductionActivity.class);
				intent.putExtra("id", bean.getFrom_id());
				context.startActivity(intent);
			}
		});
		 // Each branch requires the content to start and end with the same tag, and the first
		 // match wins. It then hides every child view its kind doesn't use, because a recycled row
		 // may still show views from another kind. Content matching no tag leaves visibilities as
		 // the row last had them.
		 if(bean.getContent().contains("<EM>")&&bean.getContent().startsWith("<EM>")&&bean.getContent().endsWith("<EM>")){
			 holder.video_img.setVisibility(View.GONE); 
			 holder.iv_voice.setVisibility(View.GONE);
			 holder.tv_length.setVisibility(View.GONE);
			 holder.tv_chatcontent.setVisibility(View.GONE);
			 holder.ll_location.setVisibility(View.GONE);
			 holder.pic_lin.setVisibility(View.GONE);
			 holder.col_lin.setVisibility(View.GONE);
			 holder.gifview.setVisibility(View.VISIBLE);
			 // Removing every "<EM>" leaves the download URL, which also becomes the view tag that
			 // matches the response to this row.
			 final String url_gif=bean.getContent().replace("<EM>", "");
			 if(asyncHttpClient==null)
			 asyncHttpClient = new AsyncHttpClient();
			 final ViewHold hold = holder;
			 hold.gifview.setTag(url_gif);
			 hold.gifview.setBackgroundDrawable(null);
			 // The bytes arrive later on the handler. The row is captured in hold and tagged with
			 // the URL, so a response is dropped if the row was recycled in the meantime. The GIF
			 // view is cleared at bind, so on failure it stays empty.
			 AsyncHttpResponseHandler asyncHttpResponseHandler=new AsyncHttpResponseHandler() {
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
			 byte[] responseBody) {
			if(!url_gif.equals(hold.gifview.getTag())) return;
			GifDrawable gifFromAssets = null;
			 try {
			hold.gifview.setBackgroundDrawable(gifFromAssets);
				gifFromAssets = new GifDrawable(responseBody);
			} catch (IOException e) {
				e.printStackTrace();
			}
			hold.gifview.setBackgroundDrawable(gifFromAssets);
			 }
			 @Override
			 public void onFailure(int statusCode, Header[] headers,
			 byte[] responseBody, Throwable error) {
			 }
			 };
	asyncHttpClient.get(url_gif, asyncHttpResponseHandler);
		 }else if(bean.getContent().contains("<LOC>")&&bean.getContent().startsWith("<LOC>")&&bean.getContent().endsWith("<LOC>")){
			 holder.video_img.setVisibility(View.GONE);
			 holder.iv_voice.setVisibility(View.GONE);
			 holder.tv_length.setVisibility(View.GONE);
			 holder.tv_chatcontent.setVisibility(View.GONE);
			 holder.pic_lin.setVisibility(View.GONE);
			 holder.col_lin.setVisibility(View.GONE);
			 holder.gifview.setVisibility(View.GONE);
			 holder.ll_location.setVisibility(View.VISIBLE);
			 // The expected form is address,latitude,longitude between the tags. For example,
			 // "<LOC>Park,31.2,121.4<LOC>" splits into three parts and shows only "Park". Any
			 // other part count shows the whole text and leaves both coordinates empty.
			 String loc=bean.getContent().replace("<LOC>", "");
			 holder.tv_location.setText(loc);
			 latitude=""; longitude=""; address="";
			 if(loc.contains(",")){
				 String[] loc_deal=loc.split(",");
				 if(loc_deal.length==3){
				 address=loc_deal[0];
				 holder.tv_location.setText(address);
				 latitude=loc_deal[1];
				 longitude=loc_deal[2];
				 }
			 }
			 // 保存本条消息的位置，避免点击时使用最后绑定的一条
			 final String itemLatitude=latitude;
			 final String itemLongitude=longitude;
			 final String itemAddress=address;
			 holder.tv_location.setOnClickListener(new View.OnClickListener(){
				 @Override
				public void onClick(View v) {
						Intent intentMap = new Intent(context,
								NavigationActivity.class);
						intentMap.putExtra("latitude", String.valueOf(itemLatitude));
						intentMap.putExtra("longitude", String.valueOf(itemLongitude));
						intentMap.putExtra("address", itemAddress);
						context.startActivity(intentMap);
				}
			 });
		 }else if(bean.getContent().contains("<IMG>")&&bean.getContent().startsWith("<IMG>")&&bean.getContent().endsWith("<IMG>")){
			 holder.video_img.setVisibility(View.GONE); 
			 holder.iv_voice.setVisibility(View.GONE);
			 holder.tv_length.setVisibility(View.GONE);
			 holder.tv_chatcontent.setVisibility(View.GONE);
			 holder.gifview.setVisibility(View.GONE);
			 holder.ll_location.setVisibility(View.GONE);
			 holder.pic_lin.setVisibility(View.VISIBLE);
			 holder.col_lin.setVisibility(View.GONE);
			 // A path containing "sdcard" is read as a local file and decoded right here. Anything
			 // else is loaded through ImageLoader with "@!192" appended and memory-only caching.
			 final String img_url=bean.getContent().replace("<IMG>", "");
			 if(img_url.contains("sdcard")){
				 Bitmap bitmap= BitmapFactory.decodeFile(img_url);
				 holder.iv_sendPicture.setImageBitmap(bitmap);
			 }else{
				 ImageLoader.getInstance().displayImage(img_url+"@!192", holder.iv_sendPicture, new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(false)
					.cacheOnDisk(false)
					.build());
			 }
			 holder.iv_sendPicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context, BigphotoActivity.class);
						// The large photo viewer gets the URL without the suffix.
						intent.putExtra("bigphoto",img_url );
						context.startActivity(intent);
					}
				});
		 }else if(bean.getContent().contains("<COL>")&&bean.getContent().startsWith("<COL>")&&bean.getContent().endsWith("</COL>")){
			 holder.iv_voice.setVisibility(View.GONE);
			 holder.tv_length.setVisibility(View.GONE);
			 holder.tv_chatcontent.setVisibility(View.GONE);
			 holder.gifview.setVisibility(View.GONE);
			 holder.ll_location.setVisibility(View.GONE);
			 holder.pic_lin.setVisibility(View.VISIBLE);
			 holder.col_lin.setVisibility(View.VISIBLE);
			 holder.video_img.setVisibility(View.GONE); 
			 // The fields are image URL, name, id, price and type, separated by ',' or '|'. For
			 // "<COL>u|Tea|7|12.5|goods</COL>" the card shows the goods name and a formatted
			 // price; with type "store" the price is hidden. Missing fields become "" through
			 // partAt.
			 String collection_detail=bean.getContent().replace("<COL>", "").replace("</COL>", "").replace('|', ',');
			 String[] split_detail=collection_detail.split(",");
			 final String image_url=partAt(split_detail, 0).trim();
			 final String name=partAt(split_detail, 1).trim();
			 final String id=partAt(split_detail, 2).trim();
			 final String price=partAt(split_detail, 3).trim();
			 final String type=partAt(split_detail, 4).trim();
			 ImageLoader.getInstance().displayImage(image_url, holder.iv_sendPicture);
			if(type.equals("store")){
				holder.price_tv.setVisibility(View.GONE); 
				holder.name_store.setText("店铺："+name);
			}else{
				holder.name_store.setText("商品："+name);
				holder.price_tv.setVisibility(View.VISIBLE); 
				// A price that doesn't parse, including an empty one, is shown as given.
				try {
					holder.price_tv.setText("价格："+IntervalUtil.getPrice(Double.parseDouble(price)));
				} catch (NumberFormatException e) {
					holder.price_tv.setText("价格："+price);
				}
			}
			holder.iv_sendPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// Store cards open the store page with empty coordinates; every other type opens
				// the goods page by id.
				if(type.equals("store")){
					Intent intent=new Intent(context, SingleStoreActivity.class);
					intent.putExtra("storeId",id);
					intent.putExtra("store_logo",image_url);
					intent.putExtra("store_name",name);
					intent.putExtra("store_latitude","");
					intent.putExtra("store_longitude","");
					context.startActivity(intent);
				}else{
					Intent intent=new Intent(context, SingleGoodsActivity.class);
					intent.putExtra("goodsId",id);
					((Activity)context).startActivity(intent);
				}
				}
			});
		 }else if(bean.getContent().contains("<AUD>")&&bean.getContent().startsWith("<AUD>")&&bean.getContent().endsWith("<AUD>")){
			 holder.video_img.setVisibility(View.GONE);
			 holder.iv_voice.setVisibility(View.VISIBLE);
			 holder.tv_length.setVisibility(View.VISIBLE);
			 holder.tv_chatcontent.setVisibility(View.GONE);
			 holder.gifview.setVisibility(View.GONE);
			 holder.ll_location.setVisibility(View.GONE);
			 holder.pic_lin.setVisibility(View.GONE);
			 holder.col_lin.setVisibility(View.GONE);
			 // The expected form is url,seconds. For example, "<AUD>clip,5<AUD>" shows 5" and
			 // plays clip. Without a second part the length shows only the quote mark.
			 String voice_url=bean.getContent().replace("<AUD>", "");
			 String[] split_voice=voice_url.split(",");
			 holder.tv_length.setText(partAt(split_voice, 1)+'"');
			 final Uri uri=Uri.parse(partAt(split_voice, 0));
			 final ViewHold hold = holder;
			 holder.iv_voice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping while any clip plays only stops it. The row that was playing
						// gets its saved icon back, this row's icon is reset too, and nothing new
						// starts until the next tap.
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
		                    anim.stop();
		                    playingVoice.setImageResource(playingIcon);
		                    mediaPlayer.stop();
		                    mediaPlayer.reset();
		                    mediaPlayer.release();
		                    mediaPlayer          = null;
		                    anim                 = null;
		                    if (getItemViewType(position) == 0) {
								hold.iv_voice.setImageDrawable(context.getResources()
										.getDrawable(R.drawable.chatto_voice_playing));
							} else {
								hold.iv_voice.setImageDrawable(context.getResources()
										.getDrawable(R.drawable.chatfrom_voice_playing));
							}
		                }
		                else {
		                    // prepare() is synchronous, so the tap waits until the source is
		                    // ready. If any caught exception occurs, prepared stays false, the
		                    // player is released and the tap does nothing.
		                    boolean prepared = false;
		                    try {
		                        mediaPlayer = new MediaPlayer();
		                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		                        mediaPlayer.setDataSource(context, uri);
		                        mediaPlayer.prepare();
		                        prepared = true;
		                     } catch (IllegalArgumentException e) {
				                 e.printStackTrace();
		                     } catch (SecurityException e) {
				                 e.printStackTrace();
			                 } catch (IllegalStateException e) {
				                 e.printStackTrace();
			                 } catch (IOException e) {
				                 e.printStackTrace();
			                 }
		                    if (!prepared) {
		                        mediaPlayer.release();
		                        mediaPlayer = null;
		                        return;
		                    }
		                    if (getItemViewType(position) == 0) {
								hold.iv_voice.setImageResource(R.anim.voice_to_icon);
							} else {
								hold.iv_voice.setImageResource(R.anim.voice_from_icon);
							}
		                    // The cast relies on the voice animation resources being frame
		                    // animations. The row's view and idle icon are saved so a tap on
		                    // another row can stop this one.
		                    anim = (AnimationDrawable) hold.iv_voice.getDrawable();
		                    playingVoice = hold.iv_voice;
		                    playingIcon = getItemViewType(position) == 0 ? R.drawable.chatto_voice_playing : R.drawable.chatfrom_voice_playing;
		                    anim.start();
		                    mediaPlayer.start();
		                    // When the clip ends by itself the shared state is cleared, so the
		                    // next tap starts afresh.
		                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		                        @Override
								public void onCompletion(MediaPlayer mp) {
		                        	anim.stop();
		                        	mediaPlayer.stop();
		                        	mediaPlayer.reset();
		                        	mediaPlayer.release();
		                        	mediaPlayer          = null;
		                        	anim                 = null;
		        	                if (getItemViewType(position) == 0) {
		        						hold.iv_voice.setImageDrawable(context.getResources()
		        								.getDrawable(R.drawable.chatto_voice_playing));
		        					} else {
		        						hold.iv_voice.setImageDrawable(context.getResources()
		        								.getDrawable(R.drawable.chatfrom_voice_playing));
		        					}
								}
		                    });
				       }
					}
				});
			
		 }else if(bean.getContent().contains("<MOV>")&&bean.getContent().startsWith("<MOV>")&&bean.getContent().endsWith("<MOV>")){
			 holder.video_img.setVisibility(View.VISIBLE); 
			 holder.tv_chatcontent.setVisibility(View.GONE);
			 holder.gifview.setVisibility(View.GONE);
			 holder.ll_location.setVisibility(View.GONE);
			 holder.pic_lin.setVisibility(View.VISIBLE);
			 holder.col_lin.setVisibility(View.GONE);
			 holder.iv_voice.setVisibility(View.GONE);
			 holder.tv_length.setVisibility(View.GONE);
			 String video_url=bean.getContent().replace("<MOV>", "");
			 String[] split_url=video_url.split(",");
			 // The expected form is videoUrl,thumbnailUrl. If either part contains "sdcard" the
			 // thumbnail is decoded from a local file; otherwise it is loaded from a fixed host
			 // prefixed to the thumbnail path.
			 final String mp4File_url = partAt(split_url, 0);
			 final String mp4PicFile_url = partAt(split_url, 1);
			if(mp4File_url.contains("sdcard")||mp4PicFile_url.contains("sdcard")){
				Bitmap bitmap= BitmapFactory.decodeFile(mp4PicFile_url);
		         holder.iv_sendPicture.setImageBitmap(bitmap);
			}else{
			ImageLoader.getInstance().displayImage("http://img.media.example/" + mp4PicFile_url, holder.iv_sendPicture);
			}
			final Uri uri=Uri.parse(mp4File_url);
			holder.video_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String type = "video/*";
					intent.setDataAndType(uri, type); 
					context.startActivity(intent);
				}
			});
		}else if(bean.getContent().contains("<TXT>") && bean.getContent().startsWith("<TXT>") && bean.getContent().endsWith("<TXT>")){
			// Every "<TXT>" is stripped and the text is made selectable so it can be copied.
			String content = bean.getContent().replace("<TXT>", "");
			holder.tv_chatcontent.setText(content);
			holder.tv_chatcontent.setVisibility(View.VISIBLE);
			holder.gifview.setVisibility(View.GONE);
			 holder.ll_location.setVisibility(View.GONE);
			 holder.pic_lin.setVisibility(View.GONE);
			 holder.col_lin.setVisibility(View.GONE);
			 holder.iv_voice.setVisibility(View.GONE);
			 holder.tv_length.setVisibility(View.GONE);
			 holder.video_img.setVisibility(View.GONE);
			 holder.tv_chatcontent.setTextIsSelectable(true);
		}
		 // send_time must be a numeric string. A 10-digit seconds value set against the 13-digit
		 // current millisecond time gets three zeros appended, so both compare in milliseconds.
		 String sLastTime=bean.getSend_time();
		 String sNowTime=String.valueOf(System.currentTimeMillis());
		 // 秒级时间戳补齐为毫秒
		 if((sLastTime.length()+3)==sNowTime.length()){
			 sLastTime=sLastTime+"000";
		 }
		 // Buckets use integer division: 90 seconds gives 1 minute and shows 刚刚, 5 minutes shows
		 // 5分钟前, 2 hours shows 2小时前, and 26 hours shows 1天前. A send time in the future gives
		 // negative values and also shows 刚刚.
		 long timeDel=System.currentTimeMillis()-Long.parseLong(sLastTime);
		 long timeDay=timeDel/24/60/60/1000;
		 long timeHour=timeDel/60/60/1000;
		 long timeMin=timeDel/60/1000;
		 if(timeDay<1){
			 if(timeHour<1){
				 if(timeMin==0||timeMin<3){
					 holder.timestamp.setText("刚刚");
				 }else{
				 holder.timestamp.setText(String.valueOf(timeMin)+"分钟"+"前");
				 }
			 }else{
				 holder.timestamp.setText(String.valueOf(timeHour)+"小时"+"前");
			 }
		 }else{
			 holder.timestamp.setText(String.valueOf(timeDay)+"天"+"前");
		 } 
		return convertView;
	}
	/**
	 * Returns "" for an index past the end, so short or malformed content never throws here.
	 */
	private static String partAt(String[] parts, int index){
		return index < parts.length ? parts[index] : "";
	}
	/**
	 * Clears both image and background of the picture view and sets the voice icon back to the
	 * idle drawable for the row's side. It does not stop a clip that is playing.
	 */
	protected void reSetVoice(ViewHold holder, int position){
		holder.iv_sendPicture.setBackground(null);
		holder.iv_sendPicture.setImageResource(0);
		if (getItemViewType(position) == 0) {
			holder.iv_voice.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.chatto_voice_playing));
		} else {
			holder.iv_voice.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.chatfrom_voice_playing));
		}
        
	}
	/**
	 * Child views of one row, filled once at inflation and looked up by the same ids in both
	 * layouts, so one holder type serves sent and received rows.
	 */
	private class ViewHold{
		ImageView iv_userhead;
		TextView timestamp,name_store,price_tv;
		TextView tv_chatcontent,tv_length,tv_location;
		GifView gifview;
		LinearLayout ll_location,col_lin;
		ImageView iv_sendPicture,iv_voice,video_img;
		RelativeLayout pic_lin;
	}
	
}
