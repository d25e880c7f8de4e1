/*
 * List adapter that shows the members of an activity, each row with avatar, name, a creator badge,
 * a check-in label and confirm and reject buttons. Which of these appear depends on the member's
 * flags and on three switches set through setAccess. Rows reuse a Holder kept in the view's tag,
 * and the buttons call the ActivityMemberHandler given to the constructor with the member last
 * bound to that row.
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.fragment.ActivityEnrollDetailFragment;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.activity.ActivityMemberDTO;

import java.util.ArrayList;
import java.util.List;

public class ActivityMemberAdapter extends BaseAdapter {

    /**
     * Label texts are loaded once from the application context when the class loads, not per row.
     */
    private static  String sCheckedin = TaltevoApp.getContext().getString(R.string.activity_checked_in);
    private static  String sUncheckin = TaltevoApp.getContext().getString(R.string.activity_uncheck_in);
    private static String sEnrollCount = TaltevoApp.getContext().getString(R.string.activity_enroll_count_for_single);
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list reference, so the adapter reads that
     * list directly.
     */
    private List<ActivityMemberDTO> memberDTOs = new ArrayList<ActivityMemberDTO>();
    private boolean adminAccess = false;
    private boolean needCheckin = false;
    private boolean needConfirm = false;
    private ActivityEnrollDetailFragment.ActivityMemberHandler handler;

    public ActivityMemberAdapter(Context context, List<ActivityMemberDTO> memberDTOs, ActivityEnrollDetailFragment.ActivityMemberHandler handler) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.memberDTOs = memberDTOs;
        this.handler = handler;
    }

    /**
     * These switches are read in bindView, so a change shows only on rows bound afterwards.
     */
    public void setAccess(boolean adminAccess, boolean needCheckin, boolean needConfirm) {
        this.adminAccess = adminAccess;
        this.needCheckin = needCheckin;
        this.needConfirm = needConfirm;
    }

    @Override
    public int getCount() {
        return memberDTOs.size();
    }

    @Override
    public ActivityMemberDTO getItem(int index) {
        return memberDTOs.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // A null view is inflated; a recycled one keeps its Holder and is rebound.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_activity_member, viewGroup, false);
        }

        ActivityMemberDTO memberDTO = getItem(index);
        Holder holder = getHolder(view, handler);
        holder.bindView(memberDTO);
        return view;
    }

    public Holder getHolder(View convertView, ActivityEnrollDetailFragment.ActivityMemberHandler handler) {
        // The Holder is created once per row view and cached in its tag; later calls return it and
        // ignore the handler argument.
        Holder holder = (Holder) convertView.getTag();
        if(holder == null){
            holder=new Holder(convertView, handler);
            convertView.setTag(holder);
        }
        return holder;
    }

    class Holder {
        /**
         * Set on each bind, so the shared click listener acts on whichever member the row shows
         * now.
         */
        public ActivityMemberDTO memberDTO;
        public CircleImageView imgAvatar;
        public TextView tvDisplayName;
        public TextView tvCheckinFlag;
        public ImageView imgAdminFlag;
        public LinearLayout layoutAdminOption;
        public TextView tvConfirm;
        public TextView tvReject;
        public ActivityEnrollDetailFragment.ActivityMemberHandler handler;

        public Holder(View view, ActivityEnrollDetailFragment.ActivityMemberHandler handler) {
            imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
            tvDisplayName = (TextView) view.findViewById(R.id.tv_display_name);
            tvCheckinFlag = (TextView) view.findViewById(R.id.tv_check_in_flag);
            imgAdminFlag = (ImageView) view.findViewById(R.id.img_admin_flag);
            layoutAdminOption = (LinearLayout) view.findViewById(R.id.layout_admin_options);
            tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
            tvReject = (TextView) view.findViewById(R.id.tv_reject);
            this.handler = handler;

            tvConfirm.setOnClickListener(onClickListener);
            tvReject.setOnClickListener(onClickListener);
        }

        /**
         * One listener serves both buttons and picks the action by view id.
         */
        private View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_confirm:
                        handler.confirm(memberDTO);
                        break;
                    case R.id.tv_reject:
                        handler.reject(memberDTO);
                        break;
                }
            }
        };
        /**
         * Every path sets the visibility of the check-in label and the admin options, since a
         * recycled row keeps the state of the member it showed before.
         */
        public void bindView(ActivityMemberDTO memberDTO) {

            this.memberDTO = memberDTO;

            RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, memberDTO.getUserAvatar());
            tvDisplayName.setText(memberDTO.getUserName());

            // The badge shows only when creatorFlag is 1; null or any other value hides it.
            if (memberDTO.getCreatorFlag() == null) {
                imgAdminFlag.setVisibility(View.GONE);
            } else if (memberDTO.getCreatorFlag().intValue() == 1) {
                imgAdminFlag.setVisibility(View.VISIBLE);
            } else {
                imgAdminFlag.setVisibility(View.GONE);
            }

            // A creator row shows just the badge and stops here; a null flag falls through to the
            // member rules.
            if (memberDTO.getCreatorFlag() == null) {
                // DO NOTHING
            } else if (1 == memberDTO.getCreatorFlag().intValue()) {
                tvCheckinFlag.setVisibility(View.GONE);
                layoutAdminOption.setVisibility(View.GONE);
                imgAdminFlag.setVisibility(View.VISIBLE);
                return;
            }

            // Rows that reach this point never show the badge.
            imgAdminFlag.setVisibility(View.GONE);

            // Without admin access every extra view is hidden.
            if (adminAccess) {
                if (!needConfirm) {
                    // DO NOTHING
                } else {
                    // A confirmFlag of 0 marks a member waiting for approval: only the confirm and
                    // reject buttons show.
                    if (memberDTO.getConfirmFlag().intValue() == 0) {
                        layoutAdminOption.setVisibility(View.VISIBLE);
                        tvCheckinFlag.setVisibility(View.GONE);
                        return;
                    } else {
                        // DO NOTHING
                    }
                }

                // Example: admin access, confirm and check-in required, confirmFlag 1 and
                // checkinFlag 0 gives hidden buttons and the not-checked-in label.
                layoutAdminOption.setVisibility(View.GONE);
                if (needCheckin) {
                    tvCheckinFlag.setVisibility(View.VISIBLE);

                    // Only a checkinFlag of 1 counts as checked in.
                    if (memberDTO.getCheckinFlag().intValue() == 1) {
                        tvCheckinFlag.setText(sCheckedin);
                    } else {
                        tvCheckinFlag.setText(sUncheckin);
                    }

                } else {
                    tvCheckinFlag.setVisibility(View.GONE);
                }
            } else {
                // Viewers without admin access see the avatar and name only.
                tvCheckinFlag.setVisibility(View.GONE);
                layoutAdminOption.setVisibility(View.GONE);
                imgAdminFlag.setVisibility(View.GONE);
            }
        }

    }
}
