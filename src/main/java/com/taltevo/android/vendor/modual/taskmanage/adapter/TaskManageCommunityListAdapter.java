/*
 * Binds a list of CommunityDTO entries to list rows, each row showing only the community name in a
 * TextView. getView reuses a recycled row when one is offered and otherwise inflates a new one.
 * getHolder then caches the row's TextView lookup in the view tag, so later binds skip
 * findViewById, and getCommunity supplies the entry for the position.
 */
package com.taltevo.android.vendor.modual.taskmanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.address.CommunityDTO;

import java.util.ArrayList;
import java.util.List;

public class TaskManageCommunityListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Replaced by the constructor argument, which may be null; getCount and getCommunity treat a
     * null list as empty rather than failing.
     */
    private List<CommunityDTO> mList = new ArrayList<>();

    public TaskManageCommunityListAdapter(Context context, List<CommunityDTO> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public CommunityDTO getCommunity(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCommunity(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        View view = convertview;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_task_manage_community, parent, false);
        }
        Holder holder = getHolder(view);
        holder.setData(getCommunity(position));
        return view;
    }

    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        // The holder is created once per inflated row and stored as its tag, so a recycled row
        // hands back the same holder.
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    class Holder{

        private TextView tvDisplayName;

        public Holder(View view) {
            tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
        }

        public void setData(CommunityDTO dto) {
            tvDisplayName.setText(dto.getName());
        }
    }
}
