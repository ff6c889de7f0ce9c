-- seed.sql - the small seed of the working replacement for the app's backend (tests and the
-- start). Passwords are plain text here.
--
--   user 1  shop_owner  / owner123   phone 13800000001  owner of store 1 "Green Jade Shop"
--   user 2  alice       / alice123   phone 13800000002  alice@example.com  member of store 1,
--                                    WeChat union id 'wx-union-alice'
--   user 3  bob         / bob12345   phone 13800000003  bob@example.com    not a member yet
--   user 4  carver_wu   / carver123  phone 13800000004  owner of store 4 "Pingzhou Carving Studio" (佛山)
--   user 5  zhao_shuibei / zhao12345 phone 13800000005  owner of store 5 "Shuibei Nephrite House" (深圳)
--   invite code '8888' -> store 1; alice is a VIP of class 1 there (store 1 gives 0.95 / 0.9 / 0.85)
--   places: 中国 1 > 广东省 20 > 广州市 201 (荔湾区 2011, 天河区 2012), 佛山市 202 (南海区 2021,
--   顺德区 2022), 深圳市 203 (罗湖区 2031, 南山区 2032); store 1 in 2011, store 4 in 2021, store 5 in 2031
--   themes (ecm_gcategory): 手镯 1 (圆条 11, 贵妃 12), 挂件 2 (佛公 21, 观音 22), 摆件 3 (山水 31,
--   花鸟 32), 手串 4 (圆珠 41); kinds (ecm_goods_prop): 翡翠 1 (冰种 101, 糯种 102, 豆种 103),
--   和田玉 2 (羊脂白玉 201, 青玉 202, 碧玉 203); every seeded goods item has a three-level theme,
--   kept as the upload form keeps it (cate_id_1..3, cate_name the three names joined by '>')
--   an unread chat message to alice; circle news for alice and for the owner of store 1
--   article 1: the service agreement shown at registration; user 1092: the service account
--   store 800 "Tianhe Jade Bazaar" (bazaar_he / bazaar123, invite code '8008', 16 goods 801-816,
--   its own categories 800, 801 > 802); carol / carol123 (user 801) not a member yet; hot keywords;
--   resale: alice resells goods 2 (+20 %) and is agent of store 4 (-10 %), carol agent of store 1 (+10 %);
--   goods 1, 2, 6, 801-804 resellable; users 810-821 visited store 800
--   users/stores 901 'Hetian Ma Jade' (hetian_ma / hetian901) and 902 'Ruili Dao Jadeite'
--   (ruili_dao / ruili902): expert shops; alice is friends with 901; brands 901 and 1; 901 in
--   market 1 with store 1 (store 4 is in market 2);
--   store 1's own categories 'Shop picks' 100 and 'Bangles' 900 (901, 902 under it); hot
--   keyword pebble
--   article 1: the service agreement shown at registration
--   posts 1000-1002 of store 1 (appraisal, topic, wanted) and 1003 of store 4 (custom-made), with
--   likes and comments; store 1's contacts and WeChat QR; invite code '4040' -> store 4
--   chat: the owner of store 1 is friends with carver_wu (who wrote to him), bob asked to be his friend
--   chat rooms 1100-1103 (open, closed, full), a join request and a notice; room tags 1100-1104
--   orders 1300-1304 of store 1 and the money ledger: the owner has 13100 to withdraw, 1000
--   frozen, 5060 in orders under way, 2000 withdrawn; alice (a reseller of
--   goods 2) has 200 commission to withdraw, 300 under way, 100 withdrawn; bob has no card
--   certificate levels 国家级证书, 省级证书, 市级证书, 其他证书
--   user 1400 qian / qian12345 phone 13800001400  member of store 1 without a VIP class;
--   store 1 offers seven days' refund and cash on delivery, no secured trade; the owner is verified by
--   real name
--   alice's favourites: goods 3, 6, 7, stores 1, 4
--   publishing: third-level themes 1201-1208 under the second-level ones; goods 1200 of store 5
--   (off the shelf) is a consigned copy of goods 6 of store 4; invite code '1205' -> store 5;
--   places 1201-1208 for the geocoder: four within 2 km of the phone's default position in
--   Guangzhou, two in Foshan, one in Shenzhen (罗湖), one in 和田; the rules articles 148-151 and 157
--   every picture key written out here ('data/files/....jpg') has a file: placeholder.jpg, plain grey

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
 (1, 1, 'Icy jadeite bangle', 'Round bangle, 56 mm.', '手镯>圆条>飘花', 12800.00,
  'data/files/store_1/goods_1/bangle.jpg', 'data/files/store_1/goods_1/bangle_small.jpg', '1', 1, 1, 120, 9, 2,
  @NOW - 2 * @ONE_DAY, @NOW - 2 * @ONE_DAY),
 (2, 1, 'Green jade pendant', 'Buddha pendant.', '挂件>佛公>笑佛', 3600.00,
  'data/files/store_1/goods_2/pendant.jpg', 'data/files/store_1/goods_2/pendant_small.jpg', '1', 1, 1, 340, 4, 5,
  @NOW - 20 * @ONE_DAY, @NOW - 20 * @ONE_DAY),
 (3, 1, 'Jade bead bracelet', '10 mm beads.', '手串>圆珠>单圈', 880.00,
  'data/files/store_1/goods_3/beads.jpg', 'data/files/store_1/goods_3/beads_small.jpg', '0', 1, 0, 45, 12, 0,
  @NOW - 60 * @ONE_DAY, @NOW - 60 * @ONE_DAY),
 (4, 1, 'Carved jade ornament', 'Off the shelf.', '摆件>山水>高山流水', 5200.00,
  'data/files/store_1/goods_4/carving.jpg', 'data/files/store_1/goods_4/carving_small.jpg', '0', 0, 0, 10, 1, 0,
  @NOW - 5 * @ONE_DAY, @NOW - 5 * @ONE_DAY);
ALTER TABLE goods ALTER COLUMN goods_id RESTART WITH 100;

-- Goods details (goods/single_goods_sp): store 1 offers cash on delivery and seven days' refund;
-- goods 1 and 2 may be resold; pictures, certificates, a like, a collect and visits.
UPDATE stores SET cod = '1', seven_day = '1' WHERE store_id = 1;
UPDATE goods SET brand = 'Lin Jade', size = '56 mm', weight = '62 g', store_distribution_state = '1',
				 distribution_price = 800.00, likes = 1
WHERE goods_id = 1;
UPDATE goods SET brand = 'Lin Jade', size = '45 x 28 mm', weight = '18 g', store_distribution_state = '1',
				 distribution_price = 300.00, vedio_url = 'data/files/store_1/goods_2/pendant.mov',
				 vedio_image = 'data/files/store_1/goods_2/pendant_video.jpg'
WHERE goods_id = 2;
UPDATE goods SET size = '10 mm', weight = '35 g' WHERE goods_id = 3;

INSERT INTO goods_images (goods_id, image_url, image_url_small, sort_order)
VALUES
 (1, 'data/files/store_1/goods_1/bangle.jpg', 'data/files/store_1/goods_1/bangle_small.jpg', 0),
 (1, 'data/files/store_1/goods_1/bangle_side.jpg', 'data/files/store_1/goods_1/bangle_side_small.jpg', 1),
 (2, 'data/files/store_1/goods_2/pendant.jpg', 'data/files/store_1/goods_2/pendant_small.jpg', 0),
 (3, 'data/files/store_1/goods_3/beads.jpg', 'data/files/store_1/goods_3/beads_small.jpg', 0);

INSERT INTO goods_identity (identity_id, goods_id, identity_class, identity_unit, identity_code, identity_site, add_time)
VALUES
 (1, 1, '国家级证书', 'National Gem Testing Centre', 'NGTC-20150601-0001', 'http://www.ngtc.example/check',
  @NOW - 2 * @ONE_DAY),
 (2, 2, '省级证书', 'Guangdong Gem Testing Station', 'GD-2015-3377', 'http://www.gdgem.example/check',
  @NOW - 20 * @ONE_DAY);
ALTER TABLE goods_identity ALTER COLUMN identity_id RESTART WITH 100;

INSERT INTO goods_identity_images (identity_id, identity_image)
VALUES
 (1, 'data/files/store_1/goods_1/identity/front.jpg'), (1, 'data/files/store_1/goods_1/identity/back.jpg'),
 (2, 'data/files/store_1/goods_2/identity/front.jpg'), (2, 'data/files/store_1/goods_2/identity/back.jpg');

INSERT INTO goods_like (user_id, goods_id, add_time) VALUES (2, 1, @NOW - @ONE_DAY);
INSERT INTO goods_collect (user_id, goods_id, add_time) VALUES (2, 3, @NOW - 5 * @ONE_DAY);
INSERT INTO goods_views (goods_id, user_id, view_time)
VALUES (1, 2, @NOW - @ONE_DAY), (1, 3, @NOW - 2 * 3600), (1, 0, @NOW - 3600);

INSERT INTO dbn_goods (goods_id, store_id, d_store_id, add_time) VALUES (2, 1, 2, @NOW - 30 * @ONE_DAY);

INSERT INTO store_collect (user_id, store_id, add_time) VALUES (2, 1, @NOW - 80 * @ONE_DAY);

INSERT INTO friends (user_id, friend_id, status, add_time) VALUES (2, 1, 1, @NOW - 85 * @ONE_DAY);

INSERT INTO store_views (store_id, user_id, view_time) VALUES (1, 2, @NOW - 3 * @ONE_DAY), (1, 0, @NOW - 4 * @ONE_DAY);

INSERT INTO app_versions (version_code, version_name, download_url, description, force_update, add_time)
VALUES (12, '1.2.0', 'http://127.0.0.1/download/app-1.2.0.apk', 'Invite codes and store members.', 0, @NOW - 30 * @ONE_DAY);

-- ---------------------------------------------------------------- near screens (goods_search_new_sp, list_store, handle)

INSERT INTO ecm_region (region_id, region_name, parent_id, sort_order)
VALUES
 (1, '中国', 0, 1),
 (20, '广东省', 1, 20),
 (201, '广州市', 20, 1), (202, '佛山市', 20, 2), (203, '深圳市', 20, 3),
 (2011, '荔湾区', 201, 1), (2012, '天河区', 201, 2),
 (2021, '南海区', 202, 1), (2022, '顺德区', 202, 2),
 (2031, '罗湖区', 203, 1), (2032, '南山区', 203, 2);

INSERT INTO ecm_gcategory (cate_id, store_id, cate_name, parent_id, sort_order, if_show)
VALUES
 (1, 0, '手镯', 0, 1, 1), (2, 0, '挂件', 0, 2, 1), (3, 0, '摆件', 0, 3, 1), (4, 0, '手串', 0, 4, 1),
 (11, 0, '圆条', 1, 1, 1), (12, 0, '贵妃', 1, 2, 1),
 (21, 0, '佛公', 2, 1, 1), (22, 0, '观音', 2, 2, 1),
 (31, 0, '山水', 3, 1, 1), (32, 0, '花鸟', 3, 2, 1),
 (41, 0, '圆珠', 4, 1, 1),
 (100, 1, 'Shop picks', 0, 1, 1);

INSERT INTO ecm_goods_prop (pid, name, type, status, sort_order)
VALUES (1, '翡翠', 'select', 1, 1), (2, '和田玉', 'select', 1, 2);

INSERT INTO ecm_goods_prop_value (vid, pid, prop_value, status, sort_order)
VALUES
 (101, 1, '冰种', 1, 1), (102, 1, '糯种', 1, 2), (103, 1, '豆种', 1, 3),
 (201, 2, '羊脂白玉', 1, 1), (202, 2, '青玉', 1, 2), (203, 2, '碧玉', 1, 3);

-- Two more shops, in Foshan and Shenzhen, with two goods each (goods 5 has no fixed price: 面议).
INSERT INTO users (user_id, user_name, password, phone, email, nick_name, real_name, gender, portrait,
				   region_name, address, latitude, longitude, reg_time, last_login, online)
VALUES
 (4, 'carver_wu', 'carver123', '13800000004', 'wu@example.com', 'Carver Wu', 'Wu Ming', '1',
  '', '广东省 佛山市', 'Pingzhou Jade Street 21', 23.0330, 113.1870, @NOW - 200 * @ONE_DAY, @NOW - 3600, 1),
 (5, 'zhao_shuibei', 'zhao12345', '13800000005', 'zhao@example.com', 'Zhao', 'Zhao Li', '2',
  '', '广东省 深圳市', 'Shuibei Road 5', 22.5730, 114.1240, @NOW - 150 * @ONE_DAY, @NOW - 5 * @ONE_DAY, 0);

INSERT INTO stores (store_id, store_name, owner_name, store_logo, region_name, address, box_number, latitude,
					longitude, description, credit, identification, guarantee, seven_day, region_id, cate_store,
					add_time)
VALUES
 (4, 'Pingzhou Carving Studio', 'Wu Ming', 'data/files/store_4/other/logo.jpg', '广东省 佛山市',
  'Pingzhou Jade Street 21', 'B-102', 23.0330, 113.1870, 'Hand-carved jadeite.', 30, '1', 0, '1', 2021, 2,
  @NOW - 200 * @ONE_DAY),
 (5, 'Shuibei Nephrite House', 'Zhao Li', 'data/files/store_5/other/logo.jpg', '广东省 深圳市',
  'Shuibei Road 5', 'C-7', 22.5730, 114.1240, 'Nephrite from Hetian.', 12000, '0', 0, '0', 2031, 0,
  @NOW - 150 * @ONE_DAY);

UPDATE stores SET region_id = 2011, cate_store = 1, vip1_dis = 0.95, vip2_dis = 0.90, vip3_dis = 0.85
WHERE store_id = 1;

INSERT INTO goods (goods_id, store_id, goods_name, description, cate_name, price, default_image,
				   default_image_small, has_identity, if_show, views, likes, collects, sales,
				   cate_id_1, cate_id_2, cate_id_3, add_time, last_update)
VALUES
 (5, 4, 'Carved jadeite landscape', 'Mountain and river scene, 30 cm.', '摆件>山水>高山流水', 0,
  'data/files/store_4/goods_5/landscape.jpg', 'data/files/store_4/goods_5/landscape_small.jpg', '0', 1, 30, 3, 1, 0,
  3, 31, 1206, @NOW - @ONE_DAY, @NOW - @ONE_DAY),
 (6, 4, 'Guanyin jadeite pendant', 'Icy Guanyin pendant.', '挂件>观音>坐莲观音', 2600.00,
  'data/files/store_4/goods_6/guanyin.jpg', 'data/files/store_4/goods_6/guanyin_small.jpg', '0', 1, 80, 7, 2, 1,
  2, 22, 1205, @NOW - 10 * @ONE_DAY, @NOW - 10 * @ONE_DAY),
 (7, 5, 'Mutton-fat nephrite bangle', 'Imperial-style bangle, 58 mm.', '手镯>贵妃>素面', 45000.00,
  'data/files/store_5/goods_7/bangle.jpg', 'data/files/store_5/goods_7/bangle_small.jpg', '1', 1, 200, 2, 15, 0,
  1, 12, 1203, @NOW - 3 * @ONE_DAY, @NOW - 3 * @ONE_DAY),
 (8, 5, 'Green nephrite bead bracelet', '8 mm beads.', '手串>圆珠>单圈', 199.00,
  'data/files/store_5/goods_8/beads.jpg', 'data/files/store_5/goods_8/beads_small.jpg', '0', 1, 12, 0, 0, 3,
  4, 41, 1208, @NOW - 40 * @ONE_DAY, @NOW - 40 * @ONE_DAY);

INSERT INTO goods_images (goods_id, image_url, image_url_small, sort_order)
VALUES
 (5, 'data/files/store_4/goods_5/landscape.jpg', 'data/files/store_4/goods_5/landscape_small.jpg', 0),
 (6, 'data/files/store_4/goods_6/guanyin.jpg', 'data/files/store_4/goods_6/guanyin_small.jpg', 0),
 (7, 'data/files/store_5/goods_7/bangle.jpg', 'data/files/store_5/goods_7/bangle_small.jpg', 0),
 (8, 'data/files/store_5/goods_8/beads.jpg', 'data/files/store_5/goods_8/beads_small.jpg', 0);

-- Themes and kinds of every goods item.
UPDATE goods SET cate_id_1 = 1, cate_id_2 = 11, cate_id_3 = 1202 WHERE goods_id = 1;
UPDATE goods SET cate_id_1 = 2, cate_id_2 = 21, cate_id_3 = 1204 WHERE goods_id = 2;
UPDATE goods SET cate_id_1 = 4, cate_id_2 = 41, cate_id_3 = 1208 WHERE goods_id = 3;
UPDATE goods SET cate_id_1 = 3, cate_id_2 = 31, cate_id_3 = 1206 WHERE goods_id = 4;
INSERT INTO goods_props (goods_id, pid, vid)
VALUES (1, 1, 101), (2, 1, 102), (3, 2, 202), (4, 1, 103), (5, 1, 103), (6, 1, 101), (7, 2, 201), (8, 2, 203);

-- ---------------------------------------------------------------- chat and circle news

INSERT INTO chat_messages (from_id, to_id, content, add_time, is_read)
VALUES
 (2, 1, '<TEX>Is the icy bangle still available?</TEX>', @NOW - 2 * @ONE_DAY, 1),
 (1, 2, '<TEX>Yes, come and see it any day this week.</TEX>', @NOW - 3600, 0);

INSERT INTO circle_recently (user_id, from_id, type, item_id, action, content, add_time)
VALUES
 (1, 2, 'goods', 1, 'like', '', @NOW - @ONE_DAY),
 (2, 1, 'goods', 1, 'comment', 'Thank you, Alice!', @NOW - 7200);

-- ---------------------------------------------------------------- start and account

INSERT INTO articles (article_id, title, content)
VALUES (1, '服务协议', '<h3>Dorlalix 服务协议</h3><p>注册即表示您同意遵守本平台的交易规则。</p>');

-- The platform's service account, whom the guarantee application chats with (its id is the app's).
INSERT INTO users (user_id, user_name, password, nick_name, reg_time) VALUES (1092, 'service', 'service-1092', '示例客服', @NOW);

-- ---------------------------------------------------------------- nearby goods, shops and resale

-- Store 800 "Tianhe Jade Bazaar" (owner user 800) with 16 goods 801-816 for paging and sorting:
-- goods 800+X costs X * 300 (goods 816: price on request), themes (挂件>佛公>笑佛, 摆件>山水>高山流水,
-- 手串>圆珠>单圈, 手镯>圆条>满绿) and kinds in turn, and sits in the shop's categories 800 / 801 > 802
-- in turn; carol (user 801) joins with code '8008'.
INSERT INTO users (user_id, user_name, password, phone, email, nick_name, real_name, gender, portrait,
				   region_name, address, latitude, longitude, reg_time, last_login, online)
VALUES
 (800, 'bazaar_he', 'bazaar123', '13800000800', 'he@example.com', 'He', 'He Ping', '1', '', '广东省 广州市',
  'Tianhe Road 88', 23.1330, 113.3270, @NOW - 120 * @ONE_DAY, @NOW - 600, 1),
 (801, 'carol', 'carol123', '13800000801', 'carol@example.com', 'Carol', 'Carol Ma', '2', '', '广东省 广州市',
  'Tianhe Road 1', 23.1300, 113.3200, @NOW - 5 * @ONE_DAY, @NOW - 5 * @ONE_DAY, 0);

INSERT INTO stores (store_id, store_name, owner_name, store_logo, region_name, address, box_number, latitude,
					longitude, description, credit, identification, guarantee, region_id, add_time)
VALUES (800, 'Tianhe Jade Bazaar', 'He Ping', 'data/files/store_800/other/logo.jpg', '广东省 广州市',
		'Tianhe Road 88', 'T-8', 23.1330, 113.3270, 'Everyday jade.', 60, '0', 0, 2012, @NOW - 120 * @ONE_DAY);
INSERT INTO invite_codes (code, store_id, add_time) VALUES ('8008', 800, @NOW - 100 * @ONE_DAY);

INSERT INTO ecm_gcategory (cate_id, store_id, cate_name, parent_id, sort_order, if_show)
VALUES (800, 800, 'Bangle shelf', 0, 1, 1), (801, 800, 'Gifts', 0, 2, 1), (802, 800, 'Small gifts', 801, 1, 1);

INSERT INTO goods (goods_id, store_id, goods_name, description, cate_name, price, default_image, default_image_small,
				   has_identity, views, likes, collects, sales, cate_id_1, cate_id_2, cate_id_3, store_cate_id,
				   store_distribution_state, distribution_price, add_time, last_update)
SELECT 800 + X, 800, 'Bazaar jade ' || X, 'Piece number ' || X,
	   CASE MOD(X, 4) WHEN 0 THEN '手镯>圆条>满绿' WHEN 1 THEN '挂件>佛公>笑佛' WHEN 2 THEN '摆件>山水>高山流水'
	   ELSE '手串>圆珠>单圈' END, CASE WHEN X = 16 THEN 0 ELSE X * 300 END,
	   'data/files/store_800/goods_' || (800 + X) || '/a.jpg', 'data/files/store_800/goods_' || (800 + X) || '/a_small.jpg',
	   CASE WHEN MOD(X, 2) = 0 THEN '1' ELSE '0' END, X * 7, MOD(X * 5, 17), MOD(X * 3, 11), MOD(X, 4),
	   1 + MOD(X, 4), 11 + 10 * MOD(X, 4), CASE MOD(X, 4) WHEN 0 THEN 1201 WHEN 1 THEN 1204 WHEN 2 THEN 1206 ELSE 1208 END,
	   CASE MOD(X, 3) WHEN 0 THEN 800 WHEN 1 THEN 802 ELSE 0 END,
	   CASE WHEN X <= 4 THEN '1' ELSE '0' END, CASE WHEN X <= 4 THEN X * 50 ELSE 0 END,
	   @NOW - X * 3 * @ONE_DAY, @NOW - X * 3 * @ONE_DAY
FROM SYSTEM_RANGE(1, 16);
INSERT INTO goods_props (goods_id, pid, vid)
SELECT 800 + X, CASE WHEN MOD(X, 2) = 0 THEN 1 ELSE 2 END, CASE WHEN MOD(X, 2) = 0 THEN 101 ELSE 201 END
FROM SYSTEM_RANGE(1, 16);
UPDATE goods SET store_cate_id = 100 WHERE goods_id IN (1, 2);

-- Resale: alice resells goods 2 with 20 % more commission and is agent of store 4 at -10 %.
UPDATE dbn_goods SET flu_price = 0.2 WHERE goods_id = 2 AND d_store_id = 2;
-- Carol is agent of store 1 at +10 %.
INSERT INTO dbn_store (ds_id, store_id, d_store_id, flu_price, add_time)
VALUES (800, 4, 2, -0.1, @NOW - 8 * @ONE_DAY), (801, 1, 801, 0.1, @NOW - 2 * @ONE_DAY);
UPDATE goods SET store_distribution_state = '1', distribution_price = 260.00 WHERE goods_id = 6;

INSERT INTO hot_search (keyword, hits) VALUES ('观音', 12), ('手镯', 9), ('冰种', 7), ('平安扣', 3);

-- Twelve visitors of store 800 (users 810-821), so its page's visitor strip ends with "more".
INSERT INTO users (user_id, user_name, password, nick_name, region_name, reg_time, last_login)
SELECT 809 + X, 'visitor' || X, 'visitor123', 'Visitor ' || X, '广东省 广州市', @NOW - 30 * @ONE_DAY, @NOW - X * 3600
FROM SYSTEM_RANGE(1, 12);
INSERT INTO store_views (store_id, user_id, view_time) SELECT 800, 809 + X, @NOW - X * 3600 FROM SYSTEM_RANGE(1, 12);


-- ---------------------------------------------------------------- friends' shops, markets, shop zones, categories

-- Two far-away shops, both expert shops: 901 (Hetian, guarantee, a brand, in market 1 with
-- store 1) and 902 (Ruili, real name); alice is friends with 901; 902 resells goods 1 of store 1.
INSERT INTO users (user_id, user_name, password, phone, email, nick_name, real_name, gender, portrait,
				   region_name, address, latitude, longitude, reg_time, last_login, online)
VALUES
 (901, 'hetian_ma', 'hetian901', '13800000901', 'ma@example.com', 'Ma', 'Ma Jun', '1', '',
  '新疆 和田市', 'Jade River Road 1', 37.1143, 79.9225, @NOW - 300 * @ONE_DAY, @NOW - 2 * @ONE_DAY, 0),
 (902, 'ruili_dao', 'ruili902', '13800000902', 'dao@example.com', 'Dao', 'Dao Ying', '2', '',
  '云南省 瑞丽市', 'Border Market 9', 24.0128, 97.8517, @NOW - 250 * @ONE_DAY, @NOW - 6 * 3600, 1);

INSERT INTO stores (store_id, store_name, owner_name, store_logo, region_name, address, box_number, latitude,
					longitude, description, credit, identification, guarantee, expert_status, cate_store, add_time)
VALUES
 (901, 'Hetian Ma Jade', 'Ma Jun', 'data/files/store_901/other/logo.jpg', '新疆 和田市', 'Jade River Road 1',
  'H-1', 37.1143, 79.9225, 'Nephrite straight from the river.', 600, '0', 1, '1', 1, @NOW - 300 * @ONE_DAY),
 (902, 'Ruili Dao Jadeite', 'Dao Ying', 'data/files/store_902/other/logo.jpg', '云南省 瑞丽市', 'Border Market 9',
  'R-9', 24.0128, 97.8517, 'Jadeite rough and bangles.', 95, '1', 0, '1', 0, @NOW - 250 * @ONE_DAY);

INSERT INTO goods (goods_id, store_id, goods_name, description, cate_name, price, default_image,
				   default_image_small, has_identity, if_show, views, cate_id_1, cate_id_2, cate_id_3, add_time, last_update)
VALUES
 (901, 901, 'Hetian seed pebble', 'River pebble with red skin.', '摆件>山水>高山流水', 9900.00,
  'data/files/store_901/goods_901/pebble.jpg', 'data/files/store_901/goods_901/pebble_small.jpg', '0', 1, 15,
  3, 31, 1206, @NOW - 4 * @ONE_DAY, @NOW - 4 * @ONE_DAY);

INSERT INTO store_brands (store_id, brand_name, brand_pic, brand_order)
VALUES (901, 'Hetian Ma', 'data/files/store_901/other/brand.jpg', 1),
	   (1, 'Lin Jade', 'data/files/store_1/other/brand.jpg', 2);

INSERT INTO friends (user_id, friend_id, status, add_time)
VALUES (901, 2, 1, @NOW - 60 * @ONE_DAY);

INSERT INTO dbn_goods (goods_id, store_id, d_store_id, add_time) VALUES (1, 1, 902, @NOW - 8 * @ONE_DAY);

INSERT INTO hot_search (keyword, hits) VALUES ('pebble', 4);

-- Store 1's own categories (store/store_cate): 'Shop picks' 100 and 'Bangles' 900, with
-- 'Icy bangles' 901 and 'Children's bangles' 902 under it.
INSERT INTO ecm_gcategory (cate_id, store_id, cate_name, parent_id, sort_order, if_show)
VALUES (900, 1, 'Bangles', 0, 2, 1), (901, 1, 'Icy bangles', 900, 1, 1), (902, 1, 'Children''s bangles', 900, 2, 1);


-- ---------------------------------------------------------------- circle feed and store profiles

-- Posts 1000-1003: three of store 1 (appraisal with two pictures, topic, wanted without
-- pictures) and one of store 4 (custom-made); alice liked and commented on post 1000, carver_wu
-- liked it; the owner of store 1 commented on goods 1 (he and carver_wu are friends: chat's
-- section); alice and bob visited store 4, whose invite code is '4040'. Store 1's contacts and
-- WeChat QR.
INSERT INTO albums (album_id, user_id, content, album_type, location, address, add_time)
VALUES
 (1000, 1, 'What would you ask for this icy bangle?', 1, '23.1291,113.2644', 'Jade Market Street 8', @NOW - 3600),
 (1001, 1, 'New Guanyin pendants arrive this weekend.', 5, '23.1291,113.2644', '', @NOW - @ONE_DAY),
 (1002, 1, 'Wanted: a pair of nephrite bangles, 56 mm.', 3, '', '', @NOW - 3 * @ONE_DAY),
 (1003, 4, 'Custom carving slots open for next month.', 4, '23.0330,113.1870', 'Pingzhou Jade Street 21',
  @NOW - 2 * 3600);
ALTER TABLE albums ALTER COLUMN album_id RESTART WITH 1100;

INSERT INTO album_images (album_id, image_url, sort_order)
VALUES
 (1000, 'data/files/store_1/album_1000/bangle_front.jpg', 0),
 (1000, 'data/files/store_1/album_1000/bangle_light.jpg', 1),
 (1001, 'data/files/store_1/album_1001/guanyin.jpg', 0),
 (1003, 'data/files/store_4/album_1003/carving.jpg', 0);

INSERT INTO album_like (user_id, album_id, add_time) VALUES (2, 1000, @NOW - 1800), (4, 1000, @NOW - 1200);

INSERT INTO comments (type, target_id, user_id, comment, add_time)
VALUES
 ('album', 1000, 2, 'Looks icy. Around 10,000?', @NOW - 1500),
 ('goods', 1, 1, 'Thank you, Alice!', @NOW - 7200);

INSERT INTO circle_recently (user_id, from_id, type, item_id, action, content, add_time)
VALUES
 (1, 2, 'album', 1000, 'like', '', @NOW - 1800),
 (1, 2, 'album', 1000, 'comment', 'Looks icy. Around 10,000?', @NOW - 1500);

INSERT INTO store_views (store_id, user_id, view_time) VALUES (4, 2, @NOW - 2 * 3600), (4, 3, @NOW - @ONE_DAY);
INSERT INTO invite_codes (code, store_id, add_time) VALUES ('4040', 4, @NOW - 200 * @ONE_DAY);

UPDATE users SET points = 7 WHERE user_id = 2;
UPDATE users SET points = 5 WHERE user_id = 1;

UPDATE stores SET sign_name = 'Honest jade, fair prices.', tel = '13800000001', im_qq = '80001', im_msn = 'greenjade8',
				  email = 'owner@example.com', store_msn_logo = 'data/files/store_1/other/weixin.jpg'
WHERE store_id = 1;


-- ---------------------------------------------------------------- chat and chat rooms

-- The owner of store 1 and carver_wu are friends and chatted before; bob asked the owner to be
-- friends.
INSERT INTO friends (user_id, friend_id, status, add_time)
VALUES (1, 4, 1, @NOW - 30 * @ONE_DAY), (3, 1, 0, @NOW - @ONE_DAY);
INSERT INTO chat_messages (from_id, to_id, content, add_time, is_read)
VALUES (4, 1, '<TEX>Shall we trade carvings at the fair?</TEX>', @NOW - 3 * @ONE_DAY, 1);

-- Chat rooms 1100-1103: the owner of store 1 runs an open one (carver_wu in it, bob barred) and a
-- closed one that bob asked to join; carver_wu's is full; zhao_shuibei's is closed and zhao
-- removed the owner of store 1 from it.
INSERT INTO chat_room_tags (tag_id, name, sort_order)
VALUES (1100, '翡翠', 1), (1101, '和田玉', 2), (1102, '鉴定', 3), (1103, '雕刻', 4), (1104, '交流', 5);
INSERT INTO chat_rooms (chat_room_id, owner_id, name, description, tags, is_open, max_num, add_time)
VALUES
 (1100, 1, 'Jadeite traders', 'Prices and news of the jadeite market.', '翡翠', '1', 50, @NOW - 20 * @ONE_DAY),
 (1101, 1, 'Private viewing', 'Pieces shown to invited buyers only.', '鉴定', '0', 10, @NOW - 10 * @ONE_DAY),
 (1102, 4, 'Carving corner', 'Carvers talk shop.', '雕刻', '1', 2, @NOW - 8 * @ONE_DAY),
 (1103, 5, 'Shuibei nephrite', 'Nephrite from Hetian.', '和田玉', '0', 20, @NOW - 5 * @ONE_DAY);
ALTER TABLE chat_rooms ALTER COLUMN chat_room_id RESTART WITH 1104;
INSERT INTO chat_room_users (chat_room_id, user_id, status, add_time)
VALUES (1100, 1, 'member', @NOW - 20 * @ONE_DAY), (1100, 4, 'member', @NOW - 19 * @ONE_DAY),
 (1100, 3, 'black', @NOW - 2 * @ONE_DAY), (1101, 1, 'member', @NOW - 10 * @ONE_DAY),
 (1102, 4, 'member', @NOW - 8 * @ONE_DAY), (1102, 5, 'member', @NOW - 7 * @ONE_DAY),
 (1103, 5, 'member', @NOW - 5 * @ONE_DAY);
INSERT INTO chat_room_messages (chat_room_id, from_id, content, send_time)
VALUES (1100, 4, '<TXT>Morning, all. Any icy bangles this week?<TXT>', @NOW - 2 * 3600),
 (1100, 1, '<TXT>Three new ones in the shop today.<TXT>', @NOW - 3600);
INSERT INTO chat_room_auth (chat_room_id, admin_id, user_id, msg, t_class, status, add_time)
VALUES (1101, 1, 3, 'I would like to see the private pieces.', '0', '0', @NOW - 3 * 3600),
 (1103, 5, 1, '你已被移出聊天室【Shuibei nephrite】', '1', '0', @NOW - @ONE_DAY);


-- ---------------------------------------------------------------- publishing goods and posts

INSERT INTO ecm_gcategory (cate_id, store_id, cate_name, parent_id, sort_order, if_show)
VALUES
 (1201, 0, '满绿', 11, 1, 1), (1202, 0, '飘花', 11, 2, 1), (1203, 0, '素面', 12, 1, 1),
 (1204, 0, '笑佛', 21, 1, 1), (1205, 0, '坐莲观音', 22, 1, 1), (1206, 0, '高山流水', 31, 1, 1),
 (1207, 0, '喜鹊登梅', 32, 1, 1), (1208, 0, '单圈', 41, 1, 1);

INSERT INTO goods (goods_id, store_id, goods_name, description, cate_name, price, default_image,
				   default_image_small, size, weight, store_distribution_state, distribution_price,
				   cate_id_1, cate_id_2, orgin_goods_id, add_time, last_update)
VALUES
 (1200, 5, 'Guanyin jadeite pendant', 'Consigned from Pingzhou Carving Studio.', '挂件>观音>坐莲观音', 2600.00,
  'data/files/store_4/goods_6/guanyin.jpg', 'data/files/store_4/goods_6/guanyin_small.jpg', '长40*宽25*厚6(毫米)',
  '21(克)', '1', 260.00, 2, 22, 6, @NOW - 2 * @ONE_DAY, @NOW - 2 * @ONE_DAY);
UPDATE goods SET cate_id_3 = 1205, if_show = 0 WHERE goods_id = 1200;
INSERT INTO goods_images (goods_id, image_url, image_url_small, sort_order)
VALUES (1200, 'data/files/store_4/goods_6/guanyin.jpg', 'data/files/store_4/goods_6/guanyin_small.jpg', 0);
INSERT INTO goods_props (goods_id, pid, vid) VALUES (1200, 1, 101);
INSERT INTO invite_codes (code, store_id, add_time) VALUES ('1205', 5, @NOW - 100 * @ONE_DAY);

INSERT INTO places (place_id, name, addr, province, city, district, street, latitude, longitude)
VALUES
 (1201, '广州市人民政府', '府前路1号', '广东省', '广州市', '越秀区', '府前路', 23.1291, 113.2644),
 (1202, '人民公园', '中山六路', '广东省', '广州市', '越秀区', '中山六路', 23.1308, 113.2638),
 (1203, '北京路步行街', '北京路', '广东省', '广州市', '越秀区', '北京路', 23.1247, 113.2693),
 (1204, '华林玉器街', '华林寺前', '广东省', '广州市', '荔湾区', '长寿西路', 23.1240, 113.2525),
 (1205, '平洲玉器街', '平洲玉器大街21号', '广东省', '佛山市', '南海区', '玉器大街', 23.0330, 113.1870),
 (1206, '祖庙', '祖庙路21号', '广东省', '佛山市', '禅城区', '祖庙路', 23.0300, 113.1130),
 (1207, '水贝珠宝市场', '贝丽北路', '广东省', '深圳市', '罗湖区', '贝丽北路', 22.5700, 114.1230),
 (1208, '和田玉石市场', '玉河路', '新疆维吾尔自治区', '和田地区', '和田市', '玉河路', 37.1140, 79.9220);

INSERT INTO articles (article_id, title, content)
VALUES
 (148, '分销规则', '<h3>分销规则</h3><p>开启分销后，加盟微店可代售您的宝贝，成交后按您设定的比例（5%–50%）获得佣金。</p>'),
 (149, '担保交易协议', '<h3>担保交易协议</h3><p>买家付款由平台保管，买家确认收货后再结算给卖家。</p>'),
 (150, '7天退货细则', '<h3>7天退货细则</h3><p>签收后7天内，宝贝完好即可申请退货，运费由买家承担。</p>'),
 (151, '货到付款', '<h3>货到付款</h3><p>买家收到宝贝时向快递员付款，货款由快递公司结算。</p>'),
 (157, '增值服务', '<h3>增值服务</h3><p>鉴定、拍摄与推广服务，详情请联系我们的客服。</p>');


-- ---------------------------------------------------------------- my goods, posts, favourites, income

-- Orders of store 1: 1300 and 1301 finished (1301 sold through alice, who earns 300
-- commission), 1302 shipped, 1303 paid (through alice), 1304 closed; each gives the ledger
-- its income rows. The owner withdrew 2000 (paid) and asked for 1000 (waiting); alice
-- withdrew 100 of her commission. Both have a bank card; bob has none.
INSERT INTO orders (order_id, order_sn, seller_id, buyer_id, goods_id, goods_name, goods_image, price, quantity,
					payment_name, status, dbn_user_id, commission, add_time)
VALUES
 (1300, '1520130000001', 1, 2, 1, 'Icy jadeite bangle', 'data/files/store_1/goods_1/bangle_small.jpg', 12800.00, 1,
  '支付宝', 40, 0, 0, @NOW - 30 * @ONE_DAY),
 (1301, '1520130000002', 1, 3, 2, 'Green jade pendant', 'data/files/store_1/goods_2/pendant_small.jpg', 3600.00, 1,
  '微信支付', 40, 2, 300.00, @NOW - 20 * @ONE_DAY),
 (1302, '1520130000003', 1, 3, 3, 'Jade bead bracelet', 'data/files/store_1/goods_3/beads_small.jpg', 880.00, 2,
  '货到付款', 30, 0, 0, @NOW - 3 * @ONE_DAY),
 (1303, '1520130000004', 1, 4, 2, 'Green jade pendant', 'data/files/store_1/goods_2/pendant_small.jpg', 3600.00, 1,
  '支付宝', 20, 2, 300.00, @NOW - @ONE_DAY),
 (1304, '1520130000005', 1, 5, 3, 'Jade bead bracelet', 'data/files/store_1/goods_3/beads_small.jpg', 880.00, 1,
  '支付宝', 0, 0, 0, @NOW - 10 * @ONE_DAY);
ALTER TABLE orders ALTER COLUMN order_id RESTART WITH 1400;

INSERT INTO money_log (log_id, log_sn, user_id, money_class, log_class, order_id, money, status, remark, add_time,
					   pay_time)
VALUES
 (1300, 'ML1300', 1, 0, '收入', 1300, 12800.00, 0, '订单收入', @NOW - 30 * @ONE_DAY, 0),
 (1301, 'ML1301', 1, 0, '收入', 1301, 3300.00, 0, '订单收入', @NOW - 20 * @ONE_DAY, 0),
 (1302, 'ML1302', 2, 1, '收入', 1301, 300.00, 0, '推广佣金', @NOW - 20 * @ONE_DAY, 0),
 (1303, 'ML1303', 1, 0, '收入', 1302, 1760.00, 0, '订单收入', @NOW - 3 * @ONE_DAY, 0),
 (1304, 'ML1304', 1, 0, '收入', 1303, 3300.00, 0, '订单收入', @NOW - @ONE_DAY, 0),
 (1305, 'ML1305', 2, 1, '收入', 1303, 300.00, 0, '推广佣金', @NOW - @ONE_DAY, 0),
 (1306, 'ML1306', 1, 0, '收入', 1304, 880.00, 0, '订单收入', @NOW - 10 * @ONE_DAY, 0),
 (1307, 'ML1307', 1, 0, '提现', NULL, 2000.00, 1, 'Lin Hua|中国工商银行|6222020200112233445',
  @NOW - 15 * @ONE_DAY, @NOW - 14 * @ONE_DAY),
 (1308, 'ML1308', 1, 0, '提现', NULL, 1000.00, 0, 'Lin Hua|中国工商银行|6222020200112233445',
  @NOW - 2 * @ONE_DAY, 0),
 (1309, 'ML1309', 2, 1, '提现', NULL, 100.00, 1, 'Alice Wu|招商银行|6225880011223344',
  @NOW - 10 * @ONE_DAY, @NOW - 9 * @ONE_DAY);
ALTER TABLE money_log ALTER COLUMN log_id RESTART WITH 1400;

-- alice's favourites: goods 3 (above), 6 and 7, and stores 1 (above) and 4.
INSERT INTO goods_collect (user_id, goods_id, add_time) VALUES (2, 6, @NOW - 4 * @ONE_DAY), (2, 7, @NOW - 2 * @ONE_DAY);
UPDATE goods SET collects = collects + 1 WHERE goods_id IN (6, 7);
INSERT INTO store_collect (user_id, store_id, add_time) VALUES (2, 4, @NOW - 6 * @ONE_DAY);

INSERT INTO identity_classes (class_id, identity_name, sort_order)
VALUES (1300, '国家级证书', 1), (1301, '省级证书', 2), (1302, '市级证书', 3), (1303, '其他证书', 4);

INSERT INTO bank_cards (user_id, real_name, id_num, bank, card_num, add_time)
VALUES (1, 'Lin Hua', '440103198001011234', '中国工商银行', '6222020200112233445', @NOW - 100 * @ONE_DAY),
 (2, 'Alice Wu', '440602199002023456', '招商银行', '6225880011223344', @NOW - 60 * @ONE_DAY);


-- ---------------------------------------------------------------- commission, bank card, trade settings, VIP, marketing


-- Store 1's members: besides alice (VIP 1), qian (user 1400, no VIP class yet).
INSERT INTO users (user_id, user_name, password, phone, nick_name, real_name, gender, region_name, reg_time, last_login)
VALUES (1400, 'qian', 'qian12345', '13800001400', 'Qian', 'Qian Yu', '2', '广东省 广州市', @NOW - 60 * @ONE_DAY, @NOW - 2 * @ONE_DAY);
INSERT INTO store_members (store_id, user_id, vip_class, add_time) VALUES (1, 1400, 0, @NOW - 50 * @ONE_DAY);
-- The owner of store 1 is verified by real name, fee paid.
INSERT INTO member_realname (user_id, real_name, id_card_fore, id_card_back, id_card_hand, identification, iden_sn,
							 pay_status, pay_time, add_time)
VALUES (1, 'Lin Hua', 'http://img.storage.example/data/files/shiming/userid_1/RealNameAuth/fore.jpg',
		'http://img.storage.example/data/files/shiming/userid_1/RealNameAuth/back.jpg',
		'http://img.storage.example/data/files/shiming/userid_1/RealNameAuth/hand.jpg', '1', 'RN1400', '1',
		@NOW - 300 * @ONE_DAY, @NOW - 301 * @ONE_DAY);
