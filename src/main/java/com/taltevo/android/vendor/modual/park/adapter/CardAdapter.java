/*
 * Shows a list of parking cards, one row per card, each reading the card's number and expiry date.
 * getView reuses a recycled row when one is offered, otherwise inflates list_item_card. getHolder
 * then finds or creates the ViewHolder kept in the row's tag, so findViewById runs only once per
 * row view. Every call reads the list reference passed to the constructor.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.checkableview.CheckableTextView;
import com.taltevo.rest.parking.ParkingCardDTO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CardAdapter extends BaseAdapter {

    /**
     * Shared by all instances; it keeps only year, month and day of the end time, so the time of
     * day is not shown.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT;
    static {
        SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    private List<ParkingCardDTO> parkingCardDTOs;

    public CardAdapter(List<ParkingCardDTO> parkingCardDTOs) {
        this.parkingCardDTOs = parkingCardDTOs;
    }

    @Override
    public int getCount() {
        return parkingCardDTOs.size();
    }

    public ParkingCardDTO getParkingCard(int position) {
        return parkingCardDTOs.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getParkingCard(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so an ID follows the slot, not the card, and shifts
        // if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        }
        ViewHolder holder = getHolder(view);
        ParkingCardDTO parkingCardDTO = getParkingCard(position);
        // The text is the card number and the parking-space suffix, then the expiry date in
        // parentheses. For example, card number 12 yields "12号车位 (有效期至", the formatted end time,
        // then ")".
        holder.parkingSpaceInfoText.setText(parkingCardDTO.getCardNumber() + "号车位" + " (有效期至" + SIMPLE_DATE_FORMAT.format(parkingCardDTO.getEndTime()) + ")");
        return view;
    }

    private ViewHolder getHolder(View convertView) {
        ViewHolder holder;
        // A non-null tag is taken to be a ViewHolder placed by this method; any other tag object
        // would fail the cast.
        Object tag = convertView.getTag();
        if (tag != null) {
            holder = (ViewHolder) tag;
        } else {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {
        CheckableTextView parkingSpaceInfoText;

        public ViewHolder(View convertView) {
            this.parkingSpaceInfoText = (CheckableTextView) convertView.findViewById(R.id.parking_space_info_text);
        }
    }
}
