/*
 * Shows the logged-in user's profile card, with picture, name, contact line and address, filled by
 * a presenter whose refreshInfo result arrives in refreshSucceed or refreshFailure. A refresh runs
 * when the fragment becomes visible and after the settings screen it opened returns, each time
 * only while a user is logged in. A successful result also replaces the app's stored user. The
 * picture URL is kept as a tag on the image view, so a tap can open it in a larger dialog.
 */
package com.welteria.app.ui.general.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseFragment;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.PersonalContract;
import com.welteria.app.mvp.presenter.PersonalPresenterImpl;
import com.welteria.app.ui.custom.ShowImageDialog;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.seting.SetingActivity;
import com.welteria.app.util.ScreenUtil;

public class MainThirdlyCenterFragment extends BaseFragment implements PersonalContract.PersonalView {

    private ImageView mHeader;
    private TextView mName;
    private TextView mLink;
    private TextView mAddr;

    /**
     * Bound to this fragment as its view, so refreshInfo results come back to refreshSucceed and
     * refreshFailure.
     */
    private PersonalContract.PersonalPresenter mPersonalPresenter = new PersonalPresenterImpl(this);

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_center_thirdly, null);
        view.findViewById(R.id.fragment_main_all_bar).setPadding(0, ScreenUtil.getTransparentStatusBarHeight(getActivity()), 0, 0);

        mHeader = view.findViewById(R.id.iv_pic);
        mName = view.findViewById(R.id.tv_name);
        mLink = view.findViewById(R.id.tv_link);
        mAddr = view.findViewById(R.id.tv_addr);

        return view;
    }

    @Override
    protected void initListener(View view) {
        mHeader.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_center_seting).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_pic: {
                    // The tag holds the URL set in refreshSucceed; it is null before the first
                    // success or when the user has no picture, and then a tap does nothing.
                    String url = (String) mHeader.getTag(R.id.show_image);
                    if (!TextUtils.isEmpty(url)) {
                        new ShowImageDialog.Builder(getContext()).image(url).build().show();
                    }
                    break;
                }
                case R.id.fragment_main_center_seting: {
                    startActivityForResult(new Intent(getActivity(), SetingActivity.class), REQUEST_CODE_SETING);
                    break;
                }
            }
        }
    };

    private static final int REQUEST_CODE_SETING = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any return from the settings screen, whatever its resultCode, triggers a refresh
            // while a user is logged in, so the card shows the profile as it stands after settings
            // closes.
            case REQUEST_CODE_SETING: {
                if (ApplicationEx.getAppPresenter().checkLogin()) {
                    mPersonalPresenter.refreshInfo(ApplicationEx.getAppPresenter().getUser().getId());
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPersonalPresenter.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (ApplicationEx.getAppPresenter().checkLogin()) {
                mPersonalPresenter.refreshInfo(ApplicationEx.getAppPresenter().getUser().getId());
            }
        }
    }

    @Override
    public void refreshSucceed(UserBean userBean) {
        // Hands the fresh bean to the app presenter's login, so later getUser calls, including the
        // id used for the next refresh, come from this response.
        ApplicationEx.getAppPresenter().login(userBean);
        if (!TextUtils.isEmpty(userBean.getThirdly_pic())) {
            // Glide loads the URL cropped to fill the view and falls back to the default drawable
            // if loading fails; the tag gets the same URL for the tap handler.
            Glide.with(mHeader.getContext()).load(userBean.getThirdly_pic()).centerCrop().error(R.drawable.fragment_main_center_thirdly_pic).into(mHeader);
            mHeader.setTag(R.id.show_image, userBean.getThirdly_pic());
        } else {
            // With no URL the default drawable is shown and the tag cleared, so a URL left over
            // from an earlier response cannot be opened.
            mHeader.setImageResource(R.drawable.fragment_main_center_thirdly_pic);
            mHeader.setTag(R.id.show_image, null);
        }
        mName.setText(userBean.getThirdly_name());
        // Joins contact name and phone with a full-width colon; e.g. "X" and "123" give "X：123".
        mLink.setText(String.format("%s：%s", userBean.getThirdly_contacts(), userBean.getPhone()));
        mAddr.setText(String.format("地址：%s", userBean.getThirdly_addr()));
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(getActivity(), msg, 0).show();
    }

}
