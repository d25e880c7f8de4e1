/*
 * Shows launch pad items as action bar menu entries instead of inside its own view. On bind, items
 * are first read from LaunchPadItemsCache and then requested from the server. Each result replaces
 * itemDTOs and calls invalidateOptionsMenu on the activity, so the menu can be rebuilt through
 * loadOptionMenus. One item becomes a single action view, while several become a "more" entry that
 * toggles a popup list. Tapping any entry passes its action type, label and data to
 * DispatchingController.
 */
package com.taltevo.android.modual.launchpad.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.R;
import com.taltevo.android.cache.LaunchPadItemsCache;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.LaunchPadLayoutUtils;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.optionmenu.IconOptionItem;
import com.taltevo.android.sdk.widget.optionmenu.OptionMenuView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.ui.launchpad.LaunchpadGetLaunchPadItemsBySceneRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

import java.util.ArrayList;
import java.util.List;

public class ActionBar extends LaunchPadBaseView implements RestCallback {

    private static final String TAG = ActionBar.class.getName();

    private static final int MENU_ID_MORE = 1001;

    /**
     * Current items backing the menu; replaced wholesale by cache loads and server responses, and
     * read again at click time by the "more" listener.
     */
    private List<LaunchPadItemDTO> itemDTOs = new ArrayList<>();

    private GetLaunchPadItemsRequest mRequest;
    private LayoutInflater mLayoutInflater;

    /**
     * Holds the toString of the latest command, so responses to older commands can be recognised
     * and ignored in onRestComplete.
     */
    private String restTag = "";

    private OptionMenuView optionMenuView;
    private PopupWindow optionPopup;

    public ActionBar(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        super(context, handler, requestHandler);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView() {
        // Returns an empty placeholder view, because the visible content of this block is placed
        // in the action bar menu.
        return new View(mContext);
    }

    @Override
    public void bindView() {
        // The cache is read before the network call so the menu can show items without waiting for
        // the response.
        loadCache();
        loadItems(mLayoutGroup, mItemLocation);
    }

    @Override
    public void updateData() {
        super.updateData();
        loadItems(mLayoutGroup, mItemLocation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    private void loadItems(LaunchPadLayoutGroupDTO groupDTO, String itemLocation) {
        GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
        cmd.setItemGroup(parseTargetGroup(groupDTO));
        cmd.setItemLocation(itemLocation);
        cmd.setSceneToken(SceneHelper.getToken());
        // The tag is set before the request is sent, so the new request's response matches it and
        // any earlier one does not.
        synchronized (restTag) {
            restTag = cmd.toString();
            // Any pending request is cancelled first, so at most one request at a time holds this
            // object as its callback.
            cancelUpdateData();
            mRequest = new GetLaunchPadItemsRequest(mContext, cmd, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
            mRequest.setRestCallback(this);
            mRequestHandler.call(mRequest.call());
        }
    }

    @Override
    public void cancelUpdateData() {
        if(mRequest != null){
            // The callback is detached before cancelling, so a cancelled request cannot deliver
            // results here afterwards.
            mRequest.setRestCallback(null);
            mRequest.cancel();
            mRequest = null;
        }
        super.cancelUpdateData();
    }

    /**
     * 加载缓存数据
     */
    private void loadCache() {
        if(mLayoutGroup == null){
            return ;
        }

        // The cache lookup is keyed by scene token, item location and layout config string, the
        // same values used to build the server request.
        itemDTOs = LaunchPadItemsCache.get(mContext, SceneHelper.getToken(), mItemLocation, LaunchPadLayoutUtils.getInstanceConfigString(mLayoutGroup));
        notifyDataLoad();

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response){
        if(request == null || response == null){
            return false;
        }

        // Stale response from an outdated request
        if(request.getCommand() != null && restTag != null &&  !request.getCommand().toString().equals(restTag)){
            return true;
        }

        // The cast assumes every response for this request is the scene-based launch pad response
        // type.
        LaunchpadGetLaunchPadItemsBySceneRestResponse restResponse = (LaunchpadGetLaunchPadItemsBySceneRestResponse) response;
        GetLaunchPadItemsCommandResponse rsp = restResponse.getResponse();
        // When the response carries no body, itemDTOs is left as it was, so cached items remain
        // shown.
        if(rsp != null) {

            itemDTOs = rsp.getLaunchPadItems();
            notifyDataLoad();
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription){
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState requestState){
        switch(requestState){
            case RUNNING:
                break;
        }
    }

    private void notifyDataLoad() {
        if(mContext == null){
            return ;
        }
        mContext.invalidateOptionsMenu();

    }

    public void loadOptionMenus(Menu menu){
        // An empty or null item list returns before menu.clear(), so entries already in the menu
        // stay as they are.
        if(menu == null || itemDTOs == null || itemDTOs.size() <= 0){
            return ;
        }
        menu.clear();

        final View optionMenu = mLayoutInflater.inflate(R.layout.action_bar_menu, null);

        // A single null item does not take this branch; it falls through to the "more" entry,
        // whose popup then has no options because null items are skipped.
        if(itemDTOs.size() == 1 && itemDTOs.get(0) != null){

            // 单个按钮，直接显示在第一排
            final LaunchPadItemDTO dto = itemDTOs.get(0);

            // Uses item id 1, distinct from MENU_ID_MORE, and an empty title when the label is
            // null.
            menu.add(0, 1, 1, dto.getItemLabel() == null ? "" : dto.getItemLabel());
            MenuItem markItem = menu.findItem(1);
            markItem.setActionView(optionMenu);
            markItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            NetworkImageView imageView = (NetworkImageView) optionMenu.findViewById(R.id.icon);
            // Without an icon URL the label text is shown and the image is hidden; otherwise the
            // icon is loaded into the image view.
            if (Utils.isNullString(dto.getIconUrl())) {
                TextView title = (TextView) optionMenu.findViewById(R.id.title);
                title.setText(dto.getItemLabel()) ;
                imageView.setVisibility(View.GONE);
            } else {
                RequestManager.applyPortrait(imageView, dto.getIconUrl());
            }
            optionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dto.getActionType() != null){

                        DispatchingController.forward(mContext,
                                dto.getActionType(),
                                dto.getItemLabel(),
                                dto.getActionData());
                    }
                }
            });
            return ;
        }

        // 多个按钮，需要用popup menu显示
        menu.add(0, MENU_ID_MORE, 1, R.string.dialog_more);
        MenuItem markItem = menu.findItem(MENU_ID_MORE);
        markItem.setActionView(optionMenu);
        markItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the itemDTOs field when tapped, so the popup lists the items current at
                // click time, not at menu build time.
                callOptions(view, itemDTOs);
            }
        });
    }

    private void callOptions(View view, List<LaunchPadItemDTO> itemDTOs){
        if(view == null || itemDTOs == null || itemDTOs.size() == 0){
            return ;
        }

        // 弹出 option menu
        if(optionPopup == null){
            showOptionMenu(view, itemDTOs);
        }else if(optionPopup.isShowing()){
            hideOptionMenu();
        }else{
            showOptionMenu(view, itemDTOs);
        }
    }

    private void showOptionMenu(View anchor, List<LaunchPadItemDTO> items){
        // The popup and its view are created once and reused; later calls only rebind the option
        // list.
        if(optionPopup == null){
            optionMenuView = new OptionMenuView(mContext, onOptionClickListener);
            optionPopup = new PopupWindow(optionMenuView.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            optionPopup.setTouchable(true);
            optionPopup.setOutsideTouchable(true);
            optionPopup.setAnimationStyle(R.style.Animation_Dialog);
            // A background drawable is set together with outside touch so that taps outside the
            // popup can dismiss it.
            optionPopup.setBackgroundDrawable(new ColorDrawable(0));
        }

        ArrayList<IconOptionItem> options = new ArrayList<IconOptionItem>();
        for(LaunchPadItemDTO dto : items){
            // Items that are null or have no label are left out, so the popup may list fewer
            // options than itemDTOs holds.
            if(dto == null || Utils.isNullString(dto.getItemLabel())){
                continue;
            }
            options.add(new IconOptionItem(1, 0,
                    dto.getItemLabel(), dto));
        }

        // The content is measured with at most the screen size in each direction, but the popup
        // width is then fixed to half the display, e.g. 540 px on a 1080 px wide screen.
        final int width = View.MeasureSpec.makeMeasureSpec(
                StaticUtils.getDisplayWidth(), View.MeasureSpec.AT_MOST);
        final int height = View.MeasureSpec.makeMeasureSpec(
                StaticUtils.getDisplayHeight(), View.MeasureSpec.AT_MOST);

        optionMenuView.bindData(options);
        optionMenuView.getView().measure(width, height);
        optionPopup.setWidth(StaticUtils.getDisplayWidth()/2);
        optionPopup.showAsDropDown(anchor);
    }

    private void hideOptionMenu(){
        if(optionPopup == null){
            return ;
        }
        optionPopup.dismiss();
    }

    private OptionMenuView.OnOptionClickListener onOptionClickListener = new OptionMenuView.OnOptionClickListener() {
        @Override
        public void onOptionClick(IconOptionItem item) {
            // The popup is hidden before the item is checked, so it closes even when the tapped
            // item has nothing to dispatch.
            hideOptionMenu();
            // Each option's object must be a LaunchPadItemDTO, as set in showOptionMenu; anything
            // else is ignored.
            if(item == null || item.object == null || !(item.object instanceof LaunchPadItemDTO)){
                return ;
            }
            LaunchPadItemDTO dto = (LaunchPadItemDTO) item.object;
            if(dto.getActionType() == null){
                return;
            }
            DispatchingController.forward(mContext,
                    dto.getActionType(),
                    dto.getItemLabel(),
                    dto.getActionData());
        }
    };
}
