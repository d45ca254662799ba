/*
 * Base for paged fragments. onCreateView inflates the subclass layout, binds the ButterKnife
 * views, then calls initEventAndData with the view. lazyLoadData runs whenever the fragment is
 * visible and its view exists, either at onActivityCreated or later when the pager marks it
 * visible. It can therefore run again each time the page is shown.
 */
package com.welteria.app.ui.custom.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 订单列表等分页 Fragment 的基类：加载布局并绑定控件，页面可见时 lazyLoadData
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getlayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        initEventAndData(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check keeps loading from running before onCreateView when the pager sets the
        // hint early.
        if (isVisibleToUser && getView() != null) {
            lazyLoadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView.
        mUnbinder.unbind();
    }

    protected abstract int getlayoutId();

    protected abstract void initEventAndData(View view);

    protected abstract void lazyLoadData();
}
