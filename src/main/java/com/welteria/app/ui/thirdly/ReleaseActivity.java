/*
 * Lets the user write a post with required text and up to nine pictures, uploads each picture as
 * soon as it is chosen, and then sends the text with the uploaded paths. mPicFiles backs the
 * three-column grid and ends in a null add cell while fewer than nine pictures are shown. A picked
 * or photographed image is cropped into mTempFile, queued in mUploading and uploaded one at a time
 * through the presenter. The presenter's uploadSucceed and uploadFailure callbacks advance that
 * queue, and successful paths land in mPaths, which the toolbar action reads for release.
 */
package com.welteria.app.ui.thirdly;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.mvp.contract.ThirdlyReleaseContract;
import com.welteria.app.mvp.presenter.ThirdlyReleasePresenterImpl;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ShowImageDialog;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.login.SelectPicPopupWindow;
import com.welteria.app.util.IntentUtil;
import com.welteria.app.util.ScreenUtil;
import com.welteria.app.util.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseActivity extends BaseActivity implements ThirdlyReleaseContract.ThirdlyReleaseView {
    /**
     * Request codes passed to the album, camera and crop intents and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ALBUM = 1, REQUEST_CODE_CAMERA = 2, REQUEST_CODE_CROP = 3;
    private ThirdlyReleaseContract.ThirdlyReleasePresenter mReleasePresenter;
    private EditText mEditText;
    private TextView mTextView;
    private RecyclerView mRecyclerView;
    private CommonAdapter<File> mCommonAdapter;
    private List<File> mPicFiles;
    /**
     * Target of the current pick: a new cache file named by the click time, written by the camera
     * and by the crop, then queued for upload. It is replaced each time the add cell is clicked.
     */
    private File mTempFile;
    /**
     * Files waiting for upload; only the first one is being uploaded at a time.
     */
    private List<File> mUploading;
    /**
     * Uploaded path of each picture still shown in the grid.
     */
    private Map<File, String> mPaths;

    private ProgressDialogCus mProgressDialogCus;

    {
        // The collections are created here so they exist before initView puts the add cell into
        // mPicFiles.
        mReleasePresenter = new ThirdlyReleasePresenterImpl(this);
        mPicFiles = new ArrayList<>();
        mUploading = new ArrayList<>();
        mPaths = new HashMap<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_release);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        getMoreText().setText("发布");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mEditText = (EditText) findViewById(R.id.editText);
        mTextView = (TextView) findViewById(R.id.textView);


        // The null entry is the add cell; it is kept last and is the only null in the list.
        mPicFiles.add(null);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new UniversalItemDecoration() {
            // Gap between columns (22 dp) and gap below each row (15 dp), converted to pixels
            // once.
            private int middle = ScreenUtil.dp2px(ReleaseActivity.this, 22);
            private int bottom = ScreenUtil.dp2px(ReleaseActivity.this, 15);

            @Override
            public Decoration getItemOffsets(int position) {
                ColorDecoration decoration = new ColorDecoration();
                decoration.decorationColor = Color.TRANSPARENT;
                // Splits the column gap so each cell loses the same width. With middle = 66 px,
                // column 0 gets right 44, column 1 left 22 and right 22, and column 2 left 44, so
                // each loses 44 in total. The division comes first, so a remainder of middle / 3
                // is dropped.
                switch (position % 3) {
                    case 0:
                        decoration.top = 0;
                        decoration.bottom = bottom;
                        decoration.left = 0;
                        decoration.right = middle / 3 * 2;
                        break;
                    case 1:
                        decoration.top = 0;
                        decoration.bottom = bottom;
                        decoration.left = middle / 3 * 1;
                        decoration.right = middle / 3 * 1;
                        break;
                    case 2:
                        decoration.top = 0;
                        decoration.bottom = bottom;
                        decoration.left = middle / 3 * 2;
                        decoration.right = 0;
                        break;
                    default:
                        break;

                }
                return decoration;
            }
        });
        // Binds each grid cell. The null entry shows the add icon and opens the source picker; a
        // picture opens a preview on click and offers deletion on long click.
        mCommonAdapter = new CommonAdapter<File>(mPicFiles, R.layout.activity_logistics_release_item) {
            @Override
            public void convert(ViewHolder holder, final File file, final int position) {
                holder.setOnClickListener(R.id.release_item_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh target file is made in the external cache dir, or in the
                        // internal cache when there is none, before the source is chosen.
                        if (file == null) {
                            File cache = getExternalCacheDir();
                            if (cache == null)
                                cache = getCacheDir();
                            mTempFile = new File(String.format("%s/%d.jpg", cache.getPath(), System.currentTimeMillis()));
                            new SelectPicPopupWindow.Builder(ReleaseActivity.this)
                                    .setOnPicSelectListener(new SelectPicPopupWindow.OnPicSelectListener() {
                                        @Override
                                        public void onAlbum() {
                                            IntentUtil.callAlbum(ReleaseActivity.this, REQUEST_CODE_ALBUM);
                                        }

                                        @Override
                                        public void onCamera() {
                                            // The camera writes straight into mTempFile through a
                                            // provider URI, and its result returns as
                                            // REQUEST_CODE_CAMERA.
                                            IntentUtil.callCamera(ReleaseActivity.this, UriUtil.getProviderUri(ReleaseActivity.this, mTempFile), REQUEST_CODE_CAMERA);
                                        }
                                    }).build();
                        } else if (file != null) {
                            new ShowImageDialog.Builder(v.getContext())
                                    .image(file).build().show();
                        }
                    }
                });
                holder.setOnLongClickListener(R.id.release_item_root, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only pictures can be deleted; returning false leaves a long press on the
                        // add cell unconsumed.
                        if (file != null) {
                            new MessageDialogCus.Builder(ReleaseActivity.this)
                                    .setMessage("删除该图片?")
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Drops the picture and its uploaded path together, so release
                                    // no longer sends it. A full grid of nine pictures has no null
                                    // at the end, so the add cell is appended again: nine pictures
                                    // minus one leaves eight plus the add cell.
                                    // notifyDataSetChanged rebinds every cell, so the captured
                                    // positions stay current.
                                    mPaths.remove(mPicFiles.remove(position));
                                    if (mPicFiles.get(mPicFiles.size() - 1) != null)
                                        mPicFiles.add(null);

                                    mCommonAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }).build().show();
                            return true;
                        }
                        return false;
                    }
                });
                ImageView imageView = (ImageView) holder.getView(R.id.release_item_image);
                if (file != null) {
                    // The old image is cleared first. Glide's memory and disk caches are skipped,
                    // so each bind reads the file's current content rather than a cached copy.
                    imageView.setImageURI(null);
                    Glide.with(ReleaseActivity.this)
                            .load(file)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.activity_logistics_release_item_add);
                }

            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);

        mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_base_toolbar_more).setOnClickListener(mOnClickListener);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the counter on every edit; for example, 12 characters shows "12/150".
                mTextView.setText(String.format("%d/150", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_base_toolbar_more:
                    // Text is required and pictures are optional. Only paths whose upload has
                    // already succeeded are sent, in display order.
                    if (mEditText.getText().length() == 0) {
                        ToastCus.makeText(ReleaseActivity.this, "活动内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<String> urls = new ArrayList<>();
                    for (File f : mPicFiles)
                        if (mPaths.containsKey(f)) urls.add(mPaths.get(f));
                    // The user id comes from the application-wide presenter. The outcome arrives
                    // in releaseSucceed or releaseFailure.
                    mReleasePresenter.release(ApplicationEx.getAppPresenter().getUser().getId(), mEditText.getText().toString(), urls);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and leave the grid and the queue unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    // An album pick is resolved to a file and cropped at 800 by 800 into
                    // mTempFile.
                    File file = UriUtil.handleImageOnKitKat(this, data.getData());
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, file), UriUtil.getUri(mTempFile), 800, 800, REQUEST_CODE_CROP);
                    break;
                case REQUEST_CODE_CAMERA:
                    // The camera photo is cropped in place, so the crop overwrites mTempFile.
                    IntentUtil.callCrop(this, UriUtil.getImageContentUri(this, mTempFile), UriUtil.getUri(mTempFile), 800, 800, REQUEST_CODE_CROP);
                    break;
                case REQUEST_CODE_CROP:
                    //上传图片
                    mUploading.add(mTempFile);
                    if (mUploading.size() == 1)
                        mReleasePresenter.uploadPic(mTempFile);
                    // Below nine entries, the picture goes just before the add cell. At nine
                    // entries (eight pictures plus the add cell) it replaces the add cell at index
                    // 8, so eight pictures become nine and no add cell is left.
                    if (mPicFiles.size() != 9)
                        mPicFiles.add(mPicFiles.size() - 1, mTempFile);
                    else mPicFiles.set(8, mTempFile);//最多9张图片, 替换末尾的添加按钮
                    mCommonAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void uploadSucceed(String path) {
        // Uploads run one at a time, so the path belongs to the first waiting file.
        File file = mUploading.remove(0);
        // A picture deleted during its upload is no longer in the grid, so its path is dropped
        // instead of stored.
        if (mPicFiles.contains(file))
            mPaths.put(file, path);
        uploadNext();
    }

    /**
     * Starts the head of the queue, if there is one; called after each upload ends, whether it
     * succeeded or failed.
     */
    private void uploadNext() {
        if (!mUploading.isEmpty())
            mReleasePresenter.uploadPic(mUploading.get(0));
    }

    @Override
    public void uploadFailure(File file, String msg) {
        // The failed file leaves the queue and the grid, and the next upload starts. The add cell
        // is restored when the list is empty or ends in a picture.
        mUploading.remove(file);
        uploadNext();
        mPicFiles.remove(file);
        if (mPicFiles.isEmpty() || mPicFiles.get(mPicFiles.size() - 1) != null)
            mPicFiles.add(null);
        mCommonAdapter.notifyDataSetChanged();
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void releaseSucceed() {
        ToastCus.makeText(this, "活动发布成功", Toast.LENGTH_LONG).show();
        // RESULT_OK tells the caller a post was made before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void releaseFailure(String msg) {
        ToastCus.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress() {
        mProgressDialogCus.dismiss();
    }


}
