/*
 * Shows a searchable, pageable list of drivers and vehicles filtered by a start and an end city,
 * so the current user can pick one to receive an order id or a bill. The intent action read in
 * onInitData decides which of those two values is forwarded when a row or the toolbar's "more"
 * button is tapped. Search text, search mode and the start/end ids and types are fields shared by
 * refreshVehicle and loadmoreVehicle, which pass them with the current user's id to the presenter.
 * The presenter answers through the four FindVehicleView callbacks, which replace or extend the
 * adapter's list and end the SpringView's refresh or load state.
 */
package com.welteria.app.ui.logistics;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.FindVehicleContract;
import com.welteria.app.mvp.presenter.FindVehiclePresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.driver.CityListActivity;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.login.CompanyVerifyActivty;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <br/><b>分配人</b><p/>
 */
public class AssignWorkActivity extends BaseActivity implements FindVehicleContract.FindVehicleView {

    /**
     * Matched against getIntent().getAction() in onInitData; with any other action, including
     * null, mOID stays 0, mBill stays null, and the forwarded intents get no action and no
     * assignment extra.
     */
    public static final String ACTION_NONE = "AssignWorkActivity_ACTION_NONE";
    public static final String ACTION_ASSIGN_ID = "AssignWorkActivity_ACTION_ASSIGN_ID";
    public static final String ACTION_ASSIGN_BILL = "AssignWorkActivity_ACTION_ASSIGN_BILL";
    /**
     * PARAM_OID is read as a long defaulting to 0 and PARAM_BILL as a String, so callers must put
     * extras of those types.
     */
    public static final String PARAM_OID = "AssignWorkActivity_oid";
    public static final String PARAM_BILL = "AssignWorkActivity_bill";

    @BindView(R.id.et_search_driver)
    EditText et_search_driver;
    @BindView(R.id.tv_caseType)
    TextView tv_caseType;
    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Holds the JSONObject rows returned by the presenter; the size of its data list also decides
     * which page loadmoreVehicle asks for.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;
    private Unbinder mUnbinder;
    private FindVehicleContract.FindVehiclePresenter mFindVehiclePresenter;
    @BindView(R.id.lin_case)
    LinearLayout lin_case;
    private PopCaseList mPopCaseList;

    @BindView(R.id.assign_work_start)
    TextView assign_work_start;
    @BindView(R.id.assign_work_end)
    TextView assign_work_end;
    //选城市回调
    public static final int REQUEST_START_CITY_SELECT_CODE = 0X1;
    /**
     * Request codes tell onActivityResult whether the picked city goes into the start fields or
     * the end fields.
     */
    public static final int REQUEST_END_CITY_SELECT_CODE = 0X2;

    private String mAction;
    private long mOID;
    private String mBill;

    /**
     * searchType decides whether the search text is sent as the phone argument (0) or the number
     * argument (1); the other argument stays null.
     */
    private int searchType = 0;//0搜司机 1搜车辆
    private int mStartID = 0;//起点id
    private int mEndID = 0;//终点id
    /**
     * Both types stay -1 until a city is picked; a returned result without the type extra sets
     * them to 0 instead.
     */
    private int mStartType = -1;//-1为默认
    private int mEndType = -1;//-1为默认

    /**
     * The presenter is built in the constructor, so it exists before any lifecycle callback runs;
     * it is released in onDestroy.
     */
    public AssignWorkActivity() {
        mFindVehiclePresenter = new FindVehiclePresenterImpl(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assiginwork);
        // The posted Runnable runs later on the UI thread; onFinishFreshAndLoad clears any pending
        // header or footer state so callFresh can start a fresh pull-down refresh, whose listener
        // loads the first page.
        mSpringView.post(new Runnable() {
            @Override
            public void run() {
                mSpringView.onFinishFreshAndLoad();
                mSpringView.callFresh();
            }
        });
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mAction = getIntent().getAction();
        // ACTION_ASSIGN_ID fills only mOID and ACTION_ASSIGN_BILL fills only mBill, so at most one
        // assignment target is ever set.
        if (!ACTION_NONE.equals(mAction)) {
            if (ACTION_ASSIGN_ID.equals(mAction)) {
                mOID = getIntent().getLongExtra(PARAM_OID, 0);
            } else if (ACTION_ASSIGN_BILL.equals(mAction)) {
                mBill = getIntent().getStringExtra(PARAM_BILL);
            }
        }
    }

    /**
     * Sends the current filters as a first-page request. Example: searchType 1 with text "ABC"
     * sends phone null and number "ABC"; an empty box sends "" rather than null.
     */
    private void refreshVehicle() {
        String phone = null, number = null;
        if (searchType == 0) {
            phone = et_search_driver.getText().toString();
        }
        if (searchType == 1) {
            number = et_search_driver.getText().toString();
        }
        mFindVehiclePresenter.refreshVehicle(ApplicationEx.getAppPresenter().getUser().getId(), mStartID, mStartType, mEndID, mEndType, phone, number);
    }

    private void loadmoreVehicle() {
        String phone = null, number = null;
        if (searchType == 0) {
            phone = et_search_driver.getText().toString();
        }
        if (searchType == 1) {
            number = et_search_driver.getText().toString();
        }
        // The page number comes from MathUtil.nextPage using the number of rows already shown and
        // a page size of 20.
        mFindVehiclePresenter.loadmoreVehicle(ApplicationEx.getAppPresenter().getUser().getId(), mStartID, mStartType, mEndID, mEndType, phone, number, MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding must come first; every @BindView field used below and in initListener is null
        // until this call.
        mUnbinder = ButterKnife.bind(this);
        List<CaseBean> mCaseBeanList = new ArrayList<>();
        mCaseBeanList.add(new CaseBean("0", "搜司机"));
        mCaseBeanList.add(new CaseBean("1", "搜车辆"));
        mPopCaseList = new PopCaseList(AssignWorkActivity.this);

        // 设置mSpringView
        mSpringView.setType(SpringView.Type.FOLLOW);
        // Give.BOTH enables both pull-down and pull-up, which call onRefresh and onLoadmore of
        // mOnFreshListener.
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));

        // 设置mRecyclerView
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets a 2 px bottom gap drawn in light grey as a divider.
        mRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = 2;
                decoration.decorationColor = Color.parseColor("#ebebeb");
                return decoration;
            }
        });
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(),
                R.layout.item_findvehicle_result) {
            @Override
            public void convert(ViewHolder holder, JSONObject object, int position) {
                // Binds one row. A missing or empty "header" shows the default avatar; otherwise
                // Glide loads it cropped to a circle and falls back to the same default if loading
                // fails.
                String header = object.getString("header");
                ImageView iv = (ImageView) holder.getView(R.id.homecom_img_head);
                if (!TextUtils.isEmpty(header)) {
                    Glide.with(iv.getContext()).load(header).centerCrop().transform(new CircleTransform(iv.getContext())).error(R.drawable.head_default).into(iv);
                } else {
                    iv.setImageResource(R.drawable.head_default);
                }

                // The verified badge shows only when the row's "certification" equals the
                // USER_VERIFY_SUCCEED code; a missing value reads as 0.
                holder.getView(R.id.homecom_tv_verify).setVisibility(
                        object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? View.VISIBLE : View.GONE);

                holder.setText(R.id.homecom_tv_name, object.getString("nickname"));
                holder.setText(R.id.homecom_tv_phone, object.getString("phone"));
                holder.setText(R.id.homecom_tv_carnum, object.getString("car_number"));
                // "addtime" is in seconds and Date needs milliseconds, so it is multiplied by
                // 1000; for example, 1500000000 becomes 1500000000000 ms.
                holder.setText(R.id.homecom_tv_date, DateUtil.date2string8(new Date(object.getLongValue("addtime") * 1000)));

                // String.format turns a null value into the text "null" plus the unit, which is
                // why the checks below hide these labels when the value is empty.
                holder.setText(R.id.homecom_tv_type, String.format("%s", object.getString("car_type")));
                holder.setText(R.id.homecom_tv_length, String.format("%s米", object.getString("car_length")));
                holder.setText(R.id.homecom_tv_weight, String.format("%s吨", object.getString("car_weight")));
                // Visibility is set in both branches because row views are recycled; a label
                // hidden for one driver would otherwise stay hidden for the next.
                if (TextUtils.isEmpty(object.getString("car_type"))) {
                    holder.setVisibility(R.id.homecom_tv_type, View.GONE);
                } else {
                    holder.setVisibility(R.id.homecom_tv_type, View.VISIBLE);
                }
                if (TextUtils.isEmpty(object.getString("car_length"))) {
                    holder.setVisibility(R.id.homecom_tv_length, View.GONE);
                } else {
                    holder.setVisibility(R.id.homecom_tv_length, View.VISIBLE);
                }
                if (TextUtils.isEmpty(object.getString("car_weight"))) {
                    holder.setVisibility(R.id.homecom_tv_weight, View.GONE);
                } else {
                    holder.setVisibility(R.id.homecom_tv_weight, View.VISIBLE);
                }
                // Tapping the row opens DriverInfoActivity with the driver's "uid" and whichever
                // assignment target this screen was started with.
                holder.setOnClickListener(R.id.item_findvehicle_result_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AssignWorkActivity.this, DriverInfoActivity.class);
                        if (AssignWorkActivity.ACTION_ASSIGN_ID.equals(mAction)) {
                            intent.setAction("DriverInfoActivity_ACTION_ASSIGN_ID");
                            intent.putExtra("DriverInfoActivity_oid", mOID);
                        } else if (AssignWorkActivity.ACTION_ASSIGN_BILL.equals(mAction)) {
                            intent.setAction("DriverInfoActivity_ACTION_ASSIGN_BILL");
                            intent.putExtra("DriverInfoActivity_bill", mBill);
                        }
                        intent.putExtra("DriverInfoActivity_uid", object.getLongValue("uid"));
                        startActivity(intent);
                    }
                });

                // 设置事件
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    // name and phone are captured when the row is bound, so the listener uses the
                    // values of the object bound at that time.
                    Context context = AssignWorkActivity.this;
                    String name = object.getString("nickname");
                    String phone = object.getString("phone");

                    @Override
                    public void onClick(View v) {

                        // Contacting anyone needs the current user to be verified; otherwise a
                        // dialog offers the verification screen, passing the user object as a
                        // Parcelable.
                        if (ApplicationEx.getAppPresenter().getUser().getCertification() != TypeCode.USER_VERIFY_SUCCEED.codeOf()) {
                            new MessageDialogCus.Builder(AssignWorkActivity.this)
                                    .setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx() {
                                        @Override
                                        public void onClick(Context paramContext, DialogInterface dialog, int id) {
                                            Intent intent = new Intent(paramContext, CompanyVerifyActivty.class).setAction("ACTION_EDIT");
                                            intent.putExtra("CompanyVerifyActivty_PARAM_USER", (Parcelable) ApplicationEx.getAppPresenter().getUser());
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build().show();
                        } else {
                            // One listener serves three buttons, so the clicked view's id picks
                            // free call, phone call or chat; any other id does nothing.
                            switch (v.getId()) {
                                case R.id.free_call:
                                    CCPAppManager.callVoIPAction(context, name, phone);
                                    break;
                                case R.id.general_call:
                                    IntentUtil.callPhone(context, phone);
                                    break;
                                case R.id.chat:
                                    CCPAppManager.startChattingAction(context, name, phone);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                };
                holder.setOnClickListener(R.id.free_call, onClickListener);
                holder.setOnClickListener(R.id.general_call, onClickListener);
                holder.setOnClickListener(R.id.chat, onClickListener);
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);
    }

    @Override
    protected void initListener() {
        // The chosen position becomes searchType and changes the hint; this does not reload the
        // list, so the new mode applies from the next text change or refresh.
        mPopCaseList.setOnClickListener(new PopCaseList.OnClickListener() {
            @Override
            public void onClick(int position, String text) {
                searchType = position;
                tv_caseType.setText(text);
                if (searchType == 0) {
                    et_search_driver.setHint("输入司机姓名/手机号");
                } else {
                    et_search_driver.setHint("输入车牌/车型/车长/载重");
                }
            }
        });
        // Every text change, including each typed or deleted character, starts a new first-page
        // request with the current text.
        et_search_driver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                refreshVehicle();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mSpringView.setListener(mOnFreshListener);
    }

    /**
     * One handler serves all seven bound views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.iv_tomap, R.id.activity_base_toolbar_back_image, R.id.activity_base_toolbar_more_textview, R.id.lin_case
            , R.id.assign_work_start, R.id.assign_work_end, R.id.iv_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tomap:
                Intent intent1 = new Intent(AssignWorkActivity.this, MapFindVehicleActivity.class);
                startActivity(intent1);
                break;
            case R.id.activity_base_toolbar_back_image:
                finish();
                break;
            case R.id.activity_base_toolbar_more_textview:
                Intent intent = new Intent(AssignWorkActivity.this, CooperationActivity.class);
                // Same forwarding as the row click, but with CooperationActivity's keys; with no
                // assignment action, the intent goes without action or extras.
                if (AssignWorkActivity.ACTION_ASSIGN_ID.equals(mAction)) {
                    intent.setAction("CooperationActivity_ACTION_ASSIGN_ID");
                    intent.putExtra("CooperationActivity_oid", mOID);
                } else if (AssignWorkActivity.ACTION_ASSIGN_BILL.equals(mAction)) {
                    intent.setAction("CooperationActivity_ACTION_ASSIGN_BILL");
                    intent.putExtra("CooperationActivity_bill", mBill);
                }
                startActivity(intent);
                break;
            case R.id.lin_case:
                // Shows the search-mode popup below lin_case, shifted 50 px left and 10 px up.
                mPopCaseList.showAsDropDown(lin_case, -50, -10);
                break;
            case R.id.assign_work_start:
                Intent intent2 = new Intent(AssignWorkActivity.this, CityListActivity.class);
                // Start and end pickers send the same extra and differ only in the request code
                // they use.
                intent2.putExtra("CityListActivity_all", 0x7);
                startActivityForResult(intent2, REQUEST_START_CITY_SELECT_CODE);
                break;
            case R.id.iv_switch://起始地对调
                // The start values are kept in temporaries before being overwritten. Example:
                // start 5/type 1/"A" and end 9/type 2/"B" become start 9/2/"B" and end 5/1/"A".
                int switchStartID = mStartID;
                int switchStartType = mStartType;
                String switchStartadress = assign_work_start.getText().toString().trim();

                mStartID = mEndID;
                mStartType = mEndType;
                assign_work_start.setText(assign_work_end.getText());

                mEndID = switchStartID;
                mEndType = switchStartType;
                assign_work_end.setText(switchStartadress);

                // After the swap, the list is reloaded the same way as in onCreate, with pending
                // state cleared first and then a pull-down refresh started.
                mSpringView.post(new Runnable() {
                    @Override
                    public void run() {
                        mSpringView.onFinishFreshAndLoad();
                        mSpringView.callFresh();
                    }
                });
                break;
            case R.id.assign_work_end:
                Intent intent3 = new Intent(AssignWorkActivity.this, CityListActivity.class);
                intent3.putExtra("CityListActivity_all", 0x7);
                startActivityForResult(intent3, REQUEST_END_CITY_SELECT_CODE);
                break;
            default:
                break;
        }
    }

    //Activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes anything; a cancelled pick keeps the previous city, id and type.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_START_CITY_SELECT_CODE:
                    // Missing id or type extras default to 0, which is sent to the presenter as
                    // is.
                    mStartID = data.getIntExtra("CityListActivity_id", 0);
                    mStartType = data.getIntExtra("CityListActivity_type", 0);
                    assign_work_start.setText(data.getStringExtra("CityListActivity_address"));
                    refreshVehicle();
                    break;
                case REQUEST_END_CITY_SELECT_CODE:
                    mEndID = data.getIntExtra("CityListActivity_id", 0);
                    mEndType = data.getIntExtra("CityListActivity_type", 0);
                    assign_work_end.setText(data.getStringExtra("CityListActivity_address"));
                    refreshVehicle();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound first, then the presenter is told to stop, so its later callbacks are
        // not meant to reach this screen.
        mUnbinder.unbind();
        mFindVehiclePresenter.onDestroy();
    }

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh replaces the whole list with the new first page, so rows from earlier pages
        // are dropped.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        // Every callback ends with onFinishFreshAndLoad, so the header or footer stops spinning on
        // success and on failure.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String s) {
        // On failure the message is shown as a toast and the rows already shown are left
        // unchanged.
        ToastCus.makeText(this, s, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Load-more appends; an empty page leaves the list as it was, and the next load-more asks
        // for a page computed from the same size.
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String s) {
        // A failed load-more shows the message; rows already loaded stay, so pulling up again
        // retries a page computed from the same count.
        ToastCus.makeText(this, s, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    // 下拉刷新
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        // Pull-down runs refreshVehicle for the first page, and pull-up runs loadmoreVehicle for
        // the page after the rows already loaded.
        @Override
        public void onRefresh() {
            refreshVehicle();
        }

        @Override
        public void onLoadmore() {
            loadmoreVehicle();
        }
    };
}
