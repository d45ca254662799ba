/*
 * Shows the service agreement in a WebView with JavaScript enabled. The page address is the
 * Retrofit base URL of the shared HTTP client plus Services/service, so it follows whichever
 * server the app's API uses.
 */
package com.welteria.app.ui.general.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.tool.HttpClient;

/**
 * 服务协议
 */

public class AgreementActivity extends BaseActivity {
    
    private WebView mWebView;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_agreement);
        
    }
    
    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.activity_agreement_webview);
    
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Retrofit requires its base URL to end in a slash, so plain concatenation yields a valid
        // path.
        mWebView.loadUrl(HttpClient.getInstance().getRetrofit().baseUrl() + "Services/service");
    }
    
    @Override
    protected void initListener() {
    
    }
    
    
    
}
