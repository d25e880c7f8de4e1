/*
 * Uses the base toggling unchanged, so any number of contacts stay ticked.
 */
package com.taltevo.android.contacts.widget.controller;

public class MultiChooseController extends BaseChooseController{
    public MultiChooseController() {
        super();
    }
}
