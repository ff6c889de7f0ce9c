/*
 * Stores a keyword list in the HistoryS preferences file as a count under History_size plus one
 * entry per index (History_0, History_1, …). Removal blanks an entry instead of shifting the later
 * ones, and reading skips blank entries.
 */
package com.torretra.dorlalix.ui.businessshop;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class HistorysSharedPreferences {
	private final static String SPNAME = "HistoryS";
	/**
	 * Static, so each new instance rebinds the field that all instances share; a method call made
	 * before any instance is constructed finds it null.
	 */
	private static SharedPreferences sp = null;

	public HistorysSharedPreferences(Context context) {
		sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
	}

	// 保存一个关键字的LIST
	public void saveListKey(List<String> kList) {
		SharedPreferences.Editor mEdit1 = sp.edit();
		// Keys above the new size are left in the file, but getListKey never reads past
		// History_size.
		mEdit1.putInt("History_size", kList.size());
		for (int i = 0; i < kList.size(); i++) {
			mEdit1.remove("History_" + i);
			mEdit1.putString("History_" + i, kList.get(i));
		}
		mEdit1.commit();
	}

	// 获取这组关键字
	public List<String> getListKey() {
		List<String> sKey = new ArrayList<String>();
		int size = sp.getInt("History_size", 0);
		for (int i = 0; i < size; i++) {
			if(!sp.getString("History_"+i,null).equals("")){
				sKey.add(sp.getString("History_"+i, null));
			}
		}
		return sKey;
	}
	//删除一个值
	public void remvoeKey(String key) {
		SharedPreferences.Editor mEdit1 = sp.edit(); 
		int size = sp.getInt("History_size", 0); 
		for(int i=0;i<size;i++)
		{
			// Example: saved [a, b, c], remove b leaves a, "", c with the size still 3, and
			// getListKey then returns [a, c].
			if(sp.getString("History_"+i,null).equals(key)){
				mEdit1.putString("History_"+i,"");
			}
		}
		mEdit1.commit();
	}

}
