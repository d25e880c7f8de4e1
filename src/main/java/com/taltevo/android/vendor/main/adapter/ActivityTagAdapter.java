/*
 * Shows tags in a RecyclerView list followed by one footer row that holds a loading view. The
 * footer always takes the last position, so item rows use positions 0 to size-1 and index tagDTOs
 * directly. Callers show or hide the footer's loading view through setStopLoadingMore. Row taps
 * are forwarded to an optional listener along with the position and the bound tag.
 */
package com.taltevo.android.vendor.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.hotTag.TagDTO;

import java.util.List;

public class ActivityTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<TagDTO> tagDTOs;
    /**
     * When true, the footer's loading view is set to GONE; the flag is read each time the footer
     * is bound.
     */
    private boolean isStopLoadingMore;

    public ActivityTagAdapter(List<TagDTO> tagDTOs) {
        this.tagDTOs = tagDTOs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_tag, parent, false));
                break;
            case TYPE_FOOTER:
                viewHolder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the position, so the footer bind never reads
        // tagDTOs, whose index would be out of range at the last position.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindData(tagDTOs.get(position));
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setVisibility(isStopLoadingMore? View.GONE: View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 tags getItemCount is 4, so position 3 gives
        // TYPE_FOOTER and positions 0 to 2 give TYPE_ITEM.
        return (position+1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows and no footer, while an empty list still gives 1 row, the
        // footer alone.
        return tagDTOs != null ? tagDTOs.size()+1 : 0;
    }

    public void setStopLoadingMore(boolean stopLoadingMore) {
        isStopLoadingMore = stopLoadingMore;
        // Rebinds every row so the footer's visibility changes right away.
        notifyDataSetChanged();
    }

    public boolean isStopLoadingMore() {
        return isStopLoadingMore;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TagDTO tagDTO);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvTag;

        /**
         * Kept so that a tap can report the tag last bound to this row.
         */
        private TagDTO tagDTO;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvTag.setOnClickListener(this);
        }

        public void bindData(TagDTO tagDTO){
            this.tagDTO = tagDTO;
            // A null entry shows blank text, and a tap on it then reports a null tag.
            if(tagDTO==null) {
                tvTag.setText("");
            } else {
                tvTag.setText(tagDTO.getName());
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener has been set.
            if(mOnItemClickListener==null) return;
            // Reports the row's current adapter position, not the position it had when it was
            // bound.
            mOnItemClickListener.onItemClick(getAdapterPosition(), tagDTO);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private View loadingView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_view);
        }

        public void setVisibility(int visibility){
            loadingView.setVisibility(visibility);
        }

    }
}
