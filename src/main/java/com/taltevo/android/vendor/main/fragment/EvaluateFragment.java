/*
 * Shows a forum post's comments below the post and lets the user act on them: new comments,
 * replies, deleting their own comments and reporting others. onCreateView parses the post from the
 * JSON argument into mPostDTO and mForumId, and the later handlers depend on that state. Each REST
 * request carries one of the request-id constants and names this fragment as its callback.
 * onRestComplete uses that id to decide what to do: a listing is drawn by showComments, while a
 * new comment or a delete triggers a fresh listing of the first page.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.report.ReportAcitvity;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.forum.DeleteTopicRequest;
import com.taltevo.android.rest.forum.ListTopicCommentsRequest;
import com.taltevo.android.rest.forum.NewCommentRequest;
import com.taltevo.android.sdk.widget.dialog.MenuDialog;
import com.taltevo.android.sdk.widget.dialog.MenuDialogItem;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.vendor.main.ActivityCommentActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.ToastManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.rest.forum.DeleteTopicCommand;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicCommentCommand;
import com.taltevo.rest.forum.ListTopicCommentsRestResponse;
import com.taltevo.rest.forum.NewCommentCommand;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the send key on the keyboard, for REST results and for taps on the
 * comment hint.
 */
public class EvaluateFragment extends BaseFragment implements TextView.OnEditorActionListener, RestCallback, View.OnClickListener {

    /** 带进入的数据 */
    private static final String KEY_EXTRA_DATA = "json";

    /**
     * Request ids that onRestComplete switches on to tell responses apart, so the three values
     * must stay distinct.
     */
    private static final int LIST_TOPIC_COMMENT = 1000;
    private static final int NEW_COMMENT_REQUEST_ID = 1001;
    private static final int DELETE_COMMENT = 1002;
    /**
     * Must match the case in onActivityResult, which reloads comments whatever the result code is.
     */
    private static final int REQUEST_CODE_COMMENTS = 1;//查看评论请求码
    /**
     * Item id given to the long-press menu item and checked in OnMenuClick.
     */
    private static final int CONTEXT_MENU_REPORT = 1;//举报
    /**
     * Page size sent to the server; showComments separately stops after five rows.
     */
    private static final int COMMENT_LIST_PAGE_SIZE = 5;

    private PostDTO mPostDTO;
    /**
     * Copied from the post in onCreateView and used by delete and reply; when it is null, tapping
     * a comment does nothing.
     */
    private Long mForumId;
    private EditText mEditText;
    private CircleImageView mImgCircleAvatar;
    private LinearLayout mLayoutCommentsInput;
    private InputMethodManager mInputMethodManager;
    private LinearLayout mLayoutComments;
    private LayoutInflater mInflater;
    private TextView mTvCommentHint;

    private UserInfo mUserInfo;

    /**
     * The JSON must deserialize to a PostDTO, because onCreateView reads it without a null check.
     */
    public static Fragment newInstance(String json){
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_EXTRA_DATA, json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_evaluate, container, false);
        mLayoutComments = (LinearLayout)view.findViewById(R.id.layout_comments);
        mTvCommentHint = (TextView)view.findViewById(R.id.tv_comment_hint);
        mLayoutCommentsInput = (LinearLayout)view.findViewById(R.id.layout_comments_input);
        // Requires the arguments bundle from newInstance, and every later use of mPostDTO assumes
        // it parsed to a non-null object.
        String json = getArguments().getString(KEY_EXTRA_DATA);
        mPostDTO = GsonHelper.fromJson(json, PostDTO.class);
        mForumId = mPostDTO.getForumId() ;
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mEditText = (EditText) view.findViewById(R.id.et_comment);
        mImgCircleAvatar = (CircleImageView) view.findViewById(R.id.img_circle_avatar);

        // Cached current user, whose avatar appears next to the comment input.
        mUserInfo = UserCacheSupport.get(getContext());
        RequestManager.applyPortrait(mImgCircleAvatar, R.drawable.default_avatar_person, mUserInfo.getAvatarUrl());

        mEditText.setOnEditorActionListener(this);
        initListeners(view);

        // Starts from the post's child count and is overwritten with the server's count once
        // showComments runs.
        mTvCommentHint.setText(String.format("查看全部%1$d条评论", mPostDTO.getChildCount()));
        // A null anchor asks for the first page.
        listTopicComment(mPostDTO.getForumId(), mPostDTO.getId(), null, COMMENT_LIST_PAGE_SIZE);

        // Users who are not logged in get no input row, so they cannot comment.
        if(LocalPreferences.isLoggedIn(getActivity())){

        }else{
            mLayoutCommentsInput.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the send action submits; returning false for other actions leaves them to the
        // editor's default handling.
        if(i == EditorInfo.IME_ACTION_SEND){
            // Hides the keyboard before sending the comment.
            mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            addNewComment();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_COMMENTS :
                // Comments may have changed in the full comment screen, so the first page is
                // loaded again on return.
                listTopicComment(mPostDTO.getForumId(), mPostDTO.getId(), null, COMMENT_LIST_PAGE_SIZE);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tv_comment_hint :
                // Passes the post as JSON so the comment screen can load the same topic; the
                // result returns with REQUEST_CODE_COMMENTS.
                ActivityCommentActivity.actionActivityForResult(this, REQUEST_CODE_COMMENTS, GsonHelper.toJson(mPostDTO));
                break;
        }
    }

    private void initListeners(View view){
        mTvCommentHint.setOnClickListener(this);
    }

    /**
     * commentId is the page anchor, null for the first page. The response reaches onRestComplete
     * under LIST_TOPIC_COMMENT.
     */
    private void listTopicComment(Long forumId, Long topicId, Long commentId, Integer pageSize){
        ListTopicCommentCommand cmd = new ListTopicCommentCommand();
        cmd.setForumId(forumId);
        cmd.setTopicId(topicId);
        cmd.setPageAnchor(commentId);
        cmd.setPageSize(pageSize);

        ListTopicCommentsRequest request = new ListTopicCommentsRequest(getContext(), cmd);
        request.setId(LIST_TOPIC_COMMENT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void addNewComment(){
        // Trimming makes whitespace-only text count as empty, which shows a toast and sends
        // nothing. Any reply prefix inserted by a tap is sent as part of the content.
        String content = mEditText.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ToastManager.show(getContext(), "评论点什么");
        }else {
            // Uses the post's parent id and content type; location and attachment arguments are
            // passed as null.
            newComment(mPostDTO.getForumId(), mPostDTO.getId(), mPostDTO.getParentPostId(),
                    mPostDTO.getContentType(), content, null, null, null, null);
        }
    }

    /**
     * Builds a NewCommentCommand from forum, topic, parent, type and content. Success comes back
     * under NEW_COMMENT_REQUEST_ID.
     */
    private void newComment(Long communityId, Long topicId, Long parentId, String contentType, String content,
                            Long latitude, Long longitude, String geoHash, List<AttachmentDescriptor> attachments){

        NewCommentCommand cmd = new NewCommentCommand();
        cmd.setForumId(communityId);
        cmd.setTopicId(topicId);
        cmd.setParentId(parentId);
        cmd.setContentType(contentType);
        cmd.setContent(content);
        NewCommentRequest request = new NewCommentRequest(getContext(), cmd, null);
        request.setId(NEW_COMMENT_REQUEST_ID);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // Returns true only for the delete response; the other cases fall through to false.
        switch (restRequestBase.getId()){
            case LIST_TOPIC_COMMENT :
                ListTopicCommentsRestResponse response = (ListTopicCommentsRestResponse) restResponseBase;
                ListPostCommandResponse list = response.getResponse();
                // A missing count becomes 0, which keeps the "show all" hint hidden in
                // showComments.
                long commentCount = list.getCommentCount() == null ? 0 : list.getCommentCount();
                showComments(commentCount, list.getPosts());
                break;
            case NEW_COMMENT_REQUEST_ID :
                // Clears the input, then reloads the first page so the new comment shows up.
                mEditText.setText("");
                listTopicComment(mPostDTO.getForumId(), mPostDTO.getId(), null, COMMENT_LIST_PAGE_SIZE);
                break;
            case DELETE_COMMENT:
                listTopicComment(mPostDTO.getForumId(), mPostDTO.getId(), null, COMMENT_LIST_PAGE_SIZE);
                return true;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        // Errors cause no change to the UI.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

    }

    /**
     * Removes earlier rows first, so a reload replaces the list instead of adding to it.
     */
    private void showComments(long commentCount, List<PostDTO> postDTOs){
        mLayoutComments.removeAllViews();
        // A null or empty list also hides the hint, even if it showed the post's child count
        // before.
        if(null == postDTOs || postDTOs.size() == 0){
            mTvCommentHint.setVisibility(View.GONE);
            return;
        }

        int size = postDTOs.size();
        // count only the comments actually shown, at most 5
        for(int i=0, count=0; i<size; i++){
            View itemView = getCommentItem(postDTOs.get(i));
            if(null != itemView){
                mLayoutComments.addView(itemView);
                mLayoutComments.addView(getDivider());
                count++;
            }
            if(count >= 5){
                break;
            }
        }

        // The hint shows only when the total exceeds 5. For example, a total of 5 shows every
        // comment with no hint, while a total of 12 shows five rows and a hint carrying 12.
        mTvCommentHint.setText(String.format("查看全部%1$d条评论", commentCount));
        mTvCommentHint.setVisibility(commentCount > 5 ? View.VISIBLE: View.GONE);
    }

    /**
     * Returns null for a null post, which showComments skips; otherwise returns an inflated row
     * with its click handlers set.
     */
    private View getCommentItem(final PostDTO postDTO){
        if(null == postDTO ){
            return null;
        }
        View viewList = mInflater.inflate(R.layout.recycler_item_comment, null);
        // Stores the post on the row view.
        viewList.setTag(postDTO);

        CircleImageView avatar = (CircleImageView) viewList.findViewById(R.id.img_circle_avatar);
        TextView name = (TextView) viewList.findViewById(R.id.tv_name);
        TextView time = (TextView) viewList.findViewById(R.id.tv_time);
        TextView content = (TextView) viewList.findViewById(R.id.tv_content);
        TextView delete = (TextView) viewList.findViewById(R.id.tv_delete_content);

        RequestManager.applyPortrait(avatar, R.drawable.default_avatar_person, postDTO.getCreatorAvatarUrl());
        name.setText(postDTO.getCreatorNickName());
        time.setText(TimeUtils.format4Post(postDTO.getCreateTime()));
        content.setText(postDTO.getContent());

        // Delete is visible only when the comment's creator uid equals the logged-in uid; a null
        // creator hides it.
        if(postDTO.getCreatorUid() != null && postDTO.getCreatorUid().longValue() == LocalPreferences.getUid(getActivity())){//自己评论
            delete.setVisibility(View.VISIBLE);
        }else{
            delete.setVisibility(View.GONE);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the fragment's forum id with the comment's id as the topic id; on success
                // the list reloads through DELETE_COMMENT.
                deleteComment(getActivity(), mForumId, postDTO.getId());
            }
        });

        viewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap starts a reply only for a logged-in user on someone else's comment with a
                // known creator and a known forum. In the default forum, SERVICE access is also
                // required.
                if(LocalPreferences.isLoggedIn(getActivity())){
                    if(postDTO.getCreatorUid() == null || postDTO.getCreatorUid().longValue() == LocalPreferences.getUid(getActivity())){
                        return;
                    }
                    if(mForumId == null){
                        return;
                    }
                    if(mForumId.longValue() == ForumHelper.getDefaultForumId() ) {
                        if(!accessVerify()){
                            return;
                        }
                    }
                    // Puts a reply prefix with the creator's nickname into the input, moves the
                    // cursor to the end and toggles the keyboard.
                    mEditText.setText("回复 #" + postDTO.getCreatorNickName() +"# :");
                    mEditText.setFocusable(true);
                    mEditText.requestFocus();
                    mEditText.setSelection(mEditText.length());
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        viewList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(null == postDTO){
                    return true;
                }
                ArrayList<MenuDialogItem> items = new ArrayList<>();
                // The menu has a single item, report.
                items.add(new MenuDialogItem(CONTEXT_MENU_REPORT, getString(R.string.menu_report)));
                MenuDialog dialog = new MenuDialog(getContext());
                dialog.setOnMenuClickListener(new MenuDialog.OnMenuClickListener() {
                    @Override
                    public void OnMenuClick(int whichButton, MenuDialogItem item) {
                        // Nothing happens unless AUTH access is verified. Any item id other than
                        // report throws.
                        if(AccessController.verify(getActivity(), Access.AUTH)){
                            switch (item.id){
                                case CONTEXT_MENU_REPORT:
                                    // Reports the comment by its id, using the topic target type.
                                    ReportAcitvity.actionActivity(getContext(), ReportConstant.FEEDBACK_TYPE_REPORT, ReportConstant.TARGET_TYPE_TOPIC, postDTO.getId());
                                    break;
                                default:
                                    throw new IllegalArgumentException(getString(R.string.type_unsupported)+ item);
                            }
                        }
                    }
                });
                dialog.setMenu(items);
                dialog.show();
                return true;
            }
        });
        return viewList;
    }

    /**
     * Inflated without a parent view; showComments adds one after each comment row.
     */
    private View getDivider(){
        return mInflater.inflate(R.layout.divider, null);
    }

    /**
     * Queued with RequestManager.addRequest under this fragment rather than through
     * executeRequest; the response still reaches onRestComplete as DELETE_COMMENT.
     */
    private void deleteComment(Context context, Long forumId, Long topicId){
        DeleteTopicCommand cmd = new DeleteTopicCommand();
        cmd.setForumId(forumId);
        cmd.setTopicId(topicId);
        DeleteTopicRequest request = new DeleteTopicRequest(context, cmd);
        request.setRestCallback(this);
        request.setId(DELETE_COMMENT);
        RequestManager.addRequest(request.call(), this);
    }

    //执行接口前校验权限
    private boolean accessVerify(){
        // Checks SERVICE access for the current activity.
        return AccessController.verify(getActivity(), Access.SERVICE);
    }
}
