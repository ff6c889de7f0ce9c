/*
 * Models one income entry on three levels: the entry itself (serial, amount, time, remark,
 * status), its order (serial, status, price, payment, buyer) and the goods of that order (image,
 * name, price, quantity). Reaching the goods takes two getters, getOrder_info().getGoods_info(),
 * and either one returns null when unset.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * One order income entry (m=money&a=getMyIncomeOrderInfo, getMyFinishOrderInfo).
 */
public class MyIncomeOrderInfoDto {
	private String log_sn;
	/**
	 * Amount kept as text, so any sum or comparison must parse it first.
	 */
	private String money;
	private String add_time;
	private String remark;
	private String status;
	/**
	 * Null until set, so check it before reading any order field.
	 */
	private OrderInfo order_info;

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public OrderInfo getOrder_info() {
		return order_info;
	}

	public void setOrder_info(OrderInfo order_info) {
		this.order_info = order_info;
	}

	/**
	 * Static nested class, so instances need no enclosing entry and can be built on their own.
	 */
	public static class OrderInfo {
		private String order_sn;
		private String status;
		/**
		 * Order price, kept apart from the entry's money and from the goods price below; these
		 * three are stored independently and nothing here keeps them consistent.
		 */
		private String price;
		private String payment_name;
		private String buyer_name;
		private GoodsInfo goods_info;

		public String getOrder_sn() {
			return order_sn;
		}

		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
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

		public GoodsInfo getGoods_info() {
			return goods_info;
		}

		public void setGoods_info(GoodsInfo goods_info) {
			this.goods_info = goods_info;
		}

		public static class GoodsInfo {
			private String goods_image;
			private String goods_name;
			private String price;
			/**
			 * Quantity as text. For example, price "12.50" and quantity "2" give 25.00 only after
			 * both are parsed.
			 */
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
