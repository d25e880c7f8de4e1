/*
 * Shows one task log entry that arrives as a JSON string: a title picked by its status, its text
 * content, and a paging banner of its attachments. actionActivity stores the JSON under the
 * "task_data" extra and starts the screen. onCreate parses it, binds the views, then fills the
 * text and passes the attachments to refreshBanner, in that order, because refreshUi needs the
 * views that initView looks up. The banner auto-advances through a Handler message reposted every
 * 3000 ms. Moving the pager by hand cancels that message, stopping reposts it, and onDestroy
 * clears it.
 */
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

public class HandleDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, CyclicCirclePageIndicator.OnPageScrollStateChanged {
    /**
     * The extra key; actionActivity and parseArguments repeat the same literal, so all three must
     * change together.
     */
    private static final String INTENT_DATA = "task_data";
    /**
     * The single message code the handler acts on; every other code falls to the default branch
     * and is ignored.
     */
    private static final int MSG_CODE_AUTO_SCROLL = 10;
    private RelativeLayout mBannerLayout;
    private CyclicCirclePageIndicator mIndicator;
    private TextView tvContent;
    private TextView tvTitle;
    private PmTaskLogDTO pmTaskLogDTO;
    ViewPager mPager;
    DetailBannerAdapter mBannerAdapter;
    /**
     * Set from the indicator's scroll callback; while true, startRefreshBanner cancels auto-scroll
     * instead of scheduling it.
     */
    private boolean isBannerMoved;
    // Moves the banner to the next page (wrapping around) and reschedules while there is more than one page.
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_AUTO_SCROLL:
                    if (HandleDetailsActivity.this.mPager == null) {
                        return;
                    } else if (HandleDetailsActivity.this.mBannerAdapter == null) {
                        return;
                    } else {
                        // Wraps past the last page, e.g. with 3 pages the order runs 0, 1, 2, then
                        // back to 0.
                        int current = HandleDetailsActivity.this.mPager.getCurrentItem() + 1;
                        if (current >= HandleDetailsActivity.this.mBannerAdapter.getCount()) {
                            current = 0;
                        }
                        // Jumps without animation, so the wrap from the last page to page 0 is not
                        // shown as a long scroll back.
                        HandleDetailsActivity.this.mPager.setCurrentItem(current, false);
                        if (HandleDetailsActivity.this.mHandler == null) {
                            return;
                        } else if (HandleDetailsActivity.this.mBannerAdapter.getCount() <= 1) {
                            return;
                        } else {
                            HandleDetailsActivity.this.mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
                            return;
                        }
                    }
                default:
                    return;
            }
        }
    };

    public HandleDetailsActivity() {
    }

    /**
     * The context is cast to Activity to set the transition, so callers must pass an Activity, not
     * an application context.
     */
    public static void actionActivity(Context context, String data) {
        Intent intent = new Intent(context, HandleDetailsActivity.class);
        intent.putExtra("task_data", data);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_details);
        parseArguments();
        initView();
        refreshUi(this.pmTaskLogDTO);
    }

    private void initView() {
        this.mBannerLayout = (RelativeLayout) findViewById(R.id.layout_banner);
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        this.tvContent = (TextView) findViewById(R.id.tv_content);
        this.mPager = (ViewPager) findViewById(R.id.pager);
        this.mIndicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);
        // Starts the indicator and pager empty; refreshBanner fills them only when attachments
        // exist.
        this.mIndicator.setCount(0);
        this.mPager.setAdapter(null);
        // Queues a tick before any adapter exists; if it fires first, the handler returns early on
        // the null adapter and does not repost.
        autoRefreshBanner(true);
        this.tvTitle.setFocusable(true);
        this.tvTitle.setFocusableInTouchMode(true);
        this.tvTitle.requestFocus();
        // The banner is two thirds of the screen width tall, e.g. a 1080 px wide screen gives 1080
        // * 2 / 3 = 720 px.
        int bannerHeight = (int) ((((double) DensityUtils.getScreenWidth(this)) * 2.0d) / 3.0d);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        this.mBannerLayout.setLayoutParams(layoutParams);
    }

    private void parseArguments() {
        String mDataStr;
        Bundle params = getIntent().getExtras();
        if (params != null) {
            // With no extras or no JSON, pmTaskLogDTO stays null and refreshUi leaves the screen
            // as the layout defines it.
            mDataStr = params.getString("task_data");
            if (mDataStr != null) {
                this.pmTaskLogDTO = GsonHelper.fromJson(mDataStr, PmTaskLogDTO.class);
            }
        }
    }

    private void refreshUi(PmTaskLogDTO pmTaskLogDTO) {
        if (pmTaskLogDTO != null) {
            byte status;
            // A null status becomes 0, which matches neither branch below, so the layout's title
            // stays.
            if (pmTaskLogDTO.getStatus() == null) {
                status = 0;
            } else {
                status = pmTaskLogDTO.getStatus();
            }
            // Only statuses 4 and 3 set a title; any other value keeps the layout's default text.
            if (status == (byte) 4) {
                this.tvTitle.setText("关闭详情");
            } else if (status == (byte) 3) {
                this.tvTitle.setText("完成详情");
            }
            TextView textView = this.tvContent;
            String content = pmTaskLogDTO.getContent();
            if (content == null) {
                content = "";
            } else {
                content = pmTaskLogDTO.getContent();
            }
            textView.setText(content);
            List<PmTaskAttachmentDTO> attachmentDTOs = pmTaskLogDTO.getAttachments();
            // The banner is only ever made visible here; it is not hidden again when there are no
            // attachments.
            if (attachmentDTOs != null && attachmentDTOs.size() > 0) {
                this.mBannerLayout.setVisibility(View.VISIBLE);
            }
            // Called even for a null or empty list, so refreshBanner's empty branch clears any
            // earlier adapter and pending tick.
            refreshBanner(attachmentDTOs);
        }
    }

    /**
     * Always removes the pending tick first, so calling with true restarts the 3000 ms delay
     * rather than queueing a second tick.
     */
    private void autoRefreshBanner(boolean startAutoRefresh) {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        }
        if (startAutoRefresh && this.mHandler != null) {
            this.mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
        }
    }

    private void refreshBanner(List<PmTaskAttachmentDTO> bannerDTO) {
        // A new adapter replaces the old one each call; the indicator is reset to page 0 with the
        // new count.
        if (bannerDTO != null && bannerDTO.size() != 0) {
            this.mBannerAdapter = new DetailBannerAdapter(this, bannerDTO);
            if (this.mPager != null) {
                this.mPager.setAdapter(this.mBannerAdapter);
            }
            if (this.mIndicator != null) {
                this.mIndicator.setCount(bannerDTO.size());
                this.mIndicator.setViewPager(this.mPager, 0);
            }
            // Scheduling goes through startRefreshBanner so a banner the user is currently moving
            // is not auto-advanced.
            startRefreshBanner(this.mHandler, MSG_CODE_AUTO_SCROLL, 3000);
            return;
        }
        if (this.mHandler != null) {
            this.mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        }
        if (this.mPager != null && this.mIndicator != null) {
            this.mIndicator.setCount(0);
            if (this.mPager != null) {
                this.mPager.setAdapter(null);
            }
            this.mBannerAdapter = null;
        }
    }

    /**
     * Keeps at most one pending tick for the given code: it removes it while the banner is moved,
     * otherwise replaces it with a new one after the delay.
     */
    private void startRefreshBanner(Handler handler, int what, int timeDelay) {
        if (this.isBannerMoved) {
            handler.removeMessages(what);
        } else {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            handler.sendEmptyMessageDelayed(what, (long) timeDelay);
        }
    }

    protected void onDestroy() {
        // Removes the queued tick so the handler does not touch the pager after the activity is
        // gone.
        autoRefreshBanner(false);
        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
        }
    }

    /**
     * Called on each drag start and stop: true pauses auto-scroll, false schedules the next tick
     * 3000 ms later.
     */
    public void onScrollStateChanged(boolean isMoved) {
        this.isBannerMoved = isMoved;
        startRefreshBanner(this.mHandler, MSG_CODE_AUTO_SCROLL, 3000);
    }
}
