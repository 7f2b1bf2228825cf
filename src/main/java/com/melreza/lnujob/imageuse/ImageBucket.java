/*
 * Holds a bucket name, a list of image items and a separate count field that starts at 0.
 */
package com.melreza.lnujob.imageuse;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
