/*
 * Contract for a row holder: bindViews caches child views once, then bindData fills them for each
 * item.
 */
package com.welteria.app.ui.driver;

import android.view.View;

public abstract class BaseHolder<T> {

    /**
     * 完成view的初始化, 减少findviewbyid的次数
     */
    public abstract void bindViews(View contentView);

    /**
     * 完成view的数据的初始化
     */
    public abstract void bindData(T data, int position);

}
