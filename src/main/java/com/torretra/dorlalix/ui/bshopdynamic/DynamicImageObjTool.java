/*
 * Parses JSON into one DynamicImageObj or a list of them by delegating both calls to
 * BaseJsonService.
 */
package com.torretra.dorlalix.ui.bshopdynamic;

import com.torretra.dorlalix.ui.near.tool.BaseJsonService;

import java.util.List;

public class DynamicImageObjTool extends BaseJsonService<DynamicImageObj> {

	public DynamicImageObj getJsonToObj(String json) throws Exception{
	return	super.getJsonToObject(json);
	}
	
	@Override
	public List<DynamicImageObj> getJsonToList(String json) throws Exception{
		
		return super.getJsonToList(json);
	}
}
