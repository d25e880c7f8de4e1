/*
 * Shows property bills for a family one at a time and lets the user page through them, pay the
 * shown bill, dial contact numbers or open a web detail page. When the view is created, the
 * fragment registers a local pay-success receiver and sends two REST requests, one for bills and
 * one for family statistics. Both requests share one callback, which tells them apart by request
 * id. The bill response fills billsDTOList, the contact buttons and index, and updateUi and
 * bindData then draw the bill at index. Both responses are also copied into webLaunchData, which
 * the menu item hands to a local HTML page, and a payment broadcast runs both requests again.
 */
package com.taltevo.android.modual.bill;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.EngineActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.modual.bill.adapter.PropertyBillItemAdapter;
import com.taltevo.android.modual.bill.modual.PmBillItem;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyBillingTransactionDTO;
import com.taltevo.rest.organization.pm.GetFamilyStatisticCommand;
import com.taltevo.rest.organization.pm.GetFamilyStatisticCommandResponse;
import com.taltevo.rest.organization.pm.GetFamilyStatisticRestResponse;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdCommand;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdCommandResponse;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdRestResponse;
import com.taltevo.rest.organization.pm.PmBillsDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class PropertyBillFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = PropertyBillFragment.class.getSimpleName();

    /**
     * Request ids that restCallback, onRestError and onRestStateChanged check to tell bill
     * responses from statistic responses.
     */
    private static final int REST_ID_BILL = 1;
    private static final int REST_ID_STATISTIC = 2;

    private View billEmptyLayout;
    private View billLayout;
    private View paymentLayout;
    private TextView tvBillName;
    private TextView tvBillDate;
    private TextView tvPayDate;
    private TextView tvTotal;
    private TextView tvPay;
    private TextView tvEmpthMsg;

    private View previous;
    private View next;
    private Button callTaltevo;
    private Button callPm;
    private View loadingLayout;

    private ListView mListView;
    private PropertyBillItemAdapter mAdapter;
    private ListFamilyBillsAndPaysByFamilyIdCommandResponse commandResponse;

    /**
     * Decides whether onPrepareOptionsMenu inflates the bill-detail menu. A bill response sets it
     * true, and it goes back to false when the response reports no property organisation or
     * showEmptyHint finds the member inactive.
     */
    private boolean propertyEnable = false;

    /**
     * Filled by both responses under the keys "billsDTOList" and "statistic" and sent whole to the
     * web page. A key is missing if its response has not arrived yet.
     */
    private JSONObject webLaunchData;

    /**
     * Opens this fragment inside FragmentLaunch by passing the class name under "fragment-name";
     * with no title extra, the default title is used.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PropertyBillFragment.class.getName());
        context.startActivity(intent);
    }

    /**
     * Same as the one-argument launcher, but also passes a custom action bar title under
     * "key_actionbar_title".
     */
    public static void actionActivity(Context context, String title) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PropertyBillFragment.class.getName());
        intent.putExtra("key_actionbar_title", title);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty mActionBarTitle falls back to the built-in property bill title.
        if(Utils.isNullString(mActionBarTitle)) {
            setTitle(R.string.title_property_bill);
        }else {
            setTitle(mActionBarTitle);
        }

        return inflater.inflate(R.layout.fragment_property_bill, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registered here and unregistered in onDestroy, so payments reload data for as long as
        // the fragment exists.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mPaySuccessReceiver,
                        new IntentFilter("com.taltevo.android.officeasy.localaction.pay_success"));
        // Created before either request is sent, so both callbacks always have an object to put
        // into.
        webLaunchData = new JSONObject();

        loadData();
        loadFamilyStatistic();
    }

    /**
     * Gives the current year and month as the bill month, with the month made 1-based and not
     * zero-padded: a Calendar month of 2 is written as 3, not 03.
     */
    private String getBillDate() {
        Calendar calendar = Calendar.getInstance();
        return String.format("%d-%d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    final void loadData() {
        ListFamilyBillsAndPaysByFamilyIdCommand cmd = new ListFamilyBillsAndPaysByFamilyIdCommand();
        long familyId = EntityHelper.getEntityContextId();
        // A context id of 0 counts as no family and is sent as null rather than 0.
        if(0 == familyId) {
            cmd.setFamilyId(null);
        }else {
            cmd.setFamilyId(familyId);
        }
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setBillDate(getBillDate());
        // Only the first page of 20 bills is asked for; this class never sends a later offset.
        cmd.setPageSize(20);
        cmd.setPageOffset(0l);
        RestConfigs.executeCommand(getActivity(), cmd, restCallback, REST_ID_BILL, getActivity());
    }

    final void loadFamilyStatistic() {
        GetFamilyStatisticCommand cmd = new GetFamilyStatisticCommand();
        // Unlike loadData, the id is sent as it is, so 0 is not turned into null.
        Long familyId = EntityHelper.getEntityContextId();
        cmd.setFamilyId(familyId);
        RestConfigs.executeCommand(getActivity(), cmd, restCallback, REST_ID_STATISTIC, getActivity());
    }

    /**
     * Used by every request in this class. It updates the UI for the bill response and only stores
     * the statistic response.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            if(request.getId() == REST_ID_BILL) {
                ListFamilyBillsAndPaysByFamilyIdRestResponse restResponse = (ListFamilyBillsAndPaysByFamilyIdRestResponse) response;
                commandResponse = restResponse.getResponse();
                // Stored before the checks below, so later navigation and pay() always use the
                // latest response's list.
                billsDTOList = commandResponse.getRequests();
                String zlTel = commandResponse.getZlTelephone();
                if(!Utils.isNullString(zlTel)) {
                    callTaltevo.setText(getString(R.string.property_contact_zuolin) + zlTel);
                    // The tag holds the bare number that onClick dials. If the number is empty,
                    // the button keeps its earlier text and tag.
                    callTaltevo.setTag(zlTel);
                }

                // Set before the organisation check, which can turn it off again.
                propertyEnable = true;
                String orgTel = commandResponse.getOrgTelephone();
                if(Utils.isNullString(orgTel)) {
                    callPm.setVisibility(View.INVISIBLE);
                    callPm.setTag("");
                }else {
                    callPm.setVisibility(View.VISIBLE);
                    callPm.setText(getString(R.string.property_contact_org) + orgTel);
                    callPm.setTag(orgTel);
                }

                // An orgIsExist of 0 shows the no-cooperation hint, hides the menu and stops
                // before any bills are read. A null value is treated like an existing
                // organisation.
                if (commandResponse.getOrgIsExist() != null && commandResponse.getOrgIsExist() == (byte) 0) {
                    showEmptyHint(R.string.blank_property_bill_no_property_cooperation);
                    propertyEnable = false;
                    getActivity().invalidateOptionsMenu();
                    return true;
                }

                if(billsDTOList == null) {
                    showEmptyHint(R.string.blank_property_bill_no_bill_this_month);
                    return true;
                }

                if(billsDTOList.size() == 0) {
                    showEmptyHint(R.string.blank_property_bill_no_bill_this_month);
                    return true;
                }
                // Rebuilds the menu so the detail item appears now that propertyEnable is true and
                // there are bills.
                getActivity().invalidateOptionsMenu();

                try {
                    // The web page gets the list in reverse order while billsDTOList keeps the
                    // server order for index. For example, [A, B, C] is sent as [C, B, A].
                    List<PmBillsDTO> duplicateBillsDTOList = new ArrayList<>(billsDTOList);

                    Collections.reverse(duplicateBillsDTOList);
                    webLaunchData.put("billsDTOList", new JSONArray(GsonHelper.toJson(duplicateBillsDTOList)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Starts on the last bill, where the payment layout is shown. With 3 bills, index
                // becomes 2.
                index = billsDTOList.size()-1;
                updateUi();
                return true;
            }else if( request.getId() == REST_ID_STATISTIC ) {
                // The statistic is never drawn natively; it is only stored for the web detail
                // page.
                GetFamilyStatisticRestResponse restResponse = (GetFamilyStatisticRestResponse) response;
                GetFamilyStatisticCommandResponse commandResponse1 = restResponse.getResponse();
                try {
                    webLaunchData.put("statistic", new JSONObject(GsonHelper.toJson(commandResponse1)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String message) {

            // Bill error 506 asks for a valid address, and any other bill error shows a generic
            // message and hides the property call button. Statistic errors are ignored.
            switch (request.getId()) {
                case REST_ID_BILL:
                    switch (errorCode) {
                        case 506:
                            showEmptyHint(R.string.blank_property_bill_need_valid_address);
                            break;
                        default:
                            showEmptyHint(R.string.load_data_error_2);
                            callPm.setVisibility(View.INVISIBLE);
                            break;
                    }
                    break;
                case REST_ID_STATISTIC:
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                // QUIT comes after success or failure, so the loading overlay is hidden either
                // way, but only for the bill request.
                case QUIT:
                    if (request.getId() == REST_ID_BILL) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private List<PmBillsDTO> billsDTOList;

    @Override
    public void onDestroy() {
        // Cancels requests tied to the activity so no callback touches views after destruction,
        // then removes the receiver registered in onViewCreated.
        RestRequestManager.cancelAll(getActivity());
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(mPaySuccessReceiver);
        super.onDestroy();
    }

    private void showEmptyHint(int stringId) {
        billEmptyLayout.setVisibility(View.VISIBLE);
        billLayout.setVisibility(View.GONE);
        tvBillName.setVisibility(View.INVISIBLE);

        // A stringId of 0 or less keeps the current message text.
        if(stringId > 0){
            tvEmpthMsg.setText(stringId);
        }

        // An inactive member overrides any message with the valid-address prompt and turns off the
        // call button and the menu.
        if(!EntityHelper.isCurrentMemberActive()){
            tvEmpthMsg.setText(R.string.blank_property_bill_need_valid_address);
            callPm.setVisibility(View.INVISIBLE);
            propertyEnable = false;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Cleared on every prepare, so invalidateOptionsMenu calls can both add and remove the
        // detail item depending on propertyEnable.
        menu.clear();
        if (propertyEnable) {
            getActivity().getMenuInflater().inflate(R.menu.menu_bill_detail, menu);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean selected = true;
        if(item.getItemId() == R.id.menu_option_bill_detail) {
            // The page receives a wrapper holding the asset URL and webLaunchData under "object",
            // sent to EngineActivity as a string extra.
            JSONObject wraperObj = new JSONObject();
            wraperObj.put("url", "file:///android_asset/www/html/billDetail.html");
            wraperObj.put("object", webLaunchData);
            Intent webview = new Intent(getActivity(), EngineActivity.class);
            webview.putExtra("start_mode", 0);
            webview.putExtra("content", wraperObj.toString());
            getActivity().startActivity(webview);
        }else {
            selected = super.onOptionsItemSelected(item);
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        // loadingLayout and billEmptyLayout also use this listener, but no branch matches them, so
        // their clicks do nothing.
        if(v.getId() == R.id.tv_pay) {
            pay();
        }else if(v.getId() == R.id.previous) {
            // May step outside the valid range; updateUi clamps index and returns without
            // redrawing.
            index--;
            updateUi();
        }else if(v.getId() == R.id.next) {
            index++;
            updateUi();
        }else if(v.getId() == R.id.btn_call_taltevo) {
            // A null or empty tag means no number was given. ACTION_DIAL only opens the dialer
            // with the number filled in and does not place the call.
            if (null == callTaltevo.getTag() || Utils.isNullString(callTaltevo.getTag().toString())) {
                return;
            }
            //调用其它应用程序的能力
            String uriTel = "tel:" + callTaltevo.getTag().toString();
            Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse(uriTel));
            getActivity().startActivity(intent);
        }else if(v.getId() == R.id.btn_call_pm) {
            if (null == callPm.getTag() || Utils.isNullString(callPm.getTag().toString())) {
                return;
            }
            //调用其它应用程序的能力
            String uriTel = "tel:" + callPm.getTag().toString();
            Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse(uriTel));
            getActivity().startActivity(intent);
        }
    }

    /**
     * Position in billsDTOList, ranging from 0 to size. The value size is an extra slot after the
     * last bill that shows the no-bill-this-month hint.
     */
    private int index;
    private void updateUi() {

        // Out-of-range values are clamped and nothing is redrawn. With 3 bills, an index of 4
        // becomes 3 and -1 becomes 0.
        if(null == billsDTOList || index < 0 || index > billsDTOList.size()) {
            if(0 > index) {
                index = 0;
            }

            if(null != billsDTOList && index > billsDTOList.size()) {
                index = billsDTOList.size();
            }

            return ;
        }

        // Reached by pressing next on the last bill. It shows the empty hint instead of a bill.
        if(index == billsDTOList.size()) {
            showEmptyHint(R.string.blank_property_bill_no_bill_this_month);
        }else {
            billEmptyLayout.setVisibility(View.GONE);
            billLayout.setVisibility(View.VISIBLE);
            tvBillName.setVisibility(View.VISIBLE);

            // Only the last bill shows the payment area; earlier bills can be viewed but not paid
            // from here.
            paymentLayout.setVisibility(index == billsDTOList.size()-1 ? View.VISIBLE : View.GONE);
            bindData(billsDTOList.get(index));
        }

        // Previous disappears at 0 and next disappears at the extra slot, so each button only
        // moves within 0 to size.
        enabledButton(previous, index != 0);
        enabledButton(next, index != billsDTOList.size());
    }

    /**
     * INVISIBLE keeps the button's space in the layout, and disabling it also blocks clicks while
     * hidden.
     */
    private void enabledButton(View v, boolean b) {
        v.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        v.setEnabled(b);
    }

    private void bindData(PmBillsDTO dto) {
        tvBillName.setText(dto.getName());
        tvTotal.setText("￥"+dto.getWaitPayAmount());

        // The pay button is enabled only when the amount due is above zero.
        if(dto.getWaitPayAmount().compareTo(BigDecimal.ZERO) > 0) {
            tvPay.setEnabled(true);
        }else {
            tvPay.setEnabled(false);
        }

        // One Calendar is reused for the pay, start and end dates. The month is made 1-based and
        // both parts are zero-padded, so month 7, day 5 shows as "07-05". A null pay date leaves
        // the previous bill's text in place.
        int month, day;
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        if (dto.getPayDate() != null) {
            calendar.setTimeInMillis(dto.getPayDate());
            month = calendar.get(java.util.Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            tvPayDate.setText(getActivity().getString(R.string.property_repay_date) +
                    String.format("%s-%s", (month < 10 ? "0" + month : month), (day < 10 ? "0" + day : day)));

        }

        // The period line needs both ends; if either is null, the earlier text stays.
        if (dto.getStartDate() != null && dto.getEndDate() != null) {
            calendar.setTimeInMillis(dto.getStartDate());
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            String billDate = getActivity().getString(R.string.property_bill_date) +
                    String.format("%s-%s", (month < 10 ? "0" + month : month), (day < 10 ? "0" + day : day));
            calendar.setTimeInMillis(dto.getEndDate());
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            billDate += getActivity().getString(R.string.property_date_to) +
                    String.format("%s-%s", (month < 10 ? "0" + month : month), (day < 10 ? "0" + day : day));
            tvBillDate.setText(billDate);
        }

        // Rebuilds the shared row list in place, then notifies the adapter that holds that same
        // list.
        wrapData(dto);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The same list instance is given to the adapter in initViews, so wrapData must change it in
     * place rather than replace it.
     */
    private List<PmBillItem> pmBillItemDTOList = new ArrayList<>();

    private void initViews() {
        billEmptyLayout = findViewById(R.id.bill_empty);
        billLayout = findViewById(R.id.layout_bill);
        paymentLayout = findViewById(R.id.layout_payment);
        tvBillName = (TextView) findViewById(R.id.tv_bill_name);
        tvBillDate = (TextView) findViewById(R.id.tv_bill_date);
        tvPayDate = (TextView) findViewById(R.id.tv_pay_date);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvEmpthMsg = (TextView) findViewById(R.id.tv_empth_msg);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        callPm = (Button) findViewById(R.id.btn_call_pm);
        callTaltevo = (Button) findViewById(R.id.btn_call_taltevo);
        loadingLayout = findViewById(R.id.layout_loading);

        mListView = (ListView) findViewById(R.id.list_bills);
        mAdapter = new PropertyBillItemAdapter(getActivity(), pmBillItemDTOList);
        mListView.setAdapter(mAdapter);

        tvPay.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        callTaltevo.setOnClickListener(this);
        callPm.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        billEmptyLayout.setOnClickListener(this);

        // Navigation stays hidden until a bill response sets index and calls updateUi.
        enabledButton(previous, false);
        enabledButton(next, false);
    }

    private void pay() {
        // Stricter than updateUi: the extra slot at size has no bill, so index is clamped to
        // size-1. With 3 bills, an index of 3 becomes 2 and no payment starts.
        if(null == billsDTOList || 0 > index || index >= billsDTOList.size()) {

            if(0 > index) {
                index = 0;
            }

            if(null != billsDTOList && index >= billsDTOList.size()) {
                index = billsDTOList.size()-1;
            }

            return ;
        }

        PmBillsDTO dto = billsDTOList.get(index);
        if(null == dto) {
            return;
        }

        // Passes the property order type code, the bill name and description, the amount due as
        // text and the bill id to the amount entry screen.
        EnterPayAmountFragment.actionActivity(getActivity(), PayConstant.OrderType.WUYE.getCode(),
                dto.getName(), dto.getDescription(), String.valueOf(dto.getWaitPayAmount()), dto.getId());
    }

    private void wrapData(PmBillsDTO dto) {
        // Two fixed rows (due and owed amounts) come first, then one row for each non-null entry
        // in the pay list.
        pmBillItemDTOList.clear();
        pmBillItemDTOList.add(new PmBillItem(getString(R.string.property_bill_due_amount), null, "￥" + dto.getDueAmount()));
        pmBillItemDTOList.add(new PmBillItem(getString(R.string.property_bill_owe_amount), null, "￥" + dto.getOweAmount()));
        if(dto.getPayList() != null){
            for(FamilyBillingTransactionDTO family : dto.getPayList()){
                if(family == null) continue;
                pmBillItemDTOList.add(PmBillItem.wrap(family));
            }
        }
    }

    // Reloads bills and statistics after a successful payment
    private BroadcastReceiver mPaySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both reloads reuse restCallback, so the new responses overwrite the same
            // webLaunchData keys and reset index to the last bill.
            loadData();
            loadFamilyStatistic();
        }
    };

}
