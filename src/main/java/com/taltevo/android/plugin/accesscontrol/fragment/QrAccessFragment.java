/*
 * Loads the user's QR keys, copies each DTO into a DoorAccessQRKey in mKeys, and draws every row
 * through the inner QrKeyAdapter, which reads mKeys directly. The empty text shows when the answer
 * has no keys or the request fails. The views and the adapter are made in onCreateView, and both
 * callbacks use them.
 */
package com.taltevo.android.plugin.accesscontrol.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.plugin.accesscontrol.model.DoorAccessQRKey;
import com.taltevo.android.plugin.accesscontrol.rest.ListDoorAccessQRKeyRequest;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.rest.aclink.ListDoorAccessQRKeyRestResponse;

import java.util.ArrayList;

/**
 * The QR tab of the door screen: the user's QR door keys from /aclink/listDoorAccessQRKey, each shown as
 * a QR code for the door's reader.
 */
public class QrAccessFragment extends BaseFragment implements RestCallback {

    /**
     * Size and padding values passed to Encoder.createQRCodeBitmap for each row's image.
     */
    private static final int QR_SIZE = 480;
    private static final int QR_PADDING = 16;

    /**
     * Owned by the fragment and read by QrKeyAdapter without a copy. It is refilled only in
     * onRestComplete, followed by notifyDataSetChanged.
     */
    private final ArrayList<DoorAccessQRKey> mKeys = new ArrayList<>();
    private QrKeyAdapter mAdapter;
    private TextView mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qraccess, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_qrkey);
        mEmptyView = (TextView) view.findViewById(R.id.tv_qrkey_empty);
        mAdapter = new QrKeyAdapter();
        listView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent from onViewCreated, after onCreateView has made mAdapter and mEmptyView, so both
        // exist when the answer arrives.
        ListDoorAccessQRKeyRequest request = new ListDoorAccessQRKeyRequest(getContext());
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        mKeys.clear();
        ListDoorAccessQRKeyRestResponse qrResponse = (ListDoorAccessQRKeyRestResponse) response;
        if (qrResponse != null && qrResponse.getResponse() != null && qrResponse.getResponse().getKeys() != null) {
            for (DoorAccessQRKeyDTO dto : qrResponse.getResponse().getKeys()) {
                DoorAccessQRKey key = new DoorAccessQRKey();
                // A null id or expiry becomes 0. A null QR string is kept and later gives a row
                // with no image.
                key.setAuthId(dto.getId() == null ? 0 : dto.getId());
                key.setDoorName(dto.getDoorName());
                key.setQrCode(dto.getQrCodeKey());
                key.setQrTimeout(dto.getExpireTimeMs() == null ? 0 : dto.getExpireTimeMs());
                mKeys.add(key);
            }
        }
        // Set on every answer, so a later load with keys hides the text again.
        mEmptyView.setVisibility(mKeys.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // On failure the empty text is shown while the previous rows stay in mKeys.
        mEmptyView.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    /**
     * Inner class, so it reads the fragment's mKeys; the position doubles as the item id.
     */
    private class QrKeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mKeys.size();
        }

        @Override
        public Object getItem(int position) {
            return mKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac_item_qrkey, parent, false);
            }
            DoorAccessQRKey key = mKeys.get(position);
            ((TextView) convertView.findViewById(R.id.tv_qrkey_door)).setText(key.getDoorName());
            // Encoded again each time a row is bound, scrolling included. A null code gives a null
            // bitmap, which clears any image left in a recycled row.
            Bitmap qr = key.getQrCode() == null ? null
                    : Encoder.createQRCodeBitmap(key.getQrCode(), QR_SIZE, QR_PADDING, false, null, 0, true);
            ((ImageView) convertView.findViewById(R.id.img_qrkey)).setImageBitmap(qr);
            return convertView;
        }
    }
}
