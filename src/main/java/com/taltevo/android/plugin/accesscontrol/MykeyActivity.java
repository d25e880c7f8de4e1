/*
 * One RestCallback serves two requests, told apart by the ids set on them: the key list loaded in
 * onCreate and each remote open started by remoteOpenDoor. The key list fills mKeys, the list the
 * adapter was given. A remote open is wrapped in a progress dialog that both callbacks close, then
 * the outcome is toasted and the rows redrawn.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.accesscontrol.adapter.AvailablekeyAdapter;
import com.taltevo.android.plugin.accesscontrol.rest.AclinkRemoteOpenRequest;
import com.taltevo.android.plugin.accesscontrol.rest.ListAesUserKeyRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.aclink.AclinkRemoteOpenCommand;
import com.taltevo.rest.aclink.AesUserKeyDTO;
import com.taltevo.rest.aclink.ListAesUserKeyRestResponse;

import java.util.ArrayList;

/**
 * My keys (menu of the door screen): the doors the user holds a key for; a slide opens the door
 * remotely (/aclink/remoteOpen), a tap on "authorise" lets another person in; the authorisations given
 * are listed by AuthorizerecordActivity.
 */
public class MykeyActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Request ids read back through request.getId() in the callbacks; onRestComplete ignores any
     * other id.
     */
    private static final int REQUEST_KEYS = 1;
    private static final int REQUEST_REMOTE_OPEN = 2;

    private final ArrayList<AesUserKeyDTO> mKeys = new ArrayList<>();
    private AvailablekeyAdapter mAdapter;

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, MykeyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_mykey);
        ListView listView = (ListView) findViewById(R.id.lv_mykey);
        mAdapter = new AvailablekeyAdapter(this, mKeys);
        listView.setAdapter(mAdapter);
        findViewById(R.id.btn_authorize_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MykeyActivity.this, AuthorizerecordActivity.class));
            }
        });
        // Loaded once per creation; nothing here reloads the keys after a remote open.
        ListAesUserKeyRequest request = new ListAesUserKeyRequest(this);
        request.setId(REQUEST_KEYS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Public so code holding this activity can start an open for a key's authId. The answer comes
     * back through the shared callbacks under REQUEST_REMOTE_OPEN.
     */
    public void remoteOpenDoor(int position, Long authId) {
        AclinkRemoteOpenCommand cmd = new AclinkRemoteOpenCommand();
        cmd.setAuthId(authId);
        AclinkRemoteOpenRequest request = new AclinkRemoteOpenRequest(this, cmd);
        request.setId(REQUEST_REMOTE_OPEN);
        request.setRestCallback(this);
        // Shown before the request is sent, so it is up before any callback. Both onRestComplete
        // and onRestError hide it for this id.
        showProgress("正在开门");
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REQUEST_KEYS:
                // Cleared first, so an answer with no keys empties the list.
                mKeys.clear();
                ListAesUserKeyRestResponse keys = (ListAesUserKeyRestResponse) response;
                if (keys != null && keys.getResponse() != null && keys.getResponse().getAesUserKeys() != null) {
                    mKeys.addAll(keys.getResponse().getAesUserKeys());
                }
                mAdapter.notifyDataSetChanged();
                break;
            case REQUEST_REMOTE_OPEN:
                hideProgress();
                ToastManager.showToastShort(this, "开门成功");
                // The list data is unchanged; this only redraws the rows.
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Only remote-open errors are handled here: the dialog closes, the server's text is
        // toasted (or a fixed failure text when it is null), and true is returned. Key-list errors
        // return false with no message.
        if (request.getId() == REQUEST_REMOTE_OPEN) {
            hideProgress();
            ToastManager.showToastShort(this, errDesc == null ? "开门失败" : errDesc);
            mAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
