/*
 * Presents a tappable row with a title and a content line, and holds the value a picker screen
 * returns for it. Tapping the row calls the registered onClickListener; results then come back
 * through onActivityResult, where requestCode decides which extras to read and which fields
 * (scope, region, category, tags, address, selected id) to update before a label is shown in the
 * content line. getView must run before setTitle, setContent, setCurrentScope, getString or
 * toString, since those use the views it creates. Drafts keep the content text and selectedId
 * under hashed keys.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.modual.category.ActivityTagChoosenFragment;
import com.taltevo.rest.visibility.VisibleRegionType;

public class EditSubMenu extends EditView implements View.OnClickListener{

	/**
	 * Request codes matched in onActivityResult; each one selects a different set of extras to
	 * read.
	 */
	public static final int REQUEST_RENTING_RESULT = 1;
    public static final int REQUEST_VISIBLE_SCOPE = 3;
    public static final int REQUEST_TAGS = 4;
    public static final int REQUEST_LOCATION_BY_MAP = 5;
    public static final int REQUEST_ACTIVITY_TAG = 6;
    public static final int REQUEST_CONTENT_CATEGORY = 7;
    public static final int REQUEST_BULLETIN_VISIBLE_SCOPE = 8;

	private View view;
    private boolean hasMargin = false;
    private boolean setDefaultScope = true;
    
    private Context mContext;
	private String mTitle;
	private String mHint;
	
	private LinearLayout mLayout;
	private TextView mTvTitle;
	private TextView mTvContent;
	private ImageButton mIbButton;
	
	private onClickListener mClickListener;

	/**
	 * Set by a REQUEST_RENTING_RESULT result or restored from a draft; stays 0 until then.
	 */
	private long selectedId;
	private Bundle mBundle;
	
	private long scopeId = 0;
	private long itemId = 0;
	/**
	 * Default label for the visible_scope row; it is read at construction, so the app context must
	 * already be available.
	 */
	private String scopeDisplay = TaltevoApp.getContext().getString(R.string.post_visible_scope_hint);
    private long visibleRegionId;//id 可能是楼或community
    private byte visibleRegionType;//VisibilityRegionType

	private String tags = "";
	private long tagId = 0;

    /**
     * Kept at these defaults until a REQUEST_CONTENT_CATEGORY result replaces them.
     */
    private long contentCategoryId = 1;
    private Long embedAppId = 0L;

	private Address address;

	private View dividerMargin;
	private View dividerNoMarin;
	
	public EditSubMenu(int id, String tagName, Context context, String title, String hint) {
        super(tagName);
        this.mContext = context;
        this.mTitle = title;
        this.mHint = hint;
        this.hasMargin = false;
    }

    public EditSubMenu(int id, String tagName, Context context, String title, String hint, boolean hasMargin) {
        super(tagName);
        this.mContext = context;
        this.mTitle = title;
        this.mHint = hint;
		this.hasMargin = hasMargin;
    }

    /**
     * Passing setDefaultScope false makes getView clear the scope fields and show no default
     * label.
     */
    public EditSubMenu(int id, String tagName, Context context, String title, String hint, boolean hasMargin, boolean setDefaultScope) {
        super(tagName);
        this.mContext = context;
        this.mTitle = title;
        this.mHint = hint;
		this.hasMargin = hasMargin;
		this.setDefaultScope = setDefaultScope;
    }

	@Override
	public View getView(LayoutInflater inflater, ViewGroup parent) {
		// Cached so repeated calls return the same row instead of inflating a second one.
		if (view != null) {
			return view;
		}

		view = inflater.inflate(R.layout.topic_editer_sub_menu, parent, false);
		mLayout = (LinearLayout) view.findViewById(R.id.editer_sub_menu_layout);
    	mTvTitle = (TextView) view.findViewById(R.id.editer_sub_menu_title);
    	mTvContent = (TextView) view.findViewById(R.id.editer_sub_menu_content);
    	mIbButton = (ImageButton) view.findViewById(R.id.editer_sub_menu_button);
        dividerMargin = view.findViewById(R.id.divider_margin);//图标/文字长度的短分割线
        dividerNoMarin = view.findViewById(R.id.divider_no_margin);//贯穿屏幕的长分割线
		// hasMargin picks exactly one of the two dividers to show: the short one when true, the
		// full-width one when false.
		if(hasMargin){
			dividerMargin.setVisibility(View.VISIBLE);
			dividerNoMarin.setVisibility(View.GONE);
		}else{
			dividerMargin.setVisibility(View.GONE);
			dividerNoMarin.setVisibility(View.VISIBLE);
		}
        
		mTvTitle.setText(mTitle);
		mTvContent.setHint(mHint);

		// Only the visible_scope and category_constant tags get an initial label; other tags show
		// the hint. tagName must be non-null here, because a switch on a null String throws
		// NullPointerException.
		if (setDefaultScope) {
			switch (this.tagName) {
				case "visible_scope":
					mTvContent.setText(scopeDisplay);
					break;
                case "category_constant":
                    mTvContent.setText(PostCategory.TOPIC.getCategory());
                    break;
			}
		} else {
			// Leaves scopeId at 0, which lets a later setCurrentScope without force fill the scope
			// in.
			scopeId = 0;
			itemId = 0;
			scopeDisplay = "";
		}

		mLayout.setOnClickListener(this);
		return view;
	}

	
	@Override
	public boolean checkValid() {
    	// Before getView there is no content line, so the row counts as valid.
    	if(mTvContent == null)
    		return true;
		// Empty text fails and shows the error on the content line; a default label set in getView
		// counts as filled.
		if (TextUtils.isEmpty(mTvContent.getText())) {
			mTvContent.setError(mTvContent.getResources().getString(R.string.toast_input_null_content));
			return false;
		}
		return true;
	}

	@Override
	public String getString() {
		// Needs getView to have run, since mTvContent is null before that.
		return mTvContent.getText().toString();
	}
	
	@Override
	public void useDraft(String prefix, SparseArray<String> values) {
		if(mTvContent == null || tagName == null)
			return;
		
		// Keys are hash codes of prefix + tagName + a suffix, so rows sharing a prefix and tagName
		// share draft slots.
		String draftString = values.get( (prefix + tagName + "content").hashCode() );
		mTvContent.setText(draftString);
		
		// A missing selectedId entry reads as "0" and becomes 0L; the content text is restored as
		// stored.
		this.selectedId = Long.valueOf(values.get( (prefix + tagName + "selectedId").hashCode(), "0" ));
	}

	@Override
	public void saveDraft(String prefix, SparseArray<String> values) {
		if(mTvContent == null || tagName == null)
			return;
		
		values.put( (prefix + tagName + "selectedId").hashCode(), String.valueOf(selectedId) );		
		values.put( (prefix + tagName + "content").hashCode(), mTvContent.getText().toString());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editer_sub_menu_layout:
			if(mClickListener != null)
				mClickListener.onClick();
			break;

		default:
			break;
		}
	}
	
	public void setTitle(String title) {
		mTvTitle.setText(title);
	}
	
	public void setContent(String content) {
		mTvContent.setText(content);
	}
	
	public void setOnClickListener(onClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results or an empty intent leave every field unchanged; the super call runs
		// first either way.
		if(resultCode != Activity.RESULT_OK || data == null)
			return;
		mBundle = data.getExtras();
		switch (requestCode) {
		case REQUEST_RENTING_RESULT:
			selectedId = mBundle.getLong("key_community_id", 0);
			// The label is the two name extras joined with no separator between them.
			mTvContent.setText(mBundle.getString("city-communityName") + mBundle.getString("key_community_name"));
			break;
        case REQUEST_CONTENT_CATEGORY:
            byte code = mBundle.getByte("key_post_category_code");
            // The byte code maps to one PostCategory, which supplies the content category id,
            // embed app id and label together.
            PostCategory postCategory = PostCategory.fromCode(code);
            contentCategoryId = postCategory.getContentCategoryId();
            embedAppId = postCategory.getEmbedAppId();
            mTvContent.setText(postCategory.getCategory());
            break;
        case REQUEST_VISIBLE_SCOPE:
			// Reads plain intent extras; itemId and the region fields default to 0 when absent.
			scopeId = data.getLongExtra("key_forum_id", 0);
            scopeDisplay = data.getStringExtra("key_display");
            itemId = data.getLongExtra("key_item_id", 0);
            visibleRegionId = data.getLongExtra("key_visible_region_id", 0);
            visibleRegionType = data.getByteExtra("key_visible_region_type", (byte)0);
			mTvContent.setText(scopeDisplay);
			break;
        case REQUEST_BULLETIN_VISIBLE_SCOPE:
            // Like the visible scope case, but the id comes from key_id and itemId keeps its
            // current value.
            scopeId = data.getLongExtra("key_id", 0);
            scopeDisplay = data.getStringExtra("key_display");
            visibleRegionId = data.getLongExtra("key_visible_region_id", 0);
            visibleRegionType = data.getByteExtra("key_visible_region_type", (byte)0);
            mTvContent.setText(scopeDisplay);
            break;
		case REQUEST_TAGS:
			// REQUEST_TAGS updates only the tag text; REQUEST_ACTIVITY_TAG below also takes the
			// id, defaulting to ActivityTagChoosenFragment.ALL_CATEGORY_ID.
			tags = mBundle.getString("key_activity_category_name","");
			mTvContent.setText(tags);
			break;
        case REQUEST_ACTIVITY_TAG:
            tags = mBundle.getString("key_activity_category_name","");
            tagId = mBundle.getLong("key_activity_category_id", ActivityTagChoosenFragment.ALL_CATEGORY_ID);
            mTvContent.setText(tags);
            break;
		case REQUEST_LOCATION_BY_MAP:
			address = (Address) data.getSerializableExtra("key_poi_info");
			mTvContent.setText(address.getAddress());
			break;
		default:
			break;
		}
		
	}

	public void setCurrentScope(long itemId, Long scopeId, String scopeDisplay, Long visibleRegionId, Byte visibleRegionType, boolean force) {
		// Without force, a scope that is already non-zero, whether picked or preset, is kept, so a
		// later default does not overwrite it.
		if (!force && this.scopeId != 0) {
			return;
		}

		this.itemId = itemId;
		// Null arguments fall back: scope to 1, region id to 0, region type to the COMMUNITY code.
		// E.g. setCurrentScope(5, null, "A", null, null, false) with scopeId 0 sets itemId 5,
		// scopeId 1, visibleRegionId 0 and shows A.
		this.scopeId = scopeId == null ? 1L : scopeId;
		this.scopeDisplay = scopeDisplay;
        this.visibleRegionId = visibleRegionId == null ? 0 : visibleRegionId;
        this.visibleRegionType = visibleRegionType == null ? VisibleRegionType.COMMUNITY.getCode() : visibleRegionType;
		mTvContent.setText(scopeDisplay);
	}
	
	/**
	 * Extras of the last OK result, or null before one has arrived.
	 */
	public Bundle getBundle() {
		return mBundle;
	}
	
	public long getSelectedId(){
		return selectedId;
	}

	public long getScopeId() {
		return scopeId;
	}

	public long getItemId() {
		return itemId;
	}
	
	public String getTags(){
		return tags;
	}
	
	public long getTagId(){
		return tagId;
	}

    public Address getAddress() {
        return address;
    }

    public long getContentCategoryId() {
        return contentCategoryId;
    }

    public long getEmbedAppId() {
        return embedAppId;
    }

    public long getVisibleRegionId() {
        return visibleRegionId;
    }

    public byte getVisibleRegionType() {
        return visibleRegionType;
    }

    public interface onClickListener{
		void onClick();
	}
	
	/**
	 * Returns the shown text; like getString, it needs getView to have run first.
	 */
	@Override
	public String toString() {
		return mTvContent.getText().toString();
	}
}
