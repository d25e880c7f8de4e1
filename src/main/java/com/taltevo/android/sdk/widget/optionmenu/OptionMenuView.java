/*
 * Builds a list-based option menu: the constructor inflates option_menu_view, attaches an inner
 * adapter over a private copy of the options, and forwards each row click to the
 * OnOptionClickListener with the matching IconOptionItem. bindData replaces the copy and refreshes
 * the list, and getView hands the inflated root to the caller to place on screen. Rows come in two
 * layouts chosen by whether an item has an icon resource.
 */
package com.taltevo.android.sdk.widget.optionmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.R;

import java.util.ArrayList;

/**
 * we support show many option menu with icon or no icon.
 * if you want to display complete different option,you should write your own view
 */
public class OptionMenuView {
    private ArrayList<IconOptionItem> items = new ArrayList<IconOptionItem>();
    private View view;
    private Context mContext;
    private ListView listView;
    /**
     * Number of row layouts the adapter reports, matching the two view type constants below.
     */
    private int VIEW_COUNT = 2;
    private OnOptionClickListener listener;
    private MyAdapter adapter;
    private static final int VIEW_TYPE_SIMPLE = 0;
    private static final int VIEW_TYPE_WITH_ICON = 1;

    public OptionMenuView(Context context, OnOptionClickListener listener) {
        mContext = context;
        this.listener = listener;
        view = View.inflate(context, R.layout.option_menu_view, null);
        listView = (ListView) view.findViewById(R.id.list_options);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position from the ListView indexes the adapter's items, so the listener
                // receives the item shown in that row.
                OptionMenuView.this.listener.onOptionClick(adapter.getItem(position));
            }
        });
    }

    /**
     * Items are copied into the internal list, so later changes to the passed list do not reach
     * the menu until bindData is called again.
     */
    public void bindData(ArrayList<IconOptionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public View getView() {
        return view;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IconOptionItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            IconOptionItem item = getItem(position);
            // resId 0 gives VIEW_TYPE_SIMPLE and any other value VIEW_TYPE_WITH_ICON; for example,
            // an item with an icon resource uses the icon layout.
            return item.resId == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A new row is inflated from the layout for this view type on every call, so the
            // holder below is created for each row.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_SIMPLE:
                    view = View.inflate(mContext, R.layout.option_menu_item_simple, null);
                    break;
                case VIEW_TYPE_WITH_ICON:
                    view = View.inflate(mContext, R.layout.option_menu_item_with_icon, null);
                    break;
                default:
                    view = View.inflate(mContext, R.layout.option_menu_item_simple, null);
            }
            MyAdapter.Holder holder = getHolder(view);
            IconOptionItem item = getItem(position);
            switch (viewType) {
                case VIEW_TYPE_SIMPLE:
                    holder.display.setText(item.desc);
                    break;
                case VIEW_TYPE_WITH_ICON:
                    holder.display.setText(item.desc);
                    // Only the icon layout has its icon set; the simple layout gets just the text.
                    holder.icon.setImageResource(item.resId);
                    break;
                default:
                    holder.display.setText(item.desc);
            }
            return view;
        }

        /**
         * The holder is stored in the view tag; its icon field is looked up in both layouts and
         * set only for icon rows.
         */
        public Holder getHolder(View view) {
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }

        class Holder {
            public ImageView icon;
            public TextView display;

            public Holder(View view) {
                icon = (ImageView) view.findViewById(R.id.icon);
                display = (TextView) view.findViewById(R.id.tv_menu_item_display);
            }
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(IconOptionItem item);
    }
}
