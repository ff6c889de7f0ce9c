/*
 * Describes one store's post: the outer object holds store details such as name, logo, region,
 * position and timing, and the nested Dynamic holds the post itself with its text, linked goods
 * and three lists of images, comments and likes. Both levels start with non-null children: dynamic
 * is created up front and each list begins empty, so readers can iterate without null checks
 * unless a setter stores null. toString prints the outer fields and embeds Dynamic's own text.
 */
package com.torretra.dorlalix.ui.bean;

import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;

import java.util.ArrayList;
import java.util.List;

public class DynamicDto {
	/**
	 * Created eagerly so getDynamic returns an object even when no post data has been set.
	 */
	private Dynamic dynamic = new Dynamic();
	private String region_name;
	private String last_update;
	private String store_id;
	private String longitude;
	private String latitude;
	private String store_logo;
	private String type;
	private String recent_id;
	private String store_name;
	private String last_login;

	public Dynamic getDynamic() {
		return dynamic;
	}

	/**
	 * Replaces the whole nested object; passing null brings back the null case that the eager
	 * field avoids.
	 */
	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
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

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRecent_id() {
		return recent_id;
	}

	public void setRecent_id(String recent_id) {
		this.recent_id = recent_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}

	@Override
	public String toString() {
		return "DynamicDto [dynamic=" + dynamic + ", region_name="
				+ region_name + ", last_update=" + last_update + ", store_id="
				+ store_id + ", longitude=" + longitude + ", latitude="
				+ latitude + ", store_logo=" + store_logo + ", type=" + type
				+ ", recent_id=" + recent_id + ", store_name=" + store_name
				+ ", last_login=" + last_login + "]";
	}

	/**
	 * Static nested class, so it can be created without an enclosing DynamicDto and moved between
	 * outer objects.
	 */
	public static class Dynamic {
		private String content;
		/**
		 * Unlike the other fields, album_id is public and can be read or written directly as well
		 * as through its accessors.
		 */
		public String album_id;
		private String goods_name;
		private String has_identity;
		private String price;
		private String location;
		private String address;
		private String goods_id;
		/**
		 * The three lists start empty rather than null, so a post without images, comments or
		 * likes reports size zero.
		 */
		private List<DynamicImageObj> image = new ArrayList<DynamicImageObj>();
		private List<CommentObject> comment = new ArrayList<CommentObject>();
		private List<LikesObject> likes = new ArrayList<LikesObject>();

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAlbum_id() {
			return album_id;
		}

		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public String getHas_identity() {
			return has_identity;
		}

		public void setHas_identity(String has_identity) {
			this.has_identity = has_identity;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		/**
		 * Returns the stored list itself, so adding to the result changes this post; getComment
		 * and getLikes behave the same way.
		 */
		public List<DynamicImageObj> getImage() {
			return image;
		}

		/**
		 * Stores the given list reference as is, with no copy, so later changes by the caller show
		 * up here.
		 */
		public void setImage(List<DynamicImageObj> image) {
			this.image = image;
		}

		public List<CommentObject> getComment() {
			return comment;
		}

		public void setComment(List<CommentObject> comment) {
			this.comment = comment;
		}

		public List<LikesObject> getLikes() {
			return likes;
		}

		public void setLikes(List<LikesObject> likes) {
			this.likes = likes;
		}

		/**
		 * Each list prints through its own toString, which calls each element's toString.
		 */
		@Override
		public String toString() {
			return "Dynamic [content=" + content + ", album_id=" + album_id
					+ ", goods_name=" + goods_name + ", has_identity="
					+ has_identity + ", price=" + price + ", location="
					+ location + ", goods_id=" + goods_id + ", image=" + image
					+ ", comment=" + comment + ", likes=" + likes + "]";
		}

	}
}
