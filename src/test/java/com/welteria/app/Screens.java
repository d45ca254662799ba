package com.welteria.app;

import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteria.app.ui.general.home.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Driving screens as a user does: the screen a click started, rows, tabs, dialogs, the device's place, picked photos and list rows. */
public final class Screens {

    private Screens() {
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Starts the screen the activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        return (T) start(shadowOf(from).getNextStartedActivity());
    }

    public static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the list out on a phone-sized screen, scrolled to the row, and returns the row. */
    public static View row(RecyclerView list, int position) {
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            list.scrollToPosition(position);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The launcher with its center tab shown. */
    public static MainActivity centerTab() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.activity_main_selector_center);
        return home;
    }

    /** Pulls a SpringView's list up at its last row, as a user asks for the next page, and waits for the page to come back. */
    public static void pullUp(View spring) {
        RecyclerView list = (RecyclerView) ((ViewGroup) spring).getChildAt(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            spring.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 240, e[1], 0));
        }
        View footer = ((ViewGroup) spring).getChildAt(((ViewGroup) spring).getChildCount() - 1);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor(() -> footer.getVisibility() == View.GONE);
    }

    /** Shows the pager's tab and waits for its list to hold the count of rows. */
    public static RecyclerView tab(Activity screen, int tab, int count) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    public static TextView badge(Activity screen, int tab) {
        return ((TabLayout) screen.findViewById(R.id.tableLayout)).getTabAt(tab).getCustomView().findViewById(R.id.tv_badge);
    }

    /** The message of the latest dialog while it shows (null for none, or one without a message). */
    public static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(R.id.custom_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps the positive button of the latest message dialog. */
    public static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message_positive));
    }

    /** Checks the dialog's message, taps its positive button and returns the screen that started. */
    public static Intent confirm(Activity screen, String message) {
        assertEquals(message, dialogMessage());
        confirm();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Types the payment password into the latest dialog's password box. */
    public static void typePayPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.piv_password)).setText(password);
    }

    /** Puts the device at the place (before the screen starts). */
    public static void locate(double lat, double lon) {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Taps the middle of a map view laid out on a phone-sized screen (the map stand-in centres on the device). */
    public static void tapMapCentre(View map) {
        map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 480, 800);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the latest popup window shows. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a photo for the slot: album in the popup, the album's pick, the crop; waits for the image's upload. */
    public static void photo(Activity a, int slot, int image) {
        photo(a, a.findViewById(slot));
        ImageView shown = a.findViewById(image);
        waitFor(() -> shown == null || shown.getTag(R.id.show_image) != null);
    }

    /** Picks a photo for the slot: album in the popup, the album's pick, the crop. */
    public static void photo(Activity a, View slot) {
        // FileProvider keeps the roots of the data dir it saw first in a static map, and each test has its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        click(slot);
        click(popup().findViewById(R.id.tv_album));
        try {
            File picked = new File(a.getCacheDir(), "album.png");
            Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
            Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        } catch (IOException e) {
            throw new AssertionError(e);
        } finally {
            ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        }
    }

    /** Opens the list screen the view starts for a result, taps its row and hands the pick back. */
    public static void pick(Activity a, int id, int position) {
        click(a, id);
        IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        Activity list = start(request.intent);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > position);
        click(row(rows, position));
        shadowOf(a).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

}
