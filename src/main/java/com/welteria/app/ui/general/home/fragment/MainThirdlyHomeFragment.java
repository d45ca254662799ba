/*
 * Shows the logged-in user's activities in a pull-to-refresh list, where each row has a title, a
 * date, a delete button behind a confirm dialog and a three-column grid of child images. The
 * fragment is the view side of a presenter: lifecycle events, pulls and taps call presenter
 * methods, and the presenter's callbacks replace, extend or shrink the shared mActivitys list,
 * then stop the SpringView animation. Releasing a new activity first asks the presenter for
 * permission, opens ReleaseActivity for a result, and a RESULT_OK reply triggers a fresh reload.
 */
package com.welteria.app.ui.general.home.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseFragment;
import com.welteria.app.mvp.contract.MainThirdlyHomeContract;
import com.welteria.app.mvp.presenter.MainThirdlyHomePresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ShowImageDialog;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.thirdly.ReleaseActivity;
import com.welteria.app.util.DateUtil;
import com.welteria.app.util.MathUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动
 */

public class MainThirdlyHomeFragment extends BaseFragment implements MainThirdlyHomeContract.MainThirdlyHomeView {

    /**
     * Lets onActivityResult recognise the reply from ReleaseActivity started in checkOver.
     */
    private final static int REQUEST_CODE_RELEASE = 0x01;


    private SpringView mSpringView;
    private RecyclerView mRecyclerView;

    private CommonAdapter<JSONObject> mCommonAdapter;

    /**
     * Created with this fragment as its view and torn down in onDestroyView, so callbacks arrive
     * here only while the view exists.
     */
    private MainThirdlyHomeContract.MainThirdlyHomePresenter mMainThirdlyHomePresenter = new MainThirdlyHomePresenterImpl(this);
    /**
     * Backing list handed to mCommonAdapter; it is only mutated in place so the adapter keeps
     * seeing the same list, and each change is followed by notifyDataSetChanged.
     */
    private List<JSONObject> mActivitys = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_home_thirdly, null);

        // 透明状态栏
        rootView.findViewById(R.id.fragment_main_all_bar).setPadding(0, ScreenUtil.getTransparentStatusBarHeight(getActivity()), 0, 0);

        mSpringView = (SpringView) rootView.findViewById(R.id.sv_container);
        mSpringView.setType(SpringView.Type.FOLLOW);
        // BOTH enables pull-down (onRefresh) and pull-up (onLoadmore) in mOnFreshListener.
        mSpringView.setGive(SpringView.Give.BOTH);
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.home_thirdly_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mCommonAdapter = new CommonAdapter<JSONObject>(mActivitys, R.layout.fragment_main_home_thirdly_item) {

            @Override
            public void convert(ViewHolder holder, final JSONObject object, int position) {
                holder.setText(R.id.thirdly_tv_name, object.getString("s_title"));
                // s_time holds seconds, so it is scaled to milliseconds, e.g. 1500000000 becomes
                // 1500000000000 before formatting.
                holder.setText(R.id.thirdly_tv_date, DateUtil.date2string8(new Date(object.getLongValue("s_time") * 1000L)));
                holder.setOnClickListener(R.id.thirdly_tv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MessageDialogCus.Builder(getContext()).setMessage("确认要删除该活动吗?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the row's own JSONObject so delSucceed can remove that
                                // same entry from mActivitys.
                                mMainThirdlyHomePresenter.delActivity(object);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).build().show();
                    }
                });

                // A missing children array leaves imgs empty, so a recycled row's grid is cleared
                // rather than showing the previous row's images.
                JSONArray ja = object.getJSONArray("children");
                List<JSONObject> imgs = new ArrayList<>();
                if (ja != null) {
                    for (int i = 0; i < ja.size(); i++) {
                        imgs.add(ja.getJSONObject(i));
                    }
                }

                RecyclerView recyclerView = holder.getView(R.id.thirdly_tv_recyclerView);
                // Rows are recycled, so the nested grid keeps the adapter and decoration from its
                // first bind; reusing the adapter and swapping its data avoids adding another
                // decoration on each bind, which would stack the offsets.
                if (recyclerView.getAdapter() != null) {
                    CommonAdapter commonAdapter = (CommonAdapter) recyclerView.getAdapter();
                    commonAdapter.getDataList().clear();
                    commonAdapter.getDataList().addAll(imgs);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                    recyclerView.addItemDecoration(new UniversalItemDecoration() {

                        private int top = ScreenUtil.dp2px(getActivity(), 15);
                        private int middle = ScreenUtil.dp2px(getActivity(), 15);

                        @Override
                        public Decoration getItemOffsets(int position) {
                            ColorDecoration decoration = new ColorDecoration();
                            decoration.decorationColor = Color.TRANSPARENT;

                            // Column is position % 3; with middle at 45px the left cell gets right
                            // 30, the middle cell 15 and 15, and the right cell left 30, so every
                            // cell loses 30px and both gaps are 45px. Integer division rounds
                            // down, e.g. 40px gives 26, 13 and 13.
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
                            }

                            return decoration;
                        }
                    });

                    // imgs becomes this adapter's data list, which later binds clear and refill at
                    // the reuse branch above.
                    recyclerView.setAdapter(new CommonAdapter<JSONObject>(imgs, R.layout.activity_logistics_release_item) {
                        @Override
                        public void convert(ViewHolder holder, final JSONObject jsonObject, int position) {
                            ImageView imageView = holder.getView(R.id.release_item_image);
                            Glide.with(getActivity()).load(jsonObject.getString("url")).centerCrop().into(imageView);
                            holder.setOnClickListener(R.id.release_item_image, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a thumbnail opens the same URL in a full image
                                    // dialog.
                                    new ShowImageDialog.Builder(getContext()).image(jsonObject.getString("url")).build().show();
                                }
                            });
                        }
                    });
                }
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);

        return rootView;
    }

    @Override
    protected void initListener(View view) {
        // Runs after initView, so mSpringView is already set.
        mSpringView.setListener(mOnFreshListener);
        view.findViewById(R.id.home_thirdly_release).setOnClickListener(mOnClickListener);
    }

    /** 刷新监听器 */
    private SpringView.OnFreshListener mOnFreshListener = new SpringView.OnFreshListener() {
        @Override
        public void onRefresh() {
            // Without a login nothing is requested, so the animation must be finished here or the
            // header would stay open.
            if (!ApplicationEx.getAppPresenter().checkLogin()) {
                mSpringView.onFinishFreshAndLoad();
                return;
            }
            mMainThirdlyHomePresenter.refreshActivitys(ApplicationEx.getAppPresenter().getUser().getId());
        }

        @Override
        public void onLoadmore() {
            if (!ApplicationEx.getAppPresenter().checkLogin()) {
                mSpringView.onFinishFreshAndLoad();
                return;
            }
            // The page number comes from how many items are already loaded, with 20 per page.
            mMainThirdlyHomePresenter.loadmoreActivitys(ApplicationEx.getAppPresenter().getUser().getId(),
                    MathUtil.nextPage(mActivitys.size(), 20));
        }
    };

    /** 点击监听器 */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 发布活动
                case R.id.home_thirdly_release:
                    // The presenter's answer arrives in checkOver, which either opens
                    // ReleaseActivity or shows its message.
                    mMainThirdlyHomePresenter.checkRelease(ApplicationEx.getAppPresenter().getUser().getId());
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load happens only for a logged-in user; otherwise the list stays empty until a
        // pull.
        if (ApplicationEx.getAppPresenter().checkLogin()) {
            mMainThirdlyHomePresenter.refreshActivitys(ApplicationEx.getAppPresenter().getUser().getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RELEASE:
                    if (ApplicationEx.getAppPresenter().checkLogin()) {
                        // Posted to run on the view's queue; any pending refresh or load state is
                        // finished first, then callFresh starts a programmatic pull-down refresh
                        // that reloads the list with the new activity.
                        mSpringView.post(new Runnable() {
                            @Override
                            public void run() {
                                mSpringView.onFinishFreshAndLoad();
                                mSpringView.callFresh();
                            }
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mMainThirdlyHomePresenter.onDestroy();
    }

    @Override
    public void refreshActivitys(List<JSONObject> jsonObjects) {
        // A refresh replaces the whole list, dropping any pages loaded earlier.
        mActivitys.clear();
        mActivitys.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void refreshFailure(String msg) {
        ToastCus.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreActivitys(List<JSONObject> jsonObjects) {
        // A loaded page is appended after the existing items, which moves the next page computed
        // in onLoadmore forward.
        mActivitys.addAll(jsonObjects);
        mCommonAdapter.notifyDataSetChanged();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void loadmoreFailure(String msg) {
        ToastCus.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        mSpringView.onFinishFreshAndLoad();
    }

    @Override
    public void delSucceed(JSONObject object) {
        mActivitys.remove(object);
        // Deleting never starts the spring animation, so unlike the other callbacks this one does
        // not finish it.
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void delFailure(String msg) {
        ToastCus.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void checkOver(boolean result, String msg) {
        if (result) {
            // Only a passed check opens the release screen; a RESULT_OK return refreshes the list.
            startActivityForResult(new Intent(getActivity(), ReleaseActivity.class), REQUEST_CODE_RELEASE);
        } else {
            ToastCus.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
