/*
 * Screen reached after publishing, reacting to two buttons. Toolbar back opens MainActivity.
 * Continue finishes every SendGoodsActivity in the app's tracked activity list, starts a fresh one
 * and closes this screen.
 */
package com.welteria.app.ui.logistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.general.home.MainActivity;

import java.util.List;

public class PublishActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.activity_base_toolbar_back, R.id.btn_continue})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_base_toolbar_back:
                // Toolbar back starts MainActivity instead of just closing this screen.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_continue:
                List<Activity> activitiys = ApplicationEx.getAppView().getActivitys();
                // Older SendGoodsActivity instances are finished before the new one starts, so
                // only the new instance remains in the flow.
                for (Activity activity : activitiys) {
                    if (activity instanceof SendGoodsActivity) {
                        activity.finish();
                    }
                }
                Intent intent = new Intent(this, SendGoodsActivity.class);
                startActivity(intent);
                // This screen is finished so that back from the new SendGoodsActivity does not
                // return here.
                finish();
                break;
        }
    }
}
