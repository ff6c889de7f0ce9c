/*
 * Called when a dialog fragment is canceled rather than closed by a button.
 */
package android.common.dialog;

public interface OnDialogFragmentCancelListener {

	public void onCancel();
}
