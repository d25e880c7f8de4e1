/*
 * Builds a single-line TextView for a Toolbar that shows the current scene's name, preferring its
 * display alias. A click calls the supplied OnClick callback if one was given. setStyle switches
 * the text between grey and white.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.scene.SceneHelper;

/**
 * 工具栏上的当前社区/公司名，点击打开切换面板
 */
public class CurrentAccountInfoView {

    public static final String VIEW_TAG = "current_account_info_view";

    public enum Style {
        GREY, WHITE
    }

    public interface OnClick {
        void onClick();
    }

    private TextView mView;

    public CurrentAccountInfoView(Context context, final OnClick onClick) {
        mView = new TextView(context);
        mView.setId(R.id.tv_current_account_info);
        mView.setTag(VIEW_TAG);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setSingleLine(true);
        mView.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onClick();
                }
            }
        });
        // Starts white and showing the current name; update() must be called again after the scene
        // changes, since the text does not refresh on its own.
        setStyle(Style.WHITE);
        update();
    }

    public View getView() {
        return mView;
    }

    public void setStyle(Style style) {
        mView.setTextColor(style == Style.GREY ? 0xFF555555 : 0xFFFFFFFF);
    }

    /** 显示当前场景的名称 */
    public void update() {
        String alias = SceneHelper.getDisplayAlias();
        // An empty alias counts as missing, just like null, so the plain display name is shown
        // instead.
        mView.setText(alias == null || alias.length() == 0 ? SceneHelper.getDisplay() : alias);
    }
}
