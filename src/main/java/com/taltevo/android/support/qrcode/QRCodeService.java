/*
 * Fetches a QR code's details by id and either opens the activity for its action or shows a toast
 * explaining why it cannot. startService packs the action code together with the caller's bundle
 * into an implicit intent and starts it as an explicit intent. onHandleIntent dispatches on that
 * code. getQRCodeInfo blocks on a Volley RequestFuture until a response, an error or a timeout.
 */
package com.taltevo.android.support.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.ActionDispatcherActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.qrcode.GetQRCodeInfoRequest;
import com.taltevo.android.services.IntentServiceBase;
import com.taltevo.android.tools.ServiceConnectionManager;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.qrcode.GetQRCodeInfoCommand;
import com.taltevo.rest.qrcode.GetQRCodeInfoRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;
import com.taltevo.rest.qrcode.QRCodeStatus;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class QRCodeService extends IntentServiceBase {

    private static final String TAG = QRCodeService.class.getName();

    public static final String KEY_ACTION = "key_action";

    public static final int ACTION_GET_QRCODE_INFO = 1;



    public QRCodeService() {
    }

    public static void startService(Context context, int action, Bundle bundle) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.qrcode_service");
        intent.putExtra(KEY_ACTION, action);
        // Added after KEY_ACTION, so a key_action inside the bundle would replace it. For
        // ACTION_GET_QRCODE_INFO the bundle must hold the id under "qrId".
        intent.putExtras(bundle);
        context.startService(ServiceConnectionManager.createExplicitFromImplicitIntent(context, intent));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Defaults to -1, and any code other than ACTION_GET_QRCODE_INFO is ignored.
        int action = intent.getIntExtra(KEY_ACTION, -1);
        switch (action) {
            case ACTION_GET_QRCODE_INFO:
                getQRCodeInfo(intent.getStringExtra("qrId"));
                break;
        }
    }

    public void getQRCodeInfo(String qrId) {
        GetQRCodeInfoCommand cmd = new GetQRCodeInfoCommand();
        cmd.setQrid(qrId);
        GetQRCodeInfoRequest request = new GetQRCodeInfoRequest(getBaseContext(), cmd);
        RequestFuture<GetQRCodeInfoRestResponse> future = RequestFuture.newFuture();
        // The future serves as both success and error listener, so get() either returns the
        // response or throws ExecutionException for a failed request.
        GsonRequest gsonRequest = new GsonRequest(request, future, future, false);
        executeRequest(gsonRequest);

        try {
            // Waits up to 30 minutes before throwing TimeoutException.
            GetQRCodeInfoRestResponse response = future.get(30, TimeUnit.MINUTES);
            QRCodeDTO dto = response.getResponse();
            if (dto == null) {
                ToastManager.showToastShort(getBaseContext(), R.string.invalid_qrcode);
            } else if (dto.getStatus().intValue() == QRCodeStatus.ACTIVE.getCode()){
                ELog.d(TAG, "QRCode info:" + dto.toString());
                Intent intent = ActionDispatcherActivity.getIntent(getBaseContext(), dto.getActionType().byteValue(), dto.getActionData());
                // NEW_TASK is required to start an activity from a service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (dto.getStatus().intValue() == QRCodeStatus.INACTIVE.getCode()) {
                ToastManager.showToastShort(getBaseContext(), R.string.qrcode_already_invalid);
            } else {
                ToastManager.showToastShort(getBaseContext(), R.string.invalid_qrcode);
            }

        } catch (InterruptedException e) {
            // Interruption, request failure and timeout all end in the same load-error toast.
            e.printStackTrace();
            ToastManager.showToastShort(getBaseContext(), R.string.load_data_error_2);
        } catch (ExecutionException e) {
            e.printStackTrace();
            ToastManager.showToastShort(getBaseContext(), R.string.load_data_error_2);
        } catch (TimeoutException e) {
            e.printStackTrace();
            ToastManager.showToastShort(getBaseContext(), R.string.load_data_error_2);
        }
    }
}
