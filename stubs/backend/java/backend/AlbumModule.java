/*
 * AlbumModule - part of the small working replacement for the app's backend (tests and the
 * start): m=album, a store's posts (albums): publishing, editing, listing, likes. store_album and
 * my_album (a user's posts with their store header: MyPhotoAlbumbean keys in ui/bean) and
 * album_like (+1 point, news for the post's owner), delete_album and get_album_msg (the post's
 * category and picture ids, for its editor); publishing a post in two steps (pre_upload, then
 * post_upload with the uploaded pictures) and editing one (pre_edit_album, post_edit_album).
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class AlbumModule {

	private AlbumModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("album", "store_album", AlbumModule::storeAlbum);
		r.add("album", "my_album", AlbumModule::storeAlbum);
		r.add("album", "album_like", AlbumModule::albumLike);
		r.add("album", "delete_album", AlbumModule::deleteAlbum);
		r.add("album", "get_album_msg", AlbumModule::albumMsg);
		r.add("album", "pre_upload", AlbumModule::preUpload);
		r.add("album", "post_upload", AlbumModule::postUpload);
		r.add("album", "pre_edit_album", AlbumModule::preEdit);
		r.add("album", "post_edit_album", AlbumModule::postEdit);
	}

	/** data = user_id's store header with albumslist: the page (offset, limit) of their posts, newest first. */
	static Reply storeAlbum(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		long offset = CircleModule.count(req.param("offset"));
		long limit = CircleModule.count(req.param("limit"));
		Map<String, Object> data = CircleModule.store(db, userId);
		if (data == null) {
			return Reply.error("该店铺不存在");
		}
		if (offset < 0 || limit < 0) {
			return Reply.error("参数错误");
		}
		req.addressed(Arrays.asList(data), "store_logo", "store_background"); // the album headers load them as they are
		List<Map<String, Object>> albums = albums(db, userId, limit, offset);
		for (Map<String, Object> album : albums) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> images = (List<Map<String, Object>>) album.get("image");
			for (Map<String, Object> image : images) { // the screens and the editor fetch them as they are
				image.put("image_url", req.fileUrl((String) image.get("image_url")));
				image.put("thumbnail_small", req.fileUrl((String) image.get("thumbnail_small")));
			}
		}
		data.put("albumslist", albums);
		return Reply.ok("", data);
	}

	/** The page of userId's posts: text, place, category, pictures, and the counts and lists of likes and comments. */
	static List<Map<String, Object>> albums(Connection db, long userId, long limit, long offset)
			throws SQLException {
		List<Map<String, Object>> albums = Db.rows(db, "SELECT album_id, add_time, content, location, address,"
				+ " album_type FROM albums WHERE user_id = ? ORDER BY add_time DESC, album_id DESC LIMIT ? OFFSET ?",
				userId, Math.min(limit, 100), offset);
		for (Map<String, Object> album : albums) {
			Map<String, Object> item = CircleModule.item(db, "album", Long.parseLong((String) album.get("album_id")));
			@SuppressWarnings("unchecked")
			Map<String, Object> dynamic = (Map<String, Object>) item.get("dynamic");
			album.put("image", Db.rows(db, "SELECT CAST(image_id AS VARCHAR) AS image_id, image_url,"
					+ " image_url AS thumbnail_small FROM album_images WHERE album_id = ? ORDER BY sort_order, image_id",
					album.get("album_id")));
			album.put("like_data", dynamic.get("likes"));
			album.put("likes", String.valueOf(((List<?>) dynamic.get("likes")).size()));
			album.put("comment_data", dynamic.get("comment"));
			album.put("comments", String.valueOf(((List<?>) dynamic.get("comment")).size()));
		}
		return albums;
	}

	/** user_id likes the post item_id, once: +1 point, and news for the post's owner. */
	static Reply albumLike(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		long albumId = Db.id(req.param("item_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("请先登录");
		}
		long owner = CircleModule.owner(db, "album", albumId);
		if (owner < 0) {
			return Reply.error("该动态不存在");
		}
		if (Db.number(db, "SELECT COUNT(*) FROM album_like WHERE user_id = ? AND album_id = ?", userId, albumId) > 0) {
			return Reply.error("您已经赞过该动态了");
		}
		Db.update(db, "INSERT INTO album_like (user_id, album_id, add_time) VALUES (?, ?, ?)", userId, albumId, Db.now());
		CircleModule.earn(db, userId, 1, owner, "album", albumId, "like", "");
		return Reply.ok("点赞成功", "");
	}

	/** Deletes user_id's post album_id with its pictures, likes, comments and news about it. */
	static Reply deleteAlbum(Request req) throws SQLException {
		Connection db = req.db();
		long albumId = Db.id(req.param("album_id"));
		if (Db.update(db, "DELETE FROM albums WHERE album_id = ? AND user_id = ?", albumId, Db.id(req.param("user_id"))) == 0) {
			return Reply.error("该动态不存在");
		}
		Db.update(db, "DELETE FROM comments WHERE type = 'album' AND target_id = ?", albumId);
		Db.update(db, "DELETE FROM circle_recently WHERE type = 'album' AND item_id = ?", albumId);
		return Reply.ok("删除成功", "");
	}

	/** data = [{album_type, image[{image_id}]}] of user_id's post album_id. */
	static Reply albumMsg(Request req) throws SQLException {
		Connection db = req.db();
		List<Map<String, Object>> albums = Db.rows(db, "SELECT album_id, CAST(album_type AS VARCHAR) AS album_type"
				+ " FROM albums WHERE album_id = ? AND user_id = ?", Db.id(req.param("album_id")), Db.id(req.param("user_id")));
		if (albums.isEmpty()) {
			return Reply.error("该动态不存在");
		}
		Map<String, Object> album = albums.get(0);
		album.put("image", Db.rows(db, "SELECT CAST(image_id AS VARCHAR) AS image_id FROM album_images WHERE album_id = ?"
				+ " ORDER BY sort_order, image_id", Long.parseLong((String) album.remove("album_id"))));
		return Reply.ok("", albums);
	}

	/**
	 * Step one of a post by user_id: content, location "lat,lng", address (the place's name),
	 * album_type (0 none, 1 appraisal .. 5 topic) and relate_id (a goods item it shares, 0 none).
	 * data = the new album_id.
	 */
	static Reply preUpload(Request req) throws SQLException {
		Connection db = req.db();
		long userId = Db.id(req.param("user_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM users WHERE user_id = ?", userId) == 0) {
			return Reply.error("请先登录");
		}
		long albumId = Db.insert(db, "INSERT INTO albums (user_id, content, album_type, location, address, relate_id,"
				+ " add_time) VALUES (?, ?, ?, ?, ?, ?, ?)", userId, req.paramRaw("content"), albumType(req),
				req.param("location"), req.param("address"), Math.max(0, Db.id(req.param("relate_id"))), Db.now());
		return Reply.ok("", String.valueOf(albumId));
	}

	/** Step two: the post's uploaded pictures (images[]); a post without text or pictures is dropped. */
	static Reply postUpload(Request req) throws SQLException {
		Reply refused = addPictures(req);
		if (refused == null && Db.number(req.db(), "SELECT COUNT(*) FROM albums a WHERE album_id = ? AND content = ''"
				+ " AND NOT EXISTS (SELECT 1 FROM album_images i WHERE i.album_id = a.album_id)", Db.id(req.param("album_id"))) > 0) {
			Db.update(req.db(), "DELETE FROM albums WHERE album_id = ?", Db.id(req.param("album_id")));
			return Reply.error("请分享您的心情或相片！");
		}
		return refused != null ? refused : Reply.ok("发布成功", req.param("album_id"));
	}

	/** Step one of an edit by the post's owner: content, location, album_type; image[] = ids of pictures dropped. */
	static Reply preEdit(Request req) throws SQLException {
		Connection db = req.db();
		long albumId = Db.id(req.param("album_id"));
		if (Db.update(db, "UPDATE albums SET content = ?, location = ?, album_type = ? WHERE album_id = ? AND user_id = ?",
				req.paramRaw("content"), req.param("location"), albumType(req), albumId, Db.id(req.param("user_id"))) == 0) {
			return Reply.error("该动态不存在");
		}
		for (String imageId : req.params("image[]")) {
			Db.update(db, "DELETE FROM album_images WHERE album_id = ? AND image_id = ?", albumId, Db.id(imageId));
		}
		return Reply.ok("", String.valueOf(albumId));
	}

	/** Step two of an edit: the new pictures (images[]) go after the kept ones. */
	static Reply postEdit(Request req) throws SQLException {
		Reply refused = addPictures(req);
		return refused != null ? refused : Reply.ok("修改成功", req.param("album_id"));
	}

	/** Adds images[] to user_id's post album_id; 300 when it is not theirs. */
	private static Reply addPictures(Request req) throws SQLException {
		Connection db = req.db();
		long albumId = Db.id(req.param("album_id"));
		if (Db.number(db, "SELECT COUNT(*) FROM albums WHERE album_id = ? AND user_id = ?", albumId,
				Db.id(req.param("user_id"))) == 0) {
			return Reply.error("该动态不存在");
		}
		long order = Db.number(db, "SELECT COALESCE(MAX(sort_order) + 1, 0) FROM album_images WHERE album_id = ?", albumId);
		for (String key : req.params("images[]")) {
			Db.update(db, "INSERT INTO album_images (album_id, image_url, sort_order) VALUES (?, ?, ?)", albumId, key, order++);
		}
		return null;
	}

	/** The category 0..5 of the request, 0 for anything else. */
	private static int albumType(Request req) {
		long type = Db.id(req.param("album_type"));
		return type >= 1 && type <= 5 ? (int) type : 0;
	}
}
