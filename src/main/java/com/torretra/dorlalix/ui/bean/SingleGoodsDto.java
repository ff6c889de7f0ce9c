/*
 * Holds the data for one goods item shown in the UI. This covers its ids, name, description,
 * several String price tiers, images, video, store details, like and collect counts and per-viewer
 * click flags, plus lists of identity, view and comment records. Every getter and setter reads or
 * writes exactly one field, with no checks or copying, so a list passed to a setter stays shared
 * with the caller. The nested non-static classes Views_Info, Comment and Identity (with its own
 * Image) describe list entries, and each of their instances is bound to an enclosing object.
 * toString joins a subset of the fields for logging.
 */
package com.torretra.dorlalix.ui.bean;

import com.torretra.dorlalix.ui.circle.entity.CommentObject;

import java.util.ArrayList;
import java.util.List;

public class SingleGoodsDto {

	private String login_status;
	
	
	private String goods_id;

	private String goods_name;

	private String description;

	/**
	 * has_identity is a String flag kept apart from the identity list, and nothing here keeps the
	 * two consistent, so code reading identity entries should still handle a null list.
	 */
	private String has_identity;

	private String sku;

	private String goods_image;
	/**
	 * The getter comes before the default_image_small field it returns, which Java allows; the
	 * value is null until set.
	 */
	public String getDefault_image_small() {
		return default_image_small;
	}

	public void setDefault_image_small(String default_image_small) {
		this.default_image_small = default_image_small;
	}

	private String default_image_small;

	public String getSeven_day() {
		return seven_day;
	}

	public void setSeven_day(String seven_day) {
		this.seven_day = seven_day;
	}

	private String seven_day;

	public String getCod() {
		return cod;
	}

	public void setCod(String cod) {
		this.cod = cod;
	}

	private String cod;
	
	private String security_trade;

	public String getSecurity_trade() {
		return security_trade;
	}

	public void setSecurity_trade(String security_trade) {
		this.security_trade = security_trade;
	}

	public String getSys_price() {
		return sys_price;
	}

	public void setSys_price(String sys_price) {
		this.sys_price = sys_price;
	}

	public String getC_price() {
		return c_price;
	}

	public void setC_price(String c_price) {
		this.c_price = c_price;
	}

	public String getA_price() {
		return a_price;
	}

	public void setA_price(String a_price) {
		this.a_price = a_price;
	}

	public String getB_price() {
		return b_price;
	}

	public void setB_price(String b_price) {
		this.b_price = b_price;
	}

	public List<Identity> getIdentity() {
		return identity;
	}

	public void setIdentity(List<Identity> identity) {
		this.identity = identity;
	}

	public String getD_price() {
		return d_price;
	}

	public void setD_price(String d_price) {
		this.d_price = d_price;
	}

	public String getStore_distribution_state() {
		return store_distribution_state;
	}

	public void setStore_distribution_state(String store_distribution_state) {
		this.store_distribution_state = store_distribution_state;
	}

	public String getO_price() {
		return o_price;
	}

	public void setO_price(String o_price) {
		this.o_price = o_price;
	}

	public String getDistribution_price() {
		return distribution_price;
	}

	public void setDistribution_price(String distribution_price) {
		this.distribution_price = distribution_price;
	}

	/**
	 * Eight String values declared in one statement, all null until set; numeric use needs
	 * parsing, unlike the double price field below.
	 */
	private String sys_price,c_price,a_price,b_price,d_price,store_distribution_state,o_price,distribution_price;
	
	/**
	 * Entries are the inner Identity type, so building one by hand needs an existing
	 * SingleGoodsDto, as in outer.new Identity().
	 */
	private List<Identity> identity;
		
	public List<Views_Info> getViews_info() {
		return views_info;
	}

	public void setViews_info(List<Views_Info> views_info) {
		this.views_info = views_info;
	}

	/**
	 * Entries are the inner Views_Info type; the list is null until setViews_info is called.
	 */
	private List<Views_Info> views_info;
	 

	public List<CommentObject> getComment() {
		return comment;
	}

	public void setComment(List<CommentObject> comment) {
		this.comment = comment;
	}

	/**
	 * Typed with CommentObject from the circle entity package, not with the nested Comment class
	 * declared further down.
	 */
	private List<CommentObject> comment;
	
	
	public String getViewsCount() {
		return viewsCount;
	}

	public void setViewsCount(String viewsCount) {
		this.viewsCount = viewsCount;
	}

	private String viewsCount;

	public String getLogin_status() {
		return login_status;
	}

	public void setLogin_status(String login_status) {
		this.login_status = login_status;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHas_identity() {
		return has_identity;
	}

	public void setHas_identity(String has_identity) {
		this.has_identity = has_identity;
	}
	
	public String getSku(){
		return sku;
	}
	
	public void setSku(String sku){
		this.sku=sku;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	/**
	 * store is a plain String, while nearStoreDto holds a structured store object; the two are set
	 * independently and need not agree.
	 */
	private String store;

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}
	
	//商品所属最近店铺
	
	private NearStoreDto nearStoreDto;

	public NearStoreDto getNearStoreDto() {
		return nearStoreDto;
	}

	public void setNearStoreDto(NearStoreDto nearStoreDto) {
		this.nearStoreDto = nearStoreDto;
	}
	
	/*商品喜欢数量*/
	private int likeCount;
	
	/**
	 * likeCount is an int, so a fresh object reports 0 rather than null when it was never set.
	 */
	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	
	/*商品收藏数量*/
	private int collectCount;

	/**
	 * collectCount likewise defaults to 0 and is not tied to the hasClickCollect flag.
	 */
	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	
	/*该商品所对应的图片*/
	private List<GoodsImageDto> goodsImageDtos;

	public List<GoodsImageDto> getGoodsImageDtos() {
		return goodsImageDtos;
	}

	public void setGoodsImageDtos(List<GoodsImageDto> goodsImageDtos) {
		this.goodsImageDtos = goodsImageDtos;
	}
	
	/**
	 * price defaults to 0.0, so an unset price reads the same as a zero price. It is separate from
	 * the String price fields declared above.
	 */
	private double price;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
	
	/**
	 * weight is kept as free text with no unit or format enforced here.
	 */
	private String weight;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	
	/*视频Url*/
	private String vedio_url;

	/**
	 * vedio_url and vedio_image are independent Strings, and either may be null while the other is
	 * set.
	 */
	public String getVedio_url() {
		return vedio_url;
	}

	public void setVedio_url(String vedio_url) {
		this.vedio_url = vedio_url;
	}
	
	private String vedio_image;

	public String getVedio_image() {
		return vedio_image;
	}

	public void setVedio_image(String vedio_image) {
		this.vedio_image = vedio_image;
	}
	
	private String size;

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
	
	/**
	 * pvs_name and cate_name are display strings, not ids.
	 */
	private String pvs_name;//品牌

	public String getPvs_name() {
		return pvs_name;
	}

	public void setPvs_name(String pvs_name) {
		this.pvs_name = pvs_name;
	}
	
	private String cate_name;//类别

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	
	/**
	 * hasClickCollect and hasClickLike are String flags rather than booleans, so callers compare
	 * text, and null means the value was never supplied.
	 */
	private String hasClickCollect;
	
	public String getHasClickCollect() {
		return hasClickCollect;
	}

	public void setHasClickCollect(String hasClickCollect) {
		this.hasClickCollect = hasClickCollect;
	}

	private String hasClickLike;

	public String getHasClickLike() {
		return hasClickLike;
	}

	public void setHasClickLike(String hasClickLike) {
		this.hasClickLike = hasClickLike;
	}

	@Override
	public String toString() {
		// Nulls print as "null", and list fields print through their own element toString. The
		// price-tier strings, default_image_small, seven_day, cod and security_trade are not
		// included in this output.
		return "SingleGoodsDto [goods_id=" + goods_id + ", goods_name="
				+ goods_name + ", price=" + price + ", description="
				+ description + ", has_identity=" + has_identity + ", sku="
				+ sku + ", goods_image=" + goods_image + ", goodsImageDtos="
				+ goodsImageDtos + ", store=" + store + ", nearStoreDto="
				+ nearStoreDto + ", identity=" + identity + ", likeCount=" + likeCount
				+ ", collectCount=" + collectCount + ", weight=" + weight
				+ ", vedio_url=" + vedio_url + ", vedio_image=" + vedio_image
				+ ", size=" + size + ", pvs_name=" + pvs_name + ", cate_name="
				+ cate_name + ", login_status=" + login_status
				+ ", hasClickCollect=" + hasClickCollect + ", hasClickLike="
				+ hasClickLike + ", viewsCount=" + viewsCount
				+ ", views_info=" + views_info + ", comment=" + comment + "]";
	}
	
	/**
	 * One view record: the region, view time and the store's id, name and logo, all kept as
	 * Strings with no parsing.
	 */
	public class Views_Info{
		private String region_name;
		private String view_time;
		public String getRegion_name() {
			return region_name;
		}
		public void setRegion_name(String region_name) {
			this.region_name = region_name;
		}
		public String getView_time() {
			return view_time;
		}
		public void setView_time(String view_time) {
			this.view_time = view_time;
		}
		public String getStore_id() {
			return store_id;
		}
		public void setStore_id(String store_id) {
			this.store_id = store_id;
		}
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
		private String store_id;
		private String store_name;
		private String store_logo;
	}

	/**
	 * A comment record with id, user id, text, store name and nick name, each a plain String.
	 */
	public class Comment{
		private String id;
		private String user_id;
		private String comment;
		private String store_name;
		private String nick_name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getComment() {
			return comment;
		}
		public void setComment(String comment) {
			this.comment = comment;
		}
		public String getStore_name() {
			return store_name;
		}
		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
	}
	/**
	 * One identity record with id, code, site, class and unit strings, plus a list of Image
	 * entries.
	 */
	public class Identity{


		public List<Image> getImage() {
			return image;
		}

		public void setImage(List<Image> image) {
			this.image = image;
		}

		/**
		 * The list starts as an empty ArrayList, so getImage is non-null unless setImage(null) is
		 * called. The field is also public and can be replaced directly.
		 */
		public List<Image> image =  new ArrayList<Image>();

		private String id;
		private String identity_code;
		private String identity_site;
		private String identity_class;
		private String identity_unit;
		/**
		 * Holds a single public identity_image string; being an inner class of Identity, each
		 * instance needs an Identity to create it.
		 */
		public class Image{
			 public   String identity_image;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIdentity_code() {
			return identity_code;
		}

		public void setIdentity_code(String identity_code) {
			this.identity_code = identity_code;
		}

		public String getIdentity_site() {
			return identity_site;
		}

		public void setIdentity_site(String identity_site) {
			this.identity_site = identity_site;
		}

		public String getIdentity_class() {
			return identity_class;
		}

		public void setIdentity_class(String identity_class) {
			this.identity_class = identity_class;
		}

		public String getIdentity_unit() {
			return identity_unit;
		}

		public void setIdentity_unit(String identity_unit) {
			this.identity_unit = identity_unit;
		}

	}
}
