/*
 * Shows the app's label and the version name of this package.
 */
package com.welteria.app.ui.general.seting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.util.DeviceUtil;

/**
 * 关于我们：应用名称与版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.activity_about_name)).setText(DeviceUtil.getApplicationName(this));
        // If the package lookup fails, the exception is ignored and the version view keeps the
        // text from its layout.
        try {
            ((TextView) findViewById(R.id.activity_about_version)).setText(String.format("版本 %s",
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    @Override
    protected void initListener() {
    }
}
