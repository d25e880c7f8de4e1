package com.taltevo.android.pay.zuolin;

import com.taltevo.android.BuildConfig;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.build.BuildConfigs;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.PayConstant;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

class ZLPayActivityClosure4 extends WeakAsyncTask<Object, Object, Object, Object> {
    final ZLPayActivity zlPayActivity;
    final PayConstant.OnLinePayStyleNo payType;

    ZLPayActivityClosure4(ZLPayActivity zlPayActivity, Object reference, PayConstant.OnLinePayStyleNo onLinePayStyleNo) {
        super(reference);
        this.zlPayActivity = zlPayActivity;
        this.payType = onLinePayStyleNo;
    }

    @Override
    protected void onPreExecute(Object activity) {
        super.onPreExecute(activity);
        this.zlPayActivity.showProgress();
    }

    @Override
    protected JSONObject doInBackground(Object activity, Object... params) {
        try {
            JSONObject root = new JSONObject();
            JSONObject body = new JSONObject();
            body.put("onlinePayStyleNo", this.payType.getTypeNo());
            body.put("orderAmount", ZLPayActivity.access$500(this.zlPayActivity));
            body.put("orderNo", ZLPayActivity.access$600(this.zlPayActivity));
            body.put("orderType", ZLPayActivity.access$700(this.zlPayActivity));
            body.put("subject", ZLPayActivity.access$800(this.zlPayActivity));
            body.put("body", ZLPayActivity.access$1400(this.zlPayActivity));
            body.put("realm", "Android_Officeasy");
            body.put("signature", ZLPayActivity.access$900(this.zlPayActivity));
            body.put("appKey", ZLPayActivity.access$1000(this.zlPayActivity));
            body.put("timestamp", ZLPayActivity.access$1100(this.zlPayActivity));
            body.put("randomNum", ZLPayActivity.access$1200(this.zlPayActivity));
            root.put("body", body);
            RequestFuture future = RequestFuture.newFuture();
            BuildConfigs buildConfigs = TaltevoApp.getBuildConfigs();
            // Pick the pay server matching the build type
            String target;
            switch (BuildConfig.BUILD_TYPE) {
                case "debug":
                    target = buildConfigs.zlPayTest;
                    break;
                case "beta":
                    target = buildConfigs.zlPayBeta;
                    break;
                case "release":
                    target = buildConfigs.zlPay;
                    break;
                default:
                    target = buildConfigs.zlPay;
                    break;
            }
            JsonObjectRequest request = new JsonObjectRequest(target + buildConfigs.zlPayRecord, root, future, future);
            this.zlPayActivity.executeRequest(request);
            return (JSONObject) future.get(30L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e2) {
            e2.printStackTrace();
            return null;
        } catch (TimeoutException e3) {
            e3.printStackTrace();
            return null;
        } catch (JSONException e4) {
            e4.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object activity, Object result) {
        super.onPostExecute(activity, result);
        this.zlPayActivity.hideProgress();
        ELog.d(ZLPayActivity.access$300(), result == null ? "result empty" : result.toString());
        if (this.zlPayActivity.isFinishing()) {
            return;
        }
        if (result == null || !(result instanceof JSONObject)) {
            ZLPayActivity.access$002(this.zlPayActivity, -1);
            ToastManager.showToastShort(this.zlPayActivity, R.string.pay_failure);
            return;
        }
        ZLPayActivity.access$1300(this.zlPayActivity, this.payType, ((JSONObject) result).optJSONObject("response"));
    }
}
