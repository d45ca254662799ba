/*
 * Lets the user pick advantage labels, optional whole-vehicle, per-ton and per-cube prices and a
 * loading time, then sends them through the presenter. onCreate asks the presenter for the label
 * list, and querySucceed fills a four-column grid with it. Labels named in the comma-separated
 * mark of the advantage passed in the intent start out selected, and initView fills the price
 * fields and time button from that same object. Label clicks keep each item's select flag and
 * mLabels in step. The submit click checks the inputs, joins mLabels with commas and calls
 * submitAdvantage, and the presenter answers through the query and submit callbacks.
 */
package com.welteria.app.ui.driver;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.MyAdvantageContract;
import com.welteria.app.mvp.presenter.MyAdvantagePresenterImpl;
import com.welteria.app.ui.custom.EditTextCus;
import com.welteria.app.ui.custom.RadioGroupCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.util.RegexUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAdvantageActivity extends BaseActivity implements MyAdvantageContract.MyAdvantageView {

    public static final String PARAM_BID = "MyAdvantageActivity_bid";
    public static final String PARAM_ADVANTAGE = "MyAdvantageActivity_advantage";
    @BindView(R.id.rv_labels)
    RecyclerView rvLabels;
    @BindView(R.id.ed_money_all)
    EditTextCus edMoneyAll;
    @BindView(R.id.ed_money_ton)
    EditTextCus edMoneyTon;
    @BindView(R.id.ed_money_cube)
    EditTextCus edMoneyCube;
    @BindView(R.id.rb_time_all)
    RadioButton rbTimeAll;
    @BindView(R.id.rb_time_daytime)
    RadioButton rbTimeDaytime;
    @BindView(R.id.rb_time_night)
    RadioButton rbTimeNight;
    @BindView(R.id.rg_time)
    RadioGroupCus rgTime;
    private Unbinder mUnbinder;
    private MyAdvantageContract.MyAdvantagePresenter mMyAdvantagePresenter = new MyAdvantagePresenterImpl(this);
    private CommonAdapter<JSONObject> mCommonAdapter;
    /**
     * Titles of the selected labels, in the order they were selected. querySucceed seeds it,
     * clicks change it, and submit joins it into the label string.
     */
    private List<String> mLabels = new ArrayList<>();
    private long mBillID;
    /**
     * Advantage passed in the intent, or null. Its mark, vehicle, or_t, or_s and time keys fill in
     * the form.
     */
    private JSONObject mAdvantage;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_myadvantage);
        mMyAdvantagePresenter.queryAdvantage(ApplicationEx.getAppPresenter().getUser().getId());
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Without this extra the bill ID stays 0, and 0 is what submit sends.
        mBillID = getIntent().getLongExtra(PARAM_BID, 0);
        mAdvantage = JSON.parseObject(getIntent().getStringExtra(PARAM_ADVANTAGE));
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        rvLabels.setLayoutManager(new GridLayoutManager(this, 4));
        rvLabels.addItemDecoration(new UniversalItemDecoration() {
            int width = ScreenUtil.dp2px(MyAdvantageActivity.this, 15);
            int bottom = ScreenUtil.dp2px(MyAdvantageActivity.this, 10);

            @Override
            public Decoration getItemOffsets(int pos) {
                UniversalItemDecoration.ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = 0x00000000;

                // Columns are chosen by pos % 4, and integer division shares the 15dp gap. With
                // width 45px: column 0 gets 0/30, column 1 gets 15/22, column 2 gets 22/15 and
                // column 3 gets 30/0. That gives gaps of 45, 44 and 45 between columns, with no
                // space at the outer edges.
                switch (pos % 4) {
                    case 0:
                        decoration.left = 0;
                        decoration.right = width / 3 * 2;
                        decoration.bottom = bottom;
                        break;

                    case 1:
                        decoration.left = width / 3 * 1;
                        decoration.right = width / 2 * 1;
                        decoration.bottom = bottom;
                        break;

                    case 2:
                        decoration.left = width / 2 * 1;
                        decoration.right = width / 3 * 1;
                        decoration.bottom = bottom;
                        break;

                    case 3:
                        decoration.left = width / 3 * 2;
                        decoration.right = 0;
                        decoration.bottom = bottom;
                        break;
                }
                return decoration;
            }
        });
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<>(),
                R.layout.activity_myadvantage_item) {
            TextView mTextView;

            @Override
            public void convert(ViewHolder holder, JSONObject item, int position) {
                // Each bind restores the selected state from the item's flag, so a recycled view
                // does not keep another row's state.
                holder.getView(R.id.textView).setSelected(item.getBooleanValue("select"));
                holder.setText(R.id.textView, item.getString("title"))
                        .setOnClickListener(R.id.textView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView textView = (TextView) v;
                                // The view's own selected state picks the branch. The item flag
                                // and mLabels change with it, so later binds and submit agree.
                                // Removal goes by title text and takes out one matching entry.
                                if (textView.isSelected()) {
                                    v.setSelected(false);
                                    item.put("select", false);
                                    mLabels.remove(textView.getText().toString());
                                } else {
                                    v.setSelected(true);
                                    item.put("select", true);
                                    mLabels.add(textView.getText().toString());
                                }
                            }
                        });
            }
        };
        rvLabels.setAdapter(mCommonAdapter);
        // Any exception while filling in the form is printed and ignored, so the form may be only
        // partly filled.
        try {
            if (mAdvantage != null) {
                mAdvantage.getString("mark");

                edMoneyAll.setText(mAdvantage.getString("vehicle"));
                edMoneyTon.setText(mAdvantage.getString("or_t"));
                edMoneyCube.setText(mAdvantage.getString("or_s"));
                String time = mAdvantage.getString("time");
                // The saved time is matched against each button's display text. If nothing
                // matches, no button is checked.
                if (rbTimeAll.getText().toString().equals(time)) {
                    rbTimeAll.toggle();
                } else if (rbTimeDaytime.getText().toString().equals(time)) {
                    rbTimeDaytime.toggle();
                } else if (rbTimeNight.getText().toString().equals(time)) {
                    rbTimeNight.toggle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings and the presenter when the screen is destroyed.
        mUnbinder.unbind();
        mMyAdvantagePresenter.onDestroy();
    }

    @OnClick({R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Labels are required. This check also makes sure lable below is not empty before
                // its last character is cut off.
                if (mLabels.isEmpty()) {
                    ToastCus.makeText(this, "请选择标签", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Each price is optional. An empty field skips the check and is sent as an empty
                // string. A filled field must pass RegexUtil.isLowerMoney, and the first one that
                // fails shows its message and stops the submit.
                String money_all = edMoneyAll.getText().toString();
                if (!TextUtils.isEmpty(money_all)) {
                    if (!RegexUtil.isLowerMoney(money_all)) {
                        ToastCus.makeText(this, "请输入正确的整车价格", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                String money_ton = edMoneyTon.getText().toString();
                if (!TextUtils.isEmpty(money_ton)) {
                    if (!RegexUtil.isLowerMoney(money_ton)) {
                        ToastCus.makeText(this, "请输入正确的每吨价格", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                String money_cube = edMoneyCube.getText().toString();
                if (!TextUtils.isEmpty(money_cube)) {
                    if (!RegexUtil.isLowerMoney(money_cube)) {
                        ToastCus.makeText(this, "请输入正确的每方价格", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                String load_time = "";
                // If no button is checked, load_time stays empty.
                switch (rgTime.getCheckedRadioButtonId()) {
                    case R.id.rb_time_all:
                        load_time = "全天";
                        break;

                    case R.id.rb_time_daytime:
                        load_time = "白天";
                        break;

                    case R.id.rb_time_night:
                        load_time = "夜间";
                        break;
                }

                // Labels [A, B] become "A,B,", and cutting the last character leaves "A,B".
                String lable = "";
                for (String m : mLabels) {
                    lable += m + ",";
                }
                CharSequence charSequence = lable.subSequence(0, lable.length() - 1);
                lable = charSequence.toString();
                mMyAdvantagePresenter.submitAdvantage(ApplicationEx.getAppPresenter().getUser().getId(),
                        mBillID,
                        lable,
                        money_all,
                        money_ton,
                        money_cube,
                        load_time);
                break;
        }
    }

    @Override
    public void querySucceed(List<String> labels) {
        // Replaces the grid's items with one JSONObject per label, each holding a title and a
        // select flag.
        mCommonAdapter.getDataList().clear();

        String mark = "";
        if (mAdvantage == null) {
            mark = "";
        } else {
            mark = mAdvantage.getString("mark");
        }
        // For mark "A,B" and labels [A, C], A is selected and added to mLabels while C is not. A
        // mark of "AB" would match neither label.
        for (String label : labels) {
            JSONObject object = new JSONObject();
            object.put("title", label);
            // The mark string is split on commas and each part is compared whole.
            if (!TextUtils.isEmpty(mark) && Arrays.asList(mark.split(",")).contains(label)) {
                object.put("select", true);
                mLabels.add(label);
            } else {
                object.put("select", false);
            }
            mCommonAdapter.getDataList().add(object);
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryFailure(String message) {
        ToastCus.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void submitSucceed() {
        ToastCus.makeText(this, "优势提交成功", Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the calling screen the advantage was saved before this one closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void submitFailure(String message) {
        ToastCus.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
