/*
 * Feeds a cargo list screen with three paged queries (nearby, "my" and logistics) and also handles
 * grabbing an order. The nearby, logistics and grab calls first get a quick location from the
 * shared LBS singleton. Only inside that subscriber's onNext do they call ApiModel with the fix's
 * longitude and latitude, through a second nested SubscriberEx. The my-cargo queries skip
 * locating. Refresh variants always request page 1 and report through
 * refreshSucceed/refreshFailure; load-more variants take the page and report through
 * loadmoreSucceed/loadmoreFailure. A failure at either stage reaches the same failure method on
 * the view.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.NearbyCargoContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

public class NearbyCargoPresenterImpl extends BasePresenterImpl
        implements NearbyCargoContract.NearbyCargoPresenter {

    private NearbyCargoContract.NearbyCargoView mNearbyCargoView;
    private ApiModel mApiModel;
    /**
     * The same singleton MapFindPresenterImpl uses; every location-based call here asks it for a
     * fresh fix.
     */
    private LBSModel mLBSModel;

    public NearbyCargoPresenterImpl(NearbyCargoContract.NearbyCargoView view) {
        mNearbyCargoView = view;
        mApiModel = new ApiModelImpl();
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    /**
     * Parameters are final because the nested anonymous subscribers capture them.
     */
    @Override
    public void refreshNearbyCargo(final long id, final int startID, final int startType,
                                   final int endID, final int endType, final int deliveryType) {
        // The cargo request is issued only after a fix arrives; if locating fails, no cargo
        // request is made at all.
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {

            @Override
            public void onNext(PositionBean positionBean) {
                mApiModel.getNearbyCargo(id, startID, startType, endID, endType,
                        deliveryType, 1, positionBean.getLon(), positionBean.getLat(),
                        new SubscriberEx<List<JSONObject>>(NearbyCargoPresenterImpl.this) {

                    @Override
                    public void onNext(List<JSONObject> cargos) {
                        mNearbyCargoView.refreshSucceed(cargos);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mNearbyCargoView.refreshFailure(bean.getMsg());
                    }

                });
            }

            // A location failure is reported through refreshFailure too, so the view sees a single
            // failure path for both stages.
            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mNearbyCargoView.refreshFailure(bean.getMsg());
            }

        });
    }

    @Override
    public void loadmoreNearbyCargo(final long id, final int startID, final int startType,
                                    final int endID, final int endType,
                                    final int deliveryType, final int page) {
        // Location is fetched again for every page, so a later page may be queried from a
        // different position than page 1.
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {

            @Override
            public void onNext(PositionBean positionBean) {
                mApiModel.getNearbyCargo(id, startID, startType, endID, endType, deliveryType, page,
                        positionBean.getLon(), positionBean.getLat(), new SubscriberEx<List<JSONObject>>(
                        NearbyCargoPresenterImpl.this) {

                    @Override
                    public void onNext(List<JSONObject> cargos) {
                        mNearbyCargoView.loadmoreSucceed(cargos);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mNearbyCargoView.loadmoreFailure(bean.getMsg());
                    }

                });
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mNearbyCargoView.loadmoreFailure(bean.getMsg());
            }

        });
    }

    @Override
    public void refreshMyCargo(long id, int startID, int startType, int endID, int endType, int orderType) {
        // No location step; page 1 is fixed, and results go to the same refreshSucceed as the
        // nearby list, so the view must know which list it asked for.
        mApiModel.getMyCargo(id, startID, startType, endID, endType, orderType, 1,
                new SubscriberEx<List<JSONObject>>(this) {

                    @Override
                    public void onNext(List<JSONObject> cargos) {
                        mNearbyCargoView.refreshSucceed(cargos);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mNearbyCargoView.refreshFailure(bean.getMsg());
                    }

                });
    }

    @Override
    public void loadmoreMyCargo(long id, int startID, int startType, int endID, int endType,
                                int deliveryType, int page) {
        // Same call as refreshMyCargo with the caller's page; the results are meant to be appended
        // through loadmoreSucceed.
        mApiModel.getMyCargo(id, startID, startType, endID, endType, deliveryType, page,
                new SubscriberEx<List<JSONObject>>(this) {

                    @Override
                    public void onNext(List<JSONObject> cargos) {
                        mNearbyCargoView.loadmoreSucceed(cargos);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mNearbyCargoView.loadmoreFailure(bean.getMsg());
                    }

                });
    }

    /**
     * position is the list index; it is not sent, only echoed back through grabSucceed so the view
     * can update that row.
     */
    @Override
    public void grabBill(final long id, long orderID, final int position) {
        // Shown before locating, so the indicator covers both stages. Each ending path (grab
        // success, grab error, location error) calls hideProgress.
        mNearbyCargoView.showProgress();
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {

            @Override
            public void onNext(PositionBean positionBean) {
                // orderID is not declared final but can be captured because it is never
                // reassigned; assigning to it would stop this from compiling.
                mApiModel.grabBill(id, orderID, positionBean.getLon(), positionBean.getLat(),
                        new SubscriberEx<ResultBean>(NearbyCargoPresenterImpl.this) {

                    @Override
                    public void onNext(ResultBean resultBean) {
                        mNearbyCargoView.grabSucceed(position);
                        mNearbyCargoView.hideProgress();
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mNearbyCargoView.grabFailure(bean.getMsg());
                        mNearbyCargoView.hideProgress();
                    }

                });
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mNearbyCargoView.grabFailure(bean.getMsg());
                mNearbyCargoView.hideProgress();
            }

        });
    }

    /**
     * Same two-stage chain as refreshNearbyCargo, but without a delivery type.
     */
    @Override
    public void refreshLogisticsCargo(final long id, final int startID, final int startType,
                                      final int endID, final int endType) {
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {

            @Override
            public void onNext(PositionBean positionBean) {
                mApiModel.getLogisticsCargo(id, startID, startType, endID, endType, 1,
                        positionBean.getLon(), positionBean.getLat(),
                        new SubscriberEx<List<JSONObject>>(NearbyCargoPresenterImpl.this) {

                    @Override
                    public void onNext(List<JSONObject> cargos) {
                        mNearbyCargoView.refreshSucceed(cargos);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mNearbyCargoView.refreshFailure(bean.getMsg());
                    }

                });
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mNearbyCargoView.refreshFailure(bean.getMsg());
            }

        });
    }

    /**
     * Load-more version of the logistics query. As with the nearby list, the position is
     * re-fetched for each page.
     */
    @Override
    public void loadmoreLogisticsCargo(final long id, final int startID, final int startType,
                                       final int endID, final int endType, final int page) {
        mLBSModel.quickLocation(new SubscriberEx<PositionBean>(this) {

            @Override
            public void onNext(PositionBean positionBean) {
                mApiModel.getLogisticsCargo(id, startID, startType, endID, endType, page,
                        positionBean.getLon(), positionBean.getLat(),
                        new SubscriberEx<List<JSONObject>>(NearbyCargoPresenterImpl.this) {

                    @Override
                    public void onNext(List<JSONObject> cargos) {
                        mNearbyCargoView.loadmoreSucceed(cargos);
                    }

                    @Override
                    public void onError(ResultBean bean) {
                        super.onError(bean);
                        mNearbyCargoView.loadmoreFailure(bean.getMsg());
                    }

                });
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mNearbyCargoView.loadmoreFailure(bean.getMsg());
            }

        });
    }

}
