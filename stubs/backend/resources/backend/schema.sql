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

-- ---------------------------------------------------------------- goods (read by store/single_store_sp)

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
	sales               INT DEFAULT 0 NOT NULL,          -- pieces sold
	add_time            BIGINT NOT NULL,
	last_update         BIGINT NOT NULL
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

-- ---------------------------------------------------------------- chat (friend status on the store page)

-- A friend request from user_id to friend_id; status 0 = waiting, 1 = accepted.
CREATE TABLE friends (
	user_id   BIGINT NOT NULL REFERENCES users(user_id),
	friend_id BIGINT NOT NULL REFERENCES users(user_id),
	status    INT DEFAULT 0 NOT NULL,
	add_time  BIGINT NOT NULL,
	PRIMARY KEY (user_id, friend_id)
);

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
