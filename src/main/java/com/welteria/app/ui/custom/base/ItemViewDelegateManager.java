/*
 * Maps view types to ItemViewDelegate instances for lists with several row layouts. An item's type
 * is the key of the delegate that accepts it, and that key later picks the item's layout and
 * binding.
 */
package com.welteria.app.ui.custom.base;

import android.support.v4.util.SparseArrayCompat;

/**
 * 多布局列表中按 viewType 管理各个 ItemViewDelegate
 */
public class ItemViewDelegateManager<T> {

    private final SparseArrayCompat<ItemViewDelegate<T>> mDelegates = new SparseArrayCompat<>();

    public int getItemDelegateCount() {
        return mDelegates.size();
    }

    public void addItemDelegate(ItemViewDelegate<T> delegate) {
        // Uses the current count as the key, so keys run 0, 1, 2 in order. Adding a delegate under
        // a key already in use replaces the old delegate.
        mDelegates.put(mDelegates.size(), delegate);
    }

    public void addItemDelegate(int viewType, ItemViewDelegate<T> delegate) {
        mDelegates.put(viewType, delegate);
    }

    public int getItemViewType(T item, int position) {
        // Keys are kept sorted, so the search runs from the highest key down and the highest
        // matching key wins. If keys 0 and 1 both accept an item, 1 is returned.
        for (int i = mDelegates.size() - 1; i >= 0; i--) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        // An item that no delegate accepts is an error rather than a default type.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    public int getItemViewLayoutId(int viewType) {
        return mDelegates.get(viewType).getItemViewLayoutId();
    }

    public void convert(ViewHolder holder, T item, int position) {
        mDelegates.get(getItemViewType(item, position)).convert(holder, item, position);
    }
}
