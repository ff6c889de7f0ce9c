package com.torretra.dorlalix.ui.near.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvetor.android.R;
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
		// The 80 entries are the drawable names of the ten emoji pages, as the chat screens show them.
		int n = 0;
		for (int id : new int[] { R.array.emotion1_1, R.array.emotion1_2, R.array.emotion2_1, R.array.emotion2_2,
				R.array.emotion3_1, R.array.emotion3_2, R.array.emotion4_1, R.array.emotion4_2, R.array.emotion5_1,
				R.array.emotion5_2 }) {
			for (String emotion : context.getResources().getStringArray(id)) {
				gifurls[n++] = emotion;
			}
		}
		for (int i = 0; i < gifurls.length; i++) {
			// Each entry loses its first three characters and gains ".gif", e.g.
			// "ic_section1_emotion0" gives "section1_emotion0.gif", the name the chat screens send.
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
