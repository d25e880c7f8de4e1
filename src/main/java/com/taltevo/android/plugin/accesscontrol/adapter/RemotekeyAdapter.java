/*
 * Adapts a list of strings into remote-key rows, each with a name, a state label and an open
 * button. Like KeyAdapter, getView reuses a recycled row or inflates one. It caches a Holder in
 * the view's tag and rebinds it to the string at that position.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.List;

public class RemotekeyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference and may be null, in which case the list shows no rows.
     */
    private List<String> dataList;

    public RemotekeyAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList==null?0:dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList==null?null:dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View view1 = view;
        final String entity = (String) getItem(position);
        // A new row is inflated only when no recycled view is passed in.
        if (view1 == null) {
            view1 = mInflater.inflate(R.layout.ac_item_remote, parent, false);
        }
        getHolder(view1).bindView(entity);
        return view1;
    }

    /**
     * A Holder is created once per row view and found again through the tag on later binds.
     */
    public Holder getHolder(View view){
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder{
        TextView tvName, tvState;
        Button btnOpen;

        public Holder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvState = (TextView) view.findViewById(R.id.tv_state);
            btnOpen = (Button) view.findViewById(R.id.btn_open);
        }

        /**
         * Puts the string in the name field, and resets the open button's listener on each bind so
         * recycled rows don't keep an earlier row's listener.
         */
        public void bindView(String entity){
            tvName.setText(entity);
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

}
