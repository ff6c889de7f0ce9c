/*
 * Describes one money log entry and, through order_data, the order and goods it belongs to. Every
 * class down the chain implements Serializable with its own serialVersionUID. Java serialization
 * of the outer object also writes each object reachable from its fields, so a nested type without
 * Serializable would make writing fail with NotSerializableException. All values are text and any
 * of them may be null.
 */
package com.torretra.dorlalix.ui.bean;

import java.io.Serializable;

/**
 * One money log entry (m=money&a=getMyMoneyLogInfo, getMyDbnLogInfo). Serializable: it is passed to
 * OrderDetailsActivity in an Intent.
 */
public class MyMoneyLogInfoDto implements Serializable {
	/**
	 * If this value changes, copies serialized with the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String log_sn;
	private String money;
	private String add_time;
	private String status;
	private String remark;
	private String log_class;
	/**
	 * Null until set, so check it before calling its getters.
	 */
	private OrderData order_data;

	public String getLog_sn() {
		return log_sn;
	}

	public void setLog_sn(String log_sn) {
		this.log_sn = log_sn;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLog_class() {
		return log_class;
	}

	public void setLog_class(String log_class) {
		this.log_class = log_class;
	}

	public OrderData getOrder_data() {
		return order_data;
	}

	public void setOrder_data(OrderData order_data) {
		this.order_data = order_data;
	}

	public static class OrderData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Here the order and its goods are siblings, unlike MyIncomeOrderInfoDto where the goods
		 * sit inside the order, so code that reads both shapes must follow different paths.
		 */
		private OrderInfo order_info;
		private OrderGoodsInfo order_goods_info;

		public OrderInfo getOrder_info() {
			return order_info;
		}

		public void setOrder_info(OrderInfo order_info) {
			this.order_info = order_info;
		}

		public OrderGoodsInfo getOrder_goods_info() {
			return order_goods_info;
		}

		public void setOrder_goods_info(OrderGoodsInfo order_goods_info) {
			this.order_goods_info = order_goods_info;
		}

		/**
		 * This is a different class from MyIncomeOrderInfoDto.OrderInfo: it has no price or goods
		 * field, and the two types are not interchangeable.
		 */
		public static class OrderInfo implements Serializable {
			private static final long serialVersionUID = 1L;

			private String order_sn;
			private String payment_name;
			private String buyer_name;
			private String status;

			public String getOrder_sn() {
				return order_sn;
			}

			public void setOrder_sn(String order_sn) {
				this.order_sn = order_sn;
			}

			public String getPayment_name() {
				return payment_name;
			}

			public void setPayment_name(String payment_name) {
				this.payment_name = payment_name;
			}

			public String getBuyer_name() {
				return buyer_name;
			}

			public void setBuyer_name(String buyer_name) {
				this.buyer_name = buyer_name;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}
		}

		/**
		 * Holds a single image, name, price and quantity, so one OrderData carries exactly one
		 * goods record.
		 */
		public static class OrderGoodsInfo implements Serializable {
			private static final long serialVersionUID = 1L;

			private String goods_image;
			private String goods_name;
			private String price;
			private String quantity;

			public String getGoods_image() {
				return goods_image;
			}

			public void setGoods_image(String goods_image) {
				this.goods_image = goods_image;
			}

			public String getGoods_name() {
				return goods_name;
			}

			public void setGoods_name(String goods_name) {
				this.goods_name = goods_name;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getQuantity() {
				return quantity;
			}

			public void setQuantity(String quantity) {
				this.quantity = quantity;
			}
		}
	}
}
