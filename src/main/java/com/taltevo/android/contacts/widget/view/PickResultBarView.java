/*
 * Builds a horizontal bar of round avatars for picked items, plus a confirm button; the caller
 * places the inflated root from getView in its layout. Each avatar is tagged with its picked
 * object, so later removal looks the avatar up by that object. Tapping an avatar removes it and
 * reports the removal through onDelElement, while the public delElement removes without reporting.
 * A placeholder avatar tagged with TAG_DEFAULT is shown while nothing is picked. It is dropped on
 * the first addElement and added back when removal empties the bar.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.CircleImageView;
import com.android.volley.toolbox.NetworkImageView;

public class PickResultBarView implements View.OnClickListener {
    private OnPickBarListener mOnPickBarListener;
    private Context mContext;
    private HorizontalScrollView mLayoutHorizontalScrollView;
    private LinearLayout mContainerLayout;
    private TextView mTvConfirm;
    private View mView;
    /**
     * Tag that marks the placeholder avatar so addElement can find and remove it.
     */
    private String TAG_DEFAULT = "default";
    /**
     * Fallback portrait used when addElement is given a default resource of 0.
     */
    private int defaultImage = R.drawable.default_avatar_person;

    private static int neChoosenContainerLayout = R.layout.ne_choosen_container;
    private static int containerLayoutId = R.id.container_layout;
    private static int tvConfirmId = R.id.tv_confirm;

    public PickResultBarView(Context context) {
        mContext = context;
        initViews();
        initListeners();
    }

    public View getView() {
        return mView;
    }

    private void initViews() {
        // Inflated with a null parent, so the root's layout parameters come from whatever
        // container the caller later adds getView() to.
        mView = LayoutInflater.from(mContext).inflate(neChoosenContainerLayout, null);
        mLayoutHorizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.layout_horizontalscrollview);
        mContainerLayout = (LinearLayout) mView.findViewById(containerLayoutId);
        mTvConfirm = (TextView) mView.findViewById(tvConfirmId);

        addDefaultItem();
    }

    private void initListeners() {
        mTvConfirm.setOnClickListener(this);
    }

    /**
     * Shows the placeholder avatar while nothing is picked; it is sized and spaced with the same
     * dimensions as a picked avatar.
     */
    private void addDefaultItem() {
        CircleImageView imageView = (CircleImageView) LayoutInflater.from(mContext).inflate(R.layout.merge_image_view, null);
        imageView.setTag(TAG_DEFAULT);
        imageView.setImageResource(R.drawable.default_avatar_person);
        int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.contacts_avatar_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageHeight, imageHeight);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.conversation_transmit_image_margin);
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(layoutParams);
        mContainerLayout.addView(imageView);
    }

    /**
     * Loads the portrait for url into the avatar and sizes it the same as the placeholder. It tags
     * the avatar with object so findViewWithTag can match it later. A tap removes it with the
     * callback enabled.
     */
    private void setImageView(NetworkImageView imageView, final Object object, String url, int imageType, int defaultImageRes) {
        // A defaultImageRes of 0 means no resource was given, so defaultImage is used instead.
        int def = defaultImageRes == 0 ? defaultImage : defaultImageRes;
        RequestManager.applyPortrait(imageView, imageType, def, url);

        int imageHeight = TaltevoApp.getContext().getResources().getDimensionPixelSize(R.dimen.contacts_avatar_height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageHeight, imageHeight);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.conversation_transmit_image_margin);
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delElement(object, true);
            }
        });
        imageView.setTag(object);
    }

    /**
     * The label gets a count suffix only above one pick: 3 gives the confirm text followed by
     * "(3)", while 0 or 1 gives the plain text.
     */
    private void updateConfirmView(int selectCount) {
        if (selectCount > 0) {
            mTvConfirm.setBackgroundColor(ContextCompat.getColor(TaltevoApp.getContext(), R.color.sdk_color_theme));
        } else {
            mTvConfirm.setBackgroundColor(ContextCompat.getColor(TaltevoApp.getContext(), R.color.sdk_color_theme));
        }

        if (selectCount > 1) {
            mTvConfirm.setText(TaltevoApp.getContext().getResources().getString(R.string.button_confirm) + "(" + selectCount + ")");
        } else {
            mTvConfirm.setText(TaltevoApp.getContext().getResources().getString(R.string.button_confirm));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, so the id check filters for
        // it; without a listener the click is ignored.
        if (v.getId() == tvConfirmId) {
            if (null == mOnPickBarListener) {
                return;
            }
            mOnPickBarListener.onConfirm();
        }
    }

    public void setOnPickBarListener(OnPickBarListener onPickBarListener) {
        mOnPickBarListener = onPickBarListener;
    }

    public interface OnPickBarListener {
        void onDelElement(Object object);

        void onConfirm();
    }

    /**
     * A null object adds nothing. Adding an object that is equal to one already shown creates a
     * second avatar, and a later removal takes out only the first match.
     */
    public void addElement(Object object, String imageUrl, int imageType, int defaultImageRes) {
        if (null == object) {
            return;
        }
        CircleImageView imageView = (CircleImageView) LayoutInflater.from(mContext).inflate(R.layout.merge_image_view, null);
        setImageView(imageView, object, imageUrl, imageType, defaultImageRes);
        mContainerLayout.addView(imageView);
        // The placeholder is removed only after the new avatar is added, so the count below covers
        // picked items only. On the first pick there are 2 children, and after the removal there
        // is 1, so the plain label is shown.
        View view = mContainerLayout.findViewWithTag(TAG_DEFAULT);
        if (null != view) {
            mContainerLayout.removeView(view);
        }

        updateConfirmView(mContainerLayout.getChildCount());
    }

    /**
     * The lookup goes through the tag's equals method; an object with no avatar returns early,
     * with no count update and no callback.
     */
    private void delElement(Object object, boolean needCallback) {
        View view = mContainerLayout.findViewWithTag(object);
        if (null == view) {
            return;
        }

        mContainerLayout.removeView(view);
        int childCount = mContainerLayout.getChildCount();
        updateConfirmView(childCount);
        // Once the last pick is removed, the placeholder is restored so the bar never sits empty.
        if (childCount == 0) {
            addDefaultItem();
        }

        if (null != mOnPickBarListener && needCallback) {
            mOnPickBarListener.onDelElement(object);
        }
    }

    /**
     * Removes an avatar on the caller's request; the listener is not told, since the caller
     * already knows about the removal.
     */
    public void delElement(Object object) {
        delElement(object, false);
    }

    public void clearElements() {
        // Removes every avatar, resets the confirm label and restores the placeholder.
        mContainerLayout.removeAllViews();
        updateConfirmView(0);
        addDefaultItem();
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mView.setVisibility(View.GONE);
    }
}
