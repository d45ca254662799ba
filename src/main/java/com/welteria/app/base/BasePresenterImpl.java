/*
 * Lets a presenter cancel all of its pending RxJava subscriptions at once. Each SubscriberEx
 * registers itself with the presenter given to its constructor, so that presenter must be
 * non-null. It removes itself again on completion or error. onDestroy unsubscribes whatever is
 * still listed and empties the list. Every error is turned into a ResultBean before it reaches the
 * overridable onError(ResultBean), and errors other than ResultException are also reported through
 * the Bugly CrashReport library.
 */
package com.welteria.app.base;

import com.welteria.app.data.bean.ResultBean;
import com.welteria.app.data.config.ErrCode;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BasePresenterImpl implements BaseContract.BasePresenter {


    /**
     * Holds subscribers that have not yet finished; createSubscriber does not check for
     * duplicates, so one subscriber can appear twice.
     */
    private List<Subscriber> mSubscribers = new ArrayList<>();

    protected void createSubscriber(Subscriber subscriber) {
        mSubscribers.add(subscriber);
    }

    protected void unSubscribe(Subscriber subscriber) {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }

        // remove(Object) drops only the first matching entry.
        if (mSubscribers.indexOf(subscriber) != -1) {

            mSubscribers.remove(subscriber);
        }
    }

    @Override
    public void onDestroy() {
        if (mSubscribers == null) return;
        for (Subscriber s : mSubscribers) {
            if (s != null && !s.isUnsubscribed()) {
                s.unsubscribe();
            }
        }

        // The list is cleared after the loop instead of removing entries inside it, since removal
        // during a for-each would throw ConcurrentModificationException.
        mSubscribers.clear();
    }

    public abstract static class SubscriberEx<T> extends Subscriber<T> {
        private BasePresenterImpl mBasePresenterImpl;

        protected SubscriberEx(BasePresenterImpl basePresenterImpl) {
            super();
            init(basePresenterImpl);
        }

        protected SubscriberEx(BasePresenterImpl basePresenterImpl, Subscriber<?> subscriber) {
            // The RxJava 1 Subscriber(Subscriber) constructor shares the subscription list of the
            // given subscriber, so unsubscribing one also unsubscribes the other.
            super(subscriber);
            init(basePresenterImpl);
        }

        protected SubscriberEx(BasePresenterImpl basePresenterImpl, Subscriber<?> subscriber, boolean shareSubscriptions) {
            super(subscriber, shareSubscriptions);
            init(basePresenterImpl);
        }

        private void init(BasePresenterImpl basePresenterImpl) {
            this.mBasePresenterImpl = basePresenterImpl;
            this.mBasePresenterImpl.createSubscriber(this);
        }

        @Override
        public void onCompleted() {
            // A subclass that overrides onCompleted must call super, or it stays listed until
            // onDestroy.
            mBasePresenterImpl.unSubscribe(this);
        }

        @Override
        public final void onError(Throwable throwable) {
            mBasePresenterImpl.unSubscribe(this);

            ResultBean resultBean;
            if (throwable instanceof ResultBean.ResultException) {
                //服务器异常
                resultBean = ((ResultBean.ResultException) throwable).getResultBean();
            } else {
                //应用异常
                CrashReport.postCatchedException(throwable);
                // A null or empty exception message falls back to the general error message.
                resultBean = new ResultBean().setResult(ErrCode.GLOBAL_ERROR.resultOf()).setMsg( throwable.getMessage() == null || throwable.getMessage().isEmpty() ? ErrCode.GLOBAL_ERROR.msgOf() : throwable.getMessage());
            }

            // A server reply with an empty msg gets the general message, while a null msg is left
            // as it is.
            if (resultBean.getMsg() != null && resultBean.getMsg().isEmpty()) {
                resultBean.setMsg(ErrCode.GLOBAL_ERROR.msgOf());
            }

            onError(resultBean);
        }

        /**
         * 错误响应处理（子类重写用于显示错误信息）
         *
         * @param resultBean 错误信息
         */
        public void onError(ResultBean resultBean) {

        }

    }

}
