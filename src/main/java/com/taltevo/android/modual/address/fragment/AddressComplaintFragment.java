/*
 * Screen for filing a complaint about an address, made of required text plus an optional picture
 * taken with the camera or chosen from the album. Picking a picture fills the shared image map
 * shown by the image grid and sets currentPicturePath. On submit, a held path triggers an upload
 * first, and the upload callback stores the returned URI and then sends the feedback. Without a
 * path the feedback is sent straight away. A successful feedback response shows a toast and
 * finishes the host activity.
 */
package com.taltevo.android.modual.address.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.display.content.GridImageContainer;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.rest.user.FeedbackRequest;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.user.FeedbackCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

public class AddressComplaintFragment extends BaseFragment implements View.OnClickListener, GridImageContainer.OnImageKeeperChanged, RestCallback, UploadRestCallback {

    /**
     * Extra key under which action() stores the address id and onCreateView reads it back from
     * getArguments().
     */
    private static final String KEY_ADDRESS_ID = "family_id";

    private AttachMediaChoosenListener mAttachMediaChoosenListener = new AttachMediaChoosenListener();

    /**
     * Shared with the image grid through setImageMap, keyed by a random int per picture;
     * LinkedHashMap keeps pictures in the order they were added.
     */
    private LinkedHashMap<Integer, AttachmentDTO> imageMap = new LinkedHashMap<Integer, AttachmentDTO>();
    private GridImageContainer imageContainer;

    private BottomDialog bottomDialog;

    private ImageView imgAction;
    private EditText content;
    private Button submitButton;
    private TextView tvDesc;

    /**
     * Local file of the picture to upload; null or empty means submit without uploading. Set
     * before the camera launches, or from the first album file.
     */
    private String currentPicturePath;

    /**
     * Request codes tell the camera and album results apart in onActivityResult; the ATTACH_
     * values below are the bottom dialog item ids.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int ATTACH_CAMERA = 0;
    private static final int ATTACH_ALBUM = 1;
    private static final int ATTACH_CANCEL = 2;
    /**
     * Passed both to the image grid and to the album chooser as the picture limit.
     */
    private static final int PIC_NUM_LIMIT = 1;

    /**
     * Server URI of the uploaded picture, sent as the proof resource; cleared whenever a new
     * picture result arrives.
     */
    private String uri;
    /**
     * Falls back to 0 when the argument is missing.
     */
    private long addressId;

    public AddressComplaintFragment() {

    }



    /**
     * Starts the FragmentLaunch host, naming this class under "fragment-name" and putting the
     * address id in the extras.
     */
    public static void action(Context context, long addressId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", AddressComplaintFragment.class.getName());
        intent.putExtra(KEY_ADDRESS_ID, addressId);
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.address_complain);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_complaint, container, false);
        tvDesc = ((TextView) view.findViewById(R.id.tv_desc));
        imgAction = (ImageView) view.findViewById(R.id.img_action);
        imageContainer = (GridImageContainer) view.findViewById(R.id.img_keeper);
        // The grid reports removals and add clicks back through this fragment's
        // OnImageKeeperChanged methods.
        imageContainer.setImageMap(imageMap, this, PIC_NUM_LIMIT);
        content = (EditText) view.findViewById(R.id.et_content);
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        addressId = getArguments().getLong(KEY_ADDRESS_ID, 0L);
        imgAction.setOnClickListener(this);
        tvDesc.setText(getString(R.string.addr_complaint_tv, getString(R.string.vi)));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_action) {
            onImageKeeperAddClicked();
        } else if (v.getId() == R.id.btn_submit) {
            // Empty text shows an inline error and sends nothing. Otherwise a picture path routes
            // through upload(), and submit() is then called from onUploadComplete.
            if (TextUtils.isEmpty(content.getText())) {
                content.setError(getString(R.string.toast_input_null_content));
            } else {
                content.setError(null);
                if(Utils.isNullString(currentPicturePath)) {
                    submit();
                }else{
                    upload();
                }
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> files = null;
            switch (requestCode) {
                // The camera returns no file list; the photo was written to currentPicturePath,
                // which was set before launch.
                case REQUEST_CODE_CAMERA:
                    uri = null;
                    files = new ArrayList<String>();
                    files.add(currentPicturePath);
                    this.addImages(files);
                    break;
                case REQUEST_CODE_ALBUM:
                    uri = null;
                    if (data == null) {
                        break;
                    }

                    files = data.getStringArrayListExtra("files");
                    if (files == null) {
                        break;
                    }
                    this.addImages(files);
                    // Only the first chosen file becomes the upload path, matching the limit of
                    // one picture.
                    currentPicturePath = files.get(0);
                    break;
                default:
                    // Any request code other than camera or album throws.
                    throw new IllegalArgumentException("不支持的requestCode" + requestCode);
            }
            updateUI();
        } else if (requestCode == REQUEST_CODE_CAMERA && getImageCount() == 0) {
            currentPicturePath = null;
        }
    }

    protected void addImages(ArrayList<String> files) {

        if (files == null || files.size() == 0)
            return;

        AttachmentDTO attachmentDTO;
        for (int i = 0; i < files.size(); i++) {
            String filePath = files.get(i);
            // Keys come from a random UUID's hash; a key that already exists makes that file be
            // skipped rather than overwrite an entry.
            int key = UUID.randomUUID().hashCode();
            if (imageMap.containsKey(key)) {
                continue;
            }
            attachmentDTO = new AttachmentDTO();
            attachmentDTO.setContentUri(filePath);
            imageMap.put(key, attachmentDTO);
        }
        updateUI();
        // Tells the grid to redraw from the map it shares with this fragment.
        imageContainer.notifyImageChanged();
    }

 private void upload() {
        UploadRequest request = new UploadRequest(getActivity(), currentPicturePath, this);
        // Upload is compressed. The progress shown here is hidden by onUploadFailed or by the DONE
        // or QUIT states of the later feedback request.
        request.setNeedCompress(true);
        request.call();
    showProgress(Utils.getProgressDialogMsg(2));
    }
    /**
     * Builds the feedback with the address target type, the proof URI (null when no picture was
     * uploaded) and the address id from the arguments.
     */
    private void submit(){
        FeedbackCommand cmd = new FeedbackCommand();
        if(content.getText() != null) {
            cmd.setContent(content.getText().toString());
        }
        cmd.setFeedbackType(ReportConstant.TARGET_TYPE_ADDRESS);
        cmd.setProofResourceUri(uri);
        cmd.setTargetId(addressId);

        FeedbackRequest request = new FeedbackRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(getActivity(), R.string.toast_address_complain_success);
        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // DONE and QUIT both end the request, so either one hides the progress dialog.
        switch (state) {
            case RUNNING:
                break;
            case DONE:
            case QUIT:
                this.hideProgress();
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        UploadedUri uploadedUri = response.getResponse();
        if(uploadedUri != null) {
            if (uploadedUri.getUri() != null) {
                this.uri = uploadedUri.getUri();
                submit();
                return;
            }
        }
        onUploadFailed(request, null);
    }

    @Override
    public void onUploadFailed(UploadRequest request, String hint) {
        // Ends the flow without sending feedback; the user may tap submit again to retry the
        // upload.
        this.hideProgress();
        ToastManager.showToastShort(getActivity(), getString(R.string.upload_failed));
    }


    /**
     * With one picture or more the add button is hidden and the grid shown, and with none the
     * reverse, so they never show together.
     */
    private void updateUI() {
        int imageCount = this.getImageCount();
        if (imageCount > 0) {
            imgAction.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imgAction.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
        }
    }

    private int getImageCount() {
        // Reports 0 before the view exists, so callers need no null check.
        return imageContainer == null ? 0 : imageContainer.getRealMapSize();
    }

    /**
     * 获取附件
     */
    public ArrayList<AttachmentDTO> getMediaFiles() {
        // Replaces the field with the grid's current map, then copies its values into a list in
        // insertion order.
        imageMap = imageContainer.getRealImageMap();
        ArrayList<AttachmentDTO> attachmentList = new ArrayList<AttachmentDTO>(imageMap.values());
        return attachmentList;
    }

    @Override
    public void onImageKeeperChanged() {
        // Once the last picture is removed, clearing the path makes the next submit skip the
        // upload.
        if (getImageCount() == 0) {
            currentPicturePath = null;
        }
        updateUI();
    }

    @Override
    public void onImageKeeperAddClicked() {
        // The dialog is built once on first use and reused for later taps.
        if (bottomDialog == null) {
            final ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(ATTACH_ALBUM, R.string.picture_album));
            items.add(new BottomDialogItem(ATTACH_CAMERA, R.string.picture_camera));
            items.add(new BottomDialogItem(ATTACH_CANCEL, R.string.picture_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));

            bottomDialog = new BottomDialog(getActivity(), items, mAttachMediaChoosenListener);
        }
        bottomDialog.show();
    }
    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener{

        @Override
        public void onClick(BottomDialogItem item) {
            // Cancel does nothing; the dialog item itself closes the choice.
            if (item.id == ATTACH_CANCEL) {
                return;
            }
            switch (item.id) {
                case ATTACH_CAMERA:
                    // The file path is created before launching so the camera writes there and
                    // onActivityResult can add that same path.
                    currentPicturePath = FileManager.createImagePath(getActivity());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentPicturePath)));
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    break;
                case ATTACH_ALBUM:
                    intent = new Intent(getActivity(), ImageChooserActivity.class);
                    // The chooser returns its picks as a string list under "files", read back in
                    // onActivityResult.
                    intent.putExtra("img_request_num", PIC_NUM_LIMIT);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    break;
                default:
                    return;
            }
        }
    }
}
