/*
 * Shows a pull-to-refresh list of cargo orders filtered by a start and end location, where each
 * row opens order details or contacts the shipper. Location choices come back from
 * CityListActivity through onActivityResult and are kept in four ID/type fields, which every
 * refresh and load-more request passes to the presenter. The SpringView listener sends pull-down
 * to refreshCargo and pull-up to loadmoreCargo. The presenter answers through the view callbacks,
 * which replace or append the adapter's JSON rows and then end the SpringView animation. The
 * contact buttons act only when the signed-in user's certification equals the verified code.
 */
package com.welteria.app.ui.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.NearbyCargoContract;
import com.welteria.app.mvp.presenter.NearbyCargoPresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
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
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
* 查找货源界面
* */
public class FindCargoActivity extends BaseActivity implements NearbyCargoContract.NearbyCargoView {
    /*start ActivityForResult*/
    public final static int REQUEST_START_CITY_SELECT_CODE = 1;
    /**
     * Request code for the end city picker, paired with REQUEST_START_CITY_SELECT_CODE;
     * onActivityResult uses the code to decide which side of the route a returned city fills.
     */
    public final static int REQUEST_END_CITY_SELECT_CODE = 2;
    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.begin)
    TextView mBegin;
    @BindView(R.id.end)
    TextView mEnd;
    private Unbinder mUnbinder;
    private ProgressDialogCus mProgressDialogCus;
    /**
     * Created during construction with this activity as its view, so it exists before onCreate
     * runs; onDestroy releases it.
     */
    private NearbyCargoContract.NearbyCargoPresenter mNearbyCargoPresenter = new NearbyCargoPresenterImpl(this);
    /**
     * Selected start and end locations, sent with every query. IDs start at 0 and types at -1
     * until a city is chosen. A picker result that lacks the type extra sets the type to 0, not
     * -1.
     */
    private int mStartID = 0;
    private int mEndID = 0;
    private int mStartType = -1;
    private int mEndType = -1;
    /**
     * Its data list is the one that refresh clears and load-more appends to, and its size decides
     * which page loads next.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_findcargo);
        // Posting defers the start until the view is attached. It first ends any refresh or load
        // still in progress, then callFresh starts the header refresh, which mOnFreshListener
        // answers with refreshCargo.
        mSpringView.post(new Runnable() {
            @Override
            public void run() {
                mSpringView.onFinishFreshAndLoad();
                mSpringView.callFresh();
            }
        });
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this);
        /* 配置SpringView */
        mSpringView.setType(SpringView.Type.FOLLOW);
        // Give.BOTH enables both pull-down refresh and pull-up load-more, shown with the default
        // header and footer.
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets the same 5dp bottom gap painted #ebebeb. The pixel size is computed once,
        // when the decoration is created, not for each row.
        mRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            /* adapter中的行间距 */
            int bottom = ScreenUtil.dp2px(FindCargoActivity.this, 5);

            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = bottom;
                return decoration;
            }
        });

        // convert fills one result row from its JSON fields. fastjson's primitive getters such as
        // getIntValue, getLongValue and getFloatValue give 0 for a missing key, so absent counts
        // or money show as 0. addtime is in seconds, so it is multiplied by 1000 before the Date
        // is built.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList(), R.layout.item_findcargo_result) {
            @Override
            public void convert(ViewHolder holder, JSONObject object, int position) {
                // 加载头像
                final String path = object.getString("header");
                final ImageView imageView = holder.getView(R.id.iv_headpic);
                // A null or empty header path shows the default avatar directly, and a failed
                // Glide load falls back to the same image.
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(imageView.getContext()).load(path).centerCrop().error(R.drawable.head_default_square).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.head_default_square);
                }
                // 激活状态
                holder.setText(R.id.tv_active, "抢货");
                // 认证状态
                holder.setText(R.id.tv_verify, object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? "已认证" : "未认证");
                // 起始地
                holder.setText(R.id.tv_begin, String.format("%s%s", object.getString("start"), object.getString("starttwo")));
                // 终止地
                holder.setText(R.id.tv_end, String.format("%s%s", object.getString("end"), object.getString("endtwo")));
                // 时间
                holder.setText(R.id.tv_time, DateUtil.date2string8(new Date(object.getLongValue("addtime") * 1000)));
                // 货物重量/体积
                String volum;
                // Only the exact string "0" in goods_num_t switches the row to cubic volume:
                // goods_num_t "0" with goods_num_s "12" gives "12方", while goods_num_t "8" gives
                // "8吨".
                if ("0".equals(object.getString("goods_num_t"))) {
                    volum = object.getString("goods_num_s") + "方";
                } else {
                    volum = object.getString("goods_num_t") + "吨";
                }
                // 货物描述
                holder.setText(R.id.iv_cargo_info, String.format("%s/%s/%s米/%s", object.getString("goods_name"), volum, object.getString("car_length"), object.getString("car_type")));
                // 有几人抢
                holder.setText(R.id.iv_grab, String.format("%d人抢货", object.getIntValue("count")));
                // 总价
                holder.setText(R.id.iv_money, String.format("总价:￥%.2f", object.getFloatValue("money")));
                // 联系人
                holder.setText(R.id.iv_name, object.getString("contact"));
                // 注册时间
                Long year = object.getLong("ctime");
                if (year != null) {
                    // Convert the time since registration from seconds into whole 31536000-second
                    // (365-day) periods. Long division truncates toward zero, so a ctime 63072000
                    // seconds before now gives 2, and a missing ctime shows 0.
                    year = ((System.currentTimeMillis() / 1000L - year) / 31536000);
                } else {
                    year = 0L;
                }
                holder.setText(R.id.iv_reg_time, String.format("注册%d年", year));
                // 货源数
                holder.setText(R.id.iv_source, String.format("货源%s条", object.getString("oder_count")));
                // 抢货状态
                holder.setText(R.id.tv_active, object.getIntValue("is_rob") == 0 ? "抢单" : "我的优势");
                /* 条目点击事件 */
                holder.setOnClickListener(R.id.result_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the order detail screen keyed by orderid; a missing orderid is
                        // sent as 0.
                        Intent intent = new Intent(FindCargoActivity.this, CargoInfoActivity.class);
                        intent.putExtra("CargoInfoActivity_bid", object.getLongValue("orderid"));
                        FindCargoActivity.this.startActivity(intent);
                    }
                });
                // Hides the status label after both texts above have been set, so no row shows it.
                holder.getView(R.id.tv_active).setVisibility(View.GONE);
                /* 联系货主的点击事件 */
                View.OnClickListener listener = new View.OnClickListener() {
                    // Name and phone are read once, when the row binds, and captured by this
                    // listener, which all three contact buttons share. A recycled holder gets a
                    // new listener on its next bind.
                    Context context = FindCargoActivity.this;
                    String name = object.getString("contact");
                    String phone = object.getString("tel");

                    @Override
                    public void onClick(View v) {
                        // The signed-in user's certification is read again on every tap, so a
                        // later change takes effect without rebinding. A user who is not verified
                        // gets this dialog instead of a contact action.
                        if (ApplicationEx.getAppPresenter().getUser().getCertification() != TypeCode.USER_VERIFY_SUCCEED.codeOf()) {
                            new MessageDialogCus.Builder(FindCargoActivity.this)
                                    .setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx() {
                                        @Override
                                        public void onClick(Context context, DialogInterface dialog, int which) {
                                            // Passes the current user, cast to Parcelable, to the
                                            // verification screen with ACTION_EDIT set, then
                                            // closes the dialog.
                                            Intent intent = new Intent(context, CompanyVerifyActivty.class).setAction("ACTION_EDIT");
                                            intent.putExtra("CompanyVerifyActivty_PARAM_USER", (Parcelable) ApplicationEx.getAppPresenter().getUser());
                                            FindCargoActivity.this.startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build()
                                    .show();
                        } else {
                            /* 联系货主 */
                            switch (v.getId()) {
                                // The clicked view's ID picks the contact channel: a VoIP call
                                // with name and phone, a dialer call with the phone only, or chat
                                // with name and phone.
                                case R.id.free_call: /*网络电话*/
                                    CCPAppManager.callVoIPAction(context, name, phone);
                                    break;
                                case R.id.general_call: /*普通电话*/
                                    IntentUtil.callPhone(context, phone);
                                    break;
                                case R.id.chat: /*在线聊天*/
                                    CCPAppManager.startChattingAction(context, name, phone);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                };
                holder.setOnClickListener(R.id.free_call, listener);
                holder.setOnClickListener(R.id.general_call, listener);
                holder.setOnClickListener(R.id.chat, listener);
            }
        };

        mRecyclerView.setAdapter(mCommonAdapter);

        // Built once here and reused by showProgress and hideProgress.
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {
        // mOnFreshListener is a field initialized during construction, so it is already set when
        // it is attached here.
        mSpringView.setListener(mOnFreshListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter before the ButterKnife views are unbound.
        mNearbyCargoPresenter.onDestroy();
        mUnbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current filter as it is. A returned city overwrites one
        // side's ID, type and label, then reloads the first page directly rather than through the
        // SpringView animation.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_START_CITY_SELECT_CODE:
                    mStartID = data.getIntExtra("CityListActivity_id", 0);
                    mStartType = data.getIntExtra("CityListActivity_type", 0);
                    mBegin.setText(data.getStringExtra("CityListActivity_address"));
                    this.refreshCargo();
                    break;
                case REQUEST_END_CITY_SELECT_CODE:
                    mEndID = data.getIntExtra("CityListActivity_id", 0);
                    mEndType = data.getIntExtra("CityListActivity_type", 0);
                    mEnd.setText(data.getStringExtra("CityListActivity_address"));
                    this.refreshCargo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * begin and end both launch the city picker with CityListActivity_all set to 7, each under its
     * own request code.
     */
    @OnClick({R.id.end, R.id.iv_switch, R.id.begin})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.begin:
                Intent intent = new Intent(this, CityListActivity.class);
                intent.putExtra("CityListActivity_all", 7);
                startActivityForResult(intent, REQUEST_START_CITY_SELECT_CODE);
                break;
            case R.id.end:
                Intent intent1 = new Intent(this, CityListActivity.class);
                intent1.putExtra("CityListActivity_all", 7);
                startActivityForResult(intent1, REQUEST_END_CITY_SELECT_CODE);
                break;
            // Swaps start and end through temporaries: start (3, type 1, "A") and end (0, -1, "B")
            // become start (0, -1, "B") and end (3, 1, "A"). The end label receives the trimmed
            // begin text.
            case R.id.iv_switch: {
                int startID = mStartID;
                int startType = mStartType;
                String s = mBegin.getText().toString().trim();
                mStartID = mEndID;
                mStartType = mEndType;
                mBegin.setText(mEnd.getText());
                mEndID = startID;
                mEndType = startType;
                mEnd.setText(s);
            }
            /* 刷新数据 */
            mSpringView.post(new Runnable() {
                @Override
                public void run() {
                    mSpringView.onFinishFreshAndLoad();
                    mSpringView.callFresh();
                }
            });
            break;
            default:
                break;
        }
    }

    /**
     * SpringView的刷新和加载更多的监听器<br>
     */
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        // Pull-down reloads the first page, and pull-up in onLoadmore requests the next one.
        @Override
        public void onRefresh() {
            FindCargoActivity.this.refreshCargo();
        }

        @Override
        public void onLoadmore() {
            FindCargoActivity.this.loadmoreCargo();
        }
    };

    /**
     * Queries the first page for the signed-in user's ID and the current start and end ID/type
     * pairs. Results arrive in refreshSucceed or refreshFailure.
     */
    private void refreshCargo() {
        mNearbyCargoPresenter.refreshLogisticsCargo(ApplicationEx.getAppPresenter().getUser().getId(), mStartID, mStartType, mEndID, mEndType);
    }

    /**
     * Passes the number of rows already loaded and a page size of 20 to MathUtil.nextPage to
     * choose the page to request. Results arrive in loadmoreSucceed or loadmoreFailure.
     */
    private void loadmoreCargo() {
        mNearbyCargoPresenter.loadmoreLogisticsCargo(ApplicationEx.getAppPresenter().getUser().getId(), mStartID, mStartType, mEndID, mEndType, MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
    }

    /**
     * Replaces every row with the new first page, so an empty result empties the list, then ends
     * the header animation.
     */
    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    /**
     * On either failure the existing rows stay and a toast shows. The refresh or load animation
     * still ends, so the user can pull again.
     */
    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    /**
     * Appends the page after the existing rows; the new list size then drives the next
     * loadmoreCargo page.
     */
    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    /**
     * Grab callbacks leave the list and the screen unchanged.
     */
    @Override
    public void grabSucceed(int position) {

    }

    @Override
    public void grabFailure(String msg) {

    }

    /**
     * Shows and dismisses the single dialog built in initView, when the presenter asks.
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
