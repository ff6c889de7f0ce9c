/*
 * IdentityModule - part of the small working replacement for the app's backend (tests and the
 * start): m=identity, a goods item's authenticity certificate (level, issuing unit, number, the
 * site where it can be checked, a front and a back picture). The pictures are uploaded to the
 * server's file store first; the certificate keeps their keys and hands them back as addresses.
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

final class IdentityModule {

	private IdentityModule() {
	}

	static void register(BackendServer.Routes r) {
		r.add("identity", "get_identity_class", IdentityModule::identityClasses);
		r.add("identity", "get_identity_msg", IdentityModule::identityMsg);
		r.add("identity", "add_new", IdentityModule::addNew);
		r.add("identity", "identity_edit_new", IdentityModule::edit);
	}

	/** The certificate levels, [{identity_name}]. */
	static Reply identityClasses(Request req) throws SQLException {
		return Reply.ok("", Db.rows(req.db(), "SELECT identity_name FROM identity_classes ORDER BY sort_order"));
	}

	/**
	 * The certificate of goods_id of the store user_id: {id, identity_class, identity_unit,
	 * identity_code, identity_site, image[{id, identity_image}]}, or "" when it has none.
	 */
	static Reply identityMsg(Request req) throws SQLException {
		Connection db = req.db();
		Map<String, Object> identity = Db.row(db, "SELECT CAST(i.identity_id AS VARCHAR) AS id, i.identity_class,"
				+ " i.identity_unit, i.identity_code, i.identity_site FROM goods_identity i JOIN goods g ON g.goods_id = i.goods_id"
				+ " WHERE i.goods_id = ? AND g.store_id = ? ORDER BY i.identity_id", Db.id(req.param("goods_id")),
				Db.id(req.param("user_id")));
		if (identity == null) {
			return Reply.ok("", "");
		}
		List<Map<String, Object>> images = Db.rows(db, "SELECT CAST(image_id AS VARCHAR) AS id, identity_image"
				+ " FROM goods_identity_images WHERE identity_id = ? ORDER BY image_id", Long.parseLong((String) identity.get("id")));
		for (Map<String, Object> image : images) {
			image.put("identity_image", req.fileUrl((String) image.get("identity_image")));
		}
		identity.put("image", images);
		return Reply.ok("", identity);
	}

	/** The goods id when goods_id belongs to the store user_id, else -1. */
	private static long ownGoods(Request req) throws SQLException {
		long goodsId = Db.id(req.param("goods_id"));
		return Db.number(req.db(), "SELECT COUNT(*) FROM goods WHERE goods_id = ? AND store_id = ?", goodsId,
				Db.id(req.param("user_id"))) > 0 ? goodsId : -1;
	}

	/** 300 with the reason when a field is empty, else null. */
	private static Reply missing(Request req) {
		for (String field : new String[] { "class", "unit", "code", "site" }) {
			if (req.param(field).isEmpty()) {
				return Reply.error("请填写完整的认证信息");
			}
		}
		return null;
	}

	/** A new certificate of goods_id with the uploaded pictures image_url[] (front, back); the goods is then certified. */
	static Reply addNew(Request req) throws SQLException {
		Connection db = req.db();
		long goodsId = ownGoods(req);
		if (goodsId < 0) {
			return Reply.error("该宝贝不存在");
		}
		Reply refused = missing(req);
		if (refused == null && req.params("image_url[]").size() < 2) {
			refused = Reply.error("请上传证书正面和背面照片");
		}
		if (refused == null && Db.number(db, "SELECT COUNT(*) FROM goods_identity WHERE goods_id = ?", goodsId) > 0) {
			refused = Reply.error("该宝贝已认证");
		}
		if (refused != null) {
			return refused;
		}
		long identityId = Db.insert(db, "INSERT INTO goods_identity (goods_id, identity_class, identity_unit, identity_code,"
				+ " identity_site, add_time) VALUES (?, ?, ?, ?, ?, ?)", goodsId, req.param("class"), req.param("unit"),
				req.param("code"), req.param("site"), Db.now());
		for (String key : req.params("image_url[]")) {
			Db.update(db, "INSERT INTO goods_identity_images (identity_id, identity_image) VALUES (?, ?)", identityId, key);
		}
		Db.update(db, "UPDATE goods SET has_identity = '1' WHERE goods_id = ?", goodsId);
		return Reply.ok("认证成功", "");
	}

	/**
	 * Changes the certificate id of goods_id; the pictures named in image[] (ids) are replaced, in
	 * that order, by the uploaded image_url[].
	 */
	static Reply edit(Request req) throws SQLException {
		Connection db = req.db();
		long goodsId = ownGoods(req);
		long identityId = Db.id(req.param("id"));
		if (goodsId < 0 || Db.number(db, "SELECT COUNT(*) FROM goods_identity WHERE identity_id = ? AND goods_id = ?",
				identityId, goodsId) == 0) {
			return Reply.error("该认证不存在");
		}
		Reply refused = missing(req);
		if (refused != null) {
			return refused;
		}
		Db.update(db, "UPDATE goods_identity SET identity_class = ?, identity_unit = ?, identity_code = ?, identity_site = ?"
				+ " WHERE identity_id = ?", req.param("class"), req.param("unit"), req.param("code"), req.param("site"),
				identityId);
		List<String> replaced = req.params("image[]");
		List<String> keys = req.params("image_url[]");
		for (int i = 0; i < Math.min(replaced.size(), keys.size()); i++) {
			Db.update(db, "UPDATE goods_identity_images SET identity_image = ? WHERE image_id = ? AND identity_id = ?",
					keys.get(i), Db.id(replaced.get(i)), identityId);
		}
		return Reply.ok("修改成功", "");
	}
}
