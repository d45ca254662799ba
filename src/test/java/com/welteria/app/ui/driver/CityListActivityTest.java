/*
 * Drives the three-level region picker (province, city and county lists) by tapping one row per
 * level, then reads back the result intent it sets. pick and pickFor are shared with other
 * screens' tests, which open the picker through their own buttons. open builds the picker directly
 * with a mask extra, and the tests check which rows each mask adds and which id, type and address
 * a pick returns.
 */
package com.welteria.app.ui.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    /**
     * Index i of a pick's rows goes to LISTS[i], so at most three rows can be given; a fourth
     * would overrun this array.
     */
    private static final int[] LISTS = {R.id.province_list, R.id.city_list, R.id.area_list};

    /** Taps the given row of each level in turn (the rows wait for their level to load). */
    static Activity pick(Activity cities, int... rows) {
        for (int i = 0; i < rows.length; i++) {
            ListView list = (ListView) cities.findViewById(LISTS[i]);
            int row = rows[i];
            TestSupport.waitFor(() -> list.getAdapter().getCount() > row);
            // A fresh row view is taken from the adapter and clicked, rather than a laid-out
            // child, so rows beyond the visible area can still be picked.
            list.getAdapter().getView(row, null, list).performClick();
        }
        return cities;
    }

    /** Opens the region screen the caller started (tapping viewId), picks the rows and hands the result back. */
    static void pickFor(Activity caller, int viewId, int... rows) {
        TestSupport.click(caller.findViewById(viewId));
        // The caller's button must start the picker for a result; the same intent builds the
        // picker and matches the result handed back.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity cities = pick(Robolectric.buildActivity(CityListActivity.class, started).setup().get(), rows);
        shadowOf(caller).receiveResult(started, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }

    private static String title(Activity cities, int level, int row) {
        ListView list = (ListView) cities.findViewById(LISTS[level]);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > row);
        return ((TextView) list.getAdapter().getView(row, null, list)).getText().toString();
    }

    private static Activity open(int mask) {
        TestSupport.server();
        return Robolectric.buildActivity(CityListActivity.class, new Intent().putExtra(CityListActivity.PARAM_ALL, mask)).setup().get();
    }

    @Test
    public void picksACountyThroughProvinceAndCity() {
        // Mask 3 with rows 0, 1, 1 ends on a county, returned as id 110101 with type 0.
        Activity cities = pick(open(3), 0, 1, 1);
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals(110101, result.getIntExtra(CityListActivity.RESULT_ID, 0));
        assertEquals(0, result.getIntExtra(CityListActivity.RESULT_TYPE, -9));
        assertEquals("北京市北京市东城区", result.getStringExtra(CityListActivity.RESULT_ADDRESS));
    }

    @Test
    public void allRowsFollowTheMask() {
        assertEquals("北京市", title(open(0), 0, 0));
        assertEquals("全北京市", title(pick(open(3), 0), 1, 0));

        Activity all = pick(open(7), 1, 0);
        assertEquals(110000, shadowOf(all).getResultIntent().getIntExtra(CityListActivity.RESULT_ID, 0));
        assertEquals(CityListActivity.TYPE_ALL_CITY, shadowOf(all).getResultIntent().getIntExtra(CityListActivity.RESULT_TYPE, -9));

        // The outer pick taps province row 0 after a city level has already been shown; under mask
        // 4 that row yields 全国 with type -1.
        Activity nation = pick(pick(open(4), 1, 0), 0);
        assertEquals("全国", shadowOf(nation).getResultIntent().getStringExtra(CityListActivity.RESULT_ADDRESS));
        assertEquals(-1, shadowOf(nation).getResultIntent().getIntExtra(CityListActivity.RESULT_TYPE, 0));
    }
}
