/*
 * A dialog that shows one image, loaded by Glide from either a URL string or a file, and closes on
 * a tap on its layout. Every constructor runs the same init. The Builder creates the dialog with
 * its own theme and starts the load before returning the dialog without showing it.
 */
package com.welteria.app.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welteria.app.R;

import java.io.File;

public class ShowImageDialog extends Dialog {

    private ImageView mImageView;

    protected ShowImageDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ShowImageDialog(@NonNull Context context,
                           @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    public ShowImageDialog(@NonNull Context context,
                           boolean cancelable,
                           @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.dialog_showimage, null);
        setContentView(view);

        mImageView = (ImageView) view.findViewById(R.id.iv_image);
        // The click listener sits on the root view of the inflated layout, so a tap there
        // dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImageDialog.this.dismiss();
            }
        });
    }

    public void setImage(String imgUrl) {
        // Glide loads in the background and writes into mImageView when ready, so init must have
        // run first.
        Glide.with(getContext()).load(imgUrl).into(mImageView);
    }

    public void setImage(File file) {
        Glide.with(getContext()).load(file).into(mImageView);
    }

    public static class Builder {

        private Context context;

        private String url;

        private File file;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder image(String url) {
            this.url = url;
            return this;
        }

        public Builder image(File file) {
            this.file = file;
            return this;
        }

        public ShowImageDialog build() {
            ShowImageDialog dialog = new ShowImageDialog(context, R.style.Liux_Theme_Dialog_Full);

            // A URL wins when both are set; for example, image(url) followed by image(file) still
            // loads the URL. With neither set, the image view stays as the layout leaves it.
            if (url != null) {
                dialog.setImage(url);
            } else if (file != null) {
                dialog.setImage(file);
            }

            return dialog;
        }
    }
}
