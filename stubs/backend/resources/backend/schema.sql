-- schema.sql - tables of the small working replacement for the app's backend (tests and the
-- start), made from what the app sends and reads. Times are seconds since the epoch (BIGINT).
-- Later modules (goods, circles, chat, ...) add their own tables or columns below their own
-- heading.

-- ---------------------------------------------------------------- accounts (m=user)

-- Every account. user_name is what the user logs in with (the phone number or e-mail they
-- registered with); phone and email also work as the login name.
CREATE TABLE users (
	user_id         BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_name       VARCHAR(100) NOT NULL UNIQUE,
	password        VARCHAR(100) NOT NULL,         -- kept as sent (a test stand-in)
	phone           VARCHAR(20) UNIQUE,
	email           VARCHAR(100) UNIQUE,
	nick_name       VARCHAR(60)  DEFAULT '' NOT NULL, -- shown as store_name for users without a store
	real_name       VARCHAR(60)  DEFAULT '' NOT NULL,
	gender          VARCHAR(2)   DEFAULT '0' NOT NULL,
	portrait        VARCHAR(255) DEFAULT '' NOT NULL, -- the login reply's "icon"
	region_name     VARCHAR(100) DEFAULT '' NOT NULL, -- "state city", e.g. '广东省 广州市'
	address         VARCHAR(255) DEFAULT '' NOT NULL,
	latitude        DOUBLE,
	longitude       DOUBLE,
	device          VARCHAR(100) DEFAULT '' NOT NULL,
	union_id        VARCHAR(64) UNIQUE,            -- WeChat union id bound to the account
	push_user_id    VARCHAR(64),                   -- Baidu push ids (bind_push / unbind_push)
	push_channel_id VARCHAR(64),
	reg_time        BIGINT NOT NULL,
	last_login      BIGINT DEFAULT 0 NOT NULL,
	online          INT    DEFAULT 0 NOT NULL      -- 1 after a login, 0 after logout
);

-- Codes sent for registration and password reset. purpose: 'register' or 'reset';
-- account: the phone number or e-mail the code was sent to.
CREATE TABLE validation_codes (
	code_id  BIGINT AUTO_INCREMENT PRIMARY KEY,
	account  VARCHAR(100) NOT NULL,
	purpose  VARCHAR(20)  NOT NULL,
	code     VARCHAR(10)  NOT NULL,
	add_time BIGINT NOT NULL,
	used     INT DEFAULT 0 NOT NULL
);
CREATE INDEX validation_codes_account ON validation_codes(account, purpose);

CREATE TABLE feedback (
	feedback_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_id     BIGINT NOT NULL REFERENCES users(user_id),
	content     VARCHAR(2000) NOT NULL,
	add_time    BIGINT NOT NULL
);

-- ---------------------------------------------------------------- stores (m=store, m=extra_func)

-- A shop. Its id is its owner's user id; an owner logs in through login_sp with status 600.
CREATE TABLE stores (
	store_id         BIGINT PRIMARY KEY REFERENCES users(user_id),
	store_name       VARCHAR(100) NOT NULL,
	owner_name       VARCHAR(60)  DEFAULT '' NOT NULL,
	store_logo       VARCHAR(255) DEFAULT '' NOT NULL,
	store_background VARCHAR(255) DEFAULT '' NOT NULL,
	region_name      VARCHAR(100) DEFAULT '' NOT NULL,
	address          VARCHAR(255) DEFAULT '' NOT NULL,
	box_number       VARCHAR(30)  DEFAULT '' NOT NULL, -- stall number
	latitude         DOUBLE,
	longitude        DOUBLE,
	description      VARCHAR(2000) DEFAULT '' NOT NULL,
	image_1          VARCHAR(255) DEFAULT '' NOT NULL,
	image_2          VARCHAR(255) DEFAULT '' NOT NULL,
	image_3          VARCHAR(255) DEFAULT '' NOT NULL,
	praise_rate      DECIMAL(5,2) DEFAULT 100 NOT NULL,
	credit           INT DEFAULT 0 NOT NULL,          -- gives level_data
	identification   VARCHAR(1) DEFAULT '0' NOT NULL, -- '1' = verified
	guarantee        INT DEFAULT 0 NOT NULL,          -- > 0 = guarantee deposit paid
	expert_status    VARCHAR(1) DEFAULT '0' NOT NULL, -- '1' = expert store
	cod              VARCHAR(1) DEFAULT '0' NOT NULL, -- trade options, '1' = offered: cash on delivery,
	security_trade   VARCHAR(1) DEFAULT '0' NOT NULL, -- secured trade,
	seven_day        VARCHAR(1) DEFAULT '0' NOT NULL, -- seven days' refund
	region_id        BIGINT DEFAULT 0 NOT NULL,       -- ecm_region row of the store's place (0 = none)
	cate_store       INT DEFAULT 0 NOT NULL,          -- the market the store is in (1, 2, ...; 0 = none)
	vip1_dis         DECIMAL(4,2) DEFAULT 0 NOT NULL, -- price factor for members of VIP class 1..3,
	vip2_dis         DECIMAL(4,2) DEFAULT 0 NOT NULL, -- e.g. 0.85; 0 = no discount
	vip3_dis         DECIMAL(4,2) DEFAULT 0 NOT NULL,
	add_time         BIGINT NOT NULL
);

-- Invite (QR) codes: a code leads to a store (extra_func/getIdFromCode).
CREATE TABLE invite_codes (
	code     VARCHAR(40) PRIMARY KEY,
	store_id BIGINT NOT NULL REFERENCES stores(store_id),
	add_time BIGINT NOT NULL
);

-- Users who joined a store with its invite code (store/setStoreMember). vip_class 0 = none.
CREATE TABLE store_members (
	store_id  BIGINT NOT NULL REFERENCES stores(store_id),
	user_id   BIGINT NOT NULL REFERENCES users(user_id),
	vip_class INT DEFAULT 0 NOT NULL,
	add_time  BIGINT NOT NULL,
	PRIMARY KEY (store_id, user_id)
);

-- Users who collected (bookmarked) a store.
CREATE TABLE store_collect (
	user_id  BIGINT NOT NULL REFERENCES users(user_id),
	store_id BIGINT NOT NULL REFERENCES stores(store_id),
	add_time BIGINT NOT NULL,
	PRIMARY KEY (user_id, store_id)
);

-- Visits of a store page; user_id 0 = a visitor who was not logged in.
CREATE TABLE store_views (
	view_id   BIGINT AUTO_INCREMENT PRIMARY KEY,
	store_id  BIGINT NOT NULL REFERENCES stores(store_id),
	user_id   BIGINT DEFAULT 0 NOT NULL,
	view_time BIGINT NOT NULL
);

-- ---------------------------------------------------------------- table data (m=handle&a=index)

-- The tables the app reads through handle/index (the only ones it may read there): places,
-- goods themes (categories) and goods kinds (properties) with their values.

-- Places as a tree: 中国 (parent 0), provinces under it, cities, districts.
CREATE TABLE ecm_region (
	region_id   BIGINT PRIMARY KEY,
	region_name VARCHAR(100) NOT NULL,
	parent_id   BIGINT DEFAULT 0 NOT NULL,
	sort_order  INT DEFAULT 255 NOT NULL
);
CREATE INDEX ecm_region_parent ON ecm_region(parent_id);

-- Goods themes (题材) as a tree of up to 3 levels, parent 0 at the top; store_id 0 = the
-- platform's themes, otherwise a store's own category.
CREATE TABLE ecm_gcategory (
	cate_id    BIGINT PRIMARY KEY,
	store_id   BIGINT DEFAULT 0 NOT NULL,
	cate_name  VARCHAR(100) NOT NULL,
	parent_id  BIGINT DEFAULT 0 NOT NULL,
	sort_order INT DEFAULT 255 NOT NULL,
	if_show    INT DEFAULT 1 NOT NULL
);
CREATE INDEX ecm_gcategory_parent ON ecm_gcategory(parent_id);

-- Goods kinds (种质, e.g. jadeite) and their values (e.g. icy); status 1 = offered.
CREATE TABLE ecm_goods_prop (
	pid        BIGINT PRIMARY KEY,
	name       VARCHAR(100) NOT NULL,
	type       VARCHAR(20) DEFAULT 'select' NOT NULL,
	status     INT DEFAULT 1 NOT NULL,
	sort_order INT DEFAULT 255 NOT NULL
);

CREATE TABLE ecm_goods_prop_value (
	vid        BIGINT PRIMARY KEY,
	pid        BIGINT NOT NULL REFERENCES ecm_goods_prop(pid),
	prop_value VARCHAR(100) NOT NULL,
	status     INT DEFAULT 1 NOT NULL,
	sort_order INT DEFAULT 255 NOT NULL
);

-- ---------------------------------------------------------------- goods (m=goods; read by store/single_store_sp)

CREATE TABLE goods (
	goods_id            BIGINT AUTO_INCREMENT PRIMARY KEY,
	store_id            BIGINT NOT NULL REFERENCES stores(store_id),
	goods_name          VARCHAR(200) NOT NULL,
	description         VARCHAR(2000) DEFAULT '' NOT NULL,
	cate_name           VARCHAR(100) DEFAULT '' NOT NULL,
	price               DECIMAL(12,2) DEFAULT 0 NOT NULL,
	default_image       VARCHAR(255) DEFAULT '' NOT NULL,
	default_image_small VARCHAR(255) DEFAULT '' NOT NULL,
	has_identity        VARCHAR(1) DEFAULT '0' NOT NULL, -- '1' = has a certificate
	if_show             INT DEFAULT 1 NOT NULL,          -- 1 on the shelf, 0 off
	recommended         INT DEFAULT 0 NOT NULL,          -- 1 = shown in the store's recommended slots
	views               INT DEFAULT 0 NOT NULL,
	collects            INT DEFAULT 0 NOT NULL,
	likes               INT DEFAULT 0 NOT NULL,
	sales               INT DEFAULT 0 NOT NULL,          -- pieces sold
	brand               VARCHAR(100) DEFAULT '' NOT NULL, -- the detail's pvs_name
	size                VARCHAR(100) DEFAULT '' NOT NULL,
	weight              VARCHAR(100) DEFAULT '' NOT NULL,
	vedio_url           VARCHAR(255) DEFAULT '' NOT NULL, -- video key and its picture key
	vedio_image         VARCHAR(255) DEFAULT '' NOT NULL,
	store_distribution_state VARCHAR(1) DEFAULT '0' NOT NULL, -- '1' = resellers may take it over
	distribution_price  DECIMAL(12,2) DEFAULT 0 NOT NULL, -- commission a reseller earns per piece
	cate_id_1           BIGINT DEFAULT 0 NOT NULL,       -- the theme (ecm_gcategory) path, levels 1..3;
	cate_id_2           BIGINT DEFAULT 0 NOT NULL,       -- 0 = not that deep
	cate_id_3           BIGINT DEFAULT 0 NOT NULL,
	add_time            BIGINT NOT NULL,
	last_update         BIGINT NOT NULL
);

-- The kind values of a goods item (the upload's prop_value_vid "pid:vid").
CREATE TABLE goods_props (
	goods_id BIGINT NOT NULL REFERENCES goods(goods_id),
	pid      BIGINT NOT NULL REFERENCES ecm_goods_prop(pid),
	vid      BIGINT NOT NULL REFERENCES ecm_goods_prop_value(vid),
	PRIMARY KEY (goods_id, pid, vid)
);

-- The pictures of a goods item, in sort_order.
CREATE TABLE goods_images (
	image_id        BIGINT AUTO_INCREMENT PRIMARY KEY,
	goods_id        BIGINT NOT NULL REFERENCES goods(goods_id),
	image_url       VARCHAR(255) NOT NULL,
	image_url_small VARCHAR(255) DEFAULT '' NOT NULL,
	sort_order      INT DEFAULT 0 NOT NULL
);

-- Likes and collects (bookmarks) of goods: once per user; goods.likes / goods.collects count them.
CREATE TABLE goods_like (
	user_id  BIGINT NOT NULL REFERENCES users(user_id),
	goods_id BIGINT NOT NULL REFERENCES goods(goods_id),
	add_time BIGINT NOT NULL,
	PRIMARY KEY (user_id, goods_id)
);

CREATE TABLE goods_collect (
	user_id  BIGINT NOT NULL REFERENCES users(user_id),
	goods_id BIGINT NOT NULL REFERENCES goods(goods_id),
	add_time BIGINT NOT NULL,
	PRIMARY KEY (user_id, goods_id)
);

-- Visits of a goods page; user_id 0 = a visitor who was not logged in.
CREATE TABLE goods_views (
	view_id   BIGINT AUTO_INCREMENT PRIMARY KEY,
	goods_id  BIGINT NOT NULL REFERENCES goods(goods_id),
	user_id   BIGINT DEFAULT 0 NOT NULL,
	view_time BIGINT NOT NULL
);

-- A goods item's certificate (m=identity) and its pictures.
CREATE TABLE goods_identity (
	identity_id    BIGINT AUTO_INCREMENT PRIMARY KEY,
	goods_id       BIGINT NOT NULL REFERENCES goods(goods_id),
	identity_class VARCHAR(60)  DEFAULT '' NOT NULL, -- '国家级证书', '省级证书', '市级证书'
	identity_unit  VARCHAR(100) DEFAULT '' NOT NULL, -- issuing body
	identity_code  VARCHAR(100) DEFAULT '' NOT NULL,
	identity_site  VARCHAR(255) DEFAULT '' NOT NULL, -- where the code can be checked
	add_time       BIGINT NOT NULL
);

CREATE TABLE goods_identity_images (
	image_id       BIGINT AUTO_INCREMENT PRIMARY KEY,
	identity_id    BIGINT NOT NULL REFERENCES goods_identity(identity_id),
	identity_image VARCHAR(255) NOT NULL
);

-- Goods a reseller ("dbn" = distribution) took over from a store: goods_id of store_id is
-- resold by the user d_store_id.
CREATE TABLE dbn_goods (
	d_id       BIGINT AUTO_INCREMENT PRIMARY KEY,
	goods_id   BIGINT NOT NULL REFERENCES goods(goods_id),
	store_id   BIGINT NOT NULL REFERENCES stores(store_id),
	d_store_id BIGINT NOT NULL REFERENCES users(user_id),
	add_time   BIGINT NOT NULL
);

-- ---------------------------------------------------------------- chat (m=chat; friend status on the store page)

-- A friend request from user_id to friend_id; status 0 = waiting, 1 = accepted.
CREATE TABLE friends (
	user_id   BIGINT NOT NULL REFERENCES users(user_id),
	friend_id BIGINT NOT NULL REFERENCES users(user_id),
	status    INT DEFAULT 0 NOT NULL,
	add_time  BIGINT NOT NULL,
	PRIMARY KEY (user_id, friend_id)
);

-- Private messages from from_id to to_id; content carries the chat markup (<TEX>...</TEX>, ...).
-- is_read 0 = not read yet by to_id (counted by chat/message_count).
CREATE TABLE chat_messages (
	message_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	from_id    BIGINT NOT NULL REFERENCES users(user_id),
	to_id      BIGINT NOT NULL REFERENCES users(user_id),
	content    VARCHAR(2000) NOT NULL,
	add_time   BIGINT NOT NULL,
	is_read    INT DEFAULT 0 NOT NULL
);
CREATE INDEX chat_messages_to ON chat_messages(to_id, is_read);

-- ---------------------------------------------------------------- circle (m=circle)

-- News for user_id about a dynamic (a goods item or an album, type 'goods' / 'album', item_id):
-- from_id liked or commented on it (action 'like' / 'comment'). Kept until the user deletes
-- them (circle/delete_friend_dynamic_recently); circle/friend_dynamic_recently_count counts them.
CREATE TABLE circle_recently (
	recent_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_id   BIGINT NOT NULL REFERENCES users(user_id),
	from_id   BIGINT NOT NULL REFERENCES users(user_id),
	type      VARCHAR(10) NOT NULL,
	item_id   BIGINT NOT NULL,
	action    VARCHAR(10) NOT NULL,
	content   VARCHAR(2000) DEFAULT '' NOT NULL,
	add_time  BIGINT NOT NULL
);
CREATE INDEX circle_recently_user ON circle_recently(user_id);

-- ---------------------------------------------------------------- app (m=handle)

CREATE TABLE app_versions (
	version_id   BIGINT AUTO_INCREMENT PRIMARY KEY,
	version_code INT NOT NULL,
	version_name VARCHAR(20) NOT NULL,
	download_url VARCHAR(255) NOT NULL,
	description  VARCHAR(2000) DEFAULT '' NOT NULL,
	force_update INT DEFAULT 0 NOT NULL,
	add_time     BIGINT NOT NULL
);

-- ---------------------------------------------------------------- start and account

-- The platform's articles (handle/get_article_N): 1 = the service agreement shown at registration.
CREATE TABLE articles (
	article_id BIGINT PRIMARY KEY,
	title      VARCHAR(100) NOT NULL,
	content    VARCHAR(8000) NOT NULL -- HTML
);

-- ---------------------------------------------------------------- nearby goods, shops and resale

-- A shop's own goods categories (store/store_cate) are ecm_gcategory rows with its store_id, two
-- levels deep; a goods item sits in at most one of them (the upload's store_cate_id, 0 = none).
ALTER TABLE goods ADD COLUMN store_cate_id BIGINT DEFAULT 0 NOT NULL;

-- Resale ("dbn"): flu_price is the float a reseller puts on the commission of what they resell,
-- a fraction from -1 to 1 (0.3 = 30 % more); the resale price is price + commission * flu_price.
ALTER TABLE dbn_goods ADD COLUMN flu_price DECIMAL(4,2) DEFAULT 0 NOT NULL;

-- Shops a user is agent of (distribution/set_dbn_store): d_store_id resells every goods item of
-- store_id that resellers may take over, with the float flu_price.
CREATE TABLE dbn_store (
	ds_id      BIGINT AUTO_INCREMENT PRIMARY KEY,
	store_id   BIGINT NOT NULL REFERENCES stores(store_id),
	d_store_id BIGINT NOT NULL REFERENCES users(user_id),
	flu_price  DECIMAL(4,2) DEFAULT 0 NOT NULL,
	add_time   BIGINT NOT NULL
);

-- Goods search keywords and how often they were searched (mapi goods/get_hot_search).
CREATE TABLE hot_search (
	keyword VARCHAR(60) PRIMARY KEY,
	hits    INT DEFAULT 0 NOT NULL
);



-- ---------------------------------------------------------------- friends' shops, markets, shop zones, categories

-- The brand zone (store/get_brand_store): a store shown under its brand, in brand_order.
CREATE TABLE store_brands (
	store_id    BIGINT PRIMARY KEY REFERENCES stores(store_id),
	brand_name  VARCHAR(100) NOT NULL,
	brand_pic   VARCHAR(255) DEFAULT '' NOT NULL,
	brand_order INT DEFAULT 255 NOT NULL
);


-- ---------------------------------------------------------------- circle feed and store profiles

-- Posts (m=album; "albums" in the app): a user's text and pictures. A store's posts are those of
-- its owner (user_id = store_id); they show in the circle feeds beside the store's goods.
-- album_type: 0 none, 1 appraisal (估价), 2 review (鉴评), 3 wanted (求购), 4 custom-made (定制),
-- 5 topic (话题). location: "lat,lng" as sent; address: the place name picked; relate_id: the
-- goods item a post shares (0 = none).
CREATE TABLE albums (
	album_id   BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_id    BIGINT NOT NULL REFERENCES users(user_id),
	content    VARCHAR(2000) DEFAULT '' NOT NULL,
	album_type INT DEFAULT 0 NOT NULL,
	location   VARCHAR(60)  DEFAULT '' NOT NULL,
	address    VARCHAR(255) DEFAULT '' NOT NULL,
	relate_id  BIGINT DEFAULT 0 NOT NULL,
	add_time   BIGINT NOT NULL
);
CREATE INDEX albums_user ON albums(user_id, add_time);

-- A post's pictures in sort_order: image_url is the uploaded object key (data/files/...), which
-- also serves as its thumbnail.
CREATE TABLE album_images (
	image_id   BIGINT AUTO_INCREMENT PRIMARY KEY,
	album_id   BIGINT NOT NULL REFERENCES albums(album_id) ON DELETE CASCADE,
	image_url  VARCHAR(255) NOT NULL,
	sort_order INT DEFAULT 0 NOT NULL
);

-- Likes of posts, once per user (goods likes are goods_like).
CREATE TABLE album_like (
	user_id  BIGINT NOT NULL REFERENCES users(user_id),
	album_id BIGINT NOT NULL REFERENCES albums(album_id) ON DELETE CASCADE,
	add_time BIGINT NOT NULL,
	PRIMARY KEY (user_id, album_id)
);

-- Comments on a dynamic: type 'goods' or 'album', target_id its goods_id or album_id.
CREATE TABLE comments (
	comment_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	type       VARCHAR(10) NOT NULL,
	target_id  BIGINT NOT NULL,
	user_id    BIGINT NOT NULL REFERENCES users(user_id),
	comment    VARCHAR(2000) NOT NULL,
	add_time   BIGINT NOT NULL
);
CREATE INDEX comments_target ON comments(type, target_id);

-- Points a user earns in the circle: +1 for a like, +5 for a comment.
ALTER TABLE users ADD COLUMN points INT DEFAULT 0 NOT NULL;

-- A store's contacts and WeChat QR picture (store/single_store_info, save_store_logo_new).
ALTER TABLE stores ADD COLUMN sign_name      VARCHAR(100) DEFAULT '' NOT NULL;
ALTER TABLE stores ADD COLUMN tel            VARCHAR(30)  DEFAULT '' NOT NULL;
ALTER TABLE stores ADD COLUMN im_qq          VARCHAR(30)  DEFAULT '' NOT NULL;
ALTER TABLE stores ADD COLUMN im_msn         VARCHAR(60)  DEFAULT '' NOT NULL; -- WeChat id
ALTER TABLE stores ADD COLUMN email          VARCHAR(100) DEFAULT '' NOT NULL;
ALTER TABLE stores ADD COLUMN store_msn_logo VARCHAR(255) DEFAULT '' NOT NULL; -- WeChat QR image key


-- ---------------------------------------------------------------- chat and chat rooms

-- A user's own view of the conversation with target_id: up_time > 0 pins it (chat/up_chat, the
-- latest pin first); messages up to deleted_id are off the recent list (chat/delete_recently).
CREATE TABLE chat_recently (
	user_id    BIGINT NOT NULL REFERENCES users(user_id),
	target_id  BIGINT NOT NULL REFERENCES users(user_id),
	up_time    BIGINT DEFAULT 0 NOT NULL,
	deleted_id BIGINT DEFAULT 0 NOT NULL,
	PRIMARY KEY (user_id, target_id)
);

-- Pushes the backend sends through the push service to the device push_user_id (bound with
-- user/bind_push): chat and room messages. custom_content is the JSON the app's push receiver
-- reads; delivered 1 once the service handed it out (BackendServer.takePushes).
CREATE TABLE push_messages (
	push_id        BIGINT AUTO_INCREMENT PRIMARY KEY,
	push_user_id   VARCHAR(64) NOT NULL,
	title          VARCHAR(200) NOT NULL,
	description    VARCHAR(2000) NOT NULL,
	custom_content VARCHAR(4000) NOT NULL,
	add_time       BIGINT NOT NULL,
	delivered      INT DEFAULT 0 NOT NULL
);

-- Chat rooms (m=chatroom). The owner is a member too; a closed room (is_open '0') takes new
-- members only through the owner (join requests, invitations).
CREATE TABLE chat_rooms (
	chat_room_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	owner_id     BIGINT NOT NULL REFERENCES users(user_id),
	name         VARCHAR(100) NOT NULL,
	description  VARCHAR(2000) DEFAULT '' NOT NULL,
	tags         VARCHAR(60) DEFAULT '' NOT NULL,     -- one of chat_room_tags
	is_open      VARCHAR(1) DEFAULT '1' NOT NULL,
	max_num      INT NOT NULL,
	add_time     BIGINT NOT NULL
);

-- The categories a room can be given (create_rooms_check).
CREATE TABLE chat_room_tags (
	tag_id     BIGINT PRIMARY KEY,
	name       VARCHAR(60) NOT NULL,
	sort_order INT DEFAULT 255 NOT NULL
);

-- Who belongs to a room ('member') or is barred from it ('black'); online 1 while the room is
-- open on their phone (enter_room / offline_room).
CREATE TABLE chat_room_users (
	chat_room_id BIGINT NOT NULL REFERENCES chat_rooms(chat_room_id) ON DELETE CASCADE,
	user_id      BIGINT NOT NULL REFERENCES users(user_id),
	status       VARCHAR(10) DEFAULT 'member' NOT NULL,
	online       INT DEFAULT 0 NOT NULL,
	add_time     BIGINT NOT NULL,
	PRIMARY KEY (chat_room_id, user_id)
);

-- Messages said in a room; content carries the room markup (<TXT>...<TXT>, ...).
CREATE TABLE chat_room_messages (
	message_id   BIGINT AUTO_INCREMENT PRIMARY KEY,
	chat_room_id BIGINT NOT NULL REFERENCES chat_rooms(chat_room_id) ON DELETE CASCADE,
	from_id      BIGINT NOT NULL REFERENCES users(user_id),
	content      VARCHAR(2000) NOT NULL,
	send_time    BIGINT NOT NULL
);

-- The rooms' inbox (manager_auth_message): t_class '0' a request of user_id to join a room of its
-- owner admin_id; t_class '1' a notice from admin_id to user_id (taken in, removed, barred).
-- status '0' not handled (read) yet, '1' handled.
CREATE TABLE chat_room_auth (
	am_id        BIGINT AUTO_INCREMENT PRIMARY KEY,
	chat_room_id BIGINT NOT NULL REFERENCES chat_rooms(chat_room_id) ON DELETE CASCADE,
	admin_id     BIGINT NOT NULL REFERENCES users(user_id),
	user_id      BIGINT NOT NULL REFERENCES users(user_id),
	msg          VARCHAR(500) DEFAULT '' NOT NULL,
	t_class      VARCHAR(1) NOT NULL,
	status       VARCHAR(1) DEFAULT '0' NOT NULL,
	add_time     BIGINT NOT NULL
);


-- ---------------------------------------------------------------- publishing goods and posts

-- A consigned goods item is a copy that a store sells for the store of orgin_goods_id (NULL = its
-- own goods); its video, size and weight stay as the original's.
ALTER TABLE goods ADD COLUMN orgin_goods_id BIGINT;

-- Named places of the geocoder replacement (Baidu's geocoder): a post's place is picked among
-- those near the phone, and the place picker finds one by its name or address.
CREATE TABLE places (
	place_id  BIGINT PRIMARY KEY,
	name      VARCHAR(100) NOT NULL,
	addr      VARCHAR(255) DEFAULT '' NOT NULL,
	province  VARCHAR(60)  DEFAULT '' NOT NULL,
	city      VARCHAR(60)  DEFAULT '' NOT NULL,
	district  VARCHAR(60)  DEFAULT '' NOT NULL,
	street    VARCHAR(100) DEFAULT '' NOT NULL,
	latitude  DOUBLE NOT NULL,
	longitude DOUBLE NOT NULL
);

-- ---------------------------------------------------------------- my goods, posts, favourites, income

-- Orders of goods bought from a store (seller_id), by buyer_id. An order placed through a
-- reseller (dbn_user_id, 0 = none) earns the reseller commission out of the price. status:
-- 20 paid, 30 shipped, 40 finished, 0 closed. price is the price of one piece.
CREATE TABLE orders (
	order_id      BIGINT AUTO_INCREMENT PRIMARY KEY,
	order_sn      VARCHAR(30) NOT NULL UNIQUE,
	seller_id     BIGINT NOT NULL REFERENCES stores(store_id),
	buyer_id      BIGINT NOT NULL REFERENCES users(user_id),
	goods_id      BIGINT NOT NULL,                 -- the goods may be deleted since: name and picture kept
	goods_name    VARCHAR(200) NOT NULL,
	goods_image   VARCHAR(255) DEFAULT '' NOT NULL,
	price         DECIMAL(12,2) NOT NULL,
	quantity      INT DEFAULT 1 NOT NULL,
	payment_name  VARCHAR(60) DEFAULT '' NOT NULL,
	status        INT DEFAULT 20 NOT NULL,
	dbn_user_id   BIGINT DEFAULT 0 NOT NULL,
	commission    DECIMAL(12,2) DEFAULT 0 NOT NULL,
	add_time      BIGINT NOT NULL
);

-- The money ledger (m=money) of a user, in two accounts (money_class): 0 the shop's takings,
-- 1 a reseller's commission. log_class '收入' is income from order_id (the seller's share, or
-- the commission), settled once the order is finished, not counted once it is closed;
-- '提现' is a withdrawal to the bound card, remark holding that card as "name|bank|number",
-- status 0 waiting for the platform, 1 paid at pay_time (the platform keeps 2 %).
-- Settled income less withdrawals is what may still be withdrawn.
CREATE TABLE money_log (
	log_id      BIGINT AUTO_INCREMENT PRIMARY KEY,
	log_sn      VARCHAR(30) NOT NULL UNIQUE,
	user_id     BIGINT NOT NULL REFERENCES users(user_id),
	money_class INT NOT NULL,
	log_class   VARCHAR(10) NOT NULL,
	order_id    BIGINT REFERENCES orders(order_id),
	money       DECIMAL(12,2) NOT NULL,
	status      INT DEFAULT 0 NOT NULL,
	remark      VARCHAR(255) DEFAULT '' NOT NULL,
	add_time    BIGINT NOT NULL,
	pay_time    BIGINT DEFAULT 0 NOT NULL
);
CREATE INDEX money_log_user ON money_log(user_id, money_class);

-- The levels a goods certificate may have (m=identity&a=get_identity_class).
CREATE TABLE identity_classes (
	class_id      BIGINT PRIMARY KEY,
	identity_name VARCHAR(60) NOT NULL,
	sort_order    INT DEFAULT 255 NOT NULL
);

-- The bank card a user's withdrawals go to (one per user; money/changeMyCard replaces it).
CREATE TABLE bank_cards (
	user_id   BIGINT PRIMARY KEY REFERENCES users(user_id),
	real_name VARCHAR(60)  NOT NULL,
	id_num    VARCHAR(20)  NOT NULL,
	bank      VARCHAR(60)  NOT NULL,
	card_num  VARCHAR(30)  NOT NULL,
	add_time  BIGINT NOT NULL
);


-- ---------------------------------------------------------------- commission, bank card, trade settings, VIP, marketing


-- A user's real-name verification (store/setMemberRealNameInfo): the name and the three ID
-- photos (URLs), identification '1' once the platform has verified them; the fee's order
-- number (store/getRealNamePaySn) and whether it is paid.
CREATE TABLE member_realname (
	user_id        BIGINT PRIMARY KEY REFERENCES users(user_id),
	real_name      VARCHAR(60)  NOT NULL,
	id_card_fore   VARCHAR(255) NOT NULL,
	id_card_back   VARCHAR(255) NOT NULL,
	id_card_hand   VARCHAR(255) NOT NULL,
	identification VARCHAR(1)   DEFAULT '0' NOT NULL,
	iden_sn        VARCHAR(40)  DEFAULT '' NOT NULL,
	pay_status     VARCHAR(1)   DEFAULT '0' NOT NULL,
	pay_time       BIGINT       DEFAULT 0 NOT NULL,
	add_time       BIGINT       NOT NULL
);
