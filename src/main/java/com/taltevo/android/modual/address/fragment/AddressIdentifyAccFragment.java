/*
 * Lets the user attach a photo as address proof for one family, upload it, and record the upload
 * on the server and in the local cache. The image comes from the camera or the album chooser and
 * is kept in mPicPath. The submit button first uploads the file, and onUploadComplete stores the
 * returned uri and url. It then calls submit, which sends the uri in an UpdateFamilyInfoCommand.
 * onRestComplete writes both values into the cached FamilyDTO and closes the activity, so each
 * upload-then-update round depends on the uri and url fields set in between.
 */
package com.taltevo.android.modual.address.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.entity.Entity;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.family.UpdateFamilyInfoRequest;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.ParamType;
import com.taltevo.rest.family.UpdateFamilyInfoCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddressIdentifyAccFragment extends BaseFragment implements View.OnClickListener, RestCallback, UploadRestCallback {

    private ImageView imgBill;
    private TextView tvAdd;
    private Button btnSubmit;

    /**
     * Local path of the chosen image; an empty value blocks the submit button, and it is what gets
     * uploaded.
     */
    private String mPicPath;
    /**
     * Path created before launching the camera, because the camera writes its photo to the file
     * passed as EXTRA_OUTPUT and the result intent is not read for the image.
     */
    private String mCameraPath;
    /**
     * Built on the first tap and reused for later taps.
     */
    private BottomDialog mPicBottomDialog;
    private AttachMediaChoosenListener mAttachMediaChoosenListener = new AttachMediaChoosenListener();

    /**
     * Read from the fragment arguments in onCreateView; getLong yields 0 if the key is absent.
     */
    private long mFamilyId;

    private static final String KEY_FAMILY_ID = "family_id";
    /**
     * Uri and url of the last successful upload; both are cleared whenever a new image is picked,
     * so a stale upload is never sent for a different picture.
     */
    private String uri;
    private String url;

    /**
     * The family id goes under KEY_FAMILY_ID, the same key onCreateView reads back from
     * getArguments, so the two must stay in step.
     */
    public static void action(Context context, long familyId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", AddressIdentifyAccFragment.class.getName());
        intent.putExtra(KEY_FAMILY_ID, familyId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_identify, container, false);
        setTitle(R.string.address_identify_acc);

        imgBill = (ImageView) view.findViewById(R.id.img_bill);
        tvAdd = (TextView) view.findViewById(R.id.tv_add);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);

        Bundle arguments = getArguments();
        mFamilyId = arguments.getLong(KEY_FAMILY_ID);

        imgBill.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Tapping either the preview image or the label opens the same chooser.
        if (v.getId() == R.id.tv_add || v.getId() == R.id.img_bill) {
            if (null != mPicBottomDialog) {
                mPicBottomDialog.show();
            } else {
                final ArrayList<BottomDialogItem> items = new ArrayList<>();
                items.add(new BottomDialogItem(ATTACH_ALBUM, R.string.picture_album));
                items.add(new BottomDialogItem(ATTACH_CAMERA, R.string.picture_camera));
                items.add(new BottomDialogItem(ATTACH_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
                mPicBottomDialog = new BottomDialog(getActivity(), items, mAttachMediaChoosenListener);
                mPicBottomDialog.show();
            }
        }else if(v.getId()==R.id.btn_submit){
            // Without a picked image there is nothing to upload, so only a toast is shown.
            if (TextUtils.isEmpty(mPicPath)) {
                ToastManager.showToastShort(getActivity(), R.string.toast_address_acc_choose_picture);
                return;
            }
            upload();
        }
    }

    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // Item ids are the ATTACH_* constants given to the dialog items above; cancel and
            // unknown ids do nothing.
            switch (item.id) {
                case ATTACH_CAMERA:
                    // A fresh path per camera launch, kept in a field because onActivityResult
                    // only gets the request code back.
                    mCameraPath = FileManager.createImagePath(getActivity());
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
                    startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                    break;
                case ATTACH_ALBUM:
                    Intent pictureIntent = new Intent(getActivity(), ImageChooserActivity.class);
                    pictureIntent.putExtra("img_request_num", 1);
                    startActivityForResult(pictureIntent, REQUEST_CODE_ALBUM);
                    break;
                case ATTACH_CANCEL:
                default:
                    break;
            }
        }
    }


    /**
     * ATTACH_* identify dialog items and REQUEST_CODE_* identify activity results; they are
     * compared in separate places, so equal numeric values do not clash.
     */
    private static final int ATTACH_CAMERA = 0;
    private static final int ATTACH_ALBUM = 1;
    private static final int ATTACH_CANCEL = 2;
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_ALBUM = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or chooser leaves the previous selection and upload state untouched.
        if (resultCode != getActivity().RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                mPicPath = mCameraPath;
                uri=null;
                url=null;
                Bitmap bitmapCamera = ImageUtils.decodeThumbnail(mPicPath, getResources().getDimensionPixelOffset(R.dimen.avatar_height_84));
                imgBill.setImageBitmap(bitmapCamera);
                break;
            case REQUEST_CODE_ALBUM:
                uri=null;
                url=null;
                ArrayList<String> files = data.getStringArrayListExtra("files");
                // With an empty or missing list, mPicPath keeps its previous value and the
                // thumbnail below is decoded from that.
                if (files == null || files.size() <= 0) {
                } else {
                    mPicPath = files.get(0);
                }
                Bitmap bitmapAlbum = ImageUtils.decodeThumbnail(mPicPath, getResources().getDimensionPixelOffset(R.dimen.avatar_height_84));
                imgBill.setImageBitmap(bitmapAlbum);
                break;
            default:
                // Only the two request codes started by this fragment are expected here.
                throw new IllegalArgumentException(getActivity().getString(R.string.request_code_unsupported) + requestCode);
        }
        updateUI();
    }

    private void updateUI() {
        // The label switches to the change-picture text once it holds any text, and shows the
        // upload-picture text only while it is empty.
        if (TextUtils.isEmpty(tvAdd.getText())) {
            tvAdd.setText(R.string.upload_picture);
        } else {
            tvAdd.setText(R.string.change_picture);
        }
    }


    private void upload() {
        // Step one of two: the image is uploaded with compression, and the result arrives in
        // onUploadComplete or onUploadFailed.
        UploadRequest uploadRequest = new UploadRequest(getActivity(), mPicPath, this);
        uploadRequest.setNeedCompress(true);
        uploadRequest.call();
        showProgress(Utils.getProgressDialogMsg(2));
    }

    /**
     * Step two, called only from onUploadComplete after a non-null uri is stored; it sends that
     * uri as the family's proof resource.
     */
    private void submit(){
        UpdateFamilyInfoCommand cmd=new UpdateFamilyInfoCommand();
        cmd.setProofResourceUri(uri);
        cmd.setId(mFamilyId);
        cmd.setType(ParamType.FAMILY.getCode());
        UpdateFamilyInfoRequest request=new UpdateFamilyInfoRequest(getActivity(),cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.showToastShort(getActivity(),R.string.toast_upload_success);

        //update the Entity in the cache
        Entity entity = EntityCache.get(getActivity(),UserCurrentEntityType.FAMILY.getCode(),mFamilyId);
        // When the family is not cached, only the server copy changes.
        if(entity != null){
            // The cached JSON is decoded, given the new proof uri and url, and written back so
            // screens reading the cache see the upload.
            FamilyDTO familyDTO = GsonHelper.fromJson(entity.getEntityJson(),FamilyDTO.class);
            familyDTO.setProofResourceUri(uri);
            familyDTO.setProofResourceUrl(url);
            EntityCache.update(getActivity(),Entity.toEntity(familyDTO));
        }

        getActivity().finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState requestState) {
        // RUNNING shows progress and then falls through to default, while DONE and QUIT hide it.
        switch (requestState){
            case RUNNING:
                showProgress(Utils.getProgressDialogMsg(2));
            default:
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest uploadRequest, UploadRestResponse response) {
        hideProgress();
        UploadedUri uploadedUri = response.getResponse();
        // A missing response or uri counts as failure, and submit is not called.
        if (null == uploadedUri || null == uploadedUri.getUri()) {
            ToastManager.showToastShort(getActivity(), getString(R.string.upload_failed));
        } else {
            uri=uploadedUri.getUri();
            url=uploadedUri.getUrl();
            submit();
        }
    }

    @Override
    public void onUploadFailed(UploadRequest uploadRequest, String errorDescription) {
        hideProgress();
        ToastManager.showToastShort(getActivity(), getString(R.string.upload_failed));
    }
}
