/*
 * Tracks which contacts a picker has ticked, keyed by the string form of each contact id, next to
 * a separately supplied list of ids that are already attached. check toggles a contact in or out,
 * unCheck only removes it, and isChecked and isAttached answer queries. Each of these ignores a
 * null contact or one with a null id. When self-selection is turned off, check refuses the current
 * user's id and returns false without changing the selection.
 */
package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.preferences.LocalPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseChooseController {

    /**
     * Starts true, so check accepts the current user unless setSelfCheckable(false) is called
     * first.
     */
    protected boolean mSelfCheckable = true;

    /**
     * 已勾选的联系人列表，key是contact id，值是contact object
     */
    protected Map<String, Contact> mChoosenList = new HashMap<>();
    /**
     * 传进来的，已添加的contact id，比如添加成员等，已经成为圈内成员的则在此名单中
     */
    protected ArrayList<String> mAttachList = new ArrayList<>();

    /**
     * @detail 勾选或取消勾选联系人
     * @param contact
     * @return false指选择自己时不做任何操作
     */
    public boolean check(Contact contact) {
        if(mSelfCheckable) {
            //可选自己
        } else {
            //不可选自己
            if(contact.getId() == null) {
                //空pass
            } else {
                if(contact.getId() == LocalPreferences.getUid(TaltevoApp.getContext()) ) {
                    //选自己
                    return false;
                } else {
                    //选别人
                }
            }
        }


        // A contact with a null id reaches here and changes nothing, yet check still returns true;
        // only the self case above returns false.
        if(!checkoutContactValid(contact)) {
        } else {
            if(isChecked(contact)) {
                // Keys use String.valueOf on the id so they match the lookups made by isChecked
                // and unCheck.
                mChoosenList.remove(String.valueOf(contact.getId()));
            } else {
                mChoosenList.put(String.valueOf(contact.getId()), contact);
            }
        }
        return true;
    }

    /**
     * @detail 取消勾选联系人
     * @param contact
     *
     */
    public void unCheck(Contact contact) {
        if(!checkoutContactValid(contact)) {
        } else {
            mChoosenList.remove(String.valueOf(contact.getId()));
        }
    }

    /**
     * @detail 查询联系人是否勾选
     * @param contact
     * @return
     */
    public boolean isChecked(Contact contact) {
        return (!checkoutContactValid(contact))? false:mChoosenList.containsKey(String.valueOf(contact.getId()));
    }

    /**
     * @detail 获取勾选列表
     * @return
     */
    public Map<String, Contact> getChoosenList() {
        return mChoosenList;
    }

    /**
     * @detail 联系人是否合法
     * @param contact
     * @return
     */
    private boolean checkoutContactValid(Contact contact) {
        return !(contact == null || contact.getId() == null);
    }

    /**
     * @detail 设置已添加成员列表
     * @param list
     */
    public void setAttachList(ArrayList<String> list) {
        // Stores the caller's list reference itself; null is allowed and makes isAttached return
        // false.
        mAttachList = list;
    }

    /**
     * @detail 联系人是否已添加
     * @param contact
     * @return
     */
    public boolean isAttached(Contact contact) {
        return (mAttachList == null || !checkoutContactValid(contact)) ? false : mAttachList.contains(contact.getId().toString());
    }

    public boolean isSelfCheckable(){
        return mSelfCheckable;
    }

    public void setSelfCheckable(boolean checkable) {
        mSelfCheckable = checkable;
    }

}
