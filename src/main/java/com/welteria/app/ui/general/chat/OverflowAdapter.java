/*
 * Backs the overflow menu's list with an array of items that each hold only a title.
 */
package com.welteria.app.ui.general.chat;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * "+" 下拉菜单的菜单项
 */
public class OverflowAdapter extends ArrayAdapter<OverflowAdapter.OverflowItem> {

    public OverflowAdapter(Context context, OverflowItem[] items) {
        // The built-in single-text row layout fills its text view from each item's toString, which
        // is why OverflowItem overrides that method.
        super(context, android.R.layout.simple_list_item_1, items);
    }

    public static class OverflowItem {

        private final String mTitle;

        public OverflowItem(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        /**
         * 列表显示的文字
         */
        @Override
        public String toString() {
            // Returns the title so the row layout shows it.
            return mTitle;
        }
    }
}
