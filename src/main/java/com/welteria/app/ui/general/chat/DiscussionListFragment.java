/*
 * Same as GroupListFragment, except that isDiscussion returns true.
 */
package com.welteria.app.ui.general.chat;

/**
 * 讨论组：我参与的讨论组
 */
public class DiscussionListFragment extends GroupListFragment {

    @Override
    protected boolean isDiscussion() {
        return true;
    }
}
