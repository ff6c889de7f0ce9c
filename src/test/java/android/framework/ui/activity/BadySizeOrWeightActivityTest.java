package android.framework.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.common.AppStart;
import android.content.Intent;
import android.widget.EditText;

import com.ralvetor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The size of a goods item, typed as the goods forms open it ("tag" size_input). */
@RunWith(RobolectricTestRunner.class)
public class BadySizeOrWeightActivityTest {

	// E8: length, width and thickness are all needed; a missing one is named and the screen stays.
	@Test
	public void aMissingWidthIsAskedFor() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadySizeOrWeightActivity.class);
		intent.putExtra("tag", "size_input");
		AppStart app = new AppStart();
		Activity screen = app.launch(intent);
		((EditText) screen.findViewById(R.id.et_bady_len)).setText("56");
		((EditText) screen.findViewById(R.id.et_bady_thick)).setText("8");

		app.tap(R.id.btn_bady_okAdd);

		assertEquals("请输入宝贝宽度", AppStart.lastToast());
		assertTrue(!screen.isFinishing());
	}
}
