package com.taltevo.android.vendor.modual.taskmanage.fragment;

import com.taltevo.android.contacts.widget.module.Contact;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// Gson type token for a list of contacts
class TaskProcessFragmentClosure extends TypeToken<ArrayList<Contact>> {
	final TaskProcessFragment fragment;

	TaskProcessFragmentClosure(TaskProcessFragment taskProcessFragment){
		this.fragment = taskProcessFragment;
	}
}
