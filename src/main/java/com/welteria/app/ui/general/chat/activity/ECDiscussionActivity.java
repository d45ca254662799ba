/*
 * Hosts either the discussion list or the group list in one fragment container, chosen by the
 * boolean extra is_discussion. The flag also sets the title.
 */
package com.welteria.app.ui.general.chat.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.ui.general.chat.DiscussionListFragment;
import com.welteria.app.ui.general.chat.GroupListFragment;

/**
 * 我的讨论组（is_discussion 为 false 时是我的群组）
 */
public class ECDiscussionActivity extends BaseActivity {

    /**
     * Both initToolBar and initView read this flag, so it has to be set from the intent before
     * they run.
     */
    private boolean mIsDiscussion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_fragment);
    }

    @Override
    protected void onInitData() {
        // A missing extra defaults to false, which means groups.
        mIsDiscussion = getIntent().getBooleanExtra("is_discussion", false);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setTitle(mIsDiscussion ? "讨论组" : "群组");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment that was already added, so
        // adding again would place a second fragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.activity_chat_fragment,
                    mIsDiscussion ? new DiscussionListFragment() : new GroupListFragment()).commit();
        }
    }

    @Override
    protected void initListener() {
    }
}
