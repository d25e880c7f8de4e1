/*
 * Feeds a list widget with one row per organization entity and turns each entity's member status
 * into row contents. Each row view is inflated once and given a Holder, which is kept in the
 * view's tag. On every bind the Holder sets the name, address, status label and two action links
 * for the current entity. It also remembers that entity, so a tap on the verify or leave link is
 * passed to the handler with the entity the row currently shows. The constructor keeps the list by
 * reference, so later changes to it appear after notifyDataSetChanged.
 */
package com.taltevo.android.modual.address.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.address.model.OrganizationEntity;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.group.GroupMemberStatus;

import java.util.List;

public class OrgAddressAdapter extends BaseAdapter {

    private Context mContext;
    private AllAddressFragment.OrgAddressHandler mHandler;
    /**
     * The adapter reads this list on each call, so it must not be null.
     */
    private List<OrganizationEntity> mOrganizationList;

    public OrgAddressAdapter(Context context, AllAddressFragment.OrgAddressHandler handler,
            List<OrganizationEntity> mOrganizationList) {
        this.mContext = context;
        this.mHandler = handler;
        this.mOrganizationList = mOrganizationList;
    }

    @Override
    public int getCount() {
        return mOrganizationList.size();
    }

    @Override
    public OrganizationEntity getItem(int position) {
        return mOrganizationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row slot and not the entity once the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_address_company_info, parent, false);
        }

        // A recycled view already carries its Holder, so the findViewById lookups run only once
        // for each inflated view.
        Holder holder = getHolder(convertView);

        holder.bindData(getItem(position));

        return convertView;
    }

    /**
     * Returns the Holder stored in the view's tag, or builds one and stores it; a tag of any other
     * type makes the cast throw ClassCastException.
     */
    public Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    class Holder implements View.OnClickListener {
        private TextView tvCompanyName;
        private TextView tvStatus;
        private TextView tvCompanyAddress;
        private TextView tvOptionVerify;
        private TextView tvOptionLeave;

        /**
         * The entity from the last bindData call; onClick reads it, so a recycled row reports its
         * new entity and not the one it was built for.
         */
        private OrganizationEntity item;

        public Holder(View convertView) {
            tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company);
            tvStatus = (TextView) convertView.findViewById(R.id.tv_addr_status);
            tvCompanyAddress = (TextView) convertView.findViewById(R.id.tv_company_addr);
            tvOptionVerify = (TextView) convertView.findViewById(R.id.option_revertify);
            tvOptionLeave = (TextView) convertView.findViewById(R.id.option_leave_company);

            tvCompanyName.getPaint().setFakeBoldText(true);

            // The listeners are set only once per view, because onClick looks up the current item
            // when it runs.
            initListener(convertView);
        }

        private void initListener(View view) {
            view.findViewById(R.id.option_leave_company).setOnClickListener(this);
            view.findViewById(R.id.option_revertify).setOnClickListener(this);
        }

        public void bindData (OrganizationEntity item) {
            this.item = item;

            tvCompanyName.setText(item.getCommunityName());

            // The address line is hidden whenever Utils.isNullString treats the org name as
            // missing, so a recycled row never shows the previous entity's address.
            if(!Utils.isNullString(item.getOrgName())) {
                tvCompanyAddress.setVisibility(View.VISIBLE);
                tvCompanyAddress.setText(item.getOrgName());
            } else {
                tvCompanyAddress.setVisibility(View.GONE);
            }

            // The label is made visible first because an earlier bind may have hidden it; the null
            // and ACTIVE cases hide it again.
            tvStatus.setVisibility(View.VISIBLE);

            // If the code maps to no known status, the label and both links are hidden and the
            // method returns before the switch.
            GroupMemberStatus status = GroupMemberStatus.fromCode(item.getMemberStatus());
            if(status == null) {
                tvStatus.setVisibility(View.GONE);
                tvOptionVerify.setVisibility(View.GONE);
                tvOptionLeave.setVisibility(View.GONE);
                return;
            }
            // Every branch sets both links explicitly, because a recycled row keeps its old
            // visibility; for example, a row bound as WAITING_FOR_APPROVAL and then rebound as
            // ACTIVE ends with the label and verify link hidden and the leave link shown.
            switch (status) {
                case INACTIVE:
                    tvStatus.setText(R.string.authstr_refused);
                    tvStatus.setTextColor(ContextCompat.getColor(mContext,
                            R.color.text_address_reviewing_speedy));

                    tvOptionVerify.setVisibility(View.GONE);
                    tvOptionLeave.setVisibility(View.GONE);

                    break;
                // Both waiting states share one label and color, and they offer only the verify
                // link.
                case WAITING_FOR_APPROVAL:
                case WAITING_FOR_ACCEPTANCE:
                    tvStatus.setText(R.string.authstr);
                    tvStatus.setTextColor(ContextCompat.getColor(mContext,
                            R.color.text_address_reviewing));

                    tvOptionVerify.setVisibility(View.VISIBLE);
                    tvOptionLeave.setVisibility(View.GONE);
                    break;
                // Active members get no status label and offer only the leave link.
                case ACTIVE:
                    tvStatus.setVisibility(View.GONE);

                    tvOptionVerify.setVisibility(View.GONE);
                    tvOptionLeave.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvStatus.setText("wtf?");
                    tvStatus.setTextColor(ContextCompat.getColor(mContext,
                            R.color.text_address_reviewing));

                    tvOptionVerify.setVisibility(View.GONE);
                    tvOptionLeave.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // 8: leave company, 9: verify again
            if(v.getId() == R.id.option_leave_company) {
                // The handler receives the entity from the latest bindData call together with the
                // action code.
                mHandler.onOrgAddressOption(item, 8);
            } else if(v.getId() == R.id.option_revertify) {
                mHandler.onOrgAddressOption(item, 9);
            }
        }
    }
}
