/*
 * Backs the pay method list with the JSON array the pay server returns, one object per row. Each
 * row is drawn only from that object's fields; the adapter keeps no other state.
 */
package com.taltevo.android.pay.zuolin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay methods the pay server lists: one row each with its name; an unavailable one (status 0) is greyed.
 */
class PayStyleAdapter extends BaseAdapter {
    private final JSONArray mStyles;

    PayStyleAdapter(JSONArray styles) {
        // A null array becomes an empty one, so getCount returns 0 and the list stays blank.
        mStyles = styles == null ? new JSONArray() : styles;
    }

    @Override
    public int getCount() {
        return mStyles.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return mStyles.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pay_style, parent, false);
        }
        JSONObject style = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_pay_style_name);
        // Falls back to onlinePayStyleNo when payStyleName is absent, so
        // {"onlinePayStyleNo":"wechat"} shows wechat.
        name.setText(style.optString("payStyleName", style.optString("onlinePayStyleNo")));
        // optInt gives 0 for a missing status too, so a row without a status is also greyed.
        name.setEnabled(style.optInt("status") != 0);
        return convertView;
    }
}
