/*
 * GridView that can drop its height limit and measure tall enough to show every row at once.
 */
package com.torretra.dorlalix.ui.near.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MGridView extends GridView{
    
    /**
     * When false, onMeasure uses the parent's height spec unchanged.
     */
    public boolean hasScrollBar = true;
    public MGridView(Context context) {
        // Passes null attributes on to the two-argument constructor, which uses defStyle 0.
        this(context, null);
    }

    public MGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
    /*
     * 重写该方法，达到使GridView适应ScrollView的效果
    */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(hasScrollBar){
            // MeasureSpec stores the mode in the top two bits, so the size is shifted right by 2
            // to fit; AT_MOST with this huge bound lets the grid take its full content height.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        
    }
}
