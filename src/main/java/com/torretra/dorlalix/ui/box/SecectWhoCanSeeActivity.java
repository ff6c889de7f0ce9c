/*
 * Lets the user pick one of three visibility levels (public, friends, private) from a list and
 * passes the choice back to the caller through static fields. The static position holds the
 * highlighted row, and position1 holds the last confirmed choice, which carries over between
 * visits to this screen. Tapping a row only moves the highlight; the submit button copies the
 * highlight into position1, sets result 991 and closes the screen.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.view.FancyButton;

public class SecectWhoCanSeeActivity extends Activity {
	private ADTopBarView topBarView;
	private ListView listview;
	private WhoCanSeeAdapter whoCanSeeAdapter;
	public FancyButton album_submit;
	public int num = 0;
	  /**
	   * Static so they outlive the activity: position is the highlighted row, and position1 is the
	   * submitted row, or -1 if nothing has been submitted.
	   */
	  public static int position = 0, position1 = -1 ;
	  /**
	   * Parallel arrays: row i shows who[i] as its label and see[i] as its description, so the two
	   * must stay the same length.
	   */
	  public static String who[] = { "公开", "朋友", "私密" },
	  see[] = { "所有人可见","所有朋友可见", "仅自己可见" } ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_who_can_see);
		initView();
	}

	private void initView() {
		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("谁可以见");
		listview = (ListView) findViewById(R.id.album_listview);
		album_submit = (FancyButton) findViewById(R.id.album_submit);
		whoCanSeeAdapter = new WhoCanSeeAdapter(this);
		listview.setAdapter(whoCanSeeAdapter);
		listview.setOnItemClickListener(accessListviewOnClickListener);
		album_submit.setOnClickListener(album_submitOnClickListener);
		// Restores the highlight from the last submitted choice; while position1 is still -1, no
		// row matches, so none is highlighted.
		if (position1 >= 0 || position1 <= 3) {
			position = position1;
		}else{
			position1 = -1;
		}
	}

	View.OnClickListener album_submitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only here does the highlighted row become the confirmed choice that the caller
			// reads.
			position1 = position;
			setResult(991);
			finish();
		}
	};
	AdapterView.OnItemClickListener accessListviewOnClickListener = new AdapterView.OnItemClickListener() {//选择可见范围

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Writes the static field, not the parameter of the same name, then redraws the list
			// so the highlight moves.
			SecectWhoCanSeeActivity.position =  position;
			whoCanSeeAdapter.notifyDataSetChanged();
		}
	};

	class WhoCanSeeAdapter extends BaseAdapter {

		private LayoutInflater lInflater;
		private Context context;

		public WhoCanSeeAdapter(Context context) {
			this.context = context;
			lInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row count comes from who, so see needs at least as many entries.
			return who.length;
		}

		@Override
		public Object getItem(int position) {
			return who[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converview, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Rows are recycled: a new view and holder are made only when no view is passed in;
			// otherwise the holder kept in the tag is reused.
			if (converview == null) {
				viewHolder = new ViewHolder();
				converview = lInflater.inflate(R.layout.whocansee, null);
				viewHolder.whosee = (TextView) converview
						.findViewById(R.id.textView_nama);
				viewHolder.whocansee = (TextView) converview
						.findViewById(R.id.textView_nama1);
				viewHolder.circle = (ImageView) converview
						.findViewById(R.id.imageView_circle);
				converview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) converview.getTag();
			}

			viewHolder.whosee.setText(who[position]);
			viewHolder.whocansee.setText(see[position]);
			// Each row sets both its text color and its circle visibility, since a recycled view
			// may still carry another row's highlight.
			if(SecectWhoCanSeeActivity.position == position){
				viewHolder.whosee.setTextColor(Color.parseColor("#ffaf52"));
				viewHolder.circle.setVisibility(View.VISIBLE);
			}else{
				viewHolder.whosee.setTextColor(Color.parseColor("#000000"));
				viewHolder.circle.setVisibility(View.GONE);
			}

			return converview;
		}

		class ViewHolder {
			TextView whosee,whocansee;
			ImageView circle;
		}
	}
}
