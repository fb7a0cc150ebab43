/*
 * Runtime setup: it initialises the framework's LRU cache through LruCacheUtil.
 */
package com.brasadex.wisdomtree.util;

import android.content.Context;

import framework.util.LruCacheUtil;

/**
 * 运行环境初始化
 */
public class Environment {

	// 初始化图片缓存
	public static void init(Context context) {
		LruCacheUtil.initLruCache();
	}
}
