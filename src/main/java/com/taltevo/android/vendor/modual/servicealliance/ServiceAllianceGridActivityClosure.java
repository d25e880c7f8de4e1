package com.taltevo.android.vendor.modual.servicealliance;

import android.support.v7.widget.RecyclerView;

import com.taltevo.android.vendor.modual.resourcereservation.adpter.OnRecyclerItemClickListener;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;

class ServiceAllianceGridActivityClosure extends OnRecyclerItemClickListener {
   final ServiceAllianceGridActivity activity;

   ServiceAllianceGridActivityClosure(ServiceAllianceGridActivity activity, RecyclerView view) {
      super(view);
      this.activity = activity;
   }

   @Override
   public void onItemClick(RecyclerView.ViewHolder holder) {
      int position = holder.getLayoutPosition();
      // Position 0 is not backed by a category, so the list index is shifted by one
      if(position != 0) {
         ServiceAllianceCategoryDTO dto = (ServiceAllianceCategoryDTO)ServiceAllianceGridActivity.access$000(this.activity).get(position - 1);
         ServiceAllianceCategoryActivity.actionActivity(this.activity, dto.getId(), dto.getParentId(), ServiceAllianceGridActivity.access$100(this.activity), dto.getName(), dto.getDisplayMode(), dto.getOwnerId());
      }

   }

   @Override
   public void onItemLongClick(RecyclerView.ViewHolder holder) {
   }
}
