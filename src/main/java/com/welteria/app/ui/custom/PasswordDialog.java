/*
 * A dialog holding a password input view. When that view reports that input is finished, the
 * dialog forwards the entered text, together with itself, to an OnPasswordListener. The Builder
 * collects title, content and listener and applies them to a new dialog in build(), which returns
 * it without showing it. Change notifications from the input are ignored.
 */
package com.welteria.app.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welteria.app.R;

public class PasswordDialog extends Dialog {

    private TextView mContent;

    private TextView mTitle;

    private PasswordInputView mPasswordInputView;

    private View mRootView;

    private Context mContext;

    private OnPasswordListener mOnPasswordListener;

    protected PasswordDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Empty or null text is skipped, leaving whatever the layout defines in the title view.
     */
    private void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    private void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
    }

    /**
     * Must run in the constructor before setTitle or setContent, since those write to the views
     * found here.
     */
    private void init() {
        mRootView = View.inflate(mContext, R.layout.dialog_password, null);
        mTitle = (TextView) mRootView.findViewById(R.id.tv_title);
        mContent = (TextView) mRootView.findViewById(R.id.tv_content);
        mPasswordInputView = (PasswordInputView) mRootView.findViewById(R.id.piv_password);

        setContentView(mRootView);

        mPasswordInputView.setmOnPasswordListener(new PasswordInputView.OnPasswordListener() {
            @Override
            public void setOnPasswordChange(CharSequence input) {
            }

            @Override
            public void setOnPasswordFinished(CharSequence input) {
                // The listener is read at callback time, so one set after construction still
                // receives the result; with none set, the finished input is dropped.
                if (mOnPasswordListener != null) {
                    mOnPasswordListener.onPasswordFinish(PasswordDialog.this, input.toString());
                }
            }
        });

    }

    public void setOnPasswordListener(OnPasswordListener onPasswordListener) {
        this.mOnPasswordListener = onPasswordListener;
    }

    public static class Builder {

        private String title;

        private String content;

        private OnPasswordListener listener;

        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOnPasswordListener(OnPasswordListener listener) {
            this.listener = listener;
            return this;
        }

        public PasswordDialog build() {
            // Uses the activity as the dialog's context. Title and content go through the private
            // setters, so empty values keep the layout's text.
            PasswordDialog dialog = new PasswordDialog(activity);
            dialog.setTitle(title);
            dialog.setContent(content);
            dialog.setOnPasswordListener(listener);
            return dialog;
        }
    }

    /**
     * 键盘输入密码完毕后回调
     */
    public interface OnPasswordListener {

        void onPasswordFinish(PasswordDialog dialog, String password);
    }
}
