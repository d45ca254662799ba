/*
 * Collects a driver's vehicle details and four photos, then submits them through the verify
 * presenter either as a new registration or as an edit of existing info. Each photo goes album or
 * camera, then crop into a fixed cache file, then upload; the upload result is stored as a tag on
 * the matching ImageView. Text fields are filled from VehicleSelectActivity results. The submit
 * handler checks every field and photo tag in turn, copies the values into the UserBean and a side
 * map, and calls the presenter. Presenter callbacks then log in the user, show toasts or finish
 * the screen.
 */
package com.welteria.app.ui.general.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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
import com.welteria.app.ui.custom.EditTextCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.home.MainActivity;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.UriUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 司机认证界面
 */
public class DriverVerifyActivty extends BaseActivity implements VerifyContract.VerifyView {
    /**
     * Intent actions read in onInitData; they decide whether submit calls register or editInfo,
     * and whether the toolbar shows a skip label.
     */
    public static final String ACTION_REG = "ACTION_REG";
    public static final String ACTION_EDIT = "ACTION_EDIT";
    /**
     * Intent extra key under which the caller passes the UserBean that this screen fills in and
     * submits.
     */
    public static final String PARAM_USER = "DriverVerifyActivty_PARAM_USER";
    /**
     * Request codes for startActivityForResult. The four crop codes are also passed to uploadPic
     * as tags, and uploadSucceed uses them to choose which ImageView receives the address.
     */
    private static final int REQUEST_CODE_PROVINCE = 1;
    private static final int REQUEST_CODE_TYPE = 2;
    private static final int REQUEST_CODE_LENGTH = 3;
    private static final int REQUEST_CODE_WEIGHT = 4;
    private static final int REQUEST_CODE_LICENSE_ALBUM = 5;
    private static final int REQUEST_CODE_LICENSE_CAMERA = 6;
    private static final int REQUEST_CODE_LICENSE_CROP = 7;
    private static final int REQUEST_CODE_PIC_ALBUM = 8;
    private static final int REQUEST_CODE_PIC_CAMERA = 9;
    private static final int REQUEST_CODE_PIC_CROP = 10;
    private static final int REQUEST_CODE_TRAVEL_ALBUM = 14;
    private static final int REQUEST_CODE_TRAVEL_CAMERA = 15;
    private static final int REQUEST_CODE_TRAVEL_CROP = 16;
    private static final int REQUEST_CODE_CAR_ALBUM = 11;
    private static final int REQUEST_CODE_CAR_CAMERA = 12;
    private static final int REQUEST_CODE_CAR_CROP = 13;

    /**
     * Each photo view also holds the uploaded address as a tag under R.id.show_image. A null or
     * empty tag means no finished upload, and submit stops there.
     */
    @BindView(R.id.iv_license)
    ImageView ivLicense;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.iv_car_pic)
    ImageView ivCar;
    @BindView(R.id.iv_travel_pic)
    ImageView ivTravel;

    @BindView(R.id.carid)
    TextView provincename;
    @BindView(R.id.car_number)
    EditTextCus car_number;
    @BindView(R.id.car_type)
    TextView car_type;

    @BindView(R.id.car_frame_number)
    EditTextCus car_frame_number;

    @BindView(R.id.car_engine_number)
    EditTextCus car_engine_number;

    @BindView(R.id.car_len)
    TextView car_len;
    @BindView(R.id.car_weight)
    TextView car_weight;


    /**
     * Comes from the launching intent, and is saved and restored through the base activity's
     * configuration map; submit writes the driver fields into it before calling the presenter.
     */
    private UserBean mUserBean;
    private Unbinder mUnbinder;
    private ProgressDialogCus mProgressDialogCus;
    /**
     * Intent action, compared against ACTION_REG and ACTION_EDIT; any other value makes submit
     * validate but call neither presenter method.
     */
    private String mAction;

    /**
     * Created at field initialization with this activity as its view, so it exists before
     * onCreate; onDestroy calls its onDestroy.
     */
    private VerifyContract.VerifyPresenter mVerifyPresenter = new VerifyPresenterImpl(this);

    /**
     * Fixed cache paths, one per photo slot. The camera writes here, the crop writes its output
     * back here, and the same file is uploaded and shown.
     */
    private File mLicenseFile;
    private File mPicFile;
    private File mCarFile;
    private File mTravelFile;

    /**
     * Province id sent as "license_id" on submit; replaced by the id returned from the province
     * picker. Submit refuses the value -1.
     */
    private int mProvinceID=1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_driver);

        // Uses external cache when it is available and falls back to internal cache, so the photo
        // files always have a directory.
        File cache = getExternalCacheDir();
        if (cache == null)
            cache = getCacheDir();

        // Same names on every run, so a new photo overwrites the previous one for that slot.
        mLicenseFile = new File(cache.getPath() + "/license_file.png");
        mPicFile = new File(cache.getPath() + "/pic_file.png");
        mCarFile = new File(cache.getPath() + "/car_file.png");
        mTravelFile = new File(cache.getPath() + "/travel_file.png");

    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Both values come from the launching intent; mUserBean can later be replaced by
        // onRestoreData.
        mAction = getIntent().getAction();
        mUserBean = getIntent().getParcelableExtra(PARAM_USER);

    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();

        // Only the registration flow gets the toolbar "more" text, which the click handler treats
        // as skipping verification.
        if (ACTION_REG.equals(mAction))
            getMoreText().setText("跳过");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        // Dialog shown and hidden by the presenter through showProgress and hideProgress.
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRestoreData(Map<String, Object> configuration) {
        super.onRestoreData(configuration);
        // Restores the bean saved by onSaveData under the same "mUserBean" key, so edits already
        // copied into it survive a restart.
        mUserBean = (UserBean) configuration.get("mUserBean");
    }

    @Override
    protected void onSaveData(Map<String, Object> configuration) {
        super.onSaveData(configuration);
        configuration.put("mUserBean", mUserBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its work when the screen goes away, so no callbacks reach a
        // destroyed activity.
        mVerifyPresenter.onDestroy();
    }

    @OnClick({R.id.activity_base_toolbar_more, R.id.select_province,R.id.car_type
    ,R.id.car_len,R.id.car_weight, R.id.rl_license, R.id.rl_pic, R.id.rl_car, R.id.rl_travel, R.id.driver_submit_btn})
    public void onViewClicked(View view) {
        // One Intent is shared by the four picker cases; each sets the target class and an action
        // string that tells VehicleSelectActivity which list to show.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.activity_base_toolbar_more:
                // Skip: registers with the bean as passed in and a null data map, so no vehicle
                // fields or photos are sent.
                mVerifyPresenter.register(mUserBean,null);
                break;
            case R.id.rl_license:
                // Opens a chooser; album and camera each return to onActivityResult with their own
                // request code, and both lead on to the license crop.
                new SelectPicPopupWindow.Builder(this)
                        .setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {
                            @Override
                            public void onAlbum() {
                                IntentUtil.callAlbum(DriverVerifyActivty.this, REQUEST_CODE_LICENSE_ALBUM);
                            }

                            @Override
                            public void onCamera() {
                                // The camera writes straight into mLicenseFile through a provider
                                // Uri, which onActivityResult then crops in place.
                                IntentUtil.callCamera(DriverVerifyActivty.this, UriUtil.getProviderUri(DriverVerifyActivty.this, mLicenseFile), REQUEST_CODE_LICENSE_CAMERA);
                            }
                        })
                        .build();
                break;
            case R.id.rl_pic:
                new SelectPicPopupWindow.Builder(this)
                        .setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {
                            @Override
                            public void onAlbum() {
                                IntentUtil.callAlbum(DriverVerifyActivty.this, REQUEST_CODE_PIC_ALBUM);
                            }

                            @Override
                            public void onCamera() {
                                IntentUtil.callCamera(DriverVerifyActivty.this, UriUtil.getProviderUri(DriverVerifyActivty.this, mPicFile), REQUEST_CODE_PIC_CAMERA);

                            }
                        })
                        .build();
                break;
            // Province, type, length and weight pickers; each result comes back with
            // "VehicleSelectActivity_name" and, for the province, "VehicleSelectActivity_id".
            case R.id.select_province:
                intent.setClass(this, VehicleSelectActivity.class);
                intent.setAction("VehicleSelectActivity_license");
                startActivityForResult(intent, REQUEST_CODE_PROVINCE);
                break;
            case R.id.car_type:
                intent.setClass(this, VehicleSelectActivity.class);
                intent.setAction("VehicleSelectActivity_type");
                startActivityForResult(intent, REQUEST_CODE_TYPE);
                break;
            case R.id.car_len:
                intent.setClass(this, VehicleSelectActivity.class);
                intent.setAction("VehicleSelectActivity_length");
                startActivityForResult(intent, REQUEST_CODE_LENGTH);
                break;
            case R.id.car_weight:
                intent.setClass(this, VehicleSelectActivity.class);
                intent.setAction("VehicleSelectActivity_weight");
                startActivityForResult(intent, REQUEST_CODE_WEIGHT);
                break;
            case R.id.rl_car:
                new SelectPicPopupWindow.Builder(this)
                        .setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {
                            @Override
                            public void onAlbum() {
                                IntentUtil.callAlbum(DriverVerifyActivty.this, REQUEST_CODE_CAR_ALBUM);
                            }

                            @Override
                            public void onCamera() {
                                IntentUtil.callCamera(DriverVerifyActivty.this, UriUtil.getProviderUri(DriverVerifyActivty.this, mCarFile), REQUEST_CODE_CAR_CAMERA);

                            }
                        })
                        .build();
                break; case R.id.rl_travel:
                    new SelectPicPopupWindow.Builder(this)
                            .setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {
                                @Override
                                public void onAlbum() {
                                    IntentUtil.callAlbum(DriverVerifyActivty.this, REQUEST_CODE_TRAVEL_ALBUM);
                                }

                                @Override
                                public void onCamera() {
                                    IntentUtil.callCamera(DriverVerifyActivty.this, UriUtil.getProviderUri(DriverVerifyActivty.this, mTravelFile), REQUEST_CODE_TRAVEL_CAMERA);

                                }
                            })
                            .build();
                break;
            case R.id.driver_submit_btn:
                // The checks run in order and each stops at its first failure with a toast, so
                // only one missing item is reported per tap.
                if (mProvinceID==-1) {
                    ToastCus.makeText(this, "未选择车牌省份", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(car_number.getText().toString())) {
                    ToastCus.makeText(this, "未输入车牌号码", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(car_type.getText().toString())) {
                    ToastCus.makeText(this, "未选择车辆类型", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(car_len.getText().toString())) {
                    ToastCus.makeText(this, "未选择车辆长度", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(car_weight.getText().toString())) {
                    ToastCus.makeText(this, "未选择车辆载重", Toast.LENGTH_SHORT).show();
                    break;
                }

                if(TextUtils.isEmpty(car_frame_number.getText().toString())) {
                    ToastCus.makeText(this, "未输入车架号", Toast.LENGTH_SHORT).show();
                    break;
                }

                if(TextUtils.isEmpty(car_engine_number.getText().toString())) {
                    ToastCus.makeText(this, "未输入发动机号", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Photo tags are set only by uploadSucceed, so an image that is shown but whose
                // upload has not finished or has failed still fails here.
                String licensepic = (String) ivLicense.getTag(R.id.show_image);
                if (TextUtils.isEmpty(licensepic)) {
                    ToastCus.makeText(this, "未上传驾驶证照片", Toast.LENGTH_SHORT).show();
                    break;
                }

                String pic = (String) ivPic.getTag(R.id.show_image);
                if (TextUtils.isEmpty(pic)) {
                    ToastCus.makeText(this, "未上传身份证照片", Toast.LENGTH_SHORT).show();
                    break;
                }

                String car = (String) ivCar.getTag(R.id.show_image);
                if (TextUtils.isEmpty(car)) {
                    ToastCus.makeText(this, "未上传车辆照片", Toast.LENGTH_SHORT).show();
                    break;
                }

                String travel = (String) ivTravel.getTag(R.id.show_image);
                if (TextUtils.isEmpty(travel)) {
                    ToastCus.makeText(this, "未上传行驶证照片", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The plate is the province label text plus the typed number; for example, label
                // "A" and number "12345" give "A12345".
                mUserBean.setDriver_license(provincename.getText().toString()+car_number.getText().toString());
                mUserBean.setDriver_type(car_type.getText().toString());
                mUserBean.setDriver_length(car_len.getText().toString());
                mUserBean.setDriver_weight(car_weight.getText().toString());
                mUserBean.setDriver_licensepic(licensepic);
                mUserBean.setDriver_pic(pic);

                // Fields that UserBean has no setters for here go to the presenter in a separate
                // map: province id as a string, frame and engine numbers, and the car and travel
                // photo addresses.
                Map<String, String> data = new HashMap<>();
                data.put("license_id", String.valueOf(mProvinceID));
                data.put("vehicle_frame",car_frame_number.getText().toString());
                data.put("vehicle_motor",car_engine_number.getText().toString());
                data.put("driver_img",car);
                data.put("driving_license",travel);

                // ACTION_REG creates the account; ACTION_EDIT updates it. Results arrive in
                // registerSucceed or Failure, and editInfoSucceed or Failure.
                if (ACTION_REG.equals(mAction))
                    mVerifyPresenter.register(mUserBean, data);
                else if (ACTION_EDIT.equals(mAction))
                    mVerifyPresenter.editInfo(mUserBean, data);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        File tempFile;

        // Cancelled or failed results are ignored entirely, so the earlier text, photo and tag
        // stay as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PROVINCE:
                    // The id comes back as a string; Integer.valueOf throws NumberFormatException
                    // if it is not numeric, and the extra must be present.
                    mProvinceID = Integer.valueOf(data.getStringExtra("VehicleSelectActivity_id"));
                    provincename.setText(data.getStringExtra("VehicleSelectActivity_name"));
                    break;
                case REQUEST_CODE_TYPE:
                    car_type.setText(data.getStringExtra("VehicleSelectActivity_name"));
                    break;
                case REQUEST_CODE_LENGTH:
                    car_len.setText(data.getStringExtra("VehicleSelectActivity_name"));
                    break;
                case REQUEST_CODE_WEIGHT:
                    car_weight.setText(data.getStringExtra("VehicleSelectActivity_name"));
                    break;

                // Album flow: the picked Uri is turned into a file, then a content Uri, and
                // cropped to 800 by 600 into the slot's cache file.
                case REQUEST_CODE_LICENSE_ALBUM:
                    tempFile = UriUtil.handleImageOnKitKat(this, data.getData());
                    uri = UriUtil.getImageContentUri(this, tempFile);
                    IntentUtil.callCrop(this, uri, UriUtil.getUri(mLicenseFile), 800, 600, REQUEST_CODE_LICENSE_CROP);
                    break;
                // Camera flow: the photo is already in mLicenseFile, so it is cropped from a
                // content Uri for that file back into the same file.
                case REQUEST_CODE_LICENSE_CAMERA:
                    uri = UriUtil.getImageContentUri(this, mLicenseFile);
                    IntentUtil.callCrop(this, uri, UriUtil.getUri(mLicenseFile), 800, 600, REQUEST_CODE_LICENSE_CROP);
                    break;
                // Crop finished: the file now holds the final image, which is uploaded and
                // displayed.
                case REQUEST_CODE_LICENSE_CROP:
                    // Clears the old address first, so submit is blocked until this new upload
                    // succeeds and uploadSucceed sets the tag again.
                    ivLicense.setTag(R.id.show_image, null);
                    mVerifyPresenter.uploadPic(mLicenseFile, REQUEST_CODE_LICENSE_CROP);
                    // Drops the current drawable before Glide loads the overwritten file.
                    ivLicense.setImageURI(null);
                    // The path never changes between picks, so Glide's memory and disk caches are
                    // skipped; otherwise it could show the previous image from the same file.
                    Glide.with(this)
                            .load(mLicenseFile)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(ivLicense);
                    ivLicense.setVisibility(View.VISIBLE);
                    break;

                case REQUEST_CODE_PIC_ALBUM:
                    tempFile = UriUtil.handleImageOnKitKat(this, data.getData());
                    uri = UriUtil.getImageContentUri(this, tempFile);
                    IntentUtil.callCrop(this, uri, UriUtil.getUri(mPicFile), 800, 600, REQUEST_CODE_PIC_CROP);
                    break;
                case REQUEST_CODE_PIC_CAMERA:
                    uri = UriUtil.getImageContentUri(this, mPicFile);
                    IntentUtil.callCrop(this, uri, UriUtil.getUri(mPicFile), 800, 600, REQUEST_CODE_PIC_CROP);
                    break;
                case REQUEST_CODE_PIC_CROP:
                    ivPic.setTag(R.id.show_image, null);
                    mVerifyPresenter.uploadPic(mPicFile, REQUEST_CODE_PIC_CROP);
                    ivPic.setImageURI(null);
                    Glide.with(this)
                            .load(mPicFile)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(ivPic);
                    ivPic.setVisibility(View.VISIBLE);
                    break;

                case REQUEST_CODE_CAR_ALBUM:
                    tempFile = UriUtil.handleImageOnKitKat(this, data.getData());
                    uri = UriUtil.getImageContentUri(this, tempFile);
                    IntentUtil.callCrop(this, uri, UriUtil.getUri(mCarFile), 800, 600, REQUEST_CODE_CAR_CROP);
                    break;
                case REQUEST_CODE_CAR_CAMERA:
                    uri = UriUtil.getImageContentUri(this, mCarFile);
                    IntentUtil.callCrop(this, uri, UriUtil.getUri(mCarFile), 800, 600, REQUEST_CODE_CAR_CROP);
                    break;
                case REQUEST_CODE_CAR_CROP:
                    ivCar.setTag(R.id.show_image, null);
                    mVerifyPresenter.uploadPic(mCarFile, REQUEST_CODE_CAR_CROP);
                    ivCar.setImageURI(null);
                    Glide.with(this)
                            .load(mCarFile)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(ivCar);
                    ivCar.setVisibility(View.VISIBLE);
                    break;

                case REQUEST_CODE_TRAVEL_ALBUM:
                    tempFile = UriUtil.handleImageOnKitKat(this, data.getData());
                    uri = UriUtil.getImageContentUri(this, tempFile);
                    IntentUtil.callCrop(this, uri, UriUtil.getUri(mTravelFile), 800, 600, REQUEST_CODE_TRAVEL_CROP);
                    break;
                case REQUEST_CODE_TRAVEL_CAMERA:
                    uri = UriUtil.getImageContentUri(this, mTravelFile);
                    IntentUtil.callCrop(this, uri, UriUtil.getUri(mTravelFile), 800, 600, REQUEST_CODE_TRAVEL_CROP);
                    break;
                case REQUEST_CODE_TRAVEL_CROP:
                    ivTravel.setTag(R.id.show_image, null);
                    mVerifyPresenter.uploadPic(mTravelFile, REQUEST_CODE_TRAVEL_CROP);
                    ivTravel.setImageURI(null);
                    Glide.with(this)
                            .load(mTravelFile)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(ivTravel);
                    ivTravel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Registration done: stores the server id on the bean, logs it in app-wide, opens
     * MainActivity, and finishes with RESULT_OK.
     */
    @Override
    public void registerSucceed(Integer uid) {
        // The id must be set before login so the logged-in bean carries it.
        mUserBean.setId(uid);
        ApplicationEx.getAppPresenter().login(mUserBean);
        startActivity(new Intent(this, MainActivity.class));
        ToastCus.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void registerFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs in with the bean holding the submitted driver fields, then finishes with RESULT_OK; the
     * toast says the data awaits review.
     */
    @Override
    public void editInfoSucceed() {
        ApplicationEx.getAppPresenter().login(mUserBean);
        ToastCus.makeText(this, "提交成功,等待审核", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void editInfoFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request code is the crop code given to uploadPic, which says which photo slot the
     * address belongs to; unknown codes are ignored. The address becomes the tag that submit
     * reads.
     */
    @Override
    public void uploadSucceed(int requestCode, String addr) {
        switch (requestCode) {
            case REQUEST_CODE_LICENSE_CROP:
                ivLicense.setTag(R.id.show_image, addr);
                break;
            case REQUEST_CODE_PIC_CROP:
                ivPic.setTag(R.id.show_image, addr);
                break;
            case REQUEST_CODE_CAR_CROP:
                ivCar.setTag(R.id.show_image, addr);
                break;
            case REQUEST_CODE_TRAVEL_CROP:
                ivTravel.setTag(R.id.show_image, addr);
                break;
        }
    }

    /**
     * On failure the slot's tag stays null from the crop step, so submit keeps reporting that
     * photo as missing until an upload succeeds.
     */
    @Override
    public void uploadFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
