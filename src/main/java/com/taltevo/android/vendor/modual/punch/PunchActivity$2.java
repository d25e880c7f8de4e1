/*
 * Timer task that, on each tick, shows the time elapsed since a start instant held by the activity
 * as an hours-minutes-seconds label.
 */
package com.taltevo.android.vendor.modual.punch;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.TimerTask;

class PunchActivity$2
extends TimerTask {
    final /* synthetic */ PunchActivity this$0;

    PunchActivity$2( PunchActivity punchActivity) {
        this.this$0 = punchActivity;
    }

    // Hands each timer tick over to the activity's handler so the UI is updated on its thread.
    @Override
	public void run() {
        PunchActivity.access$800( this.this$0).post( new Runnable(){

            @Override
			public void run() {
                PunchActivity.access$116( PunchActivity$2.this.this$0, 1);
                // Elapsed milliseconds are recomputed from the clock on every tick rather than
                // summed from tick counts.
                long l = System.currentTimeMillis() - PunchActivity.access$1000( PunchActivity$2.this.this$0);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "HH时mm分ss秒");
                // UTC keeps the milliseconds reading as a duration, free of the local offset:
                // 3,725,000 ms shows as 01时02分05秒, and hours wrap after 24.
                simpleDateFormat.setTimeZone( TimeZone.getTimeZone( "UTC"));
                PunchActivity.access$1100( PunchActivity$2.this.this$0).setText( simpleDateFormat.format( l));
            }
        });
    }

}
