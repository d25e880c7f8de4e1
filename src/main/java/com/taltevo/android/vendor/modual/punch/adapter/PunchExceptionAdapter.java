/*
 * Turns a list of PunchExceptionDTO records into list rows, using one of two row layouts depending
 * on each record's request type. getView inflates a layout only when no recycled view is passed
 * in. getHolder then stores a ViewHolder in the row's tag, so the three TextViews are looked up
 * once per row view. Every bind writes the exception comment, the creation time as month-day
 * hour:minute, and the name.
 */
package com.taltevo.android.vendor.modual.punch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.techpark.punch.PunchExceptionDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PunchExceptionAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, which may be null. getCount
     * reports zero rows for null, so getItem and getItemViewType are never reached for a null
     * list.
     */
    private List<PunchExceptionDTO> punchExceptionDTOs = new ArrayList<>();
    private final static int REQUEST_ITEM_VIEW_TYPE = 0;
    private final static int APPROVAL_ITEM_VIEW_TYPE = 1;
    /**
     * One formatter is shared by all instances. Its pattern gives a two-digit month and day
     * followed by 24-hour time, with no year or seconds.
     */
    private static final SimpleDateFormat MMDDHHMMFORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public PunchExceptionAdapter(List<PunchExceptionDTO> punchExceptionDTOs) {
        this.punchExceptionDTOs = punchExceptionDTOs;
    }

    @Override
    public int getCount() {
        return punchExceptionDTOs == null ? 0 : punchExceptionDTOs.size();
    }

    @Override
    public Object getItem(int position) {
        return punchExceptionDTOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of view-type constants. The list keeps a separate recycle
        // pool per type, so a row built from one layout is never reused for the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A request type of 0 selects the request layout. Any other byte value, including negative
        // ones, selects the approval layout.
        return punchExceptionDTOs.get(position).getRequestType() == (byte) 0 ? REQUEST_ITEM_VIEW_TYPE : APPROVAL_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has the layout for this position's type, thanks to the per-type
        // pools, so only a fresh view needs a layout choice.
        if (convertView == null) {
            if (getItemViewType(position) == REQUEST_ITEM_VIEW_TYPE) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reason_right, parent, false);
            } else if (getItemViewType(position) == APPROVAL_ITEM_VIEW_TYPE) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_reason_left, parent, false);
            }
        }
        // Both possible types are inflated above, so convertView is non-null by this point.
        ViewHolder viewHolder = getHolder(convertView);
        PunchExceptionDTO punchApprovalDTO = (PunchExceptionDTO) getItem(position);
        viewHolder.bindView(punchApprovalDTO);
        return convertView;
    }

    static class ViewHolder {
        TextView tvReason;
        TextView tvTime;
        TextView tvName;

        public ViewHolder(View itemView) {
            tvReason = itemView.findViewById(R.id.tv_reason);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void bindView(PunchExceptionDTO punchExceptionDTO) {
            tvReason.setText(punchExceptionDTO.getExceptionComment());
            tvTime.setText(MMDDHHMMFORMAT.format(punchExceptionDTO.getCreateTime()));
            tvName.setText(punchExceptionDTO.getName());
        }
    }

    public ViewHolder getHolder(View convertView) {
        // A freshly inflated row has no tag yet, so its holder is created once and then reused on
        // every recycle.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }
}
