/*
 * Renders repair tasks as list rows. Each row shows the parent category name as the title, the
 * content, the creation time and a coloured status label. Rows are recycled through a Holder kept
 * in the view tag, and bindView fills each row from a PmTaskDTO.
 */
package com.taltevo.android.plugin.propertyrepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.pmtask.PmTaskDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
    private List<PmTaskDTO> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * One formatter is built per adapter and reused for every row. It prints year-month-day
     * followed by the hour and minute on a 24-hour clock, in the device's default locale and time
     * zone.
     */
    private DateFormat sdf;

    private int type;
    public final static int TYPE_TODO = 1;
    public final static int TYPE_SEND = 2;
    public final static int TYPE_COMPLETE = 3;
    public final static int TYPE_CLOSE = 4;

    public TaskAdapter(Context context, List<PmTaskDTO> mData) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mData = mData;
        this.sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_propertyrepair_task, parent, false);
        }
        PmTaskDTO item = (PmTaskDTO) getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(item);
        return convertView;
    }

    /**
     * Called once per getView. The first call for a new view creates the Holder and caches it in
     * the tag, so later binds skip the findViewById lookups.
     */
    public Holder getHolder(View view){
        Holder holder = (Holder) view.getTag();
        if(holder == null){
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder{
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        TextView tvStatus;

        public Holder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
        }

        public void bindView(PmTaskDTO pmTaskDTO){
            // A null item leaves the recycled row exactly as it was.
            if (pmTaskDTO == null)
                return;
            // A null title or content is shown as empty text, so setText never receives null here.
            if (pmTaskDTO.getParentCategoryName() != null)
                tvTitle.setText(pmTaskDTO.getParentCategoryName());
            else
                tvTitle.setText("");
            if (pmTaskDTO.getContent() != null)
                tvContent.setText(pmTaskDTO.getContent());
            else
                tvContent.setText("");
            // The creation time is formatted with the shared pattern; for example, half past two
            // in the afternoon prints its hour as 14 under HH.
            if (pmTaskDTO.getCreateTime() != null) {
                String time = sdf.format(pmTaskDTO.getCreateTime());
                tvTime.setText(time);
            }
            // A code other than 1 to 4 changes neither the label text nor its colour, so the label
            // keeps its layout default or whatever the recycled row last showed.
            switch (pmTaskDTO.getStatus()){
                case 1://待处理
                    tvStatus.setText("待处理");
                    tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.sdk_color_020));
                    break;
                case 2://已派单
                    tvStatus.setText("已派单");
                    tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.sdk_color_033));
                    break;
                case 3://已完成
                    tvStatus.setText("已完成");
                    tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.sdk_color_014) );
                    break;
                case 4://已关闭
                    tvStatus.setText("已关闭");
                    tvStatus.setBackgroundColor(mContext.getResources().getColor(R.color.sdk_color_007));
                    break;
                default:
                    break;
            }
        }
    }


}
