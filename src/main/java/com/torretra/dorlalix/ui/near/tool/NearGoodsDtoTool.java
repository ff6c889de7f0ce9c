/*
 * Parses a JSON string into one NearGoodsDto or a list of them through BaseJsonService, passing
 * its exceptions on.
 */
package com.torretra.dorlalix.ui.near.tool;

import com.torretra.dorlalix.ui.bean.NearGoodsDto;

import java.util.List;

public class NearGoodsDtoTool extends BaseJsonService<NearGoodsDto> {
	public  NearGoodsDto getJsonToNearGoodsDto(String json) throws Exception {
		return super.getJsonToObject(json);
	}
	public List<NearGoodsDto> listJsonToNearGoodsDto(String json)throws Exception{
		return super.getJsonToList(json);
	}
}
