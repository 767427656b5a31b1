/*
 * Applies the reader's current font-size percentage again after every page finishes loading,
 * because each newly loaded chapter starts at its own default size.
 */
package com.norrorix.reader.ui.epub;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FontSizeWebViewClient extends WebViewClient
{
	private EpubReadActivity activity;
	
	FontSizeWebViewClient(EpubReadActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.webView.loadUrl("javascript:document.body.style.fontSize='" + activity.fontSizePercent + "%'");
	}
}
