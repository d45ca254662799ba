/*
 * Builds intents that open other apps' screens: picking a photo, taking a photo, cropping, dialing
 * and driving navigation in two map apps. Picker, camera and crop return through
 * startActivityForResult with the caller's request code. Navigation goes through start, which
 * shows a toast if the map app is missing.
 */
package com.welteria.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welteria.app.ui.custom.ToastCus;

/**
 * 调用系统及其它应用的界面：相册、相机、裁剪、拨号、地图导航
 */
public class IntentUtil {

    public static void callAlbum(Activity activity, int requestCode) {
        // The intent opens the gallery picker for images in external storage.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void callCamera(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo to output, so the result intent does not carry the image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Grants the camera app write access to output, which it needs to store the photo.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void callCrop(Activity activity, Uri input, Uri output, int outputX, int outputY, int requestCode) {
        // The crop screen is opened by action string, so whether any app handles it depends on
        // what is installed.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The aspect ratio is the same as the output size, so 300 by 200 crops at 3:2 and scales
        // to 300 by 200 pixels.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // With return-data false, the cropped image is written to output instead of being put in
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Needed because context may not be an activity, and starting an activity from outside an
        // activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startBaiduMapNavigator(Context context, double lat, double lon, String address) {
        // The address is encoded so that characters such as "|" or spaces cannot break the URI
        // fields.
        start(context, "baidumap://map/direction?mode=driving&destination=latlng:" + lat + "," + lon
                + "|name:" + Uri.encode(address), "百度地图");
    }

    public static void startAMapNavigator(Context context, double lat, double lon, String address) {
        // Latitude and longitude go into dlat and dlon, and the encoded address into dname.
        start(context, "amapuri://route/plan/?dev=0&t=0&dlat=" + lat + "&dlon=" + lon
                + "&dname=" + Uri.encode(address), "高德地图");
    }

    private static void start(Context context, String uri, String appName) {
        try {
            // A URI that no installed app handles raises ActivityNotFoundException, which is
            // caught below.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // The toast names the missing app using appName.
            ToastCus.makeText(context, "您还没有安装" + appName, Toast.LENGTH_SHORT).show();
        }
    }
}
