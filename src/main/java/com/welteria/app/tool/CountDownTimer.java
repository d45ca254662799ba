/*
 * Countdown driven by a main-thread Handler. start reports the full time at once, then each tick,
 * posted one interval apart, subtracts the interval and reports the remainder; when the remainder
 * reaches zero, onFinish fires instead. Listener, interval and total come from the Builder, and
 * the listener must be set before start or reset.
 */
package com.welteria.app.tool;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时（验证码重发）。回调都在主线程。
 */
public class CountDownTimer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimerListener mListener;
    private long mInterval;
    private long mGross;
    private long mSurplus;

    /**
     * Example: a total of 60000 and an interval of 1000 report 60000 at start, then 59000 down to
     * 1000, then onFinish after 60 s. Every callback passes 0 as the request code.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSurplus -= mInterval;
            if (mSurplus > 0) {
                mListener.onTick(0, mSurplus);
                mHandler.postDelayed(this, mInterval);
            } else {
                mListener.onFinish(0);
            }
        }
    };

    public void setGrossTime(long gross) {
        mGross = gross;
    }

    public void start() {
        // Cancels any pending tick so two countdowns never run at once.
        stop();
        mSurplus = mGross;
        mListener.onTick(0, mSurplus);
        mHandler.postDelayed(mTick, mInterval);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    public void reset() {
        // Stops without reporting finish; only the next start resets the remaining time.
        stop();
        mListener.onReset(0);
    }

    public interface OnTimerListener {
        void onReset(int requestCode);

        void onTick(int requestCode, long surplus);

        void onFinish(int requestCode);
    }

    public static class Builder {
        /**
         * build returns this same instance every time it is called.
         */
        private final CountDownTimer mTimer = new CountDownTimer();

        public Builder listener(OnTimerListener listener) {
            mTimer.mListener = listener;
            return this;
        }

        public Builder interval(long interval) {
            mTimer.mInterval = interval;
            return this;
        }

        public Builder gross(long gross) {
            mTimer.mGross = gross;
            return this;
        }

        public CountDownTimer build() {
            return mTimer;
        }
    }
}
