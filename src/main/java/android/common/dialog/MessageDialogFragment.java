/*
 * Shows a modal message dialog with one button per string resource id passed to show, and reports
 * which button closed it. show skips creating a dialog when one with this class's tag already
 * exists; otherwise it copies the message and the ids into fields before showing. onCreateView
 * clones a template button's layout params for each id and tags each button with that id. A click
 * dismisses the dialog and passes the id to dismissListener, while a back press goes through
 * onCancel to cancelListener. Only the message is written to saved state; ids and listeners live
 * in fields.
 */
package android.common.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.androidlib.collection.Lists;
import com.ralvetor.android.R;

import java.util.List;

public class MessageDialogFragment extends DialogFragment {

    /**
     * Ids in display order; each one is both a button's text and the value reported when that
     * button is pressed.
     */
    public List<Integer> buttonTitleResIds = Lists.newArrayList();
    public String message;
    public OnDialogFragmentDismissListener dismissListener;
    public OnDialogFragmentCancelListener cancelListener;

    /**
     * Shows the dialog without a cancel listener.
     */
    public static void show(final FragmentActivity activity, final OnDialogFragmentDismissListener dismissListener,
                            final String message, final int... buttonTitleResIds) {
        MessageDialogFragment
                .show(activity, dismissListener, null, message, buttonTitleResIds);
    }

    public static void show(final FragmentActivity activity,
                            final OnDialogFragmentDismissListener dismissListener,
                            final OnDialogFragmentCancelListener cancelListener,
                            final String message, final int... buttonTitleResIds) {

        Fragment currentfragment = activity.getSupportFragmentManager().findFragmentByTag(
                MessageDialogFragment.class.getSimpleName());
        if (currentfragment == null) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            fragment.dismissListener = dismissListener;
            fragment.cancelListener = cancelListener;
            fragment.message = message;
            // Passing no ids gives a dialog with no buttons, which the back key can still cancel.
            for (int buttonTitleResId : buttonTitleResIds) {
                fragment.buttonTitleResIds.add(buttonTitleResId);
            }
            fragment.show(activity.getSupportFragmentManager(), fragment.getClass().getSimpleName());
        }
    }

    /**
     * One listener shared by every button; the pressed button's tag says which one it was.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismissing first means the dialog is already closing when the listener runs, and
            // dismiss() does not reach onCancel, so cancelListener stays silent on button presses.
            MessageDialogFragment.this.dismiss();
            if (dismissListener != null) {
                // The tag is the Integer set when the button was built; for example a tag of 42
                // becomes "42" and parses back to 42.
                dismissListener.onDismiss(Integer.parseInt(v.getTag().toString()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment gets the message back from saved state, while buttonTitleResIds
        // starts out as a new empty list.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only the back key or a button can close this dialog.
        getDialog().setCanceledOnTouchOutside(false);
        View layout = inflater.inflate(R.layout.fragment_dialog_message, container, false);

        TextView messageTextView = (TextView) layout.findViewById(R.id.messageTextView);
        // Lets a message longer than the view's height scroll inside the TextView.
        messageTextView.setMovementMethod(new ScrollingMovementMethod());
        messageTextView.setText(message);
        // Over 300 characters the text drops to size 10 in scaled pixels; a message of exactly 300
        // characters keeps the layout's size.
        if (message.length() > 300) {
            messageTextView.setTextSize(10);
        }

        // The template supplies only layout params for the real buttons and is hidden once they
        // are added.
        Button templateButton = (Button) layout.findViewById(R.id.templateButton);
        LinearLayout buttonContainerLayout = (LinearLayout) layout
                .findViewById(R.id.buttonContainerLayout);
        for (int buttonTitleResId : buttonTitleResIds) {
            Button button = new Button(getActivity());
            button.setBackgroundResource(R.drawable.btn_selector);
            button.setTag(buttonTitleResId);
            // The int overload resolves the id as a string resource.
            button.setText(buttonTitleResId);
            button.setTextColor(Color.WHITE);
            button.setLayoutParams(templateButton.getLayoutParams());
            button.setTextSize(14);
            button.setOnClickListener(buttonClickListener);
            buttonContainerLayout.addView(button);
        }
        templateButton.setVisibility(View.GONE);
        return layout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) cancelListener.onCancel();
    }

}
