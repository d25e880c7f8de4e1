/*
 * Shows one screen whose text view is filled with the account string that actionActivity passes
 * under KEY_ACCOUNT. If the extra is missing, the string is null and the text view shows empty
 * text.
 */
package com.taltevo.android.plugin.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/** The phone is on the community Wi-Fi: shows the account it is connected with. */
public class WifiConnectSuccessActivity extends BaseFragmentActivity {

    private static final String KEY_ACCOUNT = "account";

    public static void actionActivity(Context context, String account) {
        Intent intent = new Intent(context, WifiConnectSuccessActivity.class);
        intent.putExtra(KEY_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_connect_success);
        ((TextView) findViewById(R.id.tv_wifi_account)).setText(getIntent().getStringExtra(KEY_ACCOUNT));
    }
}
