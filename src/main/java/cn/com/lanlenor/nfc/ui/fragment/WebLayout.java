/*
 * Hosts a WebView inflated from a layout inside a frame. It loads the given URL in place and
 * mirrors page progress in a progress bar that is hidden at 100. Links followed inside the page
 * load in the same view, and JavaScript alerts show as the app's one-button dialog. A back press
 * steps through page history first: the key listener on the WebView does this while the view has
 * focus, and handleBack lets the host do the same. setOnKeyListener forwards to the WebView and so
 * replaces that key listener.
 */
package cn.com.lanlenor.nfc.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.utils.UIUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebLayout extends FrameLayout {
	Context context;
	WebView webView ;
	  private String url;
	  
	 ProgressBar progressBar ;
	 
	 public WebLayout(Activity context,String url) {
			super(context);
			this.context = context;
			 this.url = url;
			LayoutInflater.from(context).inflate(R.layout.mom_webview_front, this);
		    webView = (WebView)findViewById(R.id.webView_browser);
		    // Drops the JavaScript interface of that name from the WebView before any page is
		    // loaded.
		    webView.removeJavascriptInterface("searchBoxJavaBredge_");
		    WebSettings webSettings = webView.getSettings();
		    
		    progressBar = (ProgressBar)findViewById(R.id.progressBar);
		    webSettings.setJavaScriptEnabled(true);
		    webView.setWebViewClient(new WebViewClient(){
		    	 @Override
		         public boolean shouldOverrideUrlLoading(WebView view, String url) {
		             // Loading the URL here and returning true keeps navigation inside this
		             // WebView instead of handing it to another app.
		             view.loadUrl(url);
		             return true;
		         }
		    	@Override
		        public void onReceivedSslError(WebView view,
		                final SslErrorHandler handler, SslError error) {
		                // Cancelling stops the load of a page whose certificate check failed.
		                handler.cancel();
		    }
		      });
		    webView.setOnKeyListener(new OnKeyListener() {
		        @Override
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		            // Only ACTION_DOWN is handled, so one press moves back one page; with no
		            // history the key goes on to the host.
		            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

		            	webView.goBack();
		               return true;
		           }
		            return false;
		        }
		     });
		   
		    webView.setWebChromeClient(new WebChromeClient(){
		    	 @Override
		        public boolean onJsAlert(WebView view,  
		                                 String url,String message,JsResult result) {  
		            // context is the Activity given to this constructor; the alert result is
		            // confirmed at once, so page script does not wait for the dialog.
		            new UIUtils().showOneButtonDialog((Activity)context, message, null);
		            result.confirm();  
		            return true;  
		        }  
		    	@Override
		        public void onProgressChanged(WebView view, int newProgress) {
		             progressBar.setProgress(newProgress);
		             // At 100 the bar is hidden; it was made visible just before the first load
		             // below.
		             if (progressBar.getProgress() == 100) {
		                 progressBar.setVisibility(INVISIBLE);
		             }
		        }
		     });
		    
		    // The bar is reset and shown before loadUrl so the first progress callbacks find it
		    // visible.
		    progressBar.setProgress(0);
		    progressBar.setVisibility(VISIBLE);
		    

		    // A null or empty URL leaves the view blank.
		    if(!TextUtils.isEmpty(url)){
		    	webView.loadUrl(url);
		    }
	}
	 
	/**
	 * From a layout file: builds the web view with no URL, so handleBack and setOnKeyListener
	 * find it.
	 */
	public WebLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.mom_webview_front, this);
		webView = (WebView)findViewById(R.id.webView_browser);
	}
	  /**
	   * Returns false when it stepped back in history, meaning back was consumed, and true when
	   * the host should handle back itself; with no URL it returns true at once.
	   */
	  public final boolean handleBack() {
		    if (!TextUtils.isEmpty(url) && webView.canGoBack()) {
		    	webView.goBack();
		        return false;
		      }
		      return true;
	  }
	  public final WebView getWebView() {
		    return webView;
		  }
	  
	  /**
	   * Replaces the back-navigation listener set in the first constructor.
	   */
	  @Override
	  public void setOnKeyListener(View.OnKeyListener listener) {
		  webView.setOnKeyListener(listener);
	  }
  
}
