/*
 * Loads one shipping order by id and shows its route, cargo, vehicle, price, deadline and carrier
 * company. The id from the intent drives the presenter query in onCreate, and querySucceed both
 * fills the views and keeps the raw JSON in mBill for the route screen. The toolbar's more button
 * opens a UMeng share panel for a web page keyed by the same id, and onActivityResult and
 * onDestroy forward to UMShareAPI so the share SDK can finish and release.
 */
package com.welteria.app.ui.logistics;

import android.content.Intent;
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

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.CargoInfoContract;
import com.welteria.app.mvp.presenter.CargoInfoPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.DeviceUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Date;

/**
 * 订单信息界面
 */

public class CargoInfoActivity extends BaseActivity implements CargoInfoContract.CargoInfoView {

    /**
     * Intent extra key for the order id as a long; if it is missing, onInitData reads 0.
     */
    public static final String PARAM_BID = "CargoInfoActivity_bid";// 订单id(long)
    private CargoInfoContract.CargoInfoPresenter mCargoInfoPresenter = new CargoInfoPresenterImpl(this);
    private Unbinder mUnbinder;

    //控件
    @BindView(R.id.tv_begin_province)
    TextView tvBeginProvince;// 开始：省
    @BindView(R.id.tv_begin_city)
    TextView tvBeginCity;// 开始：市
    @BindView(R.id.tv_begin_addr)
    TextView tvBeginAddr;// 开始：地址

    @BindView(R.id.tv_end_province)
    TextView tvEndProvince;
    @BindView(R.id.tv_end_city)
    TextView tvEndCity;
    @BindView(R.id.tv_end_addr)
    TextView tvEndAddr;

    @BindView(R.id.tv_name)
    TextView tvName;// 货物名称
    @BindView(R.id.tv_count)
    TextView tvCount;// 货物总量
    @BindView(R.id.tv_type)
    TextView tvType;// 车型
    @BindView(R.id.tv_length)
    TextView tvLength;// 车长
    @BindView(R.id.tv_remark)
    TextView tvRemark;// 备注
    @BindView(R.id.tv_money)
    TextView tvMoney;// 运费
    @BindView(R.id.tv_date)
    TextView tvDate;// 有效期（货源的截止日期）

    @BindView(R.id.tv_logistics_name)
    TextView tvLogisticsName;// 物流名称
    @BindView(R.id.tv_logistics_verify)
    ImageView tvLogisticsVerify;// 物流信息是否认证
    @BindView(R.id.tv_logistics_addr)
    TextView tvLogisticsAddr;// 物流地址
    @BindView(R.id.tv_logistics_tel)
    TextView tvLogisticsTel;// 物流电话

    private ProgressDialogCus mProgressDialogCus;
    private long mBillID;
    /**
     * Raw JSON of the last successful query, passed whole to ShowRouteActivity; it is null until
     * querySucceed runs.
     */
    private String mBill;

    /**
     * 生命周期回调
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_cargoinfo);
        // Queries with mBillID from the intent; the result comes back through querySucceed or
        // queryFailure.
        mCargoInfoPresenter.queryBill(mBillID);
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        mBillID = getIntent().getLongExtra(PARAM_BID, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        // The toolbar's more image becomes the share button handled in onClick.
        getMoreImage().setImageResource(R.drawable.activity_logistics_cargoinfo_more);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCargoInfoPresenter.onDestroy();
        mUnbinder.unbind();
        // Releases the share SDK resources held for this activity.
        UMShareAPI.get(this).release();
    }

    @OnClick({R.id.activity_base_toolbar_more, R.id.goods_position})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_toolbar_more: //分享
                openShare();
                break;
            case R.id.goods_position: // 货源路线
                Intent intent = new Intent(this, ShowRouteActivity.class);
                // The route screen gets the whole order JSON rather than the id, so a tap before
                // the query returns passes null.
                intent.putExtra("ShowRouteActivity_pid", mBill);
                startActivity(intent);
                break;
        }
    }


    /**
     * MVP
     */
    @Override
    public void querySucceed(JSONObject jsonObject) {
        // Stored before any view is filled, for the route screen.
        mBill = jsonObject.toJSONString();

        tvBeginProvince.setText(jsonObject.getString("start"));

        // Joins the second and third address levels and removes every whitespace character, so "A
        // " and " B" become "AB".
        String start = String.format("%s%s", jsonObject.getString("starttwo"), jsonObject.getString("startthree"))
                .replaceAll("\\s", "");
        tvBeginCity.setText(start);

        tvBeginAddr.setText(jsonObject.getString("detailaddress"));

        tvEndProvince.setText(jsonObject.getString("end"));

        String end = String.format("%s%s", jsonObject.getString("endtwo"), jsonObject.getString("endthree"))
                .replaceAll("\\s", "");
        tvEndCity.setText(end);

        tvEndAddr.setText(jsonObject.getString("endaddress"));

        tvName.setText(jsonObject.getString("goods_name"));

        String count;
        // Same unit rule as elsewhere: a goods_num_t of "0" shows goods_num_s in cubic metres,
        // otherwise goods_num_t in tonnes.
        if ("0".equals(jsonObject.getString("goods_num_t"))) {
            count = jsonObject.getString("goods_num_s") + "方";
        } else {
            count = jsonObject.getString("goods_num_t") + "吨";
        }
        tvCount.setText(count);

        tvType.setText(String.format("车型：%s", jsonObject.getString("car_type")));
        tvLength.setText(String.format("车长：%s", jsonObject.getString("car_length")));
        String remark = jsonObject.getString("mark");
        // An empty or missing remark shows the placeholder instead.
        tvRemark.setText(String.format("备注：%s", TextUtils.isEmpty(remark) ? "暂无" : remark));

        // Always shown with two decimals: 1500.5 becomes "总价：1500.50".
        tvMoney.setText(String.format("总价：%.2f", jsonObject.getDoubleValue("money")));

        // past_time 为截止日期（秒）
        String date = null;
        if (!TextUtils.isEmpty(jsonObject.getString("past_time"))) {
            // The stored value is multiplied by 1000 to give milliseconds for Date, so 86400
            // becomes 86400000.
            date = String.format("有效日期：截止到%s", DateUtil.date2string1(new Date(jsonObject.getLongValue("past_time") * 1000)));
        }
        // A missing or empty past_time leaves date null, which shows the no-deadline text.
        tvDate.setText(TextUtils.isEmpty(date) ? "有效日期：暂无" : date);

        tvLogisticsName.setText(jsonObject.getString("companyname"));
        // The badge is visible only when certification equals the verified code from TypeCode;
        // otherwise it is GONE.
        tvLogisticsVerify.setVisibility((jsonObject.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf()) ? View.VISIBLE : View.GONE);
        tvLogisticsAddr.setText(jsonObject.getString("address"));
        tvLogisticsTel.setText(jsonObject.getString("company_tel"));
    }

    @Override
    public void queryFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 打开分享对话框
     */
    private void openShare() {

        UMImage image = new UMImage(this, R.mipmap.ic_launcher);//资源文件
        // The shared page is built from mBillID alone, so sharing works even before the query
        // returns.
        UMWeb web = new UMWeb(String.format("http://share-host.example/web/mshare.html?oid=%s", mBillID));
        web.setThumb(image);
        web.setDescription("这是一款连接司机和货主的APP，快来跟我一起加入吧 ");
        web.setTitle(String.format("我在%s抢活呢", DeviceUtil.getApplicationName(this)));


        // The panel offers four platforms; of the callbacks, only a successful share gives
        // feedback, as a toast.
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastCus.makeText(CargoInfoActivity.this, "分享成功", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .open();
    }

    /**
     * 分享回调回来需要
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the activity result of the platform client to complete its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 进度条显示
     */
    @Override
    public void showProgress() {
        // Shown and dismissed only through showProgress and hideProgress.
        mProgressDialogCus.show();
    }


    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
