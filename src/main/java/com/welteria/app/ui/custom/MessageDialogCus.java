/*
 * Builds a themed message dialog through a fluent Builder. The setters only record text, listeners
 * and flags; build() inflates the layout, fills or hides each part, and returns the dialog without
 * showing it. Button text decides whether a button appears at all, while a listener decides
 * whether the operation row is made visible and the button is wired. A plain message takes
 * precedence over a custom content view. OnClickListenerEx lets a listener receive the builder's
 * context along with the dialog.
 */
package com.welteria.app.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteria.app.R;

/**
 * 定制化样式的 信息显示Dialog 的自制Dialog
 *
 */

public class MessageDialogCus extends Dialog {

    /**
     * These constructors pass straight through to Dialog; build() uses the theme-id one.
     */
    public MessageDialogCus(final Context context) {
        super(context);
    }

    protected MessageDialogCus(
            final Context context,
            final boolean cancelable,
            final OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MessageDialogCus(final Context context, final int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        /**
         * Both flags default to true; touchcancelable only takes effect while cancelable is true,
         * as build() shows.
         */
        private boolean cancelable = true;
        private boolean touchcancelable = true;

        private Context context;

        private String title;
        private String message;
        /**
         * Zero means unset; build() then falls back to Gravity.CENTER for the message or content
         * area.
         */
        private int gravity;

        private View contentView;

        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(final Context context) {
            this.context = context;
        }

        /**
         * Replaces the context used by later resource lookups and by build(); text set earlier
         * from resource ids was already resolved and is not looked up again.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setGravity(final int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(final int message) {
            // Resolves the string resource at once with the current context and casts the result
            // to String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(final int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * Used only when no message is set; a message wins in build().
         */
        public Builder setContentView(final View v) {
            this.contentView = v;
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTouchCancelable(final boolean cancelable) {
            this.touchcancelable = cancelable;
            return this;
        }

        /**
         * The text is resolved now and the listener is stored with it; a null listener leaves the
         * button visible with its label but with no click handler.
         */
        public Builder setPositiveButton(
                final int positiveButtonText,
                final OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(
                final String positiveButtonText,
                final OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                final int negativeButtonText,
                final OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(
                final String negativeButtonText,
                final OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and layout from the builder's current state, so one
         * builder can produce several dialogs.
         */
        public MessageDialogCus build() {
            // instantiate the dialog with the custom Theme
            final MessageDialogCus dialog = new MessageDialogCus(context,
                    R.style.Liux_Theme_Dialog);
            final View layout = View.inflate(context, R.layout.custom_dialog_message, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.custom_dialog_message_positive_text))
                        .setText(positiveButtonText);
                // Only a listener makes the operation row visible; text alone sets the label, and
                // the row keeps its visibility from the layout.
                if (positiveButtonClickListener != null) {
                    layout.findViewById(R.id.custom_dialog_message_operation).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.custom_dialog_message_positive).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // The wrapper does not dismiss the dialog, so the listener
                                    // must do that if the dialog should close. An
                                    // OnClickListenerEx gets the three-argument call with the
                                    // builder's context instead of the plain two-argument one.
                                    if (positiveButtonClickListener instanceof OnClickListenerEx) {
                                        ((OnClickListenerEx) positiveButtonClickListener).onClick(context,
                                                dialog, DialogInterface.BUTTON_POSITIVE);
                                    } else {
                                        positiveButtonClickListener.onClick(dialog,
                                                DialogInterface.BUTTON_POSITIVE);
                                    }
                                }
                            });
                }
            } else {
                // With no positive text, both the button and the divider line are hidden; the
                // negative branch hides the same divider.
                layout.findViewById(R.id.custom_dialog_message_positive).setVisibility(View.GONE);
                layout.findViewById(R.id.custom_dialog_message_line).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((TextView) layout.findViewById(R.id.general_dialog_message_negative_text))
                        .setText(negativeButtonText);
                // Same rule as the positive button: the listener, not the text, reveals the
                // operation row.
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.custom_dialog_message_operation).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.custom_dialog_message_negative).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (negativeButtonClickListener instanceof OnClickListenerEx) {
                                        ((OnClickListenerEx) negativeButtonClickListener).onClick(context,
                                                dialog, DialogInterface.BUTTON_NEGATIVE);
                                    } else {
                                        negativeButtonClickListener.onClick(dialog,
                                                DialogInterface.BUTTON_NEGATIVE);
                                    }
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.custom_dialog_message_negative).setVisibility(View.GONE);
                layout.findViewById(R.id.custom_dialog_message_line).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                // The title is only applied inside the message branch, so with a custom content
                // view the title view keeps its layout default.
                final TextView titleTextview = (TextView) layout.findViewById(R.id.custom_dialog_title);
                if (title != null) {
                    titleTextview.setText(title);
                    titleTextview.setVisibility(View.VISIBLE);
                } else {
                    titleTextview.setVisibility(View.GONE);
                }
                final TextView messageTextview = (TextView) layout.findViewById(R.id.custom_dialog_message);
                messageTextview.setText(message);
                // For example, a gravity left at 0 gives Gravity.CENTER, while
                // setGravity(Gravity.START) gives start alignment.
                messageTextview.setGravity((gravity != 0) ? gravity : Gravity.CENTER);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.custom_dialog_message_content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.custom_dialog_message_content))
                        .setGravity((gravity != 0) ? gravity : Gravity.CENTER);
                ((LinearLayout) layout.findViewById(R.id.custom_dialog_message_content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            dialog.setCancelable(this.cancelable);
            // Touch-outside cancel is forced off when the dialog is not cancelable; for example,
            // cancelable=false with touchcancelable=true gives false.
            dialog.setCanceledOnTouchOutside(this.cancelable ? touchcancelable : false);

            // 设置dialog宽度
            Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Computes 80% of the display width, truncated to int; a display 1080 px wide gives
            // 864.
            params.width = (int) (size.x * 0.8);

            return dialog;
        }
    }

    /**
     * An adapter whose two-argument onClick does nothing. Subclasses implement the variant that
     * also receives a Context, and the builder calls that variant instead when it detects this
     * type.
     */
    public static abstract class OnClickListenerEx implements OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }

        public abstract void onClick(Context context, DialogInterface dialog, int which);
    }
}
