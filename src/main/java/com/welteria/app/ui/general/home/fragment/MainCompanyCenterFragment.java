/*
 * Shows the logged-in company user's profile: a round head picture, name, address and phone, two
 * verification pictures, and a verification status label with an optional reason. The data comes
 * from a personal presenter. Each time the page becomes visible, or returns from the settings or
 * verification screens, refreshInfo is requested with the user id. refreshSucceed then stores the
 * returned user in the application presenter and fills the views. Tapping a picture opens it
 * full-size if a URL was recorded on it, and tapping the status opens the verification editor
 * unless review is pending.
 */
package com.welteria.app.ui.general.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.PersonalContract;
import com.welteria.app.mvp.presenter.PersonalPresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.ShowImageDialog;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.login.CompanyVerifyActivty;
import com.welteria.app.ui.general.seting.SetingActivity;
import com.welteria.app.util.ScreenUtil;

public class MainCompanyCenterFragment extends BaseFragment implements PersonalContract.PersonalView {

    /**
     * Both request codes lead to the same refresh in onActivityResult, so their values only need
     * to differ from other codes this fragment uses.
     */
    private static final int REQUEST_CODE_SETING = 0x01;
    private static final int REQUEST_CODE_VERIFY = 0x02;

    /**
     * Created with the fragment rather than the view, passing this fragment as the view that
     * receives refreshSucceed and refreshFailure.
     */
    private PersonalContract.PersonalPresenter mPersonalPresenter = new PersonalPresenterImpl(this);

    private ImageView mHeader;
    private ImageView mPic1;
    private ImageView mPic2;
    private TextView mName;
    private TextView mAddr;
    private TextView mPhone;
    private TextView mVerify;
    private TextView mMark;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_center_logistics, null);
        view.findViewById(R.id.fragment_main_all_bar).setPadding(0, ScreenUtil.getTransparentStatusBarHeight(getActivity()), 0, 0);
        mHeader = (ImageView) view.findViewById(R.id.iv_headpic);
        mPic1 = (ImageView) view.findViewById(R.id.iv_pic1);
        mPic2 = (ImageView) view.findViewById(R.id.iv_pic2);
        mName = (TextView) view.findViewById(R.id.tv_name);
        mAddr = (TextView) view.findViewById(R.id.tv_addr);
        mPhone = (TextView) view.findViewById(R.id.tv_phone);
        mVerify = (TextView) view.findViewById(R.id.tv_verify);
        mMark = (TextView) view.findViewById(R.id.tv_verify_mark);
        return view;
    }

    @Override
    protected void initListener(View view) {
        mPic1.setOnClickListener(mOnClickListener);
        mPic2.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_main_center_seting).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_verify).setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves all four clickable views and branches on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.fragment_main_center_seting:
                    Intent intent = new Intent(getActivity(), SetingActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SETING);
                    break;
                case R.id.tv_verify:
                    // The edit screen can only be opened when the user's stored certification is not the
                    // "under review" code.
                    int state = ApplicationEx.getAppPresenter().getUser().getCertification();
                    if(state != TypeCode.USER_VERIFY_UPLOAD.codeOf()){//审核中，不允许再次提交
                        intent = new Intent(getActivity(), CompanyVerifyActivty.class);
                        intent.setAction("ACTION_EDIT");
                        // The stored user is cast to Parcelable so it can travel as an intent
                        // extra to the edit screen.
                        intent.putExtra("CompanyVerifyActivty_PARAM_USER", (Parcelable) ApplicationEx.getAppPresenter().getUser());
                        startActivityForResult(intent, REQUEST_CODE_VERIFY);
                    }
                    break;
                case R.id.iv_pic1:
                    // The tag holds the picture URL set by refreshSucceed. It is null while a
                    // placeholder is shown, so tapping a placeholder opens nothing.
                    String path = (String) mPic1.getTag(R.id.show_image);
                    if(!TextUtils.isEmpty(path)){
                        new ShowImageDialog.Builder(getContext()).image(path).build().show();
                    }
                    break;
                case R.id.iv_pic2:
                    path = (String) mPic2.getTag(R.id.show_image);
                    if(!TextUtils.isEmpty(path)){
                        new ShowImageDialog.Builder(getContext()).image(path).build().show();
                    }
                    break;
                default:break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so coming back from either screen refreshes the profile even
        // if the user cancelled.
        switch (requestCode) {
            case REQUEST_CODE_SETING:
            case REQUEST_CODE_VERIFY:
                if (ApplicationEx.getAppPresenter().checkLogin()) {
                    mPersonalPresenter.refreshInfo(ApplicationEx.getAppPresenter().getUser().getId());
                }
                break;
            default:break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter together with the view. The presenter field itself is created
        // only once per fragment instance.
        mPersonalPresenter.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The profile is fetched again every time this page becomes visible to a logged-in user,
        // not just once.
        if (isVisibleToUser && ApplicationEx.getAppPresenter().checkLogin()) {
            mPersonalPresenter.refreshInfo(ApplicationEx.getAppPresenter().getUser().getId());
        }
    }

    @Override
    public void refreshSucceed(UserBean userBean) {
        // Storing the refreshed user keeps getUser() current, so the status check in the click
        // listener sees the latest certification code.
        ApplicationEx.getAppPresenter().login(userBean);
        if (!TextUtils.isEmpty(userBean.getHeadpic())) {
            Glide.with(mHeader.getContext()).load(userBean.getHeadpic()).centerCrop().transform(new CircleTransform(getContext())).error(R.drawable.head_default).into(mHeader);
        } else {
            mHeader.setImageResource(R.drawable.head_default);
        }
        mName.setText(userBean.getCompany_name());
        mAddr.setText(userBean.getCompany_addr());
        mPhone.setText(userBean.getPhone());
        // Loads the licence picture when a URL is present; otherwise it shows a placeholder and
        // clears the tag so the picture is not clickable.
        if (!TextUtils.isEmpty(userBean.getCompany_licensepic())) {
            Glide.with(mPic1.getContext()).load(userBean.getCompany_licensepic()).centerCrop().into(mPic1);
            mPic1.setTag(R.id.show_image, userBean.getCompany_licensepic());
        } else {
            mPic1.setImageResource(R.drawable.fragment_main_center_driver_verify_pic1);
            mPic1.setTag(R.id.show_image, null);
        }
        if (!TextUtils.isEmpty(userBean.getCompany_pic())) {
            Glide.with(mPic2.getContext()).load(userBean.getCompany_pic()).centerCrop().into(mPic2);
            mPic2.setTag(R.id.show_image, userBean.getCompany_pic());
        } else {
            mPic2.setImageResource(R.drawable.fragment_main_center_driver_verify_pic2);
            mPic2.setTag(R.id.show_image, null);
        }
        // The reason text is hidden first and shown again only for the failure code, so it does
        // not linger after a later successful refresh.
        mMark.setVisibility(View.GONE);
        // Maps each known certification code to a label. A code that matches none of the four
        // leaves the previous label unchanged.
        if (userBean.getCertification() == TypeCode.USER_VERIFY_NONE.codeOf()) {
            mVerify.setText("去认证");
        } else if(userBean.getCertification() == TypeCode.USER_VERIFY_UPLOAD.codeOf()){
            mVerify.setText("审核中");
        } else if(userBean.getCertification() == TypeCode.USER_VERIFY_FAILURE.codeOf()){
            mVerify.setText("重新认证");
            mMark.setText(userBean.getVerify_mark());
            mMark.setVisibility(View.VISIBLE);
        } else if(userBean.getCertification() == TypeCode.USER_VERIFY_SUCCEED.codeOf()){
            mVerify.setText("重新认证");
        }
    }

    @Override
    public void refreshFailure(String msg) {
        // The presenter's failure message is shown as a toast, and the views keep whatever they
        // showed before.
        ToastCus.makeText(getActivity(), msg, 0).show();
    }
}
