package com.torretra.dorlalix.ui.businessmore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ralvetor.android.R;

/**
 * 拨打电话: asks first, then opens the dialer with the number.
 */
public class CallPhoneUtil {

	/** A market's service line. */
	public static void callPhone(Context context, String phone) {
		confirmAndDial(context, "拨打市场服务电话 " + phone + "？", phone);
	}

	/** The brand zone's service line, for stores that want to join it. */
	public static void callPhoneBrand(Context context, String phone) {
		confirmAndDial(context, "入驻品牌专区请拨打 " + phone + "？", phone);
	}

	private static void confirmAndDial(final Context context, String message, final String phone) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
