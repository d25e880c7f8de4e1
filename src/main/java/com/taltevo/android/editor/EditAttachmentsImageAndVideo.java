/*
 * Lets the user attach either up to nine images, one video or one recorded audio clip to a post,
 * and returns them as AttachmentDTO lists. getView inflates the layout once and wires the click
 * listeners. Tapping the chooser opens a bottom dialog, and AttachMediaChosenListener acts on the
 * choice by starting the camera, an image or video picker, or a recording dialog. Picker results
 * come back through onActivityResult into addImages or addVideos, which fill imageMap; the
 * GridImageContainer shares that map. Recordings come back through mRecordStateListener into
 * setAudio. getView must run before any click or result arrives, because those paths use view and
 * its children.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.forum.display.content.GridImageContainer;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.VideoChooserActivity;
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

public class EditAttachmentsImageAndVideo extends EditView implements View.OnClickListener, GridImageContainer.OnImageKeeperChanged {

    @SuppressWarnings("unused")
    private static final String TAG = EditAttachmentsImageAndVideo.class.getName();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * route each result.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_VIDEO = 2;

    /**
     * Ids given to BottomDialogItem entries; AttachMediaChosenListener switches on item.id to
     * decide what to launch.
     */
    private static final int ATTACH_CAMERA = 0;
    private static final int ATTACH_AUDIO = 1;
    private static final int ATTACH_ALBUM = 2;
    private static final int ATTACH_VIDEO = 3;
    private static final int ATTACH_CANCEL = 4;

    private BottomDialog mPicBottomDialog;
    private BottomDialog mMediaBottomDialog;
    private AttachMediaChosenListener mAttachMediaChosenListener = new AttachMediaChosenListener();

    /**
     * Holds the file path handed to the camera as EXTRA_OUTPUT, so onActivityResult can add that
     * same path once the capture returns.
     */
    private String currentPicturePath;
    private boolean mTitleVisible = false;
    private boolean mAudioEnable = true;
    private boolean mVideoEnable = false;
    private TextView mTvTitle;

    private View mMediaTypeChooserView;
    private View mMediaShowcaseView;
    private GridImageContainer mImageKeeperView;

    /**
     * Code of the media kind currently attached, where TEXT means nothing is attached. updateUi,
     * getAttachments and onImageKeeperAddClicked all branch on it.
     */
    private String mMediaFileType = PostContentType.TEXT.getCode();
    private LinearLayout layoutAudioEditor;
    private TextView tvAudio;

    private AttachmentDTO mAudio;

    private PlayVoice mPlayVoice;

    /**
     * Image or video entries keyed by a random int; a LinkedHashMap keeps them in the order they
     * were added. The same instance goes to the grid in getView, so entries added here show up
     * there after notifyImageChanged.
     */
    private LinkedHashMap<Integer, AttachmentDTO> imageMap = new LinkedHashMap<>();

    private View view;

    public EditAttachmentsImageAndVideo(String editCode) {
        super(editCode);
    }

    public EditAttachmentsImageAndVideo(String editCode, boolean titleVisible) {
        super(editCode);
        this.mTitleVisible = titleVisible;
    }

    public EditAttachmentsImageAndVideo(String editCode, boolean titleVisible, boolean isAudio, boolean isVideo) {
        super(editCode);
        this.mTitleVisible = titleVisible;
        this.mAudioEnable = isAudio;
        this.mVideoEnable = isVideo;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {

        // Later calls return the cached view, so the layout is inflated and the listeners are
        // attached only once.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.post_editor_attachments, parent, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mMediaTypeChooserView = view.findViewById(R.id.media_type_chooser);
        mMediaTypeChooserView.setOnClickListener(this);
        mMediaShowcaseView = view.findViewById(R.id.layout_media_showcase);
        mImageKeeperView = (GridImageContainer) view.findViewById(R.id.image_showcase);
        // Passing this lets the grid call onImageKeeperChanged and onImageKeeperAddClicked when
        // the user removes or adds items there.
        mImageKeeperView.setImageMap(imageMap,this);
        layoutAudioEditor = (LinearLayout) view.findViewById(R.id.audio_showcase);
        tvAudio = (TextView) view.findViewById(R.id.audio_showcase_control);
        view.findViewById(R.id.audio_showcase_clear).setOnClickListener(this);
        tvAudio.setOnClickListener(this);
        mTvTitle.setVisibility(mTitleVisible?View.VISIBLE:View.GONE);
        return view;
    }

    @Override
    public void destroy() {

        // Drops all image and video entries and stops any playing clip before the base class tears
        // down.
        imageMap.clear();
        if (mPlayVoice == null) {

        } else {
            mPlayVoice.stopPlay();
        }

        super.destroy();
    }

    @Override
    public void onInterrupt() {
        if (mPlayVoice == null) {

        } else {
            mPlayVoice.stopPlay();
        }
        super.onInterrupt();
    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public void saveDraft(String draftDir, SparseArray<String> draft) {

    }

    @Override
    public void useDraft(String jsonData, SparseArray<String> draft) {

    }

    /**
     * Serves both the media dialog and the add-more dialog, so one handler covers every path that
     * launches the camera, a picker or the recorder.
     */
    private class AttachMediaChosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            if (item.id == ATTACH_CANCEL) {
                return;
            }

            // The count comes from the grid's real map, not from imageMap, and is 0 before getView
            // has run.
            final int imgCount = getMediaCount();

            switch (item.id) {
                case ATTACH_CAMERA:
                    // With 7 items present the camera is allowed; at 9 it shows the limit toast
                    // instead.
                    if (imgCount < 9) {
                        currentPicturePath = FileManager.createImagePath(view.getContext());
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentPicturePath)));
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    } else {
                        String hint = view.getContext().getString(R.string.forum_attach_picture_num, 9);
                        ToastManager.showToastShort(view.getContext(), hint);
                    }
                    break;
                case ATTACH_ALBUM:
                    if (imgCount < 9) {
                        Intent intent = new Intent(view.getContext(), ImageChooserActivity.class);
                        // Asks the picker only for the slots that remain: with 4 images present it
                        // requests 5.
                        intent.putExtra("img_request_num", 9 - imgCount);
                        startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    } else {
                        String hint = view.getContext().getString(R.string.forum_attach_picture_num, 9);
                        ToastManager.showToastShort(view.getContext(), hint);
                    }
                    break;
                case ATTACH_VIDEO:
                    // A video is allowed only while the grid is empty, and only one is requested.
                    if (imgCount < 1) {
                        Intent intent = new Intent(view.getContext(), VideoChooserActivity.class);
                        intent.putExtra("video_request_num", 1);
                        startActivityForResult(intent, REQUEST_CODE_VIDEO);
                    } else {
                        String hint = view.getContext().getString(R.string.forum_attach_picture_num, 1);
                        ToastManager.showToastShort(view.getContext(), hint);
                    }
                    break;
                case ATTACH_AUDIO:
                    // The player is fetched lazily and kept, because later taps on the audio
                    // control and the clear button reuse it for playback and stopping.
                    if (mPlayVoice == null) {
                        mPlayVoice = TaltevoApp.getPlayVoice();
                    }
                    new RecordBottomDialog(view.getContext(), mPlayVoice, mRecordStateListener).show();
                default:
                    break;
            }
        }
    }

    protected void addImages(ArrayList<String> images) {

        if (images == null) return;
        if (images.size() == 0) return;

        for (int i = 0; i < images.size(); i++) {
            String imagePath = images.get(i);

            // The key is the hash of a random UUID. If it happens to match an existing key, that
            // path is skipped.
            int key = UUID.randomUUID().hashCode();

            if (imageMap.containsKey(key)) {
                // 如果contains了，先不显示
            } else {
                AttachmentDTO dto = new AttachmentDTO();
                dto.setContentUri(imagePath);
                dto.setContentType(PostContentType.IMAGE.getCode());
                imageMap.put(key, dto);
            }
        }

        // The kind is set to IMAGE after the loop, and updateUi then switches from the chooser to
        // the image grid. The grid is capped at 9 before it is notified to redraw.
        mMediaFileType = PostContentType.IMAGE.getCode();
        updateUi();
        mImageKeeperView.setMediaLimit(9);
        mImageKeeperView.notifyImageChanged();
    }

    protected void addVideos(ArrayList<String> videos) {

        if (videos == null) return;
        if (videos.size() == 0) return;

        for (int i = 0; i < videos.size(); i++) {
            String imagePath = videos.get(i);

            int key = UUID.randomUUID().hashCode();

            if (imageMap.containsKey(key)) {
                // 如果contains了，先不显示
            } else {
                AttachmentDTO dto = new AttachmentDTO();
                dto.setContentUri(imagePath);
                dto.setContentType(PostContentType.VIDEO.getCode());
                imageMap.put(key, dto);
            }
        }

        mMediaFileType = PostContentType.VIDEO.getCode();
        updateUi();
        // Videos cap the grid at one item.
        mImageKeeperView.setMediaLimit(1);
        mImageKeeperView.notifyImageChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_type_chooser:
                // The dialog is built on the first tap only, so mAudioEnable and mVideoEnable
                // count only if they are set before that tap.
                if (mMediaBottomDialog == null) {
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(ATTACH_ALBUM, R.string.picture_album));
                    items.add(new BottomDialogItem(ATTACH_CAMERA, R.string.picture_camera));
                    if(mAudioEnable)items.add(new BottomDialogItem(ATTACH_AUDIO, R.string.media_type_audio));
                    if(mVideoEnable)items.add(new BottomDialogItem(ATTACH_VIDEO, R.string.media_type_video));
                    items.add(new BottomDialogItem(ATTACH_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
                    mMediaBottomDialog = new BottomDialog(view.getContext(), items, mAttachMediaChosenListener);
                }

                mMediaBottomDialog.show();
                break;
            case R.id.audio_showcase_clear:
                // Clearing the clip stops playback, forgets mAudio and returns to TEXT, and
                // updateUi then shows the chooser again.
                if (mPlayVoice == null) {
                    // Do nothing
                } else {
                    mPlayVoice.stopPlay();
                }
                mAudio = null;
                mMediaFileType = PostContentType.TEXT.getCode();
                updateUi();
                break;
            case R.id.audio_showcase_control:
                // Without a recorded clip, or a player obtained through the audio option, there is
                // nothing to play.
                if ((mAudio == null) || (mPlayVoice == null)) {
                    break;
                }
                // The selected state marks playback. It stays set only when play reports success,
                // and the onStop callback clears it when playback ends.
                tvAudio.setSelected(false);
                if (mPlayVoice.play(mAudio.getContentUri(), v, mVoiceStatusChangedListener)) {
                    tvAudio.setSelected(true);
                } else {
                    tvAudio.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    private PlayVoice.OnVoiceStatusChanged mVoiceStatusChangedListener = new PlayVoice.OnVoiceStatusChanged() {

        @Override
        public void onStop() {
            tvAudio.setSelected(false);
        }

        @Override
        public void onPrepare(int voiceTime) {

        }
    };

    private RecordBottomDialog.OnRecodeDone mRecordStateListener = new RecordBottomDialog.OnRecodeDone() {

        @Override
        public void onRecordDone(String uri) {
            // setAudio replaces any images or videos with the new clip, then updateUi swaps the
            // grid for the audio layout.
            setAudio(uri);
            updateUi();
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so a camera path created for a cancelled
        // capture is never added.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> pathList = null;
            ArrayList<String> videoList = null;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    pathList = new ArrayList<>();
                    pathList.add(currentPicturePath);
                    addImages(pathList);
                    break;
                case REQUEST_CODE_ALBUM:
                    if (data == null) {
                        return;
                    }
                    pathList = new ArrayList<>();
                    // The image picker returns its selected paths under the "files" extra, and the
                    // video picker returns them under "videos" below.
                    pathList.addAll(data.getStringArrayListExtra("files"));
                    addImages(pathList);
                    break;
                case REQUEST_CODE_VIDEO:
                    if (data == null) {
                        return;
                    }
                    videoList = new ArrayList<>();
                    videoList.addAll(data.getStringArrayListExtra("videos"));
                    addVideos(videoList);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * IMAGE and VIDEO show the grid and AUDIO shows the audio layout. In those cases the chooser
     * is then hidden and the showcase shown. TEXT returns early with the opposite visibility, and
     * any other code throws.
     */
    private void updateUi() {

        switch (PostContentType.fromCode(mMediaFileType)) {
            case VIDEO:
            case IMAGE:
                mImageKeeperView.setVisibility(View.VISIBLE);
                layoutAudioEditor.setVisibility(View.GONE);
                break;
            case AUDIO:
                mImageKeeperView.setVisibility(View.GONE);
                layoutAudioEditor.setVisibility(View.VISIBLE);
                break;
            case TEXT:
                mMediaTypeChooserView.setVisibility(View.VISIBLE);
                mMediaShowcaseView.setVisibility(View.GONE);
                return;
            default:
                throw new IllegalArgumentException(view.getContext().getString(R.string.media_type_unsupported, mMediaFileType));
        }
        mMediaTypeChooserView.setVisibility(View.GONE);
        mMediaShowcaseView.setVisibility(View.VISIBLE);
    }

    private int getMediaCount() {
        // Falls back to 0 when getView has not created the grid yet.
        return (mImageKeeperView == null ? 0 : mImageKeeperView.getRealMapSize());
    }

    /**
     * Fluent setters that return this for chaining; they affect only a media dialog not yet built.
     */
    public EditAttachmentsImageAndVideo setAudioEnable(boolean audio){
        this.mAudioEnable = audio;
        return this;
    }
    public EditAttachmentsImageAndVideo setVideoEnable(boolean video){
        this.mVideoEnable = video;
        return this;
    }

    private void setAudio(String uri) {
        // Switching to audio clears imageMap and notifies the grid, so a recording discards any
        // attached images or video.
        mAudio = null;
        mAudio = new AttachmentDTO();
        mAudio.setContentUri(uri);
        mAudio.setContentType(PostContentType.AUDIO.getCode());
        mMediaFileType = PostContentType.AUDIO.getCode();

        imageMap.clear();
        mImageKeeperView.notifyImageChanged();
    }

    @Override
    public void onImageKeeperChanged() {
        // Only when the grid is empty and no clip is held does the section fall back to TEXT and
        // show the chooser again.
        if(getMediaCount()!=0){
            //NOP.
        }else if(mAudio!=null){
            //NOP.
        }else{
            mMediaFileType = PostContentType.TEXT.getCode();
            updateUi();
        }
    }

    @Override
    public void onImageKeeperAddClicked() {

        // The items depend on mMediaFileType at the first build only. For example, a dialog first
        // built while a video is shown keeps offering only video afterwards.
        if (mPicBottomDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();

            switch(PostContentType.fromCode(mMediaFileType)){
            case VIDEO:
                items.add(new BottomDialogItem(ATTACH_VIDEO, R.string.media_type_video));
                break;
            case IMAGE:
            case TEXT:
            default:
                items.add(new BottomDialogItem(ATTACH_ALBUM, R.string.picture_album));
                items.add(new BottomDialogItem(ATTACH_CAMERA, R.string.picture_camera));
            }
            items.add(new BottomDialogItem(ATTACH_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
            mPicBottomDialog = new BottomDialog(view.getContext(), items, mAttachMediaChosenListener);
        }

        mPicBottomDialog.show();
    }

    /**
     * Returns null when nothing is attached (TEXT), the grid's entries for images or video, or a
     * one-element list holding the clip for audio.
     */
    public ArrayList<AttachmentDTO> getAttachments(){

        ArrayList<AttachmentDTO> attachments = null;

        switch (PostContentType.fromCode(mMediaFileType)) {
            case VIDEO:
            case IMAGE:
                // Reassigns the field to the map returned by the grid, so the returned list
                // reflects what the grid currently holds.
                imageMap = mImageKeeperView.getRealImageMap();
                attachments = new ArrayList<>(imageMap.values());
            break;
            case AUDIO:
                attachments = new ArrayList<>();
                attachments.add(mAudio);
            break;
            case TEXT:
            default:
            break;
        }

        return attachments;
    }

}
