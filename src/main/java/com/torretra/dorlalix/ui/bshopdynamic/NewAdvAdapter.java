/*
 * Serves a fixed list of prebuilt views to a ViewPager: a view is added when its page is
 * instantiated and removed when the page is destroyed, and each view is its own page key. The
 * constructor used decides the data source, either a DynamicDto or a ShopDynamicObj. Tapping a
 * page opens SingleGoodsActivity when the post has a goods id, and otherwise opens
 * ImagePagerActivity at that page. Pager state is neither saved nor restored.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torretra.dorlalix.ui.bean.DynamicDto;
import com.torretra.dorlalix.ui.near.activity.SingleGoodsActivity;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImagePagerActivity;

import java.util.List;

public class NewAdvAdapter extends PagerAdapter
{
    private List<View> views = null;
    
    private DynamicDto dynamicDto;
    
    private Context context;
    
    private ShopDynamicObj obj;
    
    public NewAdvAdapter(Context context, List<View> views, DynamicDto dynamicDto)
    {
        this.views = views;
        this.dynamicDto = dynamicDto;
        this.context = context;
    }
    
    public NewAdvAdapter(Context context, List<View> views, ShopDynamicObj obj)
    {
        this.views = views;
        this.obj = obj;
        this.context = context;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView(views.get(position));
    }
    
    @Override
    public void finishUpdate(View container)
    {
    }
    
    @Override
    public int getCount()
    {
        return views.size();
    }
    
    @Override
    public Object instantiateItem(View container, final int position)
    {
        ((ViewPager)container).addView(views.get(position), 0);
        // The listener is attached again each time the page is instantiated; position is captured
        // so the click knows which page it came from.
        views.get(position).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // With the ShopDynamicObj constructor dynamicDto stays null, so this branch runs.
                // With the DynamicDto constructor obj is null, so the else branch runs and relies
                // on dynamicDto being set.
                if (obj != null && dynamicDto == null)
                {
                    String getGoodsId = obj.getDynamicObj().getGoods_id();
                    // A null or empty goods id means a plain image post. The cast below requires
                    // the context to be an Activity, and request code 0 comes back to its
                    // onActivityResult.
                    if (getGoodsId != null && !getGoodsId.equals(""))
                    {// 有商品时跳转到商品详情
                        Intent intent = new Intent(context, SingleGoodsActivity.class);
                        intent.putExtra("goodsId", getGoodsId);
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                    else
                    {
                        // The page position is the start index, so page i opens image i of
                        // getImagecObj().
                        showPhoto(position,
                            obj.getImagecObj().size(),
                            obj.getImagecObj());
                    }
                }
                else
                {
                    String getGoodsId = dynamicDto.getDynamic().getGoods_id();
                    if (getGoodsId != null && !getGoodsId.equals(""))
                    {// 有商品时跳转到商品详情
                        Intent intent = new Intent(context, SingleGoodsActivity.class);
                        intent.putExtra("goodsId", getGoodsId);
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                    else
                    {
                        showPhoto(position,
                            dynamicDto.getDynamic().getImage().size(),
                            dynamicDto.getDynamic().getImage());
                    }
                }
            }
        });
        // Returns the added view itself, so the identity check in isViewFromObject matches it.
        return views.get(position);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return (view == object);
    }
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        
    }
    
    @Override
    public Parcelable saveState()
    {
        // With null here, the pager keeps no adapter state across recreation, and restoreState
        // ignores what it receives.
        return null;
    }
    
    @Override
    public void startUpdate(View container)
    {
    }
    
    /**
     * Builds URLs from getImage_url_small as the grid adapter does, but sends only the URLs, the
     * start index and an empty name.
     */
    private void showPhoto(int position, int totalsize, List<DynamicImageObj> List_image)
    {
        String[] urls = new String[totalsize];
        for (int i = 0; i < totalsize; i++)
        {
            DynamicImageObj dio = List_image.get(i);
            String date = CommonUtils.parseImgUrl(dio.getImage_url_small());
            urls[i] = date;
        }
        
        Intent intent = new Intent(context, ImagePagerActivity.class);
        
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_name", "");
        context.startActivity(intent);
    }
}
