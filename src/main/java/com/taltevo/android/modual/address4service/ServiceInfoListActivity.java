package com.taltevo.android.modual.address4service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.modual.address4service.adapter.ServiceInfoAdapter;
import com.taltevo.android.rest.user.GetUserRelateServiceAddressRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.AddressDTO;
import com.taltevo.rest.user.GetUserRelateServiceAddressRestResponse;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's service addresses: a tap hands the chosen one back (key_service_name, key_service_cellphone,
 * service_address); the footer claims a new one.
 */
public class ServiceInfoListActivity extends BaseFragmentActivity implements RestCallback {
    private static final int REQUEST_CODE_CLAIM = 1;

    private final List<ServiceInfoItem> mItems = new ArrayList<>();
    private ServiceInfoAdapter mAdapter;

    public static Intent buildIntent(Activity activity) {
        return new Intent(activity, ServiceInfoListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info_list);
        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new ServiceInfoAdapter(this, mItems, null);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServiceInfoItem item = mAdapter.getServiceInfoItem(position);
                Intent data = new Intent();
                data.putExtra("key_service_name", item.name);
                data.putExtra("key_service_cellphone", item.cellphone);
                data.putExtra("service_address", item.address);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceAddressClaimActivity.actionForResult(ServiceInfoListActivity.this, REQUEST_CODE_CLAIM);
            }
        });
        loadAddresses();
    }

    private void loadAddresses() {
        GetUserRelateServiceAddressRequest request = new GetUserRelateServiceAddressRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CLAIM && resultCode == RESULT_OK) {
            loadAddresses();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        UserInfo user = UserCacheSupport.get(this);
        String name = user == null ? null : user.getNickName();
        String cellphone = user == null || user.getPhones() == null || user.getPhones().isEmpty() ? null : user.getPhones().get(0);
        mItems.clear();
        List<AddressDTO> addresses = ((GetUserRelateServiceAddressRestResponse) response).getResponse();
        if (addresses != null) {
            for (AddressDTO dto : addresses) {
                mItems.add(new ServiceInfoItem(name, cellphone, dto.getAddress(), ServiceInfoItem.SOURCE_TYPE_SERVICE, dto.getId()));
            }
        }
        mAdapter.notifyDataSetChanged();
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
