/*
 * Manages an attachment field in a post editor that holds either images from the camera or album
 * or a single voice recording. Taps on the chooser view or the image grid open bottom dialogs, and
 * their choices route through one shared listener. That listener starts camera, album or recording
 * flows, whose results land in onActivityResult or the record callback. Results are stored in
 * imageMap or mAudio, and mMediaFileType is switched to match. updateUi and getAttachments both
 * read mMediaFileType to decide what is shown and what is returned.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.display.content.GridImageContainer;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.RecordBottomDialog;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

public class EditAttachments extends EditView implements View.OnClickListener, GridImageContainer.OnImageKeeperChanged {

    private static final String TAG = EditAttachments.class.getName();
    private TextView mTvTitle;
    private View mMediaTypeChooserView;
    private View mMediaShowcaseView;

    private GridImageContainer mImageKeeperView;

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a camera capture
     * from an album pick.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_ALBUM = 1;

    private BottomDialog mPicBottomDialog;

    /**
     * Item ids shared by both bottom dialogs; AttachMediaChoosenListener switches on them, so the
     * same id means the same action in either dialog.
     */
    private static final int ATTACH_CAMERA = 0;
    private static final int ATTACH_AUDIO = 1;
    private static final int ATTACH_ALBUM = 2;
    private static final int ATTACH_CANCEL = 3;
    private BottomDialog mMediaBottomDialog;
    private AttachMediaChoosenListener mAttachMediaChoosenListener = new AttachMediaChoosenListener();
    private boolean mTitleVisible = false, mAudioEnable = true;
    private View view;
    /**
     * Starts as TEXT, meaning no media yet; updateUi and getAttachments both branch on this code,
     * so it must be changed together with imageMap or mAudio.
     */
    private String mMediaFileType = PostContentType.TEXT.getCode();

    /**
     * The same map instance is handed to the grid container in getView, so entries added here
     * appear there once notifyImageChanged is called; insertion order is kept, so attachments come
     * out in the order they were added.
     */
    private LinkedHashMap<Integer, AttachmentDTO> imageMap = new LinkedHashMap<>();
    private AttachmentDTO mAudio;
    private PlayVoice mPlayVoice;
    private LinearLayout layoutAudioEditor;
    private TextView tvAudio;
    /**
     * Set just before launching the camera and read back when its result arrives, because the
     * capture intent writes to this file instead of returning data.
     */
    private String currentPicturePath;
    private boolean mIsRequire;
    private String metaData;

    public EditAttachments(String key) {
        super(key);
    }

    public EditAttachments(String key, boolean visible) {
        super(key);
        this.mTitleVisible = visible;
    }

    public EditAttachments(String key, boolean titleVisible, boolean isRequire) {
        super(key);
        this.mTitleVisible = titleVisible;
        this.mIsRequire = isRequire;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated once and cached; later calls return the same instance with its
        // listeners and state intact.
        if(view != null){
            return view;
        }

        view = inflater.inflate(R.layout.post_editor_attachments, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);

        mMediaTypeChooserView = view.findViewById(R.id.media_type_chooser);
        mMediaTypeChooserView.setOnClickListener(this);
        mMediaShowcaseView = view.findViewById(R.id.layout_media_showcase);
        mImageKeeperView = (GridImageContainer) view.findViewById(R.id.image_showcase);
        // Shares imageMap with the grid and registers this object for its change and add-click
        // callbacks.
        mImageKeeperView.setImageMap(imageMap, this);
        layoutAudioEditor = (LinearLayout) view.findViewById(R.id.audio_showcase);
        tvAudio = (TextView)view.findViewById(R.id.audio_showcase_control);
        view.findViewById(R.id.audio_showcase_clear).setOnClickListener(this);
        tvAudio.setOnClickListener(this);
        mTvTitle.setVisibility(mTitleVisible ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void destroy() {
        // Clears stored images and stops any voice playback before the base class tears down.
        imageMap.clear();
        if(mPlayVoice != null){
            mPlayVoice.stopPlay();
        }
        super.destroy();
    }



    @Override
    public void onInterrupt() {

        if(mPlayVoice != null){
            mPlayVoice.stopPlay();
        }
        super.onInterrupt();
    }

    @Override
    public void saveDraft(String draftKey, SparseArray<String> draftMap) {

    } public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    /**
     * mTvTitle exists only after getView has run, so both setTitle overloads must be called after
     * the view is built.
     */
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }
    public void setTitle(@StringRes int id ) {
        mTvTitle.setText(TaltevoApp.getContext().getResources().getText(id));
    }

    @Override
    public void useDraft(String draftKey, SparseArray<String> draftMap) {

    }

    @Override
    public boolean checkValid() {
        // Only a required field can fail; it passes when there is at least one image or a recorded
        // audio, otherwise a short toast built from the title text is shown.
        if (mIsRequire) {
            if ((imageMap == null || imageMap.isEmpty()) && mAudio == null) {
                ToastManager.showToastShort(TaltevoApp.getContext(),"请上传" + mTvTitle.getText());
                return false;
            }
        }
        return true;
    }

    /**
     * Returns this for chaining; it must be called before the first chooser tap, because that
     * dialog is built once and cached with or without the audio item.
     */
    public EditAttachments setAudioEnable(boolean audioEnable) {
        mAudioEnable = audioEnable;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_type_chooser:
                // The dialog is built lazily on first tap and reused; the audio item is included
                // only when audio is enabled.
                if (mMediaBottomDialog == null) {
                    ArrayList<BottomDialogItem> itemList = new ArrayList<>();
                    itemList.add(new BottomDialogItem(ATTACH_ALBUM, R.string.picture_album));
                    itemList.add(new BottomDialogItem(ATTACH_CAMERA, R.string.picture_camera));
                    if (mAudioEnable) {
                        itemList.add(new BottomDialogItem(ATTACH_AUDIO, R.string.media_type_audio));
                    }
                    itemList.add(new BottomDialogItem(ATTACH_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
                    mMediaBottomDialog = new BottomDialog(v.getContext(), itemList, mAttachMediaChoosenListener);
                }
                mMediaBottomDialog.show();
                break;
            case R.id.audio_showcase_control:
                if (mAudio == null || mPlayVoice ==null) {
                    return;
                }
                // The selected state mirrors playback: it is cleared first and set again only if
                // play reports success, and the onStop callback clears it when playback ends.
                tvAudio.setSelected(false);
                if (mPlayVoice.play(mAudio.getContentUri(), v, mVoiceStatusChangedListener)) {
                    tvAudio.setSelected(true);
                } else {
                    tvAudio.setSelected(false);
                }

                break;
            case R.id.audio_showcase_clear:
                if(mPlayVoice != null){
                    mPlayVoice.stopPlay();
                }
                // Dropping the audio returns the field to TEXT, so updateUi shows the chooser
                // again.
                mAudio = null;
                mMediaFileType = PostContentType.TEXT.getCode();
                updateUi();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ELog.d(TAG, "onActivityResult " + requestCode + ", " + resultCode + ", " + data);
        // Cancelled or failed results are ignored, so a cancelled capture adds nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA: {
                ArrayList<String> arrayList = new ArrayList<>();
                // The camera result carries no path, so the one prepared before launch is used.
                arrayList.add(currentPicturePath);
                addImages(arrayList);
            }
            break;
            case REQUEST_CODE_ALBUM:
                if (data != null) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    // The album screen returns the chosen paths in a string list under the "files"
                    // extra.
                    arrayList.addAll(data.getStringArrayListExtra("files"));
                    addImages(arrayList);
                }
                break;
        }
    }

    protected void addImages(ArrayList<String> images) {
        if (images == null || images.size() == 0) {
            return;
        }

        String picPath;
        for (int i = 0; i < images.size(); i++) {
            picPath = images.get(i);
            // Each image is keyed by a random id
            int random = UUID.randomUUID().hashCode();
            if (!imageMap.containsKey(random)) {
                AttachmentDTO attachmentDTO = new AttachmentDTO();
                attachmentDTO.setContentUri(picPath);
                attachmentDTO.setContentType(PostContentType.IMAGE.getCode());
                if(!TextUtils.isEmpty(metaData)){
                    attachmentDTO.setMetadata(metaData);
                }
                imageMap.put(random,attachmentDTO );
            }
        }
        // Switches to IMAGE, refreshes visibility, then tells the grid to redraw from the shared
        // map.
        mMediaFileType = PostContentType.IMAGE.getCode();
        updateUi();
        mImageKeeperView.notifyImageChanged();
    }

    private void updateUi() {
        // TEXT shows only the chooser and returns early; IMAGE and AUDIO pick which showcase child
        // is visible, then fall through to hide the chooser and show the showcase container.
        switch (PostContentType.fromCode(mMediaFileType)) {
            case TEXT:
                mMediaTypeChooserView.setVisibility(View.VISIBLE);
                mMediaShowcaseView.setVisibility(View.GONE);
                return;
            case IMAGE:
                mImageKeeperView.setVisibility(View.VISIBLE);
                layoutAudioEditor.setVisibility(View.GONE);
                break;
            case AUDIO:
                mImageKeeperView.setVisibility(View.GONE);
                layoutAudioEditor.setVisibility(View.VISIBLE);
                break;
            default:
                // Any other content type is rejected with an exception whose message includes the
                // unsupported code.
                throw new IllegalArgumentException(view.getContext().getString(R.string.media_type_unsupported, mMediaFileType));
        }

        mMediaTypeChooserView.setVisibility(View.GONE);
        mMediaShowcaseView.setVisibility(View.VISIBLE);
    }

    private int getImageCount() {
        // Counts from the grid rather than imageMap, and yields 0 before the view is built.
        int count = mImageKeeperView == null ? 0 : mImageKeeperView.getRealMapSize();
        return count;
    }

    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // Cancel just lets the dialog close without any action.
            if (item.id == ATTACH_CANCEL) {
                return;
            }
            int imageCount = getImageCount();
            switch (item.id) {
                case ATTACH_AUDIO:
                    // The voice player is fetched from the app lazily on the first recording and
                    // kept for later playback and stopping.
                    if(mPlayVoice == null){
                        mPlayVoice = TaltevoApp.getPlayVoice();
                    }
                    new RecordBottomDialog(view.getContext(), mPlayVoice, mRecordStateListener
                    ).show();
                    break;
                case ATTACH_CAMERA:
                    // At most 9 images are allowed; at the limit a toast shows the maximum instead
                    // of opening the camera.
                    if (imageCount < 9) {
                        currentPicturePath = FileManager.createImagePath(view.getContext());
                        Intent intentCaptrue = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentCaptrue.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentPicturePath)));
                        startActivityForResult(intentCaptrue, REQUEST_CODE_CAMERA);
                    } else {
                        ToastManager.showToastShort(view.getContext(), view.getContext().getString(R.string.forum_attach_picture_num, 9));
                    }
                    break;
                case ATTACH_ALBUM:
                    if (imageCount < 9) {
                        Intent intent = new Intent(view.getContext(), ImageChooserActivity.class);
                        // Asks the album screen for only the remaining slots; for example, with 4
                        // images already added it requests 9 - 4 = 5.
                        intent.putExtra("img_request_num",
                                9 - imageCount);
                        startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    } else {
                        ToastManager.showToastShort(view.getContext(), view.getContext().getString(R.string.forum_attach_picture_num, 9));
                    }
                    break;
                default:
                    break;
            }
        }

    }

    private RecordBottomDialog.OnRecodeDone mRecordStateListener = new RecordBottomDialog.OnRecodeDone(){
        @Override
        public void onRecordDone(String voiceFilePath) {
            // Stores the recording and switches the type to AUDIO before refreshing, so the audio
            // showcase appears.
            setAudio(voiceFilePath);
            updateUi();
        }
    };

    private PlayVoice.OnVoiceStatusChanged mVoiceStatusChangedListener = new PlayVoice.OnVoiceStatusChanged() {
        @Override
        public void onPrepare(int duration) {

        }

        @Override
        public void onStop() {
            // Playback ended, so the control loses its selected (playing) look.
            tvAudio.setSelected(false);
        }
    };
    /**
     * Replaces any previous recording with a fresh AUDIO attachment and clears all images so the
     * field holds only the audio.
     */
    private void setAudio(String audioFilePath) {
        mAudio = null;
        mAudio = new AttachmentDTO();

        mAudio.setContentUri(audioFilePath);
        mAudio.setContentType(PostContentType.AUDIO.getCode());

        mMediaFileType = PostContentType.AUDIO.getCode();
        imageMap.clear();
        // The grid shares imageMap, so it must be told that its entries were removed.
        mImageKeeperView.notifyImageChanged();
    }
    @Override
    public void onImageKeeperChanged() {
        // When the grid reports its last image gone and no audio exists, the field falls back to
        // TEXT and shows the chooser again.
        if (getImageCount() == 0 && mAudio == null) {
            mMediaFileType = PostContentType.TEXT.getCode();
            updateUi();
        }
    }

    @Override
    public void onImageKeeperAddClicked() {
        // Built lazily like the media dialog but without an audio item, since this path only adds
        // pictures; it shares the same listener and the 9-image limit.
        if (mPicBottomDialog == null) {
            ArrayList<BottomDialogItem> itemList = new ArrayList<>();
            itemList.add(new BottomDialogItem(ATTACH_ALBUM, R.string.picture_album));
            itemList.add(new BottomDialogItem(ATTACH_CAMERA, R.string.picture_camera));
            itemList.add(new BottomDialogItem(ATTACH_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
            mPicBottomDialog = new BottomDialog(view.getContext(), itemList, mAttachMediaChoosenListener);
        }
        mPicBottomDialog.show();

    }
    /**
     * Returns null for TEXT, a list of images for IMAGE, or a one-item list for AUDIO.
     */
    public ArrayList<AttachmentDTO> getAttachments() {
        ArrayList<AttachmentDTO> attachments = null;

        switch (PostContentType.fromCode(mMediaFileType)) {
            case TEXT:
                attachments = null;
                break;
            case IMAGE:
                // Takes the grid's current map and stores it in imageMap before copying its
                // values, so removals made in the grid are reflected in the result.
                imageMap = mImageKeeperView.getRealImageMap();
                attachments = new ArrayList<>(imageMap.values());
                break;
            case AUDIO:
                attachments = new ArrayList<>();
                attachments.add(mAudio);
                break;
            default:
                attachments = null;
                break;
        }

        return attachments;
    }
}
