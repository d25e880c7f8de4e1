/*
 * Serves JavaScript bridge calls that let a web page get an image from the camera or the album and
 * upload a stored image. chooseImage and pickImage either show a bottom dialog or go straight to
 * action4Image. action4Image stores the caller's JsContext under a fresh id with an option tag and
 * starts the picker. onActivityResult looks the context up by that id, retires it, and answers
 * with base64 JPEG data for choose or a localId for a copied file for pick. uploadImage maps a
 * localId back to a path, registers a context the same way, and the upload callbacks finish it
 * through result4UploadImage.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.taltevo.android.R;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.cache.WebResourceCache;
import com.taltevo.android.browser.wrscheme.WebResourceScheme;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.picturepicker.PickerType;
import com.taltevo.android.gallery.picturepicker.PicturePickerWithoutCrop;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.client.FileStorage;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements UploadRestCallback itself, so each upload it starts reports back to onUploadComplete
 * or onUploadFailed on this instance, and the request id leads back to the waiting JsContext.
 */
public class ImageApi extends ApiWrapper implements UploadRestCallback {

    private static final String TAG = ImageApi.class.getSimpleName();
    /**
     * Option tags stored with each pending JsContext; onActivityResult reads them back to decide
     * how to format the answer.
     */
    private static final String OPTION_CHOOSE_IMAGE = "image_api_choose_image";
    private static final String OPTION_PICK_IMAGE = "image_api_pick_image";
    private static final String OPTION_UPLOAD_IMAGE = "image_api_upload_image";
    /**
     * Ids of the dialog items, compared against BottomDialogItem.id in the click listener rather
     * than list positions, so the album item being listed first does not matter.
     */
    private static final int INDEX_CAMERA = 0;
    private static final int INDEX_ALBUM = 1;
    private static final int INDEX_CANCEL = 2;

    /**
     * Holds only the most recently shown dialog; each call to showImageChoosenDialog replaces it.
     */
    private BottomDialog imageChoosenDialog;

    public ImageApi(FeatureProxy navigator) {
        super(navigator);
    }

    @JsInterface(value = RunOnType.UI_THREAD)
    public void chooseImage(JsContext jsContext) {
        showImageChoosenDialog(jsContext, OPTION_CHOOSE_IMAGE);
    }

    @JsInterface(value = RunOnType.UI_THREAD)
    public void pickImage(JsContext jsContext) {
        ELog.d(TAG, "pickImage, jsContext = " + jsContext.toString());
        // Stays null when there is no argument object or no sourceType key, which falls through to
        // the dialog below.
        String sourceType = null;
        try {
            JSONObject jsonObject = jsContext.getArg();
            if (null != jsonObject && jsonObject.has("sourceType")) {
                sourceType = jsonObject.getString("sourceType");
            }

            if (null == sourceType) {
                showImageChoosenDialog(jsContext, OPTION_PICK_IMAGE);
                return;
            }

            // sourceType = album
            if (sourceType.equals("album")) {
                action4Image(jsContext, OPTION_PICK_IMAGE, PickerType.TYPE_ALBUM);
            }
            // sourceType = camera
            else if (sourceType.equals("camera")) {
                action4Image(jsContext, OPTION_PICK_IMAGE, PickerType.TYPE_CAMERA);
            }
            // other
            else {
                // Any other value, e.g. "gallery", is treated like a missing one, and the user
                // chooses in the dialog.
                showImageChoosenDialog(jsContext, OPTION_PICK_IMAGE);
            }

        } catch (JSONException e) {
            // A malformed argument ends the JS call as cancelled, not failed.
            e.printStackTrace();
            jsContext.cancel();
            return;
        }
    }

    @JsInterface(value = RunOnType.UI_THREAD)
    public void uploadImage(JsContext jsContext) {
        try {
            JSONObject jsonObject = jsContext.getArg();
            // If reading either key throws JSONException, the catch below cancels the call.
            String localId = jsonObject.getString("localId");
            int isShowProgressTips = jsonObject.getInt("isShowProgressTips");

            // A localId that no longer maps to a file path cancels the call before any request is
            // sent.
            String path = WebResourceCache.fromLocalId(getActivity(), localId);
            if (path == null) {
                jsContext.cancel();
                return;
            }
            // The context is registered before the request starts, so the upload callbacks can
            // find it again through request.getId().
            int id = contextIdGenerator();
            newJsContext(id, jsContext, OPTION_UPLOAD_IMAGE);
            uploadRequest(id, path);
            // Only the exact value 1 shows the uploading tip; 0 or any other number hides any
            // progress already shown.
            if (1 == isShowProgressTips) {
                showProgress(R.string.uploading);
            } else {
                hideProgress();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsContext.cancel();
            return;
        }
    }

    @Override
    public void onActivityResult(int id, int resultCode, Intent data) {
        JsContext jsContext = getJsContext(id);
        String option = getOption(id);
        // The context is retired right after lookup, so every later return path, including cancel
        // and fail, leaves nothing pending for this id.
        expiredJsContext(id);

        // A null context means the id was unknown or already retired, and the result is dropped.
        if (jsContext == null) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            // cancel
            jsContext.cancel();
            return;
        }

        if (null == data) {
            jsContext.cancel();
            return;
        }

        if (option.equals(OPTION_CHOOSE_IMAGE)) {
            String picPath = data.getStringExtra("result-path");
            ELog.d(TAG, "picPath = " + picPath);
            if (picPath == null) {
                jsContext.cancel();
                return;
            }

            File file = new File(picPath);
            if (!file.exists()) {
                jsContext.cancel();
                return;
            }

            // A null result here is reported as fail rather than cancel, because the file did
            // exist but could not be turned into data.
            JSONObject chooseResult = result4ChooseImage(picPath);
            if (chooseResult == null) {
                jsContext.fail();
                return;
            }
            jsContext.success(chooseResult);

        } else if (option.equals(OPTION_PICK_IMAGE)) {
            String picPath = data.getStringExtra("result-path");
            ELog.d(TAG, "picPath = " + picPath);
            if (picPath == null) {
                jsContext.cancel();
                return;
            }

            File file = new File(picPath);
            if (!file.exists()) {
                jsContext.cancel();
                return;
            }

            // The copy gets a fresh name of the form jsapi_<millis>.<extension>; for a .png input
            // and a time of 12345 that is jsapi_12345.png.
            long time = System.currentTimeMillis();
            StringBuffer fileName = new StringBuffer();
            fileName.append("jsapi_");
            fileName.append(time);
            fileName.append(".");
            fileName.append(FileManager.getExtension(picPath));

            String targetFilePath = FileManager.getDir(getActivity(), "taltevo/Android_Officeasy/resources/") + "/" + fileName.toString();
            ELog.e(TAG, "targetFilePath = " + targetFilePath);
            FileManager.copyFile(new File(picPath), new File(targetFilePath));

            // The localId is the resource scheme prefix followed by the bare file name, the form
            // uploadImage later passes to WebResourceCache.fromLocalId.
            String localId = WebResourceScheme.ZL_RESOURCE.getScheme() + fileName;
            jsContext.success(result4PickImage(localId));
        } else {
            jsContext.cancel();
        }
    }

    private void showImageChoosenDialog(final JsContext jsContext, final String option) {
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
        items.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
        items.add(new BottomDialogItem(INDEX_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
        // Each button finishes or forwards the same JsContext: cancel ends it, and camera or album
        // hand it to action4Image with the option captured from the caller.
        BottomDialog.OnBottomDialogClickListener onBottomDialogClickListener = new BottomDialog.OnBottomDialogClickListener() {

            @Override
            public void onClick(BottomDialogItem item) {
                if (item.id == INDEX_CANCEL) {
                    jsContext.cancel();
                } else if (item.id == INDEX_CAMERA) {
                    action4Image(jsContext, option, PickerType.TYPE_CAMERA);
                } else if (item.id == INDEX_ALBUM) {
                    action4Image(jsContext, option, PickerType.TYPE_ALBUM);
                }
            }
        };
        imageChoosenDialog = new BottomDialog(getActivity(), items, onBottomDialogClickListener);
        imageChoosenDialog.show();
    }

    private void action4Image(JsContext jsContext, String option, PickerType pickerType) {
        if (pickerType == null) {
            jsContext.cancel();
            return;
        }

        // Registering under a fresh id before starting the activity lets onActivityResult recover
        // both the context and the option tag.
        int id = contextIdGenerator();
        newJsContext(id, jsContext, option);
        Intent intent = null;
        switch (pickerType) {
            case TYPE_CAMERA:
                intent = PicturePickerWithoutCrop.buildIntent(getActivity(), PickerType.TYPE_CAMERA);
                break;
            case TYPE_ALBUM:
                intent = PicturePickerWithoutCrop.buildIntent(getActivity(), PickerType.TYPE_ALBUM);
                break;
            default:
                jsContext.cancel();
                break;
        }
        startActivityForResult(id, intent);
    }

    private JSONObject result4ChooseImage(String path) {
        ELog.d(TAG, "result4ChooseImage, path = " + path);
        JSONObject result = new JSONObject();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            Bitmap bm = ImageUtils.decodeFile(new File(path));
            // Re-encodes as JPEG at quality 85 whatever the source format, while the reported
            // format comes from the original path via FileStorage.
            bm.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
            byte[] b = byteArrayOutputStream.toByteArray();
            String base64 = Base64.encodeToString(b, Base64.DEFAULT);
            FileStorage fileStorage = new FileStorage(path);
            result.put("base64", base64);
            result.put("format", fileStorage.getJsFormat());
        } catch (NullPointerException e) {
            return null;
        }

        ELog.d(TAG, "result4ChooseImage, result = " + result);
        return result;
    }

    private JSONObject result4PickImage(String localId) {
        JSONObject result = new JSONObject();
        result.put("localId", localId);
        return result;
    }

    /**
     * Each branch that reaches the context finishes it once and then retires the id; a missing
     * context means this id was already handled.
     */
    private void result4UploadImage(int id, UploadRestResponse response, boolean isSuccess) {
        JsContext jsContext = getJsContext(id);
        if (jsContext == null) {
            return;
        }

        if (!isSuccess) {
            jsContext.fail();
            expiredJsContext(id);
            return;
        }

        if (response == null) {
            jsContext.fail();
            expiredJsContext(id);
            return;
        }

        // Success needs a non-null inner response; its url and uri values are sent to the page as
        // url and uid.
        if (response.getResponse() != null) {
            JSONObject result = new JSONObject();
            result.put("url", response.getResponse().getUrl());
            result.put("uid", response.getResponse().getUri());
            jsContext.success(result);
            expiredJsContext(id);
            return;
        }

        jsContext.fail();
        expiredJsContext(id);
        return;
    }

    private void uploadRequest(int id, String path) {
        UploadRequest uploadRequest = new UploadRequest(getActivity(), path, this);
        uploadRequest.setId(id);
        uploadRequest.setNeedCompress(true);
        uploadRequest.call();
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        hideProgress();
        // The JS answer is sent before cleanup, so the file deletion below cannot delay or change
        // it.
        result4UploadImage(request.getId(), response, true);

        String filePath = request.getFilePath();
        // listFiles returns null for a plain file or a missing path, so the loop only runs for a
        // directory; the path itself is then deleted if it still exists.
        File[] files = new File(filePath).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
                ELog.d(TAG, "deleteX, path = " + file.getPath());
            }
        }

        if (!new File(filePath).exists()) {
            return;
        }
        new File(filePath).delete();
        ELog.d(TAG, "delete, path = " + filePath);
    }

    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        hideProgress();
        // A null response with isSuccess false makes result4UploadImage answer fail and retire the
        // id.
        result4UploadImage(request.getId(), null, false);
    }

}
