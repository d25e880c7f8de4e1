/*
 * Shows lines in a flipper with one `TextView` child per line. `startWithList` stops the flipping,
 * discards the old children and builds new ones. Flipping restarts only when there is more than
 * one line to rotate.
 */
package com.taltevo.android.sdk.widget.marqueeview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.taltevo.android.sdk.widget.R;

import java.util.List;

/*
 * One line of text at a time, the lines taking turns every INTERVAL_MS, sliding up; a tap on a line
 * tells the listener its position.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL_MS = 3000;

    private OnItemClickListener mOnItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flip interval is in milliseconds.
        setFlipInterval(INTERVAL_MS);
        setInAnimation(context, R.anim.sdk_marquee_in);
        setOutAnimation(context, R.anim.sdk_marquee_out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startWithList(List<String> lines) {
        // Stopping before the children are removed means the flipper never animates between views
        // that are being discarded.
        stopFlipping();
        removeAllViews();
        // A null list leaves the view empty and stopped. An empty list does the same, because it
        // adds nothing and never starts flipping.
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            // Each click handler captures its own copy of the index.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(lines.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sdk_section_letter));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after `startWithList` still
                    // receives taps.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // Flipping needs at least two children. A single line just stays in place.
        if (lines.size() > 1) {
            startFlipping();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
