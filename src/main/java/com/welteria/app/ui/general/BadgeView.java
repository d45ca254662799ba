package com.welteria.app.ui.general;

/**
 * 订单页签上的数字角标，由承载订单列表的界面实现
 */
public interface BadgeView {

    /**
     * 重新查询所有角标
     */
    void refresh();

    /**
     * 设置角标数字
     */
    void set(int type, int count);

    /**
     * 角标数字加上 add
     */
    void update(int type, int add);
}
