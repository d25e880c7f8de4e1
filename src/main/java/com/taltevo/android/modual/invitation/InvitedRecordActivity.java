/*
 * Shows the list of people the user has invited and loads it one page at a time. request sends a
 * ListRecipientCommand carrying nextPageAnchor, and onRestComplete appends the returned rows to
 * invitees, stores the next anchor and refreshes the adapter. The scroll listener asks for the
 * next page when the user drags to the end of the list. The LoadingFooter state is the guard:
 * Loading blocks duplicate requests, TheEnd stops paging, and Idle allows another load. The
 * invitees list is shared by the REST callback, which writes it, and the adapter, which reads it.
 */
package com.taltevo.android.modual.invitation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.user.ListRecipientRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.InvitationDTO;
import com.taltevo.rest.user.ListRecipientCommand;
import com.taltevo.rest.user.ListRecipientRestResponse;

import java.util.ArrayList;
import java.util.List;

public class InvitedRecordActivity extends BaseFragmentActivity implements RestCallback {
	
	private ListView listView;
	private MyListAdpter adapter;
	private LoadingFooter loadingFooter;
	
	private List<InvitationDTO> invitees = new ArrayList<InvitationDTO>();
	
	/**
	 * A null anchor means the first page. The server's next-page anchor replaces it after each
	 * response.
	 */
	private Long nextPageAnchor = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_record);
		
		initViews();
	}
	
	private void initViews() {
		listView = (ListView)findViewById(R.id.invited_record_list);
		loadingFooter = new LoadingFooter(this);
		listView.addFooterView(loadingFooter.getView());
		adapter = new MyListAdpter(this);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// This flag is true from the start of a touch scroll until the list is idle, and it
			// stays true during a fling. onScroll calls that happen outside a drag therefore start
			// no load.
			private boolean isUserOperation;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isUserOperation = true;
                        break;
                    case SCROLL_STATE_IDLE:
                        isUserOperation = false;
                        break;
                }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(!isUserOperation) {
					return;
				}
				
				if(loadingFooter.getState() == LoadingFooter.State.Loading) {
					return;
				}
				
				if(loadingFooter.getState() == LoadingFooter.State.TheEnd){
				    return;
                }
				// Only continue once the last visible row reaches the end. For example, first 10,
				// visible 6 and total 16 gives 16, which is not less than 16, so loading can
				// proceed.
				if((firstVisibleItem + visibleItemCount) < totalItemCount) {
					return;
				}
				if(totalItemCount == 0) {
					return;
				}
				// totalItemCount includes header and footer rows. With no headers and the single
				// loading footer, a total of 1 means no data rows are present.
				if(totalItemCount == (listView.getHeaderViewsCount() + listView
						.getFooterViewsCount())) {
					return;
				}

				if(adapter.getCount() <= 0){
                    return;
                }
                // The state is set to Loading before the request is sent, so further scroll events
                // return at the Loading check until a callback resets it.
                loadingFooter.setState(LoadingFooter.State.Loading);
                request();
			}
		});
		
		// This first load runs with nextPageAnchor still null, so it fetches the first page.
		request();
	}
	
	private void request() {
		ListRecipientCommand cmd = new ListRecipientCommand();
		cmd.setAnchor(nextPageAnchor);
		ListRecipientRequest request = new ListRecipientRequest(this, cmd);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorMsg) {
		// After a failure the footer goes back to Idle, so the next drag to the end retries with
		// the same anchor.
		loadingFooter.setState(LoadingFooter.State.Idle);
		return false;
	}

	@Override
	public boolean onRestComplete(RestRequestBase request,
			RestResponseBase response) {
		List<InvitationDTO> list = ((ListRecipientRestResponse)response).getResponse().getRecipientList();
		// The check reads the anchor of the request that produced this response, not the current
		// field. A first-page response therefore replaces any old rows instead of appending to
		// them.
		if(((ListRecipientCommand)request.getCommand()).getAnchor() == null) {
		    invitees.clear();
		}
		// The anchor is stored before the list is examined, so it changes even when the page turns
		// out to be empty.
		nextPageAnchor = ((ListRecipientRestResponse)response).getResponse().getNextPageAnchor();
		
		// A null or empty list ends paging even if an anchor came back. A non-empty list ends
		// paging only when the anchor is null.
		if(list == null){
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }else if(list.size() > 0){
            invitees.addAll(list);
            if(nextPageAnchor == null){
                loadingFooter.setState(LoadingFooter.State.TheEnd);
			}else{
			    loadingFooter.setState(LoadingFooter.State.Idle);
            }
        }else{
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
		// The adapter is notified on every branch, including the clear-only case, so the list
		// reflects invitees.
		adapter.notifyDataSetChanged();
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request,
			RestRequestBase.RestState state) {
	}
	

	/**
	 * Lazily attaches a Holder to a row view's tag, so recycled rows skip repeated findViewById
	 * calls.
	 */
	public Holder getHolder(View view){
        Holder holder = (Holder)view.getTag();
        if(holder == null){
            holder  = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        TextView name;
        TextView phone;
        TextView invitationChannel;

        public Holder(View view) {
            this.name = (TextView) view.findViewById(R.id.tv_name);
            this.phone = (TextView) view.findViewById(R.id.tv_phone);
            this.invitationChannel = (TextView) view.findViewById(R.id.tv_invitation_channel);
        }
    }

    class MyListAdpter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MyListAdpter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return invitees.size();
        }


        public InvitationDTO getInvitation(int position){
            // The position must be below invitees.size(), which matches what getCount reports.
            return invitees.get(position);
        }
        @Override
        public Object getItem(int position) {
            return getInvitation(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.invited_record_list_item, null);
            }
            Holder holder = getHolder(convertView);
            InvitationDTO item = getInvitation(position);
            holder.name.setText(item.getInviteName());
            holder.phone.setText(item.getIdentifier());
            // The channel label comes from InviteType.fromCode applied to the invitation's type
            // code.
            holder.invitationChannel.setText(InviteType.fromCode(item.getInviteType()).getDesc());
            return convertView;
        }
    }

}
