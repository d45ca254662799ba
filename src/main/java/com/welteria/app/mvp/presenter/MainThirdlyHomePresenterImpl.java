/*
 * Forwards the view's activity-list, delete and release-check requests to its own ApiModelImpl and
 * passes each asynchronous result back to the view given at construction. Every call builds a
 * SubscriberEx bound to this presenter. On success it hands the payload on. On error it runs the
 * base error handling first and then passes the error message to the matching failure method. No
 * paging state is kept here, so the view decides which page to ask for next.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.MainThirdlyHomeContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

import java.util.List;

public class MainThirdlyHomePresenterImpl extends BasePresenterImpl
        implements MainThirdlyHomeContract.MainThirdlyHomePresenter {


    /**
     * Receives every result; set once in the constructor and never replaced.
     */
    private MainThirdlyHomeContract.MainThirdlyHomeView mMainThirdlyHomeView;
    private ApiModel mApiModel;

    public MainThirdlyHomePresenterImpl(MainThirdlyHomeContract.MainThirdlyHomeView mainThirdlyHomeView) {
        mMainThirdlyHomeView = mainThirdlyHomeView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void refreshActivitys(final long id) {
        // Refresh always asks for page 1, so the view should treat this result as a replacement
        // for its list; loadmoreActivitys takes the page from the caller instead.
        mApiModel.getActivitys(id, 1, new SubscriberEx<List<JSONObject>>(this) {

            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mMainThirdlyHomeView.refreshActivitys(jsonObjects);
            }

            @Override
            public void onError(ResultBean bean) {
                // The base class handles the error before the view is told, so anything it does on
                // error happens first.
                super.onError(bean);
                mMainThirdlyHomeView.refreshFailure(bean.getMsg());
            }

        });
    }

    @Override
    public void loadmoreActivitys(long id, int page) {
        mApiModel.getActivitys(id, page, new SubscriberEx<List<JSONObject>>(this) {

            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mMainThirdlyHomeView.loadmoreActivitys(jsonObjects);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMainThirdlyHomeView.loadmoreFailure(bean.getMsg());
            }

        });
    }

    @Override
    public void delActivity(final JSONObject object) {
        // The server id is read from the item's "s_id" field, and fastjson's getLongValue gives 0
        // if that key is absent. The same object is handed back unchanged in delSucceed.
        mApiModel.delActivity(object.getLongValue("s_id"), new SubscriberEx<ResultBean>(this) {

            @Override
            public void onNext(ResultBean resultBean) {
                mMainThirdlyHomeView.delSucceed(object);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMainThirdlyHomeView.delFailure(bean.getMsg());
            }

        });
    }

    @Override
    public void checkRelease(long id) {
        mApiModel.checkReleaseActivity(id, new SubscriberEx<ResultBean>(this) {

            @Override
            public void onNext(ResultBean resultBean) {
                // On success the message argument is null; on failure it carries the server's
                // message.
                mMainThirdlyHomeView.checkOver(true, null);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mMainThirdlyHomeView.checkOver(false, bean.getMsg());
            }

        });
    }

}
