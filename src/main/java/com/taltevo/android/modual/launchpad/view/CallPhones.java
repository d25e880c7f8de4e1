/*
 * Shows one phone number on a launchpad tile and opens the dialer with it when the tile is tapped.
 * bindView shows cached items first, then asks the server for items of the current scene, and both
 * paths feed updateUI. updateUI writes the first usable PHONE_CALL number into tvPhone's text and
 * tag. restTag holds the string form of the latest command so that older responses are ignored.
 * Empty, error and quit states are applied only while no number is shown, so a number that is
 * already displayed stays on screen.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.R;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.PhoneCallActionData;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.ui.launchpad.LaunchpadGetLaunchPadItemsBySceneRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class CallPhones extends LaunchPadBaseView implements View.OnClickListener, RestCallback{

    private final static String TAG = CallPhones.class.getName();
    private List<LaunchPadItemDTO> itemDTOs;
    private GetLaunchPadItemsRequest mRequest;
    private TextView tvPhone;
    /**
     * Set to cmd.toString() for each request and compared with the command of each completed
     * request.
     */
    private String restTag = "";

    public CallPhones(FragmentActivity activity, Handler handler, RequestHandler requestHandler
    ) {
        super(activity, handler, requestHandler);

    }

    @Override
    public View newView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.launchpad_layout_callphones, null);
        mView.setOnClickListener(this);

        tvPhone = (TextView)mView.findViewById(R.id.tv_phone);
        return mView;
    }

    @Override
    public void bindView() {
        // Loading is set first so the cache result and setEmpty can replace it before the network
        // answer arrives.
        updateStatus(Status.LOADING);
        loadCache();
        loadItems(mLayoutGroup, mItemLocation);
    }

    public void updateData() {
        super.updateData();
        loadItems(mLayoutGroup, mItemLocation);
    }

    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }


    public void onClick(View v) {
        // The tag holds the bare number while the text carries the prefixed label, so the dial URI
        // is built from the tag: a tag of "123" gives "tel:123".
        if (tvPhone != null && tvPhone.getTag() != null && !Utils.isNullString(tvPhone.getTag().toString())) {

            String callPhoneStr = "tel:" + tvPhone.getTag().toString();
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(callPhoneStr));
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            mContext.startActivity(intent);
        }
    }

    public void loadItems(LaunchPadLayoutGroupDTO dto,String itemLocation)
    {
        GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
        cmd.setItemGroup(parseTargetGroup(dto));

        cmd.setItemLocation(itemLocation);
        cmd.setSceneToken(SceneHelper.getToken());
        synchronized (restTag) {
            // The tag is recorded before the request is sent, so onRestComplete can match the
            // response to it.
            restTag = cmd.toString();

            // Detaching the previous request here stops a slower earlier response from reaching
            // this callback.
            cancelUpdateData();
            mRequest = new GetLaunchPadItemsRequest(mContext, cmd, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
            mRequest.setRestCallback(this);
            mRequestHandler.call(mRequest.call());
        }

    }

    @Override
    public void cancelUpdateData() {

        if (mRequest != null) {
            // The callback is cleared before cancelling so that no callback from the cancelled
            // request reaches this view.
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
        super.cancelUpdateData();
    }

    private void loadCache()
    {

        // With no layout group the cache is not read, but setEmpty below still runs.
        if (mLayoutGroup == null) {

        } else {

            itemDTOs = LaunchPadItemsCache.get(mContext,SceneHelper.getToken(),mItemLocation, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
            updateUI();
        }
        // Runs after updateUI, so it changes the status to EMPTY only when the cache gave no
        // number.
        setEmpty();
    }


    //加载电话数据并更新UI
    private void updateUI(){


        if(itemDTOs == null || itemDTOs.size() == 0)
            return;

        for(LaunchPadItemDTO dto: itemDTOs){
            if(dto == null){
                continue;
            }
            // Items of any other action type are skipped, even if their data holds numbers.
            if(dto.getActionType() != ActionType.PHONE_CALL.getCode()){
                continue;
            }
            if(Utils.isNullString(dto.getActionData())){
                continue;
            }
            try {
                // A JsonSyntaxException is caught per item, so one malformed item does not stop
                // the search through the rest.
                PhoneCallActionData  phoneData = GsonHelper.fromJson(dto.getActionData(), com.taltevo.rest.common.PhoneCallActionData.class);
                if(phoneData == null){

                    continue;
                }
                if(phoneData.getCallPhones() == null){
                    continue;
                }
                for(String phoneNumber: phoneData.getCallPhones()){
                    if( Utils.isNullString(phoneNumber)){
                        continue;
                    }
                    // With callPhones of ["", "555"], the blank entry is skipped and "555" becomes
                    // the shown text and the dial tag.
                    tvPhone.setText(mContext.getResources().getString(R.string.launchpad_consult_phone_prefix, phoneNumber));
                    tvPhone.setTag(phoneNumber);
                    updateStatus(Status.LOAD_FINISHED);
                    // The first usable phone number wins
                    return;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if(request != null && request.getCommand() != null ) {
            // A response whose command string differs from the latest restTag is stale and is
            // acknowledged without touching the UI. The check is skipped when the request or its
            // command is null.
            if(restTag!= null&&!request.getCommand().toString().equals(restTag)) {
                return true;
            }
        }
        GetLaunchPadItemsCommandResponse restResponse = ((LaunchpadGetLaunchPadItemsBySceneRestResponse) response).getResponse();
        boolean result = true;
        // A null payload counts as empty, and false is returned in that case.
        if(restResponse ==  null){
            setEmpty();
            return false;
        }else {
            // If the new list has no usable number, the number shown before stays in place.
            itemDTOs = restResponse.getLaunchPadItems();
            updateUI();
        }
        return result;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode,String errorDescription) {

        // A number that is already displayed, from the cache or an earlier load, is kept instead
        // of showing a failure.
        if(!Utils.isNullString(tvPhone.getText().toString()))
            return true;
        updateStatus(Status.LOAD_FAILED);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:

                break;
            case QUIT:
                // The same rule as for errors: a quit request marks the tile failed only while
                // nothing is displayed.
                if(!Utils.isNullString(tvPhone.getText().toString()))
                    break;
                updateStatus(Status.LOAD_FAILED);
                break;
            case DONE:
                break;
            default:
                break;
        }
    }

    private void setEmpty(){
        // EMPTY is applied only while the phone text is blank.
        if(!Utils.isNullString(tvPhone.getText().toString()))
            return;
        updateStatus(Status.EMPTY);
    }
}
