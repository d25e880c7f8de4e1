/*
 * Shows a QR code for the action type and action data passed in the launching intent, and lets the
 * user save it to the gallery or share it as a file. onCreate reads the extras into fields, titles
 * the action bar, then looks for a cached QRCodeDTO. On a cache miss it sends a NewQRCodeRequest
 * and draws the code when onRestComplete receives the response. The bitmap that showQrCode builds
 * is kept in mQrCodeBitmap, which the save and share menu actions read and onDestroy recycles.
 * Until a DTO has been drawn, both actions show the save-error toast.
 */
package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.QrCodeCache;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.qrcode.NewQRCodeRequest;
import com.taltevo.android.tools.ImageUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRCodePreviewActivity extends BaseFragmentActivity implements RestCallback {

    private static final String TAG = QRCodePreviewActivity.class.getSimpleName();

    public static final String KEY_TITLE = "title";
    public static final String KEY_LOGO_URI = "logo_uri";
    public static final String KEY_DESCRIPTION = "descrption";
    public static final String KEY_EXPIRE_SECONDES = "expire_secondes";
    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String KEY_ACTION_DATA = "action_data";

    private String mTitle;
    private String mLogoUri;
    private String mDescription;
    private Long mExpireSecondes;
    private Byte mActionType;
    private String mActionData;
    private QRCodeDTO mQrCodeDTO;

    private Bitmap mQrCodeBitmap;

    private ImageView ivQrCode;

    /**
     * Packs every argument under the KEY_ constants that parseArguments reads back, then starts
     * the preview from the given context.
     */
    public static void action(Context context, String title, String logoUri, String description,
                              Long expireSecondes, Byte actionType, String actionData) {
        Intent intent = new Intent(context, QRCodePreviewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_LOGO_URI, logoUri);
        intent.putExtra(KEY_DESCRIPTION, description);
        intent.putExtra(KEY_EXPIRE_SECONDES, expireSecondes);
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_ACTION_DATA, actionData);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_preview);
        parseArguments();
        initView();
        initQrcode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qrcode_preview, menu);
        return true;
    }

    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        // Without extras every field stays null and onCreate still goes on to initView and
        // initQrcode.
        if (bundle == null) {
            return;
        }
        mTitle = bundle.getString(KEY_TITLE, null);
        mLogoUri = bundle.getString(KEY_LOGO_URI);
        mDescription = bundle.getString(KEY_DESCRIPTION);
        // Falls back to 0 when the extra is absent, so this field is never null after parsing a
        // bundle.
        mExpireSecondes = bundle.getLong(KEY_EXPIRE_SECONDES, 0);
        // getByte returns 0 when the key is absent.
        mActionType = bundle.getByte(KEY_ACTION_TYPE);
        mActionData = bundle.getString(KEY_ACTION_DATA);
    }

    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        // An empty or null title, as judged by Utils.isNullString, is replaced by a fixed string
        // resource.
        actionBar.setTitle(Utils.isNullString(mTitle) ? getResources().getString(R.string.others_name_2dimention_code) : mTitle);
    }

    private void initQrcode() {
        TextView hint = (TextView) findViewById(R.id.qrcode_hint);
        // The raw title is substituted into the formatted resource string, which is then rendered
        // as HTML.
        hint.setText(Html.fromHtml(getResources().getString(R.string.qrcode_preview_hint, mTitle)));
        ivQrCode = (ImageView) findViewById(R.id.qrcode_image);

        // The cache is keyed by action type and action data. On a miss the image is cleared and a
        // new code is requested from the server. On a hit it is drawn at once without a request.
        mQrCodeDTO = QrCodeCache.getQrcodeDto(this, ActionType.fromCode(mActionType), mActionData);
        if (mQrCodeDTO == null) {
            ivQrCode.setImageBitmap(null);
            newQRCode();
        } else {
            showQrCode(mQrCodeDTO);
        }
    }


    @Override
    protected void onDestroy() {
        // Recycling frees the pixel memory. The isRecycled check stops a second recycle of the
        // same bitmap.
        if (mQrCodeBitmap != null && !mQrCodeBitmap.isRecycled()) {
            mQrCodeBitmap.recycle();
            mQrCodeBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_qrcode_preview_share) {
            performShare();
        } else if (item.getItemId() == R.id.menu_qrcode_preview_save) {
            performSave();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void performSave() {
        String path = saveToGallery();
        if (path != null) {
            ToastManager.showToastShort(QRCodePreviewActivity.this, R.string.qrcode_save_success);
        } else {
            ToastManager.showToastShort(QRCodePreviewActivity.this, R.string.qrcode_save_error);
        }
    }

    public static boolean isValidFileName(String fileName) {
        // Requires a first character that is not whitespace or one of \ / : * ? " < > |, a middle
        // made of spaces or such characters, and a last character that is also not a dot, so at
        // least two characters: "a" fails, "ab" passes, "ab." fails.
        String regex = "[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$";
        // Null and names longer than 255 characters are rejected before matching.
        if (fileName == null || fileName.length() > 255) {
            return false;
        }
        return fileName.matches(regex);
    }


    private String saveToGallery() {
        if (mQrCodeBitmap == null) {
            return null;
        }
        // Uses the title when it passes isValidFileName, otherwise the current time in
        // milliseconds, so a one-letter title becomes a name such as "<millis>.jpg".
        String fileName = (isValidFileName(mTitle) ? mTitle : System.currentTimeMillis()) + ".jpg";
        // The path from ImageUtils.insertImage is returned unchanged, and performSave treats null
        // as failure.
        String path = ImageUtils.insertImage(getContentResolver(), mQrCodeBitmap, fileName, null);
        return path;
    }

    private String saveBitmap() {
        if (mQrCodeBitmap == null) {
            return null;
        }
        String fileName = (isValidFileName(mTitle) ? mTitle : System.currentTimeMillis()) + ".jpg";
        // Fixed cache directory under external storage. A repeated title maps to the same path.
        String path = Environment.getExternalStorageDirectory() + "/taltevo/Android_Officeasy/" + "cache_pictures/" + fileName;
        try {
            File dirFile = new File(path);
            // An existing file with the same name is deleted so the new image replaces it.
            if (dirFile.exists()) {
                dirFile.delete();
            }
            dirFile.getParentFile().mkdirs();
            dirFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(new File(path));
            // JPEG at quality 90. Any FileNotFoundException or IOException below turns path into
            // null, which performShare reports with the save-error toast.
            mQrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = null;
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Writes the bitmap to the cache file first because the share intent carries a file Uri rather
     * than the bitmap itself.
     */
    private void performShare() {
        String path = saveBitmap();
        if (path != null) {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            share_intent.setType("image/*");//设置分享内容的类型
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            startActivity(share_intent);
        } else {
            ToastManager.showToastShort(QRCodePreviewActivity.this, R.string.qrcode_save_error);
        }
    }

    private void showQrCode(QRCodeDTO qrcodeDTO) {
        if (qrcodeDTO == null) {
            return;
        }
        // Encodes the DTO's URL and keeps the bitmap in mQrCodeBitmap so that save, share and
        // onDestroy can use it.
        mQrCodeBitmap = Encoder.createQRCodeBitmap(qrcodeDTO.getUrl(), this, true);
        ivQrCode.setImageBitmap(mQrCodeBitmap);
    }

    private void newQRCode() {
        // The request carries logo, description, action type and action data.
        NewQRCodeCommand cmd = new NewQRCodeCommand();
        cmd.setLogoUri(mLogoUri);
        cmd.setDescription(mDescription);
        cmd.setActionType(mActionType);
        cmd.setActionData(mActionData);

        NewQRCodeRequest request = new NewQRCodeRequest(this, cmd);
        // The id lets onRestComplete recognise this request's response.
        request.setId(REST_ID_NEW_QR_CODE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private static final int REST_ID_NEW_QR_CODE = 1;

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request == null) {
            return false;
        }
        if (response == null) {
            return false;
        }
        // Every path returns false. Only a NewQRCodeRestResponse for REST_ID_NEW_QR_CODE draws the
        // code, and a null DTO inside it is ignored by showQrCode.
        switch (request.getId()) {
            case REST_ID_NEW_QR_CODE:
                if (!(response instanceof NewQRCodeRestResponse)) {
                    return false;
                }
                final NewQRCodeRestResponse newQRCodeResponse = (NewQRCodeRestResponse) response;
                QRCodeDTO qrcodeDTO = newQRCodeResponse.getResponse();
                showQrCode(qrcodeDTO);
                return false;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors leave the image cleared and show nothing to the user.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Both branches break, so state changes have no effect.
        switch (state) {
            case RUNNING:
                break;
            default:
                break;
        }
    }
}
