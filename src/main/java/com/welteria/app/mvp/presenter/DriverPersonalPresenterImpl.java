/*
 * Extends the shared personal-page presenter with a driver refresh that loads the user record and
 * extra driver data in one request. The model returns both in a map, which this class unpacks by
 * key before handing them to the view.
 */
package com.welteria.app.mvp.presenter;

import com.alibaba.fastjson.JSONObject;
import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.PersonalContract;

import java.util.Map;

public class DriverPersonalPresenterImpl extends PersonalPresenterImpl implements PersonalContract.DriverPersonalPresenter {
    private PersonalContract.DriverPersonalView mDriverPersonalView;

    public DriverPersonalPresenterImpl(PersonalContract.DriverPersonalView view) {
        super(view);
        // Stored with its driver-specific type so driver-only callbacks can be called without a
        // cast.
        this.mDriverPersonalView = view;
    }

    @Override
    public void refreshDriverInfo(long uid) {
        mApiModel.refreshDriverInfo(uid, new BasePresenterImpl.SubscriberEx<Map<String, Object>>(this) {
            @Override
            public void onNext(Map<String, Object> map) {
                // These keys must match the map the model builds: a missing key yields null, and a
                // value of another type throws ClassCastException.
                UserBean user = (UserBean) map.get("UserBean");
                JSONObject jo = (JSONObject) map.get("JSONObject");
                mDriverPersonalView.refreshSucceed(user, jo);
            }

            @Override
            public void onError(ResultBean e) {
                super.onError(e);
                mDriverPersonalView.refreshFailure(e.getMsg());
            }
        });
    }
}
