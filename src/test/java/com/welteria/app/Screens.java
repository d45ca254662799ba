package com.welteria.app;

import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** Driving screens as a user does: the screen a click started, rows, picked photos, picked list rows. */
public final class Screens {

    private Screens() {
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    /** Lays the list out on a phone-sized screen and returns its row. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    /** Picks a photo for the slot: album in the popup, the album's pick, the crop; waits for the image's upload. */
    public static void photo(Activity a, int slot, int image) {
        // FileProvider keeps the roots of the data dir it saw first in a static map, and each test has its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        click(a, slot);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album));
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
        ImageView shown = a.findViewById(image);
        waitFor(() -> shown == null || shown.getTag(R.id.show_image) != null);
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
