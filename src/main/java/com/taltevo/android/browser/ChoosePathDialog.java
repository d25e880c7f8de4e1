/*
 * Shows a dialog listing the names of the given PathConfig entries and reports either the tapped
 * entry or a cancel to an optional listener. The click handler and the adapter both index the same
 * configs list by position, so that list must not change while the dialog is shown. Either outcome
 * dismisses the dialog.
 */
package com.taltevo.android.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ChoosePathDialog extends Dialog {

    /**
     * May be null, in which case the adapter reports zero rows.
     */
    private ArrayList<PathConfig> configs;
    /**
     * Optional; when null, choosing or cancelling only dismisses the dialog.
     */
    private OnChoosedListener onChoosedListener;

    public interface OnChoosedListener {
        void onCancel();
        void onChoosed(PathConfig pathConfig);
    }

    public ChoosePathDialog(Context context, ArrayList<PathConfig> configs){
        super(context);
        this.configs = configs;
        init();
    }

    /**
     * Can be set before or after show, since the handlers read this field when the event fires.
     */
    public void setOnChoosedListener(OnChoosedListener onChoosedListener){
        this.onChoosedListener = onChoosedListener;
    }

    private void init(){
        setTitle("选择启动目标");
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(onChoosedListener != null)
                    onChoosedListener.onCancel();
                // Runs after the listener, so the listener is notified before the dialog closes.
                ChoosePathDialog.this.dismiss();
            }
        });

        ListView listView = new ListView(getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to a configs index because the adapter lists configs
                // in order.
                if(onChoosedListener != null)
                    onChoosedListener.onChoosed(configs.get(position));
                ChoosePathDialog.this.dismiss();
            }
        });
        listView.setAdapter(new ChoosePathAdapter());
        setContentView(listView);
    }

    private class ChoosePathAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return configs == null?0:configs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click handler reads configs directly instead of asking the adapter
            // for an item.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and caches its text view only for new rows; recycled rows reuse the
            // holder stored in their tag.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.title = (TextView) convertView.findViewById(android.R.id.text1);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            PathConfig pathConfig = configs.get(position);
            viewHolder.title.setText(pathConfig.name);
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView title;
        }
    }
}
