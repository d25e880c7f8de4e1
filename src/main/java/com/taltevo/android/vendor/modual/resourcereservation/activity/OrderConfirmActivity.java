/*
 * Confirms a resource reservation bill before it is paid. The screen shows the bill passed in the
 * intent, loads extra site items and attachment settings for it, then sends the selected items and
 * attachments back to the server. onCreate registers a pay-success receiver, reads the intent
 * extras, binds the views and then fills them and sends the items request (id 1004). On submit,
 * any files from the editor are uploaded first; the last upload to finish sends the bill items (id
 * 1005). A zero total then shows a success dialog, and any other total opens the payment screen.
 * Back deletes the bill (id 1007) before closing. total, isPosting and the upload counters are
 * fields shared by these callbacks.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.resourcereservation.ResourceReservationEditorOrderConfirm;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.sdk.widget.NoScrollListView;
import com.taltevo.android.tools.DoubleUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.OnChangeListener;
import com.taltevo.android.vendor.modual.resourcereservation.SiteItemComparable;
import com.taltevo.android.vendor.modual.resourcereservation.adpter.SiteItemAdapter;
import com.taltevo.android.vendor.modual.resourcereservation.rest.AddRentalItemBillRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.DeleteRentalBillRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteItemsAndAttachmentsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.AddRentalBillItemCommand;
import com.taltevo.rest.rentalv2.AddRentalBillItemCommandResponse;
import com.taltevo.rest.rentalv2.AddRentalItemBillRestResponse;
import com.taltevo.rest.rentalv2.AttachmentDTO;
import com.taltevo.rest.rentalv2.DeleteRentalBillCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsResponse;
import com.taltevo.rest.rentalv2.FindRentalSiteItemsAndAttachmentsRestResponse;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.SiteItemDTO;
import com.taltevo.rest.rentalv2.admin.AttachmentConfigDTO;
import com.taltevo.rest.rentalv2.admin.AttachmentType;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

public class OrderConfirmActivity extends BaseFragmentActivity implements OnRequest, OnChangeListener, RestCallback, UploadRestCallback, View.OnClickListener {

    private static final String TAG = OrderConfirmActivity.class.getSimpleName();
    /**
     * Intent extra keys. The bill and the rule id list travel as JSON strings, and the two ids
     * travel as longs.
     */
    private static final String KEY_RENTAL_BILL_JSON = "key_rental_bill_json";
    private static final String KEY_RESOURCE_TYPE_ID = "key_resource_type_id";
    private static final String KEY_RENTAL_SITE_RULE_IDS = "key_rental_site_rule_ids";
    private static final String KEY_RENTAL_SITE_ID = "key_rental_site_id";

    /**
     * Read with a default of 0 and passed on to ReservationRecordActivity after booking or
     * payment.
     */
    Long mResourceTypeId;
    private RentalBillDTO rentalBillDTO;
    private List<Long> rentalSiteRuleIds;
    private Long rentalSiteId;
    /**
     * Both this format and DECIMAL_FORMAT print at most two decimals and drop trailing zeros, so
     * 12.50 shows as "12.5" and 3.0 as "3".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");

    private ResourceReservationEditorOrderConfirm mEditor;
    private LinearLayout mLayoutSpecification, mLayoutRentalCount, mLayoutSitePrice;
    private TextView tvSiteName, tvSpec, tvInfo, tvUseInfo, tvRentalCount, tvSitePrice;

    private TextView tvTotalPrice, tvPay;
    private NoScrollListView rentalItemsListView;
    private SiteItemAdapter mSiteItemAdapter;
    /**
     * Running amount to pay. It starts at the bill's total price and is moved by each onChange
     * delta. A value of 0 after submitting means the success dialog is shown instead of the
     * payment screen.
     */
    private double total = 0;

    private List<SiteItemDTO> siteItemDTOs = new ArrayList<SiteItemDTO>();
    /**
     * Attachment settings from the 1004 response, null until it arrives. They decide which kinds
     * of attachment addRentalAttachments collects.
     */
    private List<AttachmentConfigDTO> configDTOs;
    /**
     * Attachments sent with the bill. They are rebuilt from scratch on every submit.
     */
    private List<AttachmentDTO> rentalAttachments = new ArrayList<AttachmentDTO>();

    /**
     * Blocks a second submit while one is in flight. It is set in addRentalItemBill and cleared on
     * resume, on pause, when request 1005 is done, fails or quits, and when any request quits.
     */
    private volatile boolean isPosting = false;
    /**
     * Number of uploads still outstanding. When it reaches zero, the bill items are submitted.
     */
    private volatile int attachmentCount = 0;

    /**
     * Maps each upload request id to its local attachment. It supplies the content type for the
     * uploaded copy and lets callbacks from other batches be ignored.
     */
    private HashMap<Integer, com.taltevo.rest.forum.AttachmentDTO> attachMap = new HashMap<>();
    /**
     * Uploaded attachments, each carrying the URI the server returned.
     */
    private List<com.taltevo.rest.forum.AttachmentDTO> attachments = new ArrayList<>();
    private LinearLayout mSubLayout;

    /**
     * listener call from child view.
     */
    private OnRequestListener onRequestListener;

    /**
     * A null resource type id becomes 0, and a null bill or rule id list becomes an empty string,
     * which parseArguments treats as absent.
     */
    public static void actionActivity(Context context, Long resourceTypeId, RentalBillDTO rentalBillDTO, ArrayList<Long> rentalSiteRuleIds, Long rentalSiteId) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra(KEY_RESOURCE_TYPE_ID, null == resourceTypeId ? 0 : resourceTypeId);
        intent.putExtra(KEY_RENTAL_BILL_JSON, (null == rentalBillDTO ? "" : GsonHelper.toJson(rentalBillDTO)));
        intent.putExtra(KEY_RENTAL_SITE_RULE_IDS, (null == rentalSiteRuleIds ? "" : GsonHelper.toJson(rentalSiteRuleIds)));
        intent.putExtra(KEY_RENTAL_SITE_ID, rentalSiteId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        // Paired with the unregister in onDestroy. The payment screen's success broadcast finishes
        // this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.pay_success"));
        
        // parseArguments and initView must come before initData, which reads rentalBillDTO and
        // writes into the bound views.
        parseArguments();
        initView();
        initListener();
        initData();
    }
    
    /**
     * Field initializers run when the activity is constructed, so the receiver already exists when
     * onCreate registers it.
     */
    private BroadcastReceiver mPaySuccessReceiver = new PaySuccessReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here lets the user submit again after returning from another screen,
        // such as payment.
        isPosting = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay:
                    // The pay button is the only view given this listener.
                    confirmOrder();
                break;
        }
    }


    /*************************************** UI ***************************************/
    private void parseArguments() {
        String resourceReservationInfo = getIntent().getStringExtra(KEY_RENTAL_BILL_JSON);
        mResourceTypeId = getIntent().getLongExtra(KEY_RESOURCE_TYPE_ID, 0);

        // The bill can come back null here. In that case initData stops early.
        rentalBillDTO = GsonHelper.fromJson(resourceReservationInfo, RentalBillDTO.class);

        String rentalRuleIds = getIntent().getStringExtra(KEY_RENTAL_SITE_RULE_IDS);
        // Rule ids are parsed only when the extra is non-empty. Otherwise they stay null and the
        // items request sends an empty list.
        if(!Utils.isNullString(rentalRuleIds)) {
            // The TypeToken subclass keeps the List<Long> element type, so Gson builds Long values
            // instead of its default number type.
            rentalSiteRuleIds = new Gson().fromJson(rentalRuleIds,
                    new RuleIdListType(this).getType());
        }

        rentalSiteId = getIntent().getLongExtra(KEY_RENTAL_SITE_ID, 0);
    }

    private void initView() {
        mLayoutSpecification = (LinearLayout) findViewById(R.id.layout_specification);
        mLayoutRentalCount = (LinearLayout) findViewById(R.id.layout_rental_count);
        mLayoutSitePrice = (LinearLayout) findViewById(R.id.layout_site_price);

        tvSiteName = (TextView) findViewById(R.id.tv_site_name);
        tvSpec = (TextView) findViewById(R.id.tv_specification);
        tvInfo = (TextView) findViewById(R.id.tv_info);
        tvUseInfo = (TextView) findViewById(R.id.tv_use_info);
        tvRentalCount = (TextView) findViewById(R.id.tv_rental_count);
        tvSitePrice = (TextView) findViewById(R.id.tv_site_price);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvPay = (TextView) findViewById(R.id.tv_pay);

        rentalItemsListView = (NoScrollListView) findViewById(R.id.rental_items);

        mSubLayout = (LinearLayout) findViewById(R.id.subLayout);
    }

    private void initListener() {
        tvPay.setOnClickListener(this);
    }
    
    /**
     * Runs only when the 1004 response arrives, so mEditor is null until then. Every use of the
     * editor checks for that.
     */
    private void inflateSubLayout(List<AttachmentConfigDTO> configs) {
        mEditor = ResourceReservationEditorOrderConfirm.getEditor(this, rentalBillDTO, configs);
        mEditor.inflateSubLayout(this, getLayoutInflater(), mSubLayout);
    }

    /*************************************** UI Data ***************************************/
    private void initData() {
        // With no bill, no adapter is created and the items request is never sent.
        if (rentalBillDTO == null) {
            return;
        }

        //基本信息
        tvSiteName.setText(Utils.isNullString(rentalBillDTO.getSiteName()) ? "" : rentalBillDTO.getSiteName());
        if (!Utils.isNullString(rentalBillDTO.getSpec())){
            mLayoutSpecification.setVisibility(View.VISIBLE);
            tvSpec.setText(rentalBillDTO.getSpec());
        }
        if (!Utils.isNullString(rentalBillDTO.getUseDetail())){
            // Strips one trailing newline from the usage text.
            tvUseInfo.setText(rentalBillDTO.getUseDetail().replaceAll("\\n$",""));
        }

        // A rental count switches the label to usage time and shows the count row. For example, a
        // count of 2.0 prints as "2".
        if(rentalBillDTO.getRentalCount() != null){
            tvInfo.setText("使用时间");
            mLayoutRentalCount.setVisibility(View.VISIBLE);
            tvRentalCount.setText(DECIMAL_FORMAT.format(rentalBillDTO.getRentalCount()));
        }else{
            tvInfo.setText("使用信息");
        }

        // The price row is shown only for a strictly positive total. A null or zero price leaves
        // it hidden.
        if (rentalBillDTO.getTotalPrice() == null) {
        } else if(rentalBillDTO.getTotalPrice().compareTo(BigDecimal.ZERO) == 1){
            //总价
            mLayoutSitePrice.setVisibility(View.VISIBLE);
            tvSitePrice.setText(getString(R.string.price, mDecimalFormat.format(rentalBillDTO.getTotalPrice())));
        }

        // The adapter shares the siteItemDTOs list. The 1004 handler refills that same list and
        // then calls notifyDataSetChanged.
        mSiteItemAdapter = new SiteItemAdapter(this, siteItemDTOs);
        mSiteItemAdapter.setListener(this);
        rentalItemsListView.setAdapter(mSiteItemAdapter);

        // Seeds the running total with the bill price. A null price counts as 0.
        total = rentalBillDTO.getTotalPrice() == null ? 0 : rentalBillDTO.getTotalPrice().doubleValue();
        refreshPayLayoutUI();

        findRentalSiteItemsAndAttachments();
    }

    private void findRentalSiteItemsAndAttachments() {
        FindRentalSiteItemsAndAttachmentsCommand cmd = new FindRentalSiteItemsAndAttachmentsCommand();
        cmd.setRentalSiteId(rentalSiteId);
        List<Long> ids = new ArrayList<>();
        // Copies the rule ids into a new list, so a null list is sent as an empty one.
        if(rentalSiteRuleIds != null) {
           for(Long id : rentalSiteRuleIds) {
               ids.add(id);
           }
        }
        cmd.setRentalSiteRuleIds(ids);
        FindRentalSiteItemsAndAttachmentsRequest request = new FindRentalSiteItemsAndAttachmentsRequest(this, cmd);
        request.setRestCallback(this);
        // The request id routes the reply to the 1004 branch of onRestComplete.
        request.setId(1004);
        executeRequest(request.call());
    }

    private void addSiteItemViews() {
        // The adapter is notified before the list's visibility is updated. An empty or null list
        // hides the list entirely.
        mSiteItemAdapter.notifyDataSetChanged();

        if (null == siteItemDTOs || 0 == siteItemDTOs.size()) {
            rentalItemsListView.setVisibility(View.GONE);
        } else {
            rentalItemsListView.setVisibility(View.VISIBLE);
            rentalItemsListView.clearFocus();
        }
    }

    private void refreshPayLayoutUI() {
        // The text is always updated, but it is only shown when total is above zero. For example,
        // a total of 35.5 shows "35.5" inside the colored string.
        tvTotalPrice.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        tvTotalPrice.setText(Html.fromHtml(getString(R.string.total_price_colorful, mDecimalFormat.format(total))));
    }

    /**************************************** Logic ****************************************/
    @Override
    protected void onPause() {
        // Stops any editor work in progress and re-allows submitting when the screen leaves the
        // foreground.
        isPosting = false;
        if(mEditor != null){
            mEditor.interrupt();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mEditor != null) {
            mEditor.destroy();
        }

        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }
    private void confirmOrder() {
        // Ignores taps while a submission is in flight.
        if(isPosting){
            return;
        }
        // Editor validation applies only once the 1004 response has created the editor. Before
        // that, no check is made.
        if (mEditor != null && !mEditor.checkValid()) { //check valid
            return;
        }

        // A true result means uploads have started. In that case the bill items are sent from
        // onUploadComplete after the last upload, not here.
        if (!attachTransaction()){
            addRentalItemBill();  // no attachments,
        }
    }
    //附件上传事务
    private boolean attachTransaction() {
        //附件上传
        ArrayList<com.taltevo.rest.forum.AttachmentDTO> list = mEditor == null ? null : mEditor.getAttachments();
        // Returns false when there is no editor or it holds no attachments, so the caller submits
        // directly.
        if(null == list || 0 == list.size()){
            return false;
        }

        showProgress(getString(R.string.uploading));
        attachments.clear();
        // The counter is set to the full batch size before any upload starts, so each completion
        // counts down from it.
        attachmentCount = list.size();
        attachMap.clear();
        for(com.taltevo.rest.forum.AttachmentDTO attachmentDTO : list){
            // Random per-upload id. The completion callback uses it to find the local attachment
            // in attachMap.
            int requestId = UUID.randomUUID().hashCode();
            attachMap.put(requestId, attachmentDTO);

            UploadRequest request = new UploadRequest(this, attachmentDTO.getContentUri(), this);
            request.setId(requestId);
            request.call();
        }
        return true;
    }

    private void addRentalItemBill() {
        // Marks the submission as in flight before the command is built.
        isPosting = true;
        //添加附件信息到rentalAttachments
        addRentalAttachments();

        AddRentalBillItemCommand cmd = new AddRentalBillItemCommand();
        cmd.setRentalSiteId(rentalSiteId);
        cmd.setRentalBillId(rentalBillDTO.getRentalBillId());
        if (mSiteItemAdapter != null) {
            cmd.setRentalItems(mSiteItemAdapter.getUserSelectedSiteItems());
        }
        cmd.setRentalAttachments(rentalAttachments);
        AddRentalItemBillRequest request = new AddRentalItemBillRequest(this, cmd);
        request.setId(1005);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void addRentalAttachments(){
        // Cleared first so a repeated submit does not send duplicate entries.
        rentalAttachments.clear();

        // With no attachment settings, nothing is attached, not even files that were uploaded.
        if(!CollectionUtils.isNotEmpty(configDTOs)) {
            return;
        }
        for (AttachmentConfigDTO attachmentConfigDTO : configDTOs) {
            // Settings whose code maps to no known type are skipped.
            AttachmentType attachmentType = AttachmentType.fromCode(attachmentConfigDTO.getAttachmentType());
            if (attachmentType == null) {
                continue;
            }
            switch ((attachmentType)) {
                // Each type adds entries only when it has a non-empty value. The remark and show
                // content add one entry each. License numbers add one entry per number, so two
                // plates give two LICENSE_NUMBER entries. ATTACHMENT takes the uploaded URIs from
                // attachments rather than from the editor.
                case TEXT_REMARK:
                    if ((mEditor == null) || TextUtils.isEmpty(mEditor.getRemark())) {
                        break;
                    }
                    AttachmentDTO attachmentDTORemark = new AttachmentDTO();
                    attachmentDTORemark.setAttachmentType(AttachmentType.TEXT_REMARK.getCode());
                    attachmentDTORemark.setContent(mEditor.getRemark());
                    rentalAttachments.add(attachmentDTORemark);
                    break;
                case LICENSE_NUMBER:
                    if ((mEditor == null) || !CollectionUtils.isNotEmpty(mEditor.getLicenseNumber())) {
                        break;
                    }
                    //车牌号
                    ArrayList<String> numbers = mEditor.getLicenseNumber();
                    for (String number : numbers) {
                        AttachmentDTO attachmentDTO = new AttachmentDTO();
                        attachmentDTO.setAttachmentType(AttachmentType.LICENSE_NUMBER.getCode());
                        attachmentDTO.setContent(number);
                        rentalAttachments.add(attachmentDTO);
                    }
                    break;
                case ATTACHMENT:
                    if (!CollectionUtils.isNotEmpty(attachments)) {
                        break;
                    }
                    //附件
                    for (com.taltevo.rest.forum.AttachmentDTO forumAttachmentDTO : attachments) {
                        AttachmentDTO attachmentDTO = new AttachmentDTO();
                        attachmentDTO.setAttachmentType(AttachmentType.ATTACHMENT.getCode());
                        attachmentDTO.setContent(forumAttachmentDTO.getContentUri());
                        rentalAttachments.add(attachmentDTO);
                    }
                    break;
                case SHOW_CONTENT:
                    if ((mEditor == null) || TextUtils.isEmpty(mEditor.getShowContent())) {
                        break;
                    }
                    AttachmentDTO attachmentDTOShowContent= new AttachmentDTO();
                    attachmentDTOShowContent.setAttachmentType(AttachmentType.SHOW_CONTENT.getCode());
                    attachmentDTOShowContent.setContent(mEditor.getShowContent());
                    rentalAttachments.add(attachmentDTOShowContent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = true;
        switch (item.getItemId()) {
            // The toolbar home button follows the same path as the back key, including the bill
            // delete.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handle = super.onOptionsItemSelected(item);
        }

        return handle;
    }

    @Override
    public void onBackPressed() {
        //hide keyboard
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // Back does not close the screen directly. The delete request's success and error branches
        // both call super.onBackPressed, so the screen closes once the server replies.
        deleteRentalBill();
    }

    private void deleteRentalBill() {
        DeleteRentalBillCommand cmd = new DeleteRentalBillCommand();
        cmd.setRentalBillId(rentalBillDTO.getRentalBillId());

        DeleteRentalBillRequest request = new DeleteRentalBillRequest(this, cmd);
        request.setId(1007);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1004:
                // The cast relies on id 1004 being used only by the items request.
                FindRentalSiteItemsAndAttachmentsResponse findRentalSiteItemsResponse = ((FindRentalSiteItemsAndAttachmentsRestResponse)response).getResponse();
                if (null == findRentalSiteItemsResponse) {
                    break;
                }
                // Kept for addRentalAttachments, which runs at submit time.
                configDTOs = findRentalSiteItemsResponse.getAttachments();
                inflateSubLayout(configDTOs);

                siteItemDTOs.clear();
                // The items are reordered through SiteItemComparable before being shown.
                siteItemDTOs.addAll(sortByOrder(findRentalSiteItemsResponse.getSiteItems()));
                addSiteItemViews();
                break;
            case 1005:
                isPosting = false;
                // Tells the caller that booking succeeded, whichever branch follows.
                setResult(RESULT_OK);
                // With a zero total, both dialog buttons open the reservation records and finish
                // this screen. Otherwise the payment screen opens with the order fields from the
                // response, and this screen stays open until the pay-success broadcast closes it.
                if(total == 0){
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.dialog_title_hint)
                            .setMessage(R.string.booking_success)
                            .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ReservationRecordActivity.actionActivity(OrderConfirmActivity.this, mResourceTypeId);
                                    finish();
                                }
                            })
                            .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ReservationRecordActivity.actionActivity(OrderConfirmActivity.this, mResourceTypeId);
                                    finish();
                                }
                            })
                            .create();
                    dialog.show();
                }else {
                    AddRentalItemBillRestResponse mResponse = (AddRentalItemBillRestResponse)response;
                    AddRentalBillItemCommandResponse addRentalBillItemCommandResponse = mResponse.getResponse();
                    ZLPayActivity.actionActivity(this, addRentalBillItemCommandResponse.getOrderType(),
                            addRentalBillItemCommandResponse.getName(), addRentalBillItemCommandResponse.getDescription(),
                            addRentalBillItemCommandResponse.getAmount().toString(), addRentalBillItemCommandResponse.getOrderNo(),
                            addRentalBillItemCommandResponse.getSignature(), addRentalBillItemCommandResponse.getAppKey(),
                            addRentalBillItemCommandResponse.getTimestamp(), addRentalBillItemCommandResponse.getRandomNum());
                }
                break;
            case 1007:
                // Calls the superclass directly, because this class's onBackPressed override would
                // send another delete.
                super.onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        switch (request.getId()) {
            // A failed submit drops the uploaded attachments, so the next submit uploads them
            // again.
            case 1005:
                // 失败回退后，resetAll
                isPosting = false;
                resetAll();
                break;
            case 1007:
                super.onBackPressed();
                break;
            default:
                break;
        }

        return false;
    }

    private void resetAll() {
        attachMap.clear();
        attachments.clear();
        rentalAttachments.clear();
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress is shown only while request 1005 runs, and it is hidden when any request is
        // done. A quit also clears the submit guard.
        switch (state){
            case RUNNING:
                switch (request.getId()) {
                    case 1005:
                        showProgress();
                        break;
                }
                break;
            case DONE:
                hideProgress();
                switch (request.getId()) {
                    case 1005:
                        isPosting = false;
                        break;
                }
                break;
            case QUIT:
                isPosting = false;
                hideProgress();
                break;
        }
    }

    /**
     * Wraps the items as SiteItemComparable and converts them back. The resulting order is decided
     * by that class.
     */
    private List<SiteItemDTO> sortByOrder(List<SiteItemDTO> siteItemDTOs) {
        List<SiteItemComparable> siteItemComparables= SiteItemComparable.toSiteItemComparables(siteItemDTOs);
        return SiteItemComparable.toSiteItemDTOs(siteItemComparables);
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response is handled as a failed upload.
        if (null == response) {
            onUploadFailed(request, null);
            return;
        }

        // Ignores completions whose id is not in the current batch, for example uploads still
        // running after a failure cleared the map.
        if (null == attachMap || !attachMap.containsKey(request.getId())) {
            return;
        }
        // The decrement is synchronized on the activity.
        synchronized (this) {
            attachmentCount--;
        }
        com.taltevo.rest.forum.AttachmentDTO attachmentDTO = new com.taltevo.rest.forum.AttachmentDTO();
        attachmentDTO.setContentType(attachMap.get(request.getId()).getContentType());
        // The server URI replaces the local content URI, while the content type is copied from the
        // original attachment.
        attachmentDTO.setContentUri(response.getResponse().getUri());
        attachments.add(attachmentDTO);

        // Only the completion that brings the count to zero submits the bill.
        if (0 != attachmentCount) {
            return;
        }

        //附件上传完成
        addRentalItemBill();
    }
    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        // Resets the whole batch. Later completions from that batch find their id missing from
        // attachMap and are ignored, and the user has to tap pay again.
        hideProgress();
        //重置附件上传状态
        attachMap.clear();
        attachments.clear();
        attachmentCount = 0;
        ToastManager.showToastShort(this, getString(R.string.upload_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pending listener set by onRequest receives the result once and is then cleared.
        // Results without a listener go to the default handling.
        if (null != onRequestListener) {
            onRequestListener.onActivityResult(requestCode, resultCode, data);
            onRequestListener = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequest(OnRequestListener listener, Intent intent, int requestCode) {
        // The listener is stored before the activity starts, so onActivityResult can route the
        // result back to it.
        onRequestListener = listener;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onChange(double price, Integer paidState, int priceIncludeAttachmentNumber) {
        // The price is added to the running total, so a negative value lowers it. For example, 100
        // plus an item at 20 gives 120, and a later -20 brings it back to 100.
        total = DoubleUtils.add(total, price);
        refreshPayLayoutUI();
    }

    /**
     * A static nested class with an explicit reference to the activity, used for the pay-success
     * broadcast.
     */
    private static class PaySuccessReceiver extends BroadcastReceiver {
        final OrderConfirmActivity orderConfirmActivity;

        PaySuccessReceiver(OrderConfirmActivity orderConfirmActivity) {
            this.orderConfirmActivity = orderConfirmActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // After payment, opens the reservation records for the same resource type and closes
            // this screen.
            ReservationRecordActivity.actionActivity(orderConfirmActivity,this.orderConfirmActivity.mResourceTypeId);
            orderConfirmActivity.finish();
        }
    }

    /**
     * Subclassing TypeToken lets Gson read the generic List<Long> type at runtime.
     */
    private static class RuleIdListType extends TypeToken<List<Long>> {
        final OrderConfirmActivity orderConfirmActivity;

        RuleIdListType(OrderConfirmActivity orderConfirmActivity) {
            this.orderConfirmActivity = orderConfirmActivity;
        }
    }
}
