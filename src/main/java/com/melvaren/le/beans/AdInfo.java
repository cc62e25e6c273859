/*
 * Read-only holder for the home-page ad response: a list of Ad entries, each carrying one image
 * address.
 */
package com.melvaren.le.beans;

import java.util.List;

/**
 * 首页广告（MainAD 返回 {"AdName":[{"imageURL":...}]}）
 */
public class AdInfo {

	private List<Ad> AdName;

	public List<Ad> getAdName() {
		return AdName;
	}

	public static class Ad {

		// 加密的图片地址
		private String imageURL;

		public String getImageURL() {
			return imageURL;
		}
	}
}
