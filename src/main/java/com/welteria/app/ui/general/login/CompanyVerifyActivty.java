/*
 * Collects a company's business-licence image, a company photo and, in edit mode, its name,
 * address, phone and contact, then submits them through the verify presenter. The intent action
 * decides the mode: ACTION_REG sends the data through register and offers a toolbar action that
 * registers without images, while ACTION_EDIT shows the text fields and sends the data through
 * editInfo. Each image goes from a row click to an album-or-camera popup, then to onActivityResult
 * for cropping, then to an upload through the presenter. The uploaded address comes back in
 * uploadSucceed and is stored as a tag on the matching ImageView, where submit later reads it. The
 * presenter reports results through the VerifyView callbacks at the end of the class.
 */
package com.welteria.app.ui.general.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.VerifyContract;
import com.welteria.app.mvp.presenter.VerifyPresenterImpl;
import com.welteria.app.ui.custom.EditTextCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.home.MainActivity;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.UriUtil;

import java.io.File;
import java.util.Map;

public class CompanyVerifyActivty extends BaseActivity implements VerifyContract.VerifyView {
    public static final String ACTION_REG = "ACTION_REG";
    public static final String ACTION_EDIT = "ACTION_EDIT";

    public static final String PARAM_USER = "CompanyVerifyActivty_PARAM_USER";
    /**
     * Each image has three request codes: album pick, camera capture and crop. The crop code is
     * also handed to uploadPic, so uploadSucceed can tell which ImageView the returned address
     * belongs to.
     */
    private static final int REQUEST_CODE_LICENSE_ALBUM = 1;
    private static final int REQUEST_CODE_LICENSE_CAMERA = 2;
    private static final int REQUEST_CODE_LICENSE_CROP = 3;
    private static final int REQUEST_CODE_PIC_ALBUM = 4;
    private static final int REQUEST_CODE_PIC_CAMERA = 5;
    private static final int REQUEST_CODE_PIC_CROP = 6;

    @BindView(R.id.iv_license)
    ImageView ivLicense;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.activity_info_edit_company_name)
    EditTextCus activityInfoEditCompanyName;
    @BindView(R.id.activity_info_edit_company_addr)
    EditTextCus activityInfoEditCompanyAddr;
    @BindView(R.id.activity_info_edit_company_phone)
    EditTextCus activityInfoEditCompanyPhone;
    @BindView(R.id.activity_info_edit_company_contacts)
    EditTextCus activityInfoEditCompanyContacts;
    @BindView(R.id.activity_info_edit_company)
    LinearLayout activityInfoEditCompany;
    @BindView(R.id.activity_info_edit_company_number)
    TextView activityInfoEditCompanyNumber;

    /**
     * These are fixed cache paths. Each camera shot or crop for an image overwrites the previous
     * file, so only the latest image for each slot exists on disk.
     */
    private File mLicenseFile;
    private File mPicFile;

    /**
     * The presenter is built during field initialisation with this activity as its view, so it
     * exists before onCreate runs.
     */
    private VerifyContract.VerifyPresenter mVerifyPresenter = new VerifyPresenterImpl(this);

    private ProgressDialogCus mProgressDialogCus;

    private UserBean mUserBean;

    private String mAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_company);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mAction = getIntent().getAction();
        mUserBean = getIntent().getParcelableExtra(PARAM_USER);
    }

    @Override
    protected void onRestoreData(Map<String, Object> configuration) {
        super.onRestoreData(configuration);
        // The action is read again from the intent because the intent survives recreation. Only
        // the user bean goes through the saved map, under the same "mUserBean" key that onSaveData
        // writes.
        mAction = getIntent().getAction();
        mUserBean= (UserBean) configuration.get("mUserBean");
    }

    @Override
    protected void onSaveData(Map<String, Object> configuration) {
        super.onSaveData(configuration);
        configuration.put("mUserBean", mUserBean);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        // Only registration mode labels the toolbar's extra action as a skip.
        if (ACTION_REG.equals(mAction)) {
            getMoreText().setText("跳过");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // getExternalCacheDir returns null when shared storage is unavailable, so the app-internal
        // cache is used instead.
        File cache = getExternalCacheDir();
        if (cache == null) {
            cache = getCacheDir();
        }
        mLicenseFile = new File(cache.getPath() + "/license_file.png");
        mPicFile = new File(cache.getPath() + "/pic_file.png");

        // The company text fields are shown only in edit mode, and submit validates them only in
        // that mode.
        if (ACTION_EDIT.equals(mAction)) {
            setTitle("企业认证");
            activityInfoEditCompany.setVisibility(View.VISIBLE);
        } else {
            setTitle("企业信息");
            activityInfoEditCompany.setVisibility(View.GONE);
        }

        mProgressDialogCus=new ProgressDialogCus.Builder(this).setMessage("加载中...").build();

    }

    @Override
    protected void initListener() {
        activityInfoEditCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This shows the current length against 30. For example, 12 typed characters
                // display as "12/30". The text is only counted here, not cut off.
                activityInfoEditCompanyNumber.setText(String.format("%d/30", charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick({R.id.activity_base_toolbar_more,R.id.btn_submit, R.id.rl_license, R.id.rl_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_base_toolbar_more:
                //跳过
                mVerifyPresenter.register(mUserBean, null);
                break;
            case R.id.btn_submit:
                // The checks run in the order name, address, phone, contacts. On the first empty
                // field a toast appears and break leaves the switch, so nothing is written to the
                // bean or sent.
                if (ACTION_EDIT.equals(mAction)) {
                    if (activityInfoEditCompanyName.getText().toString().isEmpty()) {
                        ToastCus.makeText(this, "企业名称不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (activityInfoEditCompanyAddr.getText().toString().isEmpty()) {
                        ToastCus.makeText(this, "企业地址不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (activityInfoEditCompanyPhone.getText().toString().isEmpty()) {
                        ToastCus.makeText(this, "企业手机/电话不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (activityInfoEditCompanyContacts.getText().toString().isEmpty()) {
                        ToastCus.makeText(this, "企业联系人不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mUserBean.setCompany_name(activityInfoEditCompanyName.getText().toString());
                    mUserBean.setCompany_addr(activityInfoEditCompanyAddr.getText().toString());
                    mUserBean.setCompany_tel(activityInfoEditCompanyPhone.getText().toString());
                    mUserBean.setCompany_contacts(activityInfoEditCompanyContacts.getText().toString());
                }
                // The tag holds the server address from uploadSucceed. The crop step clears it
                // before uploading, so an upload that failed or hasn't finished blocks submission
                // here.
                String licensepic = (String) ivLicense.getTag(R.id.show_image);
                if (TextUtils.isEmpty(licensepic)) {
                    ToastCus.makeText(this, "未上传营业执照", Toast.LENGTH_SHORT).show();
                    break;
                }
                String pic = (String) ivPic.getTag(R.id.show_image);
                if (TextUtils.isEmpty(pic)) {
                    ToastCus.makeText(this, "未上传企业照片", Toast.LENGTH_SHORT).show();
                    break;
                }
                mUserBean.setCompany_licensepic(licensepic);
                mUserBean.setCompany_pic(pic);
                // An action that is neither REG nor EDIT passes the image checks but sends
                // nothing.
                if (ACTION_REG.equals(mAction)) {
                    mVerifyPresenter.register(mUserBean, null);
                } else if (ACTION_EDIT.equals(mAction)) {
                    mVerifyPresenter.editInfo(mUserBean, null);
                }
                break;
            case R.id.rl_license:
                new SelectPicPopupWindow.Builder(this).setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {
                    @Override
                    public void onAlbum() {
                        IntentUtil.callAlbum(CompanyVerifyActivty.this, REQUEST_CODE_LICENSE_ALBUM);
                    }

                    @Override
                    public void onCamera() {
                        // The camera writes straight into mLicenseFile through a provider URI. The
                        // camera result case then crops that same file.
                        IntentUtil.callCamera(CompanyVerifyActivty.this, UriUtil.getProviderUri(CompanyVerifyActivty.this, mLicenseFile), REQUEST_CODE_LICENSE_CAMERA);
                    }
                }).build();
                break;
            case R.id.rl_pic:
                new SelectPicPopupWindow.Builder(this).setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {
                    @Override
                    public void onAlbum() {
                        IntentUtil.callAlbum(CompanyVerifyActivty.this, REQUEST_CODE_PIC_ALBUM);
                    }

                    @Override
                    public void onCamera() {
                        IntentUtil.callCamera(CompanyVerifyActivty.this, UriUtil.getProviderUri(CompanyVerifyActivty.this, mPicFile), REQUEST_CODE_PIC_CAMERA);
                    }
                }).build();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves the previous file and tag
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LICENSE_ALBUM:
                    // The album result is a content URI. It is resolved to a File here, so it can
                    // be turned back into a content URI that the crop intent accepts.
                    File tempFile_l = UriUtil.handleImageOnKitKat(this, data.getData());
                    // The crop output is written into mLicenseFile at 800×600, which replaces any
                    // earlier licence image.
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, tempFile_l), UriUtil.getUri(mLicenseFile), 800, 600, REQUEST_CODE_LICENSE_CROP);
                    break;
                case REQUEST_CODE_LICENSE_CAMERA:
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, mLicenseFile), UriUtil.getUri(mLicenseFile), 800, 600, REQUEST_CODE_LICENSE_CROP);
                    break;
                case REQUEST_CODE_LICENSE_CROP:
                    // Clearing the tag first makes submit refuse the licence until the new upload
                    // reports success, so a stale address is never sent with a new image.
                    ivLicense.setTag(R.id.show_image, null);
                    mVerifyPresenter.uploadPic(mLicenseFile, REQUEST_CODE_LICENSE_CROP);
                    // The ImageView is reset, and Glide skips both caches. The file path never
                    // changes, so a cached load would show the previous image.
                    ivLicense.setImageURI(null);
                    Glide.with(this).load(mLicenseFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivLicense);
                    ivLicense.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_CODE_PIC_ALBUM:
                    File tempFile_p = UriUtil.handleImageOnKitKat(this, data.getData());
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, tempFile_p), UriUtil.getUri(mPicFile), 800, 600, REQUEST_CODE_PIC_CROP);
                    break;
                case REQUEST_CODE_PIC_CAMERA:
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, mPicFile), UriUtil.getUri(mPicFile), 800, 600, REQUEST_CODE_PIC_CROP);
                    break;
                case REQUEST_CODE_PIC_CROP:
                    ivPic.setTag(R.id.show_image, null);
                    // The upload uses the crop request code. That code is how uploadSucceed routes
                    // the returned address to ivPic.
                    mVerifyPresenter.uploadPic(mPicFile, REQUEST_CODE_PIC_CROP);
                    ivPic.setImageURI(null);
                    Glide.with(this).load(mPicFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivPic);
                    ivPic.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told about teardown after the base class has finished its own.
        mVerifyPresenter.onDestroy();
    }

    @Override
    public void registerSucceed(Integer uid) {
        // The bean gets the id the server assigned before it is passed to the application
        // presenter's login, so the session holds the new account's id.
        mUserBean.setId(uid);
        ApplicationEx.getAppPresenter().login(mUserBean);
        // MainActivity is started before finish(). RESULT_OK lets the calling screen know
        // registration completed.
        startActivity(new Intent(this, MainActivity.class));
        ToastCus.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void registerFailure(String msg) {
        ToastCus.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void editInfoSucceed() {
        // The bean already holds the edited company fields and image addresses, so login is called
        // again with the updated data. The toast tells the user the submission is waiting for
        // review.
        ApplicationEx.getAppPresenter().login(mUserBean);
        ToastCus.makeText(this, "提交成功,等待审核", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void editInfoFailure(String msg) {
        ToastCus.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadSucceed(int requestCode, String addr) {
        // Request codes other than the two crop codes are ignored, so no tag is set for them.
        switch (requestCode){
            case REQUEST_CODE_LICENSE_CROP:
                ivLicense.setTag(R.id.show_image, addr);
                break;
            case REQUEST_CODE_PIC_CROP:
                ivPic.setTag(R.id.show_image, addr);
                break;
        }
    }

    @Override
    public void uploadFailure(String msg) {
        // On failure the tag stays null from the crop step, so submit keeps reporting the image as
        // not uploaded until another pick succeeds.
        ToastCus.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // The dialog was built in initView, so the presenter must not call this before initView
        // has run.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
