/*
 * Resizes views in place to fractions of the default display's width, with one method using its
 * height instead. Each method reads the view's current LayoutParams, overwrites height, width or
 * both in pixels, and sets them back so the view is laid out again. The views must already have
 * LayoutParams, for example from their parent, or the field writes fail. The image methods size
 * tiles for one-, two-, three- and four-image grids whose cells are a third or a sixth of the
 * screen width.
 */
package android.common.util;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScreenUtils {
    /**
     * Makes the frame as wide as the screen and one eleventh taller than that, using integer
     * division; on a 1080-pixel-wide display the height is 1080 + 98 = 1178.
     */
    public static void WidthFrameLayout(Context context, FrameLayout framelayout) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para;
        para = framelayout.getLayoutParams();
        para.height = wm.getDefaultDisplay().getWidth() + wm.getDefaultDisplay().getWidth() / 11;
        para.width = wm.getDefaultDisplay().getWidth();
        framelayout.setLayoutParams(para);
    }

    /**
     * Same sizing as WidthFrameLayout, applied to a RelativeLayout.
     */
    public static void WidthRelativeLayout(Context context, RelativeLayout relativeLayout) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para;
        para = relativeLayout.getLayoutParams();
        para.height = wm.getDefaultDisplay().getWidth() + wm.getDefaultDisplay().getWidth() / 11;
        para.width = wm.getDefaultDisplay().getWidth();
        relativeLayout.setLayoutParams(para);
    }

    /**
     * Square image whose sides both equal the full screen width.
     */
    public static void WidthImgBg(Context context, ImageView img) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para = img.getLayoutParams();
        para.height = wm.getDefaultDisplay().getWidth();
        para.width = wm.getDefaultDisplay().getWidth();
        img.setLayoutParams(para);
    }

    /**
     * Square of one fifth of the width, 216 pixels on a 1080-wide display.
     */
    public static void UponeImgMian(Context context, ImageView image) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para = image.getLayoutParams();
        para.height = wm.getDefaultDisplay().getWidth() / 5;
        para.width = wm.getDefaultDisplay().getWidth() / 5;
        image.setLayoutParams(para);
    }

    /**
     * Sets only the height, to one third of the display height, so 1920 gives 640; the width keeps
     * whatever the params already held.
     */
    public static void oneImgMian(Context context, ImageView image) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para = image.getLayoutParams();
        para.height = wm.getDefaultDisplay().getHeight() / 3;
        image.setLayoutParams(para);
    }

    /**
     * Square of one eighteenth of the width, divided in two integer steps: 1080 / 3 = 360, then
     * 360 / 6 = 60 pixels.
     */
    public static void XiaoOneImg(Context context, ImageView image) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para = image.getLayoutParams();
        para.height = wm.getDefaultDisplay().getWidth() / 3 / 6;
        para.width = wm.getDefaultDisplay().getWidth() / 3 / 6;
        image.setLayoutParams(para);
    }

    /**
     * Square of one third of the width, 360 pixels on a 1080-wide display.
     */
    public static void oneImg(Context context, ImageView image) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para = image.getLayoutParams();
        para.height = wm.getDefaultDisplay().getWidth() / 3;
        para.width = wm.getDefaultDisplay().getWidth() / 3;
        image.setLayoutParams(para);
    }

    /**
     * Both images get the same tall half-cell, one third of the width high and one sixth wide, so
     * 180 wide by 360 high when the width is 1080.
     */
    public static void twoImg(Context context, ImageView image1, ImageView image2) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para1 = image1.getLayoutParams();
        para1.height = wm.getDefaultDisplay().getWidth() / 3;
        para1.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image1.setLayoutParams(para1);

        ViewGroup.LayoutParams para2 = image2.getLayoutParams();
        para2.height = wm.getDefaultDisplay().getWidth() / 3;
        para2.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image2.setLayoutParams(para2);
    }

    /**
     * The first image is a tall half-cell (one third high, one sixth wide) and the other two are
     * one-sixth squares, giving 180x360 plus two 180x180 tiles on a 1080-wide display.
     */
    public static void threeImg(Context context, ImageView image1, ImageView image2, ImageView image3) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para1 = image1.getLayoutParams();
        para1.height = wm.getDefaultDisplay().getWidth() / 3;
        para1.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image1.setLayoutParams(para1);

        ViewGroup.LayoutParams para2 = image2.getLayoutParams();
        para2.height = wm.getDefaultDisplay().getWidth() / 3 / 2;
        para2.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image2.setLayoutParams(para2);

        ViewGroup.LayoutParams para3 = image3.getLayoutParams();
        para3.height = wm.getDefaultDisplay().getWidth() / 3 / 2;
        para3.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image3.setLayoutParams(para3);
    }

    /**
     * All four images become the same square of one sixth of the width, 180 pixels when the width
     * is 1080.
     */
    public static void fourImg(Context context, ImageView image1, ImageView image2,
                               ImageView image3, ImageView image4) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams para1 = image1.getLayoutParams();
        para1.height = wm.getDefaultDisplay().getWidth() / 3 / 2;
        para1.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image1.setLayoutParams(para1);

        ViewGroup.LayoutParams para2 = image2.getLayoutParams();
        para2.height = wm.getDefaultDisplay().getWidth() / 3 / 2;
        para2.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image2.setLayoutParams(para2);

        ViewGroup.LayoutParams para3 = image3.getLayoutParams();
        para3.height = wm.getDefaultDisplay().getWidth() / 3 / 2;
        para3.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image3.setLayoutParams(para3);

        ViewGroup.LayoutParams para4 = image4.getLayoutParams();
        para4.height = wm.getDefaultDisplay().getWidth() / 3 / 2;
        para4.width = wm.getDefaultDisplay().getWidth() / 3 / 2;
        image4.setLayoutParams(para4);
    }
}
