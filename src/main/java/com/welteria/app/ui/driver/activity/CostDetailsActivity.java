/*
 * Shows five values from an order's detail query: count, unit price, other, deduct and money. The
 * order id comes from an Intent extra, and onCreate asks the presenter for the details.
 * querySucceed copies the returned JSON strings into the text views, and queryFailure shows the
 * message as a toast. onDestroy releases the view bindings and then calls the presenter's own
 * onDestroy.
 */
package com.welteria.app.ui.driver.activity;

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

public class CostDetailsActivity extends BaseActivity implements CostDetailsContract.CostDetailsView {

    public static final String PARAM_OID = "CostDetailsActivity_oid";
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_unit_price)
    TextView tvUnitPrice;
    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.tv_deduct)
    TextView tvDeduct;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    private Unbinder mUnbinder;
    private long mOrderID;
    private ProgressDialogCus mProgressDialogCus;
    private CostDetailsContract.CostDetailsPresenter mCostDetailsPresenter = new CostDetailsPresenterImpl(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_costdetails);

        // Uses mOrderID as onInitData has stored it by now; that method reads PARAM_OID and falls
        // back to 0 when the extra is absent.
        mCostDetailsPresenter.queryDriverDetails(mOrderID);

    }

    @Override
    protected void onInitData() {
        super.onInitData();

        mOrderID = getIntent().getLongExtra(PARAM_OID, 0L);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);

        // The dialog is only built here; the presenter shows and hides it through showProgress and
        // hideProgress.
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
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }

    @Override
    public void querySucceed(JSONObject jsonObject) {

        // Count prefers goods_num_t and uses goods_num_s only when goods_num_t is exactly the
        // string "0". For example, goods_num_t "0" with goods_num_s "12" shows 12, and goods_num_t
        // "8" shows 8. A missing goods_num_t gives null, which is not "0", so it is still chosen.
        String s = "0".equals(jsonObject.getString("goods_num_t")) ? jsonObject.getString("goods_num_s") : jsonObject.getString("goods_num_t");
        tvCount.setText(s);
        tvUnitPrice.setText(jsonObject.getString("unitprice"));
        tvOther.setText(jsonObject.getString("other"));
        tvDeduct.setText(jsonObject.getString("rake"));
        tvMoney.setText(jsonObject.getString("money"));

    }

    @Override
    public void queryFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
