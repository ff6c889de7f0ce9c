package com.torretra.dorlalix.ui.near.tool;

import android.common.MyApplication;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间间隔、距离与价格的显示文字
 */
public class IntervalUtil {

	/** The text form Utils gives for times, e.g. "2016-03-07 09:05:00". */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static final String[] MONTHS = { "一", "二", "三", "四", "五", "六", "七", "八", "九",
			"十", "十一", "十二" };

	/** Mean earth radius in metres, for the distance between two points. */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * A server timestamp in seconds as "yyyy-MM-dd HH:mm:ss", the same text as
	 * Utils.convertTimeStampToString; bad input gives "".
	 */
	public static String StrToDate(String timeStamp) {
		return Utils.convertTimeStampToString(timeStamp);
	}

	/** Month 1..12 as its Chinese numeral, e.g. 3 gives "三"; anything else is returned as digits. */
	public static String TranslateMonth(int month) {
		if (month < 1 || month > 12) {
			return String.valueOf(month);
		}
		return MONTHS[month - 1];
	}

	/**
	 * The time since a "yyyy-MM-dd HH:mm:ss" text, e.g. "刚刚", "5分钟前", "3小时前", "2天前",
	 * "4个月前", "1年前". A time in the future counts as "刚刚"; text that does not parse gives "".
	 */
	public static String getTimeInterval(String time) {
		Date date = parse(time);
		if (date == null) {
			return "";
		}
		return intervalText(System.currentTimeMillis() - date.getTime());
	}

	/**
	 * The day of a "yyyy-MM-dd HH:mm:ss" text counted from today, for last-login labels: "今天",
	 * "昨天", else "N天前". Text that does not parse gives "".
	 */
	public static String getTimeInterval2(String time) {
		Date date = parse(time);
		if (date == null) {
			return "";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		// Whole calendar days between the two dates, whatever the hour (rounded, as a summer-time
		// day is an hour short or long).
		long days = Math.round((startOfDay(today) - startOfDay(then)) / (double) DAY);
		if (days <= 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		}
		return days + "天前";
	}

	/**
	 * The time from last to now, both "yyyy-MM-dd HH:mm:ss" texts, in the words of getTimeInterval.
	 * Either text not parsing gives "".
	 */
	public static String getTimeRemaining(String now, String last) {
		Date end = parse(now);
		Date start = parse(last);
		if (end == null || start == null) {
			return "";
		}
		return intervalText(end.getTime() - start.getTime());
	}

	/** A server timestamp in seconds as the time since then, e.g. "5分钟前"; bad input gives "". */
	public static String setTime(String timeStamp) {
		return getTimeInterval(StrToDate(timeStamp));
	}

	/**
	 * The distance between two points as "850m" or "2.3km" (one decimal, "2km" when whole).
	 * Arguments are longitude then latitude of each point, in degrees.
	 */
	public static String getLocationInterval(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2) - Math.toRadians(lng1);
		// Haversine formula.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double metres = 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return new DecimalFormat("0.#").format(metres / 1000) + "km";
	}

	/**
	 * The saved own position ("latitude" or "longitude" in the location preferences), or null
	 * when none is saved or it is not a number.
	 */
	public static Double getMyLocation(String key) {
		MyApplication app = MyApplication.get();
		if (app == null || app.locationPreferences == null) {
			return null;
		}
		SharedPreferences preferences = app.locationPreferences;
		String value = preferences.getString(key, "");
		if (StringUtil.isNull(value)) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A price for display: "¥" and at most two decimals, e.g. 110.0 gives "¥110", 87.5 gives "¥87.5". */
	public static String getPrice(double price) {
		return "¥" + new DecimalFormat("0.##").format(translateDouble(price));
	}

	/** A price text as getPrice(double); text that is not a number is shown after "¥" as it is. */
	public static String getPrice(String price) {
		if (StringUtil.isNull(price)) {
			return "¥0";
		}
		try {
			return getPrice(Double.parseDouble(price.trim()));
		} catch (NumberFormatException e) {
			return "¥" + price;
		}
	}

	/** An amount of money with exactly two decimals and no sign, e.g. 12.5 gives "12.50". */
	public static String getPrice2(double price) {
		return new DecimalFormat("0.00").format(translateDouble(price));
	}

	/** Rounded half up to two decimals, e.g. 87.125 gives 87.13. */
	public static double translateDouble(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Dips to whole pixels for the given context's screen. */
	public static int translateDip(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Keeps an amount typed in the EditText to two decimals: more digits after the point are
	 * dropped, and a leading "." becomes "0.".
	 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.startsWith(".")) {
					s.insert(0, "0");
					return;
				}
				int point = text.indexOf('.');
				if (point >= 0 && text.length() - point - 1 > 2) {
					// Changing s calls this again, which then finds two decimals.
					s.delete(point + 3, s.length());
				}
			}
		});
	}

	/**
	 * Makes the pictures of an HTML description fit the page width: every img tag gets
	 * max-width 100% and an automatic height.
	 */
	public static String changeImgWidth(String html) {
		if (html == null) {
			return "";
		}
		String style = "<style>img{max-width:100% !important;height:auto !important;}</style>";
		return style + html.replaceAll("(?i)<img", "<img style=\"max-width:100%;height:auto;\"");
	}

	/**
	 * A user name with its middle hidden, e.g. "Dorlalix" gives "D******x" and "张三" gives "张*";
	 * one character or less is returned as it is, null gives "".
	 */
	public static String encryptionStr(String name) {
		if (name == null) {
			return "";
		}
		int length = name.length();
		if (length <= 1) {
			return name;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(name.charAt(0));
		int hidden = length == 2 ? 1 : length - 2;
		for (int i = 0; i < hidden; i++) {
			builder.append('*');
		}
		if (length > 2) {
			builder.append(name.charAt(length - 1));
		}
		return builder.toString();
	}

	private static String intervalText(long millis) {
		if (millis < MINUTE) {
			return "刚刚";
		} else if (millis < HOUR) {
			return millis / MINUTE + "分钟前";
		} else if (millis < DAY) {
			return millis / HOUR + "小时前";
		} else if (millis < 30 * DAY) {
			return millis / DAY + "天前";
		} else if (millis < 365 * DAY) {
			return millis / (30 * DAY) + "个月前";
		}
		return millis / (365 * DAY) + "年前";
	}

	private static long startOfDay(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}

	private static Date parse(String time) {
		if (StringUtil.isNull(time)) {
			return null;
		}
		try {
			return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
