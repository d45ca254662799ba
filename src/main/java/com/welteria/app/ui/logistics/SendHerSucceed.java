/*
 * Confirmation screen shown after an order is assigned; the toolbar back view, the toolbar back id
 * and the screen's button all call onFinish, which returns to MainActivity.
 */
package com.welteria.app.ui.logistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.general.home.MainActivity;

public class SendHerSucceed extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendhersucced);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_sendhersucced_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinish();
            }
        });
        findViewById(R.id.activity_base_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinish();
            }
        });
    }

    /**
     * Starts MainActivity, then finishes this screen so pressing back from the main screen does
     * not come back here.
     */
    private void onFinish() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
