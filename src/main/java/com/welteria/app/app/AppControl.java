/*
 * Keeps app-wide state: the logged-in user, held in a memory model backed by a disk model, the
 * guide flag on disk, and the live activities plus the one in the foreground. Login reads try
 * memory first and, on a miss, copy the disk user into memory; login and logout write to both
 * stores. Activity tracking comes from lifecycle callbacks that the constructor registers on the
 * Application.
 */
package com.welteria.app.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.AppContract;
import com.welteria.app.mvp.model.DiskModel;
import com.welteria.app.mvp.model.MemoryModel;
import com.welteria.app.mvp.model.impl.DiskModelImpl;
import com.welteria.app.mvp.model.impl.MemoryModelImpl;

import java.util.List;
import java.util.Vector;

public class AppControl extends BasePresenterImpl implements AppContract.AppView, AppContract.AppPresenter {

    private Application mApplication;
    private DiskModel mDiskModel;
    private MemoryModel mMemoryModel;
    /**
     * A Vector, so adds and removes from the lifecycle callbacks are synchronized; getActivitys
     * hands out this same list.
     */
    private Vector<Activity> mAppActivitys = new Vector<>();
    private Activity mTopActivity;

    public AppControl(Application application) {
        mApplication = application;
        mDiskModel = new DiskModelImpl(mApplication);
        mMemoryModel = new MemoryModelImpl();

        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    public boolean checkGuide() {
        return mDiskModel.checkGuide();
    }

    @Override
    public void saveGuide() {
        mDiskModel.updateGuide();
    }

    @Override
    public boolean checkLogin() {
        boolean isLogin = false;
        // On a memory miss the disk user is copied into memory and the result is re-checked there,
        // so later calls hit memory directly.
        if (mMemoryModel.isLogin()) {
            isLogin = true;
        } else if (mDiskModel.isLogin()) {
            mMemoryModel.saveLogin(mDiskModel.obtainUser());
            isLogin = mMemoryModel.isLogin();
        }
        return isLogin;
    }

    @Override
    public void login(UserBean user) {
        mMemoryModel.saveLogin(user);
        mDiskModel.saveLogin(user);
    }

    @Override
    public void logout() {
        mMemoryModel.clearUser();
        mDiskModel.clearUser();
    }

    @Override
    public UserBean getUser() {
        // Uses the same memory-then-disk lookup as checkLogin, and returns null when neither store
        // reports a login.
        UserBean user = null;
        if (mMemoryModel.isLogin()) {
            user = mMemoryModel.obtainUser();
        } else if (mDiskModel.isLogin()) {
            mMemoryModel.saveLogin(mDiskModel.obtainUser());
            user = mMemoryModel.obtainUser();
        }
        return user;
    }

    @Override
    public Activity getTopActivity() {
        return mTopActivity;
    }

    @Override
    public List<Activity> getActivitys() {
        return mAppActivitys;
    }

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mAppActivitys.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mTopActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared on pause, so getTopActivity returns null between one activity's pause and
            // the next resume.
            mTopActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removal on destroy keeps the list to activities that have been created and not yet
            // destroyed.
            mAppActivitys.remove(activity);
        }
    };
}
