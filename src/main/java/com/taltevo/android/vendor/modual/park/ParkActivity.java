/*
 * Lets the user recharge a parking card by picking a parking lot, entering a plate number and
 * looking up the cards registered to it. onCreate builds the views, restores the last plate
 * number, and requests the current community's parking lots. REST results come back through
 * onRestComplete, which routes on the request id: 999 for the lot list and 1002 for the card
 * lookup. The lot list fills a title popup and restores the saved lot. A card lookup opens card
 * recharge, a card picker, an apply-card prompt or temporary-fee recharge, depending on how many
 * cards match and on the lot's temp-fee flag.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.techpark.park.ListParkingCardsRequest;
import com.taltevo.android.rest.techpark.park.ListParkingLotsRequest;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.park.adapter.CardAdapter;
import com.taltevo.android.vendor.modual.park.adapter.ParkPopupAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.parking.ListParkingCardsCommand;
import com.taltevo.rest.parking.ListParkingCardsRestResponse;
import com.taltevo.rest.parking.ListParkingLotsCommand;
import com.taltevo.rest.parking.ParkingCardDTO;
import com.taltevo.rest.parking.ParkingLotDTO;
import com.taltevo.rest.parking.ParkingOwnerType;
import com.taltevo.rest.parking.ParkingTempFeeFlag;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 停车充值
 */
public class ParkActivity extends BaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, RestCallback, UiSceneView.OnUiSceneRetryListener {
    /**
     * Intent extra key for the description text that loadData shows in mTvCardDescription.
     */
    private static final String DESC_EXTRA_NAME = "cardDescription";
    /**
     * Preference key for the id of the last chosen lot; onItemClick writes it and the lot-list
     * response reads it back.
     */
    private static final String PREF_KEY_LOT_PREFERENCE = "parking_lot";
    private FrameLayout mLayoutRoot;
    private RelativeLayout mRelativeLayout;
    private UiSceneView mUiSceneView;
    private LayoutInflater mInflater;
    private TextView mTvTitle;
    private PopupWindow mPopupWindow;
    private TextView mTvCarAreaPrefix;
    private TextView mTvCarAreaCode;
    private EditText mEtCarNo;
    private Button mBtnRecharge;
    private FrameLayout mRechargeRecordContainer;
    private TextView mTvCardDescription;

    /**
     * Currently selected lot, null until the lot list arrives or the user picks one; recharge,
     * record and apply-card actions all do nothing while it is null.
     */
    private ParkingLotDTO parkingLotDTO;
    /**
     * Lots from the last lot-list response; the popup adapter is built from the list present when
     * the popup is first created.
     */
    private List<ParkingLotDTO> parkingLotDTOs = new ArrayList<>();
    private ParkPopupAdapter mParkPopupAdapter;
    /**
     * Set once a non-empty lot list arrives, so onCreateOptionsMenu knows to add the apply-card
     * item.
     */
    private boolean isAvailable = false;

    public static void actionActivity(Context context, String description) {
        Intent intent = new Intent(context, ParkActivity.class);
        intent.putExtra(DESC_EXTRA_NAME, description);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form, but also passes a toolbar title under key_actionbar_title;
     * initActionBar applies mActionBarTitle to the toolbar when it is not empty.
     */
    public static void actionActivity(Context context, String actionbarTitle, String description) {
        Intent intent = new Intent(context, ParkActivity.class);
        intent.putExtra(DESC_EXTRA_NAME, description);
        intent.putExtra("key_actionbar_title", actionbarTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park);

        // Order matters: initActionBar creates mUiSceneView and mTvTitle, which initListener and
        // the REST callbacks use, and loadData starts the request only after every view exists.
        initActionBar();
        initView();
        initListener();
        loadData();
    }

    private void initActionBar() {
        mLayoutRoot = (FrameLayout) findViewById(R.id.frame_root);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_root);
        // The scene view covers the content with loading, empty or failed states, and starts in
        // LOADING until the lot list request settles.
        mUiSceneView = new UiSceneView(this, mRelativeLayout);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setEmptyMsg("此处空荡荡~~~");
        // Empty and failed states wait 3000 ms before showing, so a quick answer does not flash
        // them.
        mUiSceneView.setEmptyOrFailedShowDelayMillis(3000);
        mLayoutRoot.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);

        mInflater = LayoutInflater.from(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(!Utils.isNullString(mActionBarTitle)){
            toolbar.setTitle(mActionBarTitle);
        }

        mTvTitle = (TextView) findViewById(R.id.text_title);
        // The title text opens the lot-picker popup, so it must be clickable even though the
        // action bar's own title is hidden below.
        mTvTitle.setOnClickListener(this);

        // Without a support action bar there is nothing more to style, so the rest is skipped.
        if(getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.sdk_color_002)));
        getSupportActionBar().setElevation(1);
    }

    private void initView() {
        mTvCarAreaPrefix = (TextView) findViewById(R.id.tv_car_area_prefix);
        mTvCarAreaCode = (TextView) findViewById(R.id.tv_car_area_code);
        mEtCarNo = (EditText) findViewById(R.id.et_car_no);
        mRechargeRecordContainer = (FrameLayout) findViewById(R.id.recharge_record_container);
        mBtnRecharge = (Button) findViewById(R.id.btn_recharge);
        mTvCardDescription = (TextView) findViewById(R.id.tv_card_description);

        // AllCaps upper-cases typed letters, and LengthFilter caps this field at 6 characters; the
        // saved plate is prefix plus letter plus these, so at most 8 characters.
        mEtCarNo.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)});
    }

    private void initListener() {
        mTvCarAreaPrefix.setOnClickListener(this);
        mTvCarAreaCode.setOnClickListener(this);
        mBtnRecharge.setOnClickListener(this);
        mRechargeRecordContainer.setOnClickListener(this);
        mUiSceneView.setOnRetryListener(this);
    }

    private void loadData() {
        Intent intent = getIntent();
        String desc = intent.getStringExtra(DESC_EXTRA_NAME);
        mTvCardDescription.setText(desc);

        // The saved plate is split by position: character 0 goes to the prefix view, character 1
        // to the area letter and the rest to the edit text. For "XA12345" that gives "X", "A" and
        // "12345". A non-empty saved value therefore needs at least two characters.
        String plateNumber = LocalPreferences.getString(this, "pref_key_plate_number", "");
        if(!TextUtils.isEmpty(plateNumber)){//恢复上次输入的车牌
            mTvCarAreaPrefix.setText(plateNumber.substring(0, 1));
            mTvCarAreaCode.setText(plateNumber.substring(1, 2));
            mEtCarNo.setText(plateNumber.substring(2, plateNumber.length()));
        }

        listParkingLots(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The apply-card item only appears after a non-empty lot list has set isAvailable and
        // called invalidateOptionsMenu; before that the default menu is used.
        if(isAvailable) {
            getMenuInflater().inflate(R.menu.menu_apply_card, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_apply_card:
                // Applying needs SERVICE access and a chosen lot; failing either check just ends
                // the handler.
                if(!AccessController.verify(this, Access.SERVICE)){
                    break;
                }
                if(parkingLotDTO == null){
                    break;
                }
                ApplyCardActivity.actionActivity(this, parkingLotDTO.getId(), parkingLotDTO.getName());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_title:
                // The popup only exists once a non-empty lot list has arrived, so taps before that
                // are ignored, as are taps while it is already open.
                if(mPopupWindow == null){
                    return;
                }
                if(mPopupWindow.isShowing()){
                    return;
                }
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The popup's top offset is the visible frame's top plus the action bar height,
                // minus a small spacing, so it hangs just under the toolbar and slightly overlaps
                // it.
                int y = rect.top + getSupportActionBar().getHeight() - getResources().getDimensionPixelSize(R.dimen.sdk_spacing_tiny);
                if(CollectionUtils.isNotEmpty(parkingLotDTOs)){
                    // Highlights the current lot's row in the popup; a lot missing from the list,
                    // or a null selection, gives index -1 and leaves the highlight as it was.
                    if(parkingLotDTOs.indexOf(parkingLotDTO) != -1){
                        mParkPopupAdapter.setHighlight(parkingLotDTOs.indexOf(parkingLotDTO));
                    }
                }
                mPopupWindow.showAtLocation(mTvTitle, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
                break;
            case R.id.tv_car_area_prefix:
                // Both plate-part views open the same bottom grid picker, filled with either the
                // prefix list or the alphabet.
                showDialog(mTvCarAreaPrefix, getResources().getStringArray(R.array.car_prefix_items));
                break;
            case R.id.tv_car_area_code:
                showDialog(mTvCarAreaCode, getResources().getStringArray(R.array.alphabet_items));
                break;
            case R.id.btn_recharge:
                //判断合法性
                String plateNum = mEtCarNo.getText().toString().trim();//车牌号
                // A lot is checked before the plate, so with neither set the user sees the lot
                // error first.
                if(parkingLotDTO == null){
                    ToastManager.showToastShort(this, R.string.park_lot_select_error);
                    return;
                }
                if(TextUtils.isEmpty(plateNum)){
                    ToastManager.showToastShort(this, R.string.car_no_input_tips);
                    return;
                }

                //保存本次输入内容
                LocalPreferences.saveString(this, "pref_key_plate_number", mTvCarAreaPrefix.getText().toString().trim()+mTvCarAreaCode.getText().toString().trim()+plateNum);
                // The lookup uses the same joined plate that was just saved, and its answer
                // arrives in onRestComplete under id 1002.
                listParkingCards(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId(), parkingLotDTO.getId(), mTvCarAreaPrefix.getText().toString().trim()+mTvCarAreaCode.getText().toString().trim()+plateNum);
                break;
            case R.id.recharge_record_container:
                if(parkingLotDTO == null){
                    return;
                }
                RechargeRecordActivity.actionActivity(this, parkingLotDTO.getId());
                // Replaces the default transition so the record screen slides up from the bottom.
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.nothing_anim);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parkingLotDTO = (ParkingLotDTO) parent.getItemAtPosition(position);
        // Saving the id lets the next lot-list response pick this lot again instead of the first
        // one.
        Preferences.saveLong(this, PREF_KEY_LOT_PREFERENCE, parkingLotDTO.getId());
        mTvTitle.setText(parkingLotDTO.getName());
        mTvTitle.setVisibility(View.VISIBLE);
        if(mPopupWindow == null){
            return;
        }
        // The popup may be missing when this listener is called, so it is dismissed only if it
        // exists.
        mPopupWindow.dismiss();
    }

    private void initPopupWindow(List<ParkingLotDTO> parkingLotDTOs){
        // Built once; later lot lists do not rebuild it, so the adapter keeps the list it was
        // first given.
        if(mPopupWindow != null){
            return;
        }
        View view = mInflater.inflate(R.layout.group_list, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_group);
        mParkPopupAdapter = new ParkPopupAdapter(parkingLotDTOs);
        lv.setAdapter(mParkPopupAdapter);
        // The last argument makes the popup focusable. Together with outside-touchable and a
        // transparent background, a tap outside closes it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.Animation_Dialog);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        lv.setOnItemClickListener(this);
    }

    private void showDialog(final TextView textView, final String[] items) {
        final Dialog dlg = new Dialog(this, R.style.DataSheet);
        GridView gridView = (GridView) mInflater.inflate(R.layout.dialog_car_prefix, null);
        // A minimum width far beyond any screen makes the grid take all the width the dialog
        // window gives it; each column is then one eighth of the screen, for example 1080 / 8 =
        // 135 px.
        gridView.setMinimumWidth(10000);
        gridView.setColumnWidth(getResources().getDisplayMetrics().widthPixels / 8);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry is written straight into the tapped view, so that view's text
                // becomes part of the plate sent on recharge.
                textView.setText(items[position]);
                dlg.dismiss();
            }
        });
        gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.grid_item_car_prefix, items));

        Window window = dlg.getWindow();
        /* 显示在屏幕底部 */
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        // The changed attributes are passed back to the dialog so the bottom gravity and offsets
        // apply before it is shown.
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(gridView);
        dlg.show();
    }

    private void showConfirmDialog() {
        // Shown when a plate has no cards at a lot that does not take temporary fees; the positive
        // button leads to applying for a card.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint)
                .setMessage(R.string.dialog_open_card_msg).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.dialog_open_card_confirm_tips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the access and selected-lot checks used by the apply-card menu
                        // item.
                        if (!AccessController.verify(ParkActivity.this, Access.SERVICE)) {
                            return;
                        }
                        if (parkingLotDTO == null) {
                            return;
                        }
                        ApplyCardActivity.actionActivity(ParkActivity.this, parkingLotDTO.getId(), parkingLotDTO.getName());
                    }
                }).create();

        dialog.show();
    }

    private void showCardListDialog(final List<ParkingCardDTO> list) {
        final Dialog dialog = new Dialog(this, R.style.WaitingDialog);
        View view = mInflater.inflate(R.layout.dialog_card_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.list);
        TextView textView = (TextView) view.findViewById(R.id.text_confirm);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list's checked positions and opens card recharge for each position
                // marked true, passing that card as JSON. Entries with a false value are positions
                // that were unchecked.
                SparseBooleanArray sba = listView.getCheckedItemPositions();
                for(int i=0; i<sba.size(); i++){
                    if(!sba.valueAt(i)){//不是选中状态
                        continue;
                    }
                    //选中状态
                    ParkingCardDTO cardDTO = list.get(sba.keyAt(i));
                    String json = GsonHelper.toJson(cardDTO);
                    CardRechargeActivity.actionActivity(ParkActivity.this, json);
                    dialog.dismiss();
                }
            }
        });

        // The dialog shows every card the plate lookup returned, in the response's order, so
        // checked positions index straight into list.
        listView.setAdapter(new CardAdapter(list));

        dialog.setContentView(view);
        dialog.show();
    }

    private void listParkingLots(String ownerType, Long ownerId){
        ListParkingLotsCommand cmd = new ListParkingLotsCommand();
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        ListParkingLotsRequest request = new ListParkingLotsRequest(this, cmd);
        // Id 999 marks this as the lot-list request; onRestComplete, onRestError and
        // onRestStateChanged all switch on it.
        request.setId(999);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void listParkingCards(String ownerType, Long ownerId, Long prlId, String plateNumber){
        ListParkingCardsCommand cmd = new ListParkingCardsCommand();
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        // The plate is sent whole, prefix, area letter and typed part joined, exactly as it was
        // saved to preferences.
        cmd.setParkingLotId(prlId);
        cmd.setPlateNumber(plateNumber);
        ListParkingCardsRequest request = new ListParkingCardsRequest(this, cmd);
        // Id 1002 routes this response to the card-handling branch of onRestComplete.
        request.setId(1002);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case 999:
                com.taltevo.rest.parking.ListParkingLotsRestResponse cmdResponse = (com.taltevo.rest.parking.ListParkingLotsRestResponse) response;
                parkingLotDTOs = cmdResponse.getResponse();
                if(CollectionUtils.isNotEmpty(parkingLotDTOs)){
                    initPopupWindow(parkingLotDTOs);
                    // A stored id of 0 means no lot was saved, so the first lot is taken.
                    // Otherwise the lot with the same id is selected. If none matches,
                    // the first lot is taken.
                    long defaultId = Preferences.getLong(this, PREF_KEY_LOT_PREFERENCE, 0l);
                    parkingLotDTO = null;
                    if(defaultId != 0l){
                        for (ParkingLotDTO lotDTO : parkingLotDTOs){
                            if(lotDTO.getId().longValue() == defaultId){
                                parkingLotDTO = lotDTO;
                                mTvTitle.setText(parkingLotDTO.getName());
                                mTvTitle.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if(parkingLotDTO == null){
                        parkingLotDTO = parkingLotDTOs.get(0);
                        mTvTitle.setText(parkingLotDTO.getName());
                        mTvTitle.setVisibility(View.VISIBLE);
                    }
                    // Only a non-empty list enables the apply-card menu and shows the content. An
                    // empty list gets a fixed left-aligned title without the popup drawable, plus
                    // the empty scene.
                    isAvailable = true;
                    invalidateOptionsMenu();
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                }else{
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    mTvTitle.setText(R.string.title_parking_card_recharge);
                    Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Gravity.LEFT);
                    mTvTitle.setLayoutParams(lp);
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                }

                break;
            case 1002:
                ListParkingCardsRestResponse cardRestResponse = (ListParkingCardsRestResponse) response;
                List<ParkingCardDTO> list = cardRestResponse.getResponse();
                // One matching card goes straight to recharge, for example a list of size 1. Two
                // or more, such as three cards, open the picker dialog.
                if(CollectionUtils.isNotEmpty(list)) {
                    if (list.size() == 1){
                        ParkingCardDTO cardDTO = list.get(0);
                        String json = GsonHelper.toJson(cardDTO);
                        CardRechargeActivity.actionActivity(this, json);
                    }else {
                        showCardListDialog(list);
                    }
                }else {
                    // With no cards, the lot's temp-fee flag decides: lots that do not support it
                    // offer card application. Others open temporary recharge with the lot id and
                    // plate read back from the request's own command, not from the current views.
                    if(parkingLotDTO.getTempfeeFlag() == ParkingTempFeeFlag.NOTSUPPORT.getCode()){
                        showConfirmDialog();
                    }else {
                        ListParkingCardsCommand cmd = (ListParkingCardsCommand) request.getCommand();
                        TempCardRechargeActivity.actionActivity(this, cmd.getParkingLotId(), cmd.getPlateNumber());
                    }

                }
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Only the lot-list request changes the scene here; errors from the card lookup leave it
        // untouched.
        switch (request.getId()){
            case 999:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only the lot-list request drives the scene view; a QUIT state shows the failed scene,
        // whose retry leads to onUiSceneRetry.
        if(request.getId() != 999){
            return;
        }

        switch (state){
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
    }

    @Override
    public void onUiSceneRetry() {
        // Retry sends the same lot-list request as loadData but does not restore the plate again.
        listParkingLots(ParkingOwnerType.COMMUNITY.getCode(), EntityHelper.getCurrentCommunityId());
    }
}
