/*
 * A WebView that draws its own thin horizontal progress bar across the top and keeps it there
 * while the page scrolls. The bar is added as a child with absolute layout params, and
 * onScrollChanged moves it to the new scroll offset. MyWebChromeClient shows, updates and hides
 * the bar from the page's load progress. Replacing the chrome client with setWebChromeClient stops
 * the bar from updating.
 */
package cn.com.lanlenor.nfc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class MyWebView extends WebView {

	
    ProgressBar progressBar;

    public MyWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 3 px high, placed at (0, 0) in page coordinates.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 0, 0));
        addView(progressBar);
        setWebChromeClient(new MyWebChromeClient(this));
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        // Keep the progress bar pinned to the top of the visible area
        final AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)progressBar.getLayoutParams();
        // After scrolling down 500 px, the bar moves to y 500, the top of what is shown.
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public static class MyWebChromeClient extends WebChromeClient {
    	/**
    	 * Holds the MyWebView itself so it can reach that view's progress bar field.
    	 */
    	final MyWebView webView;

    	public MyWebChromeClient(final MyWebView aWebView) {
    		super();
    		webView = aWebView;
    	}

    	@Override
    	public void onProgressChanged(final WebView view, final int progress) {
    		// At 100 the bar is hidden without setting its progress.
    		if (progress == 100) {
    			webView.progressBar.setVisibility(View.GONE);
    		} else {
    			// A new load after a finished one shows the bar again.
    			if (webView.progressBar.getVisibility() == View.GONE) {
    				webView.progressBar.setVisibility(View.VISIBLE);
    			}
    			webView.progressBar.setProgress(progress);
    		}
    		super.onProgressChanged(view, progress);
    	}
    }
}
