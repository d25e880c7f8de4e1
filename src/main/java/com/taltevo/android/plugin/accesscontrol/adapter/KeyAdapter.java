/*
 * Adapts a list of LockDevice keys into access-control list rows. getView reuses a recycled row or
 * inflates one, then a Holder cached in the view's tag binds the device. Binding sets the name,
 * network icon, upgrade badge, visitor validity period and slide-to-unlock state. It then picks a
 * row style from the device type, and taps call back into the hosting AccesscontrolActivity's
 * fragment. getItemViewType sorts rows into ordinary, admin, and admin-with-newer-firmware using
 * the same version test that drives the upgrade badge.
 */
package com.taltevo.android.plugin.accesscontrol.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.plugin.accesscontrol.AccesscontrolActivity;
import com.taltevo.android.plugin.accesscontrol.model.LockDevice;
import com.taltevo.android.plugin.accesscontrol.view.UnlockView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class KeyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, and may be null; getCount then reports 0, so the list shows
     * no rows.
     */
    private List<LockDevice> dataList;

    public KeyAdapter(Context context, List<LockDevice> dataList) {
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
        // Returns null when the list is null; an out-of-range position is passed straight to
        // List.get.
        return dataList==null?null:dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches the three values getItemViewType can return: 0, 1 and 2.
     */
    private final int VIEW_TYPE_COUNT = 3;

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        LockDevice entity = (LockDevice) getItem(position);
        if(entity == null){
            return 0;
        }

        //管理员，且版本大。。。
        if(entity.getRole()==1){
            if (
                    entity.getNewVersion() != null && (
                            entity.getLockVersion() == null && entity.getNewVersion().compareTo("1.1.0.0") >= 1
                                    || entity.getLockVersion() != null && entity.getNewVersion().compareTo(entity.getLockVersion()) >= 1)) {
                return 2;   //直接可升级
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View view1 = view;
        final LockDevice entity = (LockDevice) getItem(position);
        // A recycled row is rebound as it is; inflation happens only when no view is passed in.
        if (view1 == null) {
            view1 = mInflater.inflate(R.layout.item_list_app, parent, false);
        }
        getHolder(view1).bindView(entity,position);
        return view1;
    }

    /**
     * Keeps the Holder in the view tag so the findViewById lookups run once per row view, not on
     * every bind.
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
        LinearLayout itemLayout;
        TextView tvName,tvTips,tvCircle,tvExpirydate;
        UnlockView unlockView;
        ImageView wifiImg,upgradeImage;

        RelativeLayout layoutActive;
        TextView activeBtn;

        public Holder(View view) {
            itemLayout = (LinearLayout) view.findViewById(R.id.layout_item);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            unlockView = (UnlockView) view.findViewById(R.id.view_unlock);
            wifiImg = (ImageView) view.findViewById(R.id.img_wifi);

            upgradeImage = (ImageView) view.findViewById(R.id.img_upgrade);
            tvTips = (TextView) view.findViewById(R.id.tv_tips);
            tvCircle = (TextView) view.findViewById(R.id.tv_circle);
            tvExpirydate = (TextView) view.findViewById(R.id.tv_expirydate);

            layoutActive = (RelativeLayout) view.findViewById(R.id.layout_active);
            activeBtn = (TextView) view.findViewById(R.id.btn_active);
        }

        /**
         * Rows are recycled, so every visibility, text, colour and listener is set again on each
         * bind; otherwise a row would keep the state of the device it showed before.
         */
        public void bindView(final LockDevice device, final int position){
            if(device != null){

                // Falls back to the device address when there is no name; only a present name is
                // trimmed.
                tvName.setText(device.getDeviceName()==null?device.getDeviceAddress():device.getDeviceName().trim());
                if(device.isConnectNet()){
                    wifiImg.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.ac_wifi_yes));
                }else{
                    wifiImg.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.ac_wifi_no));
                }

                //判断更新标志
                if(device.getUpgradePermissions() != 1){
                    // The badge shows only with upgrade permission 1 and a newer version, using
                    // the same string comparison as getItemViewType.
                    upgradeImage.setVisibility(View.INVISIBLE);
                }else if (
                        device.getNewVersion() != null && (
                                device.getLockVersion() == null && device.getNewVersion().compareTo("1.1.0.0") >= 1
                                        || device.getLockVersion() != null && device.getNewVersion().compareTo(device.getLockVersion()) >= 1)) {
                    upgradeImage.setVisibility(View.VISIBLE);   //直接可升级
                }else{
                    upgradeImage.setVisibility(View.INVISIBLE);
                }

                // 识别密钥类型，普通密钥没有有效期显示；否则，访客密钥显示出有效期
                if (device.getKeyType() == 3) {
                    // Key type 3 shows the visitor validity as start..end, both formatted from
                    // milliseconds to minute precision with the shared sdf; other key types hide
                    // the text.
                    tvExpirydate.setVisibility(View.VISIBLE);
                    tvExpirydate.setText("访客有效期:"+(sdf.format(device.getStartTimeMills())+".."+(sdf.format(device.getEndTimeMills()))));
                } else {
                    tvExpirydate.setVisibility(View.INVISIBLE);
                }

                if(device.isOpening()){
                    // An opening device shows the unlocked state, and any other shows it locked.
                    unlockView.setStateUnlock(false);
                }else{
                    unlockView.setStateLock(true);
                }

                // Replaced on every bind so a slide opens the device now bound to this row. The
                // cast requires the context to be an AccesscontrolActivity.
                unlockView.setOnUnlockListener(new UnlockView.OnUnlockListener() {
                    @Override
                    public void onUnlock() {
                        ((AccesscontrolActivity)context).getIntelligenceAccessFragment().openDoor(device);
                    }

                    @Override
                    public void onLock() {
                        // do nothing
                    }
                });
                // Re-enabled before the type checks because types 6 to 8 disable it below.
                unlockView.setEnabled(true);

                // Types 2 to 5 are usable: the slider is shown, the activation layout hidden and
                // the name drawn in black.
                if(device.getDeviceType()==2 || device.getDeviceType()==3 || device.getDeviceType()==4 || device.getDeviceType()==5){
                    layoutActive.setVisibility(View.GONE);
                    unlockView.setVisibility(View.VISIBLE);
                    tvName.setTextColor(ContextCompat.getColor(context,R.color.sdk_color_black));
                    tvTips.setText("滑动开门");
                    tvCircle.setBackgroundResource(R.drawable.ac_swipe_dot);
                    unlockView.setSlideBackgroundColor("#EFEFF4");
                }else if(device.getDeviceType()==6 || device.getDeviceType()==7 || device.getDeviceType()==8){
                    // Types 6 to 8 stay visible but greyed out: 6 and 8 read "not yet activated",
                    // and 7 reads "not yet authorised".
                    layoutActive.setVisibility(View.GONE);
                    unlockView.setVisibility(View.VISIBLE);
                    unlockView.setEnabled(false);
                    tvName.setTextColor(ContextCompat.getColor(context,R.color.sdk_color_gray_light));
                    if(device.getDeviceType()==6){
                        tvTips.setText("尚未激活");
                    }else if(device.getDeviceType()==8){
                        tvTips.setText("尚未激活");
                    }else{
                        tvTips.setText("尚未授权");
                    }
                    tvCircle.setBackgroundResource(R.drawable.ac_swipe_dot_light);  //设灰
                    unlockView.setSlideBackgroundColor("#F8F8F8");
                }else if(device.getDeviceType()==1){
                    // Type 1 swaps the slider for the activation layout.
                    layoutActive.setVisibility(View.VISIBLE);
                    unlockView.setVisibility(View.GONE);
                }

                // The activate button and the name both load community data for this device's
                // address.
                activeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AccesscontrolActivity)context).getIntelligenceAccessFragment().loadCommunitiesData(device.getDeviceAddress());
                    }
                });

            }

            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AccesscontrolActivity)context).getIntelligenceAccessFragment().loadCommunitiesData(device.getDeviceAddress());
                }
            });

        }

    }

    /**
     * Set up when the adapter is built, so it is ready before any bind, and shared by every row.
     */
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

}
