/*
 * Shows a list of menu entries with an optional title and Cancel button, and reports the tapped
 * entry to an OnMenuClickListener. The constructor inflates the layout and connects the list to an
 * inner adapter that reads the menus field directly. So setMenu only swaps the reference and asks
 * the list to redraw. Tapping an entry or Cancel dismisses the dialog; an entry tap then calls the
 * listener, if one is set, with the entry's position and item.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;

import java.util.ArrayList;

public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener{

    private TextView titleView;
    private ListView menuListView;
    private MyAdapter adapter;
    private OnMenuClickListener listener;
    /**
     * Null until setMenu is called; the adapter reports a null list as zero rows.
     */
    private ArrayList<MenuDialogItem> menus;
    private TextView tvCancel;
    private View dividerTitle;
    private View dividerBottom;

    public MenuDialog(Context context) {
        super(context);
        Window window = getWindow();
        // Feature and window settings are applied before setContentView at the end of the
        // constructor, since feature requests fail after content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        window.setWindowAnimations(R.style.dialog_default_anim);
        View view = View.inflate(context, R.layout.menu_dialog, null);
        // Sets a floor on the content width so short menu entries do not shrink the dialog.
        view.setMinimumWidth(StaticUtils.dpToPixel(270));
        titleView = (TextView) view.findViewById(R.id.menu_dialog_title);
        menuListView = (ListView) view.findViewById(R.id.menu_dialog_menu_list);
        menuListView.setOnItemClickListener(this);
        tvCancel = (TextView)view.findViewById(R.id.menu_dialog_cancel);
        tvCancel.setOnClickListener(this);
        adapter = new MyAdapter();
        menuListView.setAdapter(adapter);
        dividerTitle = view.findViewById(R.id.divider_title);
        dividerBottom = view.findViewById(R.id.divider_buttom);
        setContentView(view);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setTitleString(String name){
        titleView.setText(name);
    }

    /**
     * The adapter keeps no copy, so later changes to this list show up on the next redraw.
     */
    public void setMenu(ArrayList<MenuDialogItem> menus) {
        this.menus = menus;
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides or shows the title and its divider together; GONE also frees their space.
     */
    public void setTitleVisibility(boolean visibility) {
        titleView.setVisibility(visibility? View.VISIBLE : View.GONE);
        dividerTitle.setVisibility(visibility? View.VISIBLE : View.GONE);
    }

    /**
     * Hides or shows the Cancel button and the divider above it together.
     */
    public void setButtonVisibility(boolean visibility) {
        tvCancel.setVisibility(visibility ? View.VISIBLE : View.GONE);
        dividerBottom.setVisibility(visibility? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // position indexes menus directly. This matches the adapter, whose rows map one-to-one
        // onto list indexes.
        listener.OnMenuClick(position, menus.get(position));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_dialog_cancel) {
            dismiss();
        }
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menus == null ? 0 : menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            // Recycled rows are reused as they are, and only their title text is set again below.
            if (contentView == null) {
                contentView = View.inflate(getContext(), R.layout.menu_dialog_menu_item, null);
            }
            TextView titleView = (TextView) contentView.findViewById(R.id.menu_dialog_menu_item_title);
            titleView.setText(menus.get(position).title);
            return contentView;
        }
    }

    public interface OnMenuClickListener {
        void OnMenuClick(int position, MenuDialogItem menu);
    }
}
