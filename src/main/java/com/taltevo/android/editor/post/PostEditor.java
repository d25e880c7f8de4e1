/*
 * Assembles a post from a list of EditView components. It adds their body, header and footer views
 * to given parents, then builds the subject and content by filling ${tag} placeholders in
 * titleFormat and contentFormat with each matching view's text. Scope, tag and attachment values
 * are read from the views that carry the matching tag names, and the visible-scope sub-menu is
 * cached after its first successful lookup. Inflating the body also sends a request for the
 * sendable topic scopes through the post handler. The response comes back to this object as
 * RestCallback, updates the scope cache and preselects the default scope.
 */
package com.taltevo.android.editor.post;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.cache.TopicSendScopeCache;
import com.taltevo.android.editor.EditAttachments;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.editor.EditView;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.rest.scope.GetTopicSentScopesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;
import com.taltevo.rest.ui.forum.SelectorBooleanFlag;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostEditor implements RestCallback {

    public static final String TAG = "tag";

    public static final String TAG_CATEGORY_CONSTANT = "category_constant";
    public static final String TAG_VISIBLE_SCOPE = "visible_scope";
    public static final String TAG_ATTACHMENTS = "attachments";
    public static final String TAG_FILE = "category_file";
    /**
     * The match is lazy, so "${a}${b}" yields two placeholders, ${a} and ${b}, rather than one
     * spanning both. \S+? also rules out whitespace inside the braces.
     */
    private static final String TAG_NAME_PATTERN = "\\$\\{\\S+?\\}";
    private static final Pattern PATTERNS = Pattern.compile(TAG_NAME_PATTERN);

    /**
     * Order matters: views are added to parents, validated and interrupted in this list order.
     */
    private ArrayList<EditView> editViews;

    public String titleFormat;
    public String contentFormat;
    /**
     * Fallback used by getScopeId only when no visible-scope sub-menu exists and defaultForumId is
     * not positive.
     */
    private long targetForumId;
    /**
     * Used ahead of targetForumId in that fallback whenever it is greater than zero.
     */
    private long defaultForumId;
    private long contentCategoryId;
    private static final int REST_GET_POST_SCOPE = 1;

    private EditSubMenu scopeSubMenu;
    private EditSubMenu tagsSubMenu;
    private PostHandler mPostHandler;

    public PostEditor() {
        editViews = new ArrayList<>();
        targetForumId = 0;
        defaultForumId = 0;
        contentCategoryId = 0;
    }

    public PostEditor addEditView(EditView editView) {
        editViews.add(editView);
        return this;
    }

    public void removeEditView(EditView editView){
        editViews.remove(editView);
    }

    /**
     * Adds each view's body to parent in list order and skips views that return null. Only after
     * that does it request the send scopes. setPostHandler must have been called first, because
     * the request is passed to mPostHandler.
     */
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        for(EditView editView : editViews) {
            editView.setOnEditViewRequest(onRequest);
            View view = editView.getView(inflater, parent);
            if(view != null) {
                parent.addView(view);
            }
        }
        getTopicSendScopes();
    }

    public void inflateHeaderLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        for(EditView editView : editViews) {
            editView.setOnEditViewRequest(onRequest);
            View view = editView.getHeaderView(inflater, parent);
            if(view != null) {
                parent.addView(view);
            }
        }
    }

    public void inflateFooterLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup parent) {
        for(EditView editView : editViews) {
            editView.setOnEditViewRequest(onRequest);
            View view = editView.getFooterView(inflater, parent);
            if(view != null) {
                parent.addView(view);
            }
        }
    }

    /**
     * Finds and caches the visible-scope sub-menu. Without one it falls back to defaultForumId if
     * that is positive, else targetForumId; for example, default 0 and target 5 give 5. A failed
     * lookup is not cached, so later calls search again.
     */
    public long getScopeId() {
        if (scopeSubMenu == null) {
            scopeSubMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        return scopeSubMenu != null ? scopeSubMenu.getScopeId() : (defaultForumId > 0 ? defaultForumId : targetForumId);
    }

    /**
     * Uses the same cached sub-menu and gives 0 when no visible-scope view exists.
     */
    public long getItemId(){
        if(null == scopeSubMenu){
            scopeSubMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        return null != scopeSubMenu ? scopeSubMenu.getItemId():0;
    }

    public long getVisibleRegionId() {
        if (scopeSubMenu == null) {
            scopeSubMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        return scopeSubMenu != null ? scopeSubMenu.getVisibleRegionId() : 0;
    }

    public byte getVisibleRegionType() {
        if (scopeSubMenu == null) {
            scopeSubMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        return scopeSubMenu != null ? scopeSubMenu.getVisibleRegionType() : 0;
    }

    public void setTargetForum(long targetForumId) {
        this.targetForumId = targetForumId;
    }

    public void setDefaultForum(long defaultForumId) {
        this.defaultForumId = defaultForumId;
    }

    public void setContentCategory(long contentCategoryId) {
        this.contentCategoryId = contentCategoryId;
    }

    /**
     * Reads the tag string from the view tagged TAG, or returns an empty string when there is
     * none.
     */
    public String getTags(){
        if (tagsSubMenu == null) {
            tagsSubMenu = (EditSubMenu) findEditViewByTagName(TAG);
        }
        return tagsSubMenu != null ? tagsSubMenu.getTags() : "";
    }

    public void setPostHandler(PostHandler postHandler){
        this.mPostHandler = postHandler;
    }

    /**
     * Returns null when no view carries the attachments tag or that view is not an
     * EditAttachments.
     */
    public ArrayList<AttachmentDTO> getAttachments() {
        EditView editView = findEditViewByTagName(TAG_ATTACHMENTS);
        return editView!=null && editView instanceof EditAttachments ? ((EditAttachments)editView).getAttachments() : null;
    }

    /**
     * The base editor embeds nothing; subclasses override this and getEmbedJson.
     */
    public Long getEmbedAppId() {
        return null;
    }

    public String getEmbedJson() {
        return null;
    }

    public long getContentCategory() {
        return contentCategoryId;
    }

    /**
     * Returns null until titleFormat is set. Otherwise it fills the placeholders and trims
     * surrounding whitespace, so a format whose only placeholder maps to an empty view gives an
     * empty string.
     */
    public String getSubject() {
        return titleFormat != null ? format(titleFormat).trim() : null;
    }

    public String getContent() {
        return contentFormat != null ? format(contentFormat).trim() : null;
    }

    // Replaces every ${tagName} placeholder with the text of the edit view carrying that tag.
    private String format(String format) {

        // Stays null until the first substitution, so the original format comes back unchanged
        // when no placeholder has a matching view.
        String formatted = null;
        Matcher matcher = PATTERNS.matcher(format);
        while (matcher.find()) {
            int startPoint = matcher.start();
            int endPoint = matcher.end();
            if (startPoint == -1) {
                continue;
            }

            if (endPoint == -1) {
                continue;
            }

            // Strips the leading "${" and the trailing "}". For example, "${title}" spanning 0 to
            // 8 gives substring(2, 7) = "title".
            String tagName = format.substring(startPoint + 2, endPoint - 1);
            EditView editView = findEditViewByTagName(tagName);
            if (editView == null) {
                continue;
            }

            String value = editView.getString();
            // quoteReplacement keeps any "$" or "\" typed by the user literal in replaceAll, and a
            // null view string becomes empty.
            String replacement = value != null ? Matcher.quoteReplacement(value) : "";
            // Each replacement works on the running result while the matcher walks the original
            // text. replaceAll fills every occurrence of the tag, so a repeated placeholder is
            // already gone by its second match. Example: "${t} - ${b}", with views giving "Hi" and
            // "x", becomes "Hi - ${b}" and then "Hi - x".
            if (formatted == null) {
                formatted = format.replaceAll("\\$\\{" +tagName +  "\\}", replacement);
            } else {
                formatted = formatted.replaceAll("\\$\\{" +tagName +  "\\}", replacement);
            }
        }

        return formatted != null ? formatted : format;
    }

    /**
     * Compares tagName.hashCode() with each view's tag code and returns the first match in list
     * order, or null.
     */
    public EditView findEditViewByTagName(String tagName) {
        int hashCode = tagName.hashCode();
        for (EditView editView : editViews) {
            if (hashCode == editView.getTagCode()) {
                return editView;
            }
        }
        return null;
    }

    /**
     * Stops at the first invalid view, so later views are not checked.
     */
    public boolean checkValid() {
        for (EditView editView : editViews) {
            if (!editView.checkValid()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Destroys every view and then empties the list, so later lookups through
     * findEditViewByTagName return null.
     */
    public void destroy() {
        for (EditView editView : editViews) {
            editView.destroy();
        }
        editViews.clear();
    }

    public void interrupt() {
        for (EditView editView : editViews) {
            editView.onInterrupt();
        }
    }

    /**
     * Builds a "discovery" scope query with the current scene token. It gives the query
     * REST_GET_POST_SCOPE as its id and this object as its callback, then hands the call to
     * mPostHandler.
     */
    private void getTopicSendScopes() {
        GetTopicSentScopeCommand command = new GetTopicSentScopeCommand();
        command.setSceneToken(SceneHelper.getToken());
        command.setScopeType("discovery");
        GetTopicSentScopesRequest request = new GetTopicSentScopesRequest(TaltevoApp.getContext(), command);
        request.setId(REST_GET_POST_SCOPE);
        request.setRestCallback(this);
        mPostHandler.call(request.call());
    }

    /**
     * A null or empty list resets the sub-menu to zero ids, an empty name and no region. Otherwise
     * each entry with leaf flag 1 and a default flag equal to SelectorBooleanFlag.TRUE's code is
     * applied in turn, so the last such entry wins. If no entry qualifies, the current scope stays
     * as it was. Nothing happens when there is no visible-scope view.
     */
    private void initDefaultSendScope(List<TopicScopeDTO> list) {
        if (scopeSubMenu == null) {
            scopeSubMenu = (EditSubMenu) findEditViewByTagName(TAG_VISIBLE_SCOPE);
        }
        if (scopeSubMenu != null) {
            if (list == null) {
                scopeSubMenu.setCurrentScope(0L, 0L, "", null, null, false);
                return;
            }
            if (list.size() == 0) {
                scopeSubMenu.setCurrentScope(0L, 0L, "", null, null, false);
                return;
            }
            for (TopicScopeDTO dto : list) {
                if (dto == null) {
                    continue;
                }
                if (dto.getLeafFlag() == null) {
                    continue;
                }
                if (dto.getLeafFlag().byteValue() != (byte) 1) {
                    continue;
                }
                if (dto.getDefaultFlag() == null) {
                    continue;
                }
                if (dto.getDefaultFlag().byteValue() != SelectorBooleanFlag.TRUE.getCode()) {
                    continue;
                }
                scopeSubMenu.setCurrentScope(dto.getId(),
                        dto.getForumId(),
                        dto.getName(),
                        dto.getVisibleRegionId(),
                        dto.getVisibleRegionType(),
                        false);
            }
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null or empty list leaves both the cache and the current scope untouched. Otherwise
        // the list goes to TopicSendScopeCache before the default scope is picked from it. Every
        // path returns true.
        ForumGetTopicSentScopesRestResponse resp = (ForumGetTopicSentScopesRestResponse) response;
        List<TopicScopeDTO> list = resp.getResponse();
        if (list == null) {
            return true;
        }
        if (list.size() <= 0) {
            return true;
        }
        TopicSendScopeCache.updateAll(TaltevoApp.getContext(), list);
        initDefaultSendScope(list);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorBody) {
        return true;
    }
}
