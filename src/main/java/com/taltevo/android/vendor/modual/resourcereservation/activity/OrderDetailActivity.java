/*
 * Shows the details of one rental bill that arrives as JSON in the launching intent, and lets the
 * user cancel it. onCreate runs four steps in a fixed order: parse the JSON into mRentalBillDTO,
 * bind the views, fill them from that object, then attach the click listener to the status view.
 * Every later step reads the shared mRentalBillDTO. The status view shows the state of the bill,
 * and for states that are not final it doubles as a cancel button that opens a confirmation
 * dialog. A confirmed cancel sends a request whose success callback marks the bill canceled on
 * screen and sends a local broadcast.
 */
package com.taltevo.android.vendor.modual.resourcereservation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.rest.CancelRentalBillRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.BillAttachmentDTO;
import com.taltevo.rest.rentalv2.CancelRentalBillCommand;
import com.taltevo.rest.rentalv2.NormalFlag;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.SiteBillStatus;
import com.taltevo.rest.rentalv2.SiteItemDTO;
import com.taltevo.rest.rentalv2.admin.AttachmentType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

public class OrderDetailActivity extends BaseFragmentActivity implements RestCallback{
    private static final String TAG = OrderDetailActivity.class.getSimpleName();
    /**
     * Intent extra key written by actionActivity and read back by parseArguments, so the two must
     * keep using the same constant.
     */
    private static final String KEY_EXTRA_DATA = "json";
    /**
     * A single static formatter shared by every instance of this screen, used only for the reserve
     * time in initData.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("M月dd日  H:mm", Locale.CHINA);
    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 12.0 becomes "12", 12.5 stays
     * "12.5" and 3.456 becomes "3.46".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
    /**
     * Bill shown on this screen, set once in parseArguments; initData, the cancel dialog and the
     * success callback all read it, and the callback also changes its status.
     */
    private RentalBillDTO mRentalBillDTO;

    private TextView mTvOrderNo;
    private TextView mTvReserveTime;
    private TextView mTvOrderStatus;
    private TextView mTvResourceName;
    private TextView mTvResourceSpec;
    private TextView mTvResourceAddress;
    private TextView mTvOrderPrice;
    private LinearLayout mReserveCountContainer;
    private TextView mTvReserveNum;
    private TextView mTvInfo;
    private TextView mTvUseInfo;
    private LinearLayout mGoodsContainer;
    private TextView mTvGoodsAndNum;
    private LinearLayout mBillAttachContainer;
    private LinearLayout mLicenseNumberContainer;
    private LinearLayout mShowContentContainer;
    private LinearLayout mAttachmentContainer;
    private LinearLayout mAttachmentResourceContainer;
    private LinearLayout mNoteContainer;
    private TextView mTvLicenseNumber;
    private TextView mTvShowContent;
    private TextView mTvNote;

    public OrderDetailActivity() {}

    /**
     * Entry point for other screens: the caller passes the bill already serialized as JSON, which
     * parseArguments turns back into a RentalBillDTO.
     */
    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(KEY_EXTRA_DATA, json);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // The order matters: initData needs both the parsed bill and the bound views, and
        // initListener runs last so it attaches to views that are already filled.
        parseArguments();
        initView();
        initData();
        initListener();
    }

    private void parseArguments() {
        Intent intent = getIntent();
        String json = intent.getStringExtra(KEY_EXTRA_DATA);
        // The JSON string from the extra is deserialized with GsonHelper; every later method reads
        // the resulting object without a null check, so launches should go through actionActivity.
        mRentalBillDTO = GsonHelper.fromJson(json, RentalBillDTO.class);
    }

    private void initView() {
        mTvOrderNo = (TextView)findViewById(R.id.tv_order_no);
        mTvReserveTime = (TextView)findViewById(R.id.tv_reserve_time);
        mTvOrderStatus = (TextView)findViewById(R.id.tv_order_status);
        mTvResourceName = (TextView)findViewById(R.id.tv_resource_name);
        mTvResourceSpec = (TextView)findViewById(R.id.tv_resource_spec);
        mTvResourceAddress = (TextView)findViewById(R.id.tv_resource_address);
        mTvReserveNum = (TextView) findViewById(R.id.tv_reserve_count);
        mReserveCountContainer = (LinearLayout) findViewById(R.id.reserve_count_container);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mTvUseInfo = (TextView) findViewById(R.id.tv_use_info);
        mGoodsContainer = (LinearLayout) findViewById(R.id.goods_container);
        mTvGoodsAndNum = (TextView) findViewById(R.id.tv_goods_and_num);
        mBillAttachContainer = (LinearLayout) findViewById(R.id.bill_attach_container);
        mShowContentContainer = (LinearLayout) findViewById(R.id.show_content_container);
        mLicenseNumberContainer = (LinearLayout) findViewById(R.id.license_number_container);
        mTvLicenseNumber = (TextView) findViewById(R.id.tv_license_number);
        mTvShowContent = (TextView) findViewById(R.id.tv_show_content);
        mAttachmentContainer = (LinearLayout) findViewById(R.id.attachment_container);
        mAttachmentResourceContainer = (LinearLayout) findViewById(R.id.attachment_resource_container);
        mNoteContainer = (LinearLayout) findViewById(R.id.note_container);
        mTvNote = (TextView) findViewById(R.id.tv_note);
        mTvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
    }

    private void initData() {
        // Only the reserve time and the total price are null-checked; other fields used here, such
        // as the status, must be present because they are unboxed or dereferenced directly.
        mTvOrderNo.setText(getString(R.string.order_detail_order_no, mRentalBillDTO.getOrderNo()));
        if (null != mRentalBillDTO.getReserveTime()) {
            mTvReserveTime.setText(DATE_FORMAT.format(mRentalBillDTO.getReserveTime()));
        }
        // Five final states (canceled, completed, overtime, refunding, refunded) each get a fixed
        // label and a colored background, and the view is disabled so the click listener added
        // later does not fire.
        if (mRentalBillDTO.getStatus().byteValue() == SiteBillStatus.FAIL.getCode()) {
            mTvOrderStatus.setText(R.string.order_canceled);
            mTvOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_white));
            mTvOrderStatus.setBackgroundResource(R.drawable.shape_bg_rectangle_red);
            mTvOrderStatus.setEnabled(false);
            mTvOrderStatus.setClickable(false);
        } else if (mRentalBillDTO.getStatus().byteValue() == SiteBillStatus.COMPLETE.getCode()) {
            mTvOrderStatus.setText(R.string.order_completed);
            mTvOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_white));
            mTvOrderStatus.setBackgroundResource(R.drawable.shape_bg_rectangle_blue);
            mTvOrderStatus.setEnabled(false);
            mTvOrderStatus.setClickable(false);
        } else if (mRentalBillDTO.getStatus().byteValue() == SiteBillStatus.OVERTIME.getCode()) {
            mTvOrderStatus.setText(R.string.order_overtime);
            mTvOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_white));
            mTvOrderStatus.setBackgroundResource(R.drawable.shape_bg_rectangle_red);
            mTvOrderStatus.setEnabled(false);
            mTvOrderStatus.setClickable(false);
        } else if (mRentalBillDTO.getStatus().byteValue() == SiteBillStatus.REFUNDING.getCode()) {
            mTvOrderStatus.setText(R.string.order_refunding);
            mTvOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_white));
            mTvOrderStatus.setBackgroundResource(R.drawable.shape_bg_rectangle_red);
            mTvOrderStatus.setEnabled(false);
            mTvOrderStatus.setClickable(false);
        } else if (mRentalBillDTO.getStatus().byteValue() == SiteBillStatus.REFUNDED.getCode()) {
            mTvOrderStatus.setText(R.string.order_refunded);
            mTvOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_white));
            mTvOrderStatus.setBackgroundResource(R.drawable.shape_bg_rectangle_blue);
            mTvOrderStatus.setEnabled(false);
            mTvOrderStatus.setClickable(false);
        } else {
            // Any other status turns the view into a cancel button, with a color state list and a
            // selector background; it stays enabled, so a click opens confirmToCancelRentalBill.
            mTvOrderStatus.setText(R.string.order_detail_cancel_order);
            mTvOrderStatus.setTextColor(ContextCompat.getColorStateList(this, R.color.text_color_white_red));
            mTvOrderStatus.setBackgroundResource(R.drawable.selector_btn_cancel_order_red);
        }

        mTvResourceName.setText(mRentalBillDTO.getSiteName());
        mTvResourceSpec.setText(mRentalBillDTO.getSpec());
        mTvResourceAddress.setText(mRentalBillDTO.getAddress());
        mTvUseInfo.setText(mRentalBillDTO.getUseDetail());

        // A rental count switches the label text and shows the count row; without one the row is
        // hidden and a different label is used.
        if (null != this.mRentalBillDTO.getRentalCount()) {
            mTvInfo.setText("使用时间");
            mReserveCountContainer.setVisibility(View.VISIBLE);
            mTvReserveNum.setText(DECIMAL_FORMAT.format(mRentalBillDTO.getRentalCount()));
        } else {
            mTvInfo.setText("使用信息");
            mReserveCountContainer.setVisibility(View.GONE);
        }

        List<SiteItemDTO> itemList = this.mRentalBillDTO.getSiteItems();

        if (CollectionUtils.isNotEmpty(itemList)) {
            this.mGoodsContainer.setVisibility(View.VISIBLE);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            ColorStateList primaryTextColor = ColorStateList.valueOf(0xFF8F8F95);

            // Each item adds a line "name xcount\n", and a span restyles the " x" plus the count
            // at 12dp in a fixed color. For example, "Chair" with count 3 at initLength 0 adds
            // "Chair x3\n" and spans offsets 5 to 8, which is " x3".
            for (int i = 0; i < itemList.size(); i++) {
                int initLength = builder.length();
                builder.append(itemList.get(i).getItemName());
                builder.append(" x");
                builder.append(itemList.get(i).getCounts().toString());
                builder.append("\n");
                TextAppearanceSpan replySpan = new TextAppearanceSpan(null, Typeface.NORMAL, StaticUtils.dpToPixel(12), primaryTextColor, null);
                builder.setSpan(replySpan ,initLength + itemList.get(i).getItemName().length(),initLength + itemList.get(i).getItemName().length() + itemList.get(i).getCounts().toString().length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            // The list is non-empty here, so the builder always ends with "\n", and subSequence
            // drops only that final newline.
            this.mTvGoodsAndNum.setText(builder.subSequence(0, builder.length() - 1), TextView.BufferType.SPANNABLE);
        } else {
            this.mGoodsContainer.setVisibility(View.GONE);
        }

        List<BillAttachmentDTO> attachmentList = mRentalBillDTO.getBillAttachments();

        if (CollectionUtils.isNotEmpty(attachmentList)) {
            List<BillAttachmentDTO> licenseNumberList = new ArrayList<>();
            List<BillAttachmentDTO> attachList = new ArrayList<>();
            // Attachments are routed by type. Remark and show-content entries with text are
            // written straight into their views, so a later entry of the same type overwrites an
            // earlier one. License numbers and image attachments are first collected into lists.
            for (BillAttachmentDTO attachment : attachmentList) {
                byte attachmentType = attachment.getAttachmentType();
                if (attachmentType == AttachmentType.TEXT_REMARK.getCode()) {
                    if (TextUtils.isEmpty(attachment.getContent())){
                        continue;
                    } else {
                        // The outer container is made visible only by an entry that actually fills
                        // one of its sections; entries with empty content are skipped before that.
                        mBillAttachContainer.setVisibility(View.VISIBLE);
                        mNoteContainer.setVisibility(View.VISIBLE);
                        mTvNote.setText(attachment.getContent());
                    }
                } else if (attachmentType == AttachmentType.LICENSE_NUMBER.getCode()) {
                    licenseNumberList.add(attachment);
                } else if (attachmentType == AttachmentType.SHOW_CONTENT.getCode()) {
                    if (TextUtils.isEmpty(attachment.getContent())) continue;
                    mBillAttachContainer.setVisibility(View.VISIBLE);
                    mShowContentContainer.setVisibility(View.VISIBLE);
                    mTvShowContent.setText(attachment.getContent());
                } else if (attachmentType == AttachmentType.ATTACHMENT.getCode()) {
                    if (TextUtils.isEmpty((attachment.getContent()))) continue;
                    mBillAttachContainer.setVisibility(View.VISIBLE);
                    mAttachmentContainer.setVisibility(View.VISIBLE);
                    attachList.add(attachment);
                }
            }
            if (CollectionUtils.isNotEmpty(licenseNumberList)) {
                String licenseNumber = "";
                // Joins license numbers with commas, skipping entries with empty content; the
                // comma is decided by list position, e.g. ["A","B"] gives "A,B".
                for (int i = 0; i < licenseNumberList.size(); i++) {
                    BillAttachmentDTO dto = licenseNumberList.get(i);
                    if (TextUtils.isEmpty(dto.getContent())) {
                        continue;
                    }
                    licenseNumber += dto.getContent();
                    if (licenseNumberList.size() > 1) {
                        if (i < licenseNumberList.size() - 1) {
                            licenseNumber += ",";
                        }
                    }
                }
                // If every license number was empty, the joined string stays empty and the license
                // section is not shown.
                if (!TextUtils.isEmpty(licenseNumber)) {
                    mBillAttachContainer.setVisibility(View.VISIBLE);
                    mLicenseNumberContainer.setVisibility(View.VISIBLE);
                    mTvLicenseNumber.setText(licenseNumber);
                }
            }
            if (CollectionUtils.isNotEmpty(attachList)) {
                for (int i = 0 ; i < attachList.size(); i++) {
                    BillAttachmentDTO dto = attachList.get(i);
                    // Each image gets its own inflated row, which is appended in list order to the
                    // resource container.
                    View view = View.inflate(this, R.layout.layout_attachment, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // every image except the last gets a small gap below it
                    if (i != attachList.size() - 1) {
                        params.bottomMargin = DensityUtils.dip2px(this, 2);
                    }
                    NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.iv_attach);
                    imageView.setLayoutParams(params);
                    // RequestManager.applyPortrait is given the view and the resource URL, so each
                    // row loads its own image.
                    RequestManager.applyPortrait(imageView, dto.getResourceUrl());
                    mAttachmentResourceContainer.addView(view);
                }
            }
        } else {
            // Only a missing or empty attachment list hides the whole attachment block outright.
            mBillAttachContainer.setVisibility(View.GONE);
        }

        // A missing total price leaves the price view as the layout sets it; because this is the
        // last step, the early return skips nothing else.
        if (null == mRentalBillDTO.getTotalPrice()) return;
        mTvOrderPrice.setText(getString(R.string.reserve_price, DECIMAL_FORMAT.format(mRentalBillDTO.getTotalPrice())));
    }

    private void initListener() {
        // The listener is attached whatever the status is, but for the final states the view was
        // disabled in initData, so only the cancel-button state reaches the dialog.
        mTvOrderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmToCancelRentalBill();
            }
        });
    }


    /**
     * Describes a duration as whole days plus whole hours, dropping minutes and smaller units. For
     * example, 90,000,000 ms is 1 day with 3,600,000 ms left, i.e. "1"+day unit+"1"+hour unit. Any
     * amount under one hour gives an empty string.
     */
    private String getCancelTimeLongDescription(long milliseconds) {
        StringBuilder sb = new StringBuilder();

        if (milliseconds >= DateUtils.DAY_IN_MILLIS) {
            sb.append(milliseconds / DateUtils.DAY_IN_MILLIS);
            sb.append(getString(R.string.unit_day));
        }

        long leftMilliseconds = milliseconds % DateUtils.DAY_IN_MILLIS;

        long hours = leftMilliseconds / DateUtils.HOUR_IN_MILLIS;

        if (hours > 0) {
            sb.append(hours);
            sb.append(getString(R.string.unit_hour));
        }

        return sb.toString();
    }

    private void confirmToCancelRentalBill() {
        // Cancelling stays allowed when either the start time or the cancel time is missing.
        boolean cancelTimeAllowed = true;
        Calendar c = Calendar.getInstance();

        // cancelling is refused once the cancel deadline before the start time has passed
        if (null != this.mRentalBillDTO.getStartTime()
                && null != this.mRentalBillDTO.getCancelTime()
                && c.getTimeInMillis() >= this.mRentalBillDTO.getStartTime() - this.mRentalBillDTO.getCancelTime()) {
            // For example, a start of 10:00 with a cancel time of two hours refuses any cancel
            // from 8:00 on.
            cancelTimeAllowed = false;
        }

        if (!cancelTimeAllowed) {
            // Only reached when the deadline check failed, which needs a non-null cancel time, so
            // unboxing it here cannot hit a null.
            String milliseconds = getCancelTimeLongDescription(this.mRentalBillDTO.getCancelTime());
            String message;

            // An empty description, as for cancel windows shorter than one hour, is checked with
            // Utils.isNullString to choose the hint that names no duration.
            if (Utils.isNullString(milliseconds)) {
                message = getString(R.string.resource_reservation_cancel_hint_must_ahead);
            } else {
                message = getString(R.string.resource_reservation_cancel_hint_must_ahead_with_time, milliseconds);
            }

            // The refusal dialog has only an acknowledge button, and its handler does nothing
            // beyond the default dismissal.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.show();
        } else {
            String message;
            // The prompt depends on the price. A missing or zero price gets a plain "are you
            // sure". A paid bill shows the refund ratio with a "%" only when the refund flag
            // equals NEED, and otherwise gets the no-refund hint.
            if (this.mRentalBillDTO.getTotalPrice() == null) {
                message = getString(R.string.resource_reservation_cancel_hint_be_sure);
            } else if (this.mRentalBillDTO.getTotalPrice().doubleValue() != 0) {
                if (null == this.mRentalBillDTO.getRefundFlag()) {
                    message = getString(R.string.resource_reservation_cancel_hint_without_refund);
                } else if (this.mRentalBillDTO.getRefundFlag().byteValue() == NormalFlag.NEED.getCode()){
                    // The refund ratio is dereferenced directly whenever the flag is NEED, so that
                    // field must be set in that case.
                    message = getString(R.string.resource_reservation_cancel_hint_with_refund, this.mRentalBillDTO.getRefundRatio().toString() + "%");
                } else {
                    message = getString(R.string.resource_reservation_cancel_hint_without_refund);
                }
            } else {
                message = getString(R.string.resource_reservation_cancel_hint_be_sure);
            }

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setNegativeButton(R.string.button_not_to_cancel_yet, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(R.string.button_be_sure_to_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button sends the cancel request; the negative
                            // button just lets the dialog close.
                            cancelRentalBill(OrderDetailActivity.this);
                        }
                    })
                    .create();
            dialog.show();
        }
    }
    /**
     * Builds a cancel command holding only the bill id, wraps it in a CancelRentalBillRequest with
     * this activity as callback, and queues the call through RestRequestManager. The result comes
     * back in onRestComplete or onRestError.
     */
    private void cancelRentalBill(Context context) {
        CancelRentalBillCommand cmd = new CancelRentalBillCommand();
        cmd.setRentalBillId(this.mRentalBillDTO.getRentalBillId());

        CancelRentalBillRequest request = new CancelRentalBillRequest(context, cmd);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // On success the bill object is first marked FAIL, the same code initData treats as
        // canceled, so the shared state matches the screen. The view is then styled exactly as in
        // the canceled branch and disabled so that it cannot be cancelled again.
        mRentalBillDTO.setStatus(SiteBillStatus.FAIL.getCode());
        mTvOrderStatus.setText(R.string.order_canceled);
        mTvOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_white));
        mTvOrderStatus.setBackgroundResource(R.drawable.shape_bg_rectangle_red);
        mTvOrderStatus.setEnabled(false);
        mTvOrderStatus.setClickable(false);
        // The local broadcast carries an action naming the reservation list, so receivers
        // registered for that action in the same process can react to the cancel.
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.resource_reservation_list");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String desc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
}
