/*
 * Builds a screen with a fixed tab strip over a ViewPager of four child fragments, plus a button
 * that toggles an overflow drop-down menu. initView creates the pages, the pager adapter and the
 * overflow helper, and initListener wires the button to controlPlusSubMenu. On first show, that
 * method fills the menu items and attaches the item listener. Picking an item closes the menu and
 * starts the activity matched by comparing the item's title with string resources.
 */
package com.welteria.app.ui.general.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welteria.app.R;
import com.welteria.app.base.BaseFragment;
import com.welteria.app.ui.custom.base.BaseFragmentPageAdapter;
import com.welteria.app.ui.general.chat.ConversationListFragment;
import com.welteria.app.ui.general.chat.DiscussionListFragment;
import com.welteria.app.ui.general.chat.GroupListFragment;
import com.welteria.app.ui.general.chat.OverflowAdapter;
import com.welteria.app.ui.general.chat.OverflowHelper;
import com.welteria.app.ui.general.chat.SDKCoreHelper;
import com.welteria.app.ui.general.chat.activity.BaseSearch;
import com.welteria.app.ui.general.chat.activity.CreateGroupActivity;
import com.welteria.app.ui.general.chat.activity.ECDiscussionActivity;
import com.welteria.app.ui.general.chat.activity.MobileContactActivity;
import com.welteria.app.ui.general.chat.activity.MobileContactSelectActivity;
import com.welteria.app.ui.general.chat.activity.SettingsActivity;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MainChatFragment2 extends BaseFragment {

    private OverflowAdapter.OverflowItem[] mItems;
    private OverflowHelper mOverflowHelper;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Both lists are fields, so they outlive the view and keep the same tab titles and fragment
     * instances when initView runs again for this fragment.
     */
    private List<String> tablist = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_chat, null);
        view.findViewById(R.id.fragment_main_all_bar).setPadding(0, ScreenUtil.getTransparentStatusBarHeight(getActivity()), 0, 0);
        tabLayout = (TabLayout) view.findViewById(R.id.tableLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // Without this guard, each recreation of the view would append four more titles and
        // duplicate the tabs.
        if (tablist.isEmpty()){
            tablist.add("沟通");
            tablist.add("通讯录");
            tablist.add("群组");
            tablist.add("讨论组");
        }

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Titles and fragments are added in the same order, so the adapter can pair index i of
        // tablist with index i of fragmentList.
        if (fragmentList.isEmpty()) {
            fragmentList.add(new ConversationListFragment());
            fragmentList.add(new MobileContactActivity.MobileContactFragment());
            fragmentList.add(new GroupListFragment());
            fragmentList.add(new DiscussionListFragment());
        }

        BaseFragmentPageAdapter pagerAdapter = new BaseFragmentPageAdapter(getChildFragmentManager(),fragmentList,tablist);

        // With four pages, no page is ever more than three away from the current one, so a limit
        // of 4 keeps every page alive instead of destroying and rebuilding it during swipes.
        viewPager.setOffscreenPageLimit(4);

        viewPager.setAdapter(pagerAdapter);

        // Tabs are created from the adapter that is already set, so setAdapter must come before
        // this call.
        tabLayout.setupWithViewPager(viewPager);

        // controlPlusSubMenu does nothing while this helper is still null, so the menu cannot open
        // before initView has run.
        mOverflowHelper = new OverflowHelper(getActivity());

        return view;
    }

    @Override
    protected void initListener(View view) {
        view.findViewById(R.id.fragment_main_chat_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the menu, depending on whether it is
                // showing.
                controlPlusSubMenu();
            }
        });
    }

    /**
     * Handles a tap on a menu entry, using position as an index into mItems.
     */
    private AdapterView.OnItemClickListener mOverflowItemCliclListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
            // The tap happens on the visible menu, so this toggle dismisses it before any activity
            // is launched.
            controlPlusSubMenu();
            final OverflowAdapter.OverflowItem item = mItems[position];
            String title = item.getTitle();
            // mItems holds only the group-chat, query-group and create-discussion titles, so among
            // these branches only those three can match from this menu.
            if (getString(R.string.main_plus_inter_phone).equals(title) || getString(R.string.main_plus_meeting_voice).equals(title)) {
                // do nothing
            } else if (getString(R.string.main_plus_groupchat).equals(title)) {
                startActivity(new Intent(getActivity(), CreateGroupActivity.class));
            } else if (getString(R.string.main_plus_querygroup).equals(title)) {
                startActivity(new Intent(getActivity(), BaseSearch.class));
            } else if (getString(R.string.main_plus_mcmessage).equals(title)) {
                // do nothing
            } else if (getString(R.string.main_plus_settings).equals(title)) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            } else if (getString(R.string.main_plus_meeting_video).equals(title)) {
                //do nothing
            } else if (getString(R.string.create_discussion).equals(title)) {
                // Opens the contact picker in discussion-creation mode, with the three boolean
                // extras that the picker reads.
                Intent discussion = new Intent(getActivity(), MobileContactSelectActivity.class);
                discussion.putExtra("is_discussion", true);
                discussion.putExtra("isFromCreateDiscussion", true);
                discussion.putExtra("group_select_need_result", true);
                startActivity(discussion);
            } else if (getString(R.string.query_discussion).equals(title)) {
                Intent query = new Intent(getActivity(), ECDiscussionActivity.class);
                query.putExtra("is_discussion", true);
                startActivity(query);
            } else if (getString(R.string.main_plus_money).equals(title)) {
                // do nothing

            }
        }
    };

    /**
     * Toggles the drop-down. If it is showing, it is dismissed; otherwise the items are built
     * once, then passed in with the listener on every show and anchored under the add button.
     */
    private void controlPlusSubMenu() {
        if (mOverflowHelper != null) {
            if (mOverflowHelper.isOverflowShowing()) {
                mOverflowHelper.dismiss();
            } else {
                if (mItems == null) {
                    initOverflowItems();
                }

                mOverflowHelper.setOverflowItems(mItems);
                mOverflowHelper.setOnOverflowItemClickListener(mOverflowItemCliclListener);
                // getView() is non-null only while this fragment's view exists, which holds
                // whenever the button inside it was clicked.
                mOverflowHelper.showAsDropDown(getView().findViewById(R.id.fragment_main_chat_add));
            }
        }
    }

    /*初始化overflow*/
    void initOverflowItems() {

        // Items are built only once per fragment instance and reused on later shows.
        if (mItems == null) {

            // Both branches create the same three entries, so the menu content does not depend on
            // media support.
            if (SDKCoreHelper.getInstance().isSupportMedia()) {

                mItems = new OverflowAdapter.OverflowItem[3];
                mItems[0] = new OverflowAdapter.OverflowItem(getString(R.string.main_plus_groupchat));
                mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.main_plus_querygroup));
                mItems[2] = new OverflowAdapter.OverflowItem(getString(R.string.create_discussion));

            } else {

                mItems = new OverflowAdapter.OverflowItem[3];
                mItems[0] = new OverflowAdapter.OverflowItem(getString(R.string.main_plus_groupchat));
                mItems[1] = new OverflowAdapter.OverflowItem(getString(R.string.main_plus_querygroup));
                mItems[2] = new OverflowAdapter.OverflowItem(getString(R.string.create_discussion));
            }
        }
    }

}
