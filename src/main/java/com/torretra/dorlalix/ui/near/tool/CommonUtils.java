package com.torretra.dorlalix.ui.near.tool;

import java.text.DecimalFormat;

/**
 * 常用工具类
 * 
 */
public class CommonUtils {

	/**
	 * 图片地址为空时返回空字符串
	 * 
	 * @return
	 */
	public static String parseImgUrl(String path) {
		if (Utils.isNotEmpty(path)) {
			return path;
		} else
			return "";
	}

	/**
	 * 截取详细地址前三位
	 * 
	 * @return
	 */
	public static String subAddress(String address) {
		String add = "未知";
		if (Utils.isNotEmpty(address)) {
			 // Keeps the first three characters, e.g. "广东省广州" gives "广东省". Null or empty gives
			 // "未知".
			 add = address.length() >= 3 ? address.substring(0, 3) : address;
		}
		return add;
	}

	/**
	 * 读取地址信息市级，如无，取前三位
	 * 
	 * @return
	 */
	public static String convertAddress(String address) {
		String add = "";
		if (!StringUtil.isStrEmpty(address)) {
			if (address.contains(" ") && !address.contains("市")) {
				// The substring starts at the space, so the result keeps it: "广东 广州" gives " 广州".
				add = address.substring(address.indexOf(" ") , address.length());
			} else if (address.contains("市")) {
				// Takes the text after the 省, 区 or space that precedes the last 市, up to and
				// including 市, e.g. "广东省广州市天河" and "广东省 广州市" give "广州市". Without
				// any of them it starts at the beginning, after a leading 中国.
				int cityEnd = address.lastIndexOf("市");
				int cityStart = Math.max(address.lastIndexOf(" ", cityEnd), Math.max(
						address.lastIndexOf("省", cityEnd), address.lastIndexOf("区", cityEnd))) + 1;
				add = address.substring(Math.max(cityStart, address.startsWith("中国") ? 2 : 0),
						cityEnd + 1);
			} else {
				if(address.length()>=3){
					add = address.substring(0, 3);
				}else{
					add = address.substring(0, address.length());
				}
			}
			if (add.contains("???"))
				add = "";
		}
		return add;
	}

	/**
	 * 店铺信息归属省市
	 * 
	 * @return
	 */
	public static String ProvinceAddress(String address) {
		String add = "";
		if (!StringUtil.isStrEmpty(address)) {
			if (address.contains(" ") && !address.contains("省")) {
				add = address.substring(address.indexOf(" "), address.length());
			} else if (address.contains("省")) {
				// Takes everything up to and including the first 省, after a leading 中国: "广东省广州"
				// and "中国广东省广州" give "广东省".
				add = address.substring(address.startsWith("中国") ? 2 : 0,
						address.indexOf("省") + 1);
			}else{
				if(address.length()>=3){
					add = address.substring(0, 3);
				}else{
					add = address.substring(0, address.length());
				}
				
			}
			if (add.contains("???"))
				add = "";
		}
		return add;
	}

	/**
	 * 商品价格信息修改
	 * 
	 * @return
	 */
	public static String convertPriceStr(String priceStr) {
		Double yuanValue = 0.00d;
		String outStr = "面议";

		if (priceStr != null && !"".equals(priceStr.trim())) {
			// Only the literal strings "0.00" and "0.0" map to 面议. "0" gives "￥0".
			if ("0.00".equals(priceStr) || "0.0".equals(priceStr)) {
				outStr = "面议";
			} else {

				// Input is in cents: "12345" gives "￥123.45", and "10000" gives "￥100" once ".00"
				// is removed. Non-numeric input throws here, outside the try.
				yuanValue = Double.valueOf(priceStr) / 100;
				System.out.println(yuanValue);
				DecimalFormat fmt = new DecimalFormat("##,###,###,###,##0.00");
				try {
					double d1 = Double.parseDouble(String.valueOf(yuanValue));
					outStr = "￥" + fmt.format(d1);
					if (outStr.contains(".00")) {
						outStr = outStr.replace(".00", "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return outStr;

	}

	/**
	 * 修改商品距离信息
	 * 
	 * @return
	 */
	public static String formatDistance(String distance) {
		DecimalFormat fmt = new DecimalFormat("##,###,###,###,##0.0");
		// Metres to kilometres with one decimal: "1530" gives "1.5km". Null or non-numeric input
		// throws.
		Double disDouble = Double.valueOf(distance) / 1000;
		
		return fmt.format(disDouble)  + "km";
	}

	/**
	 * 截取详细地址省级，如无，则返回完整地址
	 * 
	 * @return
	 */
	public static String ShopAddress(String address) {
		String add = "";
		if (!StringUtil.isStrEmpty(address)) {
			if (address.contains(" ") && !address.contains("省")) {
				add = address.substring(address.indexOf(" "), address.length());
			} else if (address.contains("省")) {
				add = address.substring(0,
						address.indexOf("省") + 1);
			} else {
				// Without a space or 省, the whole address is returned.
				add = address.substring(0, address.length());
			}
			if (add.contains("???"))
				add = "";
		}
		return add;
	}

}
