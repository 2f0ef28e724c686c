package com.veldetix.ads;

/**
 * Stand-in for the ad server's description of an ad (the ad service is not rebuilt): how it is
 * shown, and its content, text for a native ad and HTML for a web ad.
 */
public class AdInfo {
	public enum ViewType {
		NATIVE,
		WEB,
	}

	public static class ViewData {
		public final ViewType viewType;
		public final boolean canCloseWhenClickedBg;
		public final String content;

		ViewData(ViewType viewType, boolean canCloseWhenClickedBg, String content) {
			this.viewType = viewType;
			this.canCloseWhenClickedBg = canCloseWhenClickedBg;
			this.content = content;
		}
	}

	public final ViewData viewData;

	public AdInfo(ViewType viewType, boolean canCloseWhenClickedBg, String content) {
		viewData = new ViewData(viewType, canCloseWhenClickedBg, content);
	}
}
