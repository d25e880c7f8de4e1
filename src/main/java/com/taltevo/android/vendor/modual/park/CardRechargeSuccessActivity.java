/*
 * Shows a parking card, given as JSON, after a recharge: the owner name with its first character
 * masked, the plate, the card type and the formatted end date. A back button closes the screen,
 * and the intent is read only during onCreate.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.parking.ParkingCardDTO;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CardRechargeSuccessActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String DATA_EXTRA_NAME = "data";
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    private TextView mTvOwnerName;
    private TextView mTvPlateNumber;
    private TextView mTvCardType;
    private TextView mTvValidityPeriod;
    private Button mBtnBack;

    public static void actionActivity(Context context, String data) {
        Intent intent = new Intent(context, CardRechargeSuccessActivity.class);
        // With SINGLE_TOP, if this screen is already on top it is reused. The new intent then goes
        // to onNewIntent rather than onCreate, so initData does not run again.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(DATA_EXTRA_NAME, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge_success);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTvOwnerName = (TextView) findViewById(R.id.tv_owner_name);
        mTvPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
        mTvCardType = (TextView) findViewById(R.id.tv_card_type);
        mTvValidityPeriod = (TextView) findViewById(R.id.tv_validity_period);
        mBtnBack = (Button) findViewById(R.id.btn_back);
    }

    private void initListener() {
        mBtnBack.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        String json = intent.getStringExtra(DATA_EXTRA_NAME);
        // The extra must parse to a non-null card, since every field read below dereferences it.
        ParkingCardDTO parkingCardDTO = GsonHelper.fromJson(json, ParkingCardDTO.class);

        if (!TextUtils.isEmpty(parkingCardDTO.getPlateOwnerName())) {
            // Mask every occurrence of the owner's first character
            String name = parkingCardDTO.getPlateOwnerName()
                    .replace(parkingCardDTO.getPlateOwnerName().charAt(0), '*');
            mTvOwnerName.setText(name);
        } else {
            // Falls back to the cached account name when the card has no owner name.
            mTvOwnerName.setText(UserCacheSupport.get(this).getAccountName());
        }
        // An empty plate or card type keeps whatever text the layout supplies.
        if (TextUtils.isEmpty(parkingCardDTO.getPlateNumber())) {

        } else {
            mTvPlateNumber.setText(parkingCardDTO.getPlateNumber());
        }
        if (TextUtils.isEmpty(parkingCardDTO.getCardType())) {

        } else {
            mTvCardType.setText(parkingCardDTO.getCardType());
        }
        // The end time is formatted with the shared SDF and placed into the deadline string
        // resource.
        mTvValidityPeriod.setText(getString(R.string.deadline, SDF.format(parkingCardDTO.getEndTime())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
