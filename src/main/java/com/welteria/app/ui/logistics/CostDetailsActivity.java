/*
 * Shows the quantity, unit price and total for one order, whose id comes from the launching
 * intent. The presenter is queried once in onCreate and answers through querySucceed or
 * queryFailure, while showProgress and hideProgress toggle the loading dialog built in initView.
 */
package com.welteria.app.ui.logistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.CostDetailsContract;
import com.welteria.app.mvp.presenter.CostDetailsPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;

/**
 * @function:显示所有费用详情<br>
 */

public class CostDetailsActivity extends BaseActivity implements CostDetailsContract.CostDetailsView {

    public static final String PARAM_OID = "CostDetailsActivity_oid";

    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_unit_price)
    TextView tvUnitPrice;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    private Unbinder mUnbinder;
    private CostDetailsContract.CostDetailsPresenter mCostDetailsPresenter = new CostDetailsPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;
    private long mOrderID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_costdetails);
        // Relies on onInitData having already set mOrderID, otherwise 0 is queried; the progress
        // dialog from initView must also exist before the presenter calls showProgress.
        mCostDetailsPresenter.queryDriverDetails(mOrderID);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // A missing extra yields order id 0.
        mOrderID = getIntent().getLongExtra(CostDetailsActivity.PARAM_OID, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mCostDetailsPresenter.onDestroy();
    }



    @Override
    public void querySucceed(JSONObject jsonObject) {
        // goods_num_t is preferred unless it is exactly the string "0", then goods_num_s is shown:
        // t "0" with s "12" shows 12, while t "5" shows 5 whatever s holds.
        String goodsCount = "0".equals(jsonObject.getString("goods_num_t")) ? jsonObject.getString("goods_num_s") : jsonObject.getString("goods_num_t");
        tvCount.setText(goodsCount);
        tvUnitPrice.setText(jsonObject.getString("unitprice"));
        tvMoney.setText(jsonObject.getString("money"));
    }

    @Override
    public void queryFailure(String msg) {
        // On failure the text views keep their layout values; only a toast reports the message.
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
