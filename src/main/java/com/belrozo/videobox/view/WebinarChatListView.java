/*
 * Shows a conference's chat messages in a list, drawing messages sent by the local user and
 * received messages from two layouts. At construction it loads the messages ConfMgr already holds.
 * After that, onChatMessageReceived queues message IDs, and a repeating 2-second task on mHandler
 * moves them into the adapter, marking each one read through ConfMgr. That task and the delayed
 * scroll message both run on mHandler and are cancelled when the view detaches.
 * onParentFragmentPause clears mHasNewMessageDuringPaused, and every batch or full load sets it
 * again, so updateUI forces a scroll to the end only when messages reached the adapter after the
 * pause.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfChatMessage;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.videomeetings.R;

public class WebinarChatListView extends ListView
{
  /**
   * What code of the Handler message that scrolls toward the end; delayScrollToBottom keeps at
   * most one of these queued.
   */
  private static final int MSG_SCROLL_BOTTOM = 1;
  /**
   * Interval in milliseconds between batch flushes of mPendingItems.
   */
  private static final int TIME_NEW_MESSAGE_REFRESH_DELAY = 2000;
  /**
   * Created with no Looper argument, so it binds to the thread that constructs the view; the flush
   * task and the scrolls all run there.
   */
  private Handler mHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case MSG_SCROLL_BOTTOM:
        // Passes false, so the list moves only when the user is already near the end.
        WebinarChatListView.this.scrollToBottom(false);
        break;
      default:
        break;
      }
    }
  };
  /**
   * Starts true so that the first updateUI jumps to the end; set false on pause and true again
   * whenever new messages reach the adapter.
   */
  private boolean mHasNewMessageDuringPaused = true;
  /**
   * Self-rescheduling flush task. It is null until the first message arrives and null again after
   * detach; addChatMessage uses that null to decide whether to create and start it.
   */
  private Runnable mNewMsgRefreshTask;
  /**
   * IDs received since the last flush, in arrival order.
   */
  private List<String> mPendingItems = new ArrayList();
  private WebinarChatAdapter mWebinarChatAdapter;
  
  public WebinarChatListView(Context context)
  {
    super(context);
    init();
  }
  
  public WebinarChatListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  public WebinarChatListView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init();
  }
  
  // Pending messages are flushed to the adapter in batches every 2 seconds; a message sent by
  // the local user triggers an immediate flush.
  private void addChatMessage(final String msgId, boolean isMeSend)
  {
    // The ID is queued even on the first call, because the newly created task below picks it up on
    // its first run.
    this.mPendingItems.add(msgId);
    if (this.mNewMsgRefreshTask == null)
    {
      this.mNewMsgRefreshTask = new Runnable()
      {
        public void run()
        {
          if (WebinarChatListView.this.mPendingItems.size() > 0)
          {
            Iterator iterator = WebinarChatListView.this.mPendingItems.iterator();
            while (iterator.hasNext())
            {
              String pendingId = (String)iterator.next();
              WebinarChatListView.this.addChatMsgToAdapter(-1, pendingId);
            }
            // Scrolls only when the newest pending message ended up last in the adapter;
            // isLastItem gives false when that ID never reached the adapter, for example when
            // ConfMgr had no message for it.
            if (WebinarChatListView.this.mWebinarChatAdapter.isLastItem((String)WebinarChatListView.this.mPendingItems.get(WebinarChatListView.this.mPendingItems.size() - 1))) {
              WebinarChatListView.this.delayScrollToBottom();
            }
            WebinarChatListView.this.mWebinarChatAdapter.notifyDataSetChanged();
            WebinarChatListView.this.mHasNewMessageDuringPaused = true;
          }
          // Cleared whether or not anything was pending. The task then reschedules itself, so it
          // keeps running every 2 seconds until detach.
          WebinarChatListView.this.mPendingItems.clear();
          WebinarChatListView.this.mHandler.postDelayed(WebinarChatListView.this.mNewMsgRefreshTask, TIME_NEW_MESSAGE_REFRESH_DELAY);
        }
      };
      // The first flush runs on the next Handler turn instead of waiting 2 seconds.
      this.mHandler.post(this.mNewMsgRefreshTask);
    }
    else if (isMeSend)
    {
      // Drops the scheduled flush and runs it synchronously, so the user's own message shows at
      // once instead of after the interval.
      this.mHandler.removeCallbacks(this.mNewMsgRefreshTask);
      this.mNewMsgRefreshTask.run();
      this.mHandler.postDelayed(this.mNewMsgRefreshTask, TIME_NEW_MESSAGE_REFRESH_DELAY);
    }
  }
  
  private void init()
  {
    this.mWebinarChatAdapter = new WebinarChatAdapter(getContext());
    setAdapter(this.mWebinarChatAdapter);
    loadAllItems();
  }
  
  /**
   * Looks up the message, marks it read and wraps it. An idx below zero appends it, zero prepends
   * it, and a positive idx builds the item without adding it. Returns null for an empty ID or an
   * ID ConfMgr does not know. The caller must call notifyDataSetChanged.
   */
  public ConfChatItem addChatMsgToAdapter(int idx, String msgID)
  {
    ConfChatItem item = null;
    if (!TextUtils.isEmpty(msgID))
    {
      ConfMgr confMgr = ConfMgr.getInstance();
      ConfChatMessage message = confMgr.getChatMessageItemByID(msgID);
      if (message != null)
      {
        // This runs before the item is built, so loading a message into the list counts as reading
        // it.
        confMgr.setChatMessageAsReaded(msgID);
        item = new ConfChatItem(message);
        if (idx < 0) {
          this.mWebinarChatAdapter.addItem(item);
        } else if (idx == 0) {
          this.mWebinarChatAdapter.addItemAtFirst(item);
        }
      }
    }
    return item;
  }
  
  /**
   * Appends ConfMgr's messages in index order, skipping null entries, then refreshes the adapter
   * once and counts the load as new content.
   */
  public void loadAllItems()
  {
    ConfMgr confMgr = ConfMgr.getInstance();
    int count = confMgr.getChatMessageCount();
    if (count > 0)
    {
      for (int i = 0; i < count; i++)
      {
        ConfAppProtos.ChatMessage chatMessage = confMgr.getChatMessageAt(i);
        if (chatMessage != null) {
          addChatMsgToAdapter(-1, chatMessage.getId());
        }
      }
    }
    this.mWebinarChatAdapter.notifyDataSetChanged();
    this.mHasNewMessageDuringPaused = true;
  }
  
  /**
   * Restarts a 200 ms countdown: any queued scroll message is dropped first, so a burst of calls
   * produces one scroll 200 ms after the last call.
   */
  public void delayScrollToBottom()
  {
    if (this.mHandler.hasMessages(MSG_SCROLL_BOTTOM)) {
      this.mHandler.removeMessages(MSG_SCROLL_BOTTOM);
    }
    this.mHandler.sendEmptyMessageDelayed(MSG_SCROLL_BOTTOM, 200L);
  }
  
  protected void onDetachedFromWindow()
  {
    // Cancels both kinds of queued work so neither runs against a detached view; the null task
    // lets the next received message start a fresh one.
    this.mHandler.removeMessages(MSG_SCROLL_BOTTOM);
    if (this.mNewMsgRefreshTask != null)
    {
      this.mHandler.removeCallbacks(this.mNewMsgRefreshTask);
      this.mNewMsgRefreshTask = null;
    }
    super.onDetachedFromWindow();
  }
  
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    // Read before super.onLayout, because the layout pass can change which rows are visible; after
    // a size change, the old last-visible row is reselected on the next frame.
    final int lastVisiblePos = getLastVisiblePosition();
    super.onLayout(changed, l, t, r, b);
    if ((changed) && (lastVisiblePos >= 0)) {
      post(new Runnable()
      {
        public void run()
        {
          WebinarChatListView.this.setSelection(lastVisiblePos);
        }
      });
    }
  }
  
  /**
   * Only msgID and sender are used. A message from the local user is flushed at once; all others
   * wait for the next batch.
   */
  public boolean onChatMessageReceived(String msgID, long sender, String senderDisplayName, long receiver, String receiverDisplayName, String content, long time)
  {
    CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
    addChatMessage(msgID, confStatus != null && confStatus.isMyself(sender));
    return true;
  }
  
  public void onParentFragmentPause()
  {
    this.mHasNewMessageDuringPaused = false;
  }
  
  public boolean onUserEvent(int eventType, long userId, int flag)
  {
    return false;
  }
  
  /**
   * With force it jumps straight to the last row. Otherwise it scrolls only when the last visible
   * row is fewer than 5 rows from the end: with 100 rows, a last visible row of 95 gives 99 - 95 =
   * 4 and scrolls, while 94 gives 5 and does not.
   */
  public void scrollToBottom(boolean force)
  {
    int lastVisiblePos = getLastVisiblePosition();
    int lastPos = getCount() - 1;
    if (force) {
      setSelection(lastPos);
    } else if (lastPos - lastVisiblePos < 5) {
      // On API 16 and later the move is animated; on earlier versions it jumps.
      if (Build.VERSION.SDK_INT >= 16) {
        smoothScrollToPosition(lastPos);
      } else {
        setSelection(lastPos);
      }
    }
  }
  
  public void setOnClickMessageListener(WebinarChatListView.OnClickMessageListener listener)
  {
    this.mWebinarChatAdapter.setOnClickMessageListener(listener);
  }
  
  /**
   * Rebinds all rows, and scrolls to the end only if content arrived since the last pause.
   */
  public void updateUI()
  {
    this.mWebinarChatAdapter.notifyDataSetChanged();
    if (this.mHasNewMessageDuringPaused) {
      scrollToBottom(true);
    }
  }
  
  /**
   * Adapter backed by mitems in display order. View type 0 is a message sent by the local user and
   * type 1 is any other message.
   */
  static class WebinarChatAdapter
    extends BaseAdapter
  {
    private WebinarChatListView.OnClickMessageListener mOnClickMessageListener;
    private List<ConfChatItem> mitems = new ArrayList();
    private Context mContext;
    
    WebinarChatAdapter(Context context)
    {
      this.mContext = context;
    }
    
    public void addItem(ConfChatItem item)
    {
      if (item != null) {
        this.mitems.add(item);
      }
    }
    
    public void addItemAtFirst(ConfChatItem item)
    {
      if (item != null) {
        this.mitems.add(0, item);
      }
    }
    
    public int getCount()
    {
      return this.mitems.size();
    }
    
    public Object getItem(int position)
    {
      return this.mitems.get(position);
    }
    
    public long getItemId(int position)
    {
      return 0L;
    }
    
    public int getItemViewType(int position)
    {
      ConfChatItem item = (ConfChatItem)getItem(position);
      // A null item falls into type 1.
      if ((item != null) && (item.isSelfSend)) {
        return 0;
      }
      return 1;
    }
    
    public int getViewTypeCount()
    {
      return 2;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      int type = getItemViewType(position);
      String tag;
      if (type == 0) {
        tag = "messageto";
      } else {
        tag = "messagefrom";
      }
      int res;
      if (type == 0) {
        res = R.layout.zm_webinar_chat_to;
      } else {
        res = R.layout.zm_webinar_chat_from;
      }
      View view;
      // The tag records which layout a recycled view came from, so a view is reused only for the
      // same view type.
      if ((convertView != null) && (tag.equals(convertView.getTag())))
      {
        view = convertView;
      }
      else
      {
        LayoutInflater inflater = LayoutInflater.from(this.mContext);
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view to it.
        view = inflater.inflate(res, parent, false);
        view.setTag(tag);
      }
      final ConfChatItem item = (ConfChatItem)getItem(position);
      if (item != null)
      {
        TextView txtMsgLabel = (TextView)view.findViewById(R.id.txtMsgLabel);
        TextView txtPrivateStatus = (TextView)view.findViewById(R.id.txtPrivateStatus);
        TextView txtMsgValue = (TextView)view.findViewById(R.id.txtMsgValue);
        View layoutMsgHead = view.findViewById(R.id.layoutMsgHead);
        String receiveName = item.receiverName;
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        // The receiver shows as "me" when it is the local user; message types 0 and 1 then replace
        // the name entirely, and type 2 combines it with the all-panelists label.
        if ((confStatus != null) && (confStatus.isMyself(item.receiver))) {
          receiveName = this.mContext.getString(R.string.zm_webinar_txt_me);
        }
        switch (item.msgType)
        {
        case 0:
          receiveName = this.mContext.getString(R.string.zm_webinar_txt_everyone);
          break;
        case 1:
          receiveName = this.mContext.getString(R.string.zm_webinar_txt_all_panelists);
          break;
        case 2:
          receiveName = this.mContext.getString(R.string.zm_webinar_txt_label_ccPanelist, new Object[] { receiveName, this.mContext.getString(R.string.zm_webinar_txt_all_panelists) });
          break;
        default:
          break;
        }
        // For own messages the label shows only the recipient; for others it shows sender and
        // recipient.
        if (type == 0) {
          txtMsgLabel.setText(this.mContext.getString(R.string.zm_webinar_txt_label_to, new Object[] { receiveName }));
        } else {
          txtMsgLabel.setText(this.mContext.getString(R.string.zm_webinar_txt_label_from, new Object[] { item.senderName, receiveName }));
        }
        if (position > 0)
        {
          ConfChatItem preItem = (ConfChatItem)getItem(position - 1);
          // Consecutive messages of the same conversation share one header.
          if ((preItem.msgType == item.msgType) && (preItem.receiver == item.receiver) && (preItem.sender == item.sender))
          {
            layoutMsgHead.setVisibility(View.GONE);
            txtMsgValue.setBackgroundResource(type == 0 ? R.drawable.zm_webinar_message_out_notitle : R.drawable.zm_webinar_message_in_notitle);
          }
          else
          {
            layoutMsgHead.setVisibility(View.VISIBLE);
            txtMsgValue.setBackgroundResource(type == 0 ? R.drawable.zm_webinar_message_out : R.drawable.zm_webinar_message_in);
          }
        }
        else
        {
          layoutMsgHead.setVisibility(View.VISIBLE);
          txtMsgValue.setBackgroundResource(type == 0 ? R.drawable.zm_webinar_message_out : R.drawable.zm_webinar_message_in);
        }
        // The private-status marker appears only for msgType 3.
        txtPrivateStatus.setVisibility(item.msgType == 3 ? View.VISIBLE : View.GONE);
        txtMsgValue.setText(item.content);
        // Set on every bind so a recycled view reports the item it now shows; the listener field
        // is read at click time, so a listener set later still applies.
        txtMsgValue.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            if (WebinarChatListView.WebinarChatAdapter.this.mOnClickMessageListener != null) {
              WebinarChatListView.WebinarChatAdapter.this.mOnClickMessageListener.onClickMessage(item);
            }
          }
        });
      }
      return view;
    }
    
    /**
     * True only when the first item with this ID is the last one; false for a null ID or an ID not
     * in the list.
     */
    public boolean isLastItem(String messageId)
    {
      if (messageId == null) {
        return false;
      }
      for (int i = 0; i < this.mitems.size(); i++)
      {
        ConfChatItem item = (ConfChatItem)this.mitems.get(i);
        if (TextUtils.equals(messageId, item.id)) {
          return i == this.mitems.size() - 1;
        }
      }
      return false;
    }
    
    public void setOnClickMessageListener(WebinarChatListView.OnClickMessageListener listener)
    {
      this.mOnClickMessageListener = listener;
    }
  }
  
  /**
   * Callback for taps on a message's text.
   */
  public interface OnClickMessageListener
  {
    void onClickMessage(ConfChatItem item);
  }
}
