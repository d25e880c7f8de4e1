/*
 * Lets the user forward an existing forum post into another forum, with an optional comment of
 * their own. actionActivity passes the post as JSON plus a target forum id; onCreate parses them,
 * binds the views, builds a ForwardTopicDTO describing the source topic and shows its subject and
 * poster image. The transfer menu action wraps that DTO as embedded JSON inside a
 * NewTopicBySceneCommand and sends it. The isPosting flag is set on send and cleared by the rest
 * callbacks, and blocks a second send in between. On completion the target forum screen opens and
 * this one finishes.
 */
package com.taltevo.android.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.ForwardTopicDTO;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;

@SuppressWarnings("rawtypes")
public class PostTransferActivity extends BaseFragmentActivity implements RestCallback{

    /**
     * Extra keys written by actionActivity and read back by parseArgument; both sides must use the
     * same constants.
     */
    private final static String KEY_POST = "key_post";
    private final static String KEY_TARGET_FORUM_ID = "key_target_forum_id";

    private Post post;
    private long targetForumId;
    private ForwardTopicDTO forwardTopicCmd;

    private CleanableEditText etContent;
    private NetworkImageView imgPoster;
    private TextView tvContent;

    /**
     * Set in transfer and cleared in onRestComplete, onRestError and on the DONE or QUIT state, so
     * the menu action is blocked only while a request is outstanding.
     */
    private volatile boolean isPosting = false;

    /**
     * The post travels as a plain JSON String extra and is rebuilt with GsonHelper in
     * parseArgument.
     */
    public static void actionActivity(Context context, String postJson, long targetForumId) {
        Intent intent = new Intent(context, PostTransferActivity.class);
        intent.putExtra(KEY_POST, postJson);
        intent.putExtra(KEY_TARGET_FORUM_ID, targetForumId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_transfer);
        // Order matters: parseArgument fills post, initViews binds tvContent and imgPoster, and
        // only then can packageDTO write to those views through updateUi.
        parseArgument();
        initViews();
        packageDTO();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_transfer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_transfer) {
            // A tap while a request is pending only shows a toast and does not start another
            // request.
            if (isPosting) {
                ToastManager.showToastShort(this, R.string.posting);
            } else {
                transfer();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void parseArgument() {
        String postJson = getIntent().getStringExtra(KEY_POST);
        post = GsonHelper.fromJson(postJson, Post.class);
        // A missing extra yields forum id 0.
        targetForumId = getIntent().getLongExtra(KEY_TARGET_FORUM_ID, 0);
    }

    private void initViews() {
        etContent = (CleanableEditText) findViewById(R.id.et_content);
        imgPoster = (NetworkImageView) findViewById(R.id.img_poster);
        tvContent = (TextView) findViewById(R.id.tv_content);
        etContent.requestFocus();
    }

    private void packageDTO() {
        // With no post, forwardTopicCmd stays null, so transfer later returns without sending
        // anything.
        if (post == null) {
            return;
        }

        PostDTO postDTO = post.getPostDTO();
        AttachmentDTO poster = Post.getPoster(postDTO);

        forwardTopicCmd = new ForwardTopicDTO();
        // These ids identify the source forum and topic; the destination forum is set separately
        // on the outer command in transfer.
        forwardTopicCmd.setForumId(postDTO.getForumId());
        forwardTopicCmd.setTopicId(postDTO.getId());
        forwardTopicCmd.setSubject(postDTO.getSubject());


        // The poster attachment is optional; without it the content URI and URL are left unset.
        if (poster != null) {
            forwardTopicCmd.setContentUri(poster.getContentUri());
            forwardTopicCmd.setContentUrl(poster.getContentUrl());
        }

        updateUi();
    }

    private void updateUi() {
        tvContent.setText(post.getPostDTO().getSubject());
        RequestManager.applyPortrait(imgPoster, R.drawable.ic_link_default, forwardTopicCmd.getContentUrl());
    }

    private void transfer() {
        if (post == null || forwardTopicCmd == null) {
            return;
        }

        isPosting = true;
        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();
        cmd.setForumId(targetForumId);
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setSubject(post.getPostDTO().getSubject());
        cmd.setContentType(PostContentType.TEXT.getCode());
        cmd.setEmbeddedAppId(22L);
        // The source topic is carried as serialized JSON of forwardTopicCmd, while the user's
        // typed text becomes the new post's own content.
        cmd.setEmbeddedJson(GsonHelper.toJson(forwardTopicCmd));

        // Content is set only when the edit field returns text; otherwise the command's content is
        // left unset.
        if (etContent.getText() != null) {
            cmd.setContent(etContent.getText().toString());
        }

        NewTopicRequest restRequest = new NewTopicRequest(this, cmd);
        restRequest.setRestCallback(this);
        executeRequest(restRequest.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
        isPosting = false;
        // Picks the forum screen case by comparing ids, e.g. default forum 5 and target 5 opens
        // SYSTEM, while target 9 opens PUBLIC_GROUP.
        if (ForumHelper.getDefaultForumId() == targetForumId) {
            // transfer to the default forum
            ForumActivity.actionActivity(this, targetForumId, ForumActivity.DefinedForumCase.SYSTEM);
        } else {
            ForumActivity.actionActivity(this, targetForumId, ForumActivity.DefinedForumCase.PUBLIC_GROUP);
        }
        // Closes this form after the forum screen is started.
        finish();
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // The activity stays open with the typed text intact, and clearing the flag lets the user
        // try the transfer again.
        hideProgress();
        isPosting = false;
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // RUNNING shows progress; DONE and QUIT both clear the flag and hide it; any other state
        // is ignored.
        switch (restState) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                isPosting = false;
                hideProgress();
                break;
            default:
                break;
        }
    }
}
