/*
 * Builds the load-more footer: a padded RelativeLayout holds a spinner and a hint text, both
 * centered in the same spot, and sits inside this LinearLayout. setState, normal and loading
 * decide which of the two is visible. hide, show and setBottomMargin change contentView's layout
 * params, which exist once the constructor has run initView.
 */
package android.framework.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 底部加载更多布局
 */
public class MSListViewFooter extends LinearLayout {
    
    /**
     * Only child of this footer; every height and margin change goes through its layout params.
     */
    RelativeLayout contentView;//内容布局
    /*
     * 加载更多状态：normal显示提示文字，ready松手后加载数据，loading正在加载数据
     */
    public enum LoadMoreState {
        STATE_NORMAL, STATE_READY, STATE_LOADING
    }

    private TextView hintView;//提示文字布局
    private View progressBar;//圈圈进度条
    private String refreshing = "向上拉加载更多...";

    public MSListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context) {
        /**
         * 根布局
         */
        contentView = new RelativeLayout(context);
        contentView.setPadding(10, 10, 10, 10);//设置内边距
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        /**
         * 初始化布局
         */
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both children sit centered on top of each other, so visibility alone decides which one
        // shows.
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        /**
         * 实例化
         */
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(pl);
        hintView = new TextView(context);
        hintView.setLayoutParams(l);
        hintView.setText(refreshing);
        hintView.setGravity(Gravity.CENTER);
        
        /**
         * 加进根布局
         */
        contentView.addView(progressBar);
        contentView.addView(hintView);

        // Adding contentView here turns its params into this LinearLayout's own LayoutParams type,
        // which the casts in setBottomMargin, getBottomMargin, hide and show rely on.
        addView(contentView);//加进总布局
    }

    /**
     * @param state  状态
     * @Function MSListViewFooter.java
     * @Description 设置加载状态
     */
    public void setState(LoadMoreState state) {
        // Both views are hidden first so each branch only has to show one; a null state falls to
        // the last branch and shows the normal hint.
        hintView.setVisibility(INVISIBLE);
        progressBar.setVisibility(INVISIBLE);
        if (state == LoadMoreState.STATE_READY) {
            hintView.setVisibility(VISIBLE);
            hintView.setText("松开后开始载入");
        } else if (state == LoadMoreState.STATE_LOADING) {
            progressBar.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(VISIBLE);
            // Reads the field at this point, so text given to setRefreshing after construction
            // shows here.
            hintView.setText(refreshing);
        }
    }

    public void setBottomMargin(int height) {
        // A negative height is ignored and the old margin stays, e.g. -5 leaves a margin of 20 at
        // 20.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * @return 底部外边距
     * @Function MSListViewFooter.java
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;

    }
    /**
     * @Function MSListViewFooter.java
     * @Description normal status
     */
    public void normal() {
        hintView.setVisibility(View.VISIBLE);
        // setState uses INVISIBLE, but GONE drops the spinner from layout, so the footer takes the
        // hint's height alone; the hint text is left unchanged.
        progressBar.setVisibility(View.GONE);
    }
    /**
     * @Function MSListViewFooter.java
     * @Description loading status
     */
    public void loading() {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * @Function MSListViewFooter.java
     * @Description hide footer
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Height 0 collapses the footer without touching visibility or margin; show undoes it.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * @Function MSListViewFooter.java
     * @Description show footer
     */
    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    /**
     * @param refreshing 提示文字
     * @Function MSListViewFooter.java
     */
    public void setRefreshing(String refreshing) {
        // Only stores the text; the shown hint changes on the next setState that reaches the
        // normal branch.
        this.refreshing = refreshing;
    }
}
