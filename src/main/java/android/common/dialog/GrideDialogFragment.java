/*
 * Shows a borderless, transparent, untitled dialog with a swipeable pager of four rounded-corner
 * images, a page indicator and a close image. The static show methods look up a fragment tagged
 * with the class's simple name and create and show a new one only when none is found, so repeated
 * calls do not stack dialogs. Listeners are set in public fields before showing, and onCancel
 * forwards a back press or an outside touch to cancelListener.
 */
package android.common.dialog;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.adapter.ExpressionPagerAdapter;
import com.torretra.dorlalix.ui.near.tool.ImageOptionsUtils;
import com.torretra.dorlalix.ui.near.view.FlowIndicator;
import com.torretra.dorlalix.ui.near.view.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class GrideDialogFragment extends DialogFragment {

    public OnDialogFragmentDismissListener dismissListener;
    public OnDialogFragmentCancelListener cancelListener;

    /**
     * Shows the dialog without a cancel listener.
     */
    public static void show(FragmentActivity activity, OnDialogFragmentDismissListener dismissListener) {
        GrideDialogFragment.show(activity, dismissListener, null);
    }

    public static void show(FragmentActivity activity, OnDialogFragmentDismissListener dismissListener, OnDialogFragmentCancelListener cancelListener) {
        // The tag used here and the tag passed to show at the end are the same string, which is
        // what makes this lookup find a dialog that is already showing.
        Fragment currentfragment = activity.getSupportFragmentManager().findFragmentByTag(GrideDialogFragment.class.getSimpleName());
        if (currentfragment == null) {
            GrideDialogFragment fragment = new GrideDialogFragment();
            fragment.dismissListener = dismissListener;
            fragment.cancelListener = cancelListener;
            fragment.show(activity.getSupportFragmentManager(), fragment.getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog window gets its content, and that
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A touch outside cancels rather than dismisses, so it reaches onCancel below.
        getDialog().setCanceledOnTouchOutside(true);
        // With a transparent window background, only the inflated layout's own shape is visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View layout = inflater.inflate(R.layout.firt_in_dialog, container, false);
        int[] imageId = new int[]{R.drawable.visualize001, R.drawable.visualize002,
                R.drawable.visualize003, R.drawable.visualize004};
        View guide = null;
        RoundCornerImageView imsge;
        List<View> bitmapList = new ArrayList<View>();
        ViewPager ViewPager1 = (ViewPager) layout.findViewById(R.id.vPager1);
        final FlowIndicator flowIndicator = (FlowIndicator) layout.findViewById(R.id.flowIndicator);
        ImageView imageColed = (ImageView) layout.findViewById(R.id.imageviewcoled);
        Resources res = getActivity().getResources();
        // Four is set by hand and must match the four entries in imageId, or the indicator and the
        // pages fall out of step.
        flowIndicator.setCount(4);
        // Each pass inflates a new guide_item view, decodes the whole drawable into a bitmap,
        // rounds its corners with 20 as the corner argument, and adds the view as one page.
        for (int i = 0; i < imageId.length; i++) {
            guide = getActivity().getLayoutInflater().inflate(R.layout.guide_item, null);//设置引导页
            imsge = (RoundCornerImageView) guide.findViewById(R.id.imageview);
            imsge.setImageBitmap(ImageOptionsUtils.toRoundCorner(BitmapFactory.decodeResource(res, imageId[i]), 20));
            bitmapList.add(guide);
        }
        /**
         * 初始化page显示的ArrayList
         */
        ViewPager1.setAdapter(new ExpressionPagerAdapter(bitmapList));
        ViewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Moves the indicator to the selected page index, 0 through 3.
            public void onPageSelected(int position) {
                flowIndicator.setSeletion(position);
            }
        });
        imageColed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // dismiss() does not go through onCancel, so closing by this image never reaches
                // cancelListener.
                dismiss();
            }
        });
        return layout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) cancelListener.onCancel();
    }

}
