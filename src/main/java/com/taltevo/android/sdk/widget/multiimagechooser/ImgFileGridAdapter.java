/*
 * Binds a grid of image items, taking each cell's bitmap from a BitmapProvider by position and
 * showing a grey placeholder until it is ready. The adapter registers itself as the provider's
 * listener, so each finished load triggers notifyDataSetChanged and a rebind that picks the bitmap
 * up. Checking and clicking a cell are forwarded to the onItemOptions listener, by position and by
 * path.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltevo.android.sdk.widget.R;

import java.util.ArrayList;

public class ImgFileGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<GridItem> mList = new ArrayList<GridItem>();
    private onItemOptions mItemOptionsListener;
    private BitmapProvider mBitmapProvider;

    public ImgFileGridAdapter(Context context,BitmapProvider bitmapProvider, ArrayList<GridItem> allList, onItemOptions listener) {
        this.mContext = context;
        this.mList = allList;
        this.mItemOptionsListener = listener;
        this.mBitmapProvider = bitmapProvider;
        // Setting the listener here replaces any listener set on the provider earlier.
        mBitmapProvider.setlistener(mImageLoadedListener);
    }

    BitmapProvider.OnImageLoadedlistener mImageLoadedListener = new BitmapProvider.OnImageLoadedlistener() {

		@Override
		public void onImageLoaded() {
			ImgFileGridAdapter.this.notifyDataSetChanged();
		}
	};
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GridItem getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_chooser_grid_item, parent, false);
        }

        final Holder holder = getHolder(convertView);
        final GridItem item = getItem(position);

        // The position doubles as the provider's slot index, so the provider's path list has to be
        // in the same order as mList.
        if(mBitmapProvider.getBitmap(position) == null){
            holder.imageView.setImageResource(R.drawable.sdk_grey);
        }else {
            holder.imageView.setImageBitmap(mBitmapProvider.getBitmap(position));
        }

        // Checked cells are dimmed to half opacity; both branches set alpha because recycled views
        // keep the previous cell's value.
        if(item.isChecked){
            holder.imgCheckable.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_check_large_checked));
            holder.imageView.setAlpha(0.5f);
        }else {
            holder.imgCheckable.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_check_large_normal));
            holder.imageView.setAlpha(1.0f);
        }

        // Listeners are rebound on each call since a recycled view would otherwise report the
        // position or path it was first bound to.
        holder.imgCheckable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemOptionsListener !=null){
                    mItemOptionsListener.onItemChecked(position);
                }
            }
        });

        final String path = item.path;
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemOptionsListener !=null){
                    mItemOptionsListener.onItemClicked(path);
                }
            }
        });

        return convertView;
    }

    /**
     * The Holder is cached in the view's tag so findViewById runs once per inflated view.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    class Holder {
        ImageView imgCheckable;
        ImageView imageView;

        public Holder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image_multi_chooser_grid_iv_item);
            imgCheckable = (ImageView) view.findViewById(R.id.img_checkable);
        }

    }

    /**
     * Plain data for one cell; isChecked is read on each bind, so a change only shows after the
     * grid rebinds.
     */
    public static class GridItem {
        public String path;
        public boolean isChecked;
    }

    public interface onItemOptions{
        void onItemChecked(int position);
        void onItemClicked(String path);
    }
}
