/*
 * Feeds a grid of file thumbnails from a caller-owned list of FileGridItem, and reuses each cell's
 * view together with a Holder stored in its tag. getView inflates a cell only when none is
 * recycled, and the Holder then rebinds it. Checked items get the checked icon and half alpha.
 * Videos show an ImageView filled by VideoThumbnailLoader, and other files a NetworkImageView
 * filled through RequestManager. Taps on the picture or the check mark go to the
 * OnGridItemOptionListener, which may be null.
 */
package com.taltevo.android.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.module.FileGridItem;
import com.taltevo.android.gallery.util.VideoThumbnailLoader;
import com.taltevo.android.imageloader.RequestManager;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class FileGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later edits show up once the adapter is told
     * its data changed.
     */
    private List<FileGridItem> mList;
    private OnGridItemOptionListener mListener;

    public FileGridAdapter(Context context, List<FileGridItem> list, OnGridItemOptionListener listener) {

        mContext = context;
        mList = list;
        mListener = listener;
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

        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-null convertView is a recycled cell that still carries its Holder tag.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.file_chooser_grid_item, parent, false);

        FileGridItem item = mList.get(position);

        Holder holder = getHolder(convertView);
        holder.bindView(item, position);

        return convertView;
    }

    public Holder getHolder(View convertView) {

        // A new view has no tag, so its Holder is built and cached once; later binds skip the
        // findViewById lookups.
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder implements View.OnClickListener, VideoThumbnailLoader.OnThumbnailLoadListener {

        NetworkImageView mThumbnail;
        ImageView imgCheckable, imgVideo;
        ImageView imageView;
        /**
         * Rewritten on every bind, so onClick reports the item now shown rather than the one the
         * view first held.
         */
        private FileGridItem fileGridItem;
        private int position;

        public Holder(View view) {
            mThumbnail = (NetworkImageView) view.findViewById(R.id.file_multi_chooser_grid_iv_item);
            imgCheckable = (ImageView) view.findViewById(R.id.img_checkable);
            imgVideo = (ImageView) view.findViewById(R.id.img_video);
            imageView = (ImageView) view.findViewById(R.id.imageview);
        }

        public void bindView(FileGridItem fileGridItem, int position) {

            this.fileGridItem = fileGridItem;
            this.position = position;

            // Both image views get the same alpha because either may be the visible one; the else
            // branch restores 1 because a recycled cell may still hold 0.5.
            if (fileGridItem.isChecked()) {
                imgCheckable.setImageResource(R.drawable.ic_check_large_checked);
                mThumbnail.setAlpha(0.5f);
                imageView.setAlpha(0.5f);

            } else {
                imgCheckable.setImageResource(R.drawable.ic_check_large_normal);
                mThumbnail.setAlpha(1f);
                imageView.setAlpha(1f);
            }

            // Visibility is set in both branches because a recycled cell may have shown the other
            // kind of file.
            if (fileGridItem.isVideo()) {
                mThumbnail.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imgVideo.setVisibility(View.VISIBLE);
                // The tag lets the load callback skip results for a recycled view
                imageView.setTag(fileGridItem.getFilePath());
                VideoThumbnailLoader.getInstance().display(mContext, fileGridItem.getFilePath(), imageView, this);
            } else {
                mThumbnail.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                imgVideo.setVisibility(View.GONE);
                RequestManager.applyPortrait(mThumbnail, fileGridItem.getFilePath());
            }

            setListeners();
        }

        private void setListeners() {
            mThumbnail.setOnClickListener(this);
            imageView.setOnClickListener(this);
            imgCheckable.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.file_multi_chooser_grid_iv_item:
                case R.id.imageview:
                    // With no listener, taps are ignored.
                    if (null == mListener)
                        return;
                    mListener.onItemClicked(fileGridItem.getFilePath());
                    break;
                case R.id.img_checkable:
                    if (null == mListener)
                        return;
                    mListener.onItemChecked(position);
                    break;
            }
        }

        @Override
        public void onThumbnailLoadCompleted(String url, ImageView imageView, Bitmap bitmap) {
            // A result is dropped if the bitmap is null, the view has no tag, or the tag no longer
            // equals the url. For example, a cell bound to video A and then rebound to video B
            // ignores A's late result.
            Object object = imageView.getTag();
            if (null == bitmap || null == object)
                return;
            String uri = (String) object;
            if (!uri.equals(url)) {
                return;
            }
            // Any exception raised while setting the bitmap is printed and swallowed, so the view
            // keeps its previous image.
            try {
                imageView.setImageBitmap(bitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
