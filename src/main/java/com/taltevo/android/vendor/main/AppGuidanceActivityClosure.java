package com.taltevo.android.vendor.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Closes the guidance screen once the logon state broadcast reports state 3.
class AppGuidanceActivityClosure extends BroadcastReceiver {
  final AppGuidanceActivity activity;
  
  AppGuidanceActivityClosure(AppGuidanceActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    int logonState = intent.getIntExtra("key_logon_state", 1);
    if (3 == logonState && !this.activity.isFinishing()) {
      this.activity.finish();
    } 
  }
}
