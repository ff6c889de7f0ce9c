/*
 * Contract for any source that supplies a list of Video objects.
 */
package com.dorlalix.sky.getvideo;

import java.util.List;

public interface AbstructProvider {
	public List<Video> getList(); 
}
