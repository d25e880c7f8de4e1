/*
 * Opens a fragment host activity for a result, passing the selectable values and the current one
 * as extras. It shows them as a single-choice list with the current one checked by id, and on the
 * first tap ends the activity with RESULT_OK and the tapped Item. Item is a Parcelable id/name
 * pair with optional extra JSON, so lists of them can travel through intents and the picked one
 * can come back in the result.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

import java.util.ArrayList;

/**
 * Picks one of a task's values (status, category, private flag): the values are listed with the
 * current one checked, and the one tapped is returned under KEY_RETURN_VALUE.
 */
public class TaskProcessValueChangeFragment extends BaseFragment {
    public static final String KEY_RETURN_VALUE = "key_return_value";
    private static final String KEY_VALUES = "key_values";
    private static final String KEY_CURRENT = "key_current";

    /**
     * FragmentLaunch learns from KEY_FRAGMENT_NAME which fragment to host. On a pick, the caller's
     * onActivityResult gets requestCode and the Item under KEY_RETURN_VALUE.
     */
    public static void actionActivityForResult(Fragment fragment, String title, int requestCode,
                                               ArrayList<Item> values, Item current) {
        Intent intent = new Intent(fragment.getActivity(), FragmentLaunch.class);
        intent.putExtra(FragmentLaunch.KEY_FRAGMENT_NAME, TaskProcessValueChangeFragment.class.getName());
        intent.putExtra("key_actionbar_title", title);
        intent.putParcelableArrayListExtra(KEY_VALUES, values);
        intent.putExtra(KEY_CURRENT, current);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values and current are read from the fragment's arguments, not the intent, so the host
        // must hand the intent's extras to the fragment for them to arrive.
        final ArrayList<Item> values = getArguments().getParcelableArrayList(KEY_VALUES);
        Item current = getArguments().getParcelable(KEY_CURRENT);
        setTitle(mActionBarTitle);
        ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // ArrayAdapter labels each row with Item.toString(), which is the name.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, values));
        // Matching is by id, not by object, because current arrives as a separately parcelled
        // copy. A null current leaves no row checked. If several values share current's id, each
        // is checked in turn and single-choice mode keeps only the last.
        for (int i = 0; current != null && i < values.size(); i++) {
            if (values.get(i).getId() == current.getId()) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is the tapped Item taken from values by position. The activity
                // finishes at once, so one tap both picks and closes.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_RETURN_VALUE, values.get(position)));
                getActivity().finish();
            }
        });
        return listView;
    }

    public static class Item implements Parcelable {
        private final int id;
        private final String name;
        private final String extraJson;

        public Item(int id, String name) {
            // extraJson is null when not given; it is written and read back as null.
            this(id, name, null);
        }

        public Item(int id, String name, String extraJson) {
            this.id = id;
            this.name = name;
            this.extraJson = extraJson;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExtraJson() {
            return extraJson;
        }

        @Override
        public String toString() {
            // The list row shows this text.
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here (id, name, extraJson) must match the read order in
            // createFromParcel.
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(extraJson);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the two readString calls yield name
                // and then extraJson, as they were written.
                return new Item(in.readInt(), in.readString(), in.readString());
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
