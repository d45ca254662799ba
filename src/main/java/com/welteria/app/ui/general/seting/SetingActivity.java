/*
 * Settings screen that shows or hides the safe-password and location rows by user type and sends
 * each row's tap to a screen, a popup or the presenter. A new avatar comes from the album or the
 * camera and is cropped to 600x600 into mHeadFile. When the crop returns, the presenter uploads
 * it. A location picked on another screen comes back through onActivityResult and is sent to the
 * presenter. The presenter then calls the view methods at the end, which show toasts, the
 * complaint-call popup and the shared progress dialog.
 */
package com.welteria.app.ui.general.seting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.SetingContract;
import com.welteria.app.mvp.presenter.SetingPresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.general.chat.SDKCoreHelper;
import com.welteria.app.ui.general.login.AgreementActivity;
import com.welteria.app.ui.general.login.LoginActivity;
import com.welteria.app.ui.general.login.SelectPicPopupWindow;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.UriUtil;
import com.welteria.app.util.YouKeSDKUtil;

import java.io.File;

/********************************************
 *
 * 功能描述:设置界面
 *
 * SetingActivity界面显示
 * SetingActivity与设置界面逻辑处理层(SetingPresenter)交互
 * SetingActivity实现更新界面的接口(SetingView)
 *
 *
 *******************************************/
public class SetingActivity extends BaseActivity implements SetingContract.SetingView {

    //打开系统相册的requestCode
    private final static int REQUEST_CODE_ALBUM = 0x01;
    //打开系统相机的requestCode
    private final static int REQUEST_CODE_CAMERA = 0x02;
    //打开系统裁剪工具的requestCode
    private final static int REQUEST_CODE_CROP = 0x03;
    //打开位置页面的requestCode
    private final static int REQUEST_CODE_LOCATION = 0x04;

    //数据逻辑接口层聚合对象,实现具体的业务逻辑,管理界面Loading状态变化
    private SetingContract.SetingPresenter mSetingPresenter = new SetingPresenterImpl(this);

    //头像图片文件
    private File mHeadFile;

    //安全密码view
    private View mSetSafePasswordView;
    //设置位置view（司机隐藏）
    private View mLocationView;

    //加载pd
    private ProgressDialogCus mProgressDialogCus;


    /*************************************************************************
     *
     * Activity生命周期
     *
     ************************************************************************/

    /**初始化*/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before anything below uses it, and mHeadFile must exist before any
        // pick or crop result arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        // The external cache dir can be null when external storage is unavailable, so the internal
        // cache dir is the fallback.
        File file = getExternalCacheDir();
        if(file==null)
            file = getCacheDir();
        // This single fixed path is the camera's output, the crop's input and output, and the
        // upload source, so each new pick overwrites the last one.
        mHeadFile = new File(file.getPath()+"/head_file.png");
    }


    /*************************************************************************
     *
     * 初始化
     *
     ************************************************************************/

    /**初始化ToolBar*/
    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    /**初始化view*/
    @Override
    protected void initView(Bundle savedInstanceState) {
        mSetSafePasswordView = findViewById(R.id.activity_seting_setsafepassword_view);
        mLocationView = findViewById(R.id.activity_seting_location_view);
        // Drivers see the safe-password row but not the location row. Company and logistics users
        // see both rows, merchants only the location row. Any other type keeps the layout's.
        if(ApplicationEx.getAppPresenter().getUser().getType()== TypeCode.USER_TYPE_DRIVER.codeOf()){
            //司机
            mSetSafePasswordView.setVisibility(View.VISIBLE);
            mLocationView.setVisibility(View.GONE);
        }else if(ApplicationEx.getAppPresenter().getUser().getType()== TypeCode.USER_TYPE_COMPANY.codeOf() || ApplicationEx.getAppPresenter().getUser().getType()== TypeCode.USER_TYPE_LOGISTICS.codeOf()){
            //物流人员
            mSetSafePasswordView.setVisibility(View.VISIBLE);
            mLocationView.setVisibility(View.VISIBLE);
        }else if(ApplicationEx.getAppPresenter().getUser().getType()== TypeCode.USER_TYPE_THIRDLY.codeOf()){
            mSetSafePasswordView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.VISIBLE);
        }

        // One dialog is built here and reused by showProgress and hideProgress, so those calls
        // rely on initView having run.
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    /**初始化Listener*/
    @Override
    protected void initListener() {
        // All nine rows share mOnClickListener, which dispatches on the view id.
        findViewById(R.id.activity_seting_changehead).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_changepassword).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_setsafepassword).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_location).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_service).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_agreement).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_about).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_complain).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_seting_logout).setOnClickListener(mOnClickListener);
    }


    /*************************************************************************
     *
     * 获取图片(相机,相册)
     *
     ************************************************************************/

    /**监听相册、相机、裁剪和位置页面返回的结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled album, camera, crop or location results are ignored, so nothing is uploaded or
        // updated in those cases.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // The album returns a content Uri, which is resolved to a File and turned back
                // into a content Uri for the crop tool. The crop is told to write a 600x600 image
                // to mHeadFile.
                case REQUEST_CODE_ALBUM:
                    //相册返回
                    File ablumFile = UriUtil.handleImageOnKitKat(this, data.getData());
                    //裁剪
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, ablumFile), UriUtil.getUri(mHeadFile), 600, 600, REQUEST_CODE_CROP);
                    break;
                // The camera already wrote into mHeadFile through the provider Uri passed in
                // onCamera, so the crop reads and writes that same file.
                case REQUEST_CODE_CAMERA:
                    //相机返回
                    //裁剪
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, mHeadFile), UriUtil.getUri(mHeadFile), 600, 600, REQUEST_CODE_CROP);
                    break;
                // The cropped mHeadFile is uploaded under the current user's id; the outcome comes
                // back as uploadSucceed or uploadFailure.
                case REQUEST_CODE_CROP:
                    //裁剪返回
                    //上传
                    mSetingPresenter.uploadHeadPic(ApplicationEx.getAppPresenter().getUser().getId(), mHeadFile);
                    break;
                // These extra keys must match the ones the location screen puts in its result; a
                // missing extra gives null, which is passed on unchanged.
                case REQUEST_CODE_LOCATION:
                    //位置返回
                    String addr = data.getStringExtra("LocationActivity_addr");
                    String lng = data.getStringExtra("LocationActivity_lng");
                    String lat = data.getStringExtra("LocationActivity_lat");
                    mSetingPresenter.updateLocation(ApplicationEx.getAppPresenter().getUser().getId(), addr, lng, lat);
                    break;
            }
        }
    }



    /*************************************************************************
     *
     * view监听
     *
     ************************************************************************/

    /**设置项点击监听*/
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // The popup only chooses a source; the result of either choice comes back to
                // onActivityResult under its request code.
                case R.id.activity_seting_changehead:
                    //上传头像
                    SelectPicPopupWindow.Builder builder = new SelectPicPopupWindow.Builder(SetingActivity.this);
                    builder.setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {

                        @Override
                        public void onAlbum() {
                            //相册
                            IntentUtil.callAlbum(SetingActivity.this, REQUEST_CODE_ALBUM);
                        }

                        // The camera is given a provider Uri for mHeadFile so that it writes the
                        // photo straight to the file the crop step reads.
                        @Override
                        public void onCamera() {
                            //相机
                            IntentUtil.callCamera(SetingActivity.this, UriUtil.getProviderUri(SetingActivity.this, mHeadFile), REQUEST_CODE_CAMERA);
                        }
                    }).build();
                    break;
                case R.id.activity_seting_changepassword:
                    //修改密码
                    Intent intent = new Intent(SetingActivity.this, ChangePasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.activity_seting_setsafepassword:
                    //设置安全密码
                    Intent intent1 = new Intent(SetingActivity.this, SafePasswordActivity.class);
                    startActivity(intent1);
                    break;
                // This action string tells LocationActivity it was opened from settings, and the
                // result comes back as REQUEST_CODE_LOCATION.
                case R.id.activity_seting_location:
                    //设置位置
                    Intent intent2 = new Intent(SetingActivity.this, LocationActivity.class);
                    intent2.setAction("LocationActivity_setting");
                    startActivityForResult(intent2, REQUEST_CODE_LOCATION);
                    break;
                case R.id.activity_seting_service:
                    //在线客服
                    YouKeSDKUtil.showOnlineSerivceActivity(SetingActivity.this);
                    break;
                case R.id.activity_seting_agreement:
                    //用户协议
                    Intent intent3 = new Intent(SetingActivity.this, AgreementActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.activity_seting_about:
                    //关于我们
                    Intent intent5 = new Intent(SetingActivity.this, AboutActivity.class);
                    startActivity(intent5);
                    break;
                // The presenter looks up the complaint number and then calls callComplain with it.
                case R.id.activity_seting_complain:
                    //投诉
                    mSetingPresenter.queryComplain();
                    break;
                // Logout needs confirmation. On confirm the chat SDK is logged out, the stored
                // user is cleared, the login screen is opened, and this activity finishes so Back
                // cannot return to settings.
                case R.id.activity_seting_logout:
                    //退出
                    MessageDialogCus.Builder builder1 = new MessageDialogCus.Builder(SetingActivity.this);
                    builder1.setMessage("确认要退出登录吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    //下线
                                    SDKCoreHelper.logout(false);
                                    //清除用户信息
                                    ApplicationEx.getAppPresenter().logout();
                                    //跳转登录界面
                                    startActivity(new Intent(SetingActivity.this, LoginActivity.class));
                                    //退出
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only closes the dialog and leaves the session as it
                                    // is.
                                    dialog.dismiss();
                                }
                            }).build().show();
                    break;
            }
        }
    };



    /*************************************************************************
     *
     * 需要实现的接口
     *
     ************************************************************************/

    /**上传头像成功*/
    @Override
    public void uploadSucceed(String imgUrl) {
        //设置头像地址
        ApplicationEx.getAppPresenter().getUser().setHeadpic(imgUrl);
        // The new URL is stored on the in-memory user so that later reads of getHeadpic see the
        // changed avatar without a reload.
        ToastCus.makeText(this, "头像更换成功", Toast.LENGTH_SHORT).show();
    }

    /**上传头像失败*/
    @Override
    public void uploadFailure(String msg) {
        // The presenter's failure message is shown as is.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**更新经纬度成功*/
    @Override
    public void updateLocationSucceed() {
        ToastCus.makeText(this, "位置更新成功", Toast.LENGTH_SHORT).show();
    }

    /**更新经纬度失败*/
    @Override
    public void updateLocationFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**拨打电话*/
    @Override
    public void callComplain(String complainNumber) {
        // The popup shows the number and dials only when the user confirms through onCall.
        CallPopupWindow.Builder builder = new CallPopupWindow.Builder(this);
        builder.setNumber(complainNumber)
                .setOnCallListener(new CallPopupWindow.OnCallListener() {
                    @Override
                    public void onCall(String number) {
                        //拨打电话
                        IntentUtil.callPhone(SetingActivity.this, number);
                    }
                }).build();
    }

    /**实现加载*/
    @Override
    public void showProgress() {
        // This is called by the presenter around its requests and uses the dialog created in
        // initView.
        mProgressDialogCus.show();
    }

    /**实现停止加载*/
    @Override
    public void hideProgress() {
        // This dismisses the same dialog that showProgress opened.
        mProgressDialogCus.dismiss();
    }


}
