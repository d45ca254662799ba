/*
 * Route as an ordered list of steps; the location model fills it with straight-line segments.
 */
package com.welteria.app.data.bean;

import java.util.List;

/**
 * 推算路线：按顺序排列的路段。
 */
public class RouteBean {
    private List<StepBean> step;

    public List<StepBean> getStep() {
        return step;
    }

    public RouteBean setStep(List<StepBean> step) {
        this.step = step;
        return this;
    }
}
