/*
 * Hosts the four-tab main screen: a MainViewPager whose pages come from a map of fragments, and a
 * bottom bar of icon-and-label buttons that mirrors the selected page. initFragments fills the map
 * by login state and user type, and hides the money button for one user type; the adapter reads
 * that same map instance. Clicks go through switchTab, which moves the pager; swipes reach
 * onPageSelected, which only updates the bar. Both record the current tab in mIndex, which is
 * saved and restored with the activity's data. Tabs other than home need a logged-in user, and a
 * successful login rebuilds the fragments.
 */
package com.welteria.app.ui.general.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.ui.custom.MainViewPager;
import com.welteria.app.ui.general.home.adapter.MainFragmentAdapter;
import com.welteria.app.ui.general.home.fragment.MainChatFragment2;
import com.welteria.app.ui.general.home.fragment.MainCompanyCenterFragment;
import com.welteria.app.ui.general.home.fragment.MainCompanyHomeFragment;
import com.welteria.app.ui.general.home.fragment.MainDriverCenterFragment;
import com.welteria.app.ui.general.home.fragment.MainDriverHomeFragment;
import com.welteria.app.ui.general.home.fragment.MainLogisticsHomeFragment;
import com.welteria.app.ui.general.home.fragment.MainMoneyFragment;
import com.welteria.app.ui.general.home.fragment.MainThirdlyCenterFragment;
import com.welteria.app.ui.general.home.fragment.MainThirdlyHomeFragment;
import com.welteria.app.ui.general.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Each value is both a pager position and a key in mFragments, so the order of pages and keys
     * must match.
     */
    private static final int TAB_HOME = 0, TAB_CHAT = 1, TAB_MONEY = 2, TAB_CENTER = 3;
    private static final int REQUEST_CODE_LOGIN = 1;

    private static final String TAG = "MainActivity";

    private MainViewPager mMainViewPager;

    private MainFragmentAdapter mMainFragmentAdapter;

    private ImageView mHomeImage, mChatImage, mMoneyImage, mCenterImage;
    private TextView mHomeText, mChatText, mMoneyText, mCenterText;

    /**
     * -1 means no tab has been chosen or restored yet; initView treats it as "open home".
     */
    private int mIndex = -1;

    /**
     * This map is handed to the adapter by reference, so a later put or remove only shows in the
     * pager after notifyDataSetChanged.
     */
    private Map<Integer, Fragment> mFragments = new HashMap<>();

    /**
     * Home opens without a check. For chat, money or center, a logged-out user is sent to
     * LoginActivity for a result instead, and the current tab stays as it is.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_main_selector_home: {
                    switchTab(TAB_HOME);
                    break;
                }
                case R.id.activity_main_selector_chat: {
                    if (!ApplicationEx.getAppPresenter().checkLogin()) {
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
                        break;
                    }
                    switchTab(TAB_CHAT);
                    break;
                }
                case R.id.activity_main_selector_money: {
                    if (!ApplicationEx.getAppPresenter().checkLogin()) {
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
                        break;
                    }
                    switchTab(TAB_MONEY);
                    break;
                }
                case R.id.activity_main_selector_center: {
                    if (!ApplicationEx.getAppPresenter().checkLogin()) {
                        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
                        break;
                    }
                    switchTab(TAB_CENTER);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * The fragments are rebuilt for the current login state, which also switches back to home.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFragments();
    }

    @Override
    protected void onRestoreData(Map<String, Object> configuration) {
        super.onRestoreData(configuration);
        // This cast unboxes, so it needs the "mIndex" entry that onSaveData writes.
        mIndex = (int) configuration.get("mIndex");
    }

    @Override
    protected void onSaveData(Map<String, Object> configuration) {
        super.onSaveData(configuration);
        configuration.put("mIndex", mIndex);
    }

    @Override
    protected void initToolBar() {
        // do nothing
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMainViewPager = (MainViewPager) findViewById(R.id.activity_main_content);
        mHomeImage = (ImageView) findViewById(R.id.activity_main_selector_home_icon);
        mChatImage = (ImageView) findViewById(R.id.activity_main_selector_chat_icon);
        mMoneyImage = (ImageView) findViewById(R.id.activity_main_selector_money_icon);
        mCenterImage = (ImageView) findViewById(R.id.activity_main_selector_center_icon);

        mHomeText = (TextView) findViewById(R.id.activity_main_selector_home_text);
        mChatText = (TextView) findViewById(R.id.activity_main_selector_chat_text);
        mMoneyText = (TextView) findViewById(R.id.activity_main_selector_money_text);
        mCenterText = (TextView) findViewById(R.id.activity_main_selector_center_text);

        // This must run after mMoneyImage is found, because initFragments changes the visibility
        // of its parent. The map must also be filled before the adapter is built from it. It resets
        // mIndex to home, so the restored tab is kept aside first.
        int restored = mIndex;
        initFragments();

        // On this first pass initFragments ran with a null adapter, so it did not notify; the
        // adapter is built here from the filled map.
        mMainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), mFragments);
        mMainViewPager.setAdapter(mMainFragmentAdapter);

        // A restored chat, money or center tab is reopened only while still logged in, the same
        // rule the tab clicks enforce. For example, restored 2 while logged out opens tab 0.
        if (restored == -1) {
            switchTab(TAB_HOME);
        } else {
            if (!ApplicationEx.getAppPresenter().checkLogin()) {
                switchTab(TAB_HOME);
            } else {
                switchTab(restored);
            }
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_main_selector_home).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_selector_chat).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_selector_money).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_main_selector_center).setOnClickListener(mOnClickListener);
        // canPageChange returns only whether a user is logged in.
        mMainViewPager.setOnPageChangeListener(new MainViewPager.OnMainPageChangeListenerCus() {
            @Override
            public boolean canPageChange() {
                return ApplicationEx.getAppPresenter().checkLogin();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Without a money tab, page 2 shows the center fragment
                if (position == TAB_MONEY && mFragments.get(position) == null) {
                    position = TAB_CENTER;
                }
                // Only the button highlight and mIndex change here, because the pager has already
                // moved to this page.
                switchButton(position);
                mIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The login check comes first: returning from any activity while logged out forces home. A
     * RESULT_OK from login then rebuilds the fragments for the new user's type, and that rebuild
     * lands on home as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!ApplicationEx.getAppPresenter().checkLogin()) {
            switchTab(TAB_HOME);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN: {
                    initFragments();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Every call puts new fragment instances, but the map is never cleared. Home picks the
     * fragment for the driver, company, logistics or third-party type; any other type, and a
     * logged-out user, get the driver home. Chat is always the same class. Money is removed for
     * third-party users and added for everyone else, with its button's parent shown or hidden to
     * match. Center has no default for a logged-in unknown type, so the entry from an earlier
     * call, if any, stays. A third-party user ends with keys 0, 1 and 3 only.
     */
    private void initFragments() {
        if (ApplicationEx.getAppPresenter().checkLogin()) {
            if (TypeCode.USER_TYPE_DRIVER.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType()) {
                mFragments.put(TAB_HOME, new MainDriverHomeFragment());
            } else if (TypeCode.USER_TYPE_COMPANY.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType()) {
                mFragments.put(TAB_HOME, new MainCompanyHomeFragment());
            } else if (TypeCode.USER_TYPE_LOGISTICS.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType()) {
                mFragments.put(TAB_HOME, new MainLogisticsHomeFragment());
            } else if (TypeCode.USER_TYPE_THIRDLY.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType()) {
                mFragments.put(TAB_HOME, new MainThirdlyHomeFragment());
            } else {
                mFragments.put(TAB_HOME, new MainDriverHomeFragment());
            }
        } else {
            mFragments.put(TAB_HOME, new MainDriverHomeFragment());
        }
        mFragments.put(TAB_CHAT, new MainChatFragment2());

        if (ApplicationEx.getAppPresenter().checkLogin()) {
            if (TypeCode.USER_TYPE_THIRDLY.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType()) {
                // With key 2 gone, onPageSelected turns page 2 into TAB_CENTER. A swipe to that
                // page sets mIndex to 3 and highlights center.
                mFragments.remove(TAB_MONEY);
                ((ViewGroup) mMoneyImage.getParent()).setVisibility(View.GONE);
            } else {
                mFragments.put(TAB_MONEY, new MainMoneyFragment());
                ((ViewGroup) mMoneyImage.getParent()).setVisibility(View.VISIBLE);
            }
        } else {
            mFragments.put(TAB_MONEY, new MainMoneyFragment());
            ((ViewGroup) mMoneyImage.getParent()).setVisibility(View.VISIBLE);
        }

        if (ApplicationEx.getAppPresenter().checkLogin()) {
            if (TypeCode.USER_TYPE_DRIVER.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType()) {
                mFragments.put(TAB_CENTER, new MainDriverCenterFragment());
            } else if (TypeCode.USER_TYPE_COMPANY.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType() || TypeCode.USER_TYPE_LOGISTICS.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType()) {
                mFragments.put(TAB_CENTER, new MainCompanyCenterFragment());
            } else if (TypeCode.USER_TYPE_THIRDLY.codeOf().intValue() == ApplicationEx.getAppPresenter().getUser().getType()) {
                mFragments.put(TAB_CENTER, new MainThirdlyCenterFragment());
            }
        } else {
            mFragments.put(TAB_CENTER, new MainDriverCenterFragment());
        }
        // The adapter is null when this runs from initView, because the adapter is built after
        // this call.
        if (mMainFragmentAdapter != null) {
            mMainFragmentAdapter.notifyDataSetChanged();
        }

        // Every rebuild ends on home, so a tab picked before the rebuild is not kept.
        switchTab(TAB_HOME);
    }

    /**
     * Unlike onPageSelected, this also moves the pager itself, so every programmatic or
     * button-driven tab change should use it.
     */
    private void switchTab(int position) {
        switchButton(position);
        mMainViewPager.setCurrentItem(position);
        mIndex = position;
    }

    /**
     * The chosen tab gets the checked drawable and text colour, and the other three get the normal
     * ones. A position outside 0 to 3 leaves the bar unchanged.
     */
    private void switchButton(int position) {
        switch (position) {
            case TAB_HOME: {
                mHomeImage.setImageResource(R.drawable.activity_main_selector_home_checked);
                mChatImage.setImageResource(R.drawable.activity_main_selector_chat_normal);
                mMoneyImage.setImageResource(R.drawable.activity_main_selector_money_normal);
                mCenterImage.setImageResource(R.drawable.activity_main_selector_center_normal);

                mHomeText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_checked));
                mChatText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mMoneyText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mCenterText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                break;
            }
            case TAB_CHAT: {
                mHomeImage.setImageResource(R.drawable.activity_main_selector_home_normal);
                mChatImage.setImageResource(R.drawable.activity_main_selector_chat_checked);
                mMoneyImage.setImageResource(R.drawable.activity_main_selector_money_normal);
                mCenterImage.setImageResource(R.drawable.activity_main_selector_center_normal);

                mHomeText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mChatText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_checked));
                mMoneyText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mCenterText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                break;
            }
            case TAB_MONEY: {
                mHomeImage.setImageResource(R.drawable.activity_main_selector_home_normal);
                mChatImage.setImageResource(R.drawable.activity_main_selector_chat_normal);
                mMoneyImage.setImageResource(R.drawable.activity_main_selector_money_checked);
                mCenterImage.setImageResource(R.drawable.activity_main_selector_center_normal);

                mHomeText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mChatText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mMoneyText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_checked));
                mCenterText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                break;
            }
            case TAB_CENTER: {
                mHomeImage.setImageResource(R.drawable.activity_main_selector_home_normal);
                mChatImage.setImageResource(R.drawable.activity_main_selector_chat_normal);
                mMoneyImage.setImageResource(R.drawable.activity_main_selector_money_normal);
                mCenterImage.setImageResource(R.drawable.activity_main_selector_center_checked);

                mHomeText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mChatText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mMoneyText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_normal));
                mCenterText.setTextColor(getResources().getColor(R.color.activity_main_selector_text_checked));
                break;
            }
            default:
                break;
        }
    }

}
