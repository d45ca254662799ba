/*
 * Searches places by keyword within a city passed in the intent, and returns the chosen place to
 * the caller. Each edit of the keyword clears the list and, if text remains, asks the presenter
 * for fresh results. Pull-to-refresh and pull-to-load-more use the same listener. The presenter
 * answers through refreshSucceed/refreshFailure and loadmoreSucceed/loadmoreFailure, which replace
 * or append the adapter data and end the spring view's loading state. Tapping a row returns its
 * title, address and coordinates as string extras and finishes the screen.
 */
package com.welteria.app.ui.logistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.mvp.contract.PositionContract;
import com.welteria.app.mvp.presenter.PositionPresenterImpl;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PositionActivity extends BaseActivity implements PositionContract.PositionView {
    /**
     * Intent key for the city. If the extra is absent, mCity is null, and that null is both shown
     * and sent to the presenter.
     */
    public static final String PARAM_CITY = "PositionActivity_city";
    private TextView mTextView;
    private EditText mEditText;
    private SpringView mSpringView;
    private RecyclerView mRecyclerView;
    private CommonAdapter<PositionBean> mCommonAdapter;
    private String mCity;
    /**
     * Created during field initialisation with this activity as its view, so it exists before
     * onCreate runs.
     */
    private PositionContract.PositionPresenter mPositionPresenter = new PositionPresenterImpl(this);
    public static final String RESULT_TITLE = "PositionActivity_title";
    public static final String RESULT_ADDR = "PositionActivity_addr";
    /**
     * Latitude and longitude are returned as strings, so callers must parse them back into
     * numbers.
     */
    public static final String RESULT_LAT = "PositionActivity_lat";
    public static final String RESULT_LON = "PositionActivity_lon";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // initView puts mCity into the city label, so this must run before initView for the label
        // to be filled.
        mCity = getIntent().getStringExtra(PARAM_CITY);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTextView = (TextView) findViewById(R.id.tv_city);
        mEditText = (EditText) findViewById(R.id.et_addr);
        mSpringView = (SpringView) findViewById(R.id.sv_container);
        // With Give.BOTH, both header and footer are active, so pulling down refreshes and pulling
        // up loads more.
        mSpringView.setType(SpringView.Type.FOLLOW);
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(this));
        mSpringView.setFooter(new DefaultFooter(this));
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list. Every later change mutates getDataList() in place
        // and then calls notifyDataSetChanged.
        mCommonAdapter = new CommonAdapter<PositionBean>(new ArrayList<PositionBean>(), R.layout.item_position) {
            @Override
            public void convert(ViewHolder holder, final PositionBean positionBean, int position) {
                holder.setText(R.id.tv_title, positionBean.getTitle());
                holder.setText(R.id.tv_addr, positionBean.getAddress());
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_TITLE, positionBean.getTitle());
                        intent.putExtra(RESULT_ADDR, positionBean.getAddress());
                        // The values are converted with String.valueOf, so a double such as 31.2
                        // becomes "31.2".
                        intent.putExtra(RESULT_LAT, String.valueOf(positionBean.getLat()));
                        intent.putExtra(RESULT_LON, String.valueOf(positionBean.getLon()));
                        // This is the only place RESULT_OK is set; leaving by back keeps the
                        // activity default of RESULT_CANCELED.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);
        mTextView.setText(mCity);
    }

    @Override
    protected void initListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke empties the list first, so results for the previous keyword
                // vanish at once.
                mCommonAdapter.getDataList().clear();
                mCommonAdapter.notifyDataSetChanged();
                // A non-empty keyword starts a search right away with the full current text. An
                // empty one sends no request and leaves the list empty.
                if (s.length() != 0) {
                    mOnFreshListener.onRefresh();
                } else {
                    mSpringView.computeScroll();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSpringView.setListener(mOnFreshListener);
    }

    /**
     * Shared by the text watcher and the spring view. Both methods read the city and the keyword
     * at call time.
     */
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            mPositionPresenter.refreshPosition(mCity, mEditText.getText().toString());
        }

        @Override
        public void onLoadmore() {
            // The page index is the loaded count divided by 30 with integer division: 60 items
            // give 2 and 45 give 1.
            mPositionPresenter.loadmorePosition(mCity, mEditText.getText().toString(), mCommonAdapter.getDataList().size() / 30);
        }
    };

    @Override
    public void refreshSucceed(List<PositionBean> positionBeen) {
        // A refresh replaces the whole list, even if the new result is empty.
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(positionBeen);
        mCommonAdapter.notifyDataSetChanged();
        // Every callback, success or failure, ends the header and footer loading state so the view
        // does not stay stuck.
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreSucceed(List<PositionBean> positionBeen) {
        // Results are appended as they arrive, and duplicates are not filtered.
        mCommonAdapter.getDataList().addAll(positionBeen);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        // On failure the current list is left as it was and only a toast is shown.
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }
}
