/*
 * Lists the messenger's pending friend requests, with Accept and Decline buttons on each row. On
 * construction, the adapter is filled from ZoomNewFriendData's pending requests, or with five
 * fixed sample entries when the view is shown in a layout-editor preview. Each button press sends
 * the answer through ZoomMessenger.ackBuddySubscribe and then rebuilds the whole list with
 * reloadAllItems, so the rows follow the messenger's current pending set. The adapter keeps at
 * most one item per JID, because adding a known JID replaces the existing item in place.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.SubscribeRequestInfo;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomNewFriendData;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.videomeetings.R;

public class MMNewFriendRequestsListView
  extends ListView
{
  private MMNewFriendRequestsListAdapter mAdapter;
  
  public MMNewFriendRequestsListView(Context context)
  {
    super(context);
    initView();
  }
  
  public MMNewFriendRequestsListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView();
  }
  
  public MMNewFriendRequestsListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView();
  }
  
  /**
   * Preview content only; these items carry no request info.
   */
  private void _editmode_loadAllItems(MMNewFriendRequestsListAdapter adapter)
  {
    int i = 0;
    while (i < 5)
    {
      IMAddrBookItem addrItem = new IMAddrBookItem();
      addrItem.setJid("buddy" + i + "@chat.example");
      addrItem.setScreenName("buddy" + i + "@chat.example");
      addrItem.setAccoutEmail("buddy" + i + "@chat.example");
      adapter.addItem(new RequestItem(addrItem, null));
      i += 1;
    }
  }
  
  private void initView()
  {
    this.mAdapter = new MMNewFriendRequestsListAdapter(getContext(), this);
    // isInEditMode is true inside the layout editor, where the messenger is not used.
    if (isInEditMode())
    {
      _editmode_loadAllItems(this.mAdapter);
      setAdapter(this.mAdapter);
      return;
    }
    loadAllItems(this.mAdapter);
    setAdapter(this.mAdapter);
  }
  
  /**
   * Appends one item per pending request for which both a buddy and an address-book item can be
   * built; does nothing when the messenger or its data is null. A fresh SubscribeRequestInfo is
   * made for each index because getPendingRequestAt fills it and each RequestItem keeps its own.
   */
  private void loadAllItems(MMNewFriendRequestsListAdapter adapter)
  {
    ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
    if (messenger != null)
    {
      ZoomNewFriendData data = messenger.getNewFriendData();
      if (data != null)
      {
        int count = data.getPendingRequestCount();
        for (int i = 0; i < count; i++)
        {
          SubscribeRequestInfo info = new SubscribeRequestInfo();
          ZoomBuddy buddy = data.getPendingRequestAt(i, info);
          if (buddy != null)
          {
            IMAddrBookItem addrItem = IMAddrBookItem.fromZoomBuddy(buddy);
            if (addrItem != null) {
              adapter.addItem(new RequestItem(addrItem, info));
            }
          }
        }
      }
    }
  }
  
  /**
   * Clears first, because addItem only merges by JID and would keep requests that are no longer
   * pending.
   */
  public void reloadAllItems()
  {
    this.mAdapter.clear();
    loadAllItems(this.mAdapter);
    this.mAdapter.notifyDataSetChanged();
  }
  
  static class MMNewFriendRequestsListAdapter
    extends BaseAdapter
  {
    private static final int ITEM_TYPE_NORMAL = 0;
    private List<MMNewFriendRequestsListView.RequestItem> mItems = new ArrayList();
    private Context mContext;
    /**
     * Kept so that answering a request can make the owning view reload.
     */
    private MMNewFriendRequestsListView mListView;
    
    public MMNewFriendRequestsListAdapter(Context context, MMNewFriendRequestsListView listView)
    {
      assert (context != null);
      this.mContext = context;
      this.mListView = listView;
    }
    
    /**
     * Does nothing if the position no longer maps to an item or the messenger is gone; otherwise
     * it sends the answer and reloads every row.
     */
    private void acknowledgeSubscription(int position, boolean accept)
    {
      MMNewFriendRequestsListView.RequestItem item = (MMNewFriendRequestsListView.RequestItem)getItem(position);
      if (item == null) {
        return;
      }
      ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
      if (messenger == null) {
        return;
      }
      messenger.ackBuddySubscribe(item.addrItem.getJid(), accept);
      this.mListView.reloadAllItems();
    }
    
    public void addItem(MMNewFriendRequestsListView.RequestItem item)
    {
      updateItem(item);
    }
    
    public void clear()
    {
      this.mItems.clear();
    }
    
    /**
     * Linear search that returns the first matching index, or -1 for a null or unknown JID.
     */
    public int findItem(String jid)
    {
      if (jid == null) {
        return -1;
      }
      int i = 0;
      while (i < this.mItems.size())
      {
        MMNewFriendRequestsListView.RequestItem item = (MMNewFriendRequestsListView.RequestItem)this.mItems.get(i);
        if (jid.equals(item.addrItem.getJid())) {
          return i;
        }
        i += 1;
      }
      return -1;
    }
    
    public int getCount()
    {
      return this.mItems.size();
    }
    
    /**
     * Returns null outside 0..getCount()-1 instead of throwing.
     */
    public Object getItem(int position)
    {
      if ((position >= 0) && (position < getCount())) {
        return this.mItems.get(position);
      }
      return null;
    }
    
    public MMNewFriendRequestsListView.RequestItem getItemByJid(String jid)
    {
      Iterator<MMNewFriendRequestsListView.RequestItem> iterator = this.mItems.iterator();
      while (iterator.hasNext())
      {
        MMNewFriendRequestsListView.RequestItem item = iterator.next();
        if (item.addrItem.getJid().equals(jid)) {
          return item;
        }
      }
      return null;
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    public int getItemViewType(int position)
    {
      return 0;
    }
    
    public int getViewTypeCount()
    {
      return 1;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      if ((position < 0) || (position >= getCount())) {
        return null;
      }
      MMNewFriendRequestsListView.RequestItem item = (MMNewFriendRequestsListView.RequestItem)getItem(position);
      View view;
      // A recycled view is reused only if it carries this row's tag, meaning it was inflated from
      // this layout.
      if ((convertView != null) && ("MMNewFriendRequestsListViewItem".equals(convertView.getTag())))
      {
        view = convertView;
      }
      else
      {
        view = View.inflate(this.mContext, R.layout.zm_buddy_invite_item, null);
        view.setTag("MMNewFriendRequestsListViewItem");
      }
      TextView txtJid = (TextView)view.findViewById(R.id.txtJid);
      Button btnAccept = (Button)view.findViewById(R.id.btnAccept);
      Button btnDecline = (Button)view.findViewById(R.id.btnDecline);
      txtJid.setText(item.addrItem.getScreenName());
      // The position is captured when the row is bound; each answer reloads and notifies the
      // adapter, which rebinds the rows with current positions.
      btnAccept.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          MMNewFriendRequestsListView.MMNewFriendRequestsListAdapter.this.acknowledgeSubscription(position, true);
        }
      });
      btnDecline.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          MMNewFriendRequestsListView.MMNewFriendRequestsListAdapter.this.acknowledgeSubscription(position, false);
        }
      });
      return view;
    }
    
    public void removeItem(String jid)
    {
      int position = findItem(jid);
      if (position >= 0) {
        removeItemAt(position);
      }
    }
    
    public void removeItemAt(int position)
    {
      if ((position >= 0) && (position < this.mItems.size())) {
        this.mItems.remove(position);
      }
    }
    
    /**
     * Ignores a null item or one without an address-book entry. A known JID is replaced at its
     * current position, and a new JID is appended: adding A, B and then a new A leaves [new A, B].
     */
    public void updateItem(MMNewFriendRequestsListView.RequestItem item)
    {
      if ((item == null) || (item.addrItem == null)) {
        return;
      }
      int position = findItem(item.addrItem.getJid());
      if (position >= 0)
      {
        this.mItems.set(position, item);
        return;
      }
      this.mItems.add(item);
    }
  }
  
  /**
   * Pairs a contact with its request details; the details are null for preview items.
   */
  static class RequestItem
  {
    IMAddrBookItem addrItem;
    SubscribeRequestInfo requestInfo;
    
    RequestItem(IMAddrBookItem addrItem, SubscribeRequestInfo requestInfo)
    {
      this.addrItem = addrItem;
      this.requestInfo = requestInfo;
    }
  }
}
