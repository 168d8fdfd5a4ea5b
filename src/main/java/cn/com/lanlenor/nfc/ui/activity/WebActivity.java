/*
 * Shows a web page inside a WebView, using the URL, title and share flag passed in the launching
 * Intent. initViews wires everything up: the back handlers, WebView settings, a WebViewClient, the
 * title, the optional share button and the page load. The back layout, the back image and the
 * hardware back key all apply one rule, and each refreshes the shared history field before
 * checking it. The rule goes back in the WebView when the current history index is above 1 on API
 * 18 or lower, or above 0 on newer releases. Otherwise it falls back to onBackPressed.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.lanlenor.nfc.R;
import cn.com.lanlenor.nfc.data.ContentManager;
import cn.com.lanlenor.nfc.model.AppInitResponse;
import cn.com.lanlenor.nfc.ui.widget.MyWebView;
import cn.com.lanlenor.nfc.utils.L;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 此类被用于WebView中加载URL。
 */
public class WebActivity extends NfcBaseActivity {
    private static final String TAG = WebActivity.class.getSimpleName();
    MyWebView webView;
    /**
     * Snapshot of the WebView history, overwritten by each back handler just before it is read.
     */
    WebBackForwardList history;
    
    private ImageView backButton;
    private ImageView shareButton;
    
    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.activity_web);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void initViews() {
        webView = (MyWebView) this.findViewById(R.id.web_webView);
        final RelativeLayout backLayout = (RelativeLayout) this.findViewById(R.id.activity_web_back_rl);
        final TextView mTitle = (TextView) this.findViewById(R.id.activity_web_title);
        backButton = (ImageView) this.findViewById(R.id.activity_web_back);
        
        shareButton = (ImageView) this.findViewById(R.id.activity_web_share_outer);
        
        backLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Example: on API 18 with the current index at 1 (the second page), neither branch
                // matches, so the activity is left rather than returning to entry 0. On API 19 the
                // same index goes back.
                history = webView.copyBackForwardList();
                // Build.VERSION.SDK holds the API level as a string, so it is parsed into an int
                // for the comparisons below.
                int sdkInt = Integer.parseInt(android.os.Build.VERSION.SDK);//取得系统的版本号并转换为整形
                if (webView.canGoBack() && history.getCurrentIndex() > 1 && sdkInt <= 18) {
                    webView.goBack();
                } else if (webView.canGoBack() && history.getCurrentIndex() > 0 && sdkInt > 18) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                history = webView.copyBackForwardList();
                int sdkInt = Integer.parseInt(android.os.Build.VERSION.SDK);//取得系统的版本号并转换为整形
                if (webView.canGoBack() && history.getCurrentIndex() > 1 && sdkInt <= 18) {
                    webView.goBack();
                } else if (webView.canGoBack() && history.getCurrentIndex() > 0 && sdkInt > 18) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        
        // SINGLE_COLUMN asks the WebView to lay the page out in one column that fits the view
        // width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);//如果访问的页面中有JavaScript，则WebView必须设置支持JavaScript  
        
        
        webView.setWebViewClient(new WebViewClient() {
        	
        	/**
        	 * 证书有误的https请求不加载
        	 * */
        	@Override
        	public void onReceivedSslError(WebView view, SslErrorHandler handler,
        									SslError error) {
        		handler.cancel();
        	}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every link itself, so navigation stays
				// inside this activity and its back history.
				return false;
			};
        	
        });
        
        webView.setVerticalScrollBarEnabled(false);
        
        Intent intent = this.getIntent();
        
        // With no Intent there is no URL to show, so the user sees a toast and the activity
        // closes.
        if(intent == null){
			L.info(TAG, "intent is null.");
			Toast.makeText(this, "打开失败！", Toast.LENGTH_LONG).show();
			this.finish();
		}else{
			boolean isShare = false;
			
			isShare = intent.getBooleanExtra("isShare", false);
			String url = intent.getStringExtra("web_url");
			String title = intent.getStringExtra("title");
			
			// Only a null title gets the fixed default. An empty string is shown as it is.
			if (null != title){
				mTitle.setText(title);
			} else {
				mTitle.setText("北京一卡通");
			}
			
			// The share button is wired only when the launcher asks for it. Otherwise its layout
			// visibility and icon are left untouched.
			if (isShare){
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_share));
				shareButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The shared title, text, links and image come from the app-init response
						// held in memory by ContentManager, not from the loaded page. That
						// response must already be loaded when the button is tapped.
						ShareSDK.initSDK(WebActivity.this);
		        		OnekeyShare oks = new OnekeyShare();
		        		//关闭sso授权
		        		oks.disableSSOWhenAuthorize(); 
		        		AppInitResponse appInit = ContentManager.getInstance().getMemoryAppInitResponse();
		        		oks.setTitle(appInit.getShareTitle());
		        		oks.setTitleUrl(appInit.getShareDetailsUrl());
		        		oks.setText(appInit.getShareContent());
		        		oks.setUrl(appInit.getShareDetailsUrl());
		        		oks.setImageUrl(appInit.getShareImageUrl());
		        		oks.setComment(appInit.getShareContent());
		        		oks.setSite(getString(R.string.app_name));
		        		oks.setSiteUrl(appInit.getShareDetailsUrl());
		        		// 启动分享GUI
		        		oks.show(WebActivity.this);
					}
				});
			}
			
			// TextUtils.isEmpty treats null and "" alike, so a missing or blank URL closes the
			// activity after the toast.
			if(TextUtils.isEmpty(url)){
				Toast.makeText(this, "打开失败！", Toast.LENGTH_LONG).show();
				this.finish();
			}else{
				webView.loadUrl(url);
			}
		}
    }
    
    @Override
    protected final void initListeners() {
    	/* nothing */
    }
    
    @Override
    protected final void executeApdu() {
    	/* nothing */
    }
    
    /**
     * Fixed answers to NfcBaseActivity hooks: this screen needs no NFC and no auto popup. Its
     * layout is set in setContentLayout, and the content view id is 0.
     */
    @Override
    public final boolean requiresNfc() {
        return false;
    }

    @Override
    public final Class getActivityClass() {
        return NfcReadCardActivity.class;
    }

    @Override
    public final int getContentViewId() {
        return 0;
    }

    @Override
    public final boolean isAutoPopupEnabled() {
        return false;
    }


    /**
     * Returns false for every key, including back after it is handled, so no key is reported as
     * consumed here. Keys other than back are not passed to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

            history = webView.copyBackForwardList();
            int sdkInt = Integer.parseInt(android.os.Build.VERSION.SDK);//取得系统的版本号并转换为整形
            if (webView.canGoBack() && history.getCurrentIndex() > 1 && sdkInt <= 18) {
                webView.goBack();
            } else if (webView.canGoBack() && history.getCurrentIndex() > 0 && sdkInt > 18) {
                webView.goBack();
            } else {
                onBackPressed();
            }
            break;
        }
        return false;
    }
}
