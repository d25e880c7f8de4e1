/*
 * Reads device contacts through the contacts content provider. getContacts walks every contact ID
 * and runs a second query per ID to gather its name and phone rows into Contact objects.
 * getNameByPhone looks up the display name for one number through the phone filter URI and falls
 * back to a default string resource. Both methods time their queries and log the result with the
 * elapsed milliseconds.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.rest.user.Contact;

import java.util.ArrayList;

public class PhoneContactsHelper {

    /**
     * The tag comes from the inner PhoneContact class, so log lines from both methods appear under
     * "PhoneContact".
     */
    private static final String TAG = PhoneContact.class.getSimpleName();


    /**
     * A non-static inner class, so an instance can only be created through an enclosing
     * PhoneContactsHelper object.
     */
    public class PhoneContact{
        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }


    public static ArrayList<Contact> getContacts(Context context) {
        ArrayList<Contact> results = new ArrayList<Contact>();

        // Only the row ID is fetched here; the details come from the per-contact data query inside
        // the loop.
        String[] projection = {ContactsContract.CommonDataKinds.Phone._ID};

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        long startTime = System.currentTimeMillis();
        Cursor contactcursor = context.getContentResolver().query(uri, projection, null,
                null, null);

        // A null cursor skips the loop entirely and yields an empty list.
        while (null != contactcursor && contactcursor.moveToNext()) {
            //得到当前的联系人ID
            int contactID = contactcursor.getInt(0);

            //得到当前联系人的信息
            uri = Uri.parse("content://com.android.contacts/contacts/"
                    + contactID + "/data");
            Cursor cursor = context.getContentResolver().query(uri, new String[]
                    {"mimetype", "data1"}, null, null, null);
            if (cursor != null) {
                Contact contact = new Contact();
                // 循环读取这个ID里的各种信息
                int _data1 = cursor.getColumnIndex("data1");
                int _mimetype = cursor.getColumnIndex("mimetype");

                // Each data row holds one field. A later row of the same mimetype overwrites an
                // earlier one, so a contact with two numbers keeps whichever phone row comes last.
                // Rows of any other mimetype are ignored.
                while (cursor.moveToNext()) {
                    String data = cursor.getString(_data1);
                    String mimetype = cursor.getString(_mimetype);
                    if ("vnd.android.cursor.item/name".equals(mimetype)) {
                        contact.setContactName(data);
                    } else if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
                        contact.setContactPhone(data);
                    }
                }
                // Added even when no name or phone row was found; this loop then sets neither
                // field.
                results.add(contact);
            }

            Utils.close(cursor);
        }

        Utils.close(contactcursor);

        long costTime = System.currentTimeMillis() - startTime;
        ELog.d(TAG, "[=== Get contacts ===] { num = " + results.size() + ", costTime = " + costTime + "}");
        return results;
    }


    public static String getNameByPhone(Context context, String phone) {
        // Returned unchanged when the lookup finds no row.
        String name = TaltevoApp.getContext().getResources().getString(R.string.contact_name_default);

        long startCost = System.currentTimeMillis();

        // The number is appended to the filter path exactly as given.
        Uri phoneUri = Uri.parse("content://com.android.contacts/data/phones" +
                "/filter/" + phone);
        Cursor cursor = context.getContentResolver().query(phoneUri,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null);
        //这个Cursor一般只有一行数据
        if(cursor==null || !cursor.moveToFirst()){
            Utils.close(cursor);
        }else{
            // If several contacts share the number, only the first row's display name is used.
            name = cursor.getString(0);
            Utils.close(cursor);
        }

        long costTime = System.currentTimeMillis() - startCost;
        ELog.d(TAG, "[=== GetNameByPhone ===] { phone = " + phone +", costTime = " + costTime + "}");

        return name;
    }
}
