/*
 * Uploads door access log items to the server and falls back to the local cache when the network
 * is down or an upload fails, then later uploads the cached items as one batch. syncLog sends a
 * single item and records the request in mPendingLogs, so onRestError can store that item through
 * syncLog2Db. syncLogFromDb reads every cached row on a background task and sends them all under
 * request id REQUEST_FROM_DB. When onRestComplete sees that id, it clears the cache table. All
 * database work runs on background tasks started through ThreadUtil.
 */
package com.taltevo.android.plugin.accesscontrol.cache;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkLogCreateRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkLogCreateCommand;
import com.taltevo.rest.aclink.AclinkLogItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncLogHelper implements RestCallback {
    /**
     * Marks a batch upload of cached rows so that onRestComplete can tell it apart from
     * single-item uploads, which keep their default id.
     */
    private final int REQUEST_FROM_DB = 1;
    /**
     * Maps each in-flight single-item request to its item, so a failure saves exactly that item.
     * Every access to the map is synchronized on the map itself.
     */
    private final Map<RestRequestBase, AclinkLogItem> mPendingLogs = new HashMap<>();
    Context mContext;

    public SyncLogHelper(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Does nothing for a null item. The request goes into mPendingLogs before it is queued, so
     * even an immediate callback can still find its item.
     */
    public void syncLog(AclinkLogItem item) {
        if(null == item) {
            return ;
        }

        if(TaltevoApp.getNetHelper().isConnected()) {
            ArrayList<AclinkLogItem> logs = new ArrayList<>();
            logs.add(item);
            AclinkLogCreateCommand cmd = new AclinkLogCreateCommand();
            cmd.setItems(logs);
            AclinkLogCreateRequest request = new AclinkLogCreateRequest(mContext, cmd);
            request.setRestCallback(this);
            synchronized (mPendingLogs) {
                mPendingLogs.put(request, item);
            }
            RestRequestManager.addRequest(request.call(), this);
        } else {
            syncLog2Db(item);
        }
    }

    /**
     * Returns at once when offline and leaves the cached rows for a later call.
     */
    public void syncLogFromDb() {
        if(!TaltevoApp.getNetHelper().isConnected()) {
            return;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {

                List<AclinkLogItem> items = AclinklogCache.query(SyncLogHelper.this.mContext);
                if(null == items) {
                    return null;
                }
                AclinkLogCreateCommand cmd = null;
                AclinkLogCreateRequest request = null;
                // An empty table sends nothing. Batch requests are never put into mPendingLogs, so
                // a failed batch leaves its rows in the table for the next call.
                if(items.size()>0) {//have some items, sync from db
                    cmd = new AclinkLogCreateCommand();
                    cmd.setItems(items);
                    request = new AclinkLogCreateRequest(SyncLogHelper.this.mContext, cmd);
                    request.setId(REQUEST_FROM_DB);
                    request.setRestCallback(SyncLogHelper.this);
                    RestRequestManager.addRequest(request.call(), this);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object ctx, Object result) {
                super.onPostExecute(ctx, result);
            }
        });
    }

    /**
     * Stores one item in the local table on a background task. It is used when syncLog finds no
     * connection and when a single-item upload fails.
     */
    private void syncLog2Db(AclinkLogItem item) {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                AclinklogCache.insert(SyncLogHelper.this.mContext, item);
                return null;
            }

            @Override
            protected void onPostExecute(Object ctx, Object result) {
                super.onPostExecute(ctx, result);
            }
        });
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    /**
     * Removing the entry means each failed single item is stored only once. Batch requests find no
     * entry here, and their rows are already in the table.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        AclinkLogItem item;
        synchronized (mPendingLogs) {
            item = mPendingLogs.remove(request);
        }
        if(null != item) {
            syncLog2Db(item);
        }
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        synchronized (mPendingLogs) {
            mPendingLogs.remove(request);
        }
        if(request.getId() != REQUEST_FROM_DB) {
            return false;
        }
        
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(mContext) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                AclinklogCache.deleteAll(mContext);
                return null;
            }

            @Override
            protected void onPostExecute(Object ctx, Object result) {
                super.onPostExecute(ctx, result);
            }
        });

        return false;
    }
}
