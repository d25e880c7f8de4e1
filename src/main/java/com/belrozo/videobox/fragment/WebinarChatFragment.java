/*
 * Runs a webinar chat screen: a message list, a text box and a send target that can be everyone,
 * all panelists or one person. The static show helpers put the initial target into a Bundle under
 * EXTRA_CHAT_ITEM. onCreateView picks the target from saved state or arguments, decides whether
 * the user is an attendee, and registers a conference UI listener that onDestroy removes. The
 * target changes through the buddy chooser result or a tap on a message, and every change goes
 * through refreshTxtCurrentItem. doSend picks one ConfMgr send call from attendee mode, the
 * target's nodeID and the buddy's role.
 */
package com.belrozo.videobox.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.view.ConfChatItem;
import com.belrozo.videobox.view.WebinarAttendeeItem;
import com.belrozo.videobox.view.WebinarChatListView;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

/**
 * Also acts as the listener for its own clicks, list scrolling, message taps and the editor's
 * action key, so all these callbacks share the fields below.
 */
public class WebinarChatFragment extends ZMDialogFragment implements
		View.OnClickListener, SimpleActivity.ExtListener, AbsListView.OnScrollListener,
		WebinarChatListView.OnClickMessageListener, TextView.OnEditorActionListener {
	/**
	 * Bundle key for the target item, used in fragment arguments, activity extras and saved
	 * instance state.
	 */
	private static final String EXTRA_CHAT_ITEM = "EXTRA_CHAT_ITEM";
	/**
	 * Role given to the made-up "everyone" and "all panelists" items; it is neither 0, 1 nor 2, so
	 * refreshTxtCurrentItem shows their plain name.
	 */
	private static final int DEFALUT_ROLE = -1;

	private WebinarChatListView mChatListView;
	private Button mBtnSend;
	private EditText mEdtMessage;
	private TextView mTxtCurrentItem;
	private View mChatBuddyPanel;
	private WebinarAttendeeItem mCurrentItem;
	private LinearLayout mInputLayout;
	private TextView mTxtDisabledAlert;
	/**
	 * Set once in onCreateView; it is also true when no QA component exists, so that case takes
	 * the attendee paths.
	 */
	private boolean mIsAttendee;

	/**
	 * A userId of 0 opens the screen with no preset target; a nonzero id that no longer maps to a
	 * QA buddy opens nothing.
	 */
	public static void showAsActivity(ZMActivity activity, int requestCode,
			long userId) {
		if (activity == null)
			return;

		Bundle bundle = new Bundle();
		if (userId != 0) {
			ZoomQABuddy buddy = getZoomQABuddyById(userId);
			if (buddy == null)
				return;// outof date,don't show

			bundle.putSerializable(EXTRA_CHAT_ITEM, new WebinarAttendeeItem(
					buddy));
		}

		SimpleInMeetingActivity.show(activity,
				WebinarChatFragment.class.getName(), bundle, requestCode, false);
	}

	/**
	 * Opens nothing if the manager already holds a fragment tagged with this class's name;
	 * otherwise builds the same target arguments as showAsActivity, adds the raw id under "userId"
	 * and shows a dialog.
	 */
	public static void showAsFragment(FragmentManager fm, long userId) {
		WebinarChatFragment fragment = getConfChatFragment(fm);
		if (fragment != null)
			return;

		WebinarChatFragment chatFragment = new WebinarChatFragment();
		Bundle bundle = new Bundle();
		if (userId != 0) {
			ZoomQABuddy buddy = getZoomQABuddyById(userId);
			if (buddy == null)
				return;// outof date,don't show

			bundle.putSerializable(EXTRA_CHAT_ITEM, new WebinarAttendeeItem(
					buddy));
		}
		bundle.putLong("userId", userId);
		chatFragment.setArguments(bundle);
		chatFragment.show(fm, WebinarChatFragment.class.getName());
	}

	public static void showAsActivity(ZMActivity activity, int requestCode,
			WebinarAttendeeItem chatItem) {
		if (activity == null)
			return;
		Bundle bundle = new Bundle();
		if (chatItem != null) {
			bundle.putSerializable(EXTRA_CHAT_ITEM, chatItem);
		}
		SimpleInMeetingActivity.show(activity,
				WebinarChatFragment.class.getName(), bundle, requestCode, false);
	}

	public static void showAsFragment(FragmentManager fm, long userId,
			WebinarAttendeeItem chatItem) {
		WebinarChatFragment fragment = getConfChatFragment(fm);
		if (fragment != null)
			return;

		WebinarChatFragment chatFragment = new WebinarChatFragment();
		Bundle bundle = new Bundle();
		if (chatItem != null) {
			bundle.putSerializable(EXTRA_CHAT_ITEM, chatItem);
		}
		bundle.putLong("userId", userId);
		chatFragment.setArguments(bundle);
		chatFragment.show(fm, WebinarChatFragment.class.getName());
	}

	public static WebinarChatFragment getConfChatFragment(FragmentManager fm) {
		return (WebinarChatFragment) fm
				.findFragmentByTag(WebinarChatFragment.class.getName());
	}

	/**
	 * Returns 0 when no target is set yet.
	 */
	public long getUserId() {
		return mCurrentItem == null ? 0 : mCurrentItem.nodeID;
	}

	/**
	 * Request code for the buddy chooser; onActivityResult only handles this code.
	 */
	private static final int REQUEST_CHAT_BUDDY = 10;

	/**
	 * Forwards conference events to the list view and to this fragment; it stays registered from
	 * onCreateView until onDestroy.
	 */
	private ConfUI.SimpleConfUIListener mConfUIListener = new ConfUI.SimpleConfUIListener() {
		@Override
		public boolean onUserEvent(int eventId, long userId, int nReason) {
			return mChatListView.onUserEvent(eventId, userId, nReason);
		}

		@Override
		public boolean onChatMessageReceived(String msgID, long sender,
				String senderDisplayName, long receiver,
				String receiverDisplayName, String content, long timestamp) {
			boolean res = mChatListView.onChatMessageReceived(msgID, sender,
					senderDisplayName, receiver, receiverDisplayName, content,
					timestamp);
			// The unread count is refreshed only when the host activity is a ConfActivity.
			if (getActivity() instanceof ConfActivity) {
				((ConfActivity) getActivity()).refreshUnreadChatCount();
			}
			return res;
		}

		@Override
		public boolean onConfStatusChanged2(int event, long param) {
			return WebinarChatFragment.this
					.onConfStatusChanged2(event, param);
		};
	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zm_webinar_chat, container, false);
		mChatListView = (WebinarChatListView) v.findViewById(R.id.chatListView);
		mTxtDisabledAlert = (TextView) v.findViewById(R.id.txtDisabledAlert);
		mChatBuddyPanel = v.findViewById(R.id.chatBuddyPanel);
		mTxtCurrentItem = (TextView) v.findViewById(R.id.txtCurrentItem);
		mEdtMessage = (EditText) v.findViewById(R.id.edtMessage);
		mInputLayout = (LinearLayout) v.findViewById(R.id.inputLayout);

		ZoomQAComponent qacomponent = ConfMgr.getInstance().getQAComponent();
		// A missing QA component counts as attendee mode.
		mIsAttendee = (qacomponent == null || qacomponent.isWebinarAttendee());

		// A target kept in saved state wins over the arguments, so recreation keeps the last
		// chosen target.
		if (savedInstanceState != null) {
			mCurrentItem = (WebinarAttendeeItem) savedInstanceState
					.getSerializable(EXTRA_CHAT_ITEM);
		}

		CmmConfContext context = ConfMgr.getInstance().getConfContext();
		if (context == null)
			return null;

		// Arguments are read only by a panelist with no saved target while private chat is
		// allowed.
		if (mIsAttendee || mCurrentItem != null || context.isPrivateChatOFF()) {
			// only panelists with private chat allowed take the target from the arguments
		} else {
			Bundle arg = getArguments();
			if (arg != null) {
				mCurrentItem = (WebinarAttendeeItem) arg
						.getSerializable(EXTRA_CHAT_ITEM);
			}
		}
		if (mIsAttendee) {
			// With private chat off, attendees see the target panel disabled and its drawable
			// removed, so it no longer looks tappable.
			if (context.isPrivateChatOFF()) {
				mChatBuddyPanel.setEnabled(false);
				mTxtCurrentItem.setEnabled(false);
				mTxtCurrentItem.setCompoundDrawables(null, null, null, null);
			}
			// Hides the input area and shows the alert when attendee chat is not allowed.
			judgeChatEnable();
			mEdtMessage
					.setHint(R.string.zm_webinar_txt_attendee_send_hint_everyone);
		} else {
			mEdtMessage.setHint(R.string.zm_webinar_txt_panelist_send_hint);
		}
		ConfUI.getInstance().addListener(mConfUIListener);

		// This runs before layout, so the parent width is usually 0 here and the label is not
		// shortened; the layout-change listener below redraws it once the width is measured.
		refreshTxtCurrentItem();

		mBtnSend = (Button) v.findViewById(R.id.btnSend);
		mBtnSend.setOnClickListener(this);
		v.findViewById(R.id.btnBack).setOnClickListener(this);
		mTxtCurrentItem.setOnClickListener(this);
		mChatBuddyPanel.setOnClickListener(this);

		mChatListView.setOnScrollListener(this);
		mChatListView.setOnClickMessageListener(this);

		// addOnLayoutChangeListener needs API 11, so older devices keep the first, unmeasured
		// label.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mChatBuddyPanel
					.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top,
								int right, int bottom, int oldLeft,
								int oldTop, int oldRight, int oldBottom) {
							refreshTxtCurrentItem();
						}
					});
		}

		mEdtMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enables send for any non-empty text; text of only spaces still enables it, but
				// doSend ignores it.
				mBtnSend.setEnabled(mEdtMessage.getEditableText().length() != 0);
			}
		});
		mEdtMessage.setOnEditorActionListener(this);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mChatListView.updateUI();
		if (getActivity() instanceof ConfActivity) {
			((ConfActivity) getActivity()).refreshUnreadChatCount();
		}
	}

	@Override
	public void onPause() {
		// The list is told about the pause before the fragment's own pause runs.
		mChatListView.onParentFragmentPause();
		super.onPause();
	}

	/**
	 * Only attendees are affected; a panelist's input is never hidden here.
	 */
	private void judgeChatEnable() {
		if (mIsAttendee) {
			ConfMgr mgr = ConfMgr.getInstance();
			CmmConfContext context = mgr.getConfContext();
			if (context != null && mgr.isAllowAttendeeChat()) {
				mTxtDisabledAlert.setVisibility(View.GONE);
				mInputLayout.setVisibility(View.VISIBLE);
				mChatBuddyPanel.setVisibility(View.VISIBLE);
			} else {
				mTxtDisabledAlert.setVisibility(View.VISIBLE);
				mInputLayout.setVisibility(View.GONE);
				mChatBuddyPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only event 27 is handled; it re-checks whether attendee chat is allowed. The method always
	 * returns false.
	 */
	public boolean onConfStatusChanged2(int event, long param) {
		switch (event) {
		case 27:
			judgeChatEnable();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		ConfUI.getInstance().removeListener(mConfUIListener);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// mCurrentItem is set in refreshTxtCurrentItem during onCreateView, so once the view
			// exists the saved target is normally not null.
			outState.putSerializable(EXTRA_CHAT_ITEM, mCurrentItem);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CHAT_BUDDY:
			if (resultCode != Activity.RESULT_OK || data == null)
				return;

			WebinarAttendeeItem item = (WebinarAttendeeItem) data
					.getSerializableExtra("EXTRA_WEBINAR_BUDDY");
			// A result without an item keeps the old target, but the label is still refreshed.
			if (item != null) {
				mCurrentItem = item;
			}
			refreshTxtCurrentItem();
			break;
		}
	}

	private void refreshTxtCurrentItem() {
		// A null target becomes an "everyone" item with nodeID 0, so mCurrentItem is never null
		// after this method.
		if (mCurrentItem == null) {
			mCurrentItem = new WebinarAttendeeItem(
					getString(R.string.zm_webinar_txt_everyone), null, 0,
					DEFALUT_ROLE);
		}

		ViewParent parent = mTxtCurrentItem.getParent();

		// A role-0 target with a name gets the "cc all panelists" label, with the name shortened
		// to fit.
		if ((mCurrentItem.role == 0) && (parent != null)
				&& (parent instanceof ViewGroup)
				&& !TextUtils.isEmpty(mCurrentItem.name)) {
			if (((ViewGroup) parent).getMeasuredWidth() > 0) {
				// Formatted with an empty name, so only the suffix's width is measured.
				String keyWords = getString(
						R.string.zm_webinar_txt_label_ccPanelist, "",
						getString(R.string.zm_webinar_txt_all_panelists));
				TextPaint paint = mTxtCurrentItem.getPaint();
				if (paint != null) {
					CharSequence lableName;

					// Example: parent width 600, right padding 20, compound paddings 30, left edge
					// 100 and a 200 px suffix leave 600-20-30-100-200 = 250 px for the name before
					// it is cut with an ellipsis.
					float keyWordsLength = paint.measureText(keyWords);

					int groupWidth = ((ViewGroup) parent).getMeasuredWidth();
					groupWidth -= ((ViewGroup) parent).getPaddingRight();

					int selfPadding = mTxtCurrentItem
							.getCompoundPaddingLeft()
							+ mTxtCurrentItem.getCompoundPaddingRight();
					int startPosition = mTxtCurrentItem.getLeft();

					// shorten the name so the cc-panelist suffix stays visible
					lableName = TextUtils.ellipsize(mCurrentItem.name, paint,
							groupWidth - selfPadding - startPosition
									- keyWordsLength, TextUtils.TruncateAt.END);

					mTxtCurrentItem.setText(getString(
							R.string.zm_webinar_txt_label_ccPanelist,
							lableName,
							getString(R.string.zm_webinar_txt_all_panelists)));
				} else {
					mTxtCurrentItem.setText(mCurrentItem.name);
					return;
				}
			} else {
				// The parent is not measured yet, so the full name is used until a later layout
				// pass refreshes it.
				mTxtCurrentItem.setText(getString(
						R.string.zm_webinar_txt_label_ccPanelist,
						mCurrentItem.name,
						getString(R.string.zm_webinar_txt_all_panelists)));
			}
		} else if ((mCurrentItem.role == 2) || (mCurrentItem.role == 1)) {
			// set private hint color
			SpannableStringBuilder builder = new SpannableStringBuilder(
					getString(R.string.zm_webinar_txt_private_label));
			// The warn color covers only the private prefix; with SPAN_EXCLUSIVE_EXCLUSIVE the
			// span does not grow over the name appended after it.
			ForegroundColorSpan span = new ForegroundColorSpan(getResources()
					.getColor(R.color.zm_txt_warn));
			builder.setSpan(span, 0, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(mCurrentItem.name);

			mTxtCurrentItem.setText(builder);
		} else {
			// Covers the made-up items and any other role. For attendees, the hint follows nodeID:
			// 0 gives the "everyone" hint and anything else the "panelist" hint.
			if (mIsAttendee) { // set attendee hint
				if (mCurrentItem.nodeID == 0) {
					mEdtMessage
							.setHint(R.string.zm_webinar_txt_attendee_send_hint_everyone);
				} else {
					mEdtMessage
							.setHint(R.string.zm_webinar_txt_attendee_send_hint_panelist);
				}
			}
			mTxtCurrentItem.setText(mCurrentItem.name);
		}
		((ViewGroup) parent).requestLayout();
		((ViewGroup) parent).invalidate();
	}

	@Override
	public void onClick(View v) {
		if (v == null)
			return;

		int id = v.getId();
		if (id == R.id.btnSend) {
			doSend();
		} else if (id == R.id.btnBack) {
			dismiss();
		} else if (id == R.id.chatBuddyPanel || id == R.id.txtCurrentItem) {
			// The choice comes back through onActivityResult with REQUEST_CHAT_BUDDY.
			WebinarChatBuddyChooseFragment.showAsActivity(this,
					REQUEST_CHAT_BUDDY);
		}
	}

	private void doSend() {
		String msg = mEdtMessage.getText().toString();
		// Text of only spaces sends nothing, and a failed send keeps the text in the box.
		if (!TextUtils.isEmpty(msg.trim())) {
			boolean result = false;
			if (mIsAttendee) {// send msg to all panel
				CmmConfContext confContext = ConfMgr.getInstance()
						.getConfContext();
				if (confContext == null)
					return;
				boolean isPrivateChatOff = confContext.isPrivateChatOFF();
				// Attendees send to everyone when private chat is off, no target is set or the
				// target has nodeID 0; any other target sends to all panelists.
				if (isPrivateChatOff || mCurrentItem == null
						|| mCurrentItem.nodeID == 0) {
					result = ConfMgr.getInstance().sendChatMessageTo(0, msg,
							false, false, 0);
				} else {
					result = ConfMgr.getInstance().sendXmppChatToAllPanelists(
							msg);
				}
			} else {
				if (mCurrentItem == null)
					return;

				// nodeID 0 sends to everyone and nodeID 1 sends with the panelist flag set. For
				// nodeID 2 nothing is sent, result stays false and the failure branch runs.
				if (mCurrentItem.nodeID == 0) // send msg to every one
				{
					result = ConfMgr.getInstance().sendChatMessageTo(0, msg,
							false, false, 0);
				} else if (mCurrentItem.nodeID == 1) // send msg to panelist
				{
					result = ConfMgr.getInstance().sendChatMessageTo(0, msg,
							true, false, 0);
				} else if (mCurrentItem.nodeID != 2) // private chat
				{
					ZoomQAComponent qacomponent = ConfMgr.getInstance()
							.getQAComponent();
					if (qacomponent == null)
						return;

					// Looks the buddy up by node id first and falls back to its jid; a buddy found
					// by jid replaces the target, and the label is refreshed.
					ZoomQABuddy buddy = getZoomQABuddyById(mCurrentItem.nodeID);
					if (buddy == null) {
						qacomponent = ConfMgr.getInstance().getQAComponent();
						if (qacomponent == null)
							return;

						buddy = qacomponent.getBuddyByID(mCurrentItem.jid);
						if (buddy != null) {
							mCurrentItem = new WebinarAttendeeItem(buddy);
							refreshTxtCurrentItem();
						}
					}

					// A buddy that is missing or offline gets a centered toast and an early
					// return, so the text stays in the box.
					if ((buddy == null) || (buddy.isOfflineUser())) {
						Toast toast = Toast.makeText(getActivity(),
								R.string.zm_webinar_msg_buddy_unavailable,
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}

					// For a role-0 buddy an individual XMPP message is tried first and, if that
					// fails, a conference chat with both flags set; other roles get a direct
					// conference message to the node id.
					if (buddy.getRole() == 0) {
						result = ConfMgr.getInstance()
								.sendXmppChatToIndividual(msg, mCurrentItem.jid,
										true);
						if (!result) {
							result = ConfMgr.getInstance().sendChatMessageTo(0,
									msg, true, true, mCurrentItem.nodeID);
						}
					} else {
						result = ConfMgr.getInstance().sendChatMessageTo(
								mCurrentItem.nodeID, msg, false, false, 0);
					}
				}
			}

			if (result) {
				// Clearing the box also disables send through the text watcher.
				mEdtMessage.setText("");
			} else { // send msg failed,tell user
				ZoomQAComponent qacomponent = ConfMgr.getInstance()
						.getQAComponent();
				// The failure toast appears only when a QA component exists and is not connected;
				// any other failure is silent.
				if (qacomponent != null && !qacomponent.isConnected()) {
					Toast toast = Toast.makeText(getActivity(),
							R.string.zm_description_mm_msg_failed,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}

	/**
	 * Returns null when the QA component is missing or has no buddy with that node id.
	 */
	private static ZoomQABuddy getZoomQABuddyById(long userID) {
		ZoomQAComponent qacomponent = ConfMgr.getInstance().getQAComponent();
		if (qacomponent == null)
			return null;
		return qacomponent.getBuddyByNodeID(userID);
	}

	@Override
	public void onKeyboardClosed() {
	}

	@Override
	public void onKeyboardOpen() {
	}

	/**
	 * Returning false leaves back handling to the host.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean onTipLayerTouched() {
		return false;
	}

	@Override
	public void dismiss() {
		ZMActivity activity = (ZMActivity) getActivity();
		// Shown as a dialog, it dismisses itself; hosted in an activity, it finishes that activity
		// instead.
		if (getShowsDialog()) {
			super.dismiss();
		} else if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Builds a reply target from a tapped message: the receiver for messages this user sent, the
	 * sender otherwise. Message types 0 and 1 map to the "everyone" (0) and "all panelists" (1)
	 * items.
	 */
	private WebinarAttendeeItem createAttendeeInstance(ConfChatItem src) {
		if (src == null)
			return null;

		String name;
		long nodeId;
		String jid;
		if (src.isSelfSend) {
			name = src.receiverName;
			nodeId = src.receiver;
			jid = src.receiverJid;

			switch (src.msgType) {
			case 0:
				name = getString(R.string.zm_webinar_txt_everyone);
				nodeId = 0;
				break;
			case 1:
				name = getString(R.string.zm_webinar_txt_all_panelists);
				nodeId = 1;
				break;
			}
		} else {
			name = src.senderName;
			nodeId = src.sender;
			jid = src.senderJid;
		}

		WebinarAttendeeItem item = null;
		// Node ids 0 and 1 always give a made-up item. Others give null when private chat is off,
		// the QA component is missing, or the buddy is missing or offline.
		if (nodeId == 0 || nodeId == 1) {
			item = new WebinarAttendeeItem(name, null, nodeId, DEFALUT_ROLE);
		} else {
			CmmConfContext context = ConfMgr.getInstance().getConfContext();
			if (context != null && context.isPrivateChatOFF()) {
				return null;
			}
			ZoomQAComponent qaComponent = ConfMgr.getInstance()
					.getQAComponent();
			if (qaComponent != null) {
				ZoomQABuddy buddy = qaComponent.getBuddyByNodeID(nodeId);
				if (buddy == null) {
					buddy = qaComponent.getBuddyByID(jid);
				}
				if (buddy != null && !buddy.isOfflineUser()) {
					// A buddy with role 0 keeps role 0 on the item and every other role becomes 1,
					// which picks the label style in refreshTxtCurrentItem.
					if (buddy.getRole() == 0) {
						item = new WebinarAttendeeItem(name, buddy.getJID(),
								nodeId, 0);
					} else {
						item = new WebinarAttendeeItem(name, buddy.getJID(),
								nodeId, 1);
					}
				}
			}
		}
		return item;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The keyboard closes only when the user drags the list, not during a fling or a scroll
		// started by code.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			UIUtil.closeSoftKeyboard(getActivity(), mEdtMessage);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClickMessage(ConfChatItem chatItem) {
		// Attendees cannot retarget by tapping a message; for a panelist, a valid target also
		// opens the keyboard.
		if (mIsAttendee || chatItem == null)
			return;

		WebinarAttendeeItem select = createAttendeeInstance(chatItem);
		if (select != null) {
			mCurrentItem = select;
			refreshTxtCurrentItem();
			UIUtil.openSoftKeyboard(getActivity(), mEdtMessage);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action triggers a send and is always reported as consumed.
		doSend();

		return true;
	}
}
