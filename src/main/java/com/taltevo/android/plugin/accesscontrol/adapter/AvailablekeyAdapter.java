/*
 * Shows a list of door keys, one row per AesUserKeyDTO, with the door name, an unlock control and
 * an authorise area. getView reuses recycled rows and caches their child views in a Holder kept in
 * the row's tag, then bindView fills the row and attaches listeners. Tapping the authorise area
 * opens a bottom dialog, and the choice made there starts AuthorizeActivity for that door.
 * Completing the unlock gesture calls back into the hosting MykeyActivity with the row position
 * and the key's auth id.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.accesscontrol.AuthorizeActivity;
import com.taltevo.android.plugin.accesscontrol.MykeyActivity;
import com.taltevo.android.plugin.accesscontrol.view.UnlockView;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.rest.aclink.AesUserKeyDTO;

import java.util.ArrayList;
import java.util.List;

public class AvailablekeyAdapter extends BaseAdapter{
    private Context mContext;
    private List<AesUserKeyDTO> dataList;
    private LayoutInflater mInflater;
    /**
     * Holds only the dialog shown most recently; each tap on an authorise area replaces it with a
     * new one.
     */
    private BottomDialog mBottomDialog;

    public AvailablekeyAdapter(Context context, List<AesUserKeyDTO> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; the parent supplies layout params, and
        // attach is false because the ListView adds the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ac_item_availablekey, parent, false);
        }

        final AesUserKeyDTO dto = (AesUserKeyDTO) getItem(position);
        Holder holder = getHolder(convertView);
        holder.bindView(position, dto);
        return convertView;
    }

    /**
     * The first call for a row view stores a new Holder in its tag, and later calls on that
     * recycled view reuse it, so findViewById runs once per row view.
     */
    public Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        TextView tvName;
        UnlockView unlockView;
        LinearLayout linearAuthorized;

        public Holder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            unlockView = (UnlockView) convertView.findViewById(R.id.view_unlock);
            linearAuthorized = (LinearLayout) convertView.findViewById(R.id.linear_authorized);
        }

        public void bindView(final int position, final AesUserKeyDTO dto) {
            if (dto != null) {
                // A missing door name is shown as a single space, and the click handler below
                // passes the same fallback to the dialog.
                tvName.setText(dto.getDoorName() == null ? " " : dto.getDoorName());
                linearAuthorized.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null door id is passed as 0.
                        handleAuthorize(mContext, dto.getDoorId() == null ? 0 : dto.getDoorId(), dto.getDoorName() == null ? " " : dto.getDoorName());
                    }
                });
            }


            // Status byte 100 calls setStateUnlock(false); every other status calls
            // setStateLock(true).
            if (dto.getStatus() == (byte)100) {
                unlockView.setStateUnlock(false);
            } else {
                unlockView.setStateLock(true);
            }

            // The listener is replaced on every bind, so a recycled row reports its current
            // position and auth id. The cast requires the adapter's context to be a MykeyActivity.
            unlockView.setOnUnlockListener(new UnlockView.OnUnlockListener() {
                @Override
                public void onUnlock() {
                    ((MykeyActivity)mContext).remoteOpenDoor(position, dto.getAuthId());
                }

                @Override
                public void onLock() {

                }
            });
        }
    }

    /**
     * Builds three options (two white authorise entries and a grey cancel), then shows them in a
     * bottom dialog whose listener captures this row's door id and name.
     */
    private void handleAuthorize(final Context context, final long doorId, final String doorName) {
        // built for each door: the choice authorises the door of the row tapped
        final ArrayList<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(0, R.string.sms_authorize, BottomDialogItem.ItemStyle.STYLE_WHITE));
        items.add(new BottomDialogItem(1, R.string.app_authorize,BottomDialogItem.ItemStyle.STYLE_WHITE));
        items.add(new BottomDialogItem(2, R.string.dialog_cancel,BottomDialogItem.ItemStyle.STYLE_GREY));

        mBottomDialog = new BottomDialog(context, items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                // The mapping is crossed: item 0 (the SMS entry) passes 1 to actionActivity, and
                // item 1 (the app entry) passes 0. Cancel, id 2, matches neither branch and starts
                // nothing.
                if (item.id == 0) {

                    AuthorizeActivity.actionActivity(context, 1, doorId, doorName);

                } else if (item.id == 1) {
                    AuthorizeActivity.actionActivity(context, 0, doorId, doorName);
                }
            }
        });

        mBottomDialog.show();
    }
}
