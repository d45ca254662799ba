/*
 * Screen for adding or editing one driver route: start and end places, three prices, a loading
 * time and a set of labels. The intent action picks the mode: a null or new action adds a route,
 * and the edit action also reads a route id and loads its details. Presenter callbacks fill the
 * label grid and, in edit mode, the form. City picks come back through onActivityResult. The
 * toolbar save checks the form and sends one string map to add or edit, and the bottom button
 * deletes after a confirm dialog. The chosen labels are held both in mLabels and in each row's
 * select flag.
 */
package com.welteria.app.ui.driver;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.RouteContract;
import com.welteria.app.mvp.presenter.RouteEditPresenterImpl;
import com.welteria.app.ui.custom.EditTextCus;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.RadioGroupCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.util.RegexUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteEditActivity extends BaseActivity implements RouteContract.RouteEditView {

    /**
     * Intent actions that pick the mode. Any other non-null action matches no branch in onCreate,
     * initView or save, so nothing is loaded, no title is set and save sends nothing.
     */
    public static final String ACTION_NEW = "RouteEditActivity_new";
    public static final String ACTION_EDIT = "RouteEditActivity_edit";

    /**
     * Long extra holding the route id. It is read only in edit mode and is 0 when absent.
     */
    public static final String PARAM_PID = "RouteEditActivity_pid";

    /**
     * Request codes for the city picker; onActivityResult uses them to decide whether the result
     * fills the start or the end place.
     */
    public static final int REQUEST_START_CITY_CODE = 1;
    public static final int REQUEST_END_CITY_CODE = 2;

    private String mAction;
    private long mPID;
    private Unbinder mUnbinder;
    private RouteContract.RouteEditPresenter mRouteEditPresenter = new RouteEditPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;
    private CommonAdapter<JSONObject> mCommonAdapter;
    /**
     * Titles of the selected labels, in the order they were picked. On save they are joined with
     * commas into the mark field.
     */
    private List<String> mLabels = new ArrayList<>();

    /**
     * -1 means no place has been chosen yet, and save refuses while either id is still -1. The ids
     * and types are set from a picker result or from the loaded route.
     */
    private int mBeginID = -1;
    private int mEndID = -1;
    private int mBeginType = -1;
    private int mEndType = -1;

    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.tv_bengin)
    TextView tvBengin;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.ed_money_all)
    EditTextCus edMoneyAll;
    @BindView(R.id.ed_money_ton)
    EditTextCus edMoneyTon;
    @BindView(R.id.ed_money_cube)
    EditTextCus edMoneyCube;
    @BindView(R.id.rv_labels)
    RecyclerView rvLabels;
    @BindView(R.id.rg_time)
    RadioGroupCus rgTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_edit);
        // mAction is set in onInitData, and a null action is handled as a new route. New mode
        // loads every label. Edit mode loads the route together with the label list.
        if (mAction == null || ACTION_NEW.equals(mAction)) {
            mRouteEditPresenter.queryLableds(ApplicationEx.getAppPresenter().getUser().getId());//查询标签
        } else if (ACTION_EDIT.equals(mAction)) {
            mPID = getIntent().getLongExtra(PARAM_PID, 0);
            mRouteEditPresenter.queryRouteLableds(ApplicationEx.getAppPresenter().getUser().getId(), mPID);//查询详情
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mAction = getIntent().getAction();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        getMoreText().setText("保存");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        // Four columns; the decoration below depends on this count through position % 4.
        rvLabels.setLayoutManager(new GridLayoutManager(this, 4));
        rvLabels.addItemDecoration(new UniversalItemDecoration() {
            // Horizontal gap in pixels, split between neighbouring cells. With width 45 px,
            // integer division gives left/right pairs of 0/30, 15/22, 22/15 and 30/0 for the four
            // columns, so the spaces between neighbours are 45, 44 and 45 px. The outer edges get
            // 0.
            int width = ScreenUtil.dp2px(RouteEditActivity.this, 15);
            int bottom = ScreenUtil.dp2px(RouteEditActivity.this, 10);

            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.TRANSPARENT;
                switch (position % 4) {
                    case 0:
                        decoration.left = 0;
                        decoration.right = width / 3 * 2;
                        decoration.bottom = bottom;
                        break;
                    case 1:
                        decoration.left = width / 3;
                        decoration.right = width / 2;
                        decoration.bottom = bottom;
                        break;
                    case 2:
                        decoration.left = width / 2;
                        decoration.right = width / 3;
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
        // Each row is a JSON object with title and select keys. The click listener captures that
        // same object, so the select flag survives view recycling and is redrawn in convert.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.activity_myadvantage_item) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
                // The initial state comes from the "select" flag set when the list was built.
                // Clicks below change the view, mLabels and the flag together.
                holder.getView(R.id.textView).setSelected(object.getBooleanValue("select"));//是否选中
                holder.setText(R.id.textView, object.getString("title"))//内容
                        .setOnClickListener(R.id.textView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TextView textView = (TextView) view;
                                if (textView.isSelected()) {//选中
                                    view.setSelected(false);
                                    object.put("select", false);
                                    mLabels.remove(textView.getText().toString());
                                } else {//未选
                                    view.setSelected(true);
                                    object.put("select", true);
                                    mLabels.add(textView.getText().toString());
                                }
                            }
                        });
            }
        };
        rvLabels.setAdapter(mCommonAdapter);
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
        // The delete button shows only in edit mode, where mPID is known.
        if (mAction == null || ACTION_NEW.equals(mAction)) {
            setTitle("添加新路线");
            btnSubmit.setVisibility(View.GONE);
        } else if (ACTION_EDIT.equals(mAction)) {
            setTitle("编辑路线");
            btnSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        mRouteEditPresenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results are read. A type of -1, or a missing type extra, means the picker
        // returned no specific place, so the user is told and the previous choice is kept.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_START_CITY_CODE:
                    if (data.getIntExtra("CityListActivity_type", -1) == -1) {
                        ToastCus.makeText(this, "请选择具体位置", Toast.LENGTH_SHORT).show();
                    } else {
                        // If the id or type extras are missing they become 0 here, not -1.
                        mBeginID = data.getIntExtra("CityListActivity_id", 0);
                        mBeginType = data.getIntExtra("CityListActivity_type", 0);
                        tvBengin.setText(data.getStringExtra("CityListActivity_address"));
                    }
                    break;
                case REQUEST_END_CITY_CODE:
                    if (data.getIntExtra("CityListActivity_type", -1) == -1) {
                        ToastCus.makeText(this, "请选择具体位置", Toast.LENGTH_SHORT).show();
                    } else {
                        mEndID = data.getIntExtra("CityListActivity_id", 0);
                        mEndType = data.getIntExtra("CityListActivity_type", 0);
                        tvEnd.setText(data.getStringExtra("CityListActivity_address"));
                    }
                    break;
            }
        }
    }

    @Override
    public void queryNewSucceed(List<String> strings) {
        // Rebuilds the grid from scratch with every label unselected. mLabels is not touched here.
        mCommonAdapter.getDataList().clear();
        for (String s : strings) {
            JSONObject object = new JSONObject();
            object.put("title", s);
            object.put("select", false);
            mCommonAdapter.getDataList().add(object);
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryEditSucceed(Map<String, Object> map) {
        // The presenter passes the route as a JSONObject under the key JSONObject and the full
        // label list under the key List.
        JSONObject jsonObject = (JSONObject) map.get("JSONObject");

        tvBengin.setText(jsonObject.getString("start"));//起点位置
        tvEnd.setText(jsonObject.getString("end"));//终点位置

        edMoneyAll.setText(jsonObject.getString("vehicle"));//整车金额
        edMoneyTon.setText(jsonObject.getString("or_t"));//吨位金额
        edMoneyCube.setText(jsonObject.getString("or_s"));//方数金额

        // A time value that matches none of the three leaves the radio group as it was.
        if ("全天".equals(jsonObject.getString("time"))) {//全天
            rgTime.check(R.id.rb_time_all);
        } else if ("白天".equals(jsonObject.getString("time"))) {//白天
            rgTime.check(R.id.rb_time_daytime);
        } else if ("夜间".equals(jsonObject.getString("time"))) {//夜间
            rgTime.check(R.id.rb_time_night);
        }

        // The ids and their types are restored together, so a save without re-picking sends them.
        mBeginID = jsonObject.getIntValue("start_id");
        mEndID = jsonObject.getIntValue("end_id");
        mBeginType = jsonObject.getIntValue("is_start");
        mEndType = jsonObject.getIntValue("is_end");

        // The grid is rebuilt, but mLabels is only added to here, not cleared.
        mCommonAdapter.getDataList().clear();
        // For example, with mark "A,B" and labels A and C, row A starts selected and A is added to
        // mLabels, while C starts unselected.
        String mark = jsonObject.getString("mark");//已选择的标签
        List<String> advantages = (List<String>) map.get("List");
        for (String s : advantages) {
            JSONObject object = new JSONObject();
            object.put("title", s);
            // The check matches whole comma-separated entries of mark. Any label whose title
            // equals one of them is preselected and added to mLabels.
            if (!TextUtils.isEmpty(mark) && Arrays.asList(mark.split(",")).contains(s)) {//所有标签是否包含已选择的标签
                object.put("select", true);
                mLabels.add(s);
            } else {//未选择
                object.put("select", false);
            }
            mCommonAdapter.getDataList().add(object);
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    /**
     * The add, edit and delete successes all return RESULT_OK to the calling screen and close this
     * one.
     */
    @Override
    public void addSucceed() {
        ToastCus.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void editSucceed() {
        ToastCus.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void delSucceed() {
        ToastCus.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Failures only show the message, so the form stays as it is and can be saved again.
     */
    @Override
    public void showFailure(String msg) {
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

    @OnClick({R.id.ll_begin, R.id.ll_end, R.id.activity_base_toolbar_more, R.id.btn_submit})
    public void onViewClicked(View view) {
        // The user id is read on every click, including the place picks that do not use it.
        long uid = ApplicationEx.getAppPresenter().getUser().getId();
        switch (view.getId()) {
            case R.id.activity_base_toolbar_more://保存、修改路线
                // The checks run in order and stop at the first failure: start, end, at least one
                // label, then the three prices, each of which must pass RegexUtil.isLowerMoney.
                if (mBeginID == -1 || TextUtils.isEmpty(tvBengin.getText())) {
                    ToastCus.makeText(this, "请选择起点位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mEndID == -1 || TextUtils.isEmpty(tvEnd.getText())) {
                    ToastCus.makeText(this, "请选择终点位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mLabels.isEmpty()) {
                    ToastCus.makeText(this, "请选择标签", Toast.LENGTH_SHORT).show();
                    return;
                }
                String money_all = edMoneyAll.getText().toString();
                if (!RegexUtil.isLowerMoney(money_all)) {
                    ToastCus.makeText(this, "整车金额不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                String money_ton = edMoneyTon.getText().toString();
                if (!RegexUtil.isLowerMoney(money_ton)) {
                    ToastCus.makeText(this, "吨位金额不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                String money_cube = edMoneyCube.getText().toString();
                if (!RegexUtil.isLowerMoney(money_cube)) {
                    ToastCus.makeText(this, "方数金额不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stays empty if no time button is checked, and is then sent as an empty string.
                String load_time = "";
                switch (rgTime.getCheckedRadioButtonId()) {
                    case R.id.rb_time_all://全天
                        load_time = "全天";
                        break;
                    case R.id.rb_time_daytime://白天
                        load_time = "白天";
                        break;
                    case R.id.rb_time_night://夜间
                        load_time = "夜间";
                        break;
                }
                // Appends a comma after each label, then drops the last character. mLabels was
                // checked as non-empty above, so there is always a trailing comma to cut. For
                // example, [A, B] gives "A,B," and then "A,B".
                String mark = "";
                for (String m : mLabels) {
                    mark += m + ",";
                }
                mark = mark.subSequence(0, mark.length() - 1).toString();
                // The keys match the ones read in queryEditSucceed, so an edited route sends back
                // the same fields it loaded.
                Map<String, String> map = new HashMap<>();
                map.put("start", tvBengin.getText().toString());
                map.put("end", tvEnd.getText().toString());
                map.put("start_id", String.valueOf(mBeginID));
                map.put("end_id", String.valueOf(mEndID));
                map.put("is_start", String.valueOf(mBeginType));
                map.put("is_end", String.valueOf(mEndType));
                map.put("mark", mark);
                map.put("vehicle", edMoneyAll.getText().toString());
                map.put("or_t", edMoneyTon.getText().toString());
                map.put("or_s", edMoneyCube.getText().toString());
                map.put("time", load_time);
                // The same mode test as in onCreate: a null or new action adds a route, and the
                // edit action updates route mPID.
                if (mAction == null || ACTION_NEW.equals(mAction)) {
                    mRouteEditPresenter.addRoute(uid, map);
                } else if (ACTION_EDIT.equals(mAction)) {
                    mRouteEditPresenter.editRoute(uid, mPID, map);
                }
                break;
            case R.id.btn_submit://删除路线
                // Copied into a final local so the dialog's anonymous listener can capture it. The
                // delete runs only from the positive button.
                final long uid_del = uid;
                MessageDialogCus dialog = new MessageDialogCus.Builder(this)
                        .setMessage("确认要删除该路线吗?")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mRouteEditPresenter.delRoute(uid_del, mPID);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialog.show();
                break;
            case R.id.ll_begin:
                Intent intent1 = new Intent(RouteEditActivity.this, CityListActivity.class);
                // Both pickers get the same extra. The result returns through onActivityResult
                // under the matching request code.
                intent1.putExtra("CityListActivity_all", 3);
                startActivityForResult(intent1, REQUEST_START_CITY_CODE);
                break;
            case R.id.ll_end:
                Intent intent2 = new Intent(RouteEditActivity.this, CityListActivity.class);
                intent2.putExtra("CityListActivity_all", 3);
                startActivityForResult(intent2, REQUEST_END_CITY_CODE);
                break;
        }
    }
}
