/*
 * Base activity that wraps every screen's layout in a shared frame with a default title bar, and
 * runs a fixed set of hooks around creation and state saving. onCreate runs onInitData and, when
 * the activity is being restored, passes the map saved by onSaveData to onRestoreData.
 * setContentView then builds the view and calls initToolBar, initView and initListener in that
 * order. A subclass must call setContentView after super.onCreate so the saved Bundle is already
 * stored for initView.
 */
package com.welteria.app.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteria.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有界面的基类。onCreate 中先 onInitData，重建时再 onRestoreData；
 * setContentView 中依次 initToolBar、initView、initListener。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Bundle key under which the subclass's save map is stored and read back.
     */
    private static final String SAVE_DATA = "BaseActivity_save_data";

    /**
     * Kept from onCreate only to be handed to initView later, because setContentView receives no
     * Bundle.
     */
    private Bundle mSavedInstanceState;
    private TextView mTitle;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        onInitData();
        // Restoring runs after onInitData and only when a map was saved, so it comes before
        // initView when the layout is set after super.onCreate.
        if (savedInstanceState != null && savedInstanceState.getSerializable(SAVE_DATA) != null) {
            onRestoreData((Map<String, Object>) savedInstanceState.getSerializable(SAVE_DATA));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The frame layout is set first, and the subclass layout is inflated into its content
        // container with attachToRoot true, so the subclass layout becomes a child of that
        // container.
        super.setContentView(R.layout.activity_base);
        ViewGroup content = (ViewGroup) findViewById(R.id.activity_base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        // 布局自带标题栏（同样的 id）时去掉默认的，按 id 找到的便是布局里的
        if (content.findViewById(R.id.activity_base_toolbar) != null) {
            ((ViewGroup) content.getParent()).removeViewAt(0);
        }
        // Looked up after any removal, so when the subclass layout brought its own title bar, the
        // title view found is that layout's own.
        mTitle = (TextView) findViewById(R.id.activity_base_toolbar_title);
        // The hooks run only after the title view is known, so initToolBar may call
        // setToolBarDefault.
        initToolBar();
        initView(mSavedInstanceState);
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HashMap<String, Object> map = new HashMap<>();
        // Subclasses fill the map in onSaveData; every value must be Serializable because the
        // whole HashMap is written with putSerializable.
        onSaveData(map);
        outState.putSerializable(SAVE_DATA, map);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // mTitle is null until setContentView has run, so title changes made before then only
        // reach the superclass.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击输入框以外的地方时收起软键盘
        View focus = getCurrentFocus();
        // Only a press that starts while an EditText has focus is checked, and a subclass can turn
        // the check off through isHandlerTouch.
        if (isHandlerTouch() && ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            // Compares the touch's raw coordinates with the focused field's visible rectangle; a
            // press inside the field keeps the keyboard open.
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 显示默认标题栏：返回键关闭界面，标题取界面的 title。
     */
    protected void setToolBarDefault() {
        // Needs the frame's own toolbar, so it only works when the subclass layout did not replace
        // it; the back view closes the screen with finish.
        findViewById(R.id.activity_base_toolbar).setVisibility(View.VISIBLE);
        mTitle.setText(getTitle());
        getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 使用布局中自己的标题栏
     *
     * @param id                标题栏 id
     * @param fitsSystemWindows 是否让出状态栏
     */
    protected void setToolBarFromId(int id, boolean fitsSystemWindows) {
        // Only changes fitsSystemWindows on the given view, so the id must exist in the current
        // layout.
        findViewById(id).setFitsSystemWindows(fitsSystemWindows);
    }

    protected View getBack() {
        return findViewById(R.id.activity_base_toolbar_back);
    }

    protected View getMore() {
        return findViewById(R.id.activity_base_toolbar_more);
    }

    protected TextView getMoreText() {
        return (TextView) findViewById(R.id.activity_base_toolbar_more_textview);
    }

    protected ImageView getMoreImage() {
        return (ImageView) findViewById(R.id.activity_base_toolbar_more_image);
    }

    /**
     * 点击输入框以外时是否收起软键盘
     */
    protected boolean isHandlerTouch() {
        // Defaults to true; override it to return false to keep the keyboard up when the user
        // touches elsewhere.
        return true;
    }

    protected void onInitData() {
    }

    protected void onSaveData(Map<String, Object> data) {
    }

    protected void onRestoreData(Map<String, Object> data) {
    }

    protected abstract void initToolBar();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();
}
