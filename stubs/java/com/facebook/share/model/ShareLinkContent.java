// Stand-in for the Facebook SDK's ShareLinkContent (not the real SDK): holds the values that are read back; the link is not.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

	private String contentTitle;
	private String contentDescription;
	private Uri imageUrl;

	public String getContentTitle() {
		return contentTitle;
	}

	public String getContentDescription() {
		return contentDescription;
	}

	public Uri getImageUrl() {
		return imageUrl;
	}

	public static class Builder {
		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentTitle(String title) {
			content.contentTitle = title;
			return this;
		}

		public Builder setContentDescription(String description) {
			content.contentDescription = description;
			return this;
		}

		public Builder setContentUrl(Uri url) {
			return this;
		}

		public Builder setImageUrl(Uri url) {
			content.imageUrl = url;
			return this;
		}

		public ShareLinkContent build() {
			return content;
		}
	}
}
