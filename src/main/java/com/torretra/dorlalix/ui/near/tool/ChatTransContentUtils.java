/*
 * Turns a raw chat message body into display data. It checks for each tag in a fixed order, strips
 * the tags, and sets a content type code and the cleaned content; some kinds also fill extra
 * fields. For emoji and audio bodies the content becomes a local file path from IO, and a download
 * through IO is started with the caller's handler when that file is not yet on disk. The same
 * ChatMessage is changed in place and returned.
 */
package com.torretra.dorlalix.ui.near.tool;

import android.content.Context;
import android.os.Handler;

import com.torretra.dorlalix.ui.bean.ChatMessage;
import com.torretra.dorlalix.ui.chat.IO;

import java.io.File;

/**
 * 将聊天网络下载过来的字符串转化为格式化数据用来展示
 * 
 */
public class ChatTransContentUtils {

	public static ChatMessage transContent(ChatMessage chatMessage,
			Context context, Handler downLoadHandler) {
		// getContent must not return null, or the contains call below throws.
		String originalContent = chatMessage.getContent();
		/**
		 * 1、判定是否含有TEXT_TAG_START
		 */
		if (originalContent.contains(ChatUtils.TEXT_TAG_START)) {
			chatMessage.setContentType(10);
			String transData = originalContent.replace(ChatUtils.TEXT_TAG_START,
					"").replace(ChatUtils.TEXT_TAG_END, "");
			chatMessage.setTransContent(transData);
		}
		/**
		 * 2、判定是否含有EM_TAG_START
		 */
		else if (originalContent.contains(ChatUtils.EM_TAG_START)) {
			chatMessage.setContentType(11);
			String transData = originalContent.replace(ChatUtils.EM_TAG_START,
					"").replace(ChatUtils.EM_TAG_END, "");
			// transContent gets the local path from IO, and it is set even before the file exists.
			String fileName = IO.createImagePath(context, transData,
					11);
			chatMessage.setTransContent(fileName);
			File file=new File(fileName);
			if (!file.exists()) {
				downLoad(transData, 11, context,downLoadHandler);
			}
		}
		/**
		 * 3、判定是否含有COL_TAG_START
		 */
		else if (originalContent.contains(ChatUtils.COL_TAG_START)) {
			chatMessage.setContentType(12);
			String transData = originalContent.replace(ChatUtils.COL_TAG_START,
					"").replace(ChatUtils.COL_TAG_END, "");
			chatMessage.setTransContent(transData);
		}
		/**
		 * 4、判定是否含有AUD_TAG_START
		 */
		else if (originalContent.contains(ChatUtils.AUD_TAG_START)) {
			chatMessage.setContentType(14);
			String transData = originalContent.replace(ChatUtils.AUD_TAG_START,
					"").replace(ChatUtils.AUD_TAG_END, "");
			String time = "0";
			if (!StringUtil.isStrEmpty(transData)) {
				// A part after the last "|" is the voice length, e.g. "a.amr|7" gives file "a.amr"
				// and time "7"; with no "|", or one at index 0 or 1, the body stays whole and time
				// stays "0".
				int num = transData.lastIndexOf("|");
				if (num > 1) {
					time = transData.substring(num
							+ 1, transData.length());
					transData = transData.substring(0, num);
				}
			}
			// The file path and the download use type 12, not the content type 14 set above.
			String fileName = IO.createImagePath(context,
					IO.getPathName(transData,
							12),
					12);
			chatMessage.setTransContent(fileName);
			chatMessage.setVoiceTime(time);
			File file=new File(fileName);
			if (!file.exists()) {
				downLoad(transData, 12, context,downLoadHandler);
			}
		}
		/**
		 * 5、判定是否含有MOV_TAG_START
		 */
		else if (originalContent.contains(ChatUtils.MOV_TAG_START)) {
			chatMessage.setContentType(16);
			// 视频的内容为 视频id|缩略图
			String transData = originalContent.replace(ChatUtils.MOV_TAG_START,
					"").replace(ChatUtils.MOV_TAG_END, "").replace("|", ";");
			String[] data = transData.split(";");
			if (data.length >= 2) {
				chatMessage.setMovPic(data[1]);// 缩略图
				chatMessage.setTransContent(data[0]);// 视频id
			} else {
				chatMessage.setTransContent(transData);
			}

		}
		/**
		 * 6、判定是否含有IMG_TAG_START
		 */
		else if (originalContent.contains(ChatUtils.IMG_TAG_START)) {
			chatMessage.setContentType(15);
			String transData = originalContent.replace(ChatUtils.IMG_TAG_START,
					"").replace(ChatUtils.IMG_TAG_END, "");
			chatMessage.setTransContent(transData);
		}
		/**
		 * 7、判定是否含有LOC_TAG_START
		 */
		else if (originalContent.contains(ChatUtils.LOC_TAG_START)) {
			chatMessage.setContentType(13);
			String transData = originalContent.replace(ChatUtils.LOC_TAG_START,
					"").replace(ChatUtils.LOC_TAG_END, "").replace("|", ";");
			// Same split as for video: "Park|39.9|116.4" gives place "Park", latitude "39.9" and
			// longitude "116.4"; with fewer than three parts the whole body is kept and the
			// coordinates are not set.
			String[] data = transData.split(";");
			if (data.length >= 3) {
				chatMessage.setTransContent(data[0]);// 位置
				chatMessage.setLatitude(data[1]);// 纬度
				chatMessage.setLongitude(data[2]);// 经度
			} else {
				chatMessage.setTransContent(transData);
			}
		}else {
			// A body with no known start tag is treated as plain text and kept unchanged.
			chatMessage.setContentType(10);
			chatMessage.setTransContent(originalContent);
		}
		return chatMessage;
	}

	/**
	 * 下载文件
	 * 
	 * @param pathName
	 * @param type
	 * @param context
	 * @param downLoadHandler
	 */
	private static void downLoad(String pathName, int type, Context context,Handler downLoadHandler) {
		// Only reorders the arguments for IO.downLoad.
		IO.downLoad(pathName, context, type,downLoadHandler);

	}
}
