/*
 * Response holder with a status, a message and a FriendData carrying two lists read from the keys
 * "each" and "before"; all of it is Serializable so the whole result can be written as one object.
 */
package com.torretra.dorlalix.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FriendResult implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("status")
	public String status;
	
	public String msg;
	
	public FriendData data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public FriendData getData() {
		return data;
	}
	public void setData(FriendData data) {
		this.data = data;
	}


	/**
	 * As an inner class it holds a hidden reference to its FriendResult, so serializing a
	 * FriendData also writes the enclosing result.
	 */
	public class FriendData implements Serializable{
		private static final long serialVersionUID = 1L;
		@SerializedName("each")
		public List<FriendInfo> each;
		@SerializedName("before")
		public List<FriendInfo> before;
		public List<FriendInfo> getEach() {
			return each;
		}
		public void setEach(List<FriendInfo> each) {
			this.each = each;
		}
		public List<FriendInfo> getBefore() {
			return before;
		}
		public void setBefore(List<FriendInfo> before) {
			this.before = before;
		}
		
	}
}
