/*
 * Turns requests from the waybill view into server or location calls and sends each outcome back
 * to that view. Four waybill lists share one pattern: refresh always asks for page 1, load-more
 * passes the caller's page, and results go to the shared refresh or load-more callbacks.
 * sendLocation chains a position lookup into a location upload, and delivery marks one waybill as
 * delivered. Every callback is a SubscriberEx built with this presenter, and each onError calls
 * super.onError before it updates the view.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.WaybillContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

public class WaybillPresenterImpl extends BasePresenterImpl implements WaybillContract.WaybillPresenter {
    /**
     * The view receives every result. It is set once in the constructor and never replaced.
     */
    private WaybillContract.WaybillView mWaybillView;
    private ApiModel mApiModel;
    private LBSModel mLBSModel;

    /**
     * Each presenter builds its own ApiModelImpl, but the location model comes from getInstance,
     * so presenters share the same location model object.
     */
    public WaybillPresenterImpl(WaybillContract.WaybillView waybillView) {
        mWaybillView = waybillView;
        mApiModel = new ApiModelImpl();
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void refreshUnSettled(long id) {
        // Refresh hard-codes page 1 so the list starts again from its first page. Success goes to
        // refreshSucceed, which the four refresh methods share, so the view must know which list
        // it asked for.
        mApiModel.queryUnSettled(id, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWaybillView.refreshSucceed(objects);
            }

            @Override
            public void onError(ResultBean bean) {
                // The base handling runs first, and only then is the message passed to the view.
                super.onError(bean);
                mWaybillView.refreshFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreUnSettled(long id, int page) {
        // The presenter keeps no page counter, so the view must track and pass the next page. For
        // example, after a refresh it would pass 2 here.
        mApiModel.queryUnSettled(id, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWaybillView.loadmoreSucceed(objects);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWaybillView.loadmoreFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void refreshUnDelivered(long id) {
        mApiModel.queryUnDelivered(id, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWaybillView.refreshSucceed(objects);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWaybillView.refreshFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreUnDelivered(long id, int page) {
        mApiModel.queryUnDelivered(id, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWaybillView.loadmoreSucceed(objects);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWaybillView.loadmoreFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void refreshNoPayment(long id) {
        // This follows the same page-1 refresh pattern as the other lists, but it uses the
        // no-payment query.
        mApiModel.queryNoPayment(id, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWaybillView.refreshSucceed(objects);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWaybillView.refreshFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreNoPayment(long id, int page) {
        mApiModel.queryNoPayment(id, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWaybillView.loadmoreSucceed(objects);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWaybillView.loadmoreFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void refreshDelivered(long id) {
        mApiModel.queryDelivered(id, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWaybillView.refreshSucceed(objects);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWaybillView.refreshFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreDelivered(long id, int page) {
        // This follows the same load-more pattern, with the caller's page passed through
        // unchanged.
        mApiModel.queryDelivered(id, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> objects) {
                mWaybillView.loadmoreSucceed(objects);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWaybillView.loadmoreFailure(bean.getMsg());
            }
        });
    }

    @Override
    public void sendLocation(final long id, final long orderid) {
        // This progress indicator is closed on all three ways the chain can end: upload success,
        // upload failure and location failure.
        mWaybillView.showProgress();
        // The upload is nested inside onNext, so it only starts once a position has arrived, and
        // it uses that position's latitude, longitude and city.
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {
            @Override
            public void onNext(PositionBean bean) {
                // Inside the anonymous subscriber, plain this would mean the subscriber, so the
                // outer presenter is named explicitly to act as the owner.
                mApiModel.updateLocation(id, orderid, bean.getLat(), bean.getLon(), bean.getCity(), new SubscriberEx<ResultBean>(WaybillPresenterImpl.this) {
                    @Override
                    public void onNext(ResultBean bean) {
                        // On success the view shows fixed text, and the returned ResultBean is not
                        // read.
                        mWaybillView.showMessage("发送定位成功");
                        mWaybillView.hideProgress();
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mWaybillView.showMessage(bean.getMsg());
                        mWaybillView.hideProgress();
                    }
                });
            }

            @Override
            public void onError(ResultBean bean) {
                // A failed location lookup ends the flow here, and no upload is attempted.
                super.onError(bean);
                mWaybillView.showMessage(bean.getMsg());
                mWaybillView.hideProgress();
            }
        });
    }

    @Override
    public void delivery(long id, long orderid) {
        mWaybillView.showProgress();
        // This is a single call bracketed by progress. On success the view shows fixed text
        // instead of the server's message.
        mApiModel.deliveryWaybill(id, orderid, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mWaybillView.showMessage("货物已送达，待货主确认");
                mWaybillView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mWaybillView.showMessage(bean.getMsg());
                mWaybillView.hideProgress();
            }
        });
    }
}
