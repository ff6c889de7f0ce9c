package com.torretra.dorlalix.ui.near.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torretra.dorlalix.ui.chat.IO;

import java.io.File;

/**
 * 表情 下载
 */
public class DownLoadGifUtils {
	/**
	 * gif表情下载
	 */
	private static String[] gifurls = new String[80];
	private static Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				 Log.e("111", "下载完成");
				break;
			default:
				break;
			}
			
		}
	};

	/**
	 * 下载聊天表情包
	 * @param context 
	 */
	public static void download(Context context) {
		for (int i = 0; i < gifurls.length; i++) {
			// Each entry loses its first three characters and gains ".gif", e.g. "ab_123" gives
			// "123.gif". A null entry throws and ends the loop.
			String gifurl=gifurls[i].toString().substring(3)+".gif";
			String fileName = IO.createImagePath(context, gifurl,
					11);
			File file = new File(fileName);
			// Files already on disk are skipped. The handler only logs a download that reports
			// what == 0.
			if (!file.exists()) {
				IO.downLoad(gifurl, context, 11,handler);
			}
		}
	}
}
