/*
 * Issues forum post actions (like, unlike, delete, favorite, unfavorite and a bulletin query) as
 * REST requests, and handles all their callbacks in one place. Each action method builds a command
 * from the post's forum and topic ids and wraps it in a request tagged with a REST_* id. It
 * registers this object as the request's callback and hands the request to the inherited call().
 * The callbacks then switch on that id: completion forwards to onComplete and shows a toast for
 * favorite changes, errors forward to onError, and state changes drive the progress indicator.
 */
package com.taltevo.android.forum;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.forum.fragment.PostShotsInCategoryFragment;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.forum.CancelLikeTopicRequest;
import com.taltevo.android.rest.forum.DeleteTopicRequest;
import com.taltevo.android.rest.forum.LikeTopicRequest;
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.FavoriteRequest;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.forum.CancelLikeTopicCommand;
import com.taltevo.rest.forum.DeleteTopicCommand;
import com.taltevo.rest.forum.LikeTopicCommand;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;

public abstract class PostHandler extends RequestHandler implements RestCallback {
    /**
     * Request ids stored with setId so the shared callbacks can tell which action a response
     * belongs to; each value must stay distinct.
     */
    public static final int REST_LIKE = 1;
    public static final int REST_CANCEL_LIKE = 2;
    public static final int REST_DELETE = 3;
    public static final int REST_SHARE = 4;
    public static final int REST_FAVORITE = 5;
    public static final int REST_CANCEL_FAVORITE = 6;
    public static final int REST_FORWARD = 7;
    public static final int REST_BULLETIN = 8;

    private final Activity context;
    /**
     * Taken once from TaltevoApp when the handler is built; getPlayVoice returns that same
     * reference.
     */
    private PlayVoice playVoice;

    public PostHandler(Activity context) {
        super(context);
        this.context = context;
        playVoice = TaltevoApp.getPlayVoice();
    }

    public PlayVoice getPlayVoice() {
        return playVoice;
    }

    /**
     * Returns true when AccessController.verify rejects access to the post's forum, whose id is
     * passed as a string; like and cancelLike return before building any request on that result.
     */
    private boolean invalid(Post post) {
        boolean invalid = false;

        if (!AccessController.verify(context, Access.FORUM, String.valueOf(post.getPostDTO().getForumId())))
            invalid = true;

        return invalid;
    }

    public void like(Post post) {

        if (invalid(post))
            return;

        LikeTopicCommand cmd = new LikeTopicCommand();
        cmd.setForumId(post.getPostDTO().getForumId());
        cmd.setTopicId(post.getPostDTO().getId());
        // The post is handed to the request along with the command, and the id set next is what
        // onRestComplete and onRestStateChanged switch on.
        LikeTopicRequest request = new LikeTopicRequest(context, cmd, post);
        request.setId(REST_LIKE);
        request.setRestCallback(this);
        call(request.call());

    }

    public void cancelLike(Post post) {

        if (invalid(post))
            return;

        CancelLikeTopicCommand cmd = new CancelLikeTopicCommand();
        cmd.setForumId(post.getPostDTO().getForumId());
        cmd.setTopicId(post.getPostDTO().getId());
        CancelLikeTopicRequest request = new CancelLikeTopicRequest(context, cmd, post);
        request.setId(REST_CANCEL_LIKE);
        request.setRestCallback(this);
        call(request.call());

    }

    public void delete(final Post post) {
        // Nothing is sent until the user confirms; the delete request is built only inside the
        // positive button's listener.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_delete_confirm))
                .setMessage(context.getString(R.string.dialog_delete_content))
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The post is checked at confirmation time, so a null post or one without
                        // a DTO makes the confirm button do nothing.
                        if (null == post || null == post.getPostDTO())
                            return;

                        DeleteTopicCommand cmd = new DeleteTopicCommand();
                        cmd.setForumId(post.getPostDTO().getForumId());
                        cmd.setTopicId(post.getPostDTO().getId());
                        DeleteTopicRequest request = new DeleteTopicRequest(context, cmd);
                        request.setId(REST_DELETE);
                        // PostHandler.this is needed because a plain this here would be the click
                        // listener, not the handler.
                        request.setRestCallback(PostHandler.this);
                        call(request.call());
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Adds the topic to the user's favorites by its id with the TOPIC target type; completion
     * shows the favorite_done toast in onRestComplete.
     */
    public void favorite(Post post) {

        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        cmd.setTargetId(post.getPostDTO().getId());
        cmd.setTargetType(UserFavoriteTargetType.TOPIC.getCode());
        FavoriteRequest request = new FavoriteRequest(context, cmd, post);
        request.setId(REST_FAVORITE);
        request.setRestCallback(this);
        call(request.call());

    }

    public void cancelFavorite(Post post) {

        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetType(UserFavoriteTargetType.TOPIC.getCode());
        cmd.setTargetId(post.getPostDTO().getId());
        CancelFavoriteRequest request = new CancelFavoriteRequest(context, cmd, post);
        request.setId(REST_CANCEL_FAVORITE);
        request.setRestCallback(this);
        call(request.call());

    }

    /**
     * Same cancel request as for a post, but the target type is ACTIVITY and the target id is the
     * activity's post id; completion shows the same favorite_cancel toast.
     */
    public void cancelFavorite(ActivityDTO activityDTO) {

        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        cmd.setTargetId(activityDTO.getPostId());
        CancelFavoriteRequest request = new CancelFavoriteRequest(context, cmd, activityDTO);
        request.setId(REST_CANCEL_FAVORITE);
        request.setRestCallback(this);
        call(request.call());

    }

    /**
     * Uses the command built by PostShotsInCategoryFragment.bulletinCmd; the REST_BULLETIN id
     * makes onRestStateChanged skip the progress indicator.
     */
    public void bulletin() {
        QueryTopicByCategoryCommand cmd = PostShotsInCategoryFragment.bulletinCmd();
        QueryTopicsByCategoryRequest request = new QueryTopicsByCategoryRequest(context, cmd);
        request.setId(REST_BULLETIN);
        request.setRestCallback(this);
        call(request.call());
    }

    public void unsupport() {
        return;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // onComplete runs first for every id, before any toast, and the method returns true
        // whatever the id.
        onComplete(request, response);
        switch (request.getId()) {
            case REST_FAVORITE:
                ToastManager.showToastShort(context, context.getString(R.string.favorite_done));
                break;
            case REST_CANCEL_FAVORITE:
                ToastManager.showToastShort(context, context.getString(R.string.favorite_cancel));
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // The result of onError becomes this callback's return value.
        return onError(request, errorCode, errorDescription);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request.getId() == REST_BULLETIN)
            return;

        // RUNNING shows progress, and both QUIT and DONE hide it, so a request that quits does not
        // leave the indicator showing; any other state is ignored.
        switch (state) {
            case RUNNING:
                progressShow();
                break;
            case QUIT:
            case DONE:
                progressHide();
                break;
        }
    }

}
