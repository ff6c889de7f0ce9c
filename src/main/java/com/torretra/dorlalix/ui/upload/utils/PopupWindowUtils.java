/*
 * Shows a full-screen popup from the upload layout, with the given message as hint text and a bold
 * title, and closes it on the close text or the Back key. The window and its views sit in static
 * fields that every call shares. A static flag blocks a second popup while one is showing, and
 * both close paths clear it so a later call can show again. The context must be an Activity,
 * because its decor view anchors the window.
 */
package com.torretra.dorlalix.ui.upload.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetor.android.R;

public class PopupWindowUtils {
	private static PopupWindow popupWindow;
	private static TextView close,hint,title;
	static boolean flagpop =false;
	public static void showPopupWindow(final Context context,String msg){
		// While the flag is set the call does nothing, so the message of an overlapping call is
		// dropped, not queued.
		if(!flagpop){
			flagpop = true;
			View popup = LayoutInflater.from(context).inflate(R.layout.upload_popup, null);
			close = (TextView) popup.findViewById(R.id.tv_popup_close);
			hint = (TextView) popup.findViewById(R.id.textView_hint);
			hint.setText(msg);
			title = (TextView) popup.findViewById(R.id.textView_title);
			title.getPaint().setFakeBoldText(true);
			close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					flagpop = false;
				}
			});
			popupWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			// The cast throws ClassCastException if the context is not an Activity.
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 1, 0);
			// The root view has to take focus in touch mode, or the key listener below never
			// receives the Back key.
			popup.setFocusable(true);  
			popup.setFocusableInTouchMode(true);      
			popup.setOnKeyListener(new OnKeyListener() {                    
				public boolean onKey(View v, int keyCode, KeyEvent event) {      
					if(keyCode==KeyEvent.KEYCODE_BACK && popupWindow.isShowing()){
						popupWindow.dismiss();
						flagpop = false;
					}    
					// Returning false leaves the Back event unconsumed, so it still goes on to
					// other handlers after the popup closes.
					return false;                
				}            
			});
		}

	}
}
