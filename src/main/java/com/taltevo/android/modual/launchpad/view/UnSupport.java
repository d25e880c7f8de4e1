/*
 * Placeholder card for launchpad entries that have no dedicated view: it inflates a fixed layout,
 * reports itself as loaded as soon as it is bound, and shows a short toast when tapped.
 */
package com.taltevo.android.modual.launchpad.view;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.volley.vendor.RequestHandler;

public class UnSupport extends LaunchPadBaseView implements View.OnClickListener {
    private View view;

    public UnSupport(FragmentActivity context, Handler handler, RequestHandler requestHandler) {
        super(context, handler, requestHandler);
    }

    @Override
    public View newView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.launchpad_layout_unsupport, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindView() {
        // There is nothing to fetch, so the card is marked finished at once, without any request.
        updateStatus(Status.LOAD_FINISHED);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onClick(View v) {
        ToastManager.showToastShort(mContext, "UnSupport");
    }
}
