/*
 * Groups image items under one bucket name with a count.
 */
package android.framework.ui.activity;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
