/*
 * Shows a horizontally scrolling row of checkable text tags built from a list of Tag objects,
 * optionally followed by one trailing custom tag whose icon switches between an add drawable and a
 * selected drawable. setTags rebuilds every child of the inner LinearLayout, and
 * configCustomItemView appends or removes the custom view and fixes the right margin of the item
 * next to it. Selection state lives both in each CheckedTextView and in mCheckedViewTags. Click
 * handling and the public check methods keep the two in step, and the list is read back whenever
 * views are regenerated. Single- or multi-select and custom-tag behaviour come from XML attributes
 * or the setters, and click outcomes are reported through OnTagListener.
 */
package com.taltevo.android.vendor.modual.punch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平展示的标签组
 */

public class HorizontalTagGroupView extends HorizontalScrollView implements View.OnClickListener {

    /*定义在styleable，自定义view属性*/
    private static final int INDEX_MULTI_CHECKABLE = 0;
    /**
     * These indices are positions in R.styleable.HorizontalTagGroupView read by setAttributes, so
     * they must follow the order in which those attrs are declared.
     */
    private static final int INDEX_MULTI_CUSTOM_ENABLE = 1;
    private static final int INDEX_ADD_CUSTOM_ENABLE = 2;
    private static final int INDEX_CUSTOM_TAG_TEXT= 3;

    /*是否可以多选*/
    private boolean mMultiCheckable = false;
    /*是否允许添加多个自定义标签*/
    private boolean mMultiCustomEnable = false;
    /*默认关闭自定义标签添加：if add == false，不显示添加标签*/
    private boolean mAddCustomEnable = false;

    private LayoutInflater mLayoutInflater;
    private LinearLayout mLayoutGroup;
    /**
     * Tags that are currently checked. Tag does not override equals, so contains and remove here,
     * and findViewWithTag below, all match by identity. generateTagItemView reads this list so
     * that rebuilt views keep their checked state.
     */
    private List<Tag> mCheckedViewTags = new ArrayList<>();

    /*普通标签*/
    private List<Tag> mTags = new ArrayList<>();
    /**
     * Right margin in pixels for an item that has another item after it; the last item gets 0.
     */
    private int mItemRightMargin = 0;

    private String mCustomTagText = "自定义";
    /*自定义标签*/
    private Tag mCustomTag = new Tag(-1L, mCustomTagText, false);

    /*自定义标签View*/
    private CheckedTextView mCustomTagView;

    private OnTagListener mOnTagListener;

    public HorizontalTagGroupView(final Context context) {
        this(context, null);
    }

    public HorizontalTagGroupView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTagGroupView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first, because setAttributes ends in setAddCustomEnable, which needs the
        // inflater and mLayoutGroup.
        init();
        setAttributes(attrs, defStyleAttr);
    }

    private void init() {
        mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.layout_horizontal_tag_group_view, this, true);
        mLayoutGroup = (LinearLayout) findViewById(R.id.layout_group);
        mItemRightMargin = getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium);
    }

    private void setAttributes(final AttributeSet attrs, final int defStyleAttr) {
        /*获取自定义属性*/
        final TypedArray a= getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalTagGroupView, defStyleAttr, 0);
        mMultiCheckable = a.getBoolean(INDEX_MULTI_CHECKABLE, false);
        mMultiCustomEnable = a.getBoolean(INDEX_MULTI_CUSTOM_ENABLE, false);
        mAddCustomEnable = a.getBoolean(INDEX_ADD_CUSTOM_ENABLE, false);
        int resourceId = a.getResourceId(INDEX_CUSTOM_TAG_TEXT, 0);
        // A resource reference is resolved to its text; otherwise the raw string is used. That
        // string can be null when the attribute is absent, and the isEmpty check below then keeps
        // the default name.
        mCustomTagText = resourceId > 0 ? (a.getResources().getText(resourceId)).toString() : a.getString(INDEX_CUSTOM_TAG_TEXT);
        a.recycle();

        if (!TextUtils.isEmpty(mCustomTagText)) {
            mCustomTag.setName(mCustomTagText);
        }
        // Goes through the setter so the custom view is appended when the attribute enables it.
        setAddCustomEnable(mAddCustomEnable);
    }

    /**
     * 添加普通标签视图
     */
    private void addTagViews() {
        // Every rebuild starts from an empty group, which also drops the custom view;
        // configCustomItemView re-adds it at the end. With no tags the method returns before that,
        // so the group stays empty even when the custom tag is enabled.
        mLayoutGroup.removeAllViews();
        if (mTags == null || mTags.size() == 0) {
            return;
        }

        /*添加普通标签*/
        int i = 0;
        for (Tag tag : mTags) {
            if (tag == null) {
                continue;
            }
            // i counts only non-null tags, so null entries shift the positions passed on.
            addTagItemView(tag, i++);
        }
        /*添加自定义标签*/
        configCustomItemView();
    }

    private void addTagItemView(final Tag tag, final int position) {
        int rightMargin = 0;
        // Example with three tags: positions 0 and 1 get mItemRightMargin, and position 2 gets it
        // only when the custom tag will follow it.
        if (position != mTags.size() - 1) {
            rightMargin = mItemRightMargin;
        } else if (mAddCustomEnable) {
            rightMargin = mItemRightMargin;
        }
        LinearLayout.LayoutParams layoutParams = getItemLayoutParams(rightMargin);
        mLayoutGroup.addView(generateTagItemView(tag), layoutParams);
    }

    /**
     * 生成Tag的视图，目前有标签和自定义标签
     */
    private CheckedTextView generateTagItemView(final Tag tag) {
        // Inflated without a parent; the caller supplies the layout params when adding it.
        CheckedTextView view = (CheckedTextView) mLayoutInflater.inflate(R.layout.layout_custom_tag, null);
        view.setTag(tag);
        view.setText(tag.getName());
        view.setOnClickListener(this);
        // Restores the checked look from mCheckedViewTags, so a rebuild through setTags keeps
        // selections for the same Tag objects.
        view.setChecked(mCheckedViewTags.contains(tag));
        return view;
    }

    /**
     * 拼装自定义标签View
     */
    private void configCustomItemView() {
        if (mAddCustomEnable) {
            if (mCustomTag == null) {
                return;
            }
            /*设置默认自定义标签View*/
            mCustomTagView = mCustomTagView != null ? mCustomTagView : generateTagItemView(mCustomTag);
            mCustomTagView.setTag(mCustomTag);
            mCustomTagView.setText(mCustomTag.getName());
            // Each configuration resets the custom view to unchecked with the add icon and removes
            // the current custom Tag from mCheckedViewTags.
            setCustomTagCheckStatus(false);

            if (mLayoutGroup.indexOfChild(mCustomTagView) == -1) {
                mLayoutGroup.addView(mCustomTagView, mLayoutGroup.getChildCount());
                // When the custom view joins after at least one normal tag, that previous item
                // gets the right margin so the two do not touch.
                if (mLayoutGroup.getChildCount() >= 2) {
                    View view = mLayoutGroup.getChildAt(mLayoutGroup.getChildCount() - 2);
                    view.setLayoutParams(getItemLayoutParams(mItemRightMargin));
                    mLayoutGroup.requestLayout();
                }
            }
        } else {
            // indexOfChild returns -1 for a custom view that was never created, so this branch is
            // skipped in that case.
            if (mLayoutGroup.indexOfChild(mCustomTagView) != -1) {
                /*将自定义标签移除*/
                mLayoutGroup.removeView(mCustomTagView);

                // After the removal, the new last item loses its right margin because nothing
                // follows it.
                if (mLayoutGroup.getChildCount() > 0) {
                    CheckedTextView view = (CheckedTextView) mLayoutGroup.getChildAt(mLayoutGroup.getChildCount() - 1);
                    view.setLayoutParams(getItemLayoutParams(0));
                    mLayoutGroup.requestLayout();
                }
            }
        }
    }

    private LinearLayout.LayoutParams getItemLayoutParams(final int rightMargin) {
        // Width is MATCH_PARENT inside the horizontal LinearLayout; only the right margin varies
        // between items.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = rightMargin;
        return layoutParams;
    }

    /**
     * 设置选择自定义标签样式
     * @param checked true：点击选择时 false：未选择时添加
     */
    private void setCustomTagCheckStatus(final boolean checked) {
        // The tag read here is whichever Tag configCustomItemView last attached, not necessarily
        // the one passed to checkTag.
        if (mCustomTagView == null || mCustomTagView.getTag() == null) {
            return;
        }
        Tag tag = (Tag) mCustomTagView.getTag();
        Drawable drawable;
        if (checked) {
            mCustomTagView.setChecked(true);
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_custom_tag_selected);
            mCheckedViewTags.add(tag);
        } else {
            mCustomTagView.setChecked(false);
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_custom_tag_add);
            mCheckedViewTags.remove(tag);
        }
        if (drawable == null) {
            return;
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCustomTagView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 清除标签选择状态
     */
    private void clearChecked() {
        // The custom tag is reset first. Then each remembered tag's view is looked up by identity
        // and unchecked, tags whose view is gone are skipped, and finally the list is emptied.
        setCustomTagCheckStatus(false);
        if (mCheckedViewTags == null || mCheckedViewTags.size() <= 0) {
            return;
        }
        for (Tag tag : mCheckedViewTags) {
            CheckedTextView itemView = (CheckedTextView) mLayoutGroup.findViewWithTag(tag);
            if (itemView == null) {
                continue;
            }
            itemView.setChecked(false);
        }
        mCheckedViewTags.clear();
    }

    public List<Tag> getTags() {
        return mTags;
    }

    // ======================================= 对外提供的方法 ===========================================
    /**
     * 添加标签
     */
    public void setTags(final List<Tag> tags) {
        // The list is stored, not copied, so a multi-mode addCustomTag appends to the caller's own
        // list.
        mTags = tags;
        addTagViews();
    }

    public void setMultiCheckable(final boolean multi) {
        mMultiCheckable = multi;
    }

    public void setMultiCustomEnable(final boolean multi) {
        mMultiCustomEnable = multi;
    }

    /**
     * 是否添加自定义标签
     */
    public void setAddCustomEnable(final boolean custom) {
        this.mAddCustomEnable = custom;
        configCustomItemView();
    }

    /**
     * 添加一个自定义标签，如果多选则在标签列表增加一个标签,单选则覆盖当前标签,但是不触发点击事件
     */
    public void addCustomTag(final Tag customTag) {
        if (mMultiCustomEnable) {
            // In multi mode the tag becomes a normal tag at the end of mTags and every view is
            // rebuilt; checked state survives through mCheckedViewTags.
            mTags.add(customTag);
            addTagViews();
        } else {
            // In single mode the new Tag replaces the shown custom one and is reset to unchecked;
            // no listener fires.
            mCustomTag = customTag;
            configCustomItemView();
        }
    }

    /**
     * 通过位置选中标签
     */
    public void checkTag(final int position) {
        // position indexes mTags including null entries; a null entry reaches checkTag(Tag) and is
        // ignored there.
        if (mTags == null || position < 0 || position >= mTags.size()) {
            return;
        }
        checkTag(mTags.get(position));
    }

    /**
     * 选中一个标签
     */
    public void checkTag(final Tag tag) {
        if (tag == null) {
            return;
        }
        if (!mMultiCheckable) {
            clearChecked();
        }
        // Identity comparison: only the current mCustomTag object takes the custom-view path.
        if (tag == mCustomTag) {
            setCustomTagCheckStatus(true);
            mCheckedViewTags.add(tag);
        } else {
            CheckedTextView itemView = (CheckedTextView) mLayoutGroup.findViewWithTag(tag);
            if (itemView == null) {
                return;
            }
            // A view that is already checked is left alone, so its tag is not listed twice.
            if (!itemView.isChecked()) {
                itemView.setChecked(true);
                mCheckedViewTags.add(tag);
            }
        }
    }

    /**
     * 取消一个选中标签
     */
    public void unCheckTag(final Tag tag) {
        if (tag == null) {
            return;
        }
        if (tag == mCustomTag) {
            setCustomTagCheckStatus(false);
            mCheckedViewTags.remove(tag);
        } else {
            CheckedTextView itemView = (CheckedTextView) mLayoutGroup.findViewWithTag(tag);
            if (itemView == null) {
                return;
            }
            // Only a checked view is changed, so unchecking an unchecked tag leaves the list
            // untouched.
            if (itemView.isChecked()) {
                itemView.setChecked(false);
                mCheckedViewTags.remove(tag);
            }
        }
    }

    public void setOnTagListener(final OnTagListener onTagListener) {
        this.mOnTagListener = onTagListener;
    }

    @Override
    public void onClick(View v) {
        CheckedTextView itemView = (CheckedTextView) v;
        final Tag tag = (Tag)itemView.getTag();
        // The custom view is recognised by reference; every other child is treated as a normal
        // tag.
        if (itemView == mCustomTagView) {
            onCustomTagClick(mCustomTagView, tag);
        } else {
            onNormalTagClick(itemView, tag);
        }
    }

    /**
     * 自定义标签点击处理
     */
    private void onCustomTagClick(final CheckedTextView itemView, final Tag tag) {
        if (mOnTagListener != null) {
            // Fires on every click of the custom view, before the single-select and checkable
            // tests below can return.
            mOnTagListener.onTagCustomClick();
        }
        if (!mMultiCheckable && itemView.isChecked()) {
            return;
        }
        if (!tag.isCheckable()) {
            return;
        }
        if (!mMultiCheckable) {
            clearChecked();
        }
        // In single mode, clearChecked has just unchecked the custom view, so checked is always
        // true here. In multi mode a click toggles it; for example, if the custom tag is already
        // checked, checked becomes false and the tag is removed from the list.
        boolean checked = !itemView.isChecked();
        setCustomTagCheckStatus(checked);
        if (mOnTagListener != null) {
            mOnTagListener.onTagCheckedChanged(tag);
        }
    }

    /**
     * 普通标签处理
     */
    private void onNormalTagClick(final CheckedTextView itemView, final Tag tag) {
        /*如果当前标签不接受状态改变*/
        if (!tag.isCheckable()) {
            return;
        }
        /*如果单选，点击同一个不处理*/
        if (!mMultiCheckable && itemView.isChecked()) {
            return;
        }

        // The view toggles before the listener runs, so the listener sees the new view state while
        // mCheckedViewTags still holds the old one.
        itemView.toggle();
        if (mOnTagListener != null) {
            mOnTagListener.onTagCheckedChanged(tag);
        }
        if (itemView.isChecked()) {
            if (!mMultiCheckable) {
                // clearChecked unchecks the views listed before this click and empties the list;
                // this tag is added to the list afterwards.
                clearChecked();
            }
            mCheckedViewTags.add(tag);
        } else {
            mCheckedViewTags.remove(tag);
        }
    }


    // ======================================= 内部类 ===========================================

    public static class Tag {
        /**
         * Plain data holder. Equality is by identity because equals is not overridden, and
         * checkable stays true unless a constructor that takes it sets otherwise.
         */
        Long id;
        String name;
        String dataJson;
        boolean checkable = true;

        public Tag(final Long id, final String name) {
            this.id = id;
            this.name = name;
        }

        public Tag(final Long id, final String name, final String dataJson) {
            this.id = id;
            this.name = name;
            this.dataJson = dataJson;
        }

        public Tag(final Long id, final String name, final boolean checkable) {
            this.id = id;
            this.name = name;
            this.checkable = checkable;
        }

        public Tag(final Long id, final String name, final boolean checkable, final String dataJson) {
            this.id = id;
            this.name = name;
            this.checkable = checkable;
            this.dataJson = dataJson;
        }

        public Long getId() {
            return id;
        }

        public void setId(final Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public void setCheckable(final boolean checkable) {
            this.checkable = checkable;
        }

        public String getDataJson() {
            return dataJson;
        }

        public void setDataJson(final String dataJson) {
            this.dataJson = dataJson;
        }

        @Override
        public String toString() {
            // Returns the JSON text that GsonHelper.toJson produces for this tag.
            return GsonHelper.toJson(this);
        }
    }

    /**
     * onTagCustomClick reports any click on the custom view. onTagCheckedChanged reports a check
     * change caused by a click, never one made through checkTag, unCheckTag or addCustomTag.
     */
    public interface OnTagListener {
        void onTagCustomClick();

        void onTagCheckedChanged(final Tag tag);
    }

}
