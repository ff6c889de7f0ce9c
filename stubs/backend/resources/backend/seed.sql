-- seed.sql - the small seed of the working replacement for the app's backend (tests and the
-- start). Passwords are plain text here.
--
--   user 1  shop_owner  / owner123   phone 13800000001  owner of store 1 "Green Jade Shop"
--   user 2  alice       / alice123   phone 13800000002  alice@example.com  member of store 1,
--                                    WeChat union id 'wx-union-alice'
--   user 3  bob         / bob12345   phone 13800000003  bob@example.com    not a member yet
--   invite code '8888' -> store 1

SET @NOW = CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) AS BIGINT);
SET @ONE_DAY = 86400;

INSERT INTO users (user_id, user_name, password, phone, email, nick_name, real_name, gender, portrait,
				   region_name, address, latitude, longitude, union_id, reg_time, last_login, online)
VALUES
 (1, 'shop_owner', 'owner123', '13800000001', 'owner@example.com', 'Owner Lin', 'Lin Hua', '1',
  'data/files/store_1/other/portrait.jpg', '广东省 广州市', 'Jade Market Street 8', 23.1291, 113.2644,
  NULL, @NOW - 400 * @ONE_DAY, @NOW - 2 * 3600, 0),
 (2, 'alice', 'alice123', '13800000002', 'alice@example.com', 'Alice', 'Alice Wu', '2',
  'data/files/store_2/other/portrait.jpg', '广东省 佛山市', 'River Road 3', 23.0215, 113.1214,
  'wx-union-alice', @NOW - 100 * @ONE_DAY, @NOW - @ONE_DAY, 0),
 (3, 'bob', 'bob12345', '13800000003', 'bob@example.com', 'Bob', 'Bob Chen', '1',
  '', '广东省 深圳市', 'Harbour Lane 12', 22.5431, 114.0579,
  NULL, @NOW - 10 * @ONE_DAY, @NOW - 3 * @ONE_DAY, 0);
ALTER TABLE users ALTER COLUMN user_id RESTART WITH 100;

INSERT INTO stores (store_id, store_name, owner_name, store_logo, store_background, region_name, address,
					box_number, latitude, longitude, description, image_1, praise_rate, credit,
					identification, guarantee, add_time)
VALUES
 (1, 'Green Jade Shop', 'Lin Hua', 'data/files/store_1/other/logo.jpg', 'data/files/store_1/other/background.jpg',
  '广东省 广州市', 'Jade Market Street 8', 'A-018', 23.1291, 113.2644,
  'Jadeite bangles, pendants and carvings.', 'data/files/store_1/other/image_1.jpg', 98.50, 260,
  '1', 1, @NOW - 400 * @ONE_DAY);

INSERT INTO invite_codes (code, store_id, add_time) VALUES ('8888', 1, @NOW - 300 * @ONE_DAY);

INSERT INTO store_members (store_id, user_id, vip_class, add_time) VALUES (1, 2, 1, @NOW - 90 * @ONE_DAY);

INSERT INTO goods (goods_id, store_id, goods_name, description, cate_name, price, default_image,
				   default_image_small, has_identity, if_show, recommended, views, collects, sales,
				   add_time, last_update)
VALUES
 (1, 1, 'Icy jadeite bangle', 'Round bangle, 56 mm.', 'Bangles', 12800.00,
  'data/files/store_1/goods_1/bangle.jpg', 'data/files/store_1/goods_1/bangle_small.jpg', '1', 1, 1, 120, 9, 2,
  @NOW - 2 * @ONE_DAY, @NOW - 2 * @ONE_DAY),
 (2, 1, 'Green jade pendant', 'Buddha pendant.', 'Pendants', 3600.00,
  'data/files/store_1/goods_2/pendant.jpg', 'data/files/store_1/goods_2/pendant_small.jpg', '1', 1, 1, 340, 4, 5,
  @NOW - 20 * @ONE_DAY, @NOW - 20 * @ONE_DAY),
 (3, 1, 'Jade bead bracelet', '10 mm beads.', 'Bracelets', 880.00,
  'data/files/store_1/goods_3/beads.jpg', 'data/files/store_1/goods_3/beads_small.jpg', '0', 1, 0, 45, 12, 0,
  @NOW - 60 * @ONE_DAY, @NOW - 60 * @ONE_DAY),
 (4, 1, 'Carved jade ornament', 'Off the shelf.', 'Carvings', 5200.00,
  'data/files/store_1/goods_4/carving.jpg', 'data/files/store_1/goods_4/carving_small.jpg', '0', 0, 0, 10, 1, 0,
  @NOW - 5 * @ONE_DAY, @NOW - 5 * @ONE_DAY);
ALTER TABLE goods ALTER COLUMN goods_id RESTART WITH 100;

INSERT INTO dbn_goods (goods_id, store_id, d_store_id, add_time) VALUES (2, 1, 2, @NOW - 30 * @ONE_DAY);

INSERT INTO store_collect (user_id, store_id, add_time) VALUES (2, 1, @NOW - 80 * @ONE_DAY);

INSERT INTO friends (user_id, friend_id, status, add_time) VALUES (2, 1, 1, @NOW - 85 * @ONE_DAY);

INSERT INTO store_views (store_id, user_id, view_time) VALUES (1, 2, @NOW - 3 * @ONE_DAY), (1, 0, @NOW - 4 * @ONE_DAY);

INSERT INTO app_versions (version_code, version_name, download_url, description, force_update, add_time)
VALUES (12, '1.2.0', 'http://127.0.0.1/download/app-1.2.0.apk', 'Invite codes and store members.', 0, @NOW - 30 * @ONE_DAY);
