/*
 * A folder record: its name, its image items and a count that defaults to 0.
 */
package com.example.wisdomhouse.utils;

import java.util.List;

/**
 * 文件夹用到的bean
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;


}
