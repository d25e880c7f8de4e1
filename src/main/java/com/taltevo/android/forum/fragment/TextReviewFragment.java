/*
 * Shows a piece of text full screen, with selectable and linkified content and two buttons that
 * grow or shrink the font. action starts the host activity, passing this fragment's class name and
 * the content as extras. onCreateView reads the content back from the arguments, hides the action
 * bar and restores the last saved text size. Clicks go through onClick to zoom, which clamps the
 * new pixel size and stores it under one preference key, so the size carries over between
 * openings.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.tools.StringUtils;

public class TextReviewFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_CONTENT = "key_content";
    private static final String SHARED_PREFERENCE_KEY = "text_review_text_size";

    private TextView textView;

    private float maxSize;
    private float minSize;

    public TextReviewFragment() {
    }

    /**
     * The extra key is the same literal as KEY_CONTENT, which onCreateView reads back from the
     * arguments.
     */
    public static void action(Context context, String content) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", TextReviewFragment.class.getName());
        intent.putExtra("key_content", content);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String content = getArguments().getString("key_content", "");
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        View view = inflater.inflate(R.layout.text_review, container, false);
        view.findViewById(R.id.zoom_in).setOnClickListener(this);
        view.findViewById(R.id.zoom_out).setOnClickListener(this);
        this.textView = (TextView) view.findViewById(R.id.text);
        // The bounds come from the layout's size before the saved size is applied, so they never
        // drift; for a 40px layout size the range is 20 to 80px.
        this.maxSize = this.textView.getTextSize() * 2.0f;
        this.minSize = this.textView.getTextSize() / 2.0f;
        // getTextSize returns pixels, so the pixel unit is needed here, and the current size is
        // the fallback when nothing is saved.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SharedPreferenceManager.getFloat(getActivity(), SHARED_PREFERENCE_KEY, this.textView.getTextSize()));
        this.textView.setAutoLinkMask(Linkify.ALL);
        this.textView.setText(StringUtils.transferred(getActivity(), content));
        this.textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        this.textView.setTextIsSelectable(true);
        this.textView.setLinksClickable(true);
        return view;
    }

    // Changes the text size by one pixel, kept between half and double the initial size
    private void zoom(boolean add) {
        // For example, 30px becomes 31px when zooming in; at the 80px limit, 81px is clamped back
        // to 80.
        float size = add ? 1.0f + this.textView.getTextSize() : this.textView.getTextSize() - 1.0f;
        if (size > this.maxSize) {
            size = this.maxSize;
        } else if (size < this.minSize) {
            size = this.minSize;
        }
        SharedPreferenceManager.saveFloat(getActivity(), SHARED_PREFERENCE_KEY, size);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.zoom_in) {
            zoom(true);
        } else if (v.getId() == R.id.zoom_out) {
            zoom(false);
        }
    }
}
