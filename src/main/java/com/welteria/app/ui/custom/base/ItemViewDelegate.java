/*
 * Defines one row kind: its layout, matching test, and binding.
 */
package com.welteria.app.ui.custom.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
