/*
 * Lets the user pick one of five fixed album categories and keeps the choice in static fields that
 * outlive the activity. The list shows PhotoAlbumClassName through PhotoAlbumAdapter. A tap stores
 * the row index in position and refreshes the list. The submit button sets result code 990, copies
 * position into position1 and closes the screen, so the next opening starts from the last
 * submitted choice.
 */
package com.torretra.dorlalix.ui.box;

import android.app.Activity;
import android.common.util.ADTopBarView;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.adapter.PhotoAlbumAdapter;
import com.torretra.dorlalix.ui.near.view.FancyButton;

public class PhotoAlbumClassificationActivity extends Activity{
	private ListView listview;
	/**
	 * Index of the currently chosen row. It is static, so its value is kept across instances of
	 * this activity.
	 */
	public static  int  position = 0;
	/**
	 * Last submitted index; it starts at -1 before any submit.
	 */
	public static int position1 =-1;
	private ADTopBarView topBarView;
	public FancyButton album_submit;
	
	
	public static String[] PhotoAlbumClassName = {"估价", "鉴评", "求购", "定制",
			"话题"};
	public PhotoAlbumAdapter adpter ;
	public int num = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_album_classification);
		initView();
	}

	private void initView() {
		topBarView = new ADTopBarView(this);
		topBarView.top_back.setVisibility(View.VISIBLE);
		topBarView.top_title.setVisibility(View.VISIBLE);
		topBarView.setTitleText("选择分类");
		listview = (ListView) findViewById(R.id.album_listview);
		album_submit = (FancyButton)findViewById(R.id.album_submit);
		adpter = new PhotoAlbumAdapter(PhotoAlbumClassName, this,num);
		listview.setAdapter(adpter);
		listview.setOnItemClickListener(accessListviewOnClickListener);
		album_submit.setOnClickListener(album_submitOnClickListener);
		if(position1 <0 && position1>4){
			position1 = -1;
		}else{
			// The current selection is reset to the last submitted one, so a tap that was never
			// submitted is dropped when the screen is reopened.
			position = position1;
		}
		
	}

	View.OnClickListener album_submitOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    // Result code 990 is sent with no data Intent; the chosen index is available only
		    // through the static fields.
		    setResult(990);
			position1 = position; 
			finish();
		}
	};
	/******************************ListView点击监听器*******************************************/
	AdapterView.OnItemClickListener accessListviewOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,long id) {
			// The tapped row index becomes the selection at once, but is kept only if submit is
			// pressed before leaving.
			position = index;
			adpter.notifyDataSetChanged();		
		}
	};

}
