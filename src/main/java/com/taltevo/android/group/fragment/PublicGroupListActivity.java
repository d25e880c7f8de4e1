/*
 * Shows the user's public groups in a list split into pinned sections: groups the user created and
 * groups where the user's member status is active. On create, it fills the list from
 * GroupCacheSupport.getActiveGroup for the public privacy value, wraps the groups in a section
 * adapter, registers a change observer on the group cache URI and starts DataSync. When the
 * observer reports that URI dirty, a reload is posted 200 ms later on the main handler and
 * rebuilds the adapter from the cache. Tapping a public group opens its owning forum, and the
 * options menu opens the group-creation screen.
 */
package com.taltevo.android.group.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;

import java.util.ArrayList;

public class PublicGroupListActivity extends BaseFragmentActivity implements ChangeNotifier.ContentListener, AdapterView.OnItemClickListener {
    private static final String TAG = PublicGroupListActivity.class.getSimpleName();
    private ListView mListView;
    private UCSectionListAdapter mAdapter;
    /**
     * Backing list that is cleared and refilled on each reload; the adapter wraps its entries in
     * its own Item objects at construction, so later changes here reach the screen only through a
     * new adapter.
     */
    private ArrayList<GroupDTO> mPncList = new ArrayList<>();

    private ChangeNotifier mObserver;
    /**
     * Created with the activity on the UI thread, so posted reloads touch views on that thread.
     */
    private Handler mMainHandler = new Handler();
    /**
     * One shared instance, so onDestroy can cancel any pending reload with removeCallbacks.
     */
    private Runnable mReloadRunnable = new Runnable() {
        @Override
        public void run() {
            updateData();
        }
    };

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, PublicGroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_uc_list);
        initViews();
        // Must follow initViews, because updateData uses mListView; the observer is registered
        // only after this first load.
        updateData();
        mObserver = new ChangeNotifier(this,
                new Uri[]{CacheProvider.CacheUri.CONTENT_NGROUP},
                this).register();
        DataSync.startService(this, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the notifier stops calling into a destroyed activity; the field is
        // nulled so a second destroy pass skips it.
        if (mObserver != null) {
            mObserver.unregister();
            mObserver = null;
        }
        // Drops a reload still waiting in the 200 ms delay, so updateData never runs after
        // destroy.
        mMainHandler.removeCallbacks(mReloadRunnable);
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_with_icon, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_new) {
            AddGroupFragment.actionActivity(this);
        }
        // Returns true for every item id, so even ids not handled above count as consumed.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Section header rows have a null groupDTO and fail the check below. The footer was added
        // as not selectable, so it does not reach this listener.
        Item item = (Item) mListView.getItemAtPosition(position);
        if (item != null && item.groupDTO != null && item.groupDTO.getPrivateFlag() != null) {
            GroupDTO groupDTO = item.groupDTO;
            if (groupDTO.getPrivateFlag() == GroupPrivacy.PUBLIC.getCode()) {
                if (groupDTO.getOwningForumId() != null) {
                    ForumActivity.actionActivity(this, groupDTO.getOwningForumId(), ForumActivity.DefinedForumCase.PUBLIC_GROUP);
                }
            } else {
                ToastManager.showToastShort(this, "what's this?");
            }
        }
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);

        initializeAdapter();
    }

    private void initializeAdapter() {
        // Footer text sits below the list whether or not it has rows; it is added before
        // setAdapter, which older ListView versions require for footers.
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.blank_public_uc));
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        textView.setTextSize(14);
        textView.setPadding(20, 20, 20, 20);
        textView.setGravity(Gravity.CENTER);
        mListView.addFooterView(textView, null, false);

        mAdapter = new UCSectionListAdapter(this, mPncList);
        mListView.setAdapter(mAdapter);
    }

    private void updateData() {
        mPncList.clear();
        mPncList.addAll(GroupCacheSupport.getActiveGroup(this, GroupPrivacy.PUBLIC));
        // Each reload swaps in a fresh adapter rather than refreshing the old one, so the sections
        // are rebuilt from the new list.
        mAdapter = new UCSectionListAdapter(this, mPncList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Turns a flat group list into header and group rows for a pinned-section list view, with
     * section headers as the pinned view type.
     */
    static class UCSectionListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<Item> initialSet;
        private ArrayList<Item> dataSet;
        private final static int[] COLORS = {R.color.activity_bg};

        public UCSectionListAdapter(Context context, ArrayList<GroupDTO> groupDTOs) {
            initialSet = new ArrayList<>();
            dataSet = new ArrayList<>();
            mInflater = LayoutInflater.from(context);
            mContext = context;
            // A null list yields an adapter with no rows.
            if (groupDTOs != null) {
                for (GroupDTO groupDTO : groupDTOs) {
                    Item item = new Item(Item.ITEM, null, groupDTO);
                    initialSet.add(item);
                }
            }
            distributeDataSet(false);
        }

        /**
         * move pinnable sections in this.dataSet
         */
        public void distributeDataSet(boolean notifyDataSetChanged) {
            // A group whose creator uid equals the local uid goes only to created, even if the
            // user is also an active member; a group matching neither test gets no row.
            ArrayList<Item> created = new ArrayList<>();
            ArrayList<Item> subscribed = new ArrayList<>();
            for (Item item : initialSet) {
                GroupDTO groupDTO = item.groupDTO;
                if (groupDTO.getCreatorUid() == LocalPreferences.getUid(mContext)) {
                    created.add(item);
                } else if (groupDTO.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                    subscribed.add(item);
                }
            }
            // nextPosition counts the rows to come: each non-empty section adds its groups plus
            // one header. With 2 created and 3 subscribed groups this gives 3 + 4 = 7, passed to
            // prepareSections.
            int nextPosition = 0;
            int sectionPosition = 0;
            int listPosition = 0;
            if (created.size() > 0) {
                nextPosition += created.size() + 1;
            }
            if (subscribed.size() > 0) {
                nextPosition += subscribed.size() + 1;
            }
            prepareSections(nextPosition);

            // With 2 created and 3 subscribed groups, the created header gets listPosition 0 and
            // its groups 1 and 2, all with sectionPosition 0; the subscribed header gets
            // listPosition 3 and its groups 4 to 6, all with sectionPosition 1.
            if (created.size() > 0) {
                Item section = new Item(Item.SECTION, mContext.getString(R.string.created_public_uc_of_mine), null);
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);
                dataSet.add(section);
                for (Item item : created) {
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    dataSet.add(item);
                }
            }

            if (subscribed.size() > 0) {
                // Incremented whether or not a created section exists, so the subscribed section
                // always has sectionPosition 1.
                sectionPosition++;
                Item section = new Item(Item.SECTION, mContext.getString(R.string.subscribed_public_uc_of_mine), null);
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                onSectionAdded(section, sectionPosition);
                dataSet.add(section);
                for (Item item : subscribed) {
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    dataSet.add(item);
                }
            }
        }

        /**
         * Empty hooks called from distributeDataSet, one with the planned row count and one per
         * header added; a subclass can override them.
         */
        protected void prepareSections(int sectionsNumber) {
        }

        protected void onSectionAdded(Item section, int sectionPosition) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both known row types inflate a new view on every call instead of reusing
            // convertView; convertView is used only for a type outside the two constants.
            Item item = getItem(position);
            View view = null;
            switch (item.type) {
                case Item.ITEM:
                    view = mInflater.inflate(R.layout.list_item_public_nc, parent, false);
                    break;
                case Item.SECTION:
                    view = mInflater.inflate(R.layout.list_section_text, parent, false);
                    break;
                default:
                    view = convertView;
                    break;
            }
            Holder holder = getHolder(view);
            if (item.type == Item.SECTION) {
                // COLORS has one entry, so the modulo always picks index 0, and every header gets
                // the activity_bg color.
                holder.tvDisplayName.setBackgroundColor(
                        ContextCompat.getColor(parent.getContext(),
                        COLORS[item.sectionPosition % COLORS.length]));
                holder.tvDisplayName.setText(item.desc);
            } else {
                holder.tvDisplayName.setText(item.groupDTO.getName());
                // The placeholder background is chosen by group id modulo the BACKGROUNDS length;
                // for example, id 7 with four backgrounds picks index 3.
                RequestManager.applyPortrait(holder.imgAvatar,
                        Constant.BACKGROUNDS[item.groupDTO.getId().intValue() % Constant.BACKGROUNDS.length],
                        R.drawable.default_avatar_forum_community_around,
                        item.groupDTO.getAvatarUrl());
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two Item type constants, 0 and 1, which getItemViewType returns directly
            // as view type indexes.
            return 2;
        }

        @Override
        public Item getItem(int position) {
            return dataSet.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only header rows stay pinned at the top while their section scrolls.
            return viewType == Item.SECTION;
        }

        /**
         * Keeps the Holder in the view's tag, so the findViewById lookups run once per view.
         */
        public Holder getHolder(View view) {
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * One list row. ITEM rows carry a group and a null desc, and SECTION rows carry header text
     * and a null group.
     */
    static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;

        public final int type;
        public final String desc;
        public final GroupDTO groupDTO;

        /**
         * Set by distributeDataSet: the section index, and the row's index across the whole list.
         */
        public int sectionPosition;
        public int listPosition;

        public Item(int type, String desc, GroupDTO groupDTO) {
            this.type = type;
            this.desc = desc;
            this.groupDTO = groupDTO;
        }
    }

    static class Holder {
        CircleImageView imgAvatar;
        TextView tvDisplayName;

        public Holder(View view) {
            // Both row layouts are looked up with the same ids; header rows use only
            // tvDisplayName.
            imgAvatar = (CircleImageView) view.findViewById(R.id.img_avatar);
            tvDisplayName = (TextView) view.findViewById(R.id.tv_pnc_display_name);
        }
    }

    @Override
    public void onContentDirty(Uri u) {
        // Compares by reference, so only the CacheUri constant instance itself triggers a reload.
        if (u == CacheProvider.CacheUri.CONTENT_NGROUP) {
            // Every matching notification posts its own delayed reload; runnables already pending
            // are left in place.
            mMainHandler.postDelayed(mReloadRunnable, 200);
        }
    }
}
