/*
 * Shows a list of ContinueConfAccount entries as rows in a list widget, using one vm_continue_item
 * row per entry. getView inflates a row only when no recycled view is supplied. getHolder then
 * attaches a Holder to the row's tag once, so later binds reuse the child views it already found.
 * The Holder sets the checkbox from the entry's enable and select flags, and fills the type,
 * deadline, purchase date and account text from the wrapped ConfAccountDTO. The constructor keeps
 * the list by reference, so changes to it show up in getCount and getItem.
 */
package com.taltevo.android.plugin.videoconfImpl.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.videoconfImpl.model.ContinueConfAccount;
import com.taltevo.rest.videoconf.ConfAccountDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ContinueAdapter extends BaseAdapter {

    /**
     * One formatter is shared by every adapter instance; it writes dates as year-month-day, e.g.
     * 2020-03-05, using the Chinese locale.
     */
    private static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final String TAG = ContinueAdapter.class.getName();

    private Context context;
    /**
     * The list is held as given, not copied, and position arguments index straight into it.
     */
    private ArrayList<ContinueConfAccount> dataList;


    public ContinueAdapter(Context context, ArrayList<ContinueConfAccount> list) {
        this.context = context;
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever entries are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle; a recycled row already carries its
        // Holder in its tag.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.vm_continue_item, parent, false);
        }

        ContinueConfAccount model = (ContinueConfAccount) getItem(position);

        Holder holder = getHolder(convertView);
        holder.bindView(model);

        return convertView;
    }

    /**
     * Caches the five child views of one row, so findViewById runs once per inflated row instead
     * of on every bind.
     */
    private class Holder {

        CheckBox selectCheck;
        TextView showDeadline;
        TextView showType;
        TextView showBuyTime;
        TextView showAccount;


        public Holder(View itemView) {
            selectCheck = itemView.findViewById(R.id.checkbox_select);
            showDeadline = itemView.findViewById(R.id.tv_deadline);
            showType = itemView.findViewById(R.id.tv_type);
            showBuyTime = itemView.findViewById(R.id.tv_buytime);
            showAccount = itemView.findViewById(R.id.tv_account);
        }

        /**
         * Sets the checkbox from the entry's flags first, then the text views from the DTO; a null
         * entry or a null DTO returns early and leaves the remaining views as they were.
         */
        public void bindView(ContinueConfAccount model) {

            if (model == null) {
                return;
            }

            //是否可选
            if (model.isEnable()) {
                selectCheck.setEnabled(true);
            } else {
                selectCheck.setEnabled(false);
            }

            // The checked state is written only for enabled entries, so a disabled row keeps
            // whatever checked state its view already had.
            if (model.isEnable()) {
                if (model.isSelect()) {
                    selectCheck.setChecked(true);
                } else {
                    selectCheck.setChecked(false);
                }
            }

            ConfAccountDTO accountDTO = model.getConfAccountDTO();
            if (accountDTO == null) {
                return;
            } else {

                //0-25方仅视频 1-25方支持电话 2-100方仅视频 3-100方支持电话
                if (accountDTO.getConfType() != null) {
                    // Codes outside 0 to 3 leave whatever text the view already shows.
                    switch (accountDTO.getConfType().byteValue()) {
                        case 0:
                            showType.setText("25方仅视频");
                            break;
                        case 1:
                            showType.setText("25方支持电话");
                            break;
                        case 2:
                            showType.setText("100方仅视频");
                            break;
                        case 3:
                            showType.setText("100方支持电话");
                            break;
                        default:
                            break;
                    }
                }

                String deadline = FORMAT.format(accountDTO.getValidDate());
                // With no valid flag, the deadline colour is left unchanged.
                if (accountDTO.getValidFlag() == null) {
                } else {
                    // Flag values 0, 1 and 2 each select one colour resource; any other value
                    // keeps the current colour.
                    switch (accountDTO.getValidFlag().byteValue()) {
                        case 0:
                            showDeadline.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_016));
                            break;
                        case 1:
                            showDeadline.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_020));
                            break;
                        case 2:
                            showDeadline.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_014));
                            break;
                        default:
                            break;
                    }
                }
                // The deadline text is the formatted date followed by a suffix, e.g. 2020-03-05到期.
                showDeadline.setText(deadline + "到期");

                // The purchase date shown is the DTO's update date, in the same year-month-day
                // form.
                String buyTime = FORMAT.format(accountDTO.getUpdateDate());
                showBuyTime.setText(buyTime + "购买");

                // User name and mobile are joined by two spaces; string concatenation turns a null
                // part into the text null.
                showAccount.setText(accountDTO.getUserName() + "  " + accountDTO.getMobile());
            }

        }
    }

    /**
     * Reads the Holder stored in the row's tag and, on first use, creates one and stores it there,
     * so each row view ends up with a single Holder.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
