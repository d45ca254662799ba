/*
 * Drives a waybill screen that pages through four server-side lists (UnSettled, UnDelivered,
 * NoPayment and Delivered) and runs resend, delete and arrive actions on single waybills. Every
 * method makes one ApiModel call with a SubscriberEx bound to this presenter, and the callbacks
 * pass results or error messages to the one view. All four lists share the same
 * refreshSucceed/refreshFailure and loadmoreSucceed/loadmoreFailure callbacks, and those callbacks
 * carry no sign of which list answered, so the view has to track that itself. The single-waybill
 * actions show progress first and hide it on both success and error.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.LogisticsWaybillContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

public class LogisticsWaybillPresenterImpl extends BasePresenterImpl implements LogisticsWaybillContract.LogisticsWaybillPresenter{

    private LogisticsWaybillContract.LogisticsWaybillView mLogisticsWaybillView;
    private ApiModel mApiModel;
    private LBSModel mLBSModel;

    public LogisticsWaybillPresenterImpl(LogisticsWaybillContract.LogisticsWaybillView logisticsWaybillView) {
        mLogisticsWaybillView = logisticsWaybillView;
        mApiModel=new ApiModelImpl();
        mLBSModel=BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void refreshUnSettled(long id) {
        // Refresh always asks for page 1 and reports through the refresh callbacks.
        // loadmoreUnSettled asks for the caller's page and reports through the load-more
        // callbacks. The id is passed through unchanged in both.
        mApiModel.queryLogisticsUnSettled(id, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mLogisticsWaybillView.refreshSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.refreshFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreUnSettled(long id, int page) {
        // The caller chooses the page, and nothing in this presenter counts pages. Passing 1 here
        // would repeat the refresh request but report it as a load-more.
        mApiModel.queryLogisticsUnSettled(id,page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mLogisticsWaybillView.loadmoreSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.loadmoreFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void refreshUnDelivered(long id) {
        // This uses the same refresh pattern with queryLogisticsUnDelivered and page 1. Its rows
        // arrive through the same refreshSucceed that the other lists use.
        mApiModel.queryLogisticsUnDelivered(id,1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mLogisticsWaybillView.refreshSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.refreshFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreUnDelivered(long id, int page) {
        // The caller-chosen page pairs with refreshUnDelivered's page 1.
        mApiModel.queryLogisticsUnDelivered(id, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mLogisticsWaybillView.loadmoreSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.loadmoreFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void refreshNoPayment(long id) {
        // This is the NoPayment list, refreshed from page 1.
        mApiModel.queryLogisticsNoPayment(id, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mLogisticsWaybillView.refreshSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.refreshFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreNoPayment(long id, int page) {
        // This is the NoPayment list at the caller's page.
        mApiModel.queryLogisticsNoPayment(id, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mLogisticsWaybillView.loadmoreSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.loadmoreFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void refreshDelivered(long id) {
        // This is the Delivered list, refreshed from page 1 through the shared refresh callbacks.
        mApiModel.queryLogisticsDelivered(id, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mLogisticsWaybillView.refreshSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.refreshFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void loadmoreDelivered(long id, int page) {
        // This is the Delivered list at the caller's page through the shared load-more callbacks.
        mApiModel.queryLogisticsDelivered(id, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> jsonObjects) {
                mLogisticsWaybillView.loadmoreSucceed(jsonObjects);
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.loadmoreFailure(resultBean.getMsg());
            }
        });
    }

    @Override
    public void resendWaybill(long id, long orderid) {
        // Progress opens here and is closed in both callbacks. The returned ResultBean is not
        // read: success is reported as a fixed message, and an error's text goes through the same
        // showMessage.
        mLogisticsWaybillView.showProgress();
        mApiModel.resendWaybill(id, orderid, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean resultBean) {
                mLogisticsWaybillView.showMessage("重发成功");
                mLogisticsWaybillView.hideProgress();
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.showMessage(resultBean.getMsg());
                mLogisticsWaybillView.hideProgress();
            }
        });
    }

    @Override
    public void delWaybill(long orderid,final JSONObject row) {
        mLogisticsWaybillView.showProgress();
        // row is final so that the anonymous subscriber can capture it. The server's ResultBean is
        // ignored, and on success the captured row, not anything from the response, is handed to
        // delSucceed.
        mApiModel.delWaybill(orderid, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean o) {
                mLogisticsWaybillView.delSucceed(row);
                mLogisticsWaybillView.hideProgress();
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                // A failed delete only shows the message, and delSucceed is not called for row.
                mLogisticsWaybillView.showMessage(resultBean.getMsg());
                mLogisticsWaybillView.hideProgress();
            }
        });
    }

    @Override
    public void arriveWaybill(long id,long orderid, final JSONObject row) {
        mLogisticsWaybillView.showProgress();
        // Both id and orderid go to the server here, whereas delWaybill sends only orderid. row is
        // captured the same way as in delWaybill.
        mApiModel.arriveWaybill(id, orderid, new SubscriberEx<ResultBean>(this) {
            @Override
            public void onNext(ResultBean o) {
                // The same row is returned on success. On failure no row is reported, only a
                // message.
                mLogisticsWaybillView.arriveSucceed(row);
                mLogisticsWaybillView.hideProgress();
            }

            @Override
            public void onError(ResultBean resultBean) {
                super.onError(resultBean);
                mLogisticsWaybillView.showMessage(resultBean.getMsg());
                mLogisticsWaybillView.hideProgress();
            }
        });
    }


}
