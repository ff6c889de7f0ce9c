package com.torretra.dorlalix.ui.chat;

import android.Constants;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.common.usecase.UseCaseListener;
import android.common.util.ExecutorUtils;
import android.common.util.SharedPreferencesUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bean.Recently;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.usecase.RecentlyChatUseCase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Service that polls recent chats every 5 seconds and posts one notification per conversation with
 * unread messages.
 */
public class NewChatMessageService extends Service implements UseCaseListener {

	private PendingIntent contentIntent;
	private NotificationManager manager;
	private Notification notification;
	private static final String CLEAR_NOTI_ACTION="com.sec.android.app.simrecord.CLEAR_NOTI_ACTION";
    private  RecentlyChatUseCase recentlyChatUseCase;
    private  Handler handler;
    private Runnable runnable;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it only runs when started.
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
        recentlyChatUseCase = new RecentlyChatUseCase(SharedPreferencesUtils.loadPreference(Constants.USER_ID));
        recentlyChatUseCase.setRequestId(0);
        recentlyChatUseCase.addListener(this);

        handler= new Handler();
        // The runnable schedules itself again after each run, so polling repeats every 5 s on the
        // handler's thread.
        runnable= new Runnable() {
            @Override
            public void run() {
            // The use case runs on the executor, and its result arrives in onFinishUseCase.
            ExecutorUtils.execute(recentlyChatUseCase);
                Log.e("111","服务刷新中。。。");
                handler.postDelayed(this,5000);
            }
        };
        // The first poll starts 5 s after creation.
        handler.postDelayed(runnable,5000);
	}
    @Override
    public void onStartUseCase() {

    }

    @Override
    public void onUpdateUseCase() {

    }

    @Override
    public void onFinishUseCase(int requestId) {
        // Request id 0 matches the id set in onCreate.
        if (requestId==0){
            Gson gsonObject = new Gson();
            Recently recently = gsonObject.fromJson(recentlyChatUseCase.getResult(), new TypeToken<Recently>(){}.getType());
            Log.e("111", "服务刷新中。。。");
            for (int i=0;i<recently.getData().size();i++)
            {
                // new_count is compared as the string "0", so any other text counts as unread. The
                // list index i becomes the notification id, so a later poll replaces the
                // notification for the same index.
                if (!recently.getData().get(i).getNew_count().equals("0"))
                notification(recently.getData().get(i).getLast_content(),recently.getData().get(i).getStore_name(),i+"",recently.getData().get(i).getStore_logo());
            }
        }

    }

    @Override
    public void onFailedUseCase(RuntimeException runtimeException, int requestID) {

    }

    @Override
    public void onCanceledUseCase() {

    }

    private void notification(String content,String number, String date, String logo) {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String nameStr = number;
        String msg = content;

        // For <TEX> the text sits between tags. "<TEX>hi</TEX>" is cut at the last '<' to
        // "<TEX>hi", then the part after the last '>' gives "hi". Other known tags become a fixed
        // label, and untagged content passes through unchanged.
        if (msg.startsWith("<TEX>")) {
            int index = msg.lastIndexOf("<");
            msg = msg.substring(0, index);
            index = msg.lastIndexOf(">");
            msg = msg.substring(index + 1);
        } else if (msg.startsWith("<COL>")) {
            msg = "收藏分享";
        } else if (msg.startsWith("<LOC>")) {
            msg = "位置";
        } else if (msg.startsWith("<IMG>")) {
            msg = "图片";
        } else if (msg.startsWith("<EM>")) {
            msg = "表情";
        } else if (msg.startsWith("<AUD>")) {
            msg = "语音";
        } else if (msg.startsWith("<MOV>")) {
            msg = "视频";
        }


        notification = new Notification(R.drawable.dorlalix_small,
				nameStr+"：" + msg,
				System.currentTimeMillis());
		// 设置声音和震动的默认响应方式
		notification.defaults = Notification.DEFAULT_ALL;
		// FLAG_AUTO_CANCEL is assigned first and the ongoing flag is OR-ed on, so both flags end
		// up set.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置Ongoing属性
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
        Intent intent = new Intent(getApplicationContext(),
                TabHostMainActivity.class);
		intent.setAction(CLEAR_NOTI_ACTION);
		 notification.contentView=new RemoteViews(getPackageName(),R.layout.noti_layout);
        notification.contentView.setTextViewText(R.id.noti_tv,nameStr+"发来了一条消息");
        notification.contentView.setTextViewText(R.id.noti_detail, msg);
        notification.setLatestEventInfo(getApplicationContext(), nameStr
                + "发来一条消息", msg, contentIntent);
        contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, 0);
        notification.contentView.setImageViewResource(R.id.noti_iv,R.drawable.ic_recently);
         
                notification.contentIntent = contentIntent;

         
                // The id is parsed back from the string index, so it must be numeric or parseInt
                // throws.
                manager.notify(Integer.parseInt(date), notification);// 发起通知
	}

    /**
     * Downloads the image at strings[0] and sets it as the notification icon, posting under id 0.
     */
    class StoreLogoAsyncTask extends AsyncTask<String,Void,byte[]>{

        @Override
        protected byte[] doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(strings[0]);
            byte[] image = new byte[]{};
            try
            {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The body is read only on HTTP 200 with an entity; otherwise the result is an
                // empty array.
                if (httpEntity != null && 200 == httpResponse.getStatusLine().getStatusCode())
                {
                    long total_length = 0;
                    int length = 0;
                    byte[] data = new byte[1024];
                    inputStream = httpEntity.getContent();
                    while (-1 != (length = inputStream.read(data)))
                    {
                        total_length += length;
                        byteArrayOutputStream.write(data,0,length);
                    }
                }
                image = byteArrayOutputStream.toByteArray();
                inputStream.close();
                byteArrayOutputStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            finally {
                // The connection manager is shut down after both success and failure.
                httpClient.getConnectionManager().shutdown();
            }

            return image;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // decodeByteArray returns null for empty or undecodable bytes.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            notification.contentView.setImageViewBitmap(R.id.noti_iv,bitmap);
            notification.contentIntent = contentIntent;
            manager.notify(0,notification);
        }
    }

    /**
     * Returns the text from the last '.' on, so "a/b.png" gives ".png". Input with no dot comes
     * back unchanged.
     */
    private String getMessageExtentsion(String imgUrl) {
        if (imgUrl.contains(".")) {
            int lastIndexof = imgUrl.lastIndexOf(".");
            imgUrl = imgUrl.substring(lastIndexof, imgUrl.length());
        }
        return imgUrl;
    }
}
