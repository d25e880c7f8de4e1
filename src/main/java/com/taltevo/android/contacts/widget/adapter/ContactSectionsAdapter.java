/*
 * Turns a map of section keys to contact lists into a letter-sectioned list. setData replaces the
 * map, takes section order from its key set, and calls updateIndexBarView. That method snapshots
 * the sections and their sizes, then works out on a background task the flat list position where
 * each section starts and passes the results to the index bar. Row views are built by reflection
 * from the class tied to the current contact type, and a recycled view is reused only while that
 * type still matches. Section headers show the section key only when header display is enabled.
 */
package com.taltevo.android.contacts.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.contacts.widget.view.BaseView;
import com.taltevo.android.sdk.widget.lettersectionslistview.BaseSectionsAdapter;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionCell;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSectionsAdapter extends BaseSectionsAdapter {

    private Context mContext;
    LetterSectionsListView mListView;
    //标记当前条目视图是否为新建
    private boolean newView;
    ArrayList<String> mSectionsArray;
    Map<String, List<Contact>> mSectionsDict;
    ViewGroup mHeader;
    IndexBarView mIndexBarView;
    private BaseChooseController mChooseController;
    private int mContactType = ContactViewType.ENTERPRISECONTACT.getCode();

    private boolean mSectionHeaderEnable = false;

    public ContactSectionsAdapter(Context context, LetterSectionsListView listView, ViewGroup header, IndexBarView indexBarView) {
        this.mContext = context;
        this.mListView = listView;
        this.mIndexBarView = indexBarView;
        this.mHeader = header;
        mSectionsArray = new ArrayList<>();
        mSectionsDict = new HashMap<>();
    }

    public synchronized void setData(Map<String, List<Contact>> data) {

        if (data != null) {
            mSectionsDict = data;
            // Section order is the iteration order of the given map's key set, so the caller's map
            // type decides how sections are ordered.
            mSectionsArray = new ArrayList<>(mSectionsDict.keySet());
        }
        // A null argument keeps the previous map and section list, and the index bar is still
        // rebuilt from them.
        if (mSectionsDict == null) {
            mSectionsDict = new HashMap<>();
        }
        if (mSectionsArray == null) {
            mSectionsArray = new ArrayList<>();
        }
        updateIndexBarView();
    }


    public void updateIndexBarView() {

        // Keys and counts are copied on the calling thread, so the background task never reads
        // fields that a later setData may replace.
        final ArrayList<String> sectionsSnapshot = mSectionsArray == null ? null : new ArrayList<>(mSectionsArray);
        final ArrayList<Integer> countsSnapshot = new ArrayList<>();
        if (sectionsSnapshot != null) {
            for (String section : sectionsSnapshot) {
                List<Contact> contacts = mSectionsDict == null ? null : mSectionsDict.get(section);
                countsSnapshot.add(contacts != null ? contacts.size() : 0);
            }
        }

        //异步生成索引
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {

            ArrayList<String> sectionValues = new ArrayList<>();
            ArrayList<Integer> sectionPosition = new ArrayList<>();
            // Running flat list position, starting after any header rows.
            int previousCount = 0;

            @Override
            protected Object doInBackground(Object contextObject, Object... objects) {
                if (sectionsSnapshot != null) {
                    // With header rows present, every section is shifted by the header count, and
                    // a header container with children also gets an "↑" entry at position 0. For
                    // example, one header and sections A(3) and B(2) give ↑→0, A→1 and B→4.
                    int headerCount = mListView.getHeaderViewsCount();
                    if (headerCount > 0) {
                        if (mHeader.getChildCount() > 0) {
                            sectionValues.add("↑");
                            sectionPosition.add(0);
                            previousCount += headerCount;
                        } else if (headerCount > 0) {
                            previousCount += headerCount;
                        }

                    }
                    for (int i = 0; i < sectionsSnapshot.size(); i++) {
                        sectionValues.add(sectionsSnapshot.get(i));
                        // Clamps the start position so it is never below 0.
                        sectionPosition.add(previousCount < 0 ? 0 : previousCount);
                        previousCount += countsSnapshot.get(i);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object contextObject, Object o) {
                super.onPostExecute(contextObject, o);
                // If the index bar or the list is missing, the update is dropped.
                if(mIndexBarView == null)
                    return;
                if(mListView == null)
                    return;
                mIndexBarView.setData(mListView, sectionValues, sectionPosition);
                mListView.invalidate();
            }
        });
    }

    public void setChooseController(BaseChooseController chooseController) {
        mChooseController = chooseController;
    }

    public void setContactType(int contactType) {
        this.mContactType = contactType;
    }

    @Override
    public Contact getItem(int section, int row) {
        Contact data = null;
        // Returns null when the section or row is out of range.
        if (section < mSectionsArray.size()) {
            List<Contact> contacts = mSectionsDict.get(mSectionsArray.get(section));
            if (row < contacts.size()) {
                data = contacts.get(row);
            }
        }
        return data;
    }

    @Override
    public boolean isRowEnabled(int section, int row) {
        return true;
    }

    @Override
    public int getSectionCount() {
        return this.mSectionsArray == null ? 0 : this.mSectionsArray.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Every invalid case (no data, a negative or too-large section, a key missing from the
        // map, or a null list) counts as an empty section.
        if (this.mSectionsArray == null || this.mSectionsDict == null) {
            return 0;
        }
        if (section < 0) {
            return 0;
        }
        if (section >= this.mSectionsArray.size()) {
            return 0;
        }
        String key = this.mSectionsArray.get(section);
        if (!this.mSectionsDict.containsKey(key)) {
            return 0;
        }
        List<Contact> countryArray = this.mSectionsDict.get(key);
        int count = countryArray == null ? 0 : countryArray.size();
        return count;
    }

    @Override
    public View getItemView(int section, int row, View convertView, ViewGroup parent) {
        BaseView view;
        // The recycled view's tag holds its BaseView, and the BaseView's own tag holds the contact
        // type code it was built for. A new view is built when that BaseView is missing or was
        // built for a different type. A BaseView with no type tag is reused as it is.
        if (convertView == null) {
            view = getItemView();
            newView = true;
        } else {
            view = (BaseView) convertView.getTag();
            if (view != null) {
                if (view.getTag() == null) {
                    newView = false;
                } else {
                    int viewType = (int) view.getTag();
                    if (viewType != this.mContactType) {
                        view = getItemView();
                        newView = true;
                    } else {
                        newView = false;
                    }
                }
            } else {
                view = getItemView();
                newView = true;
            }
        }
        convertView = view.getView();
        // Re-tags the row so the next recycle can find its BaseView.
        convertView.setTag(view);
        view.bindView(getItem(section, row));
        //只有分组头存在并且是新建的view时才去设置padding
        if (mSectionHeaderEnable && newView) {
            // Indents rows by 45dp to make room beside the section letters.
            convertView.setPadding(StaticUtils.dpToPixel(45), 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int section, int row) {
        // Only one view type is reported. Changes of contact type are caught by the tag check in
        // getItemView, not by the list's view-type recycling.
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The view class comes from ContactViewType.fromCode and must have a public constructor taking
     * a Context. If reflection fails, the stack trace is printed and null is returned.
     */
    private BaseView getItemView() {
        BaseView view = null;

        try {
            Class<? extends BaseView> cls = ContactViewType.fromCode(mContactType).getClazz();
            Constructor<? extends BaseView> cons = cls.getConstructor(Context.class);
            view = cons.newInstance(mContext);
            view.setChooseController(mChooseController);
            // Stores the type code so recycling can tell when the contact type has changed.
            view.setTag(mContactType);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new LetterSectionCell(mContext);
        }
        // When headers are disabled, or the section index is past the section list, the header
        // cell shows an empty letter.
        if (!mSectionHeaderEnable) {
            ((LetterSectionCell) convertView).setLetter("");
        } else {
            if (section < mSectionsArray.size()) {
                ((LetterSectionCell) convertView).setLetter(mSectionsArray.get(section));
            } else {
                ((LetterSectionCell) convertView).setLetter("");
            }
        }
        return convertView;
    }

    public boolean isSectionHeaderEnable() {
        return mSectionHeaderEnable;
    }

    public void setSectionHeaderEnable(boolean sectionHeaderEnable) {
        // This only stores the flag. Rows and headers already on screen change only when the list
        // asks for its views again.
        mSectionHeaderEnable = sectionHeaderEnable;
    }

}
