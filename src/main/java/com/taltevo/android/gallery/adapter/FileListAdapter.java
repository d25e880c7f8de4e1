/*
 * Fills a list of rows from a caller-owned list of string maps, reading the keys file_name,
 * file_count, file_type and file_path. Each row view and its Holder are reused through the view
 * tag. Each bind sets the name and count text, then picks one of two thumbnail paths. A file_type
 * of "video" shows an ImageView filled by VideoThumbnailLoader, whose late results are matched
 * against the view tag. Any other type goes to a NetworkImageView through RequestManager. Rows get
 * no click handling here.
 */
package com.taltevo.android.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.util.VideoThumbnailLoader;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * One map per row; a key the map lacks yields null from get.
     */
    private List<HashMap<String, String>> mList;

    public FileListAdapter(Context context, List<HashMap<String, String>> list) {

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

        // The position doubles as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is passed in.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.file_chooser_list_item, parent, false);

        HashMap<String, String> map = mList.get(position);
        Holder holder = getHolder(convertView);
        holder.bindView(map);

        return convertView;
    }

    public Holder getHolder(View convertView) {

        // The Holder is built once per row view and cached in its tag, so the view lookups run
        // only on the first bind.
        Holder holder = (Holder) convertView.getTag();

        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder implements VideoThumbnailLoader.OnThumbnailLoadListener {

        NetworkImageView mImageView;
        ImageView mVideoImageView;
        TextView mCountView, mNameView;

        public Holder(View view) {

            mImageView = (NetworkImageView) view.findViewById(R.id.file_multi_chooser_list_iv_item);
            mCountView = (TextView) view.findViewById(R.id.file_multi_chooser_list_tv_count);
            mNameView = (TextView) view.findViewById(R.id.file_multi_chooser_list_tv_name);
            mVideoImageView = (ImageView) view.findViewById(R.id.imageview);
        }

        public void bindView(HashMap<String, String> map) {

            mNameView.setText(map.get("file_name"));
            mCountView.setText(map.get("file_count"));


            String fileType = map.get("file_type");
            // Only a file_type equal to "video" takes the video branch; every other value shows
            // the image view.
            if (!Utils.isNullString(fileType) && fileType.equals("video")) {
                // Both views' visibility is set because a recycled row may have shown the other
                // type.
                mImageView.setVisibility(View.GONE);
                mVideoImageView.setVisibility(View.VISIBLE);
                // The tag lets the load callback skip results for a recycled view
                mVideoImageView.setTag(map.get("file_path"));
                VideoThumbnailLoader.getInstance().display(mContext, map.get("file_path"), mVideoImageView, this);
            } else {
                mImageView.setVisibility(View.VISIBLE);
                mVideoImageView.setVisibility(View.GONE);
                RequestManager.applyPortrait(mImageView, map.get("file_path"));
            }
        }

        @Override
        public void onThumbnailLoadCompleted(String url, ImageView imageView, Bitmap bitmap) {
            // Shows the bitmap only if it is non-null and its url still equals the view's tag. A
            // row rebound to another path therefore ignores the older load.
            Object object = imageView.getTag();
            if (null == bitmap || null == object)
                return;
            String uri = (String) object;
            if (!uri.equals(url)) {
                return;
            }
            // Exceptions while setting the bitmap are printed and dropped.
            try {
                imageView.setImageBitmap(bitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
