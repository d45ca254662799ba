/*
 * Fetches cargo for a route id and grabs an order, reporting each outcome to the view. Both calls
 * show the view's progress indicator first and hide it once the request ends, on success or
 * failure. A grab chains two asynchronous steps: a quick location fix from the location model,
 * then the API submission carrying that fix's longitude and latitude. The view therefore hears
 * about a grab only after both steps finish, or after whichever step fails first.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.PathCargoContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

public class PathCargoPresenterImpl extends BasePresenterImpl
        implements PathCargoContract.PathCargoPresenter {

    private PathCargoContract.PathCargoView mPathCargoView;
    private ApiModel mApiModel;
    private LBSModel mLBSModel;

    public PathCargoPresenterImpl(PathCargoContract.PathCargoView pathCargoView) {
        mPathCargoView = pathCargoView;
        mApiModel = new ApiModelImpl();
        // The location model comes from a shared getInstance accessor, while each presenter builds
        // its own API model.
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void pathFindCargo(long id) {
        mPathCargoView.showProgress();
        // The JSON result goes to the view unchanged. hideProgress follows each outcome so the
        // indicator never stays up after the request ends.
        mApiModel.pathFindCargo(id, new SubscriberEx<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                mPathCargoView.findSucceed(jsonObject);
                mPathCargoView.hideProgress();
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mPathCargoView.findFailure(bean.getMsg());
                mPathCargoView.hideProgress();
            }
        });
    }

    @Override
    public void grabBill(long id, long orderid, int position) {
        mPathCargoView.showProgress();
        // Locate first, then submit the grab with the current coordinates
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {
            @Override
            public void onNext(PositionBean positionBean) {
                // Passing PathCargoPresenterImpl.this rather than this is required, because inside
                // this callback this means the outer anonymous subscriber. position is never sent
                // to the server. It only comes back through grabSucceed so the view knows which
                // row changed.
                mApiModel.grabBill(id, orderid, positionBean.getLon(), positionBean.getLat(), new SubscriberEx<ResultBean>(PathCargoPresenterImpl.this) {
                    @Override
                    public void onNext(ResultBean resultBean) {
                        mPathCargoView.grabSucceed(position);
                        mPathCargoView.hideProgress();
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mPathCargoView.grabFailure(bean.getMsg());
                        mPathCargoView.hideProgress();
                    }
                });
            }

            // A failed location fix ends the grab before any API call. It is reported through the
            // same grabFailure path as a rejected submission, so the view cannot tell the two
            // apart.
            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mPathCargoView.grabFailure(bean.getMsg());
                mPathCargoView.hideProgress();
            }
        });
    }

}
