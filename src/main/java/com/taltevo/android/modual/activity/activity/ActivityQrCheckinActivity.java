/*
 * Drives a QR check-in: on creation it gets camera permission if needed and opens the scanner,
 * takes the qrid out of the scanned text, asks the server for that code's details, and checks in
 * to the activity id found in the code's action data. Each step leads to the next through
 * onActivityResult and the REST callbacks. Every cancel, failure or finished check-in ends the
 * screen with finish().
 */
package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.activity.CheckinRequest;
import com.taltevo.android.rest.qrcode.GetQRCodeInfoRequest;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCheckinCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.common.CheckInActivityActionData;
import com.taltevo.rest.qrcode.GetQRCodeInfoCommand;
import com.taltevo.rest.qrcode.GetQRCodeInfoRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

public class ActivityQrCheckinActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener, RestCallback {

    /**
     * Extra key under which actionActivity stores the activity as JSON and parseArguments reads it
     * back.
     */
    private static final String KEY_ACTIVITY_DTO = "activity_dto";
    /**
     * Request code matched in onActivityResult to recognise the scanner's result.
     */
    private static final int REQUEST_CODE_CAPTURE = 1;
    /**
     * Ids set on the two requests so onRestComplete can tell their responses apart.
     */
    private static final int GET_QRCODE_INFO_REQUEST_ID = 1000;
    private static final int CHECK_IN_REQUEST_ID = 1001;

    private ActivityDTO mActivityDto;

    public static void actionActivity(Context context, ActivityDTO activityDTO) {
        Intent intent = new Intent(context, ActivityQrCheckinActivity.class);
        // The activity is serialised to JSON because the Intent carries it as a string extra.
        intent.putExtra(KEY_ACTIVITY_DTO, GsonHelper.toJson(activityDTO));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are parsed before scanning so mActivityDto is set when the check-in request is
        // built.
        parseArguments();
        captureActivityCheckinQr();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_CAPTURE == requestCode) {
            if (RESULT_OK == resultCode) {
                // The scanner reports success and the raw text through these two extras.
                boolean result = data.getBooleanExtra("key_result_qr_scan", false);
                if (result) {
                    String content = data.getStringExtra("key_result_qr_data");
                    if (!TextUtils.isEmpty(content) && content.contains("qrid=")) {
                        // Everything after the first qrid= is kept, e.g. scan?qrid=42 gives 42,
                        // and scan?qrid=42&x=1 gives 42&x=1.
                        String qrid = content.substring(content.indexOf("qrid=") + 5, content.length());
                        getQRCodeInfo(qrid);
                        return;
                    }
                }
            }
        }
        // Reached on cancel, a failed scan or text without qrid=, so each of these ends the
        // screen.
        finish();
    }

    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        // mActivityDto stays null when the extra is null or empty; it is only handed on to
        // CheckinRequest.
        String activityDtoJson = bundle.getString(KEY_ACTIVITY_DTO);
        if (!Utils.isNullString(activityDtoJson)) {
            mActivityDto = GsonHelper.fromJson(activityDtoJson, ActivityDTO.class);
        }
    }

    /**
     * 扫二维码
     */
    private boolean captureActivityCheckinQr() {
        // Returns true only when the camera was already allowed and the scanner opened; otherwise
        // permission is requested, and onPermissionGranted opens the scanner.
        boolean granted = false;
        if (!PermissionUtils.hasPermissionForCamera(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, null, null, 0);
        } else {
            CaptureActivity.actionActivity(ActivityQrCheckinActivity.this, true, REQUEST_CODE_CAPTURE);
            granted = true;
        }
        return granted;
    }

    private void getQRCodeInfo(String qrcodeId) {
        GetQRCodeInfoCommand command = new GetQRCodeInfoCommand();
        command.setQrid(qrcodeId);
        GetQRCodeInfoRequest request = new GetQRCodeInfoRequest(ActivityQrCheckinActivity.this, command);
        request.setId(GET_QRCODE_INFO_REQUEST_ID);
        request.setRestCallback(ActivityQrCheckinActivity.this);
        executeRequest(request.call());
    }

    /**
     * The activity id comes from the scanned code, not from mActivityDto, which is passed to the
     * request as well.
     */
    private void checkin(Long activityId) {
        ActivityCheckinCommand command = new ActivityCheckinCommand();
        command.setActivityId(activityId);
        CheckinRequest request = new CheckinRequest(ActivityQrCheckinActivity.this, command, mActivityDto);
        request.setId(CHECK_IN_REQUEST_ID);
        request.setRestCallback(ActivityQrCheckinActivity.this);
        executeRequest(request.call());
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        finish();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        CaptureActivity.actionActivity(ActivityQrCheckinActivity.this, true, REQUEST_CODE_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When the helper returns true the screen finishes; otherwise the result goes on to the
        // base class.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            finish();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase requestBase, RestRequestBase.RestState state) {
        // Only QUIT ends the screen; other states are ignored.
        switch (state) {
            case QUIT:
                finish();
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase requestBase, int errorCode, String restId) {
        // Any error in either request ends the flow, so a failed lookup never leads to a check-in.
        finish();
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase requestBase, RestResponseBase response) {
        switch (requestBase.getId()) {
            case GET_QRCODE_INFO_REQUEST_ID:
                // The code's action data is JSON parsed to find the activity id, which starts the
                // second request.
                QRCodeDTO qrCodeDTO = ((GetQRCodeInfoRestResponse)response).getResponse();
                String actionData = qrCodeDTO.getActionData();
                CheckInActivityActionData checkInActivityActionData = GsonHelper.fromJson(actionData, CheckInActivityActionData.class);
                checkin(checkInActivityActionData.getActivityId());
                break;
            case CHECK_IN_REQUEST_ID:
                // A finished check-in ends the screen.
                finish();
                break;
            // Unknown ids return false to show they were not handled here.
            default:
                return false;
        }
        return true;
    }

}
