/*
 * Builds a dialog whose only content is a ListView over two parallel arrays: row i shows
 * VM_SHARE_NAMES[i] and reports VM_SHARE_IDS[i] as its item id. A tap dismisses the dialog, then
 * passes that id to the listener set through setSelectShareListener, if one is set.
 */
package com.taltevo.android.plugin.videoconfImpl.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;

/**
 * The channels a meeting invitation can be sent through; the chosen one's id goes to the listener
 * (0 other apps, 3 WeChat, 6 SMS, 7 e-mail, as VmMeetingdetailsActivity handles them).
 */
public class ShareDialog extends Dialog {

    public enum ShareType {
        VmShare
    }

    public interface SelectShareListener {
        void selectShareListener(int id);
    }

    /**
     * Both arrays must keep the same length and order, because getCount uses this array's length
     * and getView indexes the names with the same position. For example, the second row shows the
     * second name and yields id 6.
     */
    private static final int[] VM_SHARE_IDS = {3, 6, 7, 0};
    private static final String[] VM_SHARE_NAMES = {"微信", "短信", "邮件", "其他"};

    private SelectShareListener mListener;

    public ShareDialog(Context context, ShareType type) {
        super(context);
        setTitle("邀请参会人");
        ListView list = new ListView(context);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return VM_SHARE_IDS.length;
            }

            @Override
            public Object getItem(int position) {
                return VM_SHARE_NAMES[position];
            }

            @Override
            public long getItemId(int position) {
                // The row id is the share id, which onItemClick receives as its long id and
                // narrows back to int.
                return VM_SHARE_IDS[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a view is inflated only when none is passed in, and the text
                // is set on every call.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.list_item_simple_string_in_center, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.tv_display)).setText(VM_SHARE_NAMES[position]);
                return convertView;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback, so it closes even when no listener
                // is set.
                dismiss();
                if (mListener != null) {
                    mListener.selectShareListener((int) id);
                }
            }
        });
        setContentView(list);
    }

    public void setSelectShareListener(SelectShareListener listener) {
        mListener = listener;
    }
}
