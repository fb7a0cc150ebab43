/*
 * Holds one advertisement entry as two strings, the ad URL and the click URL, with plain getters
 * and setters.
 */
package com.brasadex.wisdomtree.util;

/**
 * 首页广告对象的实体类
 */
public class AdvInfo {

	private String adv_url;
	private String click_url;
	
	public String getAdv_url() {
		return adv_url;
	}
	public void setAdv_url(String advUrl) {
		this.adv_url = advUrl;
	}
	public String getClick_url() {
		return click_url;
	}
	public void setClick_url(String clickUrl) {
		this.click_url = clickUrl;
	}
	
	
}
