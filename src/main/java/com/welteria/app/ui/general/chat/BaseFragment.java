/*
 * Abstract base for fragments that inflates a subclass layout, sets up a shared header bar and
 * keeps user state in step with the application presenter. onCreateView asks getLayoutID for a
 * layout and, when it is nonzero, inflates it and hands it to init. initActionBar looks its views
 * up in rootView, so it must run after that. getUser refreshes mUserInfo, mUserName, mIsLogin,
 * mUserId and mUserType on create, on every resume and when the login request returns. Progress
 * dialog, network check and toast helpers complete the set, and finishDialog closes the dialog
 * that showDialog last opened.
 */
package com.welteria.app.ui.general.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.ui.general.chat.util.ToastUtil;
import com.zipingfang.yst.utils.RoundProgressDialog;

public abstract class BaseFragment extends Fragment implements ILoadDataType, IUserType {
    /**
     * Log tag built from the runtime subclass name, so a subclass named Foo logs as " ::: Foo :::
     * ".
     */
    protected String TAG = " ::: " + this.getClass().getSimpleName() + " ::: ";
    public int layoutId;
    public View rootView;
    /**
     * Set to 1 in onCreate and onCreateView, then to 4 once onViewCreated runs.
     */
    public int mLoadDataType = 1;
    public int mLoadPage = 1;
    public ImageView mLiftIV;
    public TextView mLiftTV;
    public TextView mRightTV;
    public ImageView mRightIV;
    public TextView mTitleTV;
    public String mUserName = "";
    public UserBean mUserInfo;
    public int mUserType = 1;
    public boolean mIsLogin = false;
    public long mUserId;
    public RoundProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadDataType = 1;
        getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLoadDataType = 1;
        layoutId = getLayoutID();
        // A layout id of 0 skips inflation and init, so rootView is not set here and initActionBar
        // must not be called in that case.
        if (layoutId != 0) {
            rootView = inflater.inflate(getLayoutID(), container, false);
            init(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadDataType = 4;
    }

    public abstract int getLayoutID();

    public abstract void init(View rootView);

    public void initActionBar() {
        initActionBar(-1, null, null, null, -1);
    }

    /**
     * if(title != null) if(title == "") hidden <br>
     * if(leftImage != 0) if(leftImage == -1) hidden
     *
     * @param title
     */
    public void initActionBar(String title) {
        initActionBar(-1, null, title, null, -1);
    }

    public void initActionBar(int leftImage, String title) {
        initActionBar(leftImage, null, title, null, -1);
    }

    /**
     * Each argument chooses visibility. An image below 0 is GONE, 0 shows the view with its
     * current background, and a positive resource id shows it with that background. A text that is
     * null is GONE, an empty one is INVISIBLE and keeps its space, and any other text is set on
     * the view. For example, initActionBar("Chat") hides both images and both side texts and shows
     * only the title.
     */
    public void initActionBar(int leftImage, String left, String title, String right, int rightImage) {
        mLiftIV = (ImageView) rootView.findViewById(R.id.lift_iv);
        if (leftImage < 0) {
            mLiftIV.setVisibility(View.GONE);
        } else if (leftImage == 0) {
            mLiftIV.setVisibility(View.VISIBLE);
        } else {
            mLiftIV.setVisibility(View.VISIBLE);
            mLiftIV.setBackgroundResource(leftImage);
        }

        mLiftTV = (TextView) rootView.findViewById(R.id.lift_tv);
        if (left == null) {
            mLiftTV.setVisibility(View.GONE);
        } else if (left.equals("")) {
            mLiftTV.setVisibility(View.INVISIBLE);
        } else {
            mLiftTV.setText(left);
        }

        mTitleTV = (TextView) rootView.findViewById(R.id.headline_tv);
        if (title == null) {
            mTitleTV.setVisibility(View.GONE);
        } else if (title.equals("")) {
            mTitleTV.setVisibility(View.INVISIBLE);
        } else {
            mTitleTV.setVisibility(View.VISIBLE);
            mTitleTV.setText(title);
        }

        mRightTV = (TextView) rootView.findViewById(R.id.right_tv);
        if (right == null) {
            mRightTV.setVisibility(View.GONE);
        } else if (right.equals("")) {
            mRightTV.setVisibility(View.INVISIBLE);
        } else {
            mRightTV.setVisibility(View.VISIBLE);
            mRightTV.setText(right);
        }

        mRightIV = (ImageView) rootView.findViewById(R.id.right_iv);
        if (rightImage < 0) {
            mRightIV.setVisibility(View.GONE);
        } else if (rightImage == 0) {
            mRightIV.setVisibility(View.VISIBLE);
        } else {
            mRightIV.setVisibility(View.VISIBLE);
            mRightIV.setBackgroundResource(rightImage);
        }
        // Listeners are attached only after all five views are found and configured, so an
        // override receives views that are already set up.
        initActionBarOnClick(mLiftIV, mLiftTV, mTitleTV, mRightTV, mRightIV);
    }

    /**
     * Finish the Activity.If subclasses need not to finish or change the onClick,
     * they can override it.
     *
     * @param mLiftIV
     * @param mLiftTV
     * @param mTitleTV
     * @param mRightTV
     * @param mRightIV
     */
    public void initActionBarOnClick(ImageView mLiftIV, TextView mLiftTV, TextView mTitleTV, TextView mRightTV, ImageView mRightIV) {
        // Only the left image gets a listener here, and it finishes the host activity.
        mLiftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogOut.d(TAG, "onActivityResult", "execute>>>");
        // Only the login request code is handled; coming back from login re-reads the user so the
        // fragment picks up the new login state.
        switch (requestCode) {
            case Constants.REQUEST_CODE_LOGIN:
                LogOut.d(TAG, "onActivityResult", "REQUEST_CODE_LOGIN");
                getUser();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogOut.d(TAG, "onResume", "execute>>>");
        // Re-reading on every resume picks up a login or logout made on another screen while this
        // fragment was paused.
        getUser();
    }

    public void getUser() {
        LogOut.d(TAG, "getUser", "execute");
        mUserInfo = ApplicationEx.getAppPresenter().getUser();
        // A user without a phone number counts as logged out: mUserName is cleared and mIsLogin is
        // forced to false without asking the presenter. Otherwise the phone number becomes
        // mUserName and checkLogin decides the login state.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getPhone())) {
            mUserName = mUserInfo.getPhone();
            mIsLogin = ApplicationEx.getAppPresenter().checkLogin();
        } else {
            mUserName = "";
            mIsLogin = false;
            LogOut.e(TAG, "getUser", "mLoginInfo==null");
        }
        // Id and type are copied whenever a user object exists, even one without a phone; when
        // there is none, they keep their previous values.
        if (mUserInfo != null) {
            mUserId = mUserInfo.getId();
            mUserType = mUserInfo.getType();
            LogOut.d(TAG, "getUser", "mUserInfo!=null");
        } else {
            LogOut.e(TAG, "getUser", "mUserInfo==null");
        }
    }

    /**
     * 启动一个Dialog
     */
    public void showDialog(Context context, String msg) {
        LogOut.d(TAG, "showDialog", "execute>>>>msg=" + msg);
        // Each call replaces the stored reference, so finishDialog only reaches the most recently
        // shown dialog.
        dialog = RoundProgressDialog.getInstance(context, msg, true, null);
        dialog.show();
    }

    /**
     * 启动一个Dialog
     */
    public void showDialog(Context context) {
        showDialog(context, "正在加载中");
    }

    /**
     * 取消 Dialog
     */
    public void finishDialog() {
        LogOut.d(TAG, "finishDialog", "execute");
        // Any exception from dismiss is swallowed so closing never throws to the caller; the
        // reference is not cleared afterwards.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 判断是否有网络,提示信息
     */
    public boolean isNetAvailable(Context context) {
        // The check result is returned unchanged; the toast is only a side effect shown when no
        // network is available.
        boolean isAvailable = NetUtil.isAvailable(context);
        if (!isAvailable) {
            showToast(context.getString(R.string.app_net_not));
        }
        return isAvailable;
    }

    /**
     * showToast short time
     *
     * @param text
     */
    public void showToast(CharSequence text) {
        ToastUtil.sToastShort(getActivity(), text);
    }
}
