/*
 * Manages one editable vote option row inside a parent ViewGroup. It inflates the row, copies
 * typed text into a VoteItem, and lets the user attach one image from the album or the camera
 * through a bottom dialog. Image requests go out through OnRequest with this object as the
 * listener. They come back in onActivityResult, which stores the path and refreshes the row.
 * updateUI shows either the image preview or the chooser button, never both, and drops any path
 * whose file no longer exists.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.ArrayList;

public class EditVoteItem implements View.OnClickListener, OnRequest.OnRequestListener, TextWatcher {

    /**
     * Request codes handed to onRequest; onActivityResult switches on them to tell a camera result
     * from an album result.
     */
    private static final int REQUEST_CODE_CAMERA    = 0;
    private static final int REQUEST_CODE_ALBUM     = 1;
    /**
     * Ids of the bottom dialog items, matched against item.id in AttachMediaChoosenListener;
     * ATTACH_CANCEL has no case there, so picking it starts nothing.
     */
    private static final int ATTACH_CAMERA             = 0;
    private static final int ATTACH_ALBUM              = 2;
    private static final int ATTACH_CANCEL             = 3;

    private final OnRequest onRequest;
    private final Context context;
    private final ViewGroup root;
    private final OnDeleteItemListener onDeleteItemListener;
    private View view;
    private TextView hintText;
    private CleanableEditText editText;
    private View chooser;
    private View imageLayout;
    private NetworkImageView imageView;
    /**
     * Backing data for the row, never null after construction; text follows every edit and
     * imagePath holds a local file path or null.
     */
    private EditVote.VoteItem voteItem;
    private BottomDialog mPicBottomDialog;

    /**
     * Stays 0 until setIndex is called, so the hint set by updateUI during construction is
     * formatted with 0.
     */
    private int index;

    public EditVoteItem(OnRequest onRequest, ViewGroup root, OnDeleteItemListener onDeleteItemListener, EditVote.VoteItem voteItem) {
        this.onRequest = onRequest;
        this.context = root.getContext();
        this.onDeleteItemListener = onDeleteItemListener;
        this.root = root;
        // A null argument is replaced by an empty VoteItem, so later code never has to check
        // voteItem for null.
        if (voteItem == null) {
            voteItem = new EditVote.VoteItem();
        }
        this.voteItem = voteItem;
        // Inflation has to come first, because updateUI writes into the views looked up there.
        inflateLayout();
        updateUI();
    }

    public EditVote.VoteItem getVoteItem() {
        return voteItem;
    }

    public void setIndex(int index) {
        this.index = index;
        // For example, setIndex(2) formats the choice string with 2, so the hint shows the
        // option's position.
        hintText.setText(context.getString(R.string.forum_editor_choice, index));
    }

    /**
     * When the option text is empty by Utils.isNullString, focuses the text field, shows an error
     * on it and returns false.
     */
    public boolean checkValid() {
        if (Utils.isNullString(voteItem.text)) {
            editText.requestFocus();
            editText.setError(context.getString(R.string.forum_editor_vote_invalid));
            return false;
        }
        return true;
    }

    private void inflateLayout() {
        // Guard so a second call cannot add another row view to root.
        if (view != null) {
            return;
        }
        // Inflated with attachToRoot false and added to root explicitly at the end of this method.
        view = LayoutInflater.from(context).inflate(R.layout.topic_editer_vote_item_editer, root, false);
        editText = (CleanableEditText) view.findViewById(R.id.topic_editer_vote_item_editer_text);
        editText.addTextChangedListener(this);
        hintText = (TextView) view.findViewById(R.id.topic_editer_vote_item_editer_hint_text);
        chooser = view.findViewById(R.id.topic_editer_vote_item_editer_chooser);
        chooser.setOnClickListener(this);
        view.findViewById(R.id.topic_editer_vote_item_editer_del_image).setOnClickListener(this);
        view.findViewById(R.id.topic_editer_vote_item_editer_del).setOnClickListener(this);
        imageLayout = view.findViewById(R.id.topic_editer_vote_item_editer_showcase_layout);
        imageView = (NetworkImageView) view.findViewById(R.id.topic_editer_vote_item_editer_image);
        root.addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_editer_vote_item_editer_chooser:
                // The dialog is built on the first click and reused on later clicks.
                if(mPicBottomDialog == null) {
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(ATTACH_ALBUM, R.string.picture_album));
                    items.add(new BottomDialogItem(ATTACH_CAMERA, R.string.picture_camera));
                    items.add(new BottomDialogItem(ATTACH_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
                    mPicBottomDialog = new BottomDialog(v.getContext(), items, new AttachMediaChoosenListener());
                }
                mPicBottomDialog.show();
                break;
            case R.id.topic_editer_vote_item_editer_del_image:
                // Clearing the path and then calling updateUI hides the preview and shows the
                // chooser again.
                voteItem.imagePath = null;
                updateUI();
                break;
            case R.id.topic_editer_vote_item_editer_del:
                // The row leaves the layout before the listener runs; the listener gets this
                // object so the owner can drop it from its own list.
                root.removeView(view);
                if (onDeleteItemListener != null) {
                    onDeleteItemListener.onDeleteItem(this);
                }
                break;
            default:

                break;
        }
    }

    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            Intent intent = null;
            switch (item.id) {
                case ATTACH_CAMERA:
                    //相机，需返回FilePath
                    voteItem.imagePath = FileManager.createImagePath(context);
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(voteItem.imagePath)));
                    onRequest.onRequest(EditVoteItem.this, intent, REQUEST_CODE_CAMERA);
                    break;
                case ATTACH_ALBUM:
                    //相册
                    intent = new Intent(context, ImageChooserActivity.class);
                    // Asks the chooser for one image; the result is read back from the "files"
                    // extra.
                    intent.putExtra("img_request_num", 1);
                    onRequest.onRequest(EditVoteItem.this, intent, REQUEST_CODE_ALBUM);
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result clears imagePath for either request code, and the row is not refreshed
        // on this path.
        if (resultCode != Activity.RESULT_OK) {
            voteItem.imagePath = null;
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ALBUM :
                if (data == null) {
                    return;
                }
                // Only the first returned path is used, matching the single image requested.
                voteItem.imagePath = data.getStringArrayListExtra("files").get(0);
                updateUI();
                break;
            case REQUEST_CODE_CAMERA :
                // The photo was written to the path set before launch, so a refresh is enough;
                // updateUI clears the path if no file appeared.
                updateUI();
                break;
            default:
                // Request codes other than the two sent out raise an exception instead of being
                // ignored.
                throw new IllegalArgumentException(context.getString(R.string.request_code_unsupported) + requestCode);
        }
    }

    private void updateUI() {
        hintText.setText(context.getString(R.string.forum_editor_choice, index));
        // setText fires afterTextChanged, which writes the same text back into voteItem.
        editText.setText(voteItem.text);
        // A path is kept only while its file exists; otherwise it is reset to null so that later
        // reads see no image.
        if (voteItem.imagePath == null || !new File(voteItem.imagePath).exists()) {
            voteItem.imagePath = null;
            imageLayout.setVisibility(View.GONE);
            chooser.setVisibility(View.VISIBLE);
        } else {
            RequestManager.applyPortrait(imageView, voteItem.imagePath);
            imageLayout.setVisibility(View.VISIBLE);
            chooser.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Copies every edit into voteItem, so getVoteItem returns the current text without reading
        // the view.
        voteItem.text = s.toString();
    }

    /**
     * Called after the row's view has already been removed from root.
     */
    public interface OnDeleteItemListener {
        void onDeleteItem(EditVoteItem editVoteItem);
    }
}
