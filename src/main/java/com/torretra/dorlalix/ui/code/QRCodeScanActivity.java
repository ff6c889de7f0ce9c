/*
 * Activity subclass with no members of its own, so it behaves as a plain Activity.
 */
package com.torretra.dorlalix.ui.code;

import android.app.Activity;

public class QRCodeScanActivity extends Activity {
}
