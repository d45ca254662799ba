/*
 * Shows one shop's published activities in a list with pull-to-refresh and load-more, each with
 * its title, date and a three-column grid of pictures. The shop id and title come from the
 * launching intent. The SpringView listener forwards refresh and load-more requests to the
 * presenter. The presenter answers through the succeed and failure callbacks, which replace or
 * append the adapter's list and end the SpringView loading state. The first refresh is started
 * from onCreate through a posted runnable.
 */
package com.welteria.app.ui.thirdly;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.ShopActiveContract;
import com.welteria.app.mvp.presenter.ShopActivePresenterImpl;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ShowImageDialog;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.MathUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopActiveActivity extends BaseActivity implements ShopActiveContract.ShopActiveView {
    /**
     * Intent extra keys: the shop id as a long, and the title shown in the toolbar.
     */
    public static final String PARAM_UID = "ShopActiveActivity_uid";
    public static final String PARAM_NAME = "ShopActiveActivity_name";
    private ShopActiveContract.ShopActivePresenter mShopActivePresenter = new ShopActivePresenterImpl(this);
    @BindView(R.id.sv_container)
    SpringView mSpringView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private long mShopID;
    private CommonAdapter<JSONObject> mCommonAdapter;

    private ProgressDialogCus mProgressDialogCus;

    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopactive);

        // Posted so it runs after the current UI pass. onFinishFreshAndLoad clears any loading
        // state before callFresh starts the first refresh through mOnFreshListener.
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
        // A missing id reads as 0.
        mShopID = getIntent().getLongExtra(PARAM_UID,0L);
        setTitle(getIntent().getStringExtra(PARAM_NAME));
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binds the annotated views; the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        mSpringView.setType(SpringView.Type.FOLLOW);
        // Both the header and the footer pull are enabled, so one view handles refresh and
        // load-more.
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new UniversalItemDecoration() {
            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                // Draws a 1 px light grey divider under each activity.
                decoration.bottom = 1;
                decoration.decorationColor = Color.parseColor("#ebebeb");
                return decoration;
            }
        });
        // Each row binds one activity object: s_title, s_time and a children array of picture
        // objects. s_time is in seconds and is multiplied by 1000 for Date, so 1500000000 becomes
        // 1500000000000 ms.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(),R.layout.item_shopactive) {
            @Override
            public void convert(ViewHolder holder, JSONObject object,final int position) {
                holder.setText(R.id.thirdly_tv_name,object.getString("s_title"));
                holder.setText(R.id.thirdly_tv_date, DateUtil.date2string8(new Date(object.getLongValue("s_time")*1000)));
                JSONArray ja = object.getJSONArray("children");
                // Without children, the nested grid's adapter is cleared so a recycled row does
                // not keep another activity's pictures.
                if (ja==null) {
                    ((RecyclerView) holder.getView(R.id.thirdly_tv_recyclerView)).setAdapter(null);
                    return;
                }
                List<JSONObject> imgs = new ArrayList<>();
                for (int i = 0; i < ja.size();i++)
                    imgs.add(ja.getJSONObject(i));
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.thirdly_tv_recyclerView);
                // A new layout manager is set on every bind, while the decoration below is added
                // only once per grid view.
                recyclerView.setLayoutManager(new GridLayoutManager(ShopActiveActivity.this, 3));
                // Every cell gets a top gap of 15 dp, and the horizontal gap is split as in the
                // outer list. E.g. middle = 45 px: column 0 right 30, column 1 left 15 and right
                // 15, column 2 left 30.
                // A recycled grid keeps the decoration from its first bind.
                if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new UniversalItemDecoration() {
                    private int top = ScreenUtil.dp2px(ShopActiveActivity.this, 15);
                    private int middle = ScreenUtil.dp2px(ShopActiveActivity.this, 15);

                    @Override
                    public Decoration getItemOffsets(int position) {
                        ColorDecoration decoration = new ColorDecoration();
                        decoration.decorationColor = Color.TRANSPARENT;
                        switch (position % 3) {
                            case 0:
                                decoration.top = top;
                                decoration.bottom = 0;
                                decoration.left = 0;
                                decoration.right = middle / 3 * 2;
                                break;
                            case 1:
                                decoration.top = top;
                                decoration.bottom = 0;
                                decoration.left = middle / 3 * 1;
                                decoration.right = middle / 3 * 1;
                                break;
                            case 2:
                                decoration.top = top;
                                decoration.bottom = 0;
                                decoration.left = middle / 3 * 2;
                                decoration.right = 0;
                                break;
                            default:
                                break;

                        }
                        return decoration;
                    }
                });
                // Inner cells reuse the release screen's cell layout. Each loads its url
                // centre-cropped and opens a full preview when clicked.
                recyclerView.setAdapter(new CommonAdapter<JSONObject>(imgs,
                        R.layout.activity_logistics_release_item) {
                    @Override
                    public void convert(ViewHolder holder, final JSONObject jsonObject, int position) {
                        final ImageView imageView = (ImageView) holder.getView(R.id.release_item_image);
                        Glide.with(ShopActiveActivity.this)
                                .load(jsonObject.getString("url"))
                                .centerCrop()
                                .into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ShowImageDialog.Builder(imageView.getContext())
                                        .image(jsonObject.getString("url")).build().show();
                            }
                        });
                    }
                });
            }
        };
        recyclerView.setAdapter(mCommonAdapter);

        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {
        mSpringView.setListener(mOnFreshListener);
    }

    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // Asks for the first page again; refreshSucceed replaces the list.
            mShopActivePresenter.refreshShop(mShopID);
        }

        @Override
        public void onLoadmore() {
            // The next page number is derived from the rows loaded so far and a page size of 20;
            // loadmoreSucceed appends the result.
            mShopActivePresenter.loadmoreShop(mShopID,MathUtil.nextPage(mCommonAdapter.getDataList().size(),20));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told the view is gone before the views are unbound.
        mShopActivePresenter.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void refreshSucceed(List<JSONObject> jsonObjects) {
        // The adapter's own list is cleared and refilled rather than swapped for a new list.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();

        // An empty first page shows a toast saying the shop has not published any activities yet.
        if (jsonObjects.isEmpty())
            ToastCus.makeText(ShopActiveActivity.this,"商家暂未发布活动", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(ShopActiveActivity.this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<JSONObject> jsonObjects) {
        // An empty page appends nothing and only ends the footer animation.
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        ToastCus.makeText(ShopActiveActivity.this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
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
