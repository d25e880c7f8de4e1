/*
 * Confirms a parking application by putting the waiting-people count, passed as a string extra,
 * into the success hint text; the back button closes the screen.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

public class ParkApplyResultActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String EXTRA_NAME = "waitingPeople";
    private TextView mTvSuccessTips;
    private Button mBtnBack;

    /**
     * The count travels as a String, and loadData inserts it unchanged into the format resource,
     * so a missing extra becomes a null format argument.
     */
    public static void actionActivity(Context context, String waitingPeople) {
        Intent intent = new Intent(context, ParkApplyResultActivity.class);
        intent.putExtra(EXTRA_NAME, waitingPeople);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_apply_result);

        initView();
        initListener();
        loadData();
    }

    private void initView() {
        mTvSuccessTips = (TextView) findViewById(R.id.tv_success_tips);
        mBtnBack = (Button) findViewById(R.id.btn_back);
    }

    private void initListener() {
        mBtnBack.setOnClickListener(this);
    }

    private void loadData() {
        Intent intent = getIntent();
        String number = intent.getStringExtra(EXTRA_NAME);
        mTvSuccessTips.setText(getString(R.string.success_apply_hint, number));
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
