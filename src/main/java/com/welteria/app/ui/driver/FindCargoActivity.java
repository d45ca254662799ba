/*
 * Lets a driver pick vehicle type, length and load conditions from three three-column grids, then
 * opens FindResultActivity with the choices. onCreate asks the presenter for the condition lists,
 * and querySucceed fills each adapter with a preselected "不限" entry at index 0 followed by the
 * server's items. Selection lives in each JSONObject as the presence of a "select" key: the item
 * click handlers toggle it, and onViewClicked reads it back. Every list needs at least one
 * selected item, and a list whose JSON contains "不限" is sent as an empty string.
 */
package com.welteria.app.ui.driver;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.FindConditionContract;
import com.welteria.app.mvp.presenter.FindConditionPresenterImpl;
import com.welteria.app.ui.custom.FindGridLayoutManager;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 找货
 */
public class FindCargoActivity extends BaseActivity
        implements FindConditionContract.FindConditionView {
    //region Static Field and Instance Field

    //车型条件
    public static final String PARAM_TYPE = "FindCargoActivity_type";
    //车长条件
    public static final String PARAM_LENGTH = "FindCargoActivity_length";
    //载重条件
    public static final String PARAM_WEIGHT = "FindCargoActivity_weight";

    /**
     * Set by ButterKnife.bind in initView and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.rclView_model)
    RecyclerView rclViewModel;
    @BindView(R.id.rclView_size)
    RecyclerView rclViewSize;
    @BindView(R.id.rclView_load)
    RecyclerView rclViewLoad;

    /**
     * Built at field initialization with this activity as its view, so it exists before onCreate
     * runs. It answers through querySucceed, queryFailure, showProgress and hideProgress.
     */
    private FindConditionContract.FindConditionPresenter mFindConditionPresenter = new FindConditionPresenterImpl(this);

    /**
     * Once querySucceed has run, index 0 of each adapter's list is the "不限" entry with id -1. A
     * present "select" key marks an item as chosen.
     */
    private CommonAdapter<JSONObject> mTypeAdapter;
    private CommonAdapter<JSONObject> mLengthAdapter;
    private CommonAdapter<JSONObject> mWeightAdapter;

    /**
     * Built in initView and shown or dismissed by the presenter callbacks.
     */
    private ProgressDialogCus mProgressDialogCus;

    //endregion

    //region Life Cycle

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modelsforlive);
        // The callbacks use the adapters and dialog created in initView, so those must exist
        // before the presenter answers.
        mFindConditionPresenter.queryCondition();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        unbinder = ButterKnife.bind(this);

        rclViewModel.setLayoutManager(new FindGridLayoutManager(FindCargoActivity.this, 3));
        // Stops this grid from passing scroll events to an enclosing scrolling parent.
        rclViewModel.setNestedScrollingEnabled(false);
        mTypeAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.floawlayout_text) {
            @Override
            public void convert(final ViewHolder holder, final JSONObject object, final int position) {
                // Snapshot taken at bind time. The click handler decides by this value, and
                // notifyDataSetChanged rebinds so the snapshot stays current.
                final boolean select = object.containsKey("select");

                TextView textView = holder.getView(R.id.textView);

                // id -1 marks the "不限" entry. querySucceed stores it as the string "-1", which
                // getIntValue converts.
                if (object.getIntValue("id") == -1) {
                    textView.setText("不限");
                } else {
                    textView.setText(String.format("%s", object.getString("car_type")));
                }
                if (select) {
                    holder.setTextColor(R.id.textView, Color.WHITE);
                    holder.setBackgroundColor(R.id.textView, Color.parseColor("#00b1ee"));
                } else {
                    holder.setTextColor(R.id.textView, Color.parseColor("#4b4b4b"));
                    holder.setBackgroundColor(R.id.textView, Color.parseColor("#f5f5f5"));
                }
                holder.setOnClickListener(R.id.textView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking "不限" first clears every item, itself included. If it was
                        // unselected, the branch below reselects it, so only "不限" stays chosen. If
                        // it was selected, it is removed and nothing is left selected.
                        if (object.getIntValue("id") == -1) {
                            for (JSONObject object1 : getDataList()) {
                                object1.remove("select");
                            }
                        }

                        // Picking an unselected specific item drops "不限" at index 0 and marks the
                        // item; other specific items keep their marks, so several may be chosen.
                        // Clicking a selected item unmarks it, which can leave the list empty.
                        if (!select) {
                            getDataList().get(0).remove("select");
                            object.put("select", true);
                        } else {
                            object.remove("select");
                        }

                        // Redraws the whole grid so colours and the bind-time select snapshots
                        // match the new marks.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rclViewModel.setAdapter(mTypeAdapter);

        rclViewSize.setLayoutManager(new FindGridLayoutManager(FindCargoActivity.this, 3));
        rclViewSize.setNestedScrollingEnabled(false);
        // Same selection rules as the type grid. Labels come from "car_len" with a "米" suffix.
        mLengthAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.floawlayout_text) {
            @Override
            public void convert(final ViewHolder holder, final JSONObject object, final int position) {

                final boolean select = object.containsKey("select");

                TextView textView = holder.getView(R.id.textView);
                if (object.getIntValue("id") == -1) {
                    textView.setText("不限");
                } else {
                    textView.setText(String.format("%s米", object.getString("car_len")));
                }
                if (select) {
                    holder.setTextColor(R.id.textView, Color.WHITE);
                    holder.setBackgroundColor(R.id.textView, Color.parseColor("#00b1ee"));
                } else {
                    holder.setTextColor(R.id.textView, Color.parseColor("#4b4b4b"));
                    holder.setBackgroundColor(R.id.textView, Color.parseColor("#f5f5f5"));
                }
                holder.setOnClickListener(R.id.textView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (object.getIntValue("id") == -1) {
                            for (JSONObject object1 : getDataList()) {
                                object1.remove("select");
                            }
                        }

                        if (!select) {
                            getDataList().get(0).remove("select");
                            object.put("select", true);
                        } else {
                            object.remove("select");
                        }

                        notifyDataSetChanged();
                    }
                });
            }
        };
        rclViewSize.setAdapter(mLengthAdapter);

        rclViewLoad.setLayoutManager(new FindGridLayoutManager(FindCargoActivity.this, 3));
        rclViewLoad.setNestedScrollingEnabled(false);
        // Same selection rules again. Labels come from "car_weight" with a "吨" suffix.
        mWeightAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.floawlayout_text) {
            @Override
            public void convert(final ViewHolder holder, final JSONObject object, final int position) {

                final boolean select = object.containsKey("select");

                TextView textView = holder.getView(R.id.textView);
                if (object.getIntValue("id") == -1) {
                    textView.setText("不限");
                } else {
                    textView.setText(String.format("%s吨", object.getString("car_weight")));
                }

                if (select) {
                    holder.setTextColor(R.id.textView, Color.WHITE);
                    holder.setBackgroundColor(R.id.textView, Color.parseColor("#00b1ee"));
                } else {
                    holder.setTextColor(R.id.textView, Color.parseColor("#4b4b4b"));
                    holder.setBackgroundColor(R.id.textView, Color.parseColor("#f5f5f5"));
                }
                holder.setOnClickListener(R.id.textView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (object.getIntValue("id") == -1) {
                            for (JSONObject object1 : getDataList()) {
                                object1.remove("select");
                            }
                        }

                        if (!select) {
                            getDataList().get(0).remove("select");
                            object.put("select", true);
                        } else {
                            object.remove("select");
                        }

                        notifyDataSetChanged();
                    }
                });
            }
        };
        rclViewLoad.setAdapter(mWeightAdapter);

        mProgressDialogCus = new ProgressDialogCus.Builder(FindCargoActivity.this)
                .setMessage("加载中...")
                .build();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the three RecyclerView fields and detaches the confirm button's listener.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_makeSure)
    public void onViewClicked() {

        // Gathers the labels of marked items. A marked "不限" entry contributes the string "不限",
        // because querySucceed put it under "car_type".
        List<String> typeList = new ArrayList<>();
        for (JSONObject object : mTypeAdapter.getDataList()) {
            if (object.containsKey("select")) {
                typeList.add(object.getString("car_type"));
            }
        }
        // An empty list means the user unselected everything. The toast is shown and nothing is
        // opened.
        if (typeList.isEmpty()) {
            ToastCus.makeText(FindCargoActivity.this, "未选择车辆类型", Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> lengthList = new ArrayList<>();
        for (JSONObject object : mLengthAdapter.getDataList()) {
            if (object.containsKey("select")) {
                lengthList.add(object.getString("car_len"));
            }
        }
        if (lengthList.isEmpty()) {
            ToastCus.makeText(FindCargoActivity.this, "未选择车辆长度", Toast.LENGTH_SHORT).show();
            return;
        }

        List<String> weightList = new ArrayList<>();
        for (JSONObject object : mWeightAdapter.getDataList()) {
            if (object.containsKey("select")) {
                weightList.add(object.getString("car_weight"));
            }
        }
        if (weightList.isEmpty()) {
            ToastCus.makeText(FindCargoActivity.this, "未选择车辆载重", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(FindCargoActivity.this, FindResultActivity.class);

        // A list such as ["不限"] serializes to ["不限"] and contains "不限", so an empty extra is sent.
        // A list without it is sent as its JSON array text.
        String type = JSON.toJSONString(typeList);
        intent.putExtra(FindCargoActivity.PARAM_TYPE, type.contains("不限") ? "" : type);

        String length = JSON.toJSONString(lengthList);
        intent.putExtra(FindCargoActivity.PARAM_LENGTH, length.contains("不限") ? "" : length);

        String weight = JSON.toJSONString(weightList);
        intent.putExtra(FindCargoActivity.PARAM_WEIGHT, weight.contains("不限") ? "" : weight);

        // This activity stays on the back stack beneath the result screen.
        startActivity(intent);
    }

    //endregion

    //region Override Methods

    @Override
    public void querySucceed(JSONObject jsonObject) {

        // Clears the list, inserts a preselected "不限" entry at index 0, then appends the parsed
        // "type" array. Because the list is replaced, a repeated query adds no duplicates.
        mTypeAdapter.getDataList().clear();
        JSONObject object1 = new JSONObject();
        object1.put("id", "-1");
        object1.put("car_type", "不限");
        object1.put("select", true);
        mTypeAdapter.getDataList().add(0, object1);
        mTypeAdapter.getDataList().addAll(JSON.parseArray(jsonObject.getString("type"), JSONObject.class));
        mTypeAdapter.notifyDataSetChanged();

        // Same rebuild for lengths from the "length" array.
        mLengthAdapter.getDataList().clear();
        JSONObject object2 = new JSONObject();
        object2.put("id", "-1");
        object2.put("car_len", "不限");
        object2.put("select", true);
        mLengthAdapter.getDataList().add(0, object2);

        mLengthAdapter.getDataList().addAll(JSON.parseArray(jsonObject.getString("length"), JSONObject.class));
        mLengthAdapter.notifyDataSetChanged();

        // Same rebuild for weights from the "weight" array.
        mWeightAdapter.getDataList().clear();
        JSONObject object3 = new JSONObject();
        object3.put("id", "-1");
        object3.put("car_weight", "不限");
        object3.put("select", true);
        mWeightAdapter.getDataList().add(0, object3);
        mWeightAdapter.getDataList().addAll(JSON.parseArray(jsonObject.getString("weight"), JSONObject.class));
        mWeightAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryFailure(String msg) {
        // The lists keep their previous contents, which are empty on the first load.
        ToastCus.makeText(FindCargoActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }


    //endregion

}
