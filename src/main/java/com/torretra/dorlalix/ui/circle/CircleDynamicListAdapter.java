/*
 * Binds each CirclrDynamicObject of the list into a feed row, showing store name, logo, region,
 * distance from the device, last-login and post times, likes, comments, and the images of one
 * dynamic in either a grid or a paging viewer with an indicator. The constructor reads the stored
 * device latitude and longitude into static fields and caches the screen size, and getView uses
 * both for distances and image sizes. A tap on the comment icon builds a popup through
 * getPopupWindow and initPopuptWindow, whose like and comment buttons call the
 * thumdOnClickInterface listener. setthumdonClick must therefore be called before rows are tapped
 * or touched, because touching a row also calls cancelSend on that listener.
 */
package com.torretra.dorlalix.ui.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.common.MyApplication;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.bshopdynamic.CommentAdapter;
import com.torretra.dorlalix.ui.bshopdynamic.DynamicImageObj;
import com.torretra.dorlalix.ui.bshopdynamic.ShopDynamicObj;
import com.torretra.dorlalix.ui.circle.entity.CirclrDynamicObject;
import com.torretra.dorlalix.ui.circle.entity.CommentObject;
import com.torretra.dorlalix.ui.circle.entity.DynamicObject;
import com.torretra.dorlalix.ui.circle.entity.LikesObject;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImageCycleViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CircleDynamicListAdapter extends BaseAdapter {
    /**
     * Rows of the feed; getCount reads its size, so it must be non-null whenever the adapter is
     * attached to a list view.
     */
    private List<CirclrDynamicObject> list = null;
    private CircleDynamicgridviewAdapter gvAdapter;
    /**
     * Static, so every adapter instance shares it; each getView call overwrites it with the store
     * id of the row just bound, and store_logo below works the same way.
     */
    public static String store_id="";
    /**
     * Device coordinates read from location preferences in the constructor; they stay 0 when
     * nothing is stored, and getView treats both being 0 as having no device location.
     */
    public static double myLat;
    public static double myLng;
    public static String store_logo="";
    private List<DynamicImageObj> list_image=new ArrayList<DynamicImageObj>();
    private List<LikesObject> list_likes=new ArrayList<LikesObject>();
    private List<CommentObject> list_comment=new ArrayList<CommentObject>();
    /**
     * Receives the like, comment and cancel actions from the popup and from row touches; it is
     * called without a null check.
     */
    public thumdOnClickInterface thumdonclickinterface;
    /**
     * Public and replaced on every getView call, so after binding it refers to the holder of the
     * row bound last.
     */
    public ViewHolder holder=null;
    /**
     * Set in getView to the last entry of the row's list_dynamic; the row's content, goods fields,
     * identity flag and image, like and comment lists are all read from it.
     */
    private DynamicObject dy_object;
    private LayoutInflater inflater =null;
    private Boolean addflat=false;

    private Context context;

    public CircleDynamicListAdapter(Context context,
                              List<CirclrDynamicObject> list) {
        this.list = list;
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        // Each stored value is parsed only when non-empty; Double.valueOf throws
        // NumberFormatException for text that is not a number.
        SharedPreferences locationPreferences = MyApplication.get().locationPreferences;
        String latitude = locationPreferences.getString("latitude", "");
        String longitude = locationPreferences.getString("longitude", "");
        if (!StringUtil.isStrEmpty(latitude)) {
            myLat = Double.valueOf(latitude);
        }
        if (!StringUtil.isStrEmpty(longitude)) {
            myLng = Double.valueOf(longitude);
        }

        // The context is cast to Activity, so building the adapter with any other context throws
        // ClassCastException; the display size in pixels is cached here for sizing the image grid.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        mScreenHeight = display.getHeight();
        mScreenWidth = display.getWidth();
        this.addflat = true;
    }

    public interface thumdOnClickInterface {
        void  thumdOnClick(String goods_id, int position) ;
        void  album_thumdOnClick(String album_id, int position);
        void  commentOnClick(String goods_id, String type, int position);
        void  cancelSend();
    }
    public void  setthumdonClick(thumdOnClickInterface thumdOnClickInterf) {
        this.thumdonclickinterface=thumdOnClickInterf;
    }
    /**
     * Replaces the rows without calling notifyDataSetChanged, so the list view refreshes only when
     * the caller triggers it.
     */
    public void setData(List<CirclrDynamicObject> list) {
        this.list=list;
        this.addflat = true;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<CirclrDynamicObject> getList() {
        return list;
    }

    public void setList(List<CirclrDynamicObject> list) {
        this.list = list;
    }
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but for a recycled view it is replaced by the one
        // stored in the view's tag, so the findViewById lookups run once per inflated view.
        holder = new ViewHolder();
        if(convertView==null){
            convertView = inflater.inflate(R.layout.circledynamic_list_item, null);
            holder.dynamic_storeName_Tv = (TextView) convertView.findViewById(R.id.dynamic_storeName_Tv);
            holder.dynamic_head_Iv = (ImageView) convertView.findViewById(R.id.dynamic_head_Iv);
            holder.dynamic_place_Tv = (TextView) convertView.findViewById(R.id.dynamic_place_Tv);
            holder.dynamic_userLocation_Tv = (TextView) convertView.findViewById(R.id.dynamic_userLocation_Tv);
            holder.tv_last_login=(TextView) convertView.findViewById(R.id.tv_last_login);
            holder.viewpager = (ImageCycleViewPager) convertView.findViewById(R.id.viewpager);
            holder.alum_content=(TextView) convertView.findViewById(R.id.alum_content);
            holder.dynamic_Image_Gv = (GridView) convertView.findViewById(R.id.dynamic_Image_Gv);
            holder.dynamic_goodsName_Tv = (TextView) convertView.findViewById(R.id.dynamic_goodsName_Tv);
            holder.dynamic_price_Tv = (TextView) convertView.findViewById(R.id.dynamic_price_Tv);
            holder.dynamic_time_Tv = (TextView) convertView.findViewById(R.id.dynamic_time_Tv);
            holder.dynamic_comment_iv = (ImageView) convertView.findViewById(R.id.dynamic_comment_iv);
            holder.add_thumd_comment=(LinearLayout) convertView.findViewById(R.id.add_thumd_comment);
            holder.add_thumd=(LinearLayout) convertView.findViewById(R.id.add_thumd);
            holder.add_comment=(ListView) convertView.findViewById(R.id.add_comment);
            holder.likes_tv=(TextView) convertView.findViewById(R.id.likes_tv);
            holder.add_iv1=(ImageView) convertView.findViewById(R.id.add_iv1);
            holder.identify_icon1=(ImageView) convertView.findViewById(R.id.icon_identification1);
            holder.fm1=(FrameLayout) convertView.findViewById(R.id.myframelayout1);
             convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
          // Looked up on every bind because the holder does not keep it; it is final so the page
          // listener below can move it.
          final FlowIndicator flowIndicator = (FlowIndicator) convertView.findViewById(R.id.flowIndicator);
          final CirclrDynamicObject bean = list.get(position);
          store_id=bean.getStore_id();
          store_logo=bean.getStore_logo();
          final List<DynamicObject> list_dynamic=bean.getList_dynamic();

        // This makes one CENTER_CROP placeholder view for each image of the last entry of
        // list_dynamic, and the pager receives them.
        List<View> advPics = new ArrayList<View>();
        for (int i = 0; i < list_dynamic.size(); i++) {
            dy_object = list_dynamic.get(i);
            advPics.clear();
            for (DynamicImageObj game : dy_object.getList_image()) {
                ImageView imgv = new ImageView(context);
                imgv.setScaleType(ScaleType.CENTER_CROP);
                imgv.setBackgroundResource(R.drawable.zxy);
                advPics.add(imgv);
            }
        }
        holder.dynamic_storeName_Tv.setText(bean.getStore_name());
        if (Utils.isNotEmpty(dy_object.getContent())) {
            holder.alum_content.setVisibility(View.VISIBLE);
            holder.alum_content.setText(dy_object.getContent());
        }else{
            holder.alum_content.setVisibility(View.GONE);
        }
        // The region is split on spaces and only its last part goes to getStr; a region with no
        // space is passed whole.
        String [] region_name_str=bean.getRegion_name().split("\\ ");
        holder.dynamic_userLocation_Tv.setText(getStr(region_name_str[region_name_str.length-1]));
        String distance_str="";
        // Distance is computed only when the row has both coordinates and at least one device
        // coordinate is non-zero, otherwise a fixed text is shown; IntervalUtil receives longitude
        // before latitude for both points.
        if(Utils.isNotEmpty(bean.getLatitude())&&Utils.isNotEmpty(bean.getLongitude())&&(myLat!=0||myLng!=0)){
            Double lat=Double.valueOf(bean.getLatitude());
            Double lng=Double.valueOf(bean.getLongitude());
            distance_str=IntervalUtil.getLocationInterval(lng  , lat ,myLng,myLat);
        }else{
            distance_str="未知";
        }
        holder.dynamic_place_Tv.setText(distance_str);
        // The goods name and the price below are shown only for a dynamic with a non-empty goods
        // id.
        if(Utils.isEmpty(dy_object.getGoods_id())){
            holder.dynamic_goodsName_Tv.setVisibility(View.GONE);
        }else{
            holder.dynamic_goodsName_Tv.setVisibility(View.VISIBLE);
            holder.dynamic_goodsName_Tv.setText(dy_object.getGoods_name());
        }
        if(Utils.isNotEmpty(dy_object.getGoods_id())){
            holder.dynamic_price_Tv.setVisibility(View.VISIBLE);
            // A price of exactly 0 shows a fixed text instead of a number.
            if (dy_object.getPrice()==0) {
                holder.dynamic_price_Tv.setText("￥面议");
            }else{
                holder.dynamic_price_Tv.setText("￥\t"+dy_object.getPrice());
            }

        }else{
            holder.dynamic_price_Tv.setVisibility(View.GONE);
        }

        // The timestamp is first turned into a date string and then into an elapsed-time text; a
        // missing value shows the Unknown string resource.
        if(Utils.isNotEmpty(bean.getLast_login())){
            String dd_time=Utils.convertTimeStampToString(bean.getLast_login());
            String difTime=IntervalUtil.getTimeInterval(dd_time);
            holder.tv_last_login.setText(difTime);
        }else{
            holder.tv_last_login.setText(R.string.Unknown);
        }
        if(Utils.isNotEmpty(bean.getAdd_time())){
            String dd_time=Utils.convertTimeStampToString(bean.getAdd_time());
            String difTime=IntervalUtil.getTimeInterval(dd_time);
            holder.dynamic_time_Tv.setText(difTime);
        }else{
            holder.dynamic_time_Tv.setText(R.string.Unknown);
        }
        String head_url=CommonUtils.parseImgUrl(bean.getStore_logo());
        ImageLoader.getInstance().displayImage(head_url, holder.dynamic_head_Iv);
        holder.dynamic_head_Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
         // Kept in fields so the likes, comments and image branches below all work on the same
         // dynamic.
         list_image=dy_object.getList_image();
        list_likes=dy_object.getList_likes();
        list_comment=dy_object.getList_comment();
        // The identity icon is shown only when the flag is exactly "1".
        if (Utils.isNotEmpty(dy_object.getHas_identity())&&(dy_object.getHas_identity().equals("1"))) {
            holder.identify_icon1.setVisibility(View.VISIBLE);
        }else{
            holder.identify_icon1.setVisibility(View.GONE);
        }
        if (list_likes.size()!=0) {
            holder.add_iv1.setVisibility(View.VISIBLE);
            holder.add_thumd.setVisibility(View.VISIBLE);
            String likesStr="";
            // Names are joined with " , ", so likers A and B give "A , B"; the text is set on
            // every pass, and after the last pass it holds all names.
            for (int j = 0; j < list_likes.size(); j++) {
                LikesObject likes_obj=list_likes.get(j);
                if (j==0) {
                    likesStr+=likes_obj.getStore_name();
                }else{
                    likesStr+=" , " +likes_obj.getStore_name();
                }
                holder.likes_tv.setText(likesStr);
            }
        }else{
            holder.add_iv1.setVisibility(View.GONE);
            holder.add_thumd.setVisibility(View.GONE);
        }
        if (list_comment.size()!=0) {
            holder.add_iv1.setVisibility(View.VISIBLE);
            holder.add_comment.setVisibility(View.VISIBLE);
            // A new CommentAdapter is attached on every bind, so a recycled row never shows the
            // previous row's comments.
            CommentAdapter adapter = new CommentAdapter(context, list_comment);
            holder.add_comment.setAdapter(adapter);
        }else{
            holder.add_iv1.setVisibility(View.GONE);
            holder.add_comment.setVisibility(View.GONE);
        }
        // Both blocks above set add_iv1, and the comment block overrides the likes block; this
        // final check shows it whenever either list is non-empty.
        if (list_likes.size()==0) {
            if (list_comment.size()==0) {
                holder.add_iv1.setVisibility(View.GONE);
            }else{
                holder.add_iv1.setVisibility(View.VISIBLE);
            }
        }else{
            holder.add_iv1.setVisibility(View.VISIBLE);
        }
        // Without a goods id the images go to the grid and the pager is hidden; with one they go
        // to the pager.
        if (Utils.isEmpty(dy_object.getGoods_id())) {
            holder.dynamic_Image_Gv.setVisibility(View.VISIBLE);
            holder.viewpager.setVisibility(View.GONE);
            flowIndicator.setVisibility(View.GONE);
            // The grid is assumed to sit in a LinearLayout, and its height is written into the
            // params object returned here.
            LinearLayout.LayoutParams param=(LinearLayout.LayoutParams) holder.dynamic_Image_Gv.getLayoutParams();
            holder.dynamic_Image_Gv.setNumColumns(3);
            // Grid height follows the image count; with mScreenWidth 1080: none gives 0, one gives
            // 1080*11/20 = 594 with a single column, two or three give 1080*3/11 = 294, four to
            // six give 1080*4/7 = 617, and seven or more give 1080*6/7 = 925.
            if (list_image.size()==0) {
                param.height=0;
            }else if(list_image.size()==1){
                param.height=mScreenWidth*11/20;
                holder.dynamic_Image_Gv.setNumColumns(1);
            }else if(list_image.size()>1&&list_image.size()<=3){
                param.height=mScreenWidth*3/11;
            }else if(list_image.size()>3&&list_image.size()<=6){
                param.height=mScreenWidth*4/7;
            }else if(list_image.size()>6){
                param.height=mScreenWidth*6/7;
            }
            gvAdapter = new CircleDynamicgridviewAdapter(context, list_image);
            holder.dynamic_Image_Gv.setAdapter(gvAdapter);
        }else{
            holder.dynamic_Image_Gv.setVisibility(View.GONE);
            if (list_image.size()>0) {
                // The indicator has one dot per image and starts at page 0; it is hidden when
                // there is only one image.
                flowIndicator.setCount(list_image.size());
                flowIndicator.setSeletion(0);
                if (list_image.size()==1) {
                    flowIndicator.setVisibility(View.GONE);
                }else{
                    flowIndicator.setVisibility(View.VISIBLE);
                }

                // The pager gets a square side of 31/40 of the current display width, for example
                // 1080*31/40 = 837 pixels.
                LayoutParams  layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                LayoutParams  layoutParams1=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                android.widget.LinearLayout.LayoutParams  layoutParams2=new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

                holder.identify_icon1.setLayoutParams(layoutParams1);
                holder.fm1.setLayoutParams(layoutParams2);
                layoutParams.width =  ( (getDisplayWidth(context)*31/40));
                layoutParams.height =  ( (getDisplayWidth(context)*31/40));
                holder.viewpager.setLayoutParams(layoutParams);
                holder.viewpager.setVisibility(View.VISIBLE);
                holder.viewpager.setVisibility(View.VISIBLE);
                // The goods id and image list are wrapped in a ShopDynamicObj and given to the
                // pager together with the placeholder views built at the top of getView.
                final ShopDynamicObj bean_shop = new ShopDynamicObj();
                bean_shop.getDynamicObj().setGoods_id(dy_object.getGoods_id());
                bean_shop.setImagecObj(dy_object.getList_image());
                holder.viewpager.setAdapter(advPics, bean_shop);
            }else{
                flowIndicator.setVisibility(View.GONE);//流水布局动态图片张数指示器
                holder.viewpager.setVisibility(View.GONE);
            }
        }
        // Set again on every bind, replacing the listener of a recycled view, so page changes move
        // this row's indicator.
        holder.viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int posi) {
                flowIndicator.setSeletion(posi);
                }
        });
        holder.dynamic_comment_iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ids come from the last entry of list_dynamic, like the row content above.
                String getGoodsId = list_dynamic.get(list_dynamic.size() - 1).getGoods_id();
                String getAlbumId = list_dynamic.get(list_dynamic.size() - 1).getAlbum_id();
                getPopupWindow(getGoodsId, getAlbumId, bean.getType(), position);
                // The popup opens to the left of the icon: x is the icon's screen x minus the
                // popup width, and y is 5 pixels above the icon's top.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                        (location[0] - popupWindow.getWidth()), location[1] - 5); 
            }
        });
        // Returning false leaves the touch unconsumed, so the row still gets its normal clicks
        // after the popup is closed and cancelSend is called.
        convertView.setOnTouchListener(new View.OnTouchListener() {
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		if(popupWindow!=null&&popupWindow.isShowing()){
        			popupWindow.dismiss();
        			popupWindow=null;
        		}
        		thumdonclickinterface.cancelSend();//点击cell取消评论
        		return false;
        	}
        });
        return convertView;
    }
    // Keeps the text between the last '省' and the last '市', dropping repeated characters
    private String getStr(String text) {
    	// With no '省' or '市' both indexes are -1, so the result is empty; for "甲省乙市丙区" start is 1
    	// and end is 3, and substring(2, 4) gives "乙市".
    	int startindex= text.lastIndexOf('省');
    	int endindex=text.lastIndexOf('市');
    	String str_name="";
    	str_name+=endindex > startindex ? text.substring(startindex+1, endindex+1) : "";
        // Repeated characters are dropped while the first occurrence and its order are kept, so
        // "乙乙市" becomes "乙市".
        List<Character> list = new LinkedList<Character>();  
        StringBuffer temp = new StringBuffer();
        for (int i = 0; i < str_name.length(); i++) {  
            char c = str_name.charAt(i);
            if (!list.contains(c)) {
                temp.append(c);
                list.add(c);
            }
          }
		return temp.toString();
    }
    private PopupWindow popupWindow;

    /**
     * Builds a new popup for one row; a null goods id selects the album branch, so the like goes
     * to album_thumdOnClick and the comment goes to commentOnClick with album_id, while an empty
     * but non-null goods id takes the goods branch.
     */
    protected void initPopuptWindow(final String goods_id, final String album_id, final String type, final int position) {
        Log.i("111", "album_id="+album_id+"=="+"goods_id="+goods_id);
        View popupWindow_view = inflater.inflate(R.layout.dynamic_dialog, null);
        // The popup is 10/21 of the display width wide and a tenth of it tall, for example 514 by
        // 108 pixels on a 1080-pixel display.
        popupWindow = new PopupWindow(popupWindow_view, getDisplayWidth(context)*10/21, getDisplayWidth(context)/10);
        LinearLayout ll_thumb = (LinearLayout) popupWindow_view.findViewById(R.id.ll_thumb); 
        LinearLayout ll_comment = (LinearLayout) popupWindow_view.findViewById(R.id.ll_comment); 
        TextView tv_comment = (TextView) popupWindow_view.findViewById(R.id.tv_comment);

        ll_thumb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Each button dismisses the popup before calling the listener, so the listener
                // never sees it still showing.
                popupWindow.dismiss();
                if (goods_id == null) {
                    thumdonclickinterface.album_thumdOnClick(album_id, position);
                }else{
                    thumdonclickinterface.thumdOnClick(goods_id, position);
                }
            }
		});
        tv_comment.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                popupWindow.dismiss();
                if (goods_id==null) {
                    thumdonclickinterface.commentOnClick(album_id, type, position);
                }else{
                    thumdonclickinterface.commentOnClick(goods_id, type, position);
                }
            }
        });
    }
    /**
     * An existing popup is dismissed; a new one is built for the tapped row, so its like and
     * comment go to that row's dynamic.
     */
    private void getPopupWindow(final String goods_id, final String album_id, final String type , final int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        initPopuptWindow(goods_id, album_id, type, position);
    }

    /**
     * Dismisses the popup only when it is showing, and then drops the reference.
     */
    public void cannelpopuppwin() {
        if(popupWindow!=null&&popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    /**
     * Reads the current display width in pixels on every call; like the constructor, it needs an
     * Activity context.
     */
    public static int getDisplayWidth(Context cx){
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)cx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Cached once in the constructor; only mScreenWidth is read, for grid heights, while the pager
     * and popup sizes use getDisplayWidth at bind time.
     */
    private int mScreenHeight;

    private int mScreenWidth;
    /**
     * Holds the views found once per inflated row; it is stored as the row view's tag and reused
     * when the view is recycled.
     */
    static class ViewHolder{
        public  TextView dynamic_storeName_Tv,dynamic_userLocation_Tv,tv_last_login,alum_content;
        public  ImageCycleViewPager viewpager;
        public  ImageView dynamic_head_Iv,dynamic_comment_iv,add_iv1,identify_icon1;
        public  TextView likes_tv,dynamic_goodsName_Tv,dynamic_price_Tv,dynamic_time_Tv,dynamic_place_Tv;
        public  GridView dynamic_Image_Gv;
        public  LinearLayout add_thumd_comment,add_thumd;
        public ListView add_comment;
        public FrameLayout fm1;
    }

}
