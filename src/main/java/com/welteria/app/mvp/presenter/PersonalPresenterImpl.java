/*
 * Fetches the user's own profile by id through the API model and hands the resulting UserBean, or
 * the error message, to the view. It never shows or hides a progress indicator. mApiModel is
 * protected, so a subclass can reach it.
 */
package com.welteria.app.mvp.presenter;

import com.welteria.app.base.BasePresenterImpl;
import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.mvp.contract.PersonalContract;
import com.welteria.app.mvp.model.ApiModel;
import com.welteria.app.mvp.model.impl.ApiModelImpl;

public class PersonalPresenterImpl extends BasePresenterImpl
        implements PersonalContract.PersonalPresenter{

    private PersonalContract.PersonalView mPersonalView;
    protected ApiModel mApiModel;

    public PersonalPresenterImpl(PersonalContract.PersonalView personalView) {
        mPersonalView = personalView;
        mApiModel = new ApiModelImpl();
    }

    @Override
    public void refreshInfo(long id) {
        // The UserBean is passed to the view as received, and this class keeps no copy of it.
        mApiModel.refreshSelfInfo(id, new SubscriberEx<UserBean>(this) {
            @Override
            public void onNext(UserBean userBean) {
                mPersonalView.refreshSucceed(userBean);
            }

            @Override
            public void onError(ResultBean bean) {
                super.onError(bean);
                mPersonalView.refreshFailure(bean.getMsg());
            }
        });
    }

}
