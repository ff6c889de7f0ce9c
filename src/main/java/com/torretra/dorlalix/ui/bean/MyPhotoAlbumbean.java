/*
 * Describes one store's profile (name, logo, background, region, last login, position and two
 * status strings) together with its list of albums. Each album carries its text, location, images,
 * counts and like and comment records. Fields are public and also have getters and setters, so
 * code can change them either way with no check. Nesting runs from store to album to image.
 */
package com.torretra.dorlalix.ui.bean;

import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;

import java.util.List;

/**
 * A store with its albums (m=album&a=my_album, store_album; Gson).
 */
public class MyPhotoAlbumbean {
	/**
	 * Because the fields are public, direct writes skip the setters, so no setter logic can be
	 * relied on to run.
	 */
	public String store_name;
	public String store_logo;
	public String store_background;
	public String region_name;
	public String last_login;
	/**
	 * Coordinates kept as text; parse both, for example with Double.parseDouble, before using them
	 * as numbers, and expect null when unset.
	 */
	public String latitude;
	public String longitude;
	public String identification;
	public String guarantee;
	/**
	 * Null until set, so readers must treat null and an empty list alike.
	 */
	public List<Albums> albumslist;

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}

	public String getStore_background() {
		return store_background;
	}

	public void setStore_background(String store_background) {
		this.store_background = store_background;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getGuarantee() {
		return guarantee;
	}

	public void setGuarantee(String guarantee) {
		this.guarantee = guarantee;
	}

	public List<Albums> getAlbumslist() {
		return albumslist;
	}

	public void setAlbumslist(List<Albums> albumslist) {
		this.albumslist = albumslist;
	}

	/**
	 * One album entry. It is static, so it can be created without a store object.
	 */
	public static class Albums {
		public String album_id;
		public String add_time;
		public String content;
		public String location;
		/**
		 * Each image has a full URL and a small thumbnail URL, and either may be null.
		 */
		public List<AlbumsImage> image;
		/**
		 * likes and comments are counts kept as text, separate from like_data and comment_data;
		 * nothing here keeps a count equal to the size of its list.
		 */
		public String likes;
		public String comments;
		public List<LikesObject> like_data;
		public List<CommentObject> comment_data;

		public String getAlbum_id() {
			return album_id;
		}

		public void setAlbum_id(String album_id) {
			this.album_id = album_id;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public List<AlbumsImage> getImage() {
			return image;
		}

		public void setImage(List<AlbumsImage> image) {
			this.image = image;
		}

		public String getLikes() {
			return likes;
		}

		public void setLikes(String likes) {
			this.likes = likes;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		public List<LikesObject> getLike_data() {
			return like_data;
		}

		public void setLike_data(List<LikesObject> like_data) {
			this.like_data = like_data;
		}

		public List<CommentObject> getComment_data() {
			return comment_data;
		}

		public void setComment_data(List<CommentObject> comment_data) {
			this.comment_data = comment_data;
		}

		/**
		 * Nested static twice, so code outside refers to it as
		 * MyPhotoAlbumbean.Albums.AlbumsImage.
		 */
		public static class AlbumsImage {
			public String image_url;
			public String thumbnail_small;

			public String getImage_url() {
				return image_url;
			}

			public void setImage_url(String image_url) {
				this.image_url = image_url;
			}

			public String getThumbnail_small() {
				return thumbnail_small;
			}

			public void setThumbnail_small(String thumbnail_small) {
				this.thumbnail_small = thumbnail_small;
			}
		}
	}
}
