/*
 * Shows a parking card passed in as JSON, fetches the recharge rates offered for it, lets the user
 * pick one, and turns that pick into a recharge order that goes to the payment screen. Requests
 * are tagged with id 1003 for rates and id 1004 for the order, and onRestComplete dispatches on
 * those ids. The chosen rate is kept in parkingRechargeRateDTO: it is first set to the head of the
 * rate list and then changed by grid taps. A local pay-success broadcast, registered in onCreate
 * and unregistered in onDestroy, forwards the same card JSON to the success page and closes this
 * screen.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.rest.techpark.park.CreateParkingRechargeOrderRequest;
import com.taltevo.android.rest.techpark.park.ListParkingRechargeRatesRequest;
import com.taltevo.android.vendor.modual.park.adapter.ParkingRechargeAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.CommonOrderDTO;
import com.taltevo.rest.parking.CreateParkingRechargeOrderCommand;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;
import com.taltevo.rest.parking.ListParkingRechargeRatesCommand;
import com.taltevo.rest.parking.ListParkingRechargeRatesRestResponse;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingRechargeRateDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

public class CardRechargeActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback,
        AdapterView.OnItemClickListener {

    /**
     * Intent extra key under which actionActivity stores the card JSON and loadData reads it back.
     */
    private static final String DATA_EXTRA_NAME = "data";
    /**
     * Static and shared by every instance; it formats the card's end time for the deadline string
     * resource.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    private TextView mTvOwnerName;
    private TextView mTvPlateNumber;
    private TextView mTvCardType;
    private TextView mTvValidityPeriod;
    private GridView mGridCardRecharge;
    private Button mBtnConfirm;
    /**
     * Card parsed from the launch JSON; its lot, card number, plate and owner fields feed both the
     * rate request and the order request.
     */
    private ParkingCardDTO parkingCardDTO;
    /**
     * Currently chosen rate. It stays null until a non-empty rate list arrives, and while it is
     * null the confirm button only closes the screen.
     */
    private ParkingRechargeRateDTO parkingRechargeRateDTO;
    /**
     * Raw card JSON, kept so the pay-success receiver can hand the same payload to the success
     * page.
     */
    String json;

    /**
     * The caller must pass text that GsonHelper parses into a ParkingCardDTO, because loadData
     * dereferences the parsed object without a null check.
     */
    public static void actionActivity(Context context, String data) {
        Intent intent = new Intent(context, CardRechargeActivity.class);
        intent.putExtra(DATA_EXTRA_NAME, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);

        initReceiver();
        // initView must run before loadData, which writes into the views and fires the rate
        // request.
        initView();
        initListener();
        loadData();
    }

    private void initReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.pay_success"));
    }

    private void initView() {
        mTvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
        mTvPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
        mTvCardType = (TextView) findViewById(R.id.tv_card_type);
        mTvValidityPeriod = (TextView) findViewById(R.id.tv_validity_period);
        mGridCardRecharge = (GridView) findViewById(R.id.grid_card_recharge);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void initListener() {
        mBtnConfirm.setOnClickListener(this);
    }

    private void loadData() {
        Intent intent = getIntent();
        json = intent.getStringExtra(DATA_EXTRA_NAME);
        parkingCardDTO = GsonHelper.fromJson(json, ParkingCardDTO.class);

        // When the card has no owner name, the account name from the user cache is shown instead.
        if (!TextUtils.isEmpty(parkingCardDTO.getPlateOwnerName())) {
            // Mask every occurrence of the owner's first character
            String name = parkingCardDTO.getPlateOwnerName()
                    .replace(parkingCardDTO.getPlateOwnerName().charAt(0), '*');
            mTvOwnerName.setText(name);
        } else {
            mTvOwnerName.setText(UserCacheSupport.get(this).getAccountName());
        }
        // An empty plate number, and below it an empty card type, leaves the layout's default text
        // in place.
        if (TextUtils.isEmpty(parkingCardDTO.getPlateNumber())) {

        } else {
            mTvPlateNumber.setText(parkingCardDTO.getPlateNumber());
        }
        if (TextUtils.isEmpty(parkingCardDTO.getCardType())) {

        } else {
            mTvCardType.setText(parkingCardDTO.getCardType());
        }
        mTvValidityPeriod.setText(getString(R.string.deadline, SDF.format(parkingCardDTO.getEndTime())));

        // Rates are requested with the current community as owner, keyed by this card's lot, card
        // number and plate; the reply comes back in onRestComplete under id 1003.
        listParkingRechargeRates(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(),
                parkingCardDTO.getParkingLotId(), parkingCardDTO.getCardNumber(), parkingCardDTO.getPlateNumber());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // A null rate means no rates have arrived or the list was empty, so the button
                // acts as a back button.
                if (parkingRechargeRateDTO != null) {
                    // The owner and payer enterprise ids come from the current context rather than
                    // the card. The month count is narrowed with intValue to fit the Integer
                    // parameter.
                    createParkingRechargeOrder(ParkingOwnerType.COMMUNITY.getCode(),
                            EntityHelper.getCurrentCommunityId(),
                            parkingCardDTO.getParkingLotId(),
                            parkingCardDTO.getPlateNumber(),
                            parkingCardDTO.getPlateOwnerName(),
                            parkingCardDTO.getPlateOwnerPhone(),
                            EntityHelper.getEntityContextId(),
                            parkingCardDTO.getCardNumber(),
                            parkingRechargeRateDTO.getRateToken(),
                            parkingRechargeRateDTO.getRateName(),
                            parkingRechargeRateDTO.getMonthCount().intValue(),
                            parkingRechargeRateDTO.getPrice());
                } else {
                    finish();
                }
                break;
        }
    }

    private void listParkingRechargeRates(String ownerType, Long ownerId, Long parkingLotId, String cardNo, String plateNumber) {
        ListParkingRechargeRatesCommand command = new ListParkingRechargeRatesCommand();
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setParkingLotId(parkingLotId);
        command.setCardNo(cardNo);
        command.setPlateNumber(plateNumber);
        ListParkingRechargeRatesRequest request = new ListParkingRechargeRatesRequest(this, command);
        // Id 1003 is the key that onRestComplete switches on to treat the response as a rate list.
        request.setId(1003);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void createParkingRechargeOrder(String ownerType, Long ownerId, Long parkingLotId, String plateNumber,
                                            String plateOwnerName, String plateOwnerPhone, Long payerEnterpriseId,
                                            String cardNumber, String rateToken, String rateName, Integer monthCount, BigDecimal price) {
        CreateParkingRechargeOrderCommand command = new CreateParkingRechargeOrderCommand();
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setParkingLotId(parkingLotId);
        command.setPlateNumber(plateNumber);
        command.setPlateOwnerName(plateOwnerName);
        command.setPlateOwnerPhone(plateOwnerPhone);
        command.setPayerEnterpriseId(payerEnterpriseId);
        command.setCardNumber(cardNumber);
        command.setRateToken(rateToken);
        command.setRateName(rateName);
        command.setMonthCount(monthCount);
        command.setPrice(price);
        CreateParkingRechargeOrderRequest request = new CreateParkingRechargeOrderRequest(this, command);
        // Id 1004 routes the reply to the order branch of onRestComplete.
        request.setId(1004);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each response is cast according to its request id, so reusing an id for another request
        // type would throw ClassCastException.
        switch (request.getId()) {
            case 1003:
                ListParkingRechargeRatesRestResponse listParkingRechargeRatesRestResponse = (ListParkingRechargeRatesRestResponse) response;
                if (CollectionUtils.isNotEmpty(listParkingRechargeRatesRestResponse.getResponse())) {
                    List<ParkingRechargeRateDTO> list = listParkingRechargeRatesRestResponse.getResponse();
                    ParkingRechargeAdapter adapter = new ParkingRechargeAdapter(list);
                    mGridCardRecharge.setAdapter(adapter);
                    // The first rate is both checked in the grid and stored as the selection, so
                    // confirming without a tap orders the first rate.
                    mGridCardRecharge.setItemChecked(0, true);
                    mGridCardRecharge.setOnItemClickListener(this);
                    parkingRechargeRateDTO = list.get(0);
                    // The label follows what onClick will do: recharge wording when rates exist,
                    // back wording when the list is empty.
                    mBtnConfirm.setText("充值");
                } else {
                    mBtnConfirm.setText("返回");
                }
                break;
            case 1004:
                CreateParkingRechargeOrderRestResponse createParkingRechargeOrderRestResponse = (CreateParkingRechargeOrderRestResponse) response;
                CommonOrderDTO commonOrderDTO = createParkingRechargeOrderRestResponse.getResponse();
                // A reply with no order ends handling with no payment screen and no message.
                if (commonOrderDTO == null) {
                    return true;
                }
                // Every field the payment screen needs comes from the order DTO; the total fee is
                // turned into text by concatenating it with an empty string.
                ZLPayActivity.actionActivity(this, commonOrderDTO.getOrderType(), commonOrderDTO.getSubject(),
                        commonOrderDTO.getBody(), commonOrderDTO.getTotalFee() + "", commonOrderDTO.getOrderNo(), commonOrderDTO.getSignature(),
                        commonOrderDTO.getAppKey(), commonOrderDTO.getTimestamp(), commonOrderDTO.getRandomNum());
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
        // Returns false for every error and changes no state here, so the selection and the button
        // label stay as they were.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Replaces the chosen rate with the tapped grid item; the cast relies on the adapter's
        // items being ParkingRechargeRateDTO.
        parkingRechargeRateDTO = (ParkingRechargeRateDTO) parent.getItemAtPosition(position);
    }

    // Opens the success page once the payment has been confirmed
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passing the original json means the success page shows the same card data, end time
            // included, that this screen was opened with.
            CardRechargeSuccessActivity.actionActivity(CardRechargeActivity.this, json);
            // Finishing here keeps this screen out of the back stack behind the success page.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the receiver from firing into a finished
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }
}
