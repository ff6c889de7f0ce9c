/*
 * Builds the pull-to-refresh header: an inflated layout with a hint, a last-update time, a still
 * image and an animated GIF view, wrapped in a RelativeLayout that starts at height 0 inside this
 * LinearLayout. The owning list opens it with setVisibleHeight and moves it through setState.
 * setState swaps the still image for the GIF and restamps the time on entering STATE_REFRESHING.
 * The replaceable texts show only on the next state change that uses them.
 */
package android.framework.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.IntervalUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新布局
 */
public class MSListViewHeader extends LinearLayout {
    /* 
     * 刷新状态 
     * normal 没有刷新
     * ready 准备刷新
     * refreshing 正在刷新
     */
    public enum RefreshState {
        STATE_NORMAL, STATE_READY, STATE_REFRESHING
    }
     
    View view;
    RelativeLayout layout;        //根布局
    private TextView hintTextView;        //提示文本
    TextView timeTextView;        //刷新时间
    
    ImageView gif_img;
    com.ant.liao.GifView gif;
    
    /**
     * Last state applied; setState compares against it and ignores repeats.
     */
    private RefreshState mState = RefreshState.STATE_NORMAL;//状态 
    private String normal = "向下拉加载更多";
    private String ready = "放开后开始刷新";
    private String refreshing = "正在刷新...\t\t";
    String time_str;
    
    public MSListViewHeader(Context context) {
        super(context);
        initView(context);
    }
    
    public RelativeLayout getLayout() {
        return layout;
    }

    public void setLayout(RelativeLayout layout) {
        // Only swaps the reference; setVisibleHeight and getVisibleHeight then act on the new
        // layout, not on the one added to this header.
        this.layout = layout;
    }
    
    public TextView getTimeTextView() {
        return timeTextView;
    }

    public void setTimeTextView(TextView timeTextView) {
        this.timeTextView = timeTextView;
    }
    
    /**
     * @param context
     * @Function MSListViewHeader.java
     * @Description 初始化
     */
    private void initView(Context context) {
        /* 
         * 初始化刷新头布局
         */
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                0);
        /* 
         * 根布局   
         */
        layout = new RelativeLayout(context);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view = LayoutInflater.from(context).inflate(R.layout.animation_head, null);
        hintTextView = (TextView) view.findViewById(R.id.hintTextView);
        timeTextView = (TextView) view.findViewById(R.id.timeTextView);
        gif_img = (ImageView) view.findViewById(R.id.gif_img);
        gif = ((com.ant.liao.GifView) view.findViewById(R.id.gif));
        
        // The still image and the GIF get the same size from IntervalUtil.translateDip(50) and
        // (36), so either fills the same box when their visibility swaps.
        gif_img.setLayoutParams(new RelativeLayout.LayoutParams(IntervalUtil.translateDip(context, 50), IntervalUtil.translateDip(context, 36)));
        gif_img.setImageDrawable(context.getResources().getDrawable(R.drawable.emotion1));
        gif_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        
        gif.setLayoutParams(new RelativeLayout.LayoutParams(IntervalUtil.translateDip(context, 50), IntervalUtil.translateDip(context, 36)));
        gif.setShowDimension(IntervalUtil.translateDip(context, 50), IntervalUtil.translateDip(context, 36));
        
        hintTextView.setText(normal);
        gif.setGifImage(R.drawable.emotion_);
        gif_img.setVisibility(View.VISIBLE);
        gif.setVisibility(View.INVISIBLE);
        notifyTime();
        layout.setLayoutParams(lp);
        layout.addView(view);
        // Adding layout here converts its params to this LinearLayout's LayoutParams, which the
        // cast in setVisibleHeight relies on.
        addView(layout);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * @Function MSListViewHeader.java
     * @Description 更新刷新时间
     */
    public void notifyTime() {
        // 24-hour clock; the label always reads as today, whatever day the stamp was taken.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");   
        Date   curDate   =   new Date(System.currentTimeMillis());//获取当前时间     
        time_str  =  formatter.format(curDate);
        timeTextView.setText("最后更新:\t今天 " +time_str);
    }
    
    /**
     * @param state
     * @Function MSListViewHeader.java
     * @Description set status
     */
    public void setState(RefreshState state) {
        // Repeating the current state does nothing, so calling this again with the same state is
        // cheap; because mState starts as STATE_NORMAL, text from setNormal appears only after
        // leaving and re-entering normal.
        if (state == mState) return ;
        // A null state passes the check above and throws here, since switching on a null enum
        // fails.
        switch(state){
        case STATE_NORMAL://普通为下拉
            gif_img.setVisibility(View.VISIBLE);
            gif.setVisibility(View.INVISIBLE);
            hintTextView.setText(normal);
            break;
        case STATE_READY://释放
            if (mState != RefreshState.STATE_READY) {
                hintTextView.setText(ready);
                gif_img.setVisibility(View.VISIBLE);
                gif.setVisibility(View.INVISIBLE);
            }
            break;
        case STATE_REFRESHING://刷新样式
            hintTextView.setText(refreshing);
            gif_img.setVisibility(View.INVISIBLE);
            gif.setVisibility(View.VISIBLE);
            notifyTime();
            break;
        default:
            break;
        }
        mState = state;
    }

    /**
     * @param height
     * @Function MSListViewHeader.java
     * @Description  设置可视高度
     */
    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, e.g. -20 collapses the header instead of being ignored.
        if (height < 0)
            height = 0;
        LayoutParams lp = (LayoutParams)layout.getLayoutParams();
        lp.height = height;
        layout.setLayoutParams(lp);
    }

    /**
     * @return
     * @Function MSListViewHeader.java
     * @Description 可视高度
     */
    public int getVisibleHeight() {
        // Returns the height from the last layout pass, so right after setVisibleHeight it can
        // still report the old value until the view is laid out again.
        return layout.getHeight();
    }


    /**
     * 设置提示文字
     *
     * @param ready
     */
    public void setReady(String ready) {
        // Stores the text only; it shows the next time setState moves into STATE_READY.
        this.ready = ready;
    }

    /**
     * 刷新文字
     *
     * @param refreshing
     */
    public void setRefreshing(String refreshing) {
        // Stored only; used when setState next enters STATE_REFRESHING.
        this.refreshing = refreshing;
    }


    /**
     * 普通文字
     *
     * @param normal
     */
    public void setNormal(String normal) {
        // Stored only; the constructor has already shown the old normal text.
        this.normal = normal;
    }
}
