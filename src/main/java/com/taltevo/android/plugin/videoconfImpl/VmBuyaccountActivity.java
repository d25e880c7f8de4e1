/*
 * Runs the screen for buying video-conference accounts. On create it registers a local pay-success
 * receiver, binds the views and fills the contact fields from the cached user. It then asks the
 * server for the enterprise's conference categories. The first category supplies two unit prices,
 * a count threshold, a minimum period and a capacity code; these are kept in fields that the
 * increase, decrease and buy handlers use to work out the total. Buying sends an order request
 * whose reply opens the payment-method screen, and a later pay-success broadcast opens the success
 * screen and closes this one.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.plugin.videoconfImpl.rest.CreateConfAccountOrderOnlineRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.GetConfTelPriceRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.ListConfCategoryRequest;
import com.taltevo.android.tools.MathUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.ConfAccountOrderDTO;
import com.taltevo.rest.videoconf.ConfCategoryDTO;
import com.taltevo.rest.videoconf.CreateConfAccountOrderOnlineCommand;
import com.taltevo.rest.videoconf.CreateConfAccountOrderOnlineRestResponse;
import com.taltevo.rest.videoconf.ListConfCategoryCommand;
import com.taltevo.rest.videoconf.ListConfCategoryResponse;
import com.taltevo.rest.videoconf.ListConfCategoryRestResponse;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Implements RestCallback so that the results of all three request kinds arrive in onRestComplete,
 * where they are told apart by the id set on each request.
 */
public class VmBuyaccountActivity extends BaseFragmentActivity implements RestCallback, View.OnClickListener {
    private final String TAG = VmBuyaccountActivity.class.getSimpleName();
    /**
     * These request ids are set with setId before each call, and onRestComplete switches on them,
     * so each of the three must be distinct.
     */
    private final int REQUEST_ORDER_MSG = 1;
    private final int REQUEST_PAYMENT = 2;
    private final int REQUEST_PRICE = 3;

    private TextView mShowCompanyName;
    private TextView mShowUnitprice;
    private TextView mShowNickname;
    private TextView mShowProducttype;
    private TextView mInputCount;
    private TextView mShowPhone;
    private TextView mShowPrice;
    private TextView mShowTips;
    private ScrollView scrollView;
    private AppCompatButton mBtnShowPrice;

    private SwitchCompat mCheckInvoice;
    private SwitchCompat mCheckSupport;
    private EditText inputMail;

    private TextView mShowTerm;
    /**
     * Capacity code from the first category. Codes 0 to 3 pick the participant count shown, and
     * the code is sent with the order.
     */
    private int confCapacity;
    /**
     * Per-account price used once effectiveNum plus the chosen count reaches divideCount. It is
     * filled from the category's multiple-account price.
     */
    private float smallPiecePrice;
    /**
     * Per-account price used while effectiveNum plus the chosen count stays below divideCount. It
     * is filled from the category's single-account price.
     */
    private float bigPiecePrice;
    /**
     * Threshold for the price tier. For example, with effectiveNum 3, divideCount 10 and a count
     * of 5, 8 is below 10, so bigPiecePrice applies.
     */
    private int divideCount;
    /**
     * Minimum period from the category. It multiplies every total and is sent as the order period,
     * so a count of 5 at price 100 with period 12 gives 6000.
     */
    private int useTimeCount;
    /**
     * Number of accounts the enterprise already has, as reported by the server. It is added to the
     * chosen count before comparing with divideCount.
     */
    private int effectiveNum;
    private UserInfo userInfo;
    /**
     * Created along with the activity and holding a reference to it. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver mPaySuccessReceiver = new PaySuccessReceiver(this);

    /**
     * Starts the screen with no extras, because everything it shows comes from the user cache and
     * the server.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, VmBuyaccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initListener, which uses the mBtnShowPrice and mCheckInvoice fields
        // it assigns. initData runs last because it writes into the bound views and starts the
        // category request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vm_buyaccount);
        initReceiver();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        mShowCompanyName = (TextView) findViewById(R.id.tv_companyname);
        mShowNickname = (TextView) findViewById(R.id.tv_nickname);
        mShowPhone = (TextView) findViewById(R.id.tv_phone);
        mShowUnitprice = (TextView) findViewById(R.id.tv_unitPrice);
        mShowProducttype = (TextView) findViewById(R.id.tv_productType);
        mInputCount = (TextView) findViewById(R.id.input_num_et);
        mShowTerm = (TextView) findViewById(R.id.tv_term);
        mCheckSupport = (SwitchCompat) findViewById(R.id.checkbox_out);
        mCheckInvoice = (SwitchCompat) findViewById(R.id.checkbox_invoice);
        mShowTips = (TextView) findViewById(R.id.tv_tips);
        mShowPrice = (TextView) findViewById(R.id.tv_price);
        inputMail = (EditText) findViewById(R.id.inputMail);
        mBtnShowPrice = (AppCompatButton) findViewById(R.id.btn_showPrice);
        String tips = getString(R.string.meeting_buyaccount_tips0);
        SpannableString spannable = new SpannableString(tips);
        // the last 10 characters of the tip become a highlighted link
        spannable.setSpan(new CallServiceSpan(this), tips.length() - 10, tips.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span covers the same range as the clickable span, so the tappable part is
        // also the highlighted part.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.sdk_text_color_theme)), tips.length() - 10, tips.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mShowTips.setText(spannable);
        // Without LinkMovementMethod the TextView would not pass taps to CallServiceSpan.
        mShowTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListener() {
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.increase_count_btn).setOnClickListener(this);
        findViewById(R.id.decrease_count_btn).setOnClickListener(this);
        mBtnShowPrice.setOnClickListener(this);
        mCheckInvoice.setOnClickListener(this);
    }

    private void initData() {
        userInfo = UserCacheSupport.get(this);
        // With no cached user nothing is loaded, so all prices, the threshold and the period stay
        // at zero and every total computed later is 0.
        if (userInfo == null) {
            return;
        }
        mShowNickname.setText(userInfo.getNickName() == null ? " " : userInfo.getNickName());
        mShowCompanyName.setText(userInfo.getCommunityName() == null ? " " : userInfo.getCommunityName());
        if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
            mShowPhone.setText(userInfo.getPhones().get(0));
        }
        // Replaces the community name set above with the display text of the current entity
        // context.
        mShowCompanyName.setText(EntityHelper.getEntityContextDisplay());
        loadOrderMsg(true);
    }

    private void initReceiver() {
        // Only broadcasts sent through LocalBroadcastManager with exactly this action reach the
        // receiver.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.pay_success"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here releases the receiver, which holds this activity, once the screen is
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }

    /**
     * The flag only decides whether a progress indicator is shown; initData passes true. The
     * request is scoped to the current entity context's enterprise id.
     */
    private void loadOrderMsg(boolean flag) {
        if (userInfo == null) {
            return;
        }
        if (flag) {
            showProgress();
        }
        ListConfCategoryCommand command = new ListConfCategoryCommand();
        command.setEnterpriseId(EntityHelper.getEntityContextId());
        ListConfCategoryRequest request = new ListConfCategoryRequest(this, command);
        request.setId(REQUEST_ORDER_MSG);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Sends no command. The string the server returns is treated in onRestComplete as a URL and
     * opened with UrlHandler.redirect.
     */
    private void getConfTelPrice() {
        showProgress();
        GetConfTelPriceRequest request = new GetConfTelPriceRequest(this);
        request.setId(REQUEST_PRICE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void payment(int quantity, int period, byte confCapacity, float amount, byte invoiceReqFlag, byte support, String mailAddress) {
        if (userInfo == null) {
            return;
        }
        // The enterprise, contact name and first phone come from the entity context and the cached
        // user. The quantity, period, amount and flags come from the buy handler.
        CreateConfAccountOrderOnlineCommand command = new CreateConfAccountOrderOnlineCommand();
        command.setEnterpriseId(EntityHelper.getEntityContextId());
        command.setEnterpriseName(EntityHelper.getEntityContextDisplay() == null ? " " : EntityHelper.getEntityContextDisplay());
        command.setContactor(userInfo.getNickName());
        if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
            command.setMobile(userInfo.getPhones().get(0));
        }
        command.setBuyChannel((byte) 1);
        command.setQuantity(quantity);
        command.setPeriod(period);
        // new BigDecimal(float) takes the float's exact binary value, and setScale then rounds
        // that value half-up to two decimal places.
        command.setAmount(new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP));
        command.setInvoiceReqFlag(invoiceReqFlag);
        command.setConfCapacity(confCapacity);
        command.setConfType(support);
        // A mail address is only set when an invoice was requested, because the buy handler passes
        // null otherwise.
        if (mailAddress != null) {
            command.setMailAddress(mailAddress);
        }
        CreateConfAccountOrderOnlineRequest request = new CreateConfAccountOrderOnlineRequest(this, command);
        request.setId(REQUEST_PAYMENT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    //获取oder后，调用支付模式选择界面
    private void gotoPayModeChoosen(String orderDesc, com.taltevo.rest.videoconf.ConfAccountOrderDTO response) {
        // A null order opens nothing.
        if (response == null) {
            return;
        }
        // The amount is passed as its decimal string and the bill id as a string, together with
        // the signing fields the payment screen needs.
        ZLPayActivity.actionActivity(this, orderDesc, response.getName(), response.getDescription(), response.getAmount().toString(), response.getBillId() + "", response.getSignature(),
                response.getAppKey(), response.getTimestamp(), response.getRandomNum());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Each branch returns false when the response is null and true otherwise, including the
        // early returns for a missing category list.
        switch (request.getId()) {
            case REQUEST_ORDER_MSG:
                // Hides the progress that loadOrderMsg showed.
                hideProgress();
                if (response == null) {
                    hideProgress();
                    return false;
                }
                ListConfCategoryResponse listConfCategoryResponse = ((ListConfCategoryRestResponse) response).getResponse();
                if (listConfCategoryResponse == null) {
                    break;
                }
                // Stored before the category checks, so the account count is kept even when the
                // server returns no categories.
                effectiveNum = listConfCategoryResponse.getEnterpriseVaildAccounts();
                List<ConfCategoryDTO> response1 = listConfCategoryResponse.getCategories();
                if (response1 == null) {
                    return true;
                }
                if (response1.size() <= 0) {
                    return true;
                }
                // Only the first category is used; any others are ignored.
                ConfCategoryDTO dto = response1.get(0);
                if (dto.getSingleAccountPrice() != null) {
                    bigPiecePrice = dto.getSingleAccountPrice().floatValue();
                }
                if (dto.getMultipleAccountPrice() != null) {
                    smallPiecePrice = dto.getMultipleAccountPrice().floatValue();
                    // The displayed unit price starts at the multiple-account price. The click
                    // handlers later switch it depending on the threshold.
                    mShowUnitprice.setText(getString(R.string.meeting_buyaccount_unitprice, smallPiecePrice));
                }
                divideCount = dto.getMultipleAccountThreshold();
                useTimeCount = dto.getMinPeriod();
                mShowTerm.setText(getString(R.string.meeting_buyaccount_minperiod, dto.getMinPeriod()));
                confCapacity = dto.getConfCapacity().byteValue();
                // The first total shown assumes 5 accounts at the multiple-account price. For
                // example, 5 × 20 × period 12 gives 1200.
                mShowPrice.setText(getString(R.string.meeting_buyaccount_amout, 5 * smallPiecePrice * useTimeCount));
                // Codes outside 0 to 3 leave the product-type text unchanged.
                switch (confCapacity) {
                    case 0:
                        mShowProducttype.setText(getString(R.string.meeting_buyaccount_producttype, 25));
                        break;
                    case 1:
                        mShowProducttype.setText(getString(R.string.meeting_buyaccount_producttype, 100));
                        break;
                    case 2:
                        mShowProducttype.setText(getString(R.string.meeting_buyaccount_producttype, 60));
                        break;
                    case 3:
                        mShowProducttype.setText(getString(R.string.meeting_buyaccount_producttype, 50));
                        break;
                }
                break;
            case REQUEST_PAYMENT:
                // This branch hides progress only on a null response; payment itself shows none.
                if (response == null) {
                    hideProgress();
                    return false;
                }
                com.taltevo.rest.videoconf.ConfAccountOrderDTO confAccountOrderDTO = ((CreateConfAccountOrderOnlineRestResponse) response).getResponse();
                if (confAccountOrderDTO == null) {
                    break;
                }
                // The order-type code is passed as the order description to the payment screen.
                gotoPayModeChoosen(PayConstant.OrderType.DIANSHANG.getCode(), confAccountOrderDTO);
                break;
            case REQUEST_PRICE:
                hideProgress();
                if (response == null) {
                    ToastManager.showToastShort(this, getString(R.string.load_data_fail));
                    return false;
                }
                // The string body is used as a redirect target. A null body shows the load-failed
                // toast instead.
                String price = ((StringRestResponse) response).getResponse();
                if (price == null) {
                    ToastManager.showToastShort(this, getString(R.string.load_data_fail));
                    break;
                }
                UrlHandler.redirect(this, price);
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDescription) {
        // Any failed request hides the progress indicator, and returning false leaves the error to
        // the caller's default handling.
        hideProgress();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // An empty count becomes 0 and a count of 0 stays 0, so the count never goes below
            // zero. For example, "1" becomes 0 with a total of 0.
            case R.id.decrease_count_btn:
                int decreaseNum;
                String number = mInputCount.getText().toString().trim();
                if (!StringUtils.isEmpty(number)) {
                    decreaseNum = Integer.parseInt(number);
                    if (decreaseNum >= 1) {
                        decreaseNum--;
                    }
                    mInputCount.setText(decreaseNum + "");
                } else {
                    decreaseNum = 0;
                    mInputCount.setText(0 + "");
                }
                // The unit-price label and the total use the same threshold test, so they always
                // name the same tier.
                if ((effectiveNum + decreaseNum) < divideCount) {
                    mShowUnitprice.setText(getString(R.string.meeting_buyaccount_unitprice, bigPiecePrice));
                } else {
                    mShowUnitprice.setText(getString(R.string.meeting_buyaccount_unitprice, smallPiecePrice));
                }
                float decreasePrice;
                if ((effectiveNum + decreaseNum) < divideCount) {
                    decreasePrice = decreaseNum * bigPiecePrice * useTimeCount;
                } else {
                    decreasePrice = decreaseNum * smallPiecePrice * useTimeCount;
                }
                mShowPrice.setText(getString(R.string.meeting_buyaccount_amout, decreasePrice));
                break;
            // An empty count becomes 1. For example, with effectiveNum 8 and divideCount 10, going
            // from 1 to 2 makes 10, which is not below 10, so the multiple-account price applies.
            case R.id.increase_count_btn:
                int increaseNum;
                number = mInputCount.getText().toString().trim();
                if (!StringUtils.isEmpty(number)) {
                    increaseNum = Integer.parseInt(number);
                    increaseNum++;
                } else {
                    increaseNum = 1;
                }
                mInputCount.setText(increaseNum + "");
                if ((effectiveNum + increaseNum) < divideCount) {
                    mShowUnitprice.setText(getString(R.string.meeting_buyaccount_unitprice, bigPiecePrice));
                } else {
                    mShowUnitprice.setText(getString(R.string.meeting_buyaccount_unitprice, smallPiecePrice));
                }
                float increasePrice;
                if ((effectiveNum + increaseNum) < divideCount) {
                    increasePrice = increaseNum * bigPiecePrice * useTimeCount;
                } else {
                    increasePrice = increaseNum * smallPiecePrice * useTimeCount;
                }
                mShowPrice.setText(getString(R.string.meeting_buyaccount_amout, increasePrice));
                break;
            case R.id.btn_showPrice:
                // Shows progress and fetches the price-page URL, which the REST_PRICE branch then
                // opens.
                getConfTelPrice();
                break;
            case R.id.checkbox_invoice:
                // Turning the invoice on shows the mail field and scrolls to the bottom so it is
                // visible. Turning it off hides the field, and the order then carries no mail
                // address.
                if (((SwitchCompat) v).isChecked()) {
                    inputMail.setVisibility(View.VISIBLE);
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    inputMail.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_buy:
                // The total here uses the same tier rule as the increase and decrease handlers,
                // computed again from the current count.
                float price;
                String inputCount = mInputCount.getText().toString().trim();
                // An empty count and a zero count each show their own toast and send no order.
                if (StringUtils.isEmpty(inputCount)) {
                    ToastManager.showToastShort(this, getString(R.string.meeting_buyaccount_tips2));
                    break;
                }
                int intInputCount = Integer.parseInt(inputCount);
                if (intInputCount == 0) {
                    ToastManager.showToastShort(this, getString(R.string.meeting_buyaccount_tips4));
                    break;
                }
                if ((effectiveNum + intInputCount) < divideCount) {
                    price = intInputCount * bigPiecePrice * useTimeCount;
                } else {
                    price = intInputCount * smallPiecePrice * useTimeCount;
                }
                boolean invoice = mCheckInvoice.isChecked();
                String mailAddress;
                if (invoice) {
                    mailAddress = inputMail.getText().toString().trim();
                    if (!StringUtils.isEmpty(mailAddress)) {
                        // The price is cut to two decimals by MathUtils before payment rounds it
                        // again as a BigDecimal. The invoice and support switches are sent as 1 or
                        // 0.
                        payment(intInputCount, useTimeCount, (byte) confCapacity, MathUtils.floatDigitsAfterPoint(price, 2), (byte) (mCheckInvoice.isChecked() ? 1 : 0), (byte) (mCheckSupport.isChecked() ? 1 : 0), mailAddress);
                    } else {
                        // With the invoice on, an empty mail address blocks the order and shows a
                        // toast.
                        ToastManager.showToastShort(this, getString(R.string.meeting_buyaccount_tips3));
                    }
                } else {
                    payment(intInputCount, useTimeCount, (byte) confCapacity, MathUtils.floatDigitsAfterPoint(price, 2), (byte) (mCheckInvoice.isChecked() ? 1 : 0), (byte) (mCheckSupport.isChecked() ? 1 : 0), null);
                }

                break;
        }
    }

    /**
     * Static, with an explicit activity reference. It is registered only for the pay-success
     * action, so every broadcast it gets is treated as a completed purchase.
     */
    private static class PaySuccessReceiver extends BroadcastReceiver {
        final VmBuyaccountActivity activity;

        PaySuccessReceiver(VmBuyaccountActivity vmBuyaccountActivity) {
            this.activity = vmBuyaccountActivity;
        }

        public void onReceive(Context context, Intent intent) {
            // Opens the success screen in buy mode and then closes this screen, so going back does
            // not return to the purchase form.
            VmBuysuccessActivity.actionActivity(this.activity, VmBuysuccessActivity.TYPE_BUY);
            this.activity.finish();
        }
    }

    /**
     * Backs the highlighted tail of the tip text. Tapping it dials the service number stored in
     * the string resources through DeviceUtils.call.
     */
    private static class CallServiceSpan extends ClickableSpan {
        final VmBuyaccountActivity activity;

        CallServiceSpan(VmBuyaccountActivity vmBuyaccountActivity) {
            this.activity = vmBuyaccountActivity;
        }

        public void onClick(View widget) {
            DeviceUtils.call(this.activity, this.activity.getString(R.string.meeting_buyaccount_phone));
        }
    }
}
