package com.taltevo.android.plugin.propertyrepair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.plugin.propertyrepair.adapter.DetailBannerAdapter;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.pmtask.PmTaskAttachmentDTO;
import com.taltevo.rest.pmtask.PmTaskLogDTO;

import java.util.List;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class HandleDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, CyclicCirclePageIndicator.OnPageScrollStateChanged {
    private static transient boolean[] $jacocoData = null;
    private static final String INTENT_DATA = "task_data";
    private static final int MSG_CODE_AUTO_SCROLL = 10;
    private RelativeLayout mBannerLayout;
    private CyclicCirclePageIndicator mIndicator;
    private TextView tvContent;
    private TextView tvTitle;
    private PmTaskLogDTO pmTaskLogDTO;
    ViewPager mPager;
    DetailBannerAdapter mBannerAdapter;
    private boolean isBannerMoved;
    // Moves the banner to the next page (wrapping around) and reschedules while there is more than one page.
    Handler mHandler = new Handler() {
        private static transient boolean[] $jacocoData;

        public void handleMessage(Message msg) {
            boolean[] probes = $jacocoInit();
            switch (msg.what) {
                case MSG_CODE_AUTO_SCROLL:
                    if (HandleDetailsActivity.this.mPager == null) {
                        probes[2] = true;
                        return;
                    } else if (HandleDetailsActivity.this.mBannerAdapter == null) {
                        probes[3] = true;
                        return;
                    } else {
                        probes[4] = true;
                        int current = HandleDetailsActivity.this.mPager.getCurrentItem() + 1;
                        probes[5] = true;
                        if (current < HandleDetailsActivity.this.mBannerAdapter.getCount()) {
                            probes[6] = true;
                        } else {
                            current = 0;
                            probes[7] = true;
                        }
                        HandleDetailsActivity.this.mPager.setCurrentItem(current, false);
                        probes[8] = true;
                        if (HandleDetailsActivity.this.mHandler == null) {
                            probes[9] = true;
                            return;
                        } else if (HandleDetailsActivity.this.mBannerAdapter.getCount() <= 1) {
                            probes[10] = true;
                            return;
                        } else {
                            probes[11] = true;
                            HandleDetailsActivity.this.mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
                            probes[12] = true;
                            return;
                        }
                    }
                default:
                    probes[1] = true;
                    return;
            }
        }

        private static boolean[] $jacocoInit() {
            boolean[] data = $jacocoData;
            if (data != null) {
                return data;
            }
            boolean[] probes = Offline.getProbes(7712057321191472771L, "com/taltevo/android/plugin/propertyrepair/HandleDetailsActivity$1", 14);
            $jacocoData = probes;
            return probes;
        }
    };

    public HandleDetailsActivity() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
        $jacocoInit[1] = true;
    }

    public static void actionActivity(Context context, String data) {
        boolean[] $jacocoInit = $jacocoInit();
        Intent intent = new Intent(context, HandleDetailsActivity.class);
        $jacocoInit[2] = true;
        intent.putExtra("task_data", data);
        $jacocoInit[3] = true;
        context.startActivity(intent);
        $jacocoInit[4] = true;
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        $jacocoInit[5] = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        boolean[] $jacocoInit = $jacocoInit();
        super.onCreate(savedInstanceState);
        $jacocoInit[6] = true;
        setContentView(R.layout.activity_handle_details);
        $jacocoInit[7] = true;
        parseArguments();
        $jacocoInit[8] = true;
        initView();
        $jacocoInit[9] = true;
        refreshUi(this.pmTaskLogDTO);
        $jacocoInit[10] = true;
    }

    private void initView() {
        boolean[] $jacocoInit = $jacocoInit();
        this.mBannerLayout = (RelativeLayout) findViewById(R.id.layout_banner);
        $jacocoInit[11] = true;
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        $jacocoInit[12] = true;
        this.tvContent = (TextView) findViewById(R.id.tv_content);
        $jacocoInit[13] = true;
        this.mPager = (ViewPager) findViewById(R.id.pager);
        $jacocoInit[14] = true;
        this.mIndicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);
        $jacocoInit[15] = true;
        this.mIndicator.setCount(0);
        $jacocoInit[16] = true;
        this.mPager.setAdapter(null);
        $jacocoInit[17] = true;
        autoRefreshBanner(true);
        $jacocoInit[18] = true;
        this.tvTitle.setFocusable(true);
        $jacocoInit[19] = true;
        this.tvTitle.setFocusableInTouchMode(true);
        $jacocoInit[20] = true;
        this.tvTitle.requestFocus();
        $jacocoInit[21] = true;
        int bannerHeight = (int) ((((double) DensityUtils.getScreenWidth(this)) * 2.0d) / 3.0d);
        $jacocoInit[22] = true;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        $jacocoInit[23] = true;
        this.mBannerLayout.setLayoutParams(layoutParams);
        $jacocoInit[24] = true;
    }

    private void parseArguments() {
        String mDataStr;
        boolean[] $jacocoInit = $jacocoInit();
        Bundle params = getIntent().getExtras();
        if (params == null) {
            $jacocoInit[25] = true;
        } else {
            $jacocoInit[26] = true;
            mDataStr = params.getString("task_data");
            if (mDataStr == null) {
                $jacocoInit[27] = true;
            } else {
                $jacocoInit[28] = true;
                this.pmTaskLogDTO = GsonHelper.fromJson(mDataStr, PmTaskLogDTO.class);
                $jacocoInit[29] = true;
            }
        }
        $jacocoInit[30] = true;
    }

    private void refreshUi(PmTaskLogDTO pmTaskLogDTO) {
        boolean[] $jacocoInit = $jacocoInit();
        if (pmTaskLogDTO == null) {
            $jacocoInit[31] = true;
        } else {
            $jacocoInit[32] = true;
            byte status;
            if (pmTaskLogDTO.getStatus() == null) {
                $jacocoInit[33] = true;
                status = 0;
            } else {
                status = pmTaskLogDTO.getStatus();
                $jacocoInit[34] = true;
            }
            if (status == (byte) 4) {
                $jacocoInit[35] = true;
                this.tvTitle.setText("关闭详情");
                $jacocoInit[36] = true;
            } else if (status != (byte) 3) {
                $jacocoInit[37] = true;
            } else {
                $jacocoInit[38] = true;
                this.tvTitle.setText("完成详情");
                $jacocoInit[39] = true;
            }
            TextView textView = this.tvContent;
            String content = pmTaskLogDTO.getContent();
            if (content == null) {
                $jacocoInit[40] = true;
                content = "";
            } else {
                content = pmTaskLogDTO.getContent();
                $jacocoInit[41] = true;
            }
            textView.setText(content);
            $jacocoInit[42] = true;
            List<PmTaskAttachmentDTO> attachmentDTOs = pmTaskLogDTO.getAttachments();
            $jacocoInit[43] = true;
            if (attachmentDTOs == null) {
                $jacocoInit[44] = true;
            } else if (attachmentDTOs.size() <= 0) {
                $jacocoInit[45] = true;
            } else {
                $jacocoInit[46] = true;
                this.mBannerLayout.setVisibility(View.VISIBLE);
                $jacocoInit[47] = true;
            }
            refreshBanner(attachmentDTOs);
            $jacocoInit[48] = true;
        }
        $jacocoInit[49] = true;
    }

    private void autoRefreshBanner(boolean startAutoRefresh) {
        boolean[] $jacocoInit = $jacocoInit();
        if (this.mHandler == null) {
            $jacocoInit[50] = true;
        } else {
            $jacocoInit[51] = true;
            this.mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
            $jacocoInit[52] = true;
        }
        if (!startAutoRefresh) {
            $jacocoInit[53] = true;
        } else if (this.mHandler == null) {
            $jacocoInit[54] = true;
        } else {
            $jacocoInit[55] = true;
            this.mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
            $jacocoInit[56] = true;
        }
        $jacocoInit[57] = true;
    }

    private void refreshBanner(List<PmTaskAttachmentDTO> bannerDTO) {
        boolean[] $jacocoInit = $jacocoInit();
        if (bannerDTO == null) {
            $jacocoInit[58] = true;
        } else if (bannerDTO.size() != 0) {
            this.mBannerAdapter = new DetailBannerAdapter(this, bannerDTO);
            if (this.mPager == null) {
                $jacocoInit[71] = true;
            } else {
                $jacocoInit[72] = true;
                this.mPager.setAdapter(this.mBannerAdapter);
                $jacocoInit[73] = true;
            }
            if (this.mIndicator == null) {
                $jacocoInit[74] = true;
            } else {
                $jacocoInit[75] = true;
                this.mIndicator.setCount(bannerDTO.size());
                $jacocoInit[76] = true;
                this.mIndicator.setViewPager(this.mPager, 0);
                $jacocoInit[77] = true;
            }
            startRefreshBanner(this.mHandler, MSG_CODE_AUTO_SCROLL, 3000);
            $jacocoInit[78] = true;
            return;
        } else {
            $jacocoInit[59] = true;
        }
        if (this.mHandler == null) {
            $jacocoInit[60] = true;
        } else {
            $jacocoInit[61] = true;
            this.mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
            $jacocoInit[62] = true;
        }
        if (this.mPager == null) {
            $jacocoInit[63] = true;
        } else if (this.mIndicator == null) {
            $jacocoInit[64] = true;
        } else {
            $jacocoInit[65] = true;
            this.mIndicator.setCount(0);
            if (this.mPager == null) {
                $jacocoInit[66] = true;
            } else {
                $jacocoInit[67] = true;
                this.mPager.setAdapter(null);
                $jacocoInit[68] = true;
            }
            this.mBannerAdapter = null;
            $jacocoInit[69] = true;
        }
        $jacocoInit[70] = true;
    }

    private void startRefreshBanner(Handler handler, int what, int timeDelay) {
        boolean[] $jacocoInit = $jacocoInit();
        if (this.isBannerMoved) {
            $jacocoInit[79] = true;
            handler.removeMessages(what);
            $jacocoInit[80] = true;
        } else {
            if (!handler.hasMessages(what)) {
                $jacocoInit[81] = true;
            } else {
                $jacocoInit[82] = true;
                handler.removeMessages(what);
                $jacocoInit[83] = true;
            }
            handler.sendEmptyMessageDelayed(what, (long) timeDelay);
            $jacocoInit[84] = true;
        }
        $jacocoInit[85] = true;
    }

    protected void onDestroy() {
        autoRefreshBanner(false);
        super.onDestroy();
    }

    public void onClick(View view) {
        boolean[] $jacocoInit = $jacocoInit();
        switch (view.getId()) {
            default:
                $jacocoInit[86] = true;
                return;
        }
    }

    public void onScrollStateChanged(boolean isMoved) {
        boolean[] $jacocoInit = $jacocoInit();
        this.isBannerMoved = isMoved;
        $jacocoInit[87] = true;
        startRefreshBanner(this.mHandler, MSG_CODE_AUTO_SCROLL, 3000);
        $jacocoInit[88] = true;
    }

    static boolean[] $jacocoInit() {
        boolean[] data = $jacocoData;
        if (data != null) {
            return data;
        }
        data = Offline.getProbes(-3727124402554831689L, "com/taltevo/android/plugin/propertyrepair/HandleDetailsActivity", 92);
        $jacocoData = data;
        return data;
    }
}
