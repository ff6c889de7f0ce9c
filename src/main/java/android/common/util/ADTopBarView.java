/*
 * Wraps a shared top bar layout, finding its widgets either in an Activity's content or inside a
 * given View and exposing them as public fields that callers show, hide or fill in. Both setup
 * paths start with most sections hidden, so each screen makes visible only the parts it needs.
 * Only the Activity constructor keeps the host activity and registers the back handler. That
 * handler finishes the host; when the host is exactly LoginActivity, it first resets the login
 * flag and, depending on the main tab index, reopens TabHostMainActivity. getLocation reports
 * where the search-type mark sits on screen, but only while its container is visible.
 */
package android.common.util;

import android.Constants;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.home.TabHostMainActivity;
import com.torretra.dorlalix.ui.login.LoginActivity;

public class ADTopBarView {
	public static final int TOP_BACK = 0;

	/**
	 * Set only by the View constructor and read only by initViewWithView.
	 */
	private View view;
    public TextView top_title,delImg;
    public TextView top_tv_circle, top_tv_visitors, top_tv_upload_bady,
            top_tv_upload_photo;
    public RelativeLayout top_baby_relat,top_back;
    public EditText top_serch_edit;

    public LinearLayout top_circle_linear, top_upload_linear, top_serch_linear,top_collect_linear;
    public LinearLayout top_near_linear,top_goods_classify;
    public TextView top_tv_baby, top_registration,top_collectbabyTv,top_collectstoreTv;
    public TextView top_nearbyShopTv, top_neabyTv,top_goods_screenTv,top_goods_classifyTv,top_circle_title;
    public ImageView tv_baby_img, top_iv_query, near;

    /**
     * Set only by the Activity constructor; the back handler needs it, and that same constructor
     * is the only one that registers the handler, so it is never null when a back click arrives.
     */
    private Activity tContent;

    /**
     * Reacts only to clicks on top_back; clicks on any other view are ignored.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	if(v == top_back){
	        	// Exact class comparison, so a subclass of LoginActivity takes the plain finish
	        	// path below.
	        	if(tContent.getClass() == LoginActivity.class){
	        		Constants.isLogined = -1;
	        		// Tabs 0 to 4 map to LOGIN_NUM = tab + 6 (for example, tab 2 gives 8) and then
	        		// reopen the main activity; tabs 5 to 8 only finish; any other index falls
	        		// through to the finish below.
	        		switch (TabHostMainActivity.currentTab) {
					case 0:
						LoginActivity.LOGIN_NUM = 6;
						tContent.startActivity(new Intent(tContent, TabHostMainActivity.class));
						tContent.finish();
						break;
					case 1:
						LoginActivity.LOGIN_NUM = 7;
						tContent.startActivity(new Intent(tContent, TabHostMainActivity.class));
						tContent.finish();
						break;
					case 2:
						LoginActivity.LOGIN_NUM = 8;
						tContent.startActivity(new Intent(tContent, TabHostMainActivity.class));
						tContent.finish();
						break;
					case 3:
						LoginActivity.LOGIN_NUM = 9;
						tContent.startActivity(new Intent(tContent, TabHostMainActivity.class));
						tContent.finish();
						break;
					case 4:
						LoginActivity.LOGIN_NUM = 10;
						tContent.startActivity(new Intent(tContent, TabHostMainActivity.class));
						tContent.finish();
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						tContent.finish();
						break;
					}
	        	}
	        	// Reached for every host, including LoginActivity after the switch above has
	        	// already finished it.
	        	tContent.finish();
        	}
            
        }
    };

    /**
     * Used for a bar inside an inflated view; no back listener is attached here, so a back click
     * does nothing.
     */
    public ADTopBarView(View view) {
        this.view = view;
        initViewWithView();
    }
    public ADTopBarView( Activity content) {
        tContent =  content;
        initView();
    }

    /**
     * The activity's layout must contain every id that is dereferenced below, such as
     * top_baby_relat and top_back; a missing one makes findViewById return null and the following
     * call throw.
     */
    private void initView() {
        top_registration = (TextView) tContent.findViewById(R.id.top_registration);
        top_back = (RelativeLayout) tContent.findViewById(R.id.top_back);
        top_near_linear = (LinearLayout) tContent.findViewById(R.id.top_near_linear);
        top_nearbyShopTv = (TextView) tContent.findViewById(R.id.top_nearbyShopTv);
        top_neabyTv = (TextView) tContent.findViewById(R.id.top_neabyTv);
        near = (ImageView) tContent.findViewById(R.id.near);
        top_goods_classify = (LinearLayout) tContent.findViewById(R.id.top_goods_classify);//分类，筛选
        top_goods_screenTv = (TextView) tContent.findViewById(R.id.top_goods_screenTv);
        top_goods_classifyTv = (TextView) tContent.findViewById(R.id.top_goods_classifyTv);
        top_title = (TextView) tContent.findViewById(R.id.top_title);
        top_circle_linear = (LinearLayout) tContent.findViewById(R.id.top_circle_linear);
        top_tv_circle = (TextView) tContent.findViewById(R.id.top_tv_circle);
        top_tv_visitors = (TextView) tContent.findViewById(R.id.top_tv_visitors);
        top_upload_linear = (LinearLayout) tContent.findViewById(R.id.top_upload_linear);
        top_tv_upload_bady = (TextView) tContent.findViewById(R.id.top_tv_upload_bady);
        top_tv_upload_photo = (TextView) tContent.findViewById(R.id.top_tv_upload_photo);
        top_serch_linear = (LinearLayout) tContent.findViewById(R.id.top_serch_linear);
        top_iv_query = (ImageView) tContent.findViewById(R.id.iv_query);
        top_baby_relat = (RelativeLayout) tContent.findViewById(R.id.top_baby_relat);
        // The search type label and its mark are the children of top_baby_relat; they have no
        // ids of their own.
        top_tv_baby = (TextView) top_baby_relat.getChildAt(0);
        tv_baby_img = (ImageView) top_baby_relat.getChildAt(1);
        // Starts hidden, so getLocation returns null until a caller shows this container.
        top_baby_relat.setVisibility(View.GONE);
        top_serch_edit = (EditText) tContent.findViewById(R.id.top_serch_edit);
        top_collect_linear = (LinearLayout) tContent.findViewById(R.id.top_collect_linear);
        top_collectbabyTv = (TextView) tContent.findViewById(R.id.top_collectbabyTv);
        top_collectstoreTv = (TextView) tContent.findViewById(R.id.top_collectstoreTv);
        delImg = (TextView) tContent.findViewById(R.id.delImg);
        // The listener is attached before top_back is hidden; a caller only has to make top_back
        // visible to enable back navigation.
        top_back.setOnClickListener(listener);
        top_registration.setVisibility(View.GONE);
        delImg.setVisibility(View.GONE);
        top_serch_linear.setVisibility(View.GONE);
        top_back.setVisibility(View.GONE);
        top_near_linear.setVisibility(View.GONE);
        top_goods_classify.setVisibility(View.GONE);
        top_title.setVisibility(View.GONE);
        top_circle_linear.setVisibility(View.GONE);
        top_upload_linear.setVisibility(View.GONE);
        top_collect_linear.setVisibility(View.GONE);
        
    }
    /**
     * Looks up a subset of the views: top_tv_baby, top_iv_query, delImg and the collect views stay
     * null on this path. top_baby_relat, top_goods_classify and top_collect_linear are also not
     * hidden here.
     */
    private void initViewWithView() {
        top_registration = (TextView) view.findViewById(R.id.top_registration);
        top_back = (RelativeLayout) view.findViewById(R.id.top_back);
        top_near_linear = (LinearLayout) view.findViewById(R.id.top_near_linear);
        top_nearbyShopTv = (TextView) view.findViewById(R.id.top_nearbyShopTv);
        top_neabyTv = (TextView) view.findViewById(R.id.top_neabyTv);
        top_goods_classify = (LinearLayout) view.findViewById(R.id.top_goods_classify);
        top_goods_classifyTv = (TextView) view.findViewById(R.id.top_goods_classifyTv);
        top_goods_screenTv = (TextView) view.findViewById(R.id.top_goods_screenTv);
        top_title = (TextView) view.findViewById(R.id.top_title);
        top_circle_linear = (LinearLayout) view.findViewById(R.id.top_circle_linear);
        top_tv_circle = (TextView) view.findViewById(R.id.top_tv_circle);
        top_tv_visitors = (TextView) view.findViewById(R.id.top_tv_visitors);
        top_upload_linear = (LinearLayout) view.findViewById(R.id.top_upload_linear);
        top_tv_upload_bady = (TextView) view.findViewById(R.id.top_tv_upload_bady);
        top_tv_upload_photo = (TextView) view.findViewById(R.id.top_tv_upload_photo);
        top_serch_linear = (LinearLayout) view.findViewById(R.id.top_serch_linear);
        top_baby_relat = (RelativeLayout) view.findViewById(R.id.top_baby_relat);
        tv_baby_img = (ImageView) top_baby_relat.getChildAt(1);
        top_serch_edit = (EditText) view.findViewById(R.id.top_serch_edit);
        near = (ImageView) view.findViewById(R.id.near);
        top_registration.setVisibility(View.GONE);
        top_serch_linear.setVisibility(View.GONE);
        top_back.setVisibility(View.GONE);
        top_near_linear.setVisibility(View.GONE);
        top_title.setVisibility(View.GONE);
        top_circle_linear.setVisibility(View.GONE);
        top_upload_linear.setVisibility(View.GONE);
    }

    // 标题前后各补3个空格
    public void setTitleText(String str) {
        top_title.setText("   " + str + "   ");
    }

    /**
     * Treats the int as a string resource id, and unlike the String overload it adds no padding.
     */
    public void setTitleText(int id) {
        top_title.setText(id);
    }

    public void setTitleTextSize(int size) {
        // The single-argument setTextSize interprets the value in scaled pixels (sp).
        top_title.setTextSize(size);
    }

    /**
     * Returns null whenever top_baby_relat is GONE or INVISIBLE. Otherwise it returns raw screen
     * [x, y] of tv_baby_img, without the status bar offset that AnimationUtils.getLocationOnScreen
     * subtracts.
     */
    public int[] getLocation() {
        int[] location = null;
        if (top_baby_relat.getVisibility() == View.VISIBLE) {
            location = new int[2];
            tv_baby_img.getLocationOnScreen(location);
        }

        return location;
    }
}
