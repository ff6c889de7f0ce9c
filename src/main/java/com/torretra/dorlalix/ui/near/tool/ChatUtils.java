/*
 * Defines the paired tags that wrap a chat body to mark its kind, and helpers that wrap a body for
 * sending. ChatTransContentUtils looks for the same start tags to decode a body. The body is
 * placed between the tags unchanged, so a body that itself contains a tag's text is later read by
 * that tag.
 */
package com.torretra.dorlalix.ui.near.tool;

public class ChatUtils {
	
	//<TEX>文本消息</TEX>
	public static final String TEXT_TAG_START="<TEX>";
	public static final String TEXT_TAG_END="</TEX>";
	//<IMG>图片消息</IMG>
	public static final String IMG_TAG_START="<IMG>";
	public static final String IMG_TAG_END="</IMG>";
	//<AUD>音频文件</AUD>
	public static final String AUD_TAG_START="<AUD>";
	public static final String AUD_TAG_END="</AUD>";
	//<EM>表情信息</EM>
	public static final String EM_TAG_START="<EM>";
	public static final String EM_TAG_END="</EM>";
	//<LOC>位置信息</LOC>
	public static final String LOC_TAG_START="<LOC>";
	public static final String LOC_TAG_END="</LOC>";
	//<COL>COL消息</COL>
	public static final String COL_TAG_START="<COL>";
	public static final String COL_TAG_END="</COL>";
	//<MOV>视频消息|缩略图</MOV>
	public static final String MOV_TAG_START="<MOV>";
	public static final String MOV_TAG_END="</MOV>";
	
	/**
	 * 格式化消息进行发送
	 * @param msg
	 * @return
	 */
	public static String getSendMessage(String msg){
		// E.g. "hi" becomes "<TEX>hi</TEX>"; a null msg becomes "<TEX>null</TEX>" through string
		// concatenation.
		return TEXT_TAG_START+msg+TEXT_TAG_END;
	}
	///格式化图片消息
	public static String getIMGMessage(String msg){
		return IMG_TAG_START+msg+IMG_TAG_END;
	}
	///格式化音频消息
	public static String getAUDMessage(String msg){
		return AUD_TAG_START+msg+AUD_TAG_END;
	}
	///格式化表情消息
	public static  String getEMMessage(String msg){
		return EM_TAG_START+msg+EM_TAG_START;
	}
	///格式化地址消息
	public static  String getLOCMessage(String msg){
		return LOC_TAG_START+msg+LOC_TAG_END;
	}
	///格式化COL消息
	public static  String getCOLMessage(String msg){
		return COL_TAG_START+msg+COL_TAG_END;
	}
}
