/*
 * Moves images between files and Uris for the camera, album and crop steps. getProviderUri exposes
 * a file through the app's FileProvider authority. getImageContentUri prefers the media store's
 * content Uri and falls back to the provider Uri. handleImageOnKitKat turns an album result back
 * into a File, copying any non-file Uri into the cache dir.
 */
package com.welteria.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件与 Uri 互转
 */
public class UriUtil {

    /**
     * 给其它应用写入的文件 Uri（相机输出）
     */
    public static Uri getProviderUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider", so a provider with exactly that
        // authority must be declared; otherwise getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * 裁剪结果写入的文件 Uri
     */
    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * 图片文件在媒体库中的 Uri，不在媒体库时用 FileProvider 的 Uri（Android 10 起不许写入 _data）
     */
    public static Uri getImageContentUri(Context context, File file) {
        String path = file.getAbsolutePath();
        // Searches the media store's DATA column for the file's absolute path; the first matching
        // row's _ID is appended to the external images Uri.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getProviderUri(context, file);
    }

    /**
     * 相册返回的图片：file 直接返回，其它 Uri 复制到缓存文件
     */
    public static File handleImageOnKitKat(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The millisecond timestamp in the name keeps successive picks from overwriting one
        // another in the cache dir.
        File file = new File(context.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read stops returning bytes; any IOException while
            // opening, reading or writing makes the method return null instead of a file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
