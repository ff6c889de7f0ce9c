/*
 * Feeds a grid of a post's images and picks the layout from the list size: one image gets a larger
 * square from circledynamic_gridview_item, and two or more get equal square tiles from
 * circledynamicgridview_item. Each bind sizes the ImageView, then passes the URL from
 * CommonUtils.parseImgUrl to the shared ImageLoader, with memory and disk caching and a
 * placeholder image. Tapping any cell gathers the URLs of every image and opens ImagePagerActivity
 * at the tapped position.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.CommonUtils;
import com.torretra.dorlalix.ui.near.tool.image.ImageUtils;
import com.torretra.dorlalix.ui.near.view.ImagePage.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    
    private List<DynamicImageObj> list = new ArrayList<DynamicImageObj>();
    
    private DisplayImageOptions options;
    
    private Context context;
    
    // 根据宽度动态确定图片的大小
    private int photoSize;
    
    public GridViewAdapter(Context context, List<DynamicImageObj> list)
    {
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageForEmptyUri(R.drawable.zxy)
            .showStubImage(R.drawable.zxy)// 容错图片、加载中图片、空白图片
            .cacheOnDisc(true).build();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Base length for the single-image case: the display width, minus two list-item margins,
        // minus three gaps of ImageUtils.dip2px(context, 3.0F). With a width of 1080, a margin of
        // 30 and a gap of 9, this is 1080 - 60 - 27 = 993.
        photoSize = ImageUtils.getDisplayWidth(context)
            - (int)context.getResources().getDimension(R.dimen.near_list_item_margin) * 2
            - ImageUtils.dip2px(context, 3.0F) * 3;
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so getView is not reached for it.
        return list != null ? list.size() : 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the DynamicImageObj. Code that needs the element
        // reads it through getList().
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public List<DynamicImageObj> getList()
    {
        return list;
    }
    
    public void setList(List<DynamicImageObj> list)
    {
        // The adapter is not notified here, so the caller has to call notifyDataSetChanged.
        // Because getView checks list.size() on every call, the layout mode follows the new size.
        this.list = list;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A recycled view is reused only if its holder has the ImageView the current mode needs:
        // item_image for one image, item_image_iv otherwise. The cast holds because every view
        // inflated below is tagged with a ViewHolder.
        if (convertView == null
            || (list.size() == 1 ? ((ViewHolder)convertView.getTag()).item_image == null
                : ((ViewHolder)convertView.getTag()).item_image_iv == null))
        {
            holder = new ViewHolder();
            if (list.size() == 1)
            {
                convertView = inflater.inflate(R.layout.circledynamic_gridview_item, null);
                holder.item_image = (ImageView)convertView.findViewById(R.id.item_image);
                
                holder.item_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            else
            {
                convertView = inflater.inflate(R.layout.circledynamicgridview_item, null);
                holder.item_image_iv = (ImageView)convertView.findViewById(R.id.item_image_iv);
                holder.item_image_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        final DynamicImageObj bean = list.get(position);
        
        if (list.size() == 1)
        {
            //只有一张图片时
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.item_image.getLayoutParams();
            // The single image is a square of 11/20 of photoSize. Multiplying first keeps integer
            // precision: 993 * 11 / 20 = 10923 / 20 = 546 pixels.
            params.width = photoSize * 11 / 20;
            params.height = photoSize * 11 / 20;
            holder.item_image.setLayoutParams(params);
            // The single image loads getThumbnail_small and the tiles load getThumbnail, while the
            // viewer opened on tap uses getImage_url_small.
            ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getThumbnail_small()),
                holder.item_image,options);
        }
        else if (list.size() >= 3)
        {
            Point size = new Point();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.item_image_iv.getLayoutParams();
                    // The tile side is (screen width - marginleft - 4 * near_list_item_margin) /
                    // 3, truncated to int. With 1080, 60 and 30 this is (1080 - 60 - 120) / 3 =
                    // 300, and the same value goes to the height so tiles stay square.
                    params.width = (int)(((width - (context.getResources().getDimension(R.dimen.marginleft))) - (4 * context.getResources().getDimension(R.dimen.near_list_item_margin))) / 3.0F);
                    params.height = (int)(((width - (context.getResources().getDimension(R.dimen.marginleft))) - (4 * context.getResources().getDimension(R.dimen.near_list_item_margin))) / 3.0F);
            holder.item_image_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.item_image_iv.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getThumbnail()),
                holder.item_image_iv,options);
        }
        else if (list.size() == 2)
        {
            Point size = new Point();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.item_image_iv.getLayoutParams();
                    params.width = (int)(((width - (context.getResources().getDimension(R.dimen.marginleft))) - (4 * context.getResources().getDimension(R.dimen.near_list_item_margin))) / 3.0F);
                    params.height = (int)(((width - (context.getResources().getDimension(R.dimen.marginleft))) - (4 * context.getResources().getDimension(R.dimen.near_list_item_margin))) / 3.0F);
            holder.item_image_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.item_image_iv.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(CommonUtils.parseImgUrl(bean.getThumbnail()),
                holder.item_image_iv,options);
        }
        
        // The listener is set again on every bind so that a recycled view does not keep its
        // previous item's position. The list size is read when the click happens.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int imgtotalsize = list.size();
                showPhoto(position, imgtotalsize, list);
            }
        });
        return convertView;
    }
    
    private void showPhoto(int position, int totalsize, List<DynamicImageObj> List_image)
    {
        // One URL per entry up to totalsize, so totalsize must not exceed the list size or get(i)
        // throws.
        String[] urls = new String[totalsize];
        for (int i = 0; i < totalsize; i++)
        {
            DynamicImageObj dio = List_image.get(i);
            String date = CommonUtils.parseImgUrl(dio.getImage_url_small());
            urls[i] = date;
        }
        
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The viewer gets a "mine" marker, null like and comment strings, the URLs, the start
        // index and an empty image name.
        intent.putExtra("mine", "mine");
        String like_comment = null;
        intent.putExtra("like", like_comment);
        intent.putExtra("comment", like_comment);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_name", "");
        context.startActivity(intent);
    }
    
    /**
     * Only the field matching the inflated layout is set, and the other stays null, which is what
     * the reuse check in getView tests.
     */
    class ViewHolder
    {
        private ImageView item_image,item_image_iv;
        
    }
}
