/*
 * Abstract base for each entry in the editor form. Subclasses supply the view, validation and
 * draft save and restore. The base keeps an id, a visibility flag and a hash of the tag name, and
 * forwards activity requests through an OnRequest set by the host, with results coming back
 * through onActivityResult.
 */
package com.taltevo.android.editor;

import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;

public abstract class EditView implements OnRequest.OnRequestListener {
    public int id;
    public boolean visibility = true;

    protected String tagName;
    private int tagCode;
    protected OnRequest onRequest;

    public EditView(String tagName) {
        // A null name is replaced so the hashCode call below cannot throw. As a result, all
        // unnamed entries share one tagCode.
        if (tagName == null) {
            tagName = "NO_ID";
        }
        this.tagName = tagName;
        tagCode = this.tagName.hashCode();
    }

    public int getTagCode() {
        return tagCode;
    }

    public abstract boolean checkValid();

    /**
     * Default for entries that have no text value.
     */
    public String getString(){
        return "";
    };

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public abstract View getView(LayoutInflater inflater, ViewGroup parent);

    public View getHeaderView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public View getFooterView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public void setOnEditViewRequest(OnRequest onRequest) {
        this.onRequest = onRequest;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Without an OnRequest from the host, the request is silently dropped.
        if (onRequest == null) {
            return;
        }

        onRequest.onRequest(this, intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
    }

    public void onInterrupt() {
    }

    // 暂存、恢复
    public abstract void useDraft(final String draftTag, final SparseArray<String> draftBox);
    public abstract void saveDraft(final String draftTag, final SparseArray<String> draftBox);
}
