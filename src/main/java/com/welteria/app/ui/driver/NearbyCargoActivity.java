/*
 * Shows a pull-to-refresh list of cargo offers for a driver, filtered by start place, end place,
 * an "all" or "my" tab and a sort type, and lets the driver open an offer, grab it or contact its
 * owner. Every filter change, whether tab switch, sort choice, city pick, route swap or pull
 * gesture, ends in refreshCargo or loadmoreCargo. These pass the shared filter fields to the
 * presenter. The presenter answers through the NearbyCargoView callbacks, which replace or extend
 * mDatas, redraw the adapter and stop the SpringView animation. Grabbing and contacting first
 * check the current user's certification code and show a dialog instead when the user is not
 * verified.
 */
package com.welteria.app.ui.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.welteria.app.ui.custom.RadioGroupCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.welteria.app.ui.general.login.DriverVerifyActivty;
import com.welteria.app.ui.logistics.CargoInfoActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.MathUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NearbyCargoActivity extends BaseActivity implements
        NearbyCargoContract.NearbyCargoView {
    /**
     * Request codes tell onActivityResult which child screen returned, so it knows whether to
     * update the start city, the end city or just reload.
     */
    private final static int REQUEST_START_CITY_SELECT_CODE = 1;
    private final static int REQUEST_END_CITY_SELECT_CODE = 2;
    private final static int REQUEST_CODE_ADVANTAGE = 3;
    @BindView(R.id.recyclerView)
    RecyclerView mXRecyclerView;
    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.rg_selecctor)
    RadioGroupCus rgSelecctor;
    @BindView(R.id.tv_startadress)
    TextView tv_startadress;
    @BindView(R.id.tv_endadress)
    TextView tv_endadress;
    private TypePopup mTypePopup;
    private Unbinder mUnbinder;
    private CommonAdapter<JSONObject> mCommonAdapter;
    /**
     * The presenter is built during field initialisation with this activity as its view, before
     * onCreate runs. It is released in onDestroy.
     */
    private NearbyCargoContract.NearbyCargoPresenter mNearbyCargoPresenter = new NearbyCargoPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;

    /**
     * Sort type sent with every request. It starts at 1 and is replaced by whatever type the
     * TypePopup reports.
     */
    private int mType = 1;

    /**
     * Place ids stay 0 and types stay -1 until a city is picked. A picked result that lacks the
     * extras sets both id and type to 0 instead.
     */
    private int mStartID = 0;
    private int mEndID = 0;
    private int mStartType = -1;
    private int mEndType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_nearbycargo);

        // Posting defers the first refresh until the SpringView is attached and laid out, so the
        // header animation can run and the refresh listener can load the first page.
        mSpringView.post(new Runnable() {
            @Override
            public void run() {
                mSpringView.callFresh();
            }
        });
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        getMoreText().setText("排序");
        getMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sort popup under the toolbar item. mTypePopup is only created in
                // initView, so it must already have run before this click.
                mTypePopup.showAsDropDown(v, 0, -15);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding must come before any use of the @BindView fields below; until then they are
        // null.
        mUnbinder = ButterKnife.bind(this);

        // SpringView
        mSpringView.setType(SpringView.Type.FOLLOW);
        // BOTH enables the pull-down header for refresh and the pull-up footer for load more; both
        // go to mOnFreshListener.
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));

        // RecyclerView
        // 设置布局管理器
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            // The 5dp gap is converted to pixels once, when the decoration is created, not per
            // item.
            int bottom = ScreenUtil.dp2px(NearbyCargoActivity.this, 5);

            @Override
            public Decoration getItemOffsets(int position) {
                // Every position gets the same light grey separator of the same height below it.
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = bottom;
                return decoration;
            }
        });

        // The adapter holds mDatas itself, so the callbacks below must change that list in place
        // and then notify; assigning a new list would leave the adapter showing the old one.
        mCommonAdapter = new CommonAdapter<JSONObject>(mDatas, R.layout.item_findcargo_result) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, final int position) {
                // Head picture
                String path = object.getString("header");
                ImageView imageView = holder.getView(R.id.iv_headpic);
                // A null or empty path shows the default head. Glide also falls back to it when
                // the load fails.
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(imageView.getContext()).load(path).centerCrop().error(R.drawable.head_default_square).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.head_default_square);
                }
                // Verify or not
                holder.setText(R.id.tv_verify, object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? "已认证" : "未认证");
                // Route
                holder.setText(R.id.tv_begin, String.format("%s%s", object.getString("start"), object.getString("starttwo")));
                holder.setText(R.id.tv_end, String.format("%s%s", object.getString("end"), object.getString("endtwo")));
                // Pub time
                holder.setText(R.id.tv_time, DateUtil.date2string8(new Date(object.getLongValue("addtime") * 1000L)));
                // Cargo information
                String count;
                // The string "0" in goods_num_t selects the goods_num_s amount with the first
                // unit. For example, goods_num_t "0" and goods_num_s "12" show 12 with that unit.
                // Any other value, including null, shows goods_num_t with the weight unit.
                if ("0".equals(object.getString("goods_num_t"))) {
                    count = object.getString("goods_num_s") + "方";
                } else {
                    count = object.getString("goods_num_t") + "吨";
                }
                // Joins goods name, amount, car length with a metre suffix, and car type,
                // separated by slashes.
                holder.setText(R.id.iv_cargo_info, String.format("%s/%s/%s米/%s",
                        object.getString("goods_name"),
                        count,
                        object.getString("car_length"),
                        object.getString("car_type")));
                // How many people grab
                holder.setText(R.id.iv_grab, String.format("%d人抢货", object.getIntValue("count")));
                // Price
                holder.setText(R.id.iv_money, String.format("总价:￥%.2f", object.getFloatValue("money")));
                // Contact name
                holder.setText(R.id.iv_name, object.getString("contact"));

                Long year = object.getLong("ctime");
                if (year != null) {
                    // ctime is read as seconds. It is subtracted from the current time, then the
                    // result is divided by 31536000 (365 × 86400) and truncated. For example, a
                    // ctime 63072000 seconds before now gives 2. A ctime less than one year
                    // before now gives 0. A missing ctime shows 0.
                    year = (System.currentTimeMillis() / 1000L - year) / 31536000;
                } else {
                    year = 0L;
                }
                holder.setText(R.id.iv_reg_time, String.format("注册%d年", year));
                holder.setText(R.id.iv_source, String.format("货源%s条", object.getString("order_count")));
                // Active
                String customAct = rgSelecctor.getCheckedRadioButtonId() == R.id.rb_all ? "抢货" : "接活";
                // A non-zero is_rob means the driver already grabbed this order. The button then
                // shows the advantage label, and its click opens MyAdvantageActivity instead of
                // grabbing again.
                holder.setText(R.id.tv_active, object.getIntValue("is_rob") != 0 ? "我的优势" : customAct);
                // Listeners
                // 详情
                holder.setOnClickListener(R.id.result_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NearbyCargoActivity.this, CargoInfoActivity.class);
                        // Opens the detail screen with the order id as a long extra. A missing
                        // orderid is sent as 0.
                        intent.putExtra("CargoInfoActivity_bid", object.getLongValue("orderid"));
                        startActivity(intent);
                    }
                });
                // 抢货or接活
                holder.setOnClickListener(R.id.tv_active, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three outcomes. A verified user grabs the order or edits the advantage.
                        // A user whose certification is uploaded but not yet approved gets only an
                        // information dialog. Any other state gets a dialog offering the
                        // verification screen.
                        if (TypeCode.USER_VERIFY_SUCCEED.codeOf() != ApplicationEx.getAppPresenter().getUser().getCertification()) {
                            if (TypeCode.USER_VERIFY_UPLOAD.codeOf() == ApplicationEx.getAppPresenter().getUser().getCertification()) {
                                new MessageDialogCus.Builder(NearbyCargoActivity.this)
                                        .setMessage("审核认证中,尚不能抢货")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .build().show();
                            } else {
                                new MessageDialogCus.Builder(NearbyCargoActivity.this)
                                        .setMessage("您还未认证,尚不能抢货")
                                        .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(NearbyCargoActivity.this, DriverVerifyActivty.class).setAction("ACTION_EDIT");
                                                // The user object is sent as a Parcelable, so the
                                                // cast only works if the user type implements
                                                // Parcelable.
                                                intent.putExtra("DriverVerifyActivty_PARAM_USER",
                                                        (Parcelable) ApplicationEx.getAppPresenter().getUser());
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .build().show();
                            }
                        } else {
                            if (object.getLongValue("is_rob") == 0L) {
                                // The adapter position is passed along so that grabSucceed can
                                // mark the same entry in mDatas when the presenter reports
                                // success.
                                mNearbyCargoPresenter.grabBill(ApplicationEx.getAppPresenter().getUser().getId(),
                                        object.getLongValue("orderid"),
                                        position);
                            } else {
                                Intent intent = new Intent(NearbyCargoActivity.this, MyAdvantageActivity.class);
                                intent.putExtra("MyAdvantageActivity_bid", object.getLongValue("orderid"));
                                intent.putExtra("MyAdvantageActivity_advantage", object.getString("advantage"));
                                // Started for a result: a RESULT_OK return with
                                // REQUEST_CODE_ADVANTAGE reloads the list in onActivityResult.
                                startActivityForResult(intent, REQUEST_CODE_ADVANTAGE);
                            }
                        }
                    }
                });

                // Create an implementation of the View.OnClickListener.
                View.OnClickListener listener = new View.OnClickListener() {
                    // Call or text
                    Context context = NearbyCargoActivity.this;
                    // Name and phone are captured once, when the row is bound. The shared listener
                    // therefore uses the values of the record it was created for.
                    String name = object.getString("contact");
                    String phone = object.getString("tel");

                    @Override
                    public void onClick(View v) {

                        // Contacting also requires a completed certification. Here the pending and
                        // unverified states get the same dialog, unlike the grab button.
                        if (ApplicationEx.getAppPresenter().getUser().getCertification() != TypeCode.USER_VERIFY_SUCCEED.codeOf()) {

                            new MessageDialogCus.Builder(NearbyCargoActivity.this)
                                    .setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx() {
                                        @Override
                                        public void onClick(Context context, DialogInterface dialog, int which) {
                                            Intent intent = new Intent(context, DriverVerifyActivty.class).setAction("ACTION_EDIT");
                                            intent.putExtra("DriverVerifyActivty_PARAM_USER",
                                                    (Parcelable) ApplicationEx.getAppPresenter().getUser());
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build().show();
                        } else {
                            // One listener serves the three contact views and dispatches on the id
                            // of the clicked view. Other ids do nothing.
                            switch (v.getId()) {
                                case R.id.free_call:
                                    // Call via CCP
                                    CCPAppManager.callVoIPAction(context, name, phone);
                                    break;
                                case R.id.general_call:
                                    // Call general
                                    IntentUtil.callPhone(context, phone);
                                    break;
                                case R.id.chat:
                                    // Chat
                                    CCPAppManager.startChattingAction(context, name, phone);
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
        mXRecyclerView.setAdapter(mCommonAdapter);
        // TypePopup
        mTypePopup = new TypePopup(this);
        mTypePopup.setOnSelectListener(new TypePopup.OnSelectListener() {
            @Override
            public void onSelect(String text, int type) {
                // Stores the chosen sort type before refreshing, so the new request already
                // carries it.
                mType = type;
                mSpringView.callFresh();
            }
        });
        // ProgressDialog
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {
        // RadioGroup
        rgSelecctor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mSpringView.callFresh();
            }
        });
        // Connects pull-down to refreshCargo and pull-up to loadmoreCargo.
        mSpringView.setListener(mOnFreshListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves the filters and list unchanged.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                case REQUEST_START_CITY_SELECT_CODE:

                    // The picked city replaces the start id, type and label, and the list reloads
                    // with the new start.
                    mStartID = data.getIntExtra("CityListActivity_id", 0);
                    mStartType = data.getIntExtra("CityListActivity_type", 0);
                    tv_startadress.setText(data.getStringExtra("CityListActivity_address"));
                    refreshCargo();
                    break;
                case REQUEST_END_CITY_SELECT_CODE:
                    //获取结束城市省市Id
                    mEndID = data.getIntExtra("CityListActivity_id", 0);
                    mEndType = data.getIntExtra("CityListActivity_type", 0);
                    tv_endadress.setText(data.getStringExtra("CityListActivity_address"));
                    refreshCargo();
                    break;
                // Returning from the advantage screen reloads the list so the row reflects the
                // saved advantage.
                case REQUEST_CODE_ADVANTAGE:
                    refreshCargo();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings and lets the presenter drop its reference to this
        // view.
        mUnbinder.unbind();
        mNearbyCargoPresenter.onDestroy();
    }

    // 刷新
    private void refreshCargo() {
        // Chooses between the nearby query and the driver's own query by the checked tab. With
        // neither tab checked, no request is sent.
        switch (rgSelecctor.getCheckedRadioButtonId()) {
            case R.id.rb_all:
                mNearbyCargoPresenter.refreshNearbyCargo(
                        ApplicationEx.getAppPresenter().getUser().getId(),
                        mStartID,
                        mStartType,
                        mEndID,
                        mEndType,
                        mType);

                break;
            case R.id.rb_my:
                mNearbyCargoPresenter.refreshMyCargo(
                        ApplicationEx.getAppPresenter().getUser().getId(),
                        mStartID,
                        mStartType,
                        mEndID,
                        mEndType,
                        mType);
                break;
        }
    }

    private void loadmoreCargo() {
        switch (rgSelecctor.getCheckedRadioButtonId()) {
            case R.id.rb_all:
                // The page to request is derived by MathUtil.nextPage from the number of items
                // already loaded and 20. The filters are the same ones the refresh used.
                mNearbyCargoPresenter.loadmoreNearbyCargo(
                        ApplicationEx.getAppPresenter().getUser().getId(),
                        mStartID,
                        mStartType,
                        mEndID,
                        mEndType,
                        mType,
                        MathUtil.nextPage(mDatas.size(), 20));
                break;
            case R.id.rb_my:
                mNearbyCargoPresenter.loadmoreMyCargo(
                        ApplicationEx.getAppPresenter().getUser().getId(),
                        mStartID,
                        mStartType,
                        mEndID,
                        mEndType,
                        mType,
                        MathUtil.nextPage(mDatas.size(), 20));
                break;
        }
    }

    /**
     * The ll_all and ll_my containers only check their radio button. The refresh comes from the
     * RadioGroup listener, so it is not called again here.
     */
    @OnClick({R.id.ll_all, R.id.ll_my, R.id.iv_tomap, R.id.tv_startadress, R.id.iv_switch_route, R.id.tv_endadress})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                rgSelecctor.check(R.id.rb_all);
                break;
            case R.id.ll_my:
                rgSelecctor.check(R.id.rb_my);
                break;
            case R.id.iv_tomap:
                startActivity(new Intent(NearbyCargoActivity.this, MapFindCargoActivity.class));
                break;
            case R.id.tv_startadress:
                Intent intent = new Intent(this, CityListActivity.class);
                intent.putExtra("CityListActivity_all", 7);
                startActivityForResult(intent, REQUEST_START_CITY_SELECT_CODE);
                break;
            case R.id.iv_switch_route:
                // The start values are saved before they are overwritten, so start and end swap
                // fully: ids, types and labels. The list then reloads for the reversed route.
                int temp = mStartID;
                int ttype = mStartType;
                String tvstart = tv_startadress.getText().toString().trim();
                mStartID = mEndID;
                mStartType = mEndType;
                tv_startadress.setText(tv_endadress.getText());
                mEndID = temp;
                mEndType = ttype;
                tv_endadress.setText(tvstart);
                refreshCargo();
                break;
            case R.id.tv_endadress:
                Intent intentEnd = new Intent(this, CityListActivity.class);
                intentEnd.putExtra("CityListActivity_all", 7);
                startActivityForResult(intentEnd, REQUEST_END_CITY_SELECT_CODE);
                break;
        }
    }

    /**
     * Created during field initialisation and attached to the SpringView in initListener.
     */
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            refreshCargo();
        }

        @Override
        public void onLoadmore() {
            loadmoreCargo();
        }
    };

    /**
     * Although declared after initView, this field is initialised at construction, so the adapter
     * receives a real list.
     */
    private List<JSONObject> mDatas = new ArrayList<>();

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // A refresh replaces the whole list, while loadmoreSucceed appends to it.
        mDatas.clear();
        mDatas.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        // Both the success and failure callbacks stop the refresh animation so the header or
        // footer does not stay open.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Appends the next page to what is already shown and leaves earlier rows in place.
        mDatas.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void grabSucceed(int position) {
        // Marks the grabbed record in place, so on rebind its button shows the advantage label and
        // opens MyAdvantageActivity.
        mDatas.get(position).put("is_rob", 1);
        mCommonAdapter.notifyDataSetChanged();
        ToastCus.makeText(this, "抢货成功，等待货主确认", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void grabFailure(String msg) {
        // Leaves is_rob unchanged, so the row still offers the grab action.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Called by the presenter around its requests.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
