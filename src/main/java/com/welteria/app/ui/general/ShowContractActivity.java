/*
 * Shows a signed contract read-only in a WebView. The user and order ids come from the intent
 * extras, pactUrl builds the page address from them, and the page is loaded with JavaScript
 * enabled.
 */
package com.welteria.app.ui.general;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.tool.HttpClient;

/**
 * 查看已签订的合同（只读）
 */
public class ShowContractActivity extends BaseActivity {

    public static final String PARAM_OID = "ContractActivity_oid";
    public static final String PARAM_UID = "ContractActivity_uid";

    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_contract);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.wv_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A missing extra reads as 0, and that 0 still goes into the URL.
        mWebView.loadUrl(pactUrl(getIntent().getLongExtra(PARAM_UID, 0L), getIntent().getLongExtra(PARAM_OID, 0L)));
    }

    /** 合同页面地址：API 服务器上该司机、该订单的合同 */
    public static String pactUrl(long uid, long oid) {
        // Appends the Order_new/get_pact path and both ids to the Retrofit base URL. For example,
        // uid 12 and oid 34 give the query client_id=12&oid=34.
        return String.format("%sOrder_new/get_pact?client_id=%d&oid=%d", HttpClient.getInstance().getRetrofit().baseUrl(), uid, oid);
    }

    /**
     * No listeners are needed because the page is view-only.
     */
    @Override
    protected void initListener() {
    }
}
