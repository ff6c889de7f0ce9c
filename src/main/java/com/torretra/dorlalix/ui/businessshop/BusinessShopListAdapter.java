/*
 * Supplies the rows of a shop list. Each row shows the store name, the region, the distance from
 * the device's saved coordinates, the time since last login, the verify and guarantee icons, a
 * logo loaded through MSBitmap, and a nested grid of that shop's goods. The constructor reads the
 * saved latitude and longitude into static fields, which every instance shares, and getView
 * measures distances against those values. Rows are recycled through a ViewHolder tag. Each
 * getView call builds a new BusinessShopGridAdapter for the row's goods and sizes the grid by the
 * item count.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.common.MyApplication;
import android.content.Context;
import android.content.SharedPreferences;
import android.framework.bitmap.MSBitmap;
import android.framework.bitmap.utils.BitmapCreate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;
import com.torretra.dorlalix.ui.near.tool.StringUtil;
import com.torretra.dorlalix.ui.near.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈店铺listAdapter适配器
 *
 */
public class BusinessShopListAdapter extends BaseAdapter {
    /**
     * Overwritten on every getView call with the current row's goods list, so it holds only the
     * last row that was bound.
     */
    private List<BusinessGridObj> goodsDtos = new ArrayList<>();
    private BusinessShopGridAdapter gvAdapter;

    private LayoutInflater inflater = null;

    private List<BusinessShopObj> list = null;

    private Context context;
    private MSBitmap bitmapLoader;
    /**
     * Static, so all adapters share these values. They stay 0.0 until a non-empty saved value is
     * parsed, and getView treats both being 0 as having no location.
     */
    public  static double myLat;
    public  static double myLng;
    public BusinessShopListAdapter(Context context, List<BusinessShopObj> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        bitmapLoader = MSBitmap.create();
        // These sizes are written to MSBitmap.config, which is reached through the class rather
        // than through bitmapLoader. The placeholder below is decoded at this 520 by 234 size.
        MSBitmap.config.width = 520;
        MSBitmap.config.height=234;
        MSBitmap.config.loadingBitmap = BitmapCreate.bitmapFromResource(context.getResources(),R.drawable.no_pic_bg,MSBitmap.config.width,MSBitmap.config.height);

        // An empty saved string leaves the field at its previous value. A non-numeric string makes
        // Double.valueOf throw NumberFormatException here.
        SharedPreferences sp = MyApplication.get().locationPreferences;
        String mylat = sp.getString("latitude", "");
        String mylong = sp.getString("longitude", "");
        if(!StringUtil.isStrEmpty(mylat)){
            myLat = Double.valueOf(mylat);
        }
        if(!StringUtil.isStrEmpty(mylong)){
            myLng = Double.valueOf(mylong);
        }
    }

    /**
     * setList only swaps the reference, so call this afterwards to redraw the rows.
     */
    public void refresh() {
        notifyDataSetChanged();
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
    public List<BusinessShopObj> getList() {
        return list;
    }
    public void setList(List<BusinessShopObj> list) {
        this.list = list;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_nearby_store_list_item, null);
            holder = new ViewHolder();
            holder.userNameTv = (TextView) convertView.findViewById(R.id.userNameTv);
            holder.headIv = (ImageView) convertView.findViewById(R.id.headIv);
            holder.placeTv = (TextView) convertView.findViewById(R.id.placeTv);
            holder.lastLoginTime = (TextView) convertView.findViewById(R.id.tv_last_login);
            holder.isVerify = (ImageView) convertView.findViewById(R.id.iv_verify);
            holder.isFlower = (ImageView) convertView.findViewById(R.id.iv_flower);
            holder.userLocationTv = (TextView) convertView.findViewById(R.id.userLocationTv);
            holder.nearbyImageGv = (GridView) convertView.findViewById(R.id.nearbyImageGv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's data comes from the current list, so a list swapped in by setList is used on
        // the next redraw.
        final BusinessShopObj bean = list.get(position);

        holder.userNameTv.setText(bean.getStore_name());
        holder.userLocationTv.setText(bean.getRegion_name());
        setLastDiffTime(holder,bean);
        setStoreIdentify(holder,bean);

        // The distance is computed only when the shop has both coordinates and at least one device
        // coordinate is non-zero; otherwise the text stays 未知. Longitudes are passed before
        // latitudes, the shop's pair first.
        String place="未知";
        if (Utils.isNotEmpty(bean.getLatitude()) && Utils.isNotEmpty(bean.getLongitude())
                && (myLat != 0 || myLng != 0)) {
            double lat = Double.valueOf(bean.getLatitude()).doubleValue();
            double lng = Double.valueOf(bean.getLongitude()).doubleValue();
             place = IntervalUtil
                    .getLocationInterval(lng, lat, myLng, myLat);

        }
        holder.placeTv.setText(place);
        if (Utils.isNotEmpty(bean.getStore_logo())) {
            // Even rows ask for the logo at 100 by 100 and odd rows use the loader's default size.
            // With no logo, headIv is left as it was.
            if (position % 2 == 0) {

                bitmapLoader.display(holder.headIv, CommonUtils.parseImgUrl(bean.getStore_logo()),100,100);
            } else {
                bitmapLoader.display(holder.headIv, CommonUtils.parseImgUrl(bean.getStore_logo()));
            }
        }
        goodsDtos = bean.getGoodsDtos();
        ViewGroup.LayoutParams layoutParams = holder.nearbyImageGv.getLayoutParams();
        // Grid height by item count: 0 goods gives 0, which hides the grid; 3 goods gives 200; 5
        // goods gives 400. A null goods list would throw on size().
        if(goodsDtos.size()==0){
            layoutParams.height =0;
        }else if (goodsDtos.size()<=3){
            layoutParams.height =200;
        }else{
            layoutParams.height =400;
        }
        holder.nearbyImageGv.setLayoutParams(layoutParams);
        gvAdapter=new BusinessShopGridAdapter(context,goodsDtos);
        holder.nearbyImageGv.setAdapter(gvAdapter);
        return convertView;
    }
    /**
     * Caches the row's child views, stored as the convertView tag, so reused rows skip the
     * findViewById calls.
     */
    static class ViewHolder {
        public TextView userNameTv;
        public TextView placeTv;
        public TextView userLocationTv;
        public TextView lastLoginTime;
        public ImageView isVerify;
        public ImageView isFlower;
        public GridView nearbyImageGv;
        public ImageView headIv;
    }

    /**
     * The verify icon is colored only when identification equals "1". The flower icon is colored
     * when guarantee parses to an int above 0, and a non-numeric guarantee throws
     * NumberFormatException.
     */
    private void setStoreIdentify(ViewHolder holder,BusinessShopObj info){
        if (Utils.isNotEmpty(info.getIdentification())&&"1".equals(info.getIdentification())) {
            holder.isVerify.setImageResource(R.drawable.icon_verify);
        }else{
            holder.isVerify.setImageResource(R.drawable.icon_verify_gray);
        }
        if (Utils.isNotEmpty(info.getGuarantee())&& Integer.parseInt(info.getGuarantee())> 0) {
            // 保障
            holder.isFlower.setImageResource(R.drawable.icon_flower);
        }else{
            holder.isFlower.setImageResource(R.drawable.icon_flower_gray);
        }
    }
    /**
     * Converts last_login to a time string and passes it with the current time string to
     * IntervalUtil.getTimeRemaining for display. With no login value, R.string.Unknown is shown.
     */
    private void setLastDiffTime(ViewHolder holder,BusinessShopObj info){
        if(Utils.isNotEmpty(info.getLast_login())) {
            String last_login = Utils.convertTimeStampToString(info.getLast_login());
            String now = Utils.getTimeStampString();
            String difTime = IntervalUtil.getTimeRemaining(now, last_login);
            holder.lastLoginTime.setText(difTime);
        }else{
            holder.lastLoginTime.setText(R.string.Unknown);
        }
    }



}
