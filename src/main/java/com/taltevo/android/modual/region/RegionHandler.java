/*
 * Builds region-list REST requests and routes their replies back to subclasses. Each load method
 * fills a ListRegionCommand with a scope, the active status and an optional parent or keyword. It
 * wraps the command in a request type, stamps it with a REST_ID_* value, registers this handler as
 * the callback and passes the built request to call(). When the reply arrives, onRestComplete and
 * onRestError forward it to onComplete and onError. Those methods, like call(), are supplied by
 * the subclass, which switches on request.getId() to tell the loads apart.
 */
package com.taltevo.android.modual.region;

import android.app.Activity;

import com.taltevo.android.rest.region.ListActiveRegionRequest;
import com.taltevo.android.rest.region.ListChildRequest;
import com.taltevo.android.rest.region.ListRegionByKeywordRequest;
import com.taltevo.android.rest.region.ListRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionAdminStatus;
import com.taltevo.rest.region.RegionScope;

public abstract class RegionHandler extends RequestHandler implements RestCallback {
    /**
     * Ids stamped on outgoing requests so a single completion callback can tell which load a reply
     * belongs to.
     */
    public static final int REST_ID_LOAD_ALL_CITIES = 1;
    public static final int REST_ID_LOAD_CITY_SUB = 2;
    public static final int REST_ID_SEARCH = 3;
    public static final int REST_ID_NEARBY_COMMUNITIES = 4;
    public static final int REST_ID_LOAD_COMMUNITIES = 5;
    public static final int REST_ID_LOAD_ACTIVE_CITY = 6;
    public RegionHandler(Activity activity) {
        super(activity);
    }

    /**
     * Requests every active city-scope region; the reply arrives in onComplete with id
     * REST_ID_LOAD_ALL_CITIES.
     */
    public void loadAllCities() {
        ListRegionCommand cmd = new ListRegionCommand();
        cmd.setScope(RegionScope.CITY.getCode());
        cmd.setStatus(RegionAdminStatus.ACTIVE.getCode());
        ListRequest request = new ListRequest(context, cmd);
        request.setId(REST_ID_LOAD_ALL_CITIES);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Requests the active area-scope regions whose parent is parentId, through ListChildRequest.
     */
    public void loadCitySub(long parentId) {
        ListRegionCommand cmd = new ListRegionCommand();
        cmd.setParentId(parentId);
        cmd.setScope(RegionScope.AREA.getCode());
        cmd.setStatus(RegionAdminStatus.ACTIVE.getCode());
        ListChildRequest request = new ListChildRequest(context, cmd);
        request.setId(REST_ID_LOAD_CITY_SUB);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Builds the same city-scope, active-status command as loadAllCities and differs only in the
     * request class and the id it is tagged with.
     */
    public void loadActivecities() {
        ListRegionCommand cmd = new ListRegionCommand();
        cmd.setScope(RegionScope.CITY.getCode());
        cmd.setStatus(RegionAdminStatus.ACTIVE.getCode());
        ListActiveRegionRequest request = new ListActiveRegionRequest(context, cmd);
        request.setId(REST_ID_LOAD_ACTIVE_CITY);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Adds the keyword to the active city-scope filter and sends it through the keyword request
     * type.
     */
    public void search(String key) {
        ListRegionCommand cmd = new ListRegionCommand();
        cmd.setScope(RegionScope.CITY.getCode());
        cmd.setStatus(RegionAdminStatus.ACTIVE.getCode());
        cmd.setKeyword(key);
        ListRegionByKeywordRequest request = new ListRegionByKeywordRequest(context, cmd);
        request.setId(REST_ID_SEARCH);
        request.setRestCallback(this);
        call(request.call());
    }


    /**
     * Always reports the reply as handled after delegating, whatever onComplete does with it.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        return true;
    }

    /**
     * Unlike completion, the return value here is whatever the subclass's onError decides.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        return onError(request, i, s);
    }

    /**
     * Intermediate state changes are ignored; only completion and error are acted on.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
