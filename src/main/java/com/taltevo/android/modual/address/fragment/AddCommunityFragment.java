/*
 * Lets the user suggest a new community by choosing a region, optionally pinning a spot on a map
 * and typing a name, then submits it to the server. A caller starts it through request(), and the
 * region and name it passes become the initial screen state. Region and map picks come back
 * through onActivityResult, which updates mRegionName, mRegionId and mAddress. commitCommunity()
 * reads that same state to build the request. On success, the server's reply is handed back to the
 * caller as the activity result.
 */
package com.taltevo.android.modual.address.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.modual.address.LocateByMapActivity;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.region.RegionActivity;
import com.taltevo.android.rest.address.SuggestCommunityRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.SuggestCommunityCommand;
import com.taltevo.rest.address.SuggestCommunityDTO;
import com.taltevo.rest.address.SuggestCommunityRestResponse;

/**
 * 添加小区
 */

public class AddCommunityFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = AddCommunityFragment.class.getName();
    /**
     * These private keys must match between request(), which writes them as extras, and
     * onCreateView, which reads them back from getArguments().
     */
    private static final String KEY_REGION_NAME = "key_region_name";
    private static final String KEY_REGION_ID = "key_region_id";
    private static final String KEY_COMMUNITY_NAME = "key_community_name";
    /**
     * The result keys are public so the caller can read the finished community out of the result
     * Intent.
     */
    public static final String KEY_RESULT_REGION_NAME = "key_result_region_name";
    public static final String KEY_RESULT_REGION_ID = "key_result_region_id";
    public static final String KEY_RESULT_COMMUNITY_NAME = "key_result_community_name";
    public static final String KEY_RESULT_COMMUNITY_ID = "key_result_community_id";

    private TextView mTvRegion;
    private TextView tvMap;
    private CleanableEditText mEtCommunity;

    private String mRegionName;
    private long mRegionId;
    private String mCommunityName;
    /**
     * Collects the region and the last map pick; commitCommunity reads only its latitude and
     * longitude, so without a map pick they stay at whatever a new Address holds.
     */
    private Address mAddress = new Address();


    /**
     * These codes only need to differ from each other, because onActivityResult switches on them
     * to tell the region picker from the map picker.
     */
    private static final int REQUEST_POI_INFO = 1;
    private static final int REQUEST_CODE_REGION = 2;


    public static void request(Activity activity, String regionName, long regionId, String communityName, int requestCode) {
        Intent intent = new Intent(activity, FragmentLaunch.class);
        // Hosts this fragment inside FragmentLaunch by passing its class name under
        // "fragment-name"; the outcome is delivered to the calling activity under requestCode.
        intent.putExtra("fragment-name", AddCommunityFragment.class.getName());
        intent.putExtra(KEY_REGION_NAME, regionName);
        intent.putExtra(KEY_REGION_ID, regionId);
        intent.putExtra(KEY_COMMUNITY_NAME, communityName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setTitle(R.string.add_new_community);
        View view = inflater.inflate(R.layout.fragment_add_community, container, false);

        // Missing arguments default to "" and 0, and the empty checks below then leave the
        // layout's own text in place.
        mRegionName = getArguments().getString(KEY_REGION_NAME, "");
        mRegionId = getArguments().getLong(KEY_REGION_ID, 0);
        mCommunityName = getArguments().getString(KEY_COMMUNITY_NAME, "");
        mAddress.setCityName(mRegionName);
        mAddress.setCityID(mRegionId);

        mTvRegion = (TextView) view.findViewById(R.id.tv_city);
        mEtCommunity = (CleanableEditText) view.findViewById(R.id.et_community);
        tvMap = (TextView) view.findViewById(R.id.tv_to_map);

        if (TextUtils.isEmpty(mRegionName)) {
        } else {
            mTvRegion.setText(mRegionName);
        }

        if (TextUtils.isEmpty(mCommunityName)) {
        } else {
            mEtCommunity.setText(mCommunityName);
        }

        mTvRegion.setOnClickListener(this);
        tvMap.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_city) {
            RegionActivity.request(getActivity(), REQUEST_CODE_REGION);
        } else if (v.getId() == R.id.tv_to_map) {
            // Blank fields are sent as "" rather than raw editable text, so the map screen always
            // gets a String for both values.
            String region = "";
            if (TextUtils.isEmpty(mTvRegion.getText())) {
            } else {
                region = mTvRegion.getText().toString();
            }
            String community = "";
            if (TextUtils.isEmpty(mEtCommunity.getText())) {
            } else {
                community = mEtCommunity.getText().toString();
            }

            // Started from the fragment, not the activity, so the result lands in this fragment's
            // onActivityResult under REQUEST_POI_INFO.
            startActivityForResult(LocateByMapActivity.buildIntent(getActivity(), region, community), REQUEST_POI_INFO);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_commit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the commit item even when validation fails, so the tap is consumed and
        // not passed on.
        boolean pressed = true;

        if (item.getItemId() == R.id.action_commit) {
            // Region is checked before the name, so only the first missing field is reported; a
            // map location is not required.
            if (TextUtils.isEmpty(mTvRegion.getText())) {
                ToastManager.showToastShort(getActivity(), R.string.toast_address_choose_region);
            } else if (TextUtils.isEmpty(mEtCommunity.getText())) {
                ToastManager.showToastShort(getActivity(), R.string.toast_address_input_community);
            } else {
                commitCommunity();
            }
        } else {
            pressed = super.onOptionsItemSelected(item);
        }
        return pressed;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing, and the earlier region and map choices are
        // kept.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_POI_INFO:
                if (data != null) {
                    // Only the coordinates and the address text are taken from the map result.
                    Address address = (Address) data.getSerializableExtra("key_poi_info");
                    mAddress.setLatitude(address.getLatitude());
                    mAddress.setLongitude(address.getLongitude());
                    mAddress.setAddress(address.getAddress());
                    // City name and id are restored from the fragment's own region fields, so a
                    // map pick never changes the chosen region.
                    mAddress.setCityName(mRegionName);
                    mAddress.setCityID(mRegionId);

                    if (TextUtils.isEmpty(mAddress.getAddress())) {
                    } else {
                        // tvMap's label is replaced by the picked address text, if there is one.
                        tvMap.setText(mAddress.getAddress());
                    }

                    if (TextUtils.isEmpty(mAddress.getCityName())) {
                    } else {
                        mTvRegion.setText(mAddress.getCityName());
                    }
                }
                break;
            case REQUEST_CODE_REGION:
                if (data == null) {
                    return;
                }

                // Updating both the fields and mAddress means later map results and the commit
                // both use the newly picked region.
                mRegionName = data.getExtras().getString("region_name");
                mRegionId = data.getExtras().getLong("region_id");

                mTvRegion.setText(mRegionName);
                mAddress.setCityName(mRegionName);
                mAddress.setCityID(mRegionId);
                break;
            default:
                break;
        }
    }

    private void commitCommunity() {

        SuggestCommunityCommand cmd = new SuggestCommunityCommand();

        // The region comes from mRegionId, which the region picker may have changed after launch,
        // and the name is read from the edit text at submit time.
        cmd.setRegionId(mRegionId);
        cmd.setLatitude(mAddress.getLatitude());
        cmd.setLongitude(mAddress.getLongitude());
        cmd.setName(mEtCommunity.getText().toString());

        SuggestCommunityRequest request = new SuggestCommunityRequest(getActivity(), cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // The values returned to the caller come from the server's DTO, not from the typed
                // input, so the names may differ from what was entered.
                SuggestCommunityDTO dto = ((SuggestCommunityRestResponse) response).getResponse();
                Intent intent = new Intent();

                intent.putExtra(KEY_RESULT_REGION_NAME, dto.getRegionName());
                intent.putExtra(KEY_RESULT_REGION_ID, dto.getRegionId());
                intent.putExtra(KEY_RESULT_COMMUNITY_NAME, dto.getName());
                intent.putExtra(KEY_RESULT_COMMUNITY_ID, dto.getId());

                // Finishing the host activity is what delivers this RESULT_OK intent to whoever
                // called request().
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                // On error this callback does nothing itself and returns false; the screen stays
                // open so the user can retry.
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

        });
        // request.call() builds the request and executeRequest runs it; the callbacks above fire
        // when the server responds.
        this.executeRequest(request.call());
    }


}
