/*
 * Activity whose onCreate only runs the base Activity setup, setting no content view or listeners.
 */
package com.torretra.dorlalix.ui.code;

import android.app.Activity;
import android.os.Bundle;

public class QRCodeGeneratorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
