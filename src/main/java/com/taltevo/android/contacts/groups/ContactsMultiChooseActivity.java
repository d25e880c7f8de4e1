/*
 * Holds the contacts fragment, plus an apartment fragment it only creates, along with one shared
 * list of chosen items that the lists add to through getAddedMemberList. Each chosen item also
 * gets a text view tagged with the item in the bottom bar. A tap on that view removes the item
 * from both the list and the bar, then calls every registered ContainerListener so the lists can
 * uncheck it. Launch options travel as intent extras and are read back by the getters each time
 * they are called.
 */
package com.taltevo.android.contacts.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.fragment.ContactsMultiChooseFragment;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.ApartmentDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing people for a group or a task: the neighbours or colleagues list (ContactsMultiChooseFragment)
 * and, from it, the apartments (ApartmentMultiChooseFragment). What is chosen shows in a bar at the bottom
 * (a tap there takes it out); "done" returns the chosen contacts and apartments as JSON lists
 * (key_contact_choose_list, key_apartment_choose_list).
 */
public class ContactsMultiChooseActivity extends BaseFragmentActivity {

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_CHOOSE_MODE = "key_choose_mode";
    private static final String KEY_SELF_CHECKABLE = "key_self_checkable";
    private static final String KEY_ATTACH_MEMBER_IDS = "key_attach_member_ids";

    public enum ChooseMode {
        SINGLE(1),
        MULTI(2);

        private final int code;

        ChooseMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Only code 1 gives SINGLE; 2, unknown codes such as 0, and the missing-extra default all
         * give MULTI.
         */
        public static ChooseMode fromCode(int code) {
            return code == SINGLE.code ? SINGLE : MULTI;
        }
    }

    /** The lists of the screen, told when an item is taken out through the bar. */
    public interface ContainerListener {
        void onContainerItemClick(Object model);
    }

    public Fragment fragmentContacts;
    public Fragment fragmentApartment;

    /**
     * Holds Contact and ApartmentDTO objects in the order chosen. Removal from it and from the bar
     * relies on their equals, for example id plus userId for Contact.
     */
    private final ArrayList<Object> addedMemberList = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private LinearLayout container;

    private static Intent buildIntent(Activity activity, String title, int chooseMode, boolean selfCheckable, ArrayList<String> attachIds) {
        Intent intent = new Intent(activity, ContactsMultiChooseActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CHOOSE_MODE, chooseMode);
        intent.putExtra(KEY_SELF_CHECKABLE, selfCheckable);
        intent.putStringArrayListExtra(KEY_ATTACH_MEMBER_IDS, attachIds);
        return intent;
    }

    /**
     * These shorter overloads launch in MULTI mode with no title, and selfCheckable set to false.
     */
    public static void actionActivityForResult(Fragment fragment, int requestCode) {
        actionActivityForResult(fragment, requestCode, null);
    }

    public static void actionActivityForResult(Fragment fragment, int requestCode, ArrayList<String> attachIds) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), null, ChooseMode.MULTI.getCode(), false, attachIds), requestCode);
    }

    public static void actionActivityForResult(Activity activity, int requestCode, ArrayList<String> attachIds) {
        activity.startActivityForResult(buildIntent(activity, null, ChooseMode.MULTI.getCode(), false, attachIds), requestCode);
    }

    public static void actionActivityForResult(Fragment fragment, String title, int requestCode, int chooseMode, boolean selfCheckable) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), title, chooseMode, selfCheckable, null), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_multi_choose);
        container = (LinearLayout) findViewById(R.id.layout_choose_container);
        // Looking fragments up by their class-name tag reuses instances the FragmentManager
        // restored after recreation instead of stacking new ones. The apartment fragment is not
        // added here, which is why onBackPressed checks isAdded.
        Fragment restoredApartment = getSupportFragmentManager().findFragmentByTag(ApartmentMultiChooseFragment.class.getName());
        fragmentApartment = restoredApartment != null ? restoredApartment : new ApartmentMultiChooseFragment();
        fragmentContacts = getSupportFragmentManager().findFragmentByTag(ContactsMultiChooseFragment.class.getName());
        if (fragmentContacts == null) {
            fragmentContacts = new ContactsMultiChooseFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragmentContacts, ContactsMultiChooseFragment.class.getName()).commit();
        }
    }

    public String getActionBarTitle() {
        return getIntent().getStringExtra(KEY_TITLE);
    }

    public ChooseMode getChooseMode() {
        return ChooseMode.fromCode(getIntent().getIntExtra(KEY_CHOOSE_MODE, ChooseMode.MULTI.getCode()));
    }

    public boolean isSelfCheckable() {
        return getIntent().getBooleanExtra(KEY_SELF_CHECKABLE, false);
    }

    public ArrayList<String> getAttachMemberIdList() {
        ArrayList<String> ids = getIntent().getStringArrayListExtra(KEY_ATTACH_MEMBER_IDS);
        // Never returns null, so callers can iterate without a check.
        return ids == null ? new ArrayList<String>() : ids;
    }

    /** The chosen contacts and apartments, shared with the lists that add to it. */
    public ArrayList<Object> getAddedMemberList() {
        return addedMemberList;
    }

    public void addContactContainerListener(ContainerListener listener) {
        // Guards against double registration, so each listener is called once per tap.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeContactsContainerListener(ContainerListener listener) {
        listeners.remove(listener);
    }

    /** Shows a chosen contact or apartment in the bar. */
    public void addView(final Object model) {
        TextView item = new TextView(this);
        item.setText(nameOf(model));
        item.setTag(model);
        item.setPadding(16, 8, 16, 8);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addedMemberList.remove(model);
                subViewByModel(model);
                // Iterates a copy so a listener can unregister itself during the callback without
                // a ConcurrentModificationException.
                for (ContainerListener listener : new ArrayList<>(listeners)) {
                    listener.onContainerItemClick(model);
                }
            }
        });
        container.addView(item);
    }

    /** Takes a contact or apartment out of the bar. */
    public void subViewByModel(Object model) {
        // Walks backwards so a removal doesn't shift the indices still to visit. Every child whose
        // tag equals the model is removed, so one call clears repeats.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (model.equals(container.getChildAt(i).getTag())) {
                container.removeViewAt(i);
            }
        }
    }

    private static String nameOf(Object model) {
        if (model instanceof Contact) {
            return ((Contact) model).getDisplayName();
        }
        if (model instanceof ApartmentDTO) {
            return ((ApartmentDTO) model).getApartmentName();
        }
        // Any other type shows its toString, or "null".
        return String.valueOf(model);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_contacts_choose_done, Menu.NONE, R.string.contacts_choose_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_contacts_choose_done) {
            ArrayList<Contact> contacts = new ArrayList<>();
            ArrayList<ApartmentDTO> apartments = new ArrayList<>();
            // Items of any other type are left out of the result.
            for (Object model : addedMemberList) {
                if (model instanceof Contact) {
                    contacts.add((Contact) model);
                } else if (model instanceof ApartmentDTO) {
                    apartments.add((ApartmentDTO) model);
                }
            }
            Intent data = new Intent();
            // Both extras are set even when a list is empty.
            data.putExtra("key_contact_choose_list", GsonHelper.toJson(contacts));
            data.putExtra("key_apartment_choose_list", GsonHelper.toJson(apartments));
            setResult(Activity.RESULT_OK, data);
            finish();
            return true;
        }
        // While apartments are showing, the up button acts like back and returns to contacts
        // instead of leaving.
        if (item.getItemId() == android.R.id.home && fragmentApartment.isVisible()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While apartments are showing, back swaps to contacts instead of finishing. It then calls
        // onHiddenChanged(false) on the contacts fragment directly so the fragment is told it is
        // visible again.
        if (fragmentApartment.isAdded() && fragmentApartment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(fragmentApartment).show(fragmentContacts).commit();
            fragmentContacts.onHiddenChanged(false);
            return;
        }
        super.onBackPressed();
    }
}
