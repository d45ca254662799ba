/*
 * Collects a merchant's type, name, contact person, address and photo into the UserBean passed in
 * by intent, then submits them through the verify presenter. Type and photo source are picked with
 * the two popup windows. The address comes back from LocationActivity, and the photo comes from
 * the album or camera followed by a system crop, all handled in onActivityResult. The cropped
 * image is uploaded at once, and its returned address is kept as a tag on the image view, which
 * submit requires before calling register. The presenter reports back through the VerifyView
 * callbacks.
 */
package com.welteria.app.ui.general.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.VerifyContract;
import com.welteria.app.mvp.presenter.VerifyPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.home.MainActivity;
import com.welteria.app.ui.general.seting.LocationActivity;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.UriUtil;

import java.io.File;
import java.util.Map;

public class ThirdlyVerifyActivty extends BaseActivity implements VerifyContract.VerifyView {
    /**
     * Extra key under which the caller must pass a Parcelable UserBean; later steps write into
     * that bean and call it without null checks.
     */
    public static final String PARAM_USER = "ThirdlyVerifyActivty_PARAM_USER";

    /**
     * Request codes for startActivityForResult; REQUEST_CODE_PIC_CROP is also passed to uploadPic
     * and comes back in uploadSucceed, where it routes the upload result.
     */
    private static final int REQUEST_CODE_PIC_ALBUM = 4;
    private static final int REQUEST_CODE_PIC_CAMERA = 5;
    private static final int REQUEST_CODE_PIC_CROP = 6;
    private static final int REQUEST_CODE_LOCATION = 7;


    private VerifyContract.VerifyPresenter mVerifyPresenter = new VerifyPresenterImpl(this);
    private UserBean mUserBean;
    @BindView(R.id.third_tv_type)
    TextView thirdTvType;
    @BindView(R.id.third_et_name)
    EditText thirdEtName;
    @BindView(R.id.third_tv_adder)
    TextView thirdTvAddr;
    @BindView(R.id.third_iv_pic)
    ImageView thirdIvPic;
    @BindView(R.id.third_ed_linkman)
    EditText thirdEdLinkman;
    @BindView(R.id.third_et_name_count)
    TextView thirdEtNameCount;
    private Unbinder mUnbinder;
    /**
     * One working image path shared by the camera output, the crop output and the upload, so each
     * new photo overwrites the previous one.
     */
    private File mPicFile;
    private ProgressDialogCus mProgressDialogCus;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_thirdly);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mUserBean = getIntent().getParcelableExtra(PARAM_USER);
    }

    /**
     * mUserBean is saved and restored through the configuration map under the key "mUserBean", so
     * both methods must use the same key.
     */
    @Override
    protected void onRestoreData(Map<String, Object> configuration) {
        super.onRestoreData(configuration);
        mUserBean = (UserBean) configuration.get("mUserBean");
    }

    @Override
    protected void onSaveData(Map<String, Object> configuration) {
        super.onSaveData(configuration);
        configuration.put("mUserBean", mUserBean);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        // Falls back to the internal cache when getExternalCacheDir returns null because external
        // storage is unavailable.
        File cache = getExternalCacheDir();
        if(cache == null) {
            cache = getCacheDir();
        }
        mPicFile = new File(cache.getPath() + "/pic_file.png");
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void initListener() {
        thirdEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length of the whole text against 30, for example "12/30", and
                // updates it on every change.
                thirdEtNameCount.setText(String.format("%d/30", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is read only when the result is OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PIC_ALBUM:
                    // The album result is first resolved to a file and then cropped into mPicFile.
                    // The camera branch crops mPicFile onto itself because the camera wrote its
                    // photo there. Both branches pass 800 and 400 to the crop call.
                    File tempFile = UriUtil.handleImageOnKitKat(this, data.getData());
                    //调用系统裁剪
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, tempFile), UriUtil.getUri(mPicFile), 800, 400, REQUEST_CODE_PIC_CROP);
                    break;
                case REQUEST_CODE_PIC_CAMERA:
                    //调用系统裁剪
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, mPicFile), UriUtil.getUri(mPicFile), 800, 400, REQUEST_CODE_PIC_CROP);
                    break;
                case REQUEST_CODE_PIC_CROP://mPicFile为裁剪后的图片
                    // Clearing the tag first blocks submit until this upload succeeds and
                    // uploadSucceed stores the new address; a failed upload leaves the tag empty.
                    thirdIvPic.setTag(R.id.show_image, null);
                    mVerifyPresenter.uploadPic(mPicFile, REQUEST_CODE_PIC_CROP);//上传
                    // The drawable is cleared and Glide skips both caches so the file is read
                    // fresh. Every photo uses the same path, so a cached image would show the old
                    // picture.
                    thirdIvPic.setImageURI(null);
                    Glide.with(this).load(mPicFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(thirdIvPic);
                    thirdIvPic.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_CODE_LOCATION:
                    String addr = data.getStringExtra("LocationActivity_addr");
                    String longitude = data.getStringExtra("LocationActivity_lng");
                    String latitude = data.getStringExtra("LocationActivity_lat");
                    // The address and coordinates go straight into mUserBean, but submit checks
                    // only the address for emptiness.
                    mUserBean.setThirdly_addr(addr);
                    mUserBean.setThirdly_lon(longitude);
                    mUserBean.setThirdly_lat(latitude);
                    thirdTvAddr.setText(addr);
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVerifyPresenter.onDestroy();
        mUnbinder.unbind();
    }

    @OnClick({R.id.third_ll_type, R.id.third_ll_adder, R.id.third_rl_pic, R.id.third_btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.third_ll_type:
                // The popup's type values run from 1 to 3, so a stored type of 0 means none has
                // been picked yet, which submit checks first.
                new SelectTypePopupWindow.Builder(this)
                        .setOnTypeSelectListener(new SelectTypePopupWindow.OnTypeSelectListener() {
                            @Override
                            public void onType(int type, String name) {
                                mUserBean.setThirdly_type(type);
                                thirdTvType.setText(name);
                            }
                        })
                        .build();
                break;

            case R.id.third_ll_adder:
                startActivityForResult(new Intent(this, LocationActivity.class), REQUEST_CODE_LOCATION);
                break;
            case R.id.third_rl_pic:
                new SelectPicPopupWindow.Builder(this)
                        .setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {
                            @Override
                            public void onAlbum() {
                                IntentUtil.callAlbum(ThirdlyVerifyActivty.this, REQUEST_CODE_PIC_ALBUM);
                            }

                            @Override
                            public void onCamera() {
                                /*调用系统相机*/
                                IntentUtil.callCamera(ThirdlyVerifyActivty.this, UriUtil.getProviderUri(ThirdlyVerifyActivty.this, mPicFile), REQUEST_CODE_PIC_CAMERA);
                            }
                        })
                        .build();
                break;

            case R.id.third_btn_submit:
                // The checks run in order (type, name, contact, address, uploaded photo address)
                // and stop at the first failure with a toast. Name, contact and photo are copied
                // into mUserBean only after all checks pass, so a rejected submit leaves the
                // bean's earlier values unchanged.
                if(mUserBean.getThirdly_type() == 0){
                    ToastCus.makeText(this, "请选择商家类型" , Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(thirdEtName.getText().toString())){
                    ToastCus.makeText(this, "商户名称不能为空" , Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(thirdEdLinkman.getText().toString())){
                    ToastCus.makeText(this, "联系人姓名不能为空" , Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(mUserBean.getThirdly_addr())){
                    ToastCus.makeText(this, "请选择设置商家地址" , Toast.LENGTH_SHORT).show();
                    return;
                }
                String pic = (String) thirdIvPic.getTag(R.id.show_image);
                if(TextUtils.isEmpty(pic)){
                    ToastCus.makeText(this, "商家照片未上传" , Toast.LENGTH_SHORT).show();
                    return;
                }
                mUserBean.setThirdly_name(thirdEtName.getText().toString());
                mUserBean.setThirdly_contacts(thirdEdLinkman.getText().toString());
                mUserBean.setThirdly_pic(pic);
                mVerifyPresenter.register(mUserBean, null);
                break;
        }
    }

    @Override
    public void registerSucceed(Integer uid) {
        // The new id is stored before logging in, so the app-wide login receives the complete
        // bean; MainActivity is then started and this screen finishes with RESULT_OK.
        mUserBean.setId(uid);
        ApplicationEx.getAppPresenter().login(mUserBean);
        startActivity(new Intent(this, MainActivity.class));
        ToastCus.makeText(this, "注册成功" , Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void registerFailure(String msg) {
        ToastCus.makeText(this, msg , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void editInfoSucceed() {
        // Unlike registerSucceed, this sets no id and starts no new screen; it only logs in with
        // the current bean and returns RESULT_OK to the caller.
        ApplicationEx.getAppPresenter().login(mUserBean);
        ToastCus.makeText(this, "提交成功,等待审核" , Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }


    @Override
    public void editInfoFailure(String msg) {
        ToastCus.makeText(this, msg , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadSucceed(int requestCode, String addr) {
        // Only uploads tagged with the crop request code are recorded; any other code is ignored.
        switch (requestCode){
            case REQUEST_CODE_PIC_CROP:
                thirdIvPic.setTag(R.id.show_image, addr);
                break;
        }
    }

    @Override
    public void uploadFailure(String msg) {
        ToastCus.makeText(this, msg , Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
