/*
 * Builds a contact list widget by inflating a layout with a letter-sectioned list view, then
 * attaching an index bar, a preview view and a vertical header container, and binding a
 * ContactSectionsAdapter to them. The view type selects a choose controller class, which is
 * created by reflection. When a controller exists, item clicks check contacts through it and
 * refresh the adapter; otherwise clicks go straight to the registered OnItemListener. Data arrives
 * either as a flat list, stored under the single key "#", or as a caller-built section map.
 * Callers must attach getView() to their own hierarchy.
 */
package com.taltevo.android.contacts.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.adapter.ContactSectionsAdapter;
import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactWidget implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private LayoutInflater mInflater;
    private LetterSectionsListView mListView;
    private LinearLayout mHeader;
    private Activity mContext;

    private ContactSectionsAdapter mAdapter;

    private IndexBarView mIndexBarView;
    private View mPreviewTextView;
    private View mView;

    private OnItemListener mOnItemListener;

    /**
     * Reused across calls to setData(List), so the map built there keeps pointing at this same
     * list object while its contents are replaced.
     */
    private List<Contact> mList = new ArrayList<>();
    /**
     * Filled only by setData(List); setData(Map) hands the caller's map to the adapter and leaves
     * this one untouched.
     */
    private Map<String, List<Contact>> dataMap = new HashMap<String, List<Contact>>();

    /**
     * onItemCheck fires only when a choose controller exists, onItemClick only when none does, and
     * onItemLongClick in both cases.
     */
    public interface OnItemListener {
        void onItemClick(int position, long id, Contact contact);

        void onItemLongClick(int position, long id, Contact contact);

        void onItemCheck(int position, Contact contact, boolean isChecked);
    }

    /**
     * Kept when the constructor receives a null type.
     */
    private ContactViewType mContactViewType = ContactViewType.ENTERPRISECONTACT;

    private BaseChooseController mChooseController = null;

    private boolean mSelfCheckable = true;

    public ContactWidget(Activity context, ContactViewType type, boolean isSelfCheckable) {
        this.mContext = context;

        if (null != type) {
            mContactViewType = type;
        }

        // Must be set before initView, because initView reaches generateChooseController through
        // setContactType, and that reads this flag.
        mSelfCheckable = isSelfCheckable;
        initView();
    }

    public ContactWidget(Activity context, ContactViewType type) {

        this(context, type, true);
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the widget is not shown until the caller adds getView() to
        // a container.
        mView = mInflater.inflate(R.layout.layout_contact_widget, null);

        // get listview, indexbarview, previewtextview
        mListView = (LetterSectionsListView) mView.findViewById(R.id.listView);
        // Inflated against the list view for layout params but not attached to it; both views are
        // handed over through the setters below instead.
        mIndexBarView = (IndexBarView) mInflater.inflate(R.layout.layout_index_bar_view, mListView, false);
        mPreviewTextView = mInflater.inflate(R.layout.layout_sectionlistview_preview, mListView, false);

        // mount indexbar and preview to sectionlistview
        mListView.setIndexBarView(mIndexBarView);
        mListView.setPreviewView(mPreviewTextView);

        // init header
        mHeader = new LinearLayout(mContext);
        // ListView header views take AbsListView.LayoutParams, so the header is given that type
        // rather than LinearLayout params.
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mHeader.setOrientation(LinearLayout.VERTICAL);
        // The single header container sits at list position 0, ahead of every contact row; callers
        // add their own views into it through addHeader.
        mListView.addHeaderView(mHeader);

        mAdapter = new ContactSectionsAdapter(mContext, mListView, mHeader, mIndexBarView);
        mListView.setAdapter(mAdapter);
        // Runs after the adapter exists, since it pushes the type code and a fresh choose
        // controller into it.
        setContactType(mContactViewType);

        // initListeners
        initListeners();
    }

    private void initListeners() {

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    /**
     * get ContactWidget View
     * 
     * @return ContactWidget
     */
    public View getView() {

        return mView;
    }

    public void show() {
        if (null == mView) {
            return;
        }

        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (null == mView) {
            return;
        }

        mView.setVisibility(View.GONE);
    }

    /**
     * set contact data type
     * 
     * @param type
     */
    public void setContactType(ContactViewType type) {
        if (null == type) {
            return;
        }

        mContactViewType = type;
        mAdapter.setContactType(type.getCode());
        mAdapter.setChooseController(generateChooseController());
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Requires a public no-argument constructor on the mapped class. On any reflection exception
     * the stack trace is printed and whatever mChooseController already held is returned.
     */
    private BaseChooseController generateChooseController() {

        try {
            Class<? extends BaseChooseController> cls = ContactViewType.fromCode(mContactViewType.getCode()).getChooseController();

            // No controller class means plain browse mode: the check methods return early and
            // clicks go to onItemClick.
            if (null == cls) {
                mChooseController = null;
                return mChooseController;
            }

            Constructor<? extends BaseChooseController> constructor = cls.getConstructor();
            mChooseController = (BaseChooseController) constructor.newInstance();
            /** 设置是否可以选中自己 */
            mChooseController.setSelfCheckable(mSelfCheckable);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return mChooseController;
    }

    public void setData(final List<Contact> list) {
        if (null == list) {
            return;
        }

        // Copies the caller's elements into mList. Example: a list of three contacts becomes {"#":
        // [a, b, c]}, one section holding all three.
        mList.clear();
        mList.addAll(list);
        dataMap.clear();
        dataMap.put("#", mList);
        mAdapter.setData(dataMap);
        mAdapter.notifyDataSetChanged();
    }

    public void setData(final Map<String, List<Contact>> map) {

        if (null == map) {
            return;
        }

        // The map is passed as is; mList and dataMap keep whatever an earlier setData(List) put
        // there.
        mAdapter.setData(map);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * check contact item
     * 
     * @param contact
     */
    public void checkContact(Contact contact) {

        if (null == mChooseController) {
            return;
        }

        if (null == contact) {
            return;
        }

        mChooseController.check(contact);
        // Invalidating makes the list rebind its rows so the changed check state is redrawn.
        mAdapter.notifyDataSetInvalidated();
    }

    /**
     * uncheck contact item
     * 
     * @param contact
     */
    public void unCheckContact(Contact contact) {

        if (null == mChooseController) {
            return;
        }

        if (null == contact) {
            return;
        }

        mChooseController.unCheck(contact);
        mAdapter.notifyDataSetInvalidated();

    }

    /**
     * check contact item
     * 
     * @param uidlist
     */
    public void checkContact(List<Contact> uidlist) {

        if (null == mChooseController) {
            return;
        }

        if (null == uidlist) {
            return;
        }

        // Each contact is checked one at a time, with a single invalidation after the loop rather
        // than one per contact.
        for (Contact contact : uidlist) {
            mChooseController.check(contact);
        }
        mAdapter.notifyDataSetInvalidated();
    }

    /**
     * uncheck contact item
     * 
     * @param contactList
     */
    public void unCheckContact(List<Contact> contactList) {

        if (null == mChooseController) {
            return;
        }

        if (null == contactList) {
            return;
        }

        for (Contact contact : contactList) {
            mChooseController.unCheck(contact);
        }

        mAdapter.notifyDataSetInvalidated();
    }

    /**
     * 设定哪些联系人始终处于选中状态
     */
    public void setAttachList(ArrayList<String> attachList) {
        if (null == mChooseController) {
            return;
        }
        // No adapter refresh is triggered here, so rows update on the next redraw.
        mChooseController.setAttachList(attachList);
    }

    /**
     * 反选所有被选中的联系人
     */
    public void unCheckAll() {
        if (null == mChooseController) {
            return;
        }
        // The values are copied into a new list below, so unCheckContact iterates a separate list
        // rather than the controller's own map. An empty map still causes one invalidation.
        Map<String, Contact> chooseMap = mChooseController.getChoosenList();
        if (null == chooseMap) {
            return;
        }
        unCheckContact(new ArrayList<Contact>(chooseMap.values()));
    }

    /**
     * item click event
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position counts the header row, and getItemAtPosition resolves it through the list,
        // so the null check below also covers rows without a contact.
        Object obj = mListView.getItemAtPosition(position);

        if (null != mChooseController) {
            if (null == obj) {
                return;
            }

            Contact result = (Contact) obj;

            // Attached contacts ignore taps, so they stay in their fixed state.
            if (mChooseController.isAttached(result)) {
                return;
            }

            // The refresh and the callback happen only when check reports a change. The state
            // passed to onItemCheck is read after the call, so the listener sees the result.
            if (mChooseController.check(result)) {
                mAdapter.notifyDataSetInvalidated();
                if (null == mOnItemListener) {
                    return;
                }
                mOnItemListener.onItemCheck(position, result, mChooseController.isChecked(result));
            }

            // In choose mode a tap never reaches onItemClick, even when check changed nothing.
            return;
        }

        if (null == mOnItemListener) {
            return;
        }

        if (null == obj) {
            return;
        }

        mOnItemListener.onItemClick(position, id, (Contact) obj);
    }

    /**
     * item long click event
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        final Object obj = mListView.getItemAtPosition(position);
        if (null == mOnItemListener) {
            return false;
        }

        if (null == obj) {
            return false;
        }

        mOnItemListener.onItemLongClick(position, id, (Contact) obj);

        // Always false, so the long click is reported to the list view as not consumed.
        return false;
    }

    /**
     * @return the chosen contacts, or null without a choose controller
     */
    public Map<String, Contact> getChooseMap() {

        // Returns the controller's own map without copying it.
        return null != mChooseController ? mChooseController.getChoosenList() : null;
    }

    /**
     * set index bar show or hide
     * 
     * @param visibility
     */
    public void setIndexBarVisibility(boolean visibility) {
        if (null == mListView) {
            return;
        }

        mListView.setIndexBarVisibility(visibility);
        // Forces a redraw so the index bar change is visible without new data.
        mListView.invalidate();
    }

    /**
     * set item listener
     * 
     * @param listener
     */
    public void setOnItemListener(OnItemListener listener) {

        mOnItemListener = listener;
    }

    /**
     * get count を取得
     */
    public int getCount() {

        // Counted by the adapter itself, so the header container added to the list view is not
        // included.
        return null == mAdapter ? 0 : mAdapter.getCount();
    }

    /**
     * get ListView がリストビューを取得
     */
    public ListView getListView() {

        return mListView;
    }

    /**
     * set header enable headerを使用するかどうか
     * 
     * @param enable
     */
    public void setSectionHeaderEnable(boolean enable) {

        if (null == mAdapter) {
            return;
        }
        mAdapter.setSectionHeaderEnable(enable);

    }

    /**
     * add header (headerを追加)
     * 
     * @param headerView
     */
    public void addHeader(View headerView) {

        if (null == mHeader) {
            return;
        }

        if (null == headerView) {
            return;
        }

        // Views added here stack vertically in call order above the first contact row.
        mHeader.addView(headerView);
    }

    /**
     * remove header (headerを削除)
     * 
     * @param headerView
     */
    public void removeHeader(View headerView) {

        if (null == mHeader) {
            return;
        }

        if (null == headerView) {
            return;
        }

        mHeader.removeView(headerView);
    }

}
