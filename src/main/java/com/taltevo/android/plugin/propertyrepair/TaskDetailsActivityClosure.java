package com.taltevo.android.plugin.propertyrepair;

import android.os.Handler;
import android.os.Message;

class TaskDetailsActivityClosure extends Handler {

    final TaskDetailsActivity activity;

    TaskDetailsActivityClosure(TaskDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // advance the pager to the next page, wrapping around, and schedule the next step
                if (TaskDetailsActivity.access$000(activity) == null) {
                    break;
                }
                if (TaskDetailsActivity.access$100(activity) == null) {
                    break;
                }
                int index = TaskDetailsActivity.access$000(activity).getCurrentItem() + 1;
                if (index >= TaskDetailsActivity.access$100(activity).getCount()) {
                    index = 0;
                }
                TaskDetailsActivity.access$000(activity).setCurrentItem(index, false);
                if (TaskDetailsActivity.access$200(activity) == null) {
                    break;
                }
                if (TaskDetailsActivity.access$100(activity).getCount() <= 1) {
                    break;
                }
                TaskDetailsActivity.access$200(activity).sendEmptyMessageDelayed(10, 3000L);
                break;
            default:
                break;
        }
    }
}
