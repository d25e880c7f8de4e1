/*
 * Lets the user pick enterprise video-conference accounts to renew, shows the price of the
 * selection, and starts payment. On create it registers a local pay-success receiver and binds the
 * views. When a cached user exists, it also requests the enterprise's account list.
 * REQUEST_ORDER_MSG responses fill dataList, which ContinueAdapter shows. Row clicks and the
 * select-all label flip each enabled row's select flag and recompute effectiveNum and money, which
 * choose between the small and big unit price. Buy sends the selected ids as a period update; its
 * REQUEST_PAYMENT response opens the payment screen, and the pay-success broadcast opens the
 * success screen and finishes this one.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.plugin.videoconfImpl.adapter.ContinueAdapter;
import com.taltevo.android.plugin.videoconfImpl.model.ContinueConfAccount;
import com.taltevo.android.plugin.videoconfImpl.rest.ListEnterpriseVideoConfAccountRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.UpdateConfAccountPeriodRequest;
import com.taltevo.android.tools.MathUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.support.utils.DeviceUtils;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.ConfAccountDTO;
import com.taltevo.rest.videoconf.ConfAccountOrderDTO;
import com.taltevo.rest.videoconf.ListEnterpriseVideoConfAccountCommand;
import com.taltevo.rest.videoconf.ListEnterpriseVideoConfAccountResponse;
import com.taltevo.rest.videoconf.ListVideoConfAccountByEnterpriseIdRestResponse;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodCommand;
import com.taltevo.rest.videoconf.UpdateConfAccountPeriodRestResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @Description:云会议续期
 */
public class VmContinueActivity extends BaseFragmentActivity implements RestCallback, View.OnClickListener, AdapterView.OnItemClickListener {

private final String TAG = VmContinueActivity.class.getSimpleName();

private SwitchCompat checkboxInvoice;
private ListView listView;
private TextView selectAll,showMoney,mTvBuy,showTips;
private ScrollView scrollView;
private EditText inputMail;
/**
 * Request ids set on each outgoing request and switched on in onRestComplete to route the
 * response.
 */
private final int REQUEST_ORDER_MSG = 1;
private final int REQUEST_PAYMENT = 2;
private UserInfo userInfo;
private TextView mShowCompanyName;
private TextView mShowPhone;
private TextView mShowNickname;
/**
 * The adapter is built on this same list instance, so it is cleared and refilled in place and
 * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the old
 * one.
 */
private ArrayList<ContinueConfAccount> dataList = new ArrayList<>();
private ContinueAdapter continueAdapter;

/**
 * Unit prices are per account per month and are multiplied by useTimeCount; for example, 3
 * accounts at 358 for 12 months cost 358*12*3 = 12888.
 */
private int smallPiecePrice = 298;//小件套餐价格
private int bigPiecePrice = 358;//大件套餐价格
private int useTimeCount = 12;//可用期限
/**
 * Recomputed by row clicks and select-all, and read by the buy handler to pick the unit price.
 */
int effectiveNum = 0;//已生效数量
/**
 * When effectiveNum is at least this count, the small price applies; below it, the big price
 * applies.
 */
private int divideCount = 5;//区分大件小件账号的数量
private float money = 0;//订单总价
/**
 * Registered in initReceiver for the local pay_success action; opens the success screen in
 * continue mode and closes this activity.
 */
private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        VmBuysuccessActivity.actionActivity(VmContinueActivity.this, VmBuysuccessActivity.TYPE_CONTINUE);
        finish();
    }
};

public static void actionActivity(Context context){
    Intent intent = new Intent(context, VmContinueActivity.class);
    context.startActivity(intent);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vm_conitinue);

    // The receiver is registered first so a payment result is caught. Views must be bound before
    // listeners and data setup, because both use them.
    initReceiver();
    initView();
    initListener();
    initData();
}

private void initView() {
    mShowCompanyName = (TextView) findViewById(R.id.tv_companyname);
    mShowNickname = (TextView) findViewById(R.id.tv_nickname);
    mShowPhone = (TextView) findViewById(R.id.tv_phone);
    showTips = (TextView) findViewById(R.id.tv_tips);
    listView = (ListView) findViewById(R.id.listView);
    selectAll = (TextView) findViewById(R.id.tv_selectAll);
    checkboxInvoice = (SwitchCompat) findViewById(R.id.checkbox_invoice);
    inputMail = (EditText) findViewById(R.id.inputMail);
    scrollView = (ScrollView) findViewById(R.id.scrollView);
    showMoney = (TextView) findViewById(R.id.tv_money);
    mTvBuy = (TextView) findViewById(R.id.tv_buy);

    //改变某一段字体颜色
    String str = getString(R.string.meeting_continue_tips0);
    SpannableString spannableString = new SpannableString(str);
    // The last 10 characters of the tip become tappable and dial the service phone, so the string
    // must be at least 10 characters long.
    spannableString.setSpan(new CallServiceSpan(this), str.length() - 10, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.sdk_text_color_theme)), str.length() - 10, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    showTips.setText(spannableString);
    // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
    showTips.setMovementMethod(LinkMovementMethod.getInstance());
}



private void initListener() {
    selectAll.setOnClickListener(this);
    checkboxInvoice.setOnClickListener(this);
    listView.setOnItemClickListener(this);
    mTvBuy.setOnClickListener(this);
}

private void initData(){
    //初始化adapter
    continueAdapter = new ContinueAdapter(this,dataList);
    listView.setAdapter(continueAdapter);

    //初始化用户数据
    userInfo = UserCacheSupport.get(this);
    // Without a cached user, the header stays blank and no account list is requested, so the list
    // stays empty and buying has nothing to select.
    if(userInfo == null){

    }else {
        // A null nickname shows as a single space; the phone is shown only when the list has at
        // least one entry.
        mShowNickname.setText(userInfo.getNickName()==null ? " " : userInfo.getNickName());
        if(CollectionUtils.isNotEmpty(userInfo.getPhones())){
            mShowPhone.setText(userInfo.getPhones().get(0));
        }
        mShowCompanyName.setText(EntityHelper.getEntityContextDisplay());
        // Passing true shows a progress indicator, which onRestComplete or onRestError hides.
        loadOrderMsg(true);
    }


}

private void initReceiver() {
    LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver, new IntentFilter("com.taltevo.android.officeasy.localaction.pay_success"));
}

/**
 * Fetches the accounts of the current enterprise id; the response reaches onRestComplete under
 * REQUEST_ORDER_MSG.
 */
private void loadOrderMsg(boolean isProgress) {
    if (isProgress) {
        showProgress();
    }
    ListEnterpriseVideoConfAccountCommand command = new ListEnterpriseVideoConfAccountCommand();
    command.setEnterpriseId(EntityHelper.getEntityContextId());
    ListEnterpriseVideoConfAccountRequest request = new ListEnterpriseVideoConfAccountRequest(this, command);
    request.setId(REQUEST_ORDER_MSG);
    request.setRestCallback(this);
    executeRequest(request.call());
}

/**
 * Builds the period update for the given account ids and does nothing when userInfo is null. The
 * mobile is set only from a non-empty phone list, and the mail address only when email is
 * non-null.
 */
private void payment(ArrayList<Long> accountId,int useTime,float money,byte isInvoice,String email){
    if (userInfo != null) {
        UpdateConfAccountPeriodCommand command = new UpdateConfAccountPeriodCommand();
        command.setEnterpriseId(EntityHelper.getEntityContextId());
        command.setEnterpriseName(EntityHelper.getEntityContextDisplay()==null? " " : EntityHelper.getEntityContextDisplay());
        command.setContactor(userInfo.getNickName());
        if(userInfo.getPhones() == null){

        }else if(userInfo.getPhones().size()>0){
            command.setMobile(userInfo.getPhones().get(0));
        }
        command.setBuyChannel((byte) 1);
        // new BigDecimal(float) keeps the float's binary value, so setScale(2, HALF_UP) is what
        // trims it to cents; for example, 12888.0 becomes 12888.00.
        command.setAmount(new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP));
        command.setInvoiceFlag(isInvoice);
        command.setMonths(useTime);
        command.setAccountIds(accountId);
        if(email == null){

        }else{
            command.setMailAddress(email);
        }
        UpdateConfAccountPeriodRequest updateConfAccountPeriodRequest = new UpdateConfAccountPeriodRequest(this,command);
        updateConfAccountPeriodRequest.setId(REQUEST_PAYMENT);
        updateConfAccountPeriodRequest.setRestCallback(this);
        executeRequest(updateConfAccountPeriodRequest.call());

    }
}

/**
 * Hands the server-built order fields to the payment screen as strings; the bill id is turned into
 * text by appending it to an empty string.
 */
private void gotoPayModeChoosen(String type,ConfAccountOrderDTO item){
    if (item == null) {
        return;
    }
    ZLPayActivity.actionActivity(this, type, item.getName(), item.getDescription(), item.getAmount().toString(), item.getBillId() + "", item.getSignature(), item.getAppKey(), item.getTimestamp(), item.getRandomNum());
}

/**
 * Returns true once a response is handled and false when it is null.
 */
@Override
public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
    switch (request.getId()) {
        case REQUEST_ORDER_MSG:
            hideProgress();
            if(response == null){
                return false;
            }
            // The cast assumes the account-list request always yields a
            // ListVideoConfAccountByEnterpriseIdRestResponse.
            ListEnterpriseVideoConfAccountResponse data = ((ListVideoConfAccountByEnterpriseIdRestResponse) response).getResponse();
            List<ConfAccountDTO> confAccountDTO;
            if(data == null){

            }else{
                confAccountDTO = data.getConfAccounts();
                // A null or empty account list leaves the current dataList and its selections
                // unchanged.
                if(CollectionUtils.isNotEmpty(confAccountDTO)){
                    dataList.clear();
                    int count = confAccountDTO.size();
                    for (int i=0;i<count;i++){
                        ContinueConfAccount continueConfAccount = new ContinueConfAccount();
                        continueConfAccount.setIsSelect(false);
                        // Rows whose category capacity byte is 2 are marked disabled and are
                        // skipped by select-all, row clicks, and buy.
                        if (confAccountDTO.get(i).getCategory().getConfCapacity().byteValue() == 2) {
                            continueConfAccount.setEnable(false);
                        } else {
                            continueConfAccount.setEnable(true);
                        }
                        continueConfAccount.setConfAccountDTO(confAccountDTO.get(i));
                        dataList.add(continueConfAccount);
                    }
                    //刷新列表
                    continueAdapter.notifyDataSetChanged();
                }

            }

            break;
        case REQUEST_PAYMENT:
            if(response == null){
                hideProgress();
                return false;
            }
            // A null order body ends the flow silently, with no payment screen.
            ConfAccountOrderDTO x = ((UpdateConfAccountPeriodRestResponse) response).getResponse();
            if(x==null){

            }else{
                gotoPayModeChoosen(PayConstant.OrderType.DIANSHANG.getCode(), x);
            }
            break;
        default:
            break;
    }
    return true;
}

@Override
public boolean onRestError(RestRequestBase request, int errCode, String errDescription) {
    // Any request error just hides progress and reports the error as not handled.
    hideProgress();
    return false;
}

@Override
public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

}

@Override
public void onClick(View v) {
    switch (v.getId()){
        case R.id.tv_selectAll:
            String status = selectAll.getText().toString();
            // The toggle direction comes from the label's current text, which the select-all
            // branch, the cancel branch and onItemClick each rewrite.
            if(status.equals(getString(R.string.meeting_continue_selectall))){
                // While selecting, effectiveNum counts the enabled rows seen so far with validFlag
                // 1 or 2. Each row is priced by that running count; for example, with six such
                // rows, the first four cost 358 and the last two cost 298, giving 2028.
                effectiveNum = 0;
                money = 0;
                int len = dataList.size();
                for(int i=0;i<len;i++){
                    if(!dataList.get(i).isEnable()){
                        continue;
                    }
                    dataList.get(i).setIsSelect(true);
                    if(dataList.get(i).getConfAccountDTO().getValidFlag().byteValue() == 1){
                        effectiveNum++;
                    }else if(dataList.get(i).getConfAccountDTO().getValidFlag().byteValue() == 2){
                        effectiveNum++;
                    }
                    if(effectiveNum >= divideCount){//账号数量大于等于divideCount个
                        money = money+smallPiecePrice;
                    }else{//账号数量小于divideCount
                        money = money+bigPiecePrice;
                    }
                }
                continueAdapter.notifyDataSetChanged();
                selectAll.setText(R.string.meeting_continue_cancelall);
                // The monthly sum becomes the full-period total, so 2028*12 = 24336.
                money = money*useTimeCount;
                showMoney.setText(getString(R.string.meeting_buyaccount_amout,money));
            }else{
                // Cancelling clears only enabled rows and shows a total of 0.0.
                effectiveNum = 0;
                int len = dataList.size();
                for(int i=0;i<len;i++){
                    if(!dataList.get(i).isEnable()){
                        continue;
                    }
                    dataList.get(i).setIsSelect(false);
                }
                continueAdapter.notifyDataSetChanged();
                selectAll.setText(R.string.meeting_continue_selectall);
                showMoney.setText(getString(R.string.meeting_buyaccount_amout,0.0F));
            }
            break;
        case R.id.checkbox_invoice:
            // Showing the mail field scrolls to the bottom so the newly shown input is visible.
            if(((SwitchCompat)v).isChecked()){
                inputMail.setVisibility(View.VISIBLE);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }else{
                inputMail.setVisibility(View.GONE);
            }

            break;
        case R.id.tv_buy:
            //判断是否选中，选中的账号Id放入accountId中
            ArrayList<Long> accountId = new ArrayList<>();
            float totalAmount = 0;
            int len = dataList.size();
            for(int i=0;i<len;i++){
                if(!dataList.get(i).isEnable()){
                    continue;
                }
                if(!dataList.get(i).isSelect()){
                    continue;
                }else{
                    accountId.add(dataList.get(i).getConfAccountDTO().getId());
                }
                // Uses effectiveNum from the last row click or select-all, so every selected row
                // gets the same unit price; for example, 3 rows with effectiveNum 2 cost 3*358 =
                // 1074 per month.
                if(effectiveNum >= divideCount){//账号之前生效的总数量
                    totalAmount = totalAmount + smallPiecePrice;
                }else{
                    totalAmount = totalAmount + bigPiecePrice;
                }
            }

            //accountId.size() > 0 表示有选择的账号
            if(accountId.size() > 0){
                //判断是否选了发票开关
                float money = useTimeCount*totalAmount;
                // With an invoice requested, a non-empty trimmed email is required; otherwise a
                // toast is shown and no request is sent.
                if (checkboxInvoice.isChecked()) {
                    String mail = inputMail.getText().toString().trim();
                    if (!StringUtils.isEmpty(mail)) {
                        // Inside this branch the switch is checked, so the invoice flag is always
                        // 1.
                        payment(accountId, useTimeCount, MathUtils.floatDigitsAfterPoint(money, 2), (byte) (checkboxInvoice.isChecked()?1:0), mail);
                    } else {//邮箱为空 提示
                        ToastManager.showToastShort(this, getString(R.string.meeting_buyaccount_tips3));
                    }
                } else {
                    // Without an invoice, the flag is 0 and no mail address is sent.
                    payment(accountId, useTimeCount, MathUtils.floatDigitsAfterPoint(money, 2), (byte) (checkboxInvoice.isChecked()?1:0), null);
                }
            }else{
                // Nothing selected among enabled rows shows a toast instead of a request.
                ToastManager.showToastShort(this,getString(R.string.meeting_continue_tips1));
            }
            break;
        default:
            break;
    }
}

/**
 * Tapping a disabled row does nothing. Otherwise the row's selection flips, then count, unselect
 * and effectiveNum are rebuilt over all enabled rows to set the label and total.
 */
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // len is the full list size, including disabled rows.
    int len = dataList.size();
    if(!dataList.get(position).isEnable()){
        return;
    }
    //切换选中状态
    if(dataList.get(position).isSelect()){
        dataList.get(position).setIsSelect(false);
    }else{
        dataList.get(position).setIsSelect(true);
    }
    continueAdapter.notifyDataSetChanged();
    //用户选择的总数
    int count=0;
    //用户没有选中的总数
    int unselect = 0;
    effectiveNum = 0;
    for(int i=0;i<len;i++){
        if(!dataList.get(i).isEnable()){
            continue;
        }
        if(dataList.get(i).isSelect()){
            count++;
        }else {
            unselect++;
        }

        //判断是否包含已有的可用账号
        if(dataList.get(i).isSelect()){//选中
            // Every selected row counts toward effectiveNum; an unselected row counts only with
            // validFlag 1 or 2. For example, 2 selected plus 3 unselected flagged rows give 5, so
            // the small price applies.
            effectiveNum++;
        }else if(dataList.get(i).getConfAccountDTO().getValidFlag().byteValue() == 1){
            effectiveNum++;
        }else if(dataList.get(i).getConfAccountDTO().getValidFlag().byteValue() == 2){
            effectiveNum++;
        }

    }

    //判断是否全部选中
    if(count != len){

    }else{
        // The label switches to cancel-all only when the selected count equals len.
        selectAll.setText(R.string.meeting_continue_cancelall);
    }
    if(unselect != len){

    }else{
        // The label switches back to select-all only when the unselected count equals len.
        selectAll.setText(R.string.meeting_continue_selectall);
    }

    //事件处理，当之前可用的账户数量大于等于divideCount时，则是用小件的套餐，小于divideCount，则是大件的套餐
    if(effectiveNum >= divideCount){//账号数量大于等于divideCount个
        // The product is computed in int and then stored in the float; for example, 298*12*2 =
        // 7152.
        money = smallPiecePrice*useTimeCount*count;
    }else{//账号数量小于divideCount
        money = bigPiecePrice*useTimeCount*count;
    }
    showMoney.setText(getString(R.string.meeting_buyaccount_amout,money));

}

/**
 * Static, holding an explicit activity reference, so the span reaches the activity's resources and
 * Context to dial the service phone number string.
 */
private static class CallServiceSpan extends ClickableSpan {
    final VmContinueActivity activity;

    CallServiceSpan(VmContinueActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        DeviceUtils.call(this.activity, this.activity.getString(R.string.meeting_buyaccount_phone));
    }
}
}
