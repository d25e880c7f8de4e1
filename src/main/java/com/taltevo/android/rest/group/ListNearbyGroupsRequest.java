/*
 * Requests nearby groups by scene from /ui/group/listNearbyGroupsByScene and flags the request as
 * empty when page 1 comes back with no groups. The page number is fixed from the command at
 * construction. isEmpty only carries meaning after onBackgroundResult has run on the parsed
 * response.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.ListNearbyGroupCommandResponse;
import com.taltevo.rest.group.ListNearbyGroupsRestResponse;
import com.taltevo.rest.ui.group.ListNearbyGroupBySceneCommand;

import java.util.List;

public class ListNearbyGroupsRequest extends RestRequestBase {

    private int requestPageNum;

    private boolean isEmpty;

    public ListNearbyGroupsRequest(Context context, ListNearbyGroupBySceneCommand command) {
        super(context, command);
        isEmpty = false;
        setApi("/ui/group/listNearbyGroupsByScene");
        setResponseClazz(ListNearbyGroupsRestResponse.class);
        // A missing command or a null page offset gives 0, and an offset of 3 gives 3. With 0, the
        // page-1 emptiness check in onBackgroundResult never fires.
        requestPageNum = (command != null && command.getPageOffset() != null) ? command.getPageOffset() : 0;
    }

    public int getRequestPageNum() {
        return requestPageNum;
    }

    /**
     * 第一页返回的群组为空时，将本次请求标记为空<br>
     */
    @Override
    protected void onBackgroundResult() {
        // Runs the base handling first so getRestResponse holds the parsed
        // ListNearbyGroupsRestResponse before it is read.
        super.onBackgroundResult();
        ListNearbyGroupCommandResponse response = ((ListNearbyGroupsRestResponse)getRestResponse()).getResponse();
        // A null response body returns early and leaves isEmpty false.
        if (response == null) {
            return;
        }
        List<GroupDTO> groupDTOs = response.getGroups();
        // Only page 1 is checked. An empty page 2 or later leaves isEmpty false, because running
        // out of pages is not the same as having no groups.
        if (requestPageNum == 1) {
            if (groupDTOs == null) {
                isEmpty = true;
                return;
            }
            if (groupDTOs.size() == 0) {
                isEmpty = true;
                return;
            }
        }
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
