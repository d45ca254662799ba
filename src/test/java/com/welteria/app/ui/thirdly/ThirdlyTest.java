/*
 * Runs two promotion flows in Robolectric and reads the stored records back through
 * TestSupport.api. The first test logs in a merchant and hosts MainThirdlyHomeFragment in a bare
 * FragmentActivity. It follows the release button's result-expecting intent into ReleaseActivity,
 * publishes one text with one picture, and then hands the result back so the tab lists the new
 * promotion. The second test registers one shop that has a two-picture promotion and one shop that
 * has none, and opens ShopActiveActivity for each.
 */
package com.welteria.app.ui.thirdly;

import static com.welteria.app.Screens.photo;
import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.api;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.loggedIn;
import static com.welteria.app.TestSupport.newPhone;
import static com.welteria.app.TestSupport.register;
import static com.welteria.app.TestSupport.type;
import static com.welteria.app.TestSupport.waitFor;
import static com.welteria.app.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.ui.general.home.fragment.MainThirdlyHomeFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A merchant publishes a promotion from the home tab; a shop's promotions. */
@RunWith(RobolectricTestRunner.class)
public class ThirdlyTest {

    @Test
    public void merchantPublishesAPromotionWithAPicture() {
        // The returned user's id is used later to query this shop's promotions.
        UserBean shop = loggedIn(4, "companyname", "平安汽修");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainThirdlyHomeFragment tab = new MainThirdlyHomeFragment();
        // commitNow attaches the fragment at once, so tab.getView() below is not null.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        click(tab.getView().findViewById(R.id.home_thirdly_release));
        // The click may start the activity later, so the test waits for the shadow to record it;
        // getNext... then takes that request off the queue.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // open.intent is kept so that the result can be routed back to the home activity later.
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, open.intent).setup().get();

        click(release.findViewById(R.id.activity_base_toolbar_more));
        // With no text, publishing only shows this toast, and the activity stays open.
        assertEquals("活动内容不能为空", ShadowToast.getTextOfLatestToast());
        type(release, R.id.editText, "本周换机油八折");
        // The counter shows the text length against 150: the seven characters typed give "7/150".
        assertEquals("7/150", text(release, R.id.textView));
        RecyclerView pictures = (RecyclerView) release.findViewById(R.id.recyclerView);
        photo(release, row(pictures, 0));
        // One chosen picture gives a count of 2, so the grid holds one more row than there are
        // pictures.
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Publishing waits until the dialog shown while the picture is handled has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        click(release.findViewById(R.id.activity_base_toolbar_more));
        // The activity finishing marks a successful publish.
        waitFor(release::isFinishing);
        assertEquals("活动发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject promotion = ((JSONArray) api("Advertisement/shop_list", "uid", shop.getId())).getJSONObject(0);
        assertEquals("本周换机油八折", promotion.getString("s_title"));
        assertTrue(promotion.getJSONArray("children").getJSONObject(0).getString("url").matches("http://.*/img/\\d+"));

        // Robolectric does not pass results between activities that were built separately, so the
        // release result code is handed to home by hand, and the tab then reloads.
        shadowOf(home).receiveResult(open.intent, shadowOf(release).getResultCode(), null);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.home_thirdly_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("本周换机油八折", text(row(list, 0), R.id.thirdly_tv_name));
    }

    @Test
    public void aShopsPromotionsWithTheirPictures() {
        long shop = register(4, newPhone(), "companyname", "顺风汽配");
        // arr carries the pictures as a JSON array of url objects: two here.
        api("Advertisement/add_shop", "uid", shop, "title", "刹车片买二送一", "arr", "[{\"url\":\"http://img.example/1.jpg\"},{\"url\":\"http://img.example/2.jpg\"}]");
        long empty = register(4, newPhone(), "companyname", "新开停车场");

        Intent intent = new Intent().putExtra(ShopActiveActivity.PARAM_UID, empty).putExtra(ShopActiveActivity.PARAM_NAME, "新开停车场");
        Robolectric.buildActivity(ShopActiveActivity.class, intent).setup();
        // A shop with no promotions shows only this toast.
        waitForToast("商家暂未发布活动");

        intent = new Intent().putExtra(ShopActiveActivity.PARAM_UID, shop).putExtra(ShopActiveActivity.PARAM_NAME, "顺风汽配");
        ShopActiveActivity page = Robolectric.buildActivity(ShopActiveActivity.class, intent).setup().get();
        assertEquals("顺风汽配", text(page, R.id.activity_base_toolbar_title));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("刹车片买二送一", text(row, R.id.thirdly_tv_name));
        // Each promotion row nests a picture list with one item per URL, so it has 2 here.
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.thirdly_tv_recyclerView)).getAdapter().getItemCount());
    }
}
