/*
 * Answers a JavaScript getLocation call with one position fix. It reads the requested coordinate
 * type, shows a locating tip and asks MapHelper to locate. The listener hides the tip and answers
 * the same JsContext with either a latitude/longitude object or an errCode object.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.R;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.JsLocateErrorCode;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.support.json.JSONObject;

public class LocationApi extends ApiWrapper {
    public LocationApi(FeatureProxy navigator) {
        super(navigator);
    }

    @JsInterface(value = RunOnType.UI_THREAD)
    public void getLocation(final JsContext jsContext) {
        JSONObject jsonObject = jsContext.getArg();
        // Without a type key the coordinate type defaults to wgs84.
        String type = jsonObject.getString("type", "wgs84");
        MapHelper mapHelper = new MapHelper(getActivity());
        // The tip is shown before locate starts and hidden first thing in the callback, whatever
        // the outcome.
        showProgress(R.string.locating);
        mapHelper.setCoorType(type);
        mapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg msg) {
                hideProgress();
                switch (msg.getLocateType()) {
                    // locate types that carry a usable position
                    case 61:
                    case 65:
                    case 66:
                    case 68:
                    case 161:
                        jsContext.success(return4GetLocation(msg.getLatitude(), msg.getLongitude()));
                        break;

                    default:
                        // Every other locate type is mapped through JsLocateErrorCode to the
                        // number sent as errCode.
                        jsContext.fail(return4GetLocationFailed(JsLocateErrorCode.generateErrorCode(msg.getLocateType())));
                }
            }
        });
    }

    public JSONObject return4GetLocation(double latitude, double longitude) {
        JSONObject result = new JSONObject();
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        return result;
    }

    public JSONObject return4GetLocationFailed(int code) {
        JSONObject result = new JSONObject();
        result.put("errCode", code);
        return result;
    }
}
