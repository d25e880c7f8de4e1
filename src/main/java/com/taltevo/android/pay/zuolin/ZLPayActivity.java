/*
 * Runs an online payment for one order: it reads the order fields from the launching intent and
 * fetches the list of payment styles for the order type into a list. When the user taps an enabled
 * style, it records the payment with the pay server and hands the server's reply to the matching
 * payment SDK. Results come back through a Handler for the ALIPAY branch and through a local
 * broadcast for the WECHAT branch. Both paths set the shared mStatus field (-3 not finished, -2
 * canceled, -1 failed, 0 paid), and leaving the screen reports it to other components by local
 * broadcast.
 */
package com.taltevo.android.pay.zuolin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.R;
import com.taltevo.android.app.version.VersionChecker;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.ali.AliPayUtils;
import com.taltevo.android.pay.ali.PayResult;
import com.taltevo.android.pay.wechat.WeChatPayUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.BuildConfig;
import com.taltevo.android.build.BuildConfigs;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The adapter set on mListView must return a JSONObject from getItemAtPosition, because
 * onItemClick casts each item to one.
 */
public class ZLPayActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    static final String TAG = ZLPayActivity.class.getName();
    /**
     * Extra keys shared by both launchers and parseArguments; changing one string without the
     * others loses that field.
     */
    public static final String KEY_ORDER_TYPE = "order_type";//订单类型
    public static final String KEY_SUBJECT = "subject";//订单主题
    public static final String KEY_BODY = "body";//订单内容
    public static final String KEY_TOTAL_FEE = "total_fee";//订单总价
    public static final String KEY_ORDER_NO = "order_no";//订单号
    public static final String KEY_SIGNATURE = "signature";//签名
    public static final String KEY_APPKEY = "appkey";//appkey
    public static final String KEY_TIMESTAMP = "timestamp";//时间戳
    public static final String KEY_RANDOMNUM = "randomnum";//随机数

    /**
     * The DIANSHANG default survives only when the intent has no extras at all; with extras, a
     * missing order type becomes null.
     */
    String mOrderType = PayConstant.OrderType.DIANSHANG.getCode(), mSubject, mTotalFee, mOrderNo, mSignature, mAppKey;
    Long mTimeStamp;
    Integer mRandomNum;
    private String mBody;

    /**
     * Written from the main thread and from background-task callbacks, so it is volatile;
     * onBackPressed reads it to decide whether to report a cancel.
     */
    volatile int mStatus = -3;

    ListView mListView;

    /**
     * Packs the order fields into the extras that parseArguments reads back; timestamp and
     * randomnum are boxed, so null is allowed and reads back as 0.
     */
    public static void actionActivity(Context context, String orderType, String subject,
                                      String body, String totalFee, String orderNo,
                                      String signature, String appkey, Long timestamp, Integer randomnum
                                      ) {
        Intent intent = new Intent(context, ZLPayActivity.class);
        intent.putExtra(KEY_ORDER_TYPE, orderType);
        intent.putExtra(KEY_SUBJECT, subject);
        intent.putExtra(KEY_BODY, body);
        intent.putExtra(KEY_TOTAL_FEE, totalFee);
        intent.putExtra(KEY_ORDER_NO, orderNo);
        intent.putExtra(KEY_SIGNATURE, signature);
        intent.putExtra(KEY_APPKEY, appkey);
        intent.putExtra(KEY_TIMESTAMP, timestamp);
        intent.putExtra(KEY_RANDOMNUM, randomnum);
        context.startActivity(intent);
    }

    /**
     * Builds the same extras as actionActivity, taking the values from a script command object
     * instead of separate arguments.
     */
    public static void jsPay(Activity activity,JsZlPayCmd cmd){
        Intent intent = new Intent(activity, ZLPayActivity.class);
        intent.putExtra(KEY_ORDER_TYPE, cmd.orderType);
        intent.putExtra(KEY_SUBJECT, cmd.subject);
        intent.putExtra(KEY_BODY, cmd.body);
        intent.putExtra(KEY_TOTAL_FEE, cmd.totalFee);
        intent.putExtra(KEY_ORDER_NO, cmd.orderNo);
        intent.putExtra(KEY_SIGNATURE, cmd.signature);
        intent.putExtra(KEY_APPKEY, cmd.appKey);
        intent.putExtra(KEY_TIMESTAMP, cmd.timestamp);
        intent.putExtra(KEY_RANDOMNUM, cmd.randomNum);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_payment_mode_choosen);

        // Registered before the pay flow can start so a WECHAT result is never missed; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mWXPayReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.wx_pay"));

        // Order matters: parseArguments writes to mTvTotal and starts the style list, so the views
        // and listener must exist first.
        initViews();
        initListener();
        parseArguments();
    }

    private void parseArguments() {
        Bundle extras = getIntent().getExtras();
        // With no extras, no style list is fetched and the total label gets a null amount.
        if (extras == null) {

        } else {
            mOrderType = extras.getString(ZLPayActivity.KEY_ORDER_TYPE);
            mSubject = extras.getString(ZLPayActivity.KEY_SUBJECT);
            mBody = extras.getString(ZLPayActivity.KEY_BODY);
            mAmount = extras.getString(ZLPayActivity.KEY_TOTAL_FEE);
            mOrderNo = extras.getString(ZLPayActivity.KEY_ORDER_NO);
            mSignature = extras.getString(ZLPayActivity.KEY_SIGNATURE);
            mAppKey = extras.getString(ZLPayActivity.KEY_APPKEY);
            // getLong and getInt return 0 when the key is missing or holds null.
            mTimeStamp = extras.getLong(ZLPayActivity.KEY_TIMESTAMP);
            mRandomNum = extras.getInt(ZLPayActivity.KEY_RANDOMNUM);

            // Splits the amount into a display string with a currency sign and a bare number for
            // the server; for example " 12.50 " becomes mAmount "￥12.50" and mTotalFee "12.50",
            // while "$3" keeps mAmount "$3" and gives mTotalFee "3".
            if (!Utils.isNullString(mAmount)) {
                mAmount = mAmount.trim();
                mTotalFee = mAmount.replace("$", "");
                mTotalFee = mTotalFee.replace("￥", "");
                // The two empty branches leave an amount that already carries a sign as it is;
                // only an unsigned amount gets the ￥ prefix.
                if (mAmount.startsWith("￥")) {
                } else if (mAmount.startsWith("$")) {
                } else {
                    mAmount = "￥" + mAmount;
                }
            }

            // Starts the background fetch that fills mListView; the realm string is the same one
            // PayInfoRecordTask sends.
            listPayStyle("Android_Officeasy", mOrderType);
        }

        mTvTotal.setText(mAmount);  //需要带标志
    }

    private TextView mTvTotal;
    private String mAmount;

    private void initViews() {
        mTvTotal = (TextView) findViewById(R.id.tv_total);

        mListView = (ListView) findViewById(R.id.pay_list);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
    }


    /**
     * Pressing the home button goes through onBackPressed, so it also reports a cancel when the
     * order is not paid.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Pairs with the registration in onCreate; without it the receiver would outlive the activity.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mWXPayReceiver);
        super.onDestroy();
    }

    /**
     * Runs PayStyleListTask, whose onPostExecute sets the list adapter or marks the status failed.
     */
    private void listPayStyle(final String appOrigin, final String orderType) {
        ThreadUtil.executeAsyncTask(new PayStyleListTask(this, this, appOrigin, orderType));
    }

    /**
     * Runs PayInfoRecordTask, whose result is passed to pay() with the same style.
     */
    private void savePayInfoRecord(final PayConstant.OnLinePayStyleNo onLinePayStyleNo) {
        ThreadUtil.executeAsyncTask(new PayInfoRecordTask(this, this, onLinePayStyleNo));
    }

    /**
     * Takes the record reply: when "success" is true it dispatches by style, otherwise it shows
     * the server's "return_msg" from "data" or the generic failure text.
     */
    final void pay(PayConstant.OnLinePayStyleNo payStyle, JSONObject jsonObject) {
        try {
            // A reply with no boolean "success" key throws here and ends in the catch below.
            boolean success = jsonObject.getBoolean("success");
            if (success){
                if (payStyle == PayConstant.OnLinePayStyleNo.ALIPAY) {
                    // 调用支付宝接口
                    AliPayUtils.pay(ZLPayActivity.this, jsonObject.getString("data"), mHandler);
                } else if (payStyle == PayConstant.OnLinePayStyleNo.WECHAT) {
                    // The WECHAT SDK is only called when its app is installed; otherwise just a
                    // toast is shown and mStatus is unchanged.
                    if (!WeChatPayUtils.isWeChatAppInstalled(this)) {
                        // 没有安装wechat
                        ToastManager.showToastShort(this, R.string.pay_wechat_uninstall);
                    } else {
                        // 调用微信支付接口
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        if(dataJsonObject == null){

                        } else {
                            WeChatPayUtils.pay(
                                    this,
                                    dataJsonObject.getString("prepayid"),
                                    dataJsonObject.getString("partnerid"),
                                    dataJsonObject.getString("package"),
                                    dataJsonObject.getString("appid"),
                                    dataJsonObject.getString("noncestr"),
                                    dataJsonObject.getString("timestamp"),
                                    dataJsonObject.getString("sign"));
                        }

                    }
                } else {
                    // 不做处理
                }
            }else{
                // On a failed record the status is not changed, so leaving the screen still
                // reports -2.
                String msg;
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject == null){
                    msg = getResources().getString(R.string.pay_failure);
                }else if (!Utils.isNullString(dataObject.getString("return_msg"))){
                    msg = dataObject.getString("return_msg");
                }else {
                    msg = getResources().getString(R.string.pay_failure);
                }
                ToastManager.showToastShort(this, msg);
            }

        } catch (JSONException e) {
            // Any missing or mistyped field in the reply lands here, marking the payment failed.
            e.printStackTrace();
            mStatus = -1;
            ToastManager.showToastShort(this, R.string.pay_failure);
        }
    }

    /**
     * Sent only on success and carries no extras; paymentNotifier sends the status and order
     * number separately.
     */
    final void sendPaySuccessBroadcast() {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.pay_success");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Stores the status and broadcasts it with the order number, so listeners can tell which order
     * the status belongs to.
     */
    final void paymentNotifier(int status) {
        ELog.d(TAG, "paymentNotifier, mStatus = "+status);
        mStatus = status;
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.payment_notifier");
        intent.putExtra("payment_status_key", status);
        intent.putExtra("payment_order_no", mOrderNo);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Leaving the screen always notifies listeners; any status other than 0, including the initial
     * -3, is reported as -2 canceled.
     */
    @Override
    public void onBackPressed() {
        ELog.d(TAG, "onBackPressed");
        if (mStatus != 0) {
            paymentNotifier(-2);
        }
        super.onBackPressed();
    }

    /**
     * Each list item is a JSONObject; tapping it checks availability and then records the payment
     * for a known style.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
        String onlinePayStyleNo = jsonObject.optString("onlinePayStyleNo");
        // A missing "status" key reads as 0, so such a style is treated as unavailable and its
        // description is shown.
        byte status = (byte) jsonObject.optInt("status");
        String description = jsonObject.optString("description");

        // 支付方式的可用状态status：0不可用，1可用
        if (status == 0) {
            ToastManager.showToastShort(this, description);
            return;
        }
        // An item without a style number is ignored silently.
        if (TextUtils.isEmpty(onlinePayStyleNo)) {
            return;
        }

            // Only the WECHAT and ALIPAY style numbers are handled here; any other number leads to
            // the upgrade prompt below.
            if(onlinePayStyleNo.equals(PayConstant.OnLinePayStyleNo.WECHAT.getTypeNo())){
                savePayInfoRecord(PayConstant.OnLinePayStyleNo.WECHAT);
            }else if(onlinePayStyleNo.equals(PayConstant.OnLinePayStyleNo.ALIPAY.getTypeNo())) {
                savePayInfoRecord(PayConstant.OnLinePayStyleNo.ALIPAY);
            }else{
                // The positive button starts a version check from this activity; the negative
                // button just closes the dialog.
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("当前版本不支持该支付渠道，请升级至最新版本？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VersionChecker.checkUp(ZLPayActivity.this, false);
                            }
                        }).create();
                alertDialog.show();
            }
    }

    /**
     * Message codes read by mHandler; SDK_PAY_FLAG carries the raw result string in msg.obj.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    /**
     * Created while the activity is built on the main thread, so messages posted to it are handled
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // A null result is treated as failure without parsing.
                    if (msg.obj == null) {
                        ToastManager.showToastShort(ZLPayActivity.this, R.string.pay_result_failure);
                        mStatus = -1;
                        return;
                    }
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastManager.showToastShort(ZLPayActivity.this, R.string.pay_result_success);
                        sendPaySuccessBroadcast();
                        paymentNotifier(0);//支付成功
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastManager.showToastShort(ZLPayActivity.this, R.string.pay_result_checking);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // "6001" is treated as a cancel here.
                            mStatus = -2;
                            ToastManager.showToastShort(ZLPayActivity.this, R.string.pay_result_canceled);
                        } else {
                            mStatus = -1;
                            ToastManager.showToastShort(ZLPayActivity.this, R.string.pay_result_failure);
                        }
                    }
                    break;
                }
                // Shows the checked message followed by msg.obj turned into text.
                case SDK_CHECK_FLAG: {
                    ToastManager.showToastShort(ZLPayActivity.this, getString(R.string.payment_result_checked) + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Receives the WECHAT result rebuilt from the broadcast extras; codes 0, -1 and -2 map to
     * success, failure and cancel.
     */
    private BroadcastReceiver mWXPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else if (Utils.isNullString(intent.getAction())) {
                return;
            } else if (intent.getAction().equals("com.taltevo.android.officeasy.localaction.wx_pay")) {
                // The response is rebuilt from the same extras bundle the broadcast carries.
                PayResp resp = new PayResp(intent.getExtras());
                if (resp == null) {
                    return;
                } else {
                    ELog.d(TAG, "errorCode:" + resp.errCode + "  errorStr:" + resp.errStr);
                    // On 0 the flow matches the Handler success path: toast, success broadcast,
                    // status broadcast, then finish.
                    switch (resp.errCode) {
                        case 0:
                            ToastManager.showToastShort(context, R.string.pay_result_success);
                            sendPaySuccessBroadcast();
                            paymentNotifier(0);//支付成功
                            finish();
                            break;
                        case -1:
                            ToastManager.showToastShort(context, R.string.pay_result_failure);
                            mStatus = -1;
                            break;
                        case -2:
                            ToastManager.showToastShort(context, R.string.pay_result_canceled);
                            mStatus = -2;
                            break;
                        default:
                            // For an unknown code the SDK's error text is shown when present, else
                            // the generic failure text.
                            String message = !Utils.isNullString(resp.errStr) ? resp.errStr :
                                    getResources().getString(R.string.pay_result_failure);
                            ToastManager.showToastShort(context, message);
                            mStatus = -1;
                            break;
                    }
                }
            }
        }
    };

    /**
     * Fetches the payment styles for a realm and order type, showing progress around the request
     * and filling the list on the main thread.
     */
    private static class PayStyleListTask extends WeakAsyncTask<Object, Object, Object, Object> {
        final ZLPayActivity zlPayActivity;
        final String orderType;
        final String realm;

        PayStyleListTask(ZLPayActivity zlPayActivity, Object reference, String realm, String orderType) {
            super(reference);
            this.zlPayActivity = zlPayActivity;
            this.realm = realm;
            this.orderType = orderType;
        }

        @Override
        protected void onPreExecute(Object activity) {
            super.onPreExecute(activity);
            this.zlPayActivity.showProgress();
        }

        /**
         * Sends {"body":{"realm":...,"orderType":...}} and blocks on the future, so it must stay
         * off the main thread.
         */
        @Override
        protected Object doInBackground(Object activity, Object... params) {
            try {
                JSONObject root = new JSONObject();
                JSONObject body = new JSONObject();
                body.put("realm", this.realm);
                body.put("orderType", this.orderType);
                root.put("body", body);
                RequestFuture future = RequestFuture.newFuture();
                BuildConfigs buildConfigs = TaltevoApp.getBuildConfigs();
                // Pick the pay server matching the build type
                String target;
                // For example a "beta" build sends to zlPayBeta + zlPayStyle; any unlisted build
                // type uses the release server.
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
                // The same future serves as success and error listener, so a server error surfaces
                // as ExecutionException from get.
                JsonObjectRequest request = new JsonObjectRequest(target + buildConfigs.zlPayStyle, root, future, future);
                this.zlPayActivity.executeRequest(request);
                // Waits at most 30 seconds; interrupt, request error, timeout or JSON build error
                // each return null.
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

        /**
         * Progress is hidden before the finishing check so it is not left showing when the
         * activity is closing.
         */
        @Override
        protected void onPostExecute(Object activity, Object result) {
            super.onPostExecute(activity, result);
            this.zlPayActivity.hideProgress();
            ELog.d(TAG, result == null ? "result empty" : result.toString());
            if (this.zlPayActivity.isFinishing()) {
                return;
            }
            // A null result marks the payment failed and leaves the list empty.
            if (result == null || !(result instanceof JSONObject)) {
                this.zlPayActivity.mStatus = -1;
                ToastManager.showToastShort(this.zlPayActivity, R.string.pay_failure);
                return;
            }
            // A reply with no "response" array gives the adapter null.
            this.zlPayActivity.mListView.setAdapter(new PayStyleAdapter(((JSONObject) result).optJSONArray("response")));
        }
    }

    /**
     * Records the chosen payment with the server and passes its "response" object to pay() for the
     * same style.
     */
    private static class PayInfoRecordTask extends WeakAsyncTask<Object, Object, Object, Object> {
        final ZLPayActivity zlPayActivity;
        final PayConstant.OnLinePayStyleNo payType;

        PayInfoRecordTask(ZLPayActivity zlPayActivity, Object reference, PayConstant.OnLinePayStyleNo onLinePayStyleNo) {
            super(reference);
            this.zlPayActivity = zlPayActivity;
            this.payType = onLinePayStyleNo;
        }

        @Override
        protected void onPreExecute(Object activity) {
            super.onPreExecute(activity);
            this.zlPayActivity.showProgress();
        }

        /**
         * Reads the order fields from the activity on a background thread; they are set in
         * onCreate before any item can be tapped.
         */
        @Override
        protected JSONObject doInBackground(Object activity, Object... params) {
            try {
                JSONObject root = new JSONObject();
                JSONObject body = new JSONObject();
                // The body carries the order as parseArguments left it, with mTotalFee free of
                // currency signs.
                body.put("onlinePayStyleNo", this.payType.getTypeNo());
                body.put("orderAmount", this.zlPayActivity.mTotalFee);
                body.put("orderNo", this.zlPayActivity.mOrderNo);
                body.put("orderType", this.zlPayActivity.mOrderType);
                body.put("subject", this.zlPayActivity.mSubject);
                body.put("body", this.zlPayActivity.mBody);
                body.put("realm", "Android_Officeasy");
                body.put("signature", this.zlPayActivity.mSignature);
                body.put("appKey", this.zlPayActivity.mAppKey);
                body.put("timestamp", this.zlPayActivity.mTimeStamp);
                body.put("randomNum", this.zlPayActivity.mRandomNum);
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
                // The same build-type choice as the style list, with the record path appended.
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

        /**
         * A null or missing reply marks the payment failed; otherwise the chosen style and the
         * reply go to pay().
         */
        @Override
        protected void onPostExecute(Object activity, Object result) {
            super.onPostExecute(activity, result);
            this.zlPayActivity.hideProgress();
            ELog.d(TAG, result == null ? "result empty" : result.toString());
            if (this.zlPayActivity.isFinishing()) {
                return;
            }
            if (result == null || !(result instanceof JSONObject)) {
                this.zlPayActivity.mStatus = -1;
                ToastManager.showToastShort(this.zlPayActivity, R.string.pay_failure);
                return;
            }
            // If the reply has no "response" object, pay() receives null.
            this.zlPayActivity.pay(this.payType, ((JSONObject) result).optJSONObject("response"));
        }
    }
}
