/*
 * Shows the user's bound bank cards in a pull-to-refresh list and lets them add or unbind cards.
 * Loading always goes through the presenter's queryCards, which a pull, a load-more gesture, the
 * first automatic refresh and a successful return from AddCardActivity all trigger; querySucceed
 * then replaces the whole adapter list. Unbinding starts from a long press and a confirmation
 * dialog, and the card object itself travels to the presenter and back to delSucceed, which
 * removes that same object from the list. The empty placeholder is recomputed after every load and
 * delete so it matches the list.
 */
package com.welteria.app.ui.general.money;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.MoneyContract;
import com.welteria.app.mvp.presenter.MoneyCardPresenterImpl;
import com.welteria.app.tool.CircleTransform;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCardActivity extends BaseActivity implements MoneyContract.MoneyCardView {

    /**
     * Passed to startActivityForResult when opening AddCardActivity and matched again in
     * onActivityResult to trigger a reload.
     */
    private static final int REQUEST_CODE_ADD = 1;

    private ProgressDialogCus mProgressDialogCus;

    private MoneyContract.MoneyCardPresenter mMoneyCardPresenter = new MoneyCardPresenterImpl(this);

    private RecyclerView mCards;
    private View mEmpty;

    private SpringView mSpringView;

    private CommonAdapter<JSONObject> mCommonAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);

        // Posting queues the refresh on the view's message queue, so callFresh runs after onCreate
        // returns; it fires the SpringView listener, whose onRefresh calls queryCards for the
        // first load.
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
        // The toolbar's extra button is labelled for binding and shares mOnClickListener, whose
        // case for the toolbar button id opens AddCardActivity.
        getMoreText().setText("绑定");
        getMore().setOnClickListener(mOnClickListener);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mEmpty = findViewById(R.id.ll_empty);
        mCards = (RecyclerView) findViewById(R.id.rv_cards);
        mSpringView = (SpringView) findViewById(R.id.sv_container);

        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));

        mCards.setLayoutManager(new LinearLayoutManager(this));
        // Each row gets a transparent 10dp gap below it, and the first row also gets twice that
        // above it. With three cards that gives 20dp above the first, 10dp between rows and 10dp
        // after the last.
        mCards.addItemDecoration(new UniversalItemDecoration() {

            // Converted from dp once, when the decoration is created, rather than on every
            // getItemOffsets call.
            int width = ScreenUtil.dp2px(MyCardActivity.this, 10);

            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.TRANSPARENT;
                decoration.bottom = width;
                if (position == 0) {
                    decoration.top = width * 2;
                }
                return decoration;
            }
        });

        // Starts with an empty list; querySucceed and delSucceed change that list in place through
        // getDataList rather than replacing the adapter.
        mCommonAdapter = new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(), R.layout.activity_mycard_item) {
            @Override
            public void convert(ViewHolder holder, final JSONObject jsonObject, final int position) {
                String url = jsonObject.getString("url");

                ImageView icon = (ImageView) holder.getView(R.id.iv_header);

                // When the card has no icon url, Glide is not called and the ImageView keeps
                // whatever the row already shows.
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(MyCardActivity.this)
                            .load(url)
                            .transform(new CircleTransform(icon.getContext()))
                            .into(icon);
                }

                holder.setText(R.id.tv_name, jsonObject.getString("bank_name"));

                String number = jsonObject.getString("num");
                // Shows only the last four characters after a tail-number label; for a card number
                // "6222021234567890" the row reads 尾号7890.
                holder.setText(R.id.tv_number, String.format("尾号%s", number.substring(number.length() - 4, number.length())));

                // A long press on the row asks for confirmation before unbinding; the row's
                // JSONObject is captured final so the dialog acts on the card that was pressed.
                holder.setOnLongClickListener(R.id.rl_root, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new MessageDialogCus.Builder(MyCardActivity.this)
                                .setMessage("确定解绑该银行卡吗?")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The JSONObject itself is passed along with its id so the
                                        // presenter can hand the same instance back to delSucceed
                                        // for removal.
                                        mMoneyCardPresenter.delCard(ApplicationEx.getAppPresenter().getUser().getId(), jsonObject.getLongValue("id"), jsonObject);
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                        // Returning true consumes the long press, so no ordinary click is also
                        // delivered to the row.
                        return true;
                    }
                });
            }
        };

        mCards.setAdapter(mCommonAdapter);

        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("加载中...")
                .build();
    }

    @Override
    protected void initListener() {
        // Registered after initView, so the posted callFresh in onCreate reaches mOnFreshListener.
        mSpringView.setListener(mOnFreshListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_base_toolbar_more:
                    startActivityForResult(new Intent(MyCardActivity.this, AddCardActivity.class), REQUEST_CODE_ADD);
                    break;
            }
        }
    };

    /**
     * Pull-down and pull-up both run the same full query; load-more reloads the whole list instead
     * of fetching another page.
     */
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            mMoneyCardPresenter.queryCards(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            mMoneyCardPresenter.queryCards(ApplicationEx.getAppPresenter().getUser().getId());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when AddCardActivity reported success; backing out of it leaves
        // the list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD:
                    mMoneyCardPresenter.queryCards(ApplicationEx.getAppPresenter().getUser().getId());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the screen is destroyed, after the base class's own
        // teardown.
        mMoneyCardPresenter.onDestroy();
    }

    @Override
    public void querySucceed(List<JSONObject> jsonObjects) {
        // Clearing and refilling the adapter's own list makes each query a full replacement
        // instead of an append, which matters because load-more fetches the same data.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();

        // Ends the header or footer animation, whichever gesture started the query.
        mSpringView.onFinishFreshAndLoad();

        // The placeholder appears only when the server returned no cards; otherwise it is hidden.
        mEmpty.setVisibility(jsonObjects.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void queryFailure(String msg) {
        // On failure the placeholder is shown, but rows from an earlier successful load stay in
        // the adapter underneath.
        mEmpty.setVisibility(View.VISIBLE);

        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void delSucceed(JSONObject card) {
        ToastCus.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
        // Removal matches by equals against the list; because the card object went through the
        // presenter and back, the pressed row is the one removed.
        mCommonAdapter.getDataList().remove(card);
        mCommonAdapter.notifyDataSetChanged();
        // After the last card is unbound the list is empty and the placeholder becomes visible.
        mEmpty.setVisibility(!mCommonAdapter.getDataList().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void delFailure(String msg) {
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
