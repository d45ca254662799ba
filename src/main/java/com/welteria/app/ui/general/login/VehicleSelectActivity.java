/*
 * Shows one list of choices (license provinces, vehicle types, lengths or load weights), picked by
 * the starting intent's action, and returns the tapped item's id and label to the caller.
 * onInitData reads the action and rejects a missing one. onCreate sets the title and asks the
 * presenter for the matching list. Rows arrive through SelectProvinceSucceed, which feeds the
 * adapter. Each row's click puts RESULT_ID and RESULT_NAME into the result intent and finishes.
 * The same action also picks which JSON field is shown in each row and returned as the name.
 */
package com.welteria.app.ui.general.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.SelectProvinceContract;
import com.welteria.app.mvp.presenter.SelectProvincePresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VehicleSelectActivity extends BaseActivity implements SelectProvinceContract.SelectProvinceView {
//    汽车牌照
    public static final String ACTION_LICENSE = "VehicleSelectActivity_license";
//    车型
    public static final String ACTION_TYPE = "VehicleSelectActivity_type";
//    车长
    public static final String ACTION_LENGTH = "VehicleSelectActivity_length";
//    载重
    public static final String ACTION_WEIGHT = "VehicleSelectActivity_weight";



    /**
     * Result extras set on every item click: the row's "id" field, plus its action-specific label
     * field under RESULT_NAME.
     */
    public static final String RESULT_ID = "VehicleSelectActivity_id";

    public static final String RESULT_NAME = "VehicleSelectActivity_name";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private Unbinder mUnbinder;
    private String mAction;
    private CommonAdapter<JSONObject> mCommonAdapter;
    private SelectProvinceContract.SelectProvincePresenter mProvincePresenter = new SelectProvincePresenterImpl(this);
    private List<JSONObject> mDatas = new ArrayList<>();
    private ProgressDialogCus mProgressDialogCus;
    private int type = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liststring);
        // An action outside the four constants matches no case, so no title is set and no list is
        // requested.
        switch (mAction){
            case ACTION_LICENSE:
                setTitle("选择省份");
                mProvincePresenter.SelectProvince();
                break;
            case ACTION_TYPE:
                setTitle("选择车型");
                mProvincePresenter.SelectCarType();
                break;
            case ACTION_LENGTH:
                setTitle("选择车长");

                mProvincePresenter.SelectCarLen();
                break;
            case ACTION_WEIGHT:
                setTitle("选择载重");

                mProvincePresenter.SelectCarWeight();
                break;

        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mAction = getIntent().getAction();
        // A missing action must stop here because onCreate, the row binder and the click handler
        // all switch on mAction, and a switch on a null String throws.
        if(mAction == null){
            throw new NullPointerException("action can't is empty");
        }
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets a 10-unit bottom gap filled with the given color.
        mRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = 10;
                return decoration;
            }
        });
        // The adapter is built over mDatas, so later additions to that list show only after
        // notifyDataSetChanged.
        mCommonAdapter = new CommonAdapter<JSONObject>(mDatas, R.layout.item_liststring) {
            @Override
            public void convert(ViewHolder holder, JSONObject object, int position) {
                // Length and weight rows add a unit to the display text only; the returned name is
                // the bare field value. For example, car_len "4.2" shows as "4.2米" but returns
                // "4.2".
                switch (mAction){
                    case ACTION_LICENSE:
                        holder.setText(R.id.tv_name, object.getString("name"));
                        break;
                    case ACTION_TYPE:
                        holder.setText(R.id.tv_name, object.getString("car_type"));
                        break;
                    case ACTION_LENGTH:
                        holder.setText(R.id.tv_name, object.getString("car_len") + "米");
                        break;
                    case ACTION_WEIGHT:
                        holder.setText(R.id.tv_name, object.getString("car_weight") + "吨");
                        break;

                }
                holder.setOnClickListener(R.id.item_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The id is always read from the "id" field, whatever the action, so all
                        // four list payloads must carry it.
                        intent.putExtra(RESULT_ID, object.getString("id"));
                        switch (mAction){
                            case ACTION_LICENSE:
                                intent.putExtra(RESULT_NAME, object.getString("name"));
                                break;
                            case ACTION_TYPE:
                                intent.putExtra(RESULT_NAME, object.getString("car_type"));
                                break;
                            case ACTION_LENGTH:
                                intent.putExtra(RESULT_NAME, object.getString("car_len"));
                                break;
                            case ACTION_WEIGHT:
                                intent.putExtra(RESULT_NAME, object.getString("car_weight"));
                                break;

                        }
                        // The caller gets a choice only through this RESULT_OK path; leaving the
                        // screen any other way sets no result intent.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void SelectProvinceSucceed(List<JSONObject> jsonObjects) {
        // Rows are appended rather than replaced, so a second delivery would list every item
        // twice.
        mDatas.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void SelectProvinceFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mProvincePresenter.onDestroy();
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
