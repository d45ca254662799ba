/*
 * Adapts a list of BannerInfo entries into banner page views: each view is an inflated layout
 * whose image Glide loads from the entry's img, with the banner drawable shown while loading and
 * on failure. Taps on the view or its image pass the entry's redirect_url to a single optional
 * OnSildeImageListener, which the owner sets through setSildeImageListener.
 */
package com.welteria.app.ui.custom.bannerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welteria.app.R;

import java.util.List;

public class SlideImageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held as given, and read directly by the count and every lookup, so it must not be null and
     * should change only alongside notifyDataSetChanged.
     */
    private List<BannerInfo> mList;

    public SlideImageAdapter(Context context, List<BannerInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow an entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SildeImageViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so only a fresh inflation needs
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_slideimage_viewpager, null);
            viewHolder = new SildeImageViewHolder();
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.custom_slideimage_viewpager_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SildeImageViewHolder) convertView.getTag();
        }
        // Loads again on every call, recycled views included, so the image matches this position
        // rather than the view's previous entry.
        Glide.with(viewHolder.mImageView.getContext())
                .load(mList.get(position).img)
                .placeholder(R.drawable.banner)
                .error(R.drawable.banner)
                .into(viewHolder.mImageView);
        // The view-level tap forwards only a non-empty redirect_url, while the image-level
        // listener below forwards it unchecked, so listeners must cope with an empty or null url.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mList.get(position).redirect_url)) {
                    if (mOnSildeImageListener != null) {
                        mOnSildeImageListener.setClick(mList.get(position).redirect_url);
                    }
                }
            }
        });
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSildeImageListener != null) {
                    mOnSildeImageListener.setClick(mList.get(position).redirect_url);
                }
            }
        });
        return convertView;
    }

    private class SildeImageViewHolder {
        ImageView mImageView;
    }

    /**
     * Null until set; each click path checks it before calling.
     */
    private OnSildeImageListener mOnSildeImageListener;

    public interface OnSildeImageListener {
        public void setClick(String url);
    }

    public OnSildeImageListener getSildeImageListener() {
        return mOnSildeImageListener;
    }

    public void setSildeImageListener(OnSildeImageListener mOnSildeImageListener) {
        this.mOnSildeImageListener = mOnSildeImageListener;
    }

}
