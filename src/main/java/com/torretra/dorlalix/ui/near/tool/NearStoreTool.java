/*
 * Parses a JSON string into one NearStoreDto or a list of them through BaseJsonService, passing
 * its exceptions on.
 */
package com.torretra.dorlalix.ui.near.tool;

import com.torretra.dorlalix.ui.bean.NearStoreDto;

import java.util.List;

public class NearStoreTool extends BaseJsonService<NearStoreDto> {
   public NearStoreDto getJsonToNearStore(String json) throws Exception {
	   return super.getJsonToObject(json);
   }
   public List<NearStoreDto> listJsonToNearStore(String json)throws Exception{
	   return super.getJsonToList(json);
   }
}
