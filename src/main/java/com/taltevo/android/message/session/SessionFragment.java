/*
 * Shows the cached message snapshots as a list, with any pinned ones first, and shows alerts as
 * extra header rows above them. loadData queries the snapshot cache on the app thread pool and
 * sorts the result there. futureListener then passes the sorted list to the adapter, but only
 * while the fragment is still attached. initData registers a ChangeNotifier on the snapshot and
 * alert URIs. When snapshots change, onContentDirty reloads at once if the fragment is resumed,
 * and otherwise sets a flag that onResume consumes. When alerts change, every alert header is
 * rebuilt. Long-press dialogs pin, unpin or delete an entry by writing through the ContentResolver
 * or the message app.
 */
package com.taltevo.android.message.session;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.AlertCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.fragment.ContactsChooseForNewSessionFragment;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.message.Alert;
import com.taltevo.android.message.AlertController;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.message.conversation.ui.ConversationActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class SessionFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ChangeNotifier.ContentListener {

    private static final String TAG = SessionFragment.class.getSimpleName();

    private SessionAdapter mAdapter;
    private ListView mListView;
    private ChangeNotifier mNoteObserver;
    private ContentResolver mContentResolver;

    /**
     * Set when a snapshot change arrives while the fragment is paused; onResume clears it and
     * reloads once, so any number of changes while paused cost a single query.
     */
    private boolean isMessageSnapshotChanged;
    /**
     * True between onResume and onPause; onContentDirty uses it to choose between reloading now
     * and deferring the reload.
     */
    private boolean isActive;

    /**
     * Alert header views keyed by alert key, so removeAllAlert removes only alert headers and
     * leaves the empty header added in initData in place.
     */
    private HashMap<Long, View> mHeaderMap=  new HashMap<Long, View>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_msg_new, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bSuper = true;

        if (item.getItemId() == R.id.menu_option_msg_new) {
            // 新建会话
            ContactsChooseForNewSessionFragment.actionActivity(getActivity());

        } else {
            bSuper = super.onOptionsItemSelected(item);
        }

        return bSuper;
    }

    @Override
    public void onResume() {
        super.onResume();

        isActive = true;

        // Notifications from the message app stay off while this list is in front; onPause turns
        // them back on.
        TaltevoApp.getUserMessageApp().enableNotification(false);
        // Catches up on a snapshot change that arrived while paused.
        if (isMessageSnapshotChanged) {
            isMessageSnapshotChanged = false;
            loadData();
        }
    }

    @Override
    public void onPause() {
        TaltevoApp.getUserMessageApp().enableNotification(true);

        isActive = false;

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // mNoteObserver is only created in initData, which runs from onViewCreated, so it can
        // still be null here.
        if (null != mNoteObserver) {
            mNoteObserver.unregister();
        }

        super.onDestroyView();
    }

    private void initViews(View view) {
        setTitle(R.string.main_tab_msg);

        mListView = (ListView) view.findViewById(R.id.fragment_main_note_listview);
    }

    private void initData() {
        mContentResolver = getActivity().getContentResolver();

        // Both URIs report to onContentDirty on this fragment; onDestroyView unregisters the
        // observer.
        mNoteObserver = new ChangeNotifier(getActivity(), new Uri[]{
                CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
				CacheProvider.CacheUri.CONTENT_ALERT
        }, this).register();

        mAdapter = new SessionAdapter();

        // An empty, non-selectable header and footer; the header stays when removeAllAlert clears
        // the alert headers, because it is never put in mHeaderMap.
        LinearLayout headerView = new LinearLayout(getActivity());
        mListView.addHeaderView(headerView, null, false);
        LinearLayout footerView = new LinearLayout(getActivity());
        mListView.addFooterView(footerView, null, false);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        initAlerts();

        loadData();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts header rows, and every header here was added with null data, so
        // a tap on a header yields null and returns below. Alert rows are handled by their own
        // click listener.
        MessageSnapshot messageSnapshot = (MessageSnapshot) mListView.getItemAtPosition(position);

        if (null == messageSnapshot) {
            return;
        }

        // Only session snapshots open a conversation; other types do nothing on tap.
        if (messageSnapshot.type == MessageSnapshotType.MESSAGE_SESSION) {
            ConversationActivity.actionActivity(getActivity(), messageSnapshot.key, false);
        }
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final MessageSnapshot messageSnapshot = (MessageSnapshot) mListView.getItemAtPosition(position);

        if (null == messageSnapshot) {
            return true;
        }

        CharSequence[] items;
        // A weight above zero means the entry is pinned, so the first option offers to unpin it;
        // otherwise it offers to pin it.
        if (messageSnapshot.weight > 0) {
            items = new CharSequence[]{
                    getActivity().getString(R.string.msg_stick_cancel),
                    getActivity().getString(R.string.button_delete)
            };
        } else {
            items = new CharSequence[]{
                    getActivity().getString(R.string.msg_stick),
                    getActivity().getString(R.string.button_delete)
            };
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(messageSnapshot.title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the items array: 0 toggles the pin and 1 deletes; any
                        // other index falls through to delete.
                        switch (which) {
                            case 0:
                                if (messageSnapshot.weight > 0) {
                                    cancelStickyOnTop(messageSnapshot);
                                } else {
                                    stickyOnTop(messageSnapshot);
                                }
                                break;
                            default:
                            case 1:
                                deleteMessageSnapshot(messageSnapshot);
                                break;
                        }
                    }
                })
                .create()
                .show();

        return true;
    }

    private void deleteMessageSnapshot(MessageSnapshot snapshot) {
        // Only session snapshots are deleted, by their key; other types are left as they are.
        if (snapshot.type == MessageSnapshotType.MESSAGE_SESSION) {
            TaltevoApp.getUserMessageApp().deleteMessage(snapshot.key);
        }
    }

    private void cancelStickyOnTop(MessageSnapshot snapshot) {
        // Weight 0 drops the entry out of the pinned group, so the comparator then orders it by
        // time.
        snapshot.weight = 0;
        mContentResolver.update(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.toContentValues(snapshot), "_id=" + snapshot._id, null);
    }

    private void stickyOnTop(MessageSnapshot snapshot) {
        // Reads the largest weight over all snapshots, so the new pin gets one more and sorts
        // above every earlier pin. For example, pins at weights 1 and 3 give the new one weight 4.
        Cursor cursor = mContentResolver.query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                new String[]{"MAX(weight)"}, null, null, null);

        int maxWeight = 0;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                maxWeight = cursor.getInt(0);
            }

            cursor.close();
        }

        // If no cursor or row comes back, maxWeight stays 0 and the snapshot gets weight 1.
        ++maxWeight;
        snapshot.weight = maxWeight;

        mContentResolver.update(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.toContentValues(snapshot), "_id=" + snapshot._id, null);
    }
	private void initAlerts() {
		ArrayList<Alert> alerts = AlertCacheSupport.getAll(getActivity(), true);
		// A null list from the cache adds no alert headers.
		if (null == alerts) {
		    return;
		}

		if (alerts.size() > 0) {

		    for (Alert alert : alerts) {

		        addAlert(alert);
		    }
		}
	}
	
	
	private void updateAlerts() {
		
		// The alert URI can report a change after the fragment has been detached, when getActivity
		// would no longer serve; nothing is rebuilt then.
		if (!isAdded()) {
		    return;
		}
		
		ArrayList<Alert> alerts = AlertCacheSupport.getAll(getActivity(), true);
		
		//删除所有header
		removeAllAlert();
		
		for (Alert alert : alerts) {
			addAlert(alert);
		}
	}

	private void addAlert(final Alert alert) {
		
		final View header = View.inflate(getActivity(), R.layout.list_header_alert, null);
		TextView tvName = (TextView) header.findViewById(R.id.tv_name);
		final LinearLayout layoutAlert = (LinearLayout) header.findViewById(R.id.layout_alert);
		tvName.setText(alert.getBody());
		
		// The alert is stored on the row, and both listeners read it back from the view's tag.
		layoutAlert.setTag(alert);
		
		layoutAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Alert alert = (Alert) view.getTag();
				if (null == alert) {
					return;
				}
				
				// Marks the alert read and saves it before AlertController handles it.
				alert.setIsRead(true);
				AlertCacheSupport.saveAlert(getActivity(), alert);

				AlertController.dealAlert(getActivity(), alert);
			}
		});
		
		layoutAlert.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				
				final Alert alert = (Alert) view.getTag();
				if (null == alert) {
					return true;
				}
				
				CharSequence[] items = new CharSequence[]{getActivity().getString(R.string.button_delete)};
		        new AlertDialog.Builder(getActivity())
		                .setTitle(R.string.prompt_dialog_title)
		                .setItems(items, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        switch (which) {
		                            case 0:
		                            	// Deletes the alert from the cache, removes just this
		                            	// header from the list, and drops its entry from
		                            	// mHeaderMap so removeAllAlert will not try to remove it
		                            	// again.
		                            	AlertCacheSupport.deleteByKey(getActivity(), alert.getKey());
		                            	mListView.removeHeaderView(header);
		                            	if (mHeaderMap.containsKey(alert.getKey())) {
		                            		mHeaderMap.remove(alert.getKey());
										}
		                                break;
		                        }
		                    }
		                })
		                .create()
		                .show();
				
				return true;
			}
		});
		
		// The header is added with null data, so onItemClick and onItemLongClick get null for this
		// row and return early.
		mListView.addHeaderView(header, null, true);
		
		//放入mHeaderMap
		mHeaderMap.put(alert.getKey(), header);
	}

	private void removeAllAlert() {
		
		if (null == mListView) {
			return;
		}
		
		// Removes only the views tracked in mHeaderMap; the map is then cleared in every case.
		if (mListView.getHeaderViewsCount() > 0) {
			Collection<View> values = mHeaderMap.values();
			Iterator<View> iterator = values.iterator();
			while (iterator.hasNext()) {
				View view =  iterator.next();
				mListView.removeHeaderView(view);
			}
		}
		
		mHeaderMap.clear();
	}
	
    /**
     * The query and sort run on a pool thread, and the sorted list is delivered to futureListener.
     */
    private void loadData() {
        ThreadPool threadPool = TaltevoApp.getThreadPool();

        threadPool.submit(new ThreadPool.Job() {
            @Override
            public ArrayList<MessageSnapshot> run(ThreadPool.JobContext jc) {
                ArrayList<MessageSnapshot> snapshots = new ArrayList<>();

                Cursor cursor = mContentResolver.query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.PROJECTION, null, null, null);
                if (null == cursor) {
                    return snapshots;
                }

                while (cursor.moveToNext()) {
                    // Each cursor row becomes one snapshot through MessageSnapshotBuilder, using
                    // the columns in its PROJECTION.
                    snapshots.add(MessageSnapshotBuilder.build(cursor));
                }

                cursor.close();

                // Sorting on the worker thread leaves the UI thread only the adapter update.
                Collections.sort(snapshots, comparator);

                return snapshots;
            }
        }, futureListener, true);
    }

    /**
     * Orders by weight descending, then time descending. On a tie in both, entries with unread
     * messages come before those without, and the larger _id breaks any remaining tie. For
     * example, with equal weight and time, unread counts 0 and 2 put the one with 2 first; with
     * counts 3 and 5, the larger _id comes first.
     */
    private Comparator comparator = new Comparator<MessageSnapshot>() {
        @Override
        public int compare(MessageSnapshot o1, MessageSnapshot o2) {
            if (o1.weight != o2.weight) {
                return o1.weight > o2.weight ? -1 : 1;
            }

            if (o1.time != o2.time) {
                return o1.time > o2.time ? -1 : 1;
            }

            if (o1.unreadCount == o2.unreadCount) {
                return o1._id > o2._id ? -1 : 1;
            }

            if (o1.unreadCount == 0) {
                return 1;
            }

            if (o2.unreadCount == 0) {
                return -1;
            }

            return o1._id > o2._id ? -1 : 1;
        }
    };

    private FutureListener futureListener = new FutureListener<ArrayList<MessageSnapshot>>() {
        @Override
        public void onFutureDone(Future<ArrayList<MessageSnapshot>> future) {
            // The job can finish after the fragment has been detached; the result is then dropped.
            if (!isAdded()) {
                return;
            }

            ArrayList<MessageSnapshot> messageSnapshots = future.get();

            mAdapter.setMessageSnapshots(messageSnapshots);
        }
    };

    @Override
    public void onContentDirty(Uri uri) {
        if (!isAdded()) {
            return;
        }

        if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
            // mAdapter is only set in initData, so a change that arrives before it exists is
            // ignored.
            if (null == mAdapter) {
                return;
            }

            // Reloads only while resumed; otherwise the flag defers the reload to onResume.
            if (isActive) {
                loadData();
            } else {
                isMessageSnapshotChanged = true;
            }

        } else if (CacheProvider.CacheUri.CONTENT_ALERT.equals(uri)) {
			
			// Alert changes rebuild the headers whether or not the fragment is resumed.
			updateAlerts();
		}
    }
}
