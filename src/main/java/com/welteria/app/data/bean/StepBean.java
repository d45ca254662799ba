/*
 * One route segment holding its points in order; the location model stores only its two endpoints.
 */
package com.welteria.app.data.bean;

import java.util.List;

/**
 * 路线中的一段：途经的坐标点。
 */
public class StepBean {
    private List<PositionBean> point;

    public List<PositionBean> getPoint() {
        return point;
    }

    public StepBean setPoint(List<PositionBean> point) {
        this.point = point;
        return this;
    }
}
