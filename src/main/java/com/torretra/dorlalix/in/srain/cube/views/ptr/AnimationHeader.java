/*
 * Pull-to-refresh header that inflates its own layout, with a hint text, a "last updated" time, a
 * static image and a GIF. A PtrFrameLayout drives it through PtrUIHandler. Prepare resets the hint
 * and shows the static image. Begin swaps the static image for the GIF, and complete swaps back
 * and stamps the current time. Position changes rewrite the hint when the pull crosses the frame's
 * refresh offset. Every constructor runs initView first, because each callback touches the child
 * views that initView looks up.
 */
package com.torretra.dorlalix.in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ralvetor.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnimationHeader extends RelativeLayout implements PtrUIHandler {

    private TextView hintTextView;
    TextView timeTextView;
    GifView gif;
    private ImageView gif_img;
    RelativeLayout layout;
    /**
     * Holds the HH:mm text last produced by notifyTime.
     */
    private String time_str;
    private Context context;
    private View view;

    public RelativeLayout getLayout() {
        return layout;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    public AnimationHeader(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }
    public AnimationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }
    public AnimationHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent; it joins this header only through addView at the end of this
        // method.
        view = LayoutInflater.from(context).inflate(R.layout.animation_head, null);
        hintTextView=(TextView) view.findViewById(R.id.hintTextView);
        timeTextView=(TextView) view.findViewById(R.id.timeTextView);
        gif_img=(ImageView) view.findViewById(R.id.gif_img);
        gif=(GifView) view.findViewById(R.id.gif);
        // Both the image and the GIF get the same 50 by 36 dp box; at a density of 2.0 that is 100
        // by 72 pixels.
        LayoutParams gff=new RelativeLayout.LayoutParams(TranslateDip(50),TranslateDip(36));
        gif_img.setLayoutParams(gff);
        gif_img.setImageDrawable(context.getResources().getDrawable(R.drawable.emotion1));
        gif.setLayoutParams(new RelativeLayout.LayoutParams(TranslateDip(50),TranslateDip(36)));
        hintTextView.setText("向下拉加载更多");
        gif.setGifImage(R.drawable.emotion_);
        gif_img.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the GIF's layout space while the static image shows.
        gif.setVisibility(View.INVISIBLE);
        notifyTime();
        addView(view);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        hintTextView.setText("向下拉加载更多");
        gif.setShowDimension(TranslateDip(50), TranslateDip(36));
        gif_img.setVisibility(View.VISIBLE);
        gif.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

        hintTextView.setText("正在刷新...  \t\t");


        // The static image becomes GONE here, while in the other states the GIF is hidden with
        // INVISIBLE.
        gif_img.setVisibility(View.GONE);
        gif.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        gif_img.setVisibility(View.VISIBLE);
        gif.setVisibility(View.INVISIBLE);
        notifyTime();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldPosition, int currentPosition, float oldPercent, float currentPercent) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        // Pull moving back above the offset: with an offset of 100, old 110 and current 95 take
        // this branch. The text changes only while touched and when status equals 2.
        if (currentPosition < mOffsetToRefresh && oldPosition >= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                hintTextView.setText("向下拉加载更多");
                gif_img.setVisibility(View.VISIBLE);
                gif.setVisibility(View.INVISIBLE);
            }
        } else if (currentPosition > mOffsetToRefresh && oldPosition <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                hintTextView.setText("放开后开始刷新");
                gif_img.setVisibility(View.VISIBLE);
                gif.setVisibility(View.INVISIBLE);
            }
        }
    }
    public void notifyTime()
    {
        // A fresh 24-hour formatter is built on each call and uses the device's current time.
        SimpleDateFormat  formatter   =   new SimpleDateFormat   ("HH:mm");
        Date   curDate  = new Date(System.currentTimeMillis());
        time_str    =   formatter.format(curDate);

        timeTextView.setText("最后更新:\t今天 "+time_str);
    }
    /**
     * Converts dp to pixels with the display metrics; the cast truncates, so 50 dp at density 1.5
     * gives 75.
     */
    private int TranslateDip(int dip){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
