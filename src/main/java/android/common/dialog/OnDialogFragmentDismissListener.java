/*
 * Reports, by its title string resource id, which button closed a dialog.
 */
package android.common.dialog;

public interface OnDialogFragmentDismissListener {

	public void onDismiss(int buttonTitleResId);
}
