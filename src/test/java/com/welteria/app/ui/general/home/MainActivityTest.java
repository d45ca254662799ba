/*
 * Checks how MainActivity sets its tabs up from the login state and the user type. When logged
 * out, the tab and shortcut taps send the user to LoginActivity and the pager stays on page 0 and
 * takes no touches; once logged in, the pager adapter holds the type's fragments. The wallet and
 * chat tabs are then checked against seeded server data.
 */
package com.welteria.app.ui.general.home;

import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.TestSupport;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.ui.custom.MainViewPager;
import com.welteria.app.ui.general.home.adapter.MainFragmentAdapter;
import com.welteria.app.ui.general.home.fragment.MainChatFragment2;
import com.welteria.app.ui.general.home.fragment.MainCompanyCenterFragment;
import com.welteria.app.ui.general.home.fragment.MainCompanyHomeFragment;
import com.welteria.app.ui.general.home.fragment.MainDriverCenterFragment;
import com.welteria.app.ui.general.home.fragment.MainDriverHomeFragment;
import com.welteria.app.ui.general.home.fragment.MainLogisticsHomeFragment;
import com.welteria.app.ui.general.home.fragment.MainThirdlyCenterFragment;
import com.welteria.app.ui.general.home.fragment.MainThirdlyHomeFragment;
import com.welteria.app.ui.general.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher: its tabs per user type and its login gate, the wallet and chat tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Called before each test, so every screen built here talks to the test server.
        TestSupport.server();
    }

    private static MainViewPager pager(MainActivity a) {
        return a.findViewById(R.id.activity_main_content);
    }

    private static boolean checked(MainActivity a, int text) {
        // A tab counts as selected when its label is drawn in the checked colour resource.
        return ((TextView) a.findViewById(text)).getCurrentTextColor() == a.getResources().getColor(R.color.activity_main_selector_text_checked);
    }

    @Test
    public void loggedOutTheHomeTabIsTheDriverHomeAndTheOtherTabsAskForLogin() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the launcher's posted main-looper work before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findViewById(R.id.fragment_main_home_driver_nearby));
        assertTrue(checked(home, R.id.activity_main_selector_home_text));
        // The three selectors and a driver-home shortcut each must ask for login for a result and
        // leave the pager on page 0.
        for (int tab : new int[]{R.id.activity_main_selector_chat, R.id.activity_main_selector_money, R.id.activity_main_selector_center,
                R.id.fragment_main_home_driver_nearby}) {
            click(home, tab);
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
            assertEquals(0, pager(home).getCurrentItem());
        }
        assertFalse(pager(home).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void eachUserTypeGetsItsTabs() {
        // Each row holds a user type, its expected first fragment and its expected last fragment;
        // types 2 and 3 share MainCompanyCenterFragment.
        Object[][] types = {{1, MainDriverHomeFragment.class, MainDriverCenterFragment.class}, {2, MainCompanyHomeFragment.class, MainCompanyCenterFragment.class},
                {3, MainLogisticsHomeFragment.class, MainCompanyCenterFragment.class}, {4, MainThirdlyHomeFragment.class, MainThirdlyCenterFragment.class}};
        for (Object[] type : types) {
            TestSupport.loggedIn((Integer) type[0]);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            MainFragmentAdapter tabs = (MainFragmentAdapter) pager(home).getAdapter();
            boolean merchant = type[0].equals(4);
            // The merchant type gets three tabs and a hidden wallet selector; the other types get
            // four.
            assertEquals(merchant ? 3 : 4, tabs.getCount());
            assertEquals(type[1], tabs.getItem(0).getClass());
            assertEquals(MainChatFragment2.class, tabs.getItem(1).getClass());
            assertEquals(type[2], tabs.getItem(tabs.getCount() - 1).getClass());
            assertEquals(merchant, !home.findViewById(R.id.activity_main_selector_money).isShown());
            click(home, R.id.activity_main_selector_center);
            // The center selector jumps to the last page, whichever count the type has.
            assertEquals(tabs.getCount() - 1, pager(home).getCurrentItem());
            assertTrue(pager(home).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        }
    }

    @Test
    public void walletTabShowsTheBalanceAndItsBills() {
        UserBean me = TestSupport.loggedIn(1);
        // Recharged before the activity is built, so the wallet reads a balance of 120 shown as
        // "120.00" and a first bill of "¥120.00".
        TestSupport.recharge(me, 120);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.activity_main_selector_money);
        waitFor(() -> "120.00".equals(text(home, R.id.fragment_main_money_balance)));
        assertEquals("120.00", text(home, R.id.fragment_main_money_money));
        View bill = row(home.findViewById(R.id.fragment_main_money_listview), 0);
        assertEquals("¥120.00", text(bill, R.id.tv_money));
    }

    @Test
    public void chatTabShowsItsFourLists() {
        TestSupport.loggedIn(2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.activity_main_selector_chat);
        TabLayout tabs = home.findViewById(R.id.tableLayout);
        // The four chat sub-tabs must appear in this order.
        String[] names = {"沟通", "通讯录", "群组", "讨论组"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals("消息", text(home, R.id.activity_main_selector_chat_text));
    }
}
