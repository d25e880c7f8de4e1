/*
 * Lets the user enter or correct a payment amount for a bill, creates a bill order on the server,
 * and hands the returned order to the payment screen. actionActivity packs the order type,
 * subject, body, fee and bill id into an intent for FragmentLaunch. onCreateView reads them back,
 * wires the amount field and button, and registers a local pay-success receiver that closes the
 * host activity. A click validates the text and sends CreatePmBillOrderRequest with this fragment
 * as its callback, and onRestComplete forwards the returned DTO to ZLPayActivity.
 */
package com.taltevo.android.modual.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.rest.pm.CreatePmBillOrderRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.pm.CreatePmBillOrderCommand;
import com.taltevo.rest.organization.pm.CreatePmBillOrderRestResponse;
import com.taltevo.rest.organization.pm.OrganizationOrderDTO;

import java.math.BigDecimal;

public class EnterPayAmountFragment extends BaseFragment implements View.OnClickListener, RestCallback {
    public static final String KEY_ORDER_TYPE = "order_type";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_BODY = "body";
    public static final String KEY_TOTAL_FEE = "total_fee";
    public static final String KEY_BILL_ID = "bill_id";

    private View mView;
    private EditText mEtAmount;
    private Button mBtnApply;

    private String mTotalFee;
    private Long mBillId;

    private String mSubject;
    private String mOrderType;
    /**
     * <p>支付成功后，关闭当前activity</p>
     */
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the whole host activity, not just this fragment, so the user does not land
            // back on the amount screen after paying.
            getActivity().finish();
        }
    };

    /**
     * The extra keys written here must match the ones parseArguments reads from the host
     * activity's intent.
     */
    public static void actionActivity(Context context, String orderType, String subject, String body, String totalFee,
                                      Long billId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", EnterPayAmountFragment.class.getName());
        intent.putExtra(KEY_ORDER_TYPE, orderType);
        intent.putExtra(KEY_SUBJECT, subject);
        intent.putExtra(KEY_BODY, body);
        intent.putExtra(KEY_TOTAL_FEE, totalFee);
        intent.putExtra(KEY_BILL_ID,billId);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_enter_pay_amount, null);
        setTitle(R.string.title_pay);
        // parseArguments must run before initViews, because initViews prefills the amount field
        // from mTotalFee.
        parseArguments();
        initViews();

        // 注册广播，监听支付结果
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPaySuccessReceiver,
                new IntentFilter("com.taltevo.android.officeasy.localaction.pay_success"));

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // The failure toast is shown inside checkInput, so a failed check just stops here
                // without sending the order.
                if (!checkInput())
                    return;
                CreatePmBillOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // 取消支付结果监听广播
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroyView();
    }

    private void parseArguments() {
        mTotalFee = getActivity().getIntent().getStringExtra(KEY_TOTAL_FEE);
        // Falls back to 0 when the intent carries no bill id.
        mBillId = getActivity().getIntent().getLongExtra(KEY_BILL_ID,0);
        mOrderType = getActivity().getIntent().getStringExtra(KEY_ORDER_TYPE);
        mSubject = getActivity().getIntent().getStringExtra(KEY_SUBJECT);

    }

    private void initViews(){
        if (null == mView)
            return;

        mEtAmount = (EditText)mView.findViewById(R.id.et_amount);
        mEtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //##################格式化输入金额#################
                if (s == null)
                    return;
                if (Utils.isNullString(s.toString())) {
                    return;
                }
                String s1 = s.toString();

                if (s1.endsWith(".")) {
                    if (!s1.startsWith("0")) {
                        return;
                    } else if (s1.length() <= 2) {
                        return;
                    } else {
                        // Example: "05." parses the digits before the point to 5 and becomes "5.";
                        // "0." has length 2 and is kept as typed.
                        mEtAmount.setText(Integer.parseInt(s1.substring(0, s1.length() - 1)) + ".");
                        // setText moves the cursor, so it is put back at the end to let typing
                        // continue.
                        mEtAmount.setSelection(mEtAmount.getText().length());
                        return;
                    }
                }
                if (!s1.startsWith("0")) {
                    return;
                } else {
                    if (s1.startsWith("0.")) {
                        return;
                    } else if (s1.length() <= 1) {
                        return;
                    } else {
                        // Example: "007" loses one zero per pass and becomes "7"; "00" empties to
                        // "" and is replaced by "0", which the length check then leaves alone.
                        while (s1.startsWith("0")) {
                            s1 = s1.replaceAll("^0", "");
                        }
                        mEtAmount.setText(Utils.isNullString(s1) ? "0" : s1);
                        mEtAmount.setSelection(mEtAmount.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(!Utils.isNullString(mTotalFee)){
            //过滤掉带单位的费用
            mEtAmount.setText(mTotalFee.replaceAll("\\$", "").replaceAll("￥", ""));
            mEtAmount.setSelection(mEtAmount.getText().length());
        }
        mBtnApply = (Button)mView.findViewById(R.id.btn_apply);
        mBtnApply.setOnClickListener(this);

    }

    private boolean checkInput(){
        String amount = mEtAmount.getText().toString();

        if(Utils.isNullString(amount)){
            ToastManager.showToastShort(getActivity(), R.string.toast_pay_amount_empty);
            return false;
        }
        int index = amount.indexOf(".");
        // Rejects more than two digits after the point. For "1.234" the point is at index 1, below
        // 5-3=2, so it fails; "1.23" gives 1 < 1, which is false, so it passes. Text without a
        // point always passes this check.
        if(index >= 0&&index < amount.length()-1-2){
            ToastManager.showToastShort(getActivity(), R.string.toast_pay_two_decimal_places);
            return false;
        }
        return true;
    }
    private double getAmount(){
        String amount = mEtAmount.getText().toString();
        double x = 0;
        try{
            // Returns 0 when the text is not a valid double, for example a lone ".", which the
            // watcher and checkInput both let through.
            x = Double.parseDouble(amount);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return x;
    }
    private void CreatePmBillOrder(){
        CreatePmBillOrderCommand cmd = new CreatePmBillOrderCommand();
        // BigDecimal.valueOf uses the double's string form, so 12.5 becomes exactly 12.5 rather
        // than its binary expansion.
        cmd.setAmount(BigDecimal.valueOf(getAmount()));
        cmd.setBillId(mBillId);
        cmd.setDescription(mSubject);
        CreatePmBillOrderRequest createPmBillOrderRequest = new CreatePmBillOrderRequest(getActivity(),cmd);
        createPmBillOrderRequest.setRestCallback(this);
        // The progress indicator is driven by onRestStateChanged while this request runs.
        executeRequest(createPmBillOrderRequest.call());
    }
    private void gotoPayModeChoosen(OrganizationOrderDTO dto){
        // A response without a DTO leaves the user on this screen with no message.
        if(dto == null){
            return;
        }
        // The order type comes from this screen's intent. The name, description, amount and
        // signing fields come from the server's DTO, so the payment screen receives the amount the
        // server confirmed.
        ZLPayActivity.actionActivity(getActivity(),mOrderType,dto.getName(), dto.getDescription(),
                dto.getAmount().toString(),dto.getOrderNo(),dto.getSignature(),dto.getAppKey(),dto.getTimestamp(),dto.getRandomNum());
    }
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Returning false reports the callback as not handled when either argument is missing.
        if(request == null ||response == null){
            return false;
        }
        // Other response types are ignored but still reported as handled by the true below.
        if(response instanceof CreatePmBillOrderRestResponse){
            CreatePmBillOrderRestResponse createPmBillOrderRestResponse = (CreatePmBillOrderRestResponse)response;
            gotoPayModeChoosen(createPmBillOrderRestResponse.getResponse());
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Returns false, so this fragment does no handling of its own on errors.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator; DONE and QUIT both hide it, so it clears whichever
        // way the request ends.
        switch (state){
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }
}
