/*
 * Carries one chat message between two ids with its raw content, send time, optional voice length,
 * location and media path, and contentObj for a decoded form of the content. add_time drives both
 * identity and display: equals and hashCode use only it, and getLastChatTime reads it as epoch
 * milliseconds.
 */
package com.torretra.dorlalix.ui.bean;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ChatMessage {
	private String longitude;
	private String latitude;
	public String to_id;
	public String from_id;
	public String content;
	public String add_time;
	//语音的时间
	private String voiceTime;
	//路径
	private String movPic;
	//内容对象(用于预览图片等)
	public Object contentObj;
	public int contentType;
	public String getFrom_id() {
		return from_id;
	}
	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public Object getContentObj() {
		return contentObj;
	}
	public void setContentObj(Object contentObj) {
		this.contentObj = contentObj;
	}
	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getMovPic() {
		return movPic;
	}
	public void setMovPic(String movPic) {
		this.movPic = movPic;
	}

	/**
	 * Formats add_time as an AM/PM marker then a 12-hour time in GMT; for example "0" gives 12:00
	 * with the AM marker. A null or non-numeric add_time throws NumberFormatException.
	 */
	public String getLastChatTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("a hh:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(Long.parseLong(add_time));
	}
	/**
	 * Alias of setContentObj; both write the same field.
	 */
	public void setTransContent(Object obj){
		this.contentObj = obj;
	}
	public Object getTransContent(){
		return contentObj;
	}
	
	public int getContentType() {
		return contentType;
	}
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContent(){
        return content;
	}
	public String getAdd_time() {
		return add_time;
	}
	public String getTo_id() {
		return to_id;
	}
	
	
	
	public String getVoiceTime() {
		return voiceTime;
	}
	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
	}
	
	
	
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	@Override
	public String toString() {
		return "to_id:"+to_id+"\nfrom_id:"+from_id+"\ncontent:"+content+"\nadd_time: "+add_time;
	}
	/**
	 * Messages with equal add_time strings are equal whatever their content; a null add_time on
	 * the receiver throws here, and other types fall back to identity.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof ChatMessage){
			ChatMessage c = (ChatMessage)o;
			return this.add_time.equals(c.add_time);
		}
		return super.equals(o);
	}
	@Override
	public int hashCode() {
		return add_time == null ? 0 : add_time.hashCode();
	}
}
