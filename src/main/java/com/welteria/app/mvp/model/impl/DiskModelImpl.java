/*
 * Keeps two pieces of app state on the device: a guide version marker in a private
 * SharedPreferences file, and the logged-in user written with Java object serialization to a file
 * in the app's internal files directory. checkGuide and updateGuide share the preference key, so
 * the guide counts as seen only while the stored value matches the running version code.
 * saveLogin, obtainUser and clearUser all use the same file path, and isLogin reads that file back
 * through obtainUser. I/O errors are printed and swallowed, so a failed read looks the same as
 * having no saved user.
 */
package com.welteria.app.mvp.model.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welteria.app.base.BaseModelImpl;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.model.DiskModel;
import com.welteria.app.util.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class DiskModelImpl extends BaseModelImpl implements DiskModel {

    private static final String XML_CONFIG = "config";
    private static final String KEY_GUIDE = "guide_version";

    private static final String FILE_DATA = "user_data.obj";


    private Context mContext;

    public DiskModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean checkGuide() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(XML_CONFIG, Context.MODE_PRIVATE);
        // When nothing has been stored the default 0 is compared. A fresh install therefore
        // returns false unless the version code itself is 0.
        long version = sharedPreferences.getLong(KEY_GUIDE, 0);
        return version == DeviceUtil.getVersionCode(mContext);
    }

    @Override
    public void updateGuide() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(XML_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(KEY_GUIDE, DeviceUtil.getVersionCode(mContext));
        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // checkGuide that follows sees the new value.
        editor.apply();
    }

    @Override
    public boolean isLogin() {
        UserBean user = obtainUser();
        // Having a saved object is not enough. A user with id 0 or an empty phone still counts as
        // logged out.
        return null != user && 0 != user.getId() && !TextUtils.isEmpty(user.getPhone());
    }

    @Override
    public void saveLogin(UserBean user) {
        try {
            // FileOutputStream truncates the file, so each save replaces the previous user
            // completely.
            File file = new File(mContext.getFilesDir() + "/" + FILE_DATA);
            OutputStream outputStream = new FileOutputStream(file);
            try {
                ObjectOutputStream out = new ObjectOutputStream(outputStream);
                out.writeObject(user);
                // Closing the object stream also closes the file stream beneath it. The finally
                // below covers the case where writeObject throws first.
                out.close();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearUser() {
        File file = new File(mContext.getFilesDir() + "/" + FILE_DATA);
        // The result of delete is ignored. Clearing when no file exists does nothing and raises no
        // error.
        file.delete();
    }

    @Override
    public UserBean obtainUser() {
        UserBean user = null;
        try {
            File file = new File(mContext.getFilesDir() + "/" + FILE_DATA);
            // A missing file is not an error: user stays null and is returned as null.
            if (file.exists()) {
                InputStream inputStream = new FileInputStream(file);
                try {
                    ObjectInputStream in = new ObjectInputStream(inputStream);
                    // A corrupt file, an incompatible class or a wrong type all end in the catch
                    // below, so the caller gets null.
                    user = (UserBean) in.readObject();
                    in.close();
                } finally {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
}
