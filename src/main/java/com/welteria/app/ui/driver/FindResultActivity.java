/*
 * Shows a driver the cargo orders that match the type, length and weight filters sent in by the
 * calling screen, and lets them open, grab or contact each order. Pull-down calls the presenter's
 * refreshBill and replaces the list; pull-up calls loadmoreBill and appends to it. The presenter
 * answers through the view callbacks at the bottom, and each callback ends the SpringView
 * animation. The row JSONObjects in the adapter's list are the shared state: rows are bound from
 * them, and a successful grab changes its row's object in place.
 */
package com.welteria.app.ui.driver;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.FindCargoContract;
import com.welteria.app.mvp.presenter.FindCargoPresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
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

public class FindResultActivity extends BaseActivity implements FindCargoContract.FindCargoView {

    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Request code for MyAdvantageActivity, checked in onActivityResult to reload the list after
     * an OK result.
     */
    private static final int REQUEST_CODE_ADVANTAGE = 1;

    /**
     * Created in the constructor with this as its view, so the presenter exists before any
     * lifecycle callback runs.
     */
    private FindCargoContract.FindCargoPresenter mFindCargoPresenter;
    private CommonAdapter<JSONObject> mCommonAdapter;

    private ProgressDialogCus mProgressDialogCus;

    /**
     * Filter values read from the Intent in onInitData and passed unchanged to every refresh and
     * load-more request; a missing extra stays null.
     */
    private String mType, mLength, mWeight;

    public FindResultActivity() {
        mFindCargoPresenter = new FindCargoPresenterImpl(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findresult);
        // Posting delays the first load until the view's message queue runs. onFinishFreshAndLoad
        // clears any pending header or footer state, then callFresh starts the refresh that
        // reaches onRefresh in initListener.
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
        mType = getIntent().getStringExtra("FindCargoActivity_type");
        mLength = getIntent().getStringExtra("FindCargoActivity_length");
        mWeight = getIntent().getStringExtra("FindCargoActivity_weight");
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        // The toolbar action only closes this screen, so the user goes back to the previous screen
        // to enter new filters.
        getMoreText().setText("重新查找");
        getMoreText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding must happen before the SpringView and RecyclerView fields are used, here and in
        // initListener, onCreate and the callbacks.
        ButterKnife.bind(this);
        mSpringView.setType(SpringView.Type.FOLLOW);
        // BOTH enables both the header (refresh) and the footer (load more) that are set below.
        mSpringView.setGive(SpringView.Give.BOTH);
        DefaultHeader defaultHeader = new DefaultHeader(this);
        mSpringView.setHeader(defaultHeader);
        DefaultFooter defaultFooter = new DefaultFooter(this);
        mSpringView.setFooter(defaultFooter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            // Computed once for this decoration, so every row gets the same 5 dp bottom gap.
            int bottom = ScreenUtil.dp2px(FindResultActivity.this, 5);

            @Override
            public Decoration getItemOffsets(int position) {
                // A new decoration is returned for each position, each with the same light grey
                // colour and bottom gap.
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.parseColor("#ebebeb");
                decoration.bottom = bottom;
                return decoration;
            }
        });
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.item_findcargo_result) {
            @Override
            public void convert(ViewHolder holder, final JSONObject object, final int position) {
                // An empty or missing path shows the default head image; a path that fails to load
                // falls back to the same image through Glide's error drawable.
                final String path = object.getString("header");
                ImageView iv_headpic = holder.getView(R.id.iv_headpic);
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(iv_headpic.getContext()).load(path).centerCrop().error(R.drawable.head_default_square).into(iv_headpic);
                } else {
                    iv_headpic.setImageResource(R.drawable.head_default_square);
                }
                holder.setText(R.id.tv_verify, object.getIntValue("certification") == TypeCode.USER_VERIFY_SUCCEED.codeOf() ? "已认证" : "未认证");
                // The two parts are joined with no separator, and a missing part prints as "null".
                holder.setText(R.id.tv_begin, String.format("%s%s", object.getString("start"), object.getString("starttwo")));
                holder.setText(R.id.tv_end, String.format("%s%s", object.getString("end"), object.getString("endtwo")));

                // addtime is in seconds, so it is multiplied by 1000 to get the milliseconds that
                // Date expects.
                holder.setText(R.id.tv_time, DateUtil.date2string8(new Date(object.getLongValue("addtime") * 1000)));
                String count;
                // A goods_num_t of exactly "0" switches the amount to goods_num_s in the volume
                // unit. For example, goods_num_t "0" and goods_num_s "12" gives "12方". Any other
                // value, including a missing one, is shown with the weight unit.
                if ("0".equals(object.getString("goods_num_t"))) {
                    count = object.getString("goods_num_s") + "方";
                } else {
                    count = object.getString("goods_num_t") + "吨";
                }
                // Joins name, amount, vehicle length and vehicle type with slashes, adding the
                // length unit after car_length.
                holder.setText(R.id.iv_cargo_info, String.format("%s/%s/%s米/%s", object.getString("goods_name"),
                        count, object.getString("car_length"), object.getString("car_type")));
                holder.setText(R.id.iv_grab, String.format("%d人抢货", object.getIntValue("count")));
                holder.setText(R.id.iv_money, String.format("总价:￥%.2f", object.getFloatValue("money")));
                holder.setText(R.id.iv_name, object.getString("contact"));
                // Whole years elapsed between the registration time (seconds) and now
                Long year = object.getLong("ctime");
                if (year != null) {
                    // Each year counts as 365 days (31536000 s). For example, a ctime 2 × 31536000
                    // seconds before now gives 2, and one less than a year before now gives 0.
                    year = (System.currentTimeMillis() / 1000L - year) / 31536000L;
                } else {
                    year = 0l;
                }
                holder.setText(R.id.iv_reg_time, String.format("注册%d年", year));
                holder.setText(R.id.iv_source, String.format("货源%s条", object.getString("order_count")));
                // is_rob 0 shows the grab label. Any other value shows the advantage label, and
                // the click handler below makes the same split.
                holder.setText(R.id.tv_active, object.getIntValue("is_rob") == 0 ? "抢货" : "我的优势");

                holder.setOnClickListener(R.id.result_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FindResultActivity.this, CargoInfoActivity.class);
                        intent.putExtra("CargoInfoActivity_bid", object.getLongValue("orderid"));
                        startActivity(intent);
                    }
                });
                // The handler reads is_rob from the captured object when it is clicked, not when
                // the row is bound. After grabSucceed sets it to 1, the same button opens the
                // advantage screen.
                holder.setOnClickListener(R.id.tv_active, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (object.getLongValue("is_rob") == 0) {
                            // The row position goes to the presenter and comes back in
                            // grabSucceed, which uses it to find the object to update.
                            mFindCargoPresenter.grabBill(ApplicationEx.getAppPresenter().getUser().getId(),
                                    object.getLongValue("orderid"), position);
                        } else {
                            Intent intent = new Intent(FindResultActivity.this, MyAdvantageActivity.class);
                            intent.putExtra("MyAdvantageActivity_bid", object.getLongValue("orderid"));
                            intent.putExtra("MyAdvantageActivity_advantage", object.getString("advantage"));
                            // Uses startActivityForResult so that an OK result triggers a reload
                            // in onActivityResult.
                            startActivityForResult(intent, REQUEST_CODE_ADVANTAGE);
                        }
                    }
                });
                // One listener serves the three contact buttons and chooses the action by view id.
                // Name and phone are captured when the row is bound.
                View.OnClickListener lis = new View.OnClickListener() {
                    Context context = FindResultActivity.this;
                    String name = object.getString("contact");
                    String phone = object.getString("tel");

                    @Override
                    public void onClick(View v) {
                        // Certification is read from the current user when the button is clicked,
                        // so a user who gets verified later can use the buttons without a rebind.
                        if (ApplicationEx.getAppPresenter().getUser().getCertification() == TypeCode.USER_VERIFY_SUCCEED.codeOf()) {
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
                        } else {
                            new MessageDialogCus.Builder(FindResultActivity.this).setMessage("您还未认证成功,不能联系对方")
                                    .setPositiveButton("去认证", new MessageDialogCus.OnClickListenerEx() {
                                        @Override
                                        public void onClick(Context context, DialogInterface dialog, int which) {
                                            // Opens the verify screen in edit mode and passes the
                                            // current user, cast to Parcelable, as the parameter.
                                            Intent intent = new Intent(context, DriverVerifyActivty.class).setAction("ACTION_EDIT");
                                            intent.putExtra("DriverVerifyActivty_PARAM_USER", (Parcelable) ApplicationEx.getAppPresenter().getUser());
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).build().show();
                        }
                    }
                };
                holder.setOnClickListener(R.id.free_call, lis);
                holder.setOnClickListener(R.id.general_call, lis);
                holder.setOnClickListener(R.id.chat, lis);
            }
        };
        recyclerView.setAdapter(mCommonAdapter);
        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {
        mSpringView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends only the user id and the three filters, and its result replaces
                // the whole list in refreshSucceed.
                mFindCargoPresenter.refreshBill(ApplicationEx.getAppPresenter().getUser().getId(),
                        mType, mLength, mWeight);
            }

            @Override
            public void onLoadmore() {
                // The page argument comes from the number of rows already loaded and a page size
                // of 20, so it depends on earlier pages having been appended in full.
                mFindCargoPresenter.loadmoreBill(ApplicationEx.getAppPresenter().getUser().getId(),
                        mType, mLength, mWeight, MathUtil.nextPage(mCommonAdapter.getDataList().size(), 20));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled; a cancelled advantage screen leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADVANTAGE:
                    // Same deferred reset-then-refresh as in onCreate, so the changed advantage
                    // shows up from the server.
                    mSpringView.post(new Runnable() {
                        @Override
                        public void run() {
                            mSpringView.onFinishFreshAndLoad();
                            mSpringView.callFresh();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release whatever it holds for this view after the activity's own
        // teardown.
        mFindCargoPresenter.onDestroy();
    }

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // An empty result shows a not-found toast, but the list is still cleared below, so old
        // rows do not stay on screen.
        if (jsonObjects.isEmpty()) {
            ToastCus.makeText(this, "未找到货物订单", Toast.LENGTH_SHORT).show();
        }
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        // Ends the header animation; without it the refresh indicator would stay visible.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        // On failure the current rows are kept and only the animation is stopped.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // Appends to the existing rows; an empty page adds nothing but still ends the footer
        // animation.
        mCommonAdapter.getDataList().addAll(jsonObjects);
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
        // Changes the stored row object in place, so the rebind from notifyItemChanged shows the
        // advantage label and routes the next click to MyAdvantageActivity.
        mCommonAdapter.getDataList().get(position).put("is_rob", 1);
        mCommonAdapter.notifyItemChanged(position);
        ToastCus.makeText(FindResultActivity.this, "抢货成功，等待货主确认", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void grabFailure(String msg) {
        ToastCus.makeText(FindResultActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // The dialog is built at the end of initView, so this must not be called before initView
        // has run.
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }
}
