/*
 * Holds an ordered list of EditView input widgets and drives them as one form. The three inflate
 * methods hand every view the same request callback and append what it builds to a parent, in list
 * order. Values are later read back through tag lookup, checkValid runs across the views, and
 * destroy tears them down and empties the list.
 */
package com.taltevo.android.editor.resourcereservation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditView;
import com.taltevo.rest.forum.AttachmentDTO;

import java.util.ArrayList;
import java.util.Iterator;

public class ResourceReservationEditor {

    public static final String TAG = "tag";
    public static final String TAG_ATTACHMENTS = "attachments";

    public String titleFormat;
    public String contentFormat;

    private ArrayList<EditView> editViews;

    public ResourceReservationEditor() {
        editViews = new ArrayList<>();
    }

    /**
     * Returns this so registrations can be chained; list order becomes both the on-screen order
     * and the validation order.
     */
    public ResourceReservationEditor addEditView(EditView editView) {
        editViews.add(editView);
        return this;
    }

    public void removeEditView(EditView editView){
        editViews.remove(editView);
    }

    /**
     * Each view gets the request callback before it builds its view; a view returning null adds
     * nothing, so the parent may get fewer children than there are registered views.
     */
    public void inflateSubLayout(OnRequest request, LayoutInflater inflater, ViewGroup parent){
        EditView editView;
        Iterator<EditView> iterator = editViews.iterator();
        while (iterator.hasNext()){
            editView = iterator.next();
            editView.setOnEditViewRequest(request);

            View view = editView.getView(inflater, parent);
            if(view != null){
                parent.addView(view);
            }
        }
    }

    /**
     * Same pass as inflateSubLayout, asking each view for its header instead of its body.
     */
    public void inflateHeaderLayout(OnRequest request, LayoutInflater inflater, ViewGroup parent) {
        EditView editView;
        Iterator<EditView> iterator = editViews.iterator();
        while (iterator.hasNext()){
            editView = iterator.next();
            editView.setOnEditViewRequest(request);

            View view = editView.getHeaderView(inflater, parent);
            if(view != null){
                parent.addView(view);
            }
        }
    }

    /**
     * Same pass again for footer views, so calling all three appends body, header and footer
     * groups in the order they are called.
     */
    public void inflateFooterLayout(OnRequest request, LayoutInflater inflater, ViewGroup parent){
        EditView editView;
        Iterator<EditView> iterator = editViews.iterator();
        while (iterator.hasNext()){
            editView = iterator.next();
            editView.setOnEditViewRequest(request);

            View view = editView.getFooterView(inflater, parent);
            if(view != null){
                parent.addView(view);
            }
        }
    }

    /**
     * Returns null when no view matches the attachments tag or when the matching view is not an
     * EditAttachments.
     */
    public ArrayList<AttachmentDTO> getAttachments(){
        EditView editView = findEditViewByTagName(TAG_ATTACHMENTS);
        ArrayList<AttachmentDTO> attachmentDTOs = null;
        if(editView != null){
            if(editView instanceof EditAttachments){
                attachmentDTOs = ((EditAttachments)editView).getAttachments();
            }
        }
        return attachmentDTOs;
    }

    /**
     * Returns titleFormat unchanged, or null when unset; no placeholder in it is filled in here.
     */
    public String getSubject(){
        String subject = null;
        if(titleFormat != null) {
            subject = titleFormat;
        }
        return subject;
    }

    public String getContent(){
        String content = null;
        if(contentFormat != null) {
            content = contentFormat;
        }
        return content;
    }

    /**
     * Compares the hash of name with each view's tag code and returns the first match; editView is
     * reset to null after every miss, so an empty list or no match yields null. A null name throws
     * NullPointerException.
     */
    public EditView findEditViewByTagName(String name){
        EditView editView = null;
        int code = name.hashCode();
        Iterator<EditView> iterator = editViews.iterator();
        while (iterator.hasNext()){
            editView =  iterator.next();
            if(code == editView.getTagCode()){
                break;
            }
            editView = null;
        }
        return editView;
    }

    /**
     * Stops at the first view reporting invalid, so later views are not checked; an empty list
     * counts as valid.
     */
    public boolean checkValid(){
        boolean valid = true;
        Iterator<EditView> iterator = editViews.iterator();
        while (iterator.hasNext()){
            EditView view = iterator.next();
            boolean ret = view.checkValid();
            if(!ret){
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * After the list is cleared, later inflate, lookup or validation calls see no views.
     */
    public void destroy() {
        Iterator<EditView> iterator = editViews.iterator();
        while (iterator.hasNext()){
            EditView view = iterator.next();
            view.destroy();
        }
        editViews.clear();
    }

    /**
     * Forwards onInterrupt to every view but, unlike destroy, keeps them registered.
     */
    public void interrupt() {
        Iterator<EditView> iterator = editViews.iterator();
        while (iterator.hasNext()){
            EditView view = iterator.next();
            view.onInterrupt();
        }
    }
}
