package com.taltevo.android.browser;

import android.os.Bundle;

import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.support.json.JSONObject;

/**
 * 网页引擎页：按启动模式（0 JSON，7 链接）取出要打开的链接和交给网页的启动数据（object），交给网页浏览页
 */
public class EngineActivity extends WebViewActivity {

    public static final String KEY_START_MODE = "start_mode";
    public static final String KEY_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String content = getIntent().getStringExtra(KEY_CONTENT);
        String url = content;
        if (getIntent().getIntExtra(KEY_START_MODE, 7) == 0 && content != null) {
            url = new JSONObject(content).getString("url", null);
            getIntent().putExtra("key_launch_data", new JSONObject(content).getString("object", null));
        }
        getIntent().putExtra("key_url", url);
        super.onCreate(savedInstanceState);
    }
}
