/*
 * Plain holder for a named group of ImageItem entries. Its count starts at zero and nothing here
 * keeps it equal to imageList's size.
 */
package com.torretra.dorlalix.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
