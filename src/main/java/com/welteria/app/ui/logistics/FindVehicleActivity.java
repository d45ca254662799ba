/*
 * Lets the user pick vehicle types, lengths and weights from three grids, then opens
 * FindResultActivity with the picks. queryCondition, called in onCreate, fills all three lists
 * through querySucceed, and each list starts with a 不限 entry that is selected. The three adapters
 * work the same way: a pick is stored as a "select" key on the row's JSONObject, and a tap toggles
 * it under a rule that keeps 不限 apart from the other picks. The confirm button gathers the
 * selected labels of each grid and stops if a grid has none. It sends each grid's picks as a JSON
 * array string, or as an empty string for 不限.
 */
package com.welteria.app.ui.logistics;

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

public class FindVehicleActivity extends BaseActivity implements FindConditionContract.FindConditionView {

    private Unbinder unbinder;

    /**
     * Extra keys read by FindResultActivity.onInitData; onViewClicked builds the string values.
     */
    public static final String PARAM_TYPE = "FindVehicleActivity_type";
    public static final String PARAM_LENGTH = "FindVehicleActivity_length";
    public static final String PARAM_WEIGHT = "FindVehicleActivity_weight";

    @BindView(R.id.rclView_model)
    RecyclerView rclViewModel;
    @BindView(R.id.rclView_size)
    RecyclerView rclViewSize;
    @BindView(R.id.rclView_load)
    RecyclerView rclViewLoad;
    private CommonAdapter<JSONObject> mTypeAdapter;
    private CommonAdapter<JSONObject> mLengthAdapter;
    private CommonAdapter<JSONObject> mWeightAdapter;

    /**
     * The presenter shows and hides it through showProgress and hideProgress while the conditions
     * load.
     */
    private ProgressDialogCus mProgressDialogCus;

    private FindConditionContract.FindConditionPresenter mFindConditionPresenter = new FindConditionPresenterImpl(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_findvehicle);

        // Requested once per creation; the result arrives in querySucceed or queryFailure.
        mFindConditionPresenter.queryCondition();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this);

        // Each grid uses three columns and has nested scrolling turned off.
        rclViewModel.setLayoutManager(new FindGridLayoutManager(this, 3));
        rclViewModel.setNestedScrollingEnabled(false);
        mTypeAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.floawlayout_text) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
                // A pick is stored as the presence of a "select" key; its value is never read. The
                // flag is captured when the cell is bound, and every click ends in
                // notifyDataSetChanged, so the next bind picks up the new state.
                final boolean select = object.containsKey("select");
                TextView textView = holder.getView(R.id.textView);
                // The 不限 entry is found by id -1. querySucceed stores it as the string "-1", and
                // getIntValue reads that back as -1.
                if (object.getIntValue("id") == -1) {
                    textView.setText("不限");
                } else {
                    textView.setText(String.format("%s", object.getString("car_type")));
                }

                // Selected cells are white on #00b1ee and the rest are #4b4b4b on #f5f5f5. Both
                // branches are needed because cells are recycled.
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
                        // Toggle rule, with 不限 at index 0. Tapping an unselected ordinary cell
                        // deselects 不限 and selects that cell; tapping a selected cell deselects
                        // it. Tapping 不限 first clears every cell. If 不限 was unselected, it ends up
                        // as the only pick. If it was selected, the grid is left with no pick,
                        // which onViewClicked rejects. With [不限*, A, B], tapping A gives [不限, A*],
                        // and tapping 不限 next gives [不限*, A, B].
                        if (object.getIntValue("id") == -1) {
                            for (JSONObject object : getDataList()) {
                                object.remove("select");
                            }
                        }
                        if (!select) {
                            // Relies on querySucceed having put the 不限 entry first in the list.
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
        rclViewModel.setAdapter(mTypeAdapter);

        rclViewSize.setLayoutManager(new FindGridLayoutManager(this, 3));
        rclViewSize.setNestedScrollingEnabled(false);
        // Same pick logic as the type grid; labels come from car_len and get a 米 suffix.
        mLengthAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.floawlayout_text) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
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
                            for (JSONObject object : getDataList()) {
                                object.remove("select");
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

        rclViewLoad.setLayoutManager(new FindGridLayoutManager(this, 3));
        rclViewLoad.setNestedScrollingEnabled(false);
        // Same pick logic again for weight, using car_weight with a 吨 suffix.
        mWeightAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.floawlayout_text) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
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
                            for (JSONObject object : getDataList()) {
                                object.remove("select");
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

        // Built once here and reused by every showProgress and hideProgress call.
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.btn_makeSure)
    public void onViewClicked() {
        // Collects the selected labels of each grid in list order: types from car_type, lengths
        // from car_len, weights from car_weight. The 不限 entry stores its label under the same key,
        // so it is collected as the text 不限. A grid with no pick stops here with a toast, and
        // nothing is started.
        List<String> types = new ArrayList<>();
        for (JSONObject object : mTypeAdapter.getDataList()) {
            if (object.containsKey("select")) {
                types.add(object.getString("car_type"));
            }
        }
        if (types.isEmpty()) {
            ToastCus.makeText(this, "未选择车辆类型", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> lengths = new ArrayList<>();
        for (JSONObject object : mLengthAdapter.getDataList()) {
            if (object.containsKey("select")) {
                lengths.add(object.getString("car_len"));
            }
        }
        if (lengths.isEmpty()) {
            ToastCus.makeText(this, "未选择车辆长度", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> weights = new ArrayList<>();
        for (JSONObject object : mWeightAdapter.getDataList()) {
            if (object.containsKey("select")) {
                weights.add(object.getString("car_weight"));
            }
        }
        if (weights.isEmpty()) {
            ToastCus.makeText(this, "未选择车辆载重", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, FindResultActivity.class);

        // Each list is turned into a JSON array string such as ["A","B"]. If the string contains
        // 不限 anywhere, it becomes an empty string, meaning no filter on that attribute. The toggle
        // rule means 不限 is never picked together with other labels.
        String type = JSON.toJSONString(types);
        if (type.contains("不限")) type = "";
        intent.putExtra(PARAM_TYPE, type);
        String length = JSON.toJSONString(lengths);
        if (length.contains("不限")) length = "";
        intent.putExtra(PARAM_LENGTH, length);
        String weight = JSON.toJSONString(weights);
        if (weight.contains("不限")) weight = "";
        intent.putExtra(PARAM_WEIGHT, weight);

        startActivity(intent);
    }

    @Override
    public void querySucceed(JSONObject jsonObject) {
        // Each list is rebuilt from scratch. A selected 不限 entry with id "-1" goes first, then the
        // server's array for that attribute, read from the keys type, length and weight. Earlier
        // picks are dropped and 不限 becomes the starting choice.
        mTypeAdapter.getDataList().clear();
        JSONObject type = new JSONObject();
        type.put("id", "-1");
        type.put("car_type", "不限");
        type.put("select", true);
        mTypeAdapter.getDataList().add(0, type);
        mTypeAdapter.getDataList().addAll(JSON.parseArray(jsonObject.getString("type"), JSONObject.class));
        mTypeAdapter.notifyDataSetChanged();

        mLengthAdapter.getDataList().clear();
        JSONObject length = new JSONObject();
        length.put("id", "-1");
        length.put("car_len", "不限");
        length.put("select", true);
        mLengthAdapter.getDataList().add(0, length);
        mLengthAdapter.getDataList().addAll(JSON.parseArray(jsonObject.getString("length"), JSONObject.class));
        mLengthAdapter.notifyDataSetChanged();

        mWeightAdapter.getDataList().clear();
        JSONObject weight = new JSONObject();
        weight.put("id", "-1");
        weight.put("car_weight", "不限");
        weight.put("select", true);
        mWeightAdapter.getDataList().add(0, weight);
        mWeightAdapter.getDataList().addAll(JSON.parseArray(jsonObject.getString("weight"), JSONObject.class));
        mWeightAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryFailure(String msg) {
        // On failure the grids keep what they held, which is nothing on the first load, so the
        // confirm button would stop at the no-pick toast.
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
