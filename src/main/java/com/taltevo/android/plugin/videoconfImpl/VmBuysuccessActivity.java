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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class VmBuysuccessActivity extends BaseFragmentActivity {
    private static transient /* synthetic */ boolean[] $jacocoData;
    private static final String TYPE = "type";
    public static final int TYPE_BUY = 0;
    public static final int TYPE_CONTINUE = 1;
    private int curType;
    private TextView showSite;
    private TextView showTips;

    public VmBuysuccessActivity() {
        super();
        boolean[] b = $jacocoInit();
        b[0] = true;
    }

    public static void actionActivity(Context context, int type) {
        boolean[] b = $jacocoInit();
        Intent intent = new Intent(context, VmBuysuccessActivity.class);
        b[1] = true;
        intent.putExtra("type", type);
        b[2] = true;
        context.startActivity(intent);
        b[3] = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        boolean[] b = $jacocoInit();
        super.onCreate(savedInstanceState);
        b[4] = true;
        setContentView(R.layout.activity_vm_buysuccess);
        b[5] = true;
        parseArguments();
        b[6] = true;
        initView();
        b[7] = true;
    }

    private void parseArguments() {
        boolean[] b = $jacocoInit();
        this.curType = getIntent().getIntExtra("type", 0);
        b[8] = true;
    }

    private void initView() {
        boolean[] b = $jacocoInit();
        this.showTips = (TextView) findViewById(R.id.tv_tips);
        b[9] = true;
        this.showSite = (TextView) findViewById(R.id.tv_site);
        b[10] = true;
        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            private static transient /* synthetic */ boolean[] $jacocoData;

            {
                boolean[] b = $jacocoInit();
                b[0] = true;
            }

            public void onClick(View view) {
                boolean[] b = $jacocoInit();
                DeviceUtils.call(VmBuysuccessActivity.this, "4001234567");
                b[1] = true;
            }

            private static /* synthetic */ boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] jacocoInit = Offline.getProbes(-6100307660410544513L, "com/taltevo/android/plugin/videoconfImpl/VmBuysuccessActivity$1", 2);
                $jacocoData = jacocoInit;
                return jacocoInit;
            }
        });
        b[11] = true;
        this.showSite.setOnClickListener(new View.OnClickListener() {
            private static transient /* synthetic */ boolean[] $jacocoData;

            {
                boolean[] b = $jacocoInit();
                b[0] = true;
            }

            public void onClick(View view) {
                boolean[] b = $jacocoInit();
                ClipboardManager clipboardManager = (ClipboardManager) VmBuysuccessActivity.this.getSystemService("clipboard");
                b[1] = true;
                ClipData clipData = ClipData.newPlainText("site", "http://portal.example");
                b[2] = true;
                clipboardManager.setPrimaryClip(clipData);
                b[3] = true;
                ToastManager.showToastShort(VmBuysuccessActivity.this, VmBuysuccessActivity.this.getString(R.string.meeting_buysuccess_tips0));
                b[4] = true;
            }

            private static /* synthetic */ boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes != null) {
                    return probes;
                }
                boolean[] jacocoInit = Offline.getProbes(-1801533493228624867L, "com/taltevo/android/plugin/videoconfImpl/VmBuysuccessActivity$2", 5);
                $jacocoData = jacocoInit;
                return jacocoInit;
            }
        });
        switch (this.curType) {
            case 0:
                b[12] = true;
                this.showTips.setText(R.string.meeting_buysuccess_tips1);
                b[13] = true;
                setTitle(R.string.meeting_buysuccess_title0);
                b[14] = true;
                break;
            case 1:
                b[16] = true;
                setTitle(R.string.meeting_buysuccess_title1);
                b[17] = true;
                this.showTips.setText(R.string.meeting_buysuccess_tips2);
                b[18] = true;
                this.showSite.setVisibility(8);
                b[19] = true;
                break;
            default:
                b[15] = true;
                break;
        }
        b[20] = true;
    }

    private static /* synthetic */ boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        boolean[] jacocoInit = Offline.getProbes(4767522672787700348L, "com/taltevo/android/plugin/videoconfImpl/VmBuysuccessActivity", 21);
        $jacocoData = jacocoInit;
        return jacocoInit;
    }
}
