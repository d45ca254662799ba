/*
 * Shows the logistics bill screen, which has four tabs (unsettled, unpaid, undelivered, delivered)
 * in a ViewPager, each tab showing a count badge. initView builds the tab titles, the fragments
 * and the badge TextViews in one shared order. The TAB_* constants name that order, and set/update
 * index badgeView with them. onCreate asks the badge presenter for counts through refresh. The
 * presenter answers through querySucceed or queryFailure, and both write every badge through set.
 */
package com.welteria.app.ui.logistics;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.BadgeContract;
import com.welteria.app.mvp.presenter.BadgePresenterImpl;
import com.welteria.app.ui.custom.base.BaseFragmentPageAdapter;
import com.welteria.app.ui.general.BadgeView;
import com.welteria.app.ui.logistics.fragment.DeliveredFragment;
import com.welteria.app.ui.logistics.fragment.NoPaymentFragment;
import com.welteria.app.ui.logistics.fragment.UnDeliveredFragment;
import com.welteria.app.ui.logistics.fragment.UnSettledFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：物流管理
 */

public class LogisticsBillActivity extends BaseActivity implements BadgeContract.BadgeView,BadgeView {

    /**
     * Tab positions. They must match the order in which initView fills tablist, fragmentList and
     * badgeView, because set and update use them as badgeView indices.
     */
    public static final int TAB_NOSETTLED = 0;
    public static final int TAB_UNPAYMENT = 1;
    public static final int TAB_UNDELIVERED = 2;
    public static final int TAB_DELIVERED = 3;

    /**
     * The presenter is given this activity as its view, so badge results come back through
     * querySucceed and queryFailure.
     */
    private BadgeContract.BadgePresenter mBadgePresenter = new BadgePresenterImpl(this);
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tablist = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Badge TextViews in tab order, one per tab. They are added in initView, so any set or update
     * before then fails on the empty list.
     */
    private List<TextView> badgeView = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_bill);
        // The query result is written into badgeView, so it relies on initView having filled that
        // list before a response arrives.
        refresh();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabLayout = (TabLayout) findViewById(R.id.tableLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tablist.add("未成交");
        tablist.add("未支付");
        tablist.add("未送达");
        tablist.add("已送达");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        fragmentList.add(new UnSettledFragment());
        fragmentList.add(new NoPaymentFragment());
        fragmentList.add(new UnDeliveredFragment());
        fragmentList.add(new DeliveredFragment());

        BaseFragmentPageAdapter baseFragmentPageAdapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList,tablist);
        // A limit of 4 covers the three pages next to any tab, so all four fragments stay alive
        // rather than being torn down while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(baseFragmentPageAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager must run first so the tabs exist. Each tab then gets a custom view,
        // which replaces the default label, so the title is set again from tablist.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_view, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(tablist.get(i));
            TextView badge = (TextView) view.findViewById(R.id.tv_badge);
            badgeView.add(badge);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Reaches the TabLayout's private "mTabStrip" LinearLayout by reflection and gives every tab
     * equal width with the given side margins. If the field does not exist, it logs the error and
     * changes nothing.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dip values are converted with the system display metrics and truncated to int. For
        // example, 10dip at density 2.0 becomes 20px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the strip evenly among the tabs, and the margins
            // are applied inside each share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void refresh() {
        mBadgePresenter.queryBadge(ApplicationEx.getAppPresenter().getUser().getId(), ApplicationEx.getAppPresenter().getUser().getType());
    }

    @Override
    public void set(int type, int count) {
        final TextView badge = badgeView.get(type);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count>0?View.VISIBLE:View.GONE);
    }

    @Override
    public void update(int type, int add) {
        final TextView badge = badgeView.get(type);
        // Reads the number the badge currently shows, so the text must hold an integer, as set
        // leaves it. For example, "3" with add -3 gives 0, which hides the badge.
        int count = Integer.valueOf(badge.getText().toString()) + add;
        badge.setText(String.valueOf(count));
        badge.setVisibility(count>0?View.VISIBLE:View.GONE);
    }

    @Override
    public void querySucceed(Integer[] counts) {
        set(0,counts[0]);
        set(1,counts[1]);
        set(2,counts[2]);
        set(3,counts[3]);
    }

    @Override
    public void queryFailure() {
        set(0,0);
        set(1,0);
        set(2,0);
        set(3,0);
    }
}
