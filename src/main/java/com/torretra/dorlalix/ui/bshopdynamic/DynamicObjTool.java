/*
 * Parses JSON into one DynamicObj or a list of them, passing each call straight to
 * BaseJsonService.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import com.torretra.dorlalix.ui.near.tool.BaseJsonService;

import java.util.List;

public class DynamicObjTool extends BaseJsonService<DynamicObj> {

	public DynamicObj getJsonToObj(String json) throws Exception{
		
	return	super.getJsonToObject(json);
	}
	
	@Override
	public List<DynamicObj> getJsonToList(String json) throws Exception{
		
	return 	super.getJsonToList(json);
	}
}
