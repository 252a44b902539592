/*
 * One image folder, with its name, image items and count.
 */
package com.belvaren.ttsd.photo.utils;

import java.util.List;

/**
 * 封装图片文件夹实体
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
