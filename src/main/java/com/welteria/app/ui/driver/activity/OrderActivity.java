/*
 * Shows four order lists as tabs of a ViewPager, each tab carrying a custom view with a title and
 * a numeric badge. Badge counts are requested from a badge presenter with the current user's id
 * and type. querySucceed writes each returned count into the badge at the same index, and
 * queryFailure sets all badges to zero. The hosted fragments cast their context to BadgeView and
 * call refresh and update on it. For that to work, the TAB_ constants, the tab titles, the
 * fragments and the badge list must all share one order.
 */
package com.welteria.app.ui.driver.activity;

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
import com.welteria.app.ui.driver.fragment.DeliveredFragment;
import com.welteria.app.ui.driver.fragment.NoPaymentFragment;
import com.welteria.app.ui.driver.fragment.UnDeliveredFragment;
import com.welteria.app.ui.driver.fragment.UnSettledFragment;
import com.welteria.app.ui.general.BadgeView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements BadgeView,BadgeContract.BadgeView {
    /**
     * These constants index both the badgeView list and the array passed to querySucceed. They
     * must match the order in which initView adds titles and fragments.
     */
    public static final int TAB_NOSETTLED = 0;//未成交
    public static final int TAB_UNPAYMENT = 1;//未支付
    public static final int TAB_UNDELIVERED = 2;//未送达
    public static final int TAB_DELIVERED = 3;//已送达

    /**
     * The presenter is built with this activity as its view. querySucceed and queryFailure below
     * are the BadgeContract view methods.
     */
    private BadgeContract.BadgePresenter mBadgePresenter= new BadgePresenterImpl(this);

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * tablist and fragmentList are parallel lists: index i holds the title and the page for tab i.
     */
    private List<String> tablist = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Holds one badge TextView per tab, in tab order, filled by initView. set and update look
     * badges up by tab constant.
     */
    private List<TextView> badgeView = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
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

        tabLayout.setTabMode(TabLayout.MODE_FIXED);//TabLayout的模式,这个是固定的
        fragmentList.add(new UnSettledFragment());
        fragmentList.add(new NoPaymentFragment());
        fragmentList.add(new UnDeliveredFragment());
        fragmentList.add(new DeliveredFragment());

        BaseFragmentPageAdapter baseFragmentPageAdapter = new BaseFragmentPageAdapter(getSupportFragmentManager(),fragmentList, tablist);
        // With four pages, a limit of 4 keeps every created fragment alive instead of destroying
        // off-screen ones while swiping.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(baseFragmentPageAdapter);
        // This creates one tab per adapter page. The loop below then replaces each tab's default
        // view.
        tabLayout.setupWithViewPager(viewPager);//TabLayout指示器添加文本

        //添加自定义View
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets its own inflated view. Its badge is appended in loop order, so
            // badgeView index i always belongs to tab i.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_tab_view, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            textView.setText(tablist.get(i));
            TextView badgeView = (TextView) view.findViewById(R.id.tv_badge);
            this.badgeView.add(badgeView);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Reads TabLayout's private field mTabStrip by reflection to reach the LinearLayout holding
     * the tab views. It then gives every tab an equal share of the width, with left and right
     * margins converted from dip to pixels. It returns early if the field does not exist.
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
        // Uses the system display metrics, and the cast truncates. For example, 10 dip at density
        // 2.0 gives 20 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tabs. Fresh params replace
            // whatever layout params the child had before.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void refresh() {
        // The fragments call this on every pull-to-refresh, so the badges are re-queried together
        // with the list.
        mBadgePresenter.queryBadge(ApplicationEx.getAppPresenter().getUser().getId(),ApplicationEx.getAppPresenter().getUser().getType());
    }

    @Override
    public void set(int type, int count) {
        // type is a TAB_ constant used as an index. A count of zero or below hides the badge but
        // still stores the number as its text.
        TextView badge = badgeView.get(type);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count>0?View.VISIBLE:View.GONE);
    }

    @Override
    public void update(int type, int add) {
        TextView badge = badgeView.get(type);
        // Parses the badge's current text and adds the delta, so the text must be an integer as
        // written by set. For example, a badge showing 3 with add -1 becomes 2, and a badge
        // reaching 0 is hidden.
        int count = Integer.valueOf(badge.getText().toString())+add;
        badge.setText(String.valueOf(count));
        badge.setVisibility(count>0?View.VISIBLE:View.GONE);
    }

    @Override
    public void querySucceed(Integer[] data) {
        // data is read by tab constant, so it must hold at least four counts in tab order.
        this.set(TAB_NOSETTLED,data[TAB_NOSETTLED]);
        this.set(TAB_UNPAYMENT,data[TAB_UNPAYMENT]);
        this.set(TAB_UNDELIVERED,data[TAB_UNDELIVERED]);
        this.set(TAB_DELIVERED,data[TAB_DELIVERED]);
    }

    @Override
    public void queryFailure() {
        // Zero hides every badge and leaves "0" as text, so a later update still parses.
        this.set(TAB_NOSETTLED,0);
        this.set(TAB_UNPAYMENT,0);
        this.set(TAB_UNDELIVERED,0);
        this.set(TAB_DELIVERED,0);
    }
}
