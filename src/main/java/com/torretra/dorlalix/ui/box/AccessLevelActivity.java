/*
 * Shows the certificate levels held in the static AidentityName array as a list, lets the user tap
 * one, and on submit copies that name into MyProducCertificationtActivity.AidentityString and
 * closes. The tapped index lives in the static position field, so it is shared by every instance
 * and kept between launches. The caller must fill AidentityName before starting the screen, since
 * init reads its length.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.adapter.AccessLevelAdapter;

/*证书级别界面*/
public class AccessLevelActivity extends Activity {
	private Button but_access_submit;

	/*传过来的证书Position*/
	public int num = 0;

	public static String[] AidentityName;
	public static int position = 0;
	private ADTopBarView topBarView;
	public AccessLevelAdapter adpter;

	public ListView accessListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_access_level);
		init();
	}

	private void init() {
		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("证书级别");

		accessListview = (ListView) findViewById(com.ralvetor.android.R.id.accessListview);
		but_access_submit = (Button) findViewById(com.ralvetor.android.R.id.but_access_submit);

		// A pick kept from an earlier, longer list falls back to the first row.
		if (position >= AidentityName.length) {
			position = num;
		}
		adpter = new AccessLevelAdapter( AidentityName , this , num);
		accessListview.setAdapter(adpter);
		accessListview.setOnItemClickListener(accessListviewOnClickListener);
		but_access_submit.setOnClickListener(submitOnClickListener);
	}

	/**
	 * 点击提交
	 */
	View.OnClickListener submitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Indexes AidentityName by the static position, so if nothing is tapped on this visit,
			// the pick from an earlier visit (or the starting 0) is what gets submitted.
			MyProducCertificationtActivity.AidentityString = AidentityName[position];
			finish();
		}
	};

	/**
	 * 点击
	 */
	AdapterView.OnItemClickListener accessListviewOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// Stores the row index in the static field rather than in the parameter of the same
			// name, so submit can read it. The list is then told its data changed so its rows are
			// rebound.
			AccessLevelActivity.position = position;
			adpter.notifyDataSetChanged();
		}
	};

}
