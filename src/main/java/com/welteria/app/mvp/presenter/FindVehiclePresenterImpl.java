/*
 * Searches for vehicles or drivers in two ways. The first pair of methods queries by sid with
 * type, length and bear filters and pages like the other list screens. The second pair first gets
 * the device's location, then runs a driver query using start and end ids and types, a name, a
 * condition and the located city. Refresh always asks for page 1 and load-more for the given page,
 * and each pair reports to the view's refresh or load-more callbacks.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.PositionBean;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.mvp.contract.FindVehicleContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.LBSModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class FindVehiclePresenterImpl extends BasePresenterImpl implements FindVehicleContract.FindVehiclePresenter {
    private FindVehicleContract.FindVehicleView mFindVehicleView;
    private ApiModel mApiModel;
    private LBSModel mLBSModel;

    public FindVehiclePresenterImpl(FindVehicleContract.FindVehicleView view) {
        mFindVehicleView = view;
        mApiModel = new ApiModelImpl();
        mLBSModel = BaiduLBSModelImpl.getInstance();
    }

    @Override
    public void refreshVehicle(long sid, String type, String length, String bear) {
        // The page is fixed at 1 for refresh; loadmoreVehicle with the same filter arguments
        // supplies its own page.
        mApiModel.conditionFindVehicle(sid, type, length, bear, 1, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                mFindVehicleView.refreshSucceed(list);
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mFindVehicleView.refreshFailure(e.getMsg());
            }
        });
    }

    @Override
    public void loadmoreVehicle(long sid, String type, String length, String bear, int page) {
        mApiModel.conditionFindVehicle(sid, type, length, bear, page, new SubscriberEx<List<JSONObject>>(this) {
            @Override
            public void onNext(List<JSONObject> list) {
                mFindVehicleView.loadmoreSucceed(list);
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mFindVehicleView.loadmoreFailure(e.getMsg());
            }
        });
    }

    /**
     * This overload is chosen by its route parameters and does not use the type, length and bear
     * filters above.
     */
    @Override
    public void refreshVehicle(final long sid, final int startid, final int starttype,
                               final int endid, final int endtype, final String name,
                               final String condition) {
        // unsafeCreate turns the callback-style quickLocation into an Observable by passing
        // RxJava's subscriber straight to the location model. The raw Subscriber cast drops the
        // generic type so the subscriber fits the model's parameter.
        Observable.unsafeCreate(new Observable.OnSubscribe<PositionBean>() {
            @Override
            public void call(Subscriber<? super PositionBean> subscriber) {
                mLBSModel.quickLocation((Subscriber) subscriber);
            }
        })
                .switchMap(new Func1<PositionBean, Observable<List<JSONObject>>>() {
                    @Override
                    public Observable<List<JSONObject>> call(final PositionBean positionBean) {
                        return Observable.unsafeCreate(new Observable.OnSubscribe<List<JSONObject>>() {
                            @Override
                            public void call(Subscriber<? super List<JSONObject>> subscriber) {
                                // This is again a raw cast, so the query's results go straight
                                // into the inner Observable's subscriber and on to the final one.
                                mApiModel.queryConditionDriver(sid, startid, starttype, endid, endtype, name, condition, 1, positionBean.getCity(), (Subscriber) subscriber);
                            }
                        });
                    }
                })
                .subscribe(new SubscriberEx<List<JSONObject>>(this) {
                    @Override
                    public void onNext(List<JSONObject> list) {
                        mFindVehicleView.refreshSucceed(list);
                    }

                    @Override
                    public void onError(ResultBean e) {
                        super.onError(e);
                        mFindVehicleView.refreshFailure(e.getMsg());
                    }
                });
    }

    @Override
    public void loadmoreVehicle(final long sid, final int startid, final int starttype,
                                final int endid, final int endtype, final String name,
                                final String condition, final int page) {
        // This is the same location-then-query chain as the refresh overload; only the page
        // argument and the load-more callbacks differ.
        Observable.unsafeCreate(new Observable.OnSubscribe<PositionBean>() {
            @Override
            public void call(Subscriber<? super PositionBean> subscriber) {
                mLBSModel.quickLocation((Subscriber) subscriber);
            }
        })
                .switchMap(new Func1<PositionBean, Observable<List<JSONObject>>>() {
                    @Override
                    public Observable<List<JSONObject>> call(final PositionBean positionBean) {
                        return Observable.unsafeCreate(new Observable.OnSubscribe<List<JSONObject>>() {
                            @Override
                            public void call(Subscriber<? super List<JSONObject>> subscriber) {
                                mApiModel.queryConditionDriver(sid, startid, starttype, endid, endtype, name, condition, page, positionBean.getCity(), (Subscriber) subscriber);
                            }
                        });
                    }
                })
                .subscribe(new SubscriberEx<List<JSONObject>>(this) {
                    @Override
                    public void onNext(List<JSONObject> list) {
                        mFindVehicleView.loadmoreSucceed(list);
                    }

                    @Override
                    public void onError(ResultBean e) {
                        super.onError(e);
                        mFindVehicleView.loadmoreFailure(e.getMsg());
                    }
                });
    }
}
