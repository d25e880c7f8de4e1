/*
 * Renders a poll embedded in a post and lets the user vote on it. bindView parses the post's
 * embedded JSON into the poll and its items. updateUi then picks a voting mode, with checkboxes
 * and a submit button, or a results mode, with vote counts and proportion bars, and layoutItem
 * fills one reused row per item. Checkbox taps edit checkedItemIds, and submit sends them in a
 * vote request. A completed vote triggers a result request whose response replaces the poll and
 * items and redraws, and both replies reach onRestComplete, told apart by request id.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.poll.PollConstants;
import com.taltevo.android.rest.poll.ShowPollResultRequest;
import com.taltevo.android.rest.poll.VoteRequest;
import com.taltevo.android.sdk.widget.ProportionTextView;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollShowResultCommand;
import com.taltevo.rest.poll.PollShowResultResponse;
import com.taltevo.rest.poll.PollVoteCommand;
import com.taltevo.rest.poll.ShowResultRestResponse;

import java.util.ArrayList;
import java.util.List;

public class PollInDetail extends PostView implements RestCallback, View.OnClickListener, PollConstants{
	
	/**
	 * Progress colours are chosen by row position and cycle, so row i gets PROGRESS_COLOR[i % 10]
	 * and the 11th row reuses the first colour. The colour is set only when a row is inflated, so
	 * a reused row keeps the colour it was created with.
	 */
	private final static int[] PROGRESS_COLOR = new int[]{
	 	0xFF1D70A6,
	 	0xFFF3585C,
	 	0xFFF5867B,
	 	0xFF9E5D9F,
	 	0xFFFAE274,
	 	0xFFF58F3B,
	 	0xFF98CB6F,
	 	0xFF99D9F5,
	 	0xFF6AC7BD,
	 	0xFF01A99E,
	};
	/**
	 * Stays -1 until bindView or a result response supplies the poll id; vote and getPollResult
	 * both send this value.
	 */
	private long pollId = -1;
	private long postId = -1;
	private TextView titleView;
	private ViewGroup itemLayout;
	private TextView submit;
	private ArrayList<PollItemDTO> pollItemDTOs = new ArrayList<PollItemDTO>();
	/**
	 * Ids of the ticked items; submit is enabled only while this list is non-empty, and vote
	 * passes the list itself as the command's item ids.
	 */
	private ArrayList<Long> checkedItemIds = new ArrayList<Long>();
	private PollDTO pollDTO;

	/**
	 * Set on outgoing requests so onRestComplete can tell which call finished.
	 */
	private static final int REST_POLL_RESULT = 1;
	private static final int REST_VOTE = 2;
	private View divider;

	public PollInDetail(Activity activity, PostHandler handler, byte viewgroup) {
		super(activity, handler, viewgroup);
		
	}

	@Override
	public View newView() {
		View view = View.inflate(context, R.layout.embed_poll_result, null);
		itemLayout = (ViewGroup) view.findViewById(R.id.stub_object_data_vote_details_vote_item_layout);
		titleView = (TextView) view.findViewById(R.id.stub_object_data_vote_details_title);
		submit = (TextView) view.findViewById(R.id.stub_object_data_vote_details_submit);
		submit.setOnClickListener(this);
		divider = view.findViewById(R.id.stub_object_data_vote_details_divider);
		return view;
	}

	@Override
	public void bindView() {
		// Poll data travels inside the post as embedded JSON; if it does not parse or has no poll,
		// the method returns and leaves the view and fields as they were.
		PollShowResultResponse response = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollShowResultResponse.class);
		if (response == null || response.getPoll() == null) {
			return;
		}
		
		List<PollItemDTO> itemDTOs = response.getItems();
		// Cleared before copying so a rebound view does not keep items from an earlier post.
		pollItemDTOs.clear();
		if(itemDTOs != null) {
			pollItemDTOs.addAll(itemDTOs);
		}
		pollDTO = response.getPoll();
		pollId = pollDTO.getPollId();
		postId = post.getPostDTO().getId();
		updateUi();

	}

	private void updateUi() {
		// Voting mode shows submit and a title built from the choice type and anonymity; a null or
		// zero multi-choice flag counts as single choice, and a null or zero anonymous flag
		// contributes an empty string.
		if(supportPoll()) {
			submit.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			titleView.setText(context.getString(R.string.forum_poll_choose,
					(pollDTO.getMultiChoiceFlag() == null ? context.getString(R.string.single_choice) : (pollDTO.getMultiChoiceFlag().intValue() != 0 ? context.getString(R.string.multiple_choice) : (context.getString(R.string.single_choice)))),
					pollDTO.getAnonymousFlag() == null ? "" : (pollDTO.getAnonymousFlag().intValue() != 0 ? context.getString(R.string.forum_poll_vote_anonymous) : "")));
			submit.setEnabled(checkedItemIds.size() > 0);
			
		} else {
			submit.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			// Results mode: the title shows the poll's count, plus the vote-ended text only when
			// process status is 3.
			titleView.setText(context.getString(R.string.forum_poll_vote_detail,
					pollDTO.getPollCount(),
					pollDTO.getProcessStatus() != null && pollDTO.getProcessStatus().intValue() == 3 ? context.getString(R.string.forum_poll_vote_ended) : ""));
		}
		layoutItem();
	}

	/**
	 * True only when the poll exists, its process status is present and not 3, and its voter
	 * status is exactly 1; any null field selects results mode.
	 */
	private boolean supportPoll() {
		if(pollDTO == null) {
			return false;
		}
		if(pollDTO.getProcessStatus() == null) {
			return false;
		}
		if(pollDTO.getProcessStatus().intValue() == 3) {
			return false;
		}
		if(pollDTO.getPollVoterStatus() == null) {
			return false;
		}
		return pollDTO.getPollVoterStatus().intValue() == 1;
	}

	/**
	 * Caches one row's child views and is stored as the row's tag so layoutItem can rebind rows;
	 * both the checkbox and the cover image route clicks to the enclosing onClick.
	 */
	private class ViewHolder {
		private TextView index;
		private TextView text;
		private ProportionTextView number;
		private ImageButton check;
		private NetworkImageView image;
		private View divider;

		public ViewHolder(View view) {
			index = (TextView) view.findViewById(R.id.topic_editer_vote_item_index);
			text = (TextView) view.findViewById(R.id.topic_editer_vote_item_text);
			number = (ProportionTextView) view.findViewById(R.id.topic_editer_vote_item_number);
			divider = view.findViewById(R.id.stub_object_data_vote_details_item_divider);
			image = (NetworkImageView) view.findViewById(R.id.topic_editer_vote_item_image);
			image.setOnClickListener(PollInDetail.this);
			check = (ImageButton) view.findViewById(R.id.topic_editer_vote_item_check);
			check.setOnClickListener(PollInDetail.this);
		}
	}

	/**
	 * Rows are reused across calls: missing rows are inflated and appended, existing ones rebound
	 * in order, surplus ones hidden. With 3 items and 5 rows nothing is inflated, rows 0 to 2 are
	 * filled and rows 3 and 4 become GONE.
	 */
	private void layoutItem() {
		int size = pollItemDTOs.size();
		int childCount = itemLayout.getChildCount();
		View view;
		// Inflate the missing item views
		if (size >= childCount) {
			// Starts at the first missing position, so with 2 rows and 4 items it inflates rows 2
			// and 3.
			for (int i = childCount; size - i > 0; i++) {
				view = View.inflate(context, R.layout.embed_poll_result_item, null);
				ViewHolder holder = new ViewHolder(view);
				holder.number.setProgressColor(PROGRESS_COLOR[i % PROGRESS_COLOR.length]);
				view.setTag(holder);
				itemLayout.addView(view);
			}
		}

		int pollCount = 0;
		int i = 0;
		// Percentages divide by the sum of item vote counts; pollDTO's own count serves only as a
		// zero guard below.
		pollCount = getTotalPollingCount(pollItemDTOs);
		for (PollItemDTO pollItemDTO : pollItemDTOs) {
			view = itemLayout.getChildAt(i);
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.index.setText(String.valueOf(i + 1) + ". ");
			holder.text.setText(pollItemDTO.getSubject());
			
			// 如果可以投票
			if(supportPoll()) {
				holder.check.setVisibility(View.VISIBLE);
				holder.number.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
				// The tag carries the item to onClick, which reads its id.
				holder.check.setTag(pollItemDTO);
				if (checkedItemIds.contains(pollItemDTO.getItemId())) {
					holder.check.setImageResource(R.drawable.checkbox_multi_checked);
				} else {
					holder.check.setImageResource(R.drawable.checkbox_multi_unchecked);
				}
			} else {
				holder.check.setVisibility(View.GONE);
				holder.number.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);
				int percentage = 0;
				// The do-while(false) lets either zero check break out with percentage still 0, so
				// no division by zero happens.
				do{
					if(pollDTO.getPollCount()<= 0) {
						break;
					}
					
					if(pollCount <= 0) {
						break;
					}
					// Integer division truncates: 1 vote out of 3 gives 33, so three equal items
					// each show 33 and fill their bars to 0.33.
					percentage = pollItemDTO.getVoteCount().intValue()*100/pollCount;
				} while(false);
				
				holder.number.setProgress(0.01f*percentage);
				holder.number.setText(context.getString(R.string.forum_poll_vote_count, pollItemDTO.getVoteCount(), percentage));
			}
			
			// Without a cover URL the image is hidden; otherwise the URL is kept as the tag so a
			// click can open it in the image viewer.
			if(Utils.isNullString(pollItemDTO.getCoverUrl())) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setTag(pollItemDTO.getCoverUrl());
				RequestManager.applyPortrait(holder.image, pollItemDTO.getCoverUrl());
				holder.image.setVisibility(View.VISIBLE);
			}
			view.setVisibility(View.VISIBLE);
			i++;
		}
		// Hides rows left from a longer earlier list; runs zero times when there were no rows
		// beyond size.
		for (int j = size; j < childCount; j++) {
			view = itemLayout.getChildAt(j);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Sums every item's vote count; an empty list gives 0, which leaves every percentage at 0.
	 */
	private int getTotalPollingCount(ArrayList<PollItemDTO> dtOs) {
		int count = 0;
		for(PollItemDTO dto : dtOs) {
			count += dto.getVoteCount().intValue();
		}
		return count;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.topic_editer_vote_item_check) {
			PollItemDTO itemDTO = (PollItemDTO) v.getTag();
			// Multi-choice toggles the tapped id and redraws only the tapped button.
			if(pollDTO.getMultiChoiceFlag() != null && pollDTO.getMultiChoiceFlag().intValue() != 0) {
				if (checkedItemIds.contains(itemDTO.getItemId())) {
					checkedItemIds.remove(itemDTO.getItemId());
					((ImageButton) v).setImageResource(R.drawable.checkbox_multi_unchecked);
				} else {
					checkedItemIds.add(itemDTO.getItemId());
					((ImageButton) v).setImageResource(R.drawable.checkbox_multi_checked);
				}
			} else {
				// Single choice: tapping the ticked item clears it, and tapping another replaces
				// the selection; the whole list is relaid out so the previously ticked box is
				// redrawn unchecked.
				if (checkedItemIds.contains(itemDTO.getItemId())) {
					checkedItemIds.remove(itemDTO.getItemId());
				} else {
					checkedItemIds.clear();//清空
					checkedItemIds.add(itemDTO.getItemId());
				}
				layoutItem();
			}
			
			submit.setEnabled(checkedItemIds.size()>0);
		} else if(v.getId() == R.id.topic_editer_vote_item_image) {
			String url = (String) v.getTag();
			ImageViewerActivity.activeActivity(context, url);
		} else if(v.getId() == R.id.stub_object_data_vote_details_submit) {
			vote();
		}
	}

	/**
	 * Sends the ticked ids for pollId; the reply comes back to onRestComplete under REST_VOTE.
	 */
	private void vote() {
		PollVoteCommand cmd = new PollVoteCommand();
		cmd.setPollId(pollId);
		cmd.setItemIds(checkedItemIds);
		VoteRequest request = new VoteRequest(context, cmd);
		request.setId(REST_VOTE);
		request.setRestCallback(this);
		handler.call(request.call());
	}
	
	private void getPollResult() {
		PollShowResultCommand cmd = new PollShowResultCommand();
		cmd.setPollId(pollId);
		ShowPollResultRequest request = new ShowPollResultRequest(context, cmd);
		request.setId(REST_POLL_RESULT);
		request.setRestCallback(this);
		handler.call(request.call());
	}
	
	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		// After a vote the results are fetched again; the result reply replaces items and poll and
		// calls updateUi, which switches to results mode when supportPoll no longer holds.
		switch (request.getId()) {
		case REST_POLL_RESULT: {
			List<PollItemDTO> dtOs = ((ShowResultRestResponse)response).getResponse().getItems();
			pollItemDTOs.clear();
			if(dtOs != null) {
				pollItemDTOs.addAll(dtOs);
			}
			pollDTO = ((ShowResultRestResponse)response).getResponse().getPoll();
			pollId = pollDTO.getPollId();
			updateUi();
			break;
		}
		case REST_VOTE:
			getPollResult();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescriptionJson) {
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, com.taltevo.android.volley.vendor.RestRequestBase.RestState state) {
		
	}
}
