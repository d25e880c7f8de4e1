/*
 * Shows the temporary parking fee for one plate and lets the user pay it. onCreate registers a
 * local pay-success receiver, binds the views and sends a fee query. The reply to that query,
 * tagged with request id 1005, is shown after a 3-second delay: either the fee details or a "no
 * record" dialog that closes the screen. Confirming either shows the success dialog at once, when
 * the fee is zero, or creates an order (request id 1006) and opens the payment screen with the
 * returned order data. A later pay-success broadcast shows the same success dialog, which closes
 * this activity.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.rest.techpark.park.CreateParkingTempOrderRequest;
import com.taltevo.android.rest.techpark.park.GetParkingTempFeeRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;
import com.taltevo.rest.parking.CreateParkingTempOrderCommand;
import com.taltevo.rest.parking.GetParkingTempFeeCommand;
import com.taltevo.rest.parking.GetParkingTempFeeRestResponse;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingTempFeeDTO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TempCardRechargeActivity extends BaseFragmentActivity implements RestCallback, View.OnClickListener {

    /**
     * Intent extra keys. actionActivity stores its parkingLotName argument under the second key,
     * and loadData reads that value back into plateNumber.
     */
    private static final String PARKING_LOT_ID_EXTRA_NAME = "parkingLotId";
    private static final String PARKING_LOT_NAME_EXTRA_NAME = "parkingLotName";

    /**
     * Shared, minute-precision pattern, so seconds in the server's epoch-millisecond times are
     * dropped from the display.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Keeps at most two decimals and drops trailing zeros: 12.50 shows as "12.5", 8.00 as "8", and
     * 3.456 rounds to "3.46".
     */
    private static final DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

    private LinearLayout mContentContainer;
    private LinearLayout mLoadingContainer;

    private TextView mTvPlateNumber;
    private TextView mTvEntryTime;
    private TextView mTvPayTime;
    private TextView mTvElapsedTime;
    private TextView mTvPrice;
    private TextView mTvTips;

    private Button mBtnConfirm;

    private AlertDialog alertDialog;
    /**
     * Null until the id-1005 response arrives. It is read later by the delayed display runnable
     * and by the confirm button.
     */
    private ParkingTempFeeDTO parkingTempFeeDTO;
    private Long parkingLotId;
    private String plateNumber;
    /**
     * Created with the activity, so the posted runnables run on the main thread. Its pending
     * callbacks are cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    /**
     * Entry point. The lot id goes in as a Long extra, which is why loadData reads it back with
     * getSerializableExtra.
     */
    public static void actionActivity(Context context, Long parkingLotId, String parkingLotName) {
        Intent intent = new Intent(context, TempCardRechargeActivity.class);
        intent.putExtra(PARKING_LOT_ID_EXTRA_NAME, parkingLotId);
        intent.putExtra(PARKING_LOT_NAME_EXTRA_NAME, parkingLotName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_card_recharge);
        // The receiver is registered here and unregistered in onDestroy, so the two calls pair
        // over the activity's lifetime.
        initReceiver();
        initView();
        initListener();
        loadData();
    }

    private void initReceiver() {
        // Any local broadcast with this action ends in showDialog through PaySuccessReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.pay_success"));
    }

    private void initView() {
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);
        mLoadingContainer = (LinearLayout) findViewById(R.id.loading_container);

        mTvPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
        mTvEntryTime = (TextView) findViewById(R.id.tv_entry_time);
        mTvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        mTvElapsedTime = (TextView) findViewById(R.id.tv_elapsed_time);
        mTvPrice = (TextView) findViewById(R.id.tv_price);

        mTvTips = (TextView) findViewById(R.id.tv_tips);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void initListener() {
        mBtnConfirm.setOnClickListener(TempCardRechargeActivity.this);
    }

    /**
     * Takes the lot id and plate from the launching intent and starts the fee query. The queried
     * plate is whatever string arrived under the parkingLotName extra.
     */
    private void loadData() {
        Intent intent = getIntent();
        parkingLotId = (Long) intent.getSerializableExtra(PARKING_LOT_ID_EXTRA_NAME);
        plateNumber = intent.getStringExtra(PARKING_LOT_NAME_EXTRA_NAME);
        // The query is always scoped to the community owner type and the currently selected
        // community id.
        getParkingTempFee(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, plateNumber);
    }

    private void getParkingTempFee(String ownerType, Long ownerId, Long parkingLotId, String plateNumber) {
        GetParkingTempFeeCommand cmd = new GetParkingTempFeeCommand();
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        GetParkingTempFeeRequest request = new GetParkingTempFeeRequest(TempCardRechargeActivity.this, cmd);
        // The id 1005 is how onRestComplete and onRestError recognise this request's reply.
        request.setId(1005);
        request.setRestCallback(TempCardRechargeActivity.this);
        executeRequest(request.call());
    }

    /**
     * Order creation, tagged 1006. The price and order token come from the earlier fee response,
     * so this only makes sense after a successful 1005 reply.
     */
    private void createParkingTempOrder(String ownerType, Long ownerId, Long parkingLotId, String plateNumber, Long payerEnterpriseId, String orderToken, BigDecimal price) {
        CreateParkingTempOrderCommand cmd = new CreateParkingTempOrderCommand();
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        cmd.setParkingLotId(parkingLotId);
        cmd.setPlateNumber(plateNumber);
        cmd.setPayerEnterpriseId(payerEnterpriseId);
        cmd.setOrderToken(orderToken);
        cmd.setPrice(price);
        CreateParkingTempOrderRequest request = new CreateParkingTempOrderRequest(TempCardRechargeActivity.this, cmd);
        request.setId(1006);
        request.setRestCallback(TempCardRechargeActivity.this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1005: {
                GetParkingTempFeeRestResponse restResponse = (GetParkingTempFeeRestResponse) response;
                parkingTempFeeDTO = restResponse.getResponse();

                // A missing DTO or a missing price is treated as "no parking record". After the
                // same 3-second delay the spinner stays up and a dialog opens whose only button
                // finishes the activity.
                if (parkingTempFeeDTO == null || parkingTempFeeDTO.getPrice() == null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContentContainer.setVisibility(View.GONE);
                            mLoadingContainer.setVisibility(View.VISIBLE);

                            AlertDialog dialog = new AlertDialog.Builder(TempCardRechargeActivity.this)
                                    .setTitle(R.string.dialog_title_hint)
                                    .setMessage("查询无此车辆停车记录，请确认车牌号是否有误。")
                                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .create();
                            dialog.show();
                        }
                    }, 3000);
                }
                else {
                    // Each field is written only when its value is present, or non-empty for the
                    // plate. Otherwise the layout's default text stays in place.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(parkingTempFeeDTO.getPlateNumber())) {
                            }
                            else {
                                mTvPlateNumber.setText(parkingTempFeeDTO.getPlateNumber());
                            }
                            if (parkingTempFeeDTO.getEntryTime() == null) {
                            }
                            else {
                                // Entry and pay times are epoch milliseconds turned into Date
                                // objects for DATE_FORMAT.
                                mTvEntryTime.setText(DATE_FORMAT.format(new Date(parkingTempFeeDTO.getEntryTime())));
                            }
                            if (parkingTempFeeDTO.getPayTime() == null) {
                            }
                            else {
                                mTvPayTime.setText(DATE_FORMAT.format(new Date(parkingTempFeeDTO.getPayTime())));
                            }
                            if (parkingTempFeeDTO.getParkingTime() == null) {
                            }
                            else {
                                // Parking time is shown as a raw number with a minutes suffix
                                // appended; it is not formatted.
                                mTvElapsedTime.setText(parkingTempFeeDTO.getParkingTime() + "分钟");
                            }
                            if (parkingTempFeeDTO.getPrice() == null) {
                            }
                            else {
                                mTvPrice.setText(mDecimalFormat.format(parkingTempFeeDTO.getPrice()) + "元");
                            }
                            if (parkingTempFeeDTO.getDelayTime() == null) {
                            }
                            else {
                                // The tip tells the driver how many minutes after paying they have
                                // to leave before charging resumes, using delayTime.
                                mTvTips.setText("注：请在缴费后" + parkingTempFeeDTO.getDelayTime() + "分钟内离场，否则将继续计费");
                            }
                            // The content is made visible only after every field is filled,
                            // replacing the loading container.
                            mContentContainer.setVisibility(View.VISIBLE);
                            mLoadingContainer.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
            break;
            case 1006: {
                CreateParkingRechargeOrderRestResponse restResponse = (CreateParkingRechargeOrderRestResponse) response;
                CommonOrderDTO commonOrderDTO = restResponse.getResponse();
                // With no order in the reply, the payment screen is not opened and the user stays
                // here.
                if (commonOrderDTO == null) {
                    return true;
                }
                // Hands the order fields to the payment activity. The total fee becomes a string
                // by concatenation, so a fee of 12.5 is passed as "12.5".
                ZLPayActivity.actionActivity(this, commonOrderDTO.getOrderType(),
                        commonOrderDTO.getSubject(), commonOrderDTO.getBody(),
                        "" + commonOrderDTO.getTotalFee(), commonOrderDTO.getOrderNo(), commonOrderDTO.getSignature()
                        , commonOrderDTO.getAppKey(),commonOrderDTO.getTimestamp(),commonOrderDTO.getRandomNum());
            }
            break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {

        // Only a failed fee query gets error UI. A failed order creation falls through to default
        // and shows nothing here.
        switch (request.getId()) {
            case 1005: {
                mContentContainer.setVisibility(View.GONE);
                mLoadingContainer.setVisibility(View.VISIBLE);

                // Swaps the spinner for the error image and message inside the loading container.
                mLoadingContainer.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                mLoadingContainer.findViewById(R.id.image_view).setVisibility(View.VISIBLE);
                ((TextView)mLoadingContainer.findViewById(R.id.tv_msg)).setText(R.string.load_data_error);

                // Tapping the error area restores the spinner with a waiting message and sends the
                // same fee query again. Its reply goes back through the 1005 branches.
                mLoadingContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingContainer.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                        mLoadingContainer.findViewById(R.id.image_view).setVisibility(View.GONE);
                        ((TextView)mLoadingContainer.findViewById(R.id.tv_msg)).setText("非月卡车或月卡已过期，正在查询临时停车\n费用，请稍候...");

                        getParkingTempFee(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, plateNumber);
                    }
                });
            }
            break;
            default:
                break;
        }
        // Returns false for every error, unlike onRestComplete, which returns true.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Builds the dialog once and reuses it, so repeated broadcasts or button taps reshow the same
     * dialog instead of stacking new ones. Its button dismisses it and then finishes the activity
     * unless it is already finishing.
     */
    final void showDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(TempCardRechargeActivity.this)
                    .setTitle(R.string.dialog_title_hint)
                    .setMessage("缴费成功，请尽快离场，否则将额外产生费用。")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (isFinishing()) {
                                return;
                            }
                            finish();
                        }
                    })
                    .create();
        }
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                // compareTo is used so that a zero with any scale counts as free: 0.00 equals ZERO
                // here, although BigDecimal.equals would say no. A free stay skips order creation
                // and goes straight to the success dialog.
                if (parkingTempFeeDTO.getPrice().compareTo(BigDecimal.ZERO) == 0) {
                    showDialog();
                }
                else {
                    // The plate sent is the one from the fee response, not the intent extra, and
                    // the payer is the current entity context id.
                    createParkingTempOrder(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotId, parkingTempFeeDTO.getPlateNumber(), EntityHelper.getEntityContextId(), parkingTempFeeDTO.getOrderToken(), parkingTempFeeDTO.getPrice());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The receiver keeps a reference to this activity so that it can call showDialog.
     */
    private BroadcastReceiver mPaySuccessReceiver = new PaySuccessReceiver(this);

    @Override
    protected void onDestroy() {
        // Removes the pending 3-second runnables so they cannot touch views or open dialogs after
        // destruction. The receiver is then unregistered before the superclass teardown.
        mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }

    /**
     * A static nested class that reaches the activity only through the reference passed to its
     * constructor.
     */
    private static class PaySuccessReceiver extends BroadcastReceiver {

        final TempCardRechargeActivity activity;

        PaySuccessReceiver(TempCardRechargeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is closing are ignored, so no dialog is
            // shown on a finishing screen.
            if (activity.isFinishing()) {
                return;
            }

            activity.showDialog();
        }

    }
}
