/*
 * Shows a form for applying for a parking card at one parking lot and submits it to the server.
 * The lot id and name arrive as Intent extras set by actionActivity, and the user's name, phone
 * and company are filled in from the caches when the screen is created. The user picks the plate's
 * two leading parts from grid dialogs and types the rest. Apply joins them into one plate number
 * and asks for confirmation. Only after the user confirms is a RequestParkingCardCommand built and
 * sent, and this activity, acting as the REST callback, opens the result screen with the queue
 * ranking from the reply.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.park.RequestParkingCardRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.parking.ParkingCardRequestDTO;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.RequestParkingCardCommand;
import com.taltevo.rest.parking.RequestParkingCardRestResponse;

public class ApplyCardActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback {

    /**
     * Extra keys shared by actionActivity, which writes them, and loadData, which reads them back,
     * so both sides must use the same string.
     */
    private static final String PARKING_LOT_ID_EXTRA_NAME = "parkingLotId";
    private static final String PARKING_LOT_NAME_EXTRA_NAME = "parkingLotName";
    private TextView mTvParkingLot;
    private TextView mTvCompanyName;
    private TextView mTvUserName;
    private TextView mTvMobile;
    private TextView mTvCarAreaPrefix;//省份标记
    private TextView mTvCarAreaCode;//城市标记
    private EditText mEtCarNo;
    private Button mBtnApply;
    private FrameLayout mApplicationProgressContainer;
    /**
     * Parsed from the scene's entity JSON in loadData. Its id and name become the requestor
     * enterprise id and plate owner enterprise name when the request is sent.
     */
    private OrganizationDTO mOrganizationDTO;
    /**
     * Boxed Long, because it is read back with getSerializableExtra and is null if the launcher
     * omitted the extra.
     */
    private Long mParkingLotId;
    private String mParkingLotName;

    /**
     * Single entry point for opening this screen, so both extras are always set together under the
     * keys above.
     */
    public static void actionActivity(Context context, Long parkingLotId, String parkingLotName) {
        Intent intent = new Intent(context, ApplyCardActivity.class);
        intent.putExtra(PARKING_LOT_ID_EXTRA_NAME, parkingLotId);
        intent.putExtra(PARKING_LOT_NAME_EXTRA_NAME, parkingLotName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_card);
        // Order matters: views must be bound before listeners are attached, and both before
        // loadData writes into the text views.
        initView();
        initListener();
        loadData();
    }

    private void initView() {
        mTvParkingLot = (TextView)findViewById(R.id.tv_parking_lot);
        mTvCompanyName = (TextView)findViewById(R.id.tv_company_name);
        mTvUserName = (TextView)findViewById(R.id.tv_user_name);
        mTvMobile = (TextView)findViewById(R.id.tv_mobile);
        mTvCarAreaPrefix = (TextView)findViewById(R.id.tv_car_area_prefix);
        mTvCarAreaCode = (TextView)findViewById(R.id.tv_car_area_code);
        mEtCarNo = (EditText)findViewById(R.id.et_car_no);
        mBtnApply = (Button)findViewById(R.id.btn_apply);
        mApplicationProgressContainer = (FrameLayout)findViewById(R.id.application_progress_container);

        // AllCaps turns typed letters to upper case, and LengthFilter caps the typed part at 6
        // characters; the two prefix parts come from the dialogs, not from this field.
        mEtCarNo.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)});
    }

    private void initListener() {
        mTvCarAreaPrefix.setOnClickListener(this);
        mTvCarAreaCode.setOnClickListener(this);
        mBtnApply.setOnClickListener(this);
        mApplicationProgressContainer.setOnClickListener(this);
    }

    private void loadData() {
        Intent intent = getIntent();
        mParkingLotId = (Long) intent.getSerializableExtra(PARKING_LOT_ID_EXTRA_NAME);
        mParkingLotName = intent.getStringExtra(PARKING_LOT_NAME_EXTRA_NAME);
        // An empty or missing name leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(mParkingLotName)) {
            mTvParkingLot.setText(mParkingLotName);
        }
        mTvUserName.setText(UserCacheSupport.get(this).getNickName());
        mTvMobile.setText(LocalPreferences.getAccount(this));
        mTvCompanyName.setText(EntityHelper.getEntityContextDisplay());
        // 获取用户所在公司信息
        String entityContent = SceneHelper.getEntityContent();
        mOrganizationDTO = GsonHelper.fromJson(entityContent, OrganizationDTO.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_car_area_prefix:
                // Both tap targets reuse showDialog; the tapped TextView is passed in so the
                // chosen item is written straight back into it.
                showDialog(mTvCarAreaPrefix, getResources().getStringArray(R.array.car_prefix_items));
                break;
            case R.id.tv_car_area_code:
                showDialog(mTvCarAreaCode, getResources().getStringArray(R.array.alphabet_items));
                break;
            case R.id.btn_apply:
                // 申请车牌
                String s = mEtCarNo.getText().toString().trim();
                // Only the typed part is checked; the prefix and letter are taken as whatever text
                // their views currently hold.
                if (TextUtils.isEmpty(s)) {
                    ToastManager.showToastShort(this, R.string.please_enter_license_plate_number);
                    return;
                }
                // Plate is prefix, then letter, then typed text, e.g. "P" + "B" + "A1234" gives
                // "PBA1234".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(mTvCarAreaPrefix.getText().toString().trim());
                stringBuilder.append(mTvCarAreaCode.getText().toString().trim());
                stringBuilder.append(s);
                String plateNumber = stringBuilder.toString();
                showConfirmDialog(plateNumber);
                break;
            case R.id.application_progress_container:
                // Opens the progress screen for the same lot; overridePendingTransition runs right
                // after the start call so the slide-in animation applies to that transition.
                ApplyProgressActivity.actionActivity(this, mParkingLotId);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing_anim);
                break;
        }
    }

    /**
     * 确认车牌信息对话框
     * @param plateNumber 用户输入车牌信息
     */
    private void showConfirmDialog(final String plateNumber) {
        // The plate number is wrapped in a font tag so it shows in an accent colour inside the
        // warning text.
        Spanned message = Html.fromHtml("请确认您的车牌号<font color='#f58f3e'>" + plateNumber + "</font>，提交后不可修改。");
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_hint)
                .setMessage(message)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The owner is the current community, typed with the COMMUNITY owner code;
                        // name and phone are re-read from the caches rather than taken from the
                        // text views.
                        requestParkingCard(ParkingOwnerType.COMMUNITY.getCode(),
                                EntityHelper.getCurrentCommunityId(), mParkingLotId,
                                mOrganizationDTO.getId(), plateNumber, mOrganizationDTO.getName(),
                                UserCacheSupport.get(ApplyCardActivity.this).getNickName(),
                                LocalPreferences.getAccount(ApplyCardActivity.this));
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Builds a bottom-anchored grid picker; tapping an item copies that string into the given view
     * and dismisses the dialog, and tapping outside cancels without a change.
     */
    private void showDialog(final TextView textView, final String[] items) {
        final Dialog dlg = new Dialog(this, R.style.DataSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressWarnings("ConstantConditions")
        GridView gridView = (GridView)inflater.inflate(R.layout.dialog_car_prefix, null);
        gridView.setMinimumWidth(10000);
        // Eight columns fit across the screen, e.g. a 1080-pixel-wide display gives 135-pixel
        // columns.
        gridView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / 8);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(items[position]);
                dlg.dismiss();
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.grid_item_car_prefix, items);
        gridView.setAdapter(adapter);

        // Window attributes are changed and applied through onWindowAttributesChanged before show,
        // so the dialog first appears at the bottom.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity= Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(gridView);
        dlg.show();
    }

    /**
     * Copies the arguments one-to-one into the command. The callback is set before the request is
     * executed, so the reply reaches onRestComplete or onRestError on this activity.
     */
    private void requestParkingCard(String ownerType, Long ownerId, Long parkingLotId,
                                    Long requestorEnterpriseId, String plateNumber,
                                    String plateOwnerEntperiseName, String plateOwnerName,
                                    String plateOwnerPhone) {
        RequestParkingCardCommand command = new RequestParkingCardCommand();
        command.setOwnerType(ownerType);
        command.setOwnerId(ownerId);
        command.setParkingLotId(parkingLotId);
        command.setRequestorEnterpriseId(requestorEnterpriseId);
        command.setPlateNumber(plateNumber);
        command.setPlateOwnerEntperiseName(plateOwnerEntperiseName);
        command.setPlateOwnerName(plateOwnerName);
        command.setPlateOwnerPhone(plateOwnerPhone);

        RequestParkingCardRequest request = new RequestParkingCardRequest(this, command);
        request.setRestCallback(this);
        executeRequest(request.call());

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on this activity issuing only RequestParkingCardRequest, so every reply
        // it receives has this response type.
        RequestParkingCardRestResponse restResponse = (RequestParkingCardRestResponse) response;
        ParkingCardRequestDTO parkingCardRequestDTO = restResponse.getResponse();
        // The ranking number is turned into a string, e.g. 12 becomes "12", before the result
        // screen is opened.
        ParkApplyResultActivity.actionActivity(this, String.valueOf(parkingCardRequestDTO.getRanking()));

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
