/*
 * Collects a freight order from the form into one shared string map and submits it in one of three
 * ways. Picker screens report back through onActivityResult, which writes area ids, names and
 * coordinates into the map and the matching text views. getData checks the fields in a fixed order
 * and copies the rest of the form into the map. Publish passes the map to the presenter's
 * sendGoods, the assign button passes it to sendGoodsAllot with the uid from the intent, and the
 * work button sends it as JSON to AssignWorkActivity. Presenter callbacks drive the progress
 * dialog, failure toasts and the success screens.
 */
package com.welteria.app.ui.logistics;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.SendGoodsContract;
import com.welteria.app.mvp.presenter.SendGoodsPresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.driver.CityListActivity;
import com.welteria.app.ui.general.login.VehicleSelectActivity;
import com.welteria.app.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * View half of SendGoodsContract: the presenter is created with this activity when the field
 * initialises and is released in onDestroy.
 */
public class SendGoodsActivity extends BaseActivity implements SendGoodsContract.SendGoodsView {
    /**
     * Request codes tell onActivityResult which picker a result came from, so all seven must stay
     * distinct.
     */
    public static final int REQUEST_START_CITY_SELECT_CODE = 0x1;
    public static final int REQUEST_END_CITY_SELECT_CODE = 0x2;
    public static final int REQUEST_BUSER_CODE = 0x3;
    public static final int REQUEST_MODELS_CODE = 0x4;
    public static final int REQUEST_WEIGHT_CODE = 0x5;
    public static final int REQUEST_START_ADDR_SELECT_CODE = 0x6;
    public static final int REQUEST_END_ADDR_SELECT_CODE = 0x7;
    /**
     * PARAM_UID is read only when the launching intent's action equals ACTION_ASSIGN; otherwise
     * mUID stays 0.
     */
    public static final String PARAM_UID = "SendGoodsActivity_uid", ACTION_ASSIGN = "SendGoodsActivity_assign";

    @BindView(R.id.tv_load)
    TextView tvLoad;
    @BindView(R.id.edt_totalPrice)
    TextView edtTotalPrice;
    @BindView(R.id.tv_begin_area)
    TextView tvBeginArea;
    @BindView(R.id.tv_begin_addr)
    TextView tvBeginAddr;
    @BindView(R.id.et_contacts_phone)
    TextView etContactsPhone;
    @BindView(R.id.et_contacts)
    TextView etContacts;
    @BindView(R.id.tv_end_addr)
    TextView tvEndAddr;
    @BindView(R.id.tv_endtTime)
    TextView tvEndtTime;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_end_area)
    TextView tvEndArea;
    @BindView(R.id.btn_sendher)
    Button btnSendher;
    @BindView(R.id.rl_edn)
    LinearLayout rlEdn;
    @BindView(R.id.btn_work)
    Button btnWork;
    @BindView(R.id.btn_publish)
    Button btnPublish;
    @BindView(R.id.et_goods_name)
    EditText etGoodsName;
    @BindView(R.id.edt_ton)
    EditText edtTon;
    @BindView(R.id.edt_unitPrice)
    EditText edtUnitPrice;
    @BindView(R.id.tv_models)
    TextView tvModels;
    @BindView(R.id.tv_buser)
    TextView tvBuser;
    @BindView(R.id.et_remark)
    EditText etRemark;
    private TimePickerView pvTime;
    private ProgressDialogCus mProgressDialogCus;
    private Unbinder unbinder;
    /**
     * Drop-down for the quantity unit; the chosen position is stored in unitType and its label in
     * tvLoad.
     */
    private UnitPop unitPop;
    private SendGoodsContract.SendGoodsPresenter mSendGoodsPresenter = new SendGoodsPresenterImpl(this);

    /**
     * Both start as empty strings so getData can call isEmpty before any area is picked; they hold
     * the address text returned by CityListActivity.
     */
    private String start_area = "", end_area = "";
    /**
     * Position 0 files the quantity under goods_num_t, any other position under goods_num_s.
     */
    private int unitType = 0;
    /**
     * Request payload built up across picker results and submissions; it is never cleared, so keys
     * from earlier picks and earlier clicks remain in later requests.
     */
    private Map<String, String> map = new HashMap<>();

    private long mUID;
    private String mAction = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendgoods);
    }

    @Override
    protected void onInitData() {
        // initView and getData both branch on mAction, which selects assign mode or normal
        // publishing.
        mAction = getIntent().getAction();
        if (ACTION_ASSIGN.equals(mAction))
            mUID = getIntent().getLongExtra(PARAM_UID, 0);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before any @BindView field below is touched, or those fields are still null.
        unbinder = ButterKnife.bind(this);

        // The date picker only allows dates from now up to endDate.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date(System.currentTimeMillis()));

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date(System.currentTimeMillis() * 10));

        // The chosen date is written as text via DateUtil.date2string1, and getData later parses
        // that text with "yyyy-MM-dd", so the two formats must match or past_time is silently left
        // out.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvEndtTime.setText(DateUtil.date2string1(date));
            }
        }).setCancelText("取消")
                .setSubmitText("确定")
                .setOutSideCancelable(false)
                .setSubmitColor(Color.parseColor("#00b1ee"))
                .setCancelColor(Color.parseColor("#5c5c5c"))
                .setTitleBgColor(Color.parseColor("#f9f9f9"))
                .setRangDate(startDate, endDate)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();
        unitPop = new UnitPop(this);
        unitPop.setOnClickListener(new UnitPop.OnClickListener() {
            @Override
            public void click(String s, int position) {
                unitType = position;
                tvLoad.setText(s);
            }
        });
        // Assign mode shows only the assign button and hides rlEdn and the publish and work
        // buttons; normal mode is the reverse.
        if (ACTION_ASSIGN.equals(mAction)) {
            btnSendher.setVisibility(View.VISIBLE);
            rlEdn.setVisibility(View.GONE);
            btnPublish.setVisibility(View.GONE);
            btnWork.setVisibility(View.GONE);
        } else {
            btnSendher.setVisibility(View.GONE);
            rlEdn.setVisibility(View.VISIBLE);
            btnPublish.setVisibility(View.VISIBLE);
            btnWork.setVisibility(View.VISIBLE);
        }
        // Both watchers recompute the total on each keystroke in either field, passing the other
        // field's current text; for example, quantity "2.5" with unit price "40" gives a total of
        // 100.
        edtTon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                count(s.toString().trim(), edtUnitPrice.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edtUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                count(edtTon.getText().toString().trim(), s.toString().trim());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Contact name and phone are prefilled from the logged-in user but stay editable.
        etContacts.setText(ApplicationEx.getAppPresenter().getUser().getCompany_contacts());
        etContactsPhone.setText(ApplicationEx.getAppPresenter().getUser().getPhone());

        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    /**
     * Multiplies the two parsed values and rounds to the nearest whole number with Math.round, so
     * 1.5 × 3 = 4.5 becomes 5; an empty field also fails to parse.
     */
    private void count(String ton, String price) {
        try {
            edtTotalPrice.setText(String.valueOf(Math.round(Double.parseDouble(ton) * Double.parseDouble(price))));
        } catch (NumberFormatException e) {
            // 数量或单价不是数字时，总价保持不变
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding releases the ButterKnife view references, and the presenter is told to stop so
        // it does not call back into this finished view.
        unbinder.unbind();
        mSendGoodsPresenter.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed picker leaves the map and views unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_END_CITY_SELECT_CODE:
                if (intent == null) return;
                // Only location types 0 and 1 are accepted; a missing extra defaults to -2 and is
                // rejected with a toast.
                if (intent.getIntExtra("CityListActivity_type", -2) == 1 ||
                        intent.getIntExtra("CityListActivity_type", -2) == 0) {
                    // Stores the chosen area's id, province, city and county, and keeps the city
                    // for the detail-address picker.
                    map.put("end_id", intent.getIntExtra("CityListActivity_id", 0) + "");
                    map.put("end", intent.getStringExtra("CityListActivity_province").trim());
                    map.put("endtwo", intent.getStringExtra("CityListActivity_city").trim());
                    map.put("endthree", intent.getStringExtra("CityListActivity_county").trim());
                    end_city = intent.getStringExtra("CityListActivity_city").trim();
                    end_area = intent.getStringExtra("CityListActivity_address").trim();
                    tvEndArea.setText(end_area);
                    // A new area clears the previous end detail address and coordinates, so they
                    // cannot belong to a different area.
                    map.put("endaddress", null);
                    map.put("end_lat", null);
                    map.put("end_lng", null);
                    tvEndAddr.setText(null);
                } else {
                    ToastCus.makeText(this, "选择的位置无效", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_START_CITY_SELECT_CODE:
                if (intent == null) return;
                if (intent.getIntExtra("CityListActivity_type", -2) == 1 ||
                        intent.getIntExtra("CityListActivity_type", -2) == 0) {
                    map.put("start_id", intent.getIntExtra("CityListActivity_id", 0) + "");
                    map.put("start", intent.getStringExtra("CityListActivity_province").trim());
                    map.put("starttwo", intent.getStringExtra("CityListActivity_city").trim());
                    map.put("startthree", intent.getStringExtra("CityListActivity_county").trim());
                    start_city = intent.getStringExtra("CityListActivity_city").trim();
                    start_area = intent.getStringExtra("CityListActivity_address").trim();
                    tvBeginArea.setText(start_area);
                    // Same reset for the start point: the old detail address and coordinates are
                    // dropped when the area changes.
                    map.put("detailaddress", null);
                    map.put("latitude", null);
                    map.put("longitude", null);
                    tvBeginAddr.setText(null);
                } else {
                    ToastCus.makeText(this, "选择的位置无效", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_BUSER_CODE:
                if (intent == null) return;
                String buser = intent.getStringExtra("VehicleSelectActivity_name");
                tvBuser.setText(buser);
                break;
            case REQUEST_MODELS_CODE:
                if (intent == null) return;
                String models = intent.getStringExtra("VehicleSelectActivity_name");
                tvModels.setText(models);
                break;
            case REQUEST_WEIGHT_CODE:
                if (intent == null) return;
                String name = intent.getStringExtra("VehicleSelectActivity_name");
                tvWeight.setText(name);
                break;
            case REQUEST_START_ADDR_SELECT_CODE:
                // Stores the picked address with its latitude and longitude strings; getData later
                // rewrites detailaddress from tvBeginAddr's text.
                map.put("detailaddress", intent.getStringExtra("PositionActivity_addr"));
                map.put("latitude", intent.getStringExtra("PositionActivity_lat"));
                map.put("longitude", intent.getStringExtra("PositionActivity_lon"));
                tvBeginAddr.setText(intent.getStringExtra("PositionActivity_addr"));
                break;
            case REQUEST_END_ADDR_SELECT_CODE:
                map.put("endaddress", intent.getStringExtra("PositionActivity_addr"));
                map.put("end_lat", intent.getStringExtra("PositionActivity_lat"));
                map.put("end_lng", intent.getStringExtra("PositionActivity_lon"));
                tvEndAddr.setText(intent.getStringExtra("PositionActivity_addr"));
                break;
        }
    }

    /**
     * Null until a city is chosen; TextUtils.isEmpty treats null as empty, so the detail-address
     * buttons stay blocked until then.
     */
    private String start_city, end_city;

    @OnClick({R.id.ll_begin_area, R.id.tv_begin_addr, R.id.ll_end_area, R.id.tv_end_addr, R.id.lin_load, R.id.rl_buser, R.id.rl_models, R.id.rl_weight, R.id.rl_endtTime,
            R.id.btn_sendher, R.id.btn_publish, R.id.btn_work})
    public void onViewClicked(View view) {
        // One blank intent is shared by the branches that call setClass; the area branches replace
        // it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_begin_addr:
                // A start area must be chosen first because PositionActivity is given its city.
                if (TextUtils.isEmpty(start_city)) {
                    ToastCus.makeText(this, "请先选择起点区域", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(this, PositionActivity.class);
                    intent.putExtra("PositionActivity_city", start_city);
                    startActivityForResult(intent, REQUEST_START_ADDR_SELECT_CODE);
                }
                break;
            case R.id.tv_end_addr:
                if (TextUtils.isEmpty(end_city)) {
                    ToastCus.makeText(this, "请先选择终点区域", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(this, PositionActivity.class);
                    intent.putExtra("PositionActivity_city", end_city);
                    startActivityForResult(intent, REQUEST_END_ADDR_SELECT_CODE);
                }
                break;
            case R.id.ll_begin_area:
                intent = new Intent(this, CityListActivity.class);
                startActivityForResult(intent, REQUEST_START_CITY_SELECT_CODE);
                break;
            case R.id.ll_end_area:
                intent = new Intent(this, CityListActivity.class);
                startActivityForResult(intent, REQUEST_END_CITY_SELECT_CODE);
                break;
            case R.id.lin_load:
                unitPop.showAsDropDown(view, -60, -50);
                break;
            case R.id.rl_buser:
                intent.setClass(this, VehicleSelectActivity.class);
                // The same VehicleSelectActivity serves length, type and load, chosen by the
                // intent action; each returns its choice under VehicleSelectActivity_name.
                intent.setAction("VehicleSelectActivity_length");
                startActivityForResult(intent, REQUEST_BUSER_CODE);
                break;
            case R.id.rl_models:
                intent.setClass(this, VehicleSelectActivity.class);
                intent.setAction("VehicleSelectActivity_type");
                startActivityForResult(intent, REQUEST_MODELS_CODE);
                break;
            case R.id.rl_weight:
                intent.setClass(this, VehicleSelectActivity.class);
                intent.setAction("VehicleSelectActivity_weight");
                startActivityForResult(intent, REQUEST_WEIGHT_CODE);
                break;
            case R.id.rl_endtTime:
                pvTime.show();
                break;
            case R.id.btn_sendher:
                // order_type is set only after validation passes: "2" for the assign and work
                // paths and "1" for publishing.
                if (getData()) {
                    map.put("order_type", "2");
                    // Goes to the presenter with the uid that came in with the ACTION_ASSIGN
                    // intent.
                    mSendGoodsPresenter.sendGoodsAllot(mUID, map);
                }
                break;
            case R.id.btn_publish:
                if (getData()) {
                    map.put("order_type", "1");
                    mSendGoodsPresenter.sendGoods(map);
                }
                break;
            case R.id.btn_work:
                if (getData()) {
                    map.put("order_type", "2");
                    Intent intent1 = new Intent(this, AssignWorkActivity.class);
                    intent1.setAction("AssignWorkActivity_ACTION_ASSIGN_BILL");
                    // The whole map, including order_type, is serialised to a JSON string; this
                    // path does not call the presenter.
                    intent1.putExtra("AssignWorkActivity_bill", JSON.toJSONString(map));
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Checks fields in order, shows a toast for the first failure and returns false; only when
     * every check passes is the form copied into map and true returned.
     */
    private boolean getData() {
        if (start_area.isEmpty()) {
            ToastCus.makeText(this, "请选择起点", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tvBeginAddr.getText().toString().trim())) {
            ToastCus.makeText(this, "请输入起点详细地址", Toast.LENGTH_SHORT).show();
        } else if (end_area.isEmpty()) {
            ToastCus.makeText(this, "请选择终点", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tvEndAddr.getText().toString().trim())) {
            ToastCus.makeText(this, "请输入终点详细地址", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etGoodsName.getText().toString().trim())) {
            ToastCus.makeText(this, "请输入货物名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edtTon.getText().toString().trim())) {
            ToastCus.makeText(this, "请输入货量", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(edtTotalPrice.getText().toString().trim())) {
            ToastCus.makeText(this, "请输入总价", Toast.LENGTH_SHORT).show();
        } else if (Double.parseDouble(edtTotalPrice.getText().toString().trim()) <= 0) {
            ToastCus.makeText(this, "总价不能小于零", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tvBuser.getText().toString().trim())) {
            ToastCus.makeText(this, "请选择所需车长", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tvModels.getText().toString().trim())) {
            ToastCus.makeText(this, "请选择所需车型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(tvWeight.getText().toString().trim())) {
            ToastCus.makeText(this, "请选择所需载重", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etContacts.getText().toString().trim())) {
            ToastCus.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etContactsPhone.getText().toString().trim())) {
            ToastCus.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
        } else {
            map.put("uid", ApplicationEx.getAppPresenter().getUser().getId() + "");
            map.put("detailaddress", tvBeginAddr.getText().toString().trim());
            map.put("endaddress", tvEndAddr.getText().toString().trim());
            map.put("goods_name", etGoodsName.getText().toString().trim());
            // Removing the other quantity key keeps a unit change from sending both goods_num_t
            // and goods_num_s.
            if (unitType == 0) {
                map.put("goods_num_t", edtTon.getText().toString().trim());
                map.remove("goods_num_s");
            } else {
                map.put("goods_num_s", edtTon.getText().toString().trim());
                map.remove("goods_num_t");
            }
            map.put("unitprice", edtUnitPrice.getText().toString().trim());
            map.put("money", edtTotalPrice.getText().toString().trim());
            map.put("car_type", tvModels.getText().toString().trim());
            map.put("car_length", tvBuser.getText().toString().trim());
            map.put("car_weight", tvWeight.getText().toString().trim());
            map.put("contact", etContacts.getText().toString().trim());
            map.put("tel", etContactsPhone.getText().toString().trim());
            map.put("mark", etRemark.getText().toString().trim());
            // past_time is the chosen date in epoch seconds, sent only outside assign mode and
            // only if a date was picked; a parse failure is logged and the form still passes.
            try {
                String string = tvEndtTime.getText().toString().trim();
                if (!TextUtils.isEmpty(string) && !ACTION_ASSIGN.equals(mAction))
                    map.put("past_time", String.valueOf(DateUtil.string2date(string, "yyyy-MM-dd").getTime() / 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    /**
     * Called by the presenter after sendGoods succeeds; opens PublishActivity without finishing
     * this screen.
     */
    @Override
    public void sendGoodsSucceed() {
        startActivity(new Intent(this, PublishActivity.class));
    }

    @Override
    public void sendGoodsFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called after sendGoodsAllot succeeds; opens the assign success screen.
     */
    @Override
    public void allotSucceed() {
        startActivity(new Intent(this, SendHerSucceed.class));
    }

    @Override
    public void allotFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the dialog built at the end of initView, so the presenter must not call this before
     * initView has run.
     */
    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
