/*
 * Shows a confirmation screen after a purchase or a renewal. Callers start it through
 * actionActivity, which stores the variant as an int extra under "type". onCreate reads that extra
 * before building the view, so the switch in initView sees it. The screen offers a call button and
 * a site text that copies an address to the clipboard; the renewal variant hides that site text.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.support.utils.DeviceUtils;

public class VmBuysuccessActivity extends BaseFragmentActivity {
    private static final String TYPE = "type";
    public static final int TYPE_BUY = 0;
    public static final int TYPE_CONTINUE = 1;
    private int curType;
    private TextView showSite;
    private TextView showTips;

    public VmBuysuccessActivity() {
        super();
    }

    public static void actionActivity(Context context, int type) {
        Intent intent = new Intent(context, VmBuysuccessActivity.class);
        // Same key that parseArguments reads; the TYPE constant holds the same string.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vm_buysuccess);
        // Must run before initView, whose switch depends on curType.
        parseArguments();
        initView();
    }

    private void parseArguments() {
        // A missing extra falls back to 0, which is TYPE_BUY, so the purchase variant is the
        // default.
        this.curType = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        this.showTips = (TextView) findViewById(R.id.tv_tips);
        this.showSite = (TextView) findViewById(R.id.tv_site);
        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Dials a fixed service number through DeviceUtils.
                DeviceUtils.call(VmBuysuccessActivity.this, "4001234567");
            }

        });
        this.showSite.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) VmBuysuccessActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("site", "http://portal.example");
                // Replaces whatever the clipboard held; the toast then confirms the copy.
                clipboardManager.setPrimaryClip(clipData);
                ToastManager.showToastShort(VmBuysuccessActivity.this, VmBuysuccessActivity.this.getString(R.string.meeting_buysuccess_tips0));
            }
        });
        // Any value other than 0 or 1 sets no title or tips text, leaving the layout's defaults
        // and the site text visible.
        switch (this.curType) {
            case TYPE_BUY:
                this.showTips.setText(R.string.meeting_buysuccess_tips1);
                setTitle(R.string.meeting_buysuccess_title0);
                break;
            case TYPE_CONTINUE:
                setTitle(R.string.meeting_buysuccess_title1);
                this.showTips.setText(R.string.meeting_buysuccess_tips2);
                // GONE removes the view from layout, so renewals lose the copy-site action
                // entirely.
                this.showSite.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
