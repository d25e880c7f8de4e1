/*
 * Fills a search result list with one row per CategoryBrief. getView reuses or inflates a row,
 * getHolder caches that row's child views in its tag, and Holder.bindView fills them. The item's
 * flags show or hide the category header and the "more" strip, and the title and content go
 * through keywordHighlight. An image appears only when there is a post URL, and bindFootView fills
 * the footer from JSON parsed by content type. The keyword set by setmKeyword is read only when
 * the "more" strip is clicked, so it can be set at any time before then.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.search.SearchDetailsListActivity;
import com.taltevo.android.vendor.modual.search.model.ActivityFoot;
import com.taltevo.android.vendor.modual.search.model.CategoryBrief;
import com.taltevo.android.vendor.modual.search.model.NewsFoot;
import com.taltevo.android.vendor.modual.search.model.PollFoot;
import com.taltevo.android.vendor.modual.search.model.TopicFoot;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.ContentBriefDTO;

import java.util.List;

public class SearchResultCategoryAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, not a copy; getCount and getItem treat a null list as
     * empty.
     */
    private List<CategoryBrief> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Not used for highlighting, which depends only on em tags already in the text; it is passed
     * to the details screen from the "more" strip.
     */
    private String mKeyword;

    public SearchResultCategoryAdapter(Context context, List<CategoryBrief> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public void setmKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    @Override
    public int getCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds check, so position must stay within 0..getCount()-1 as the list view
        // supplies it.
        return null == mData ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the item when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text and visibility until bindView overwrites them.
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_search_result, parent, false);
        }

        CategoryBrief item = (CategoryBrief) getItem(position);
        Holder holder = getHolder(view);
        holder.bindView(position, item);
        return view;
    }

    /**
     * The Holder is created once per inflated row and stored as its tag, so findViewById runs only
     * on first use of that view.
     */
    public Holder getHolder(View view) {

        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvLocation;
        TextView tvTime;
        NetworkImageView img;
        ImageView leftImg;
        ImageView rightImg;
        TextView tvCategory;
        LinearLayout layoutMore;

        /**
         * Every id must exist in list_item_search_result, or the matching field stays null and
         * binding fails.
         */
        public Holder(View view) {
            tvCategory = (TextView) view.findViewById(R.id.tv_category);
            layoutMore = (LinearLayout) view.findViewById(R.id.layout_more);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvLocation = (TextView) view.findViewById(R.id.tv_location);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            leftImg = (ImageView) view.findViewById(R.id.img_left);
            rightImg = (ImageView) view.findViewById(R.id.img_right);
            img = (NetworkImageView) view.findViewById(R.id.img);
        }

        public void bindView(int position, final CategoryBrief item) {


            // With a null item or a null ContentBriefDTO nothing is changed, so the row keeps
            // whatever the recycled view showed.
            if (null != item) {
                if (item.getContentBriefDTO() != null) {
                    final ContentBriefDTO dto = item.getContentBriefDTO();
                    // Header and footer visibility come per item, which lets a group of rows share
                    // one category heading and one "more" strip.
                    if (item.isShowHeader()) {
                        tvCategory.setVisibility(View.VISIBLE);
                    } else {
                        tvCategory.setVisibility(View.GONE);
                    }

                    if (item.isShowFooter()) {
                        layoutMore.setVisibility(View.VISIBLE);
                    } else {
                        layoutMore.setVisibility(View.GONE);
                    }
                    if (null != dto) {
                        if (dto.getSubject() != null) {
                            // keywordHighlight returns null for an empty subject, and the text is
                            // set as SPANNABLE so the highlight spans stay attached.
                            SpannableStringBuilder newSubject = keywordHighlight(dto.getSubject());
                            tvTitle.setText(newSubject, TextView.BufferType.SPANNABLE);
                        } else {
                            tvTitle.setText("");
                        }

                        if (dto.getContent() != null) {
                            SpannableStringBuilder newContent = keywordHighlight(dto.getContent());
                            tvContent.setText(newContent, TextView.BufferType.SPANNABLE);
                        } else {
                            tvContent.setText("");
                        }

                        if (!Utils.isNullString(dto.getPostUrl())) {
                            // The image is hidden when there is no URL, so a recycled row never
                            // keeps a previous result's picture.
                            img.setVisibility(View.VISIBLE);
                            RequestManager.applyPortrait(img, dto.getPostUrl());
                        } else {
                            img.setVisibility(View.GONE);
                        }

                        bindFootView(leftImg, tvLocation, rightImg, tvTime, dto);

                        // A single space stands in for a missing type name.
                        tvCategory.setText(dto.getSearchTypeName() == null ? " " : dto.getSearchTypeName());
                        // A new listener replaces the old one on each bind. dto is captured for
                        // its content type, while mKeyword is read at click time.
                        layoutMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchDetailsListActivity.actionActivity(mContext, mKeyword, dto.getContentType(), "");
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Footer views are left untouched when the dto is null, and emptied when its footnote JSON is
     * null or its content type is outside the four cases.
     */
    private void bindFootView(ImageView leftImg, TextView tvLocation, ImageView rightImg, TextView tvTime, ContentBriefDTO dto) {
        if (null == dto) {
            return;
        }
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        tvLocation.setText("");
        tvTime.setText("");

        String json = dto.getFootnoteJson();
        if (null == json) {
            return;
        }

        // Each case picks its icons (or hides them for news), parses the footnote into its own
        // model class and fills the two text views.
        switch (dto.getContentType()) {
            case "news":
                leftImg.setVisibility(View.GONE);
                rightImg.setVisibility(View.GONE);
                NewsFoot newsFoot = GsonHelper.fromJson(json, NewsFoot.class);
                if (null != newsFoot) {
                    // The author gets five trailing spaces before the source. For example, author
                    // "A" and source "B" give "A     B", and a null author gives just "B".
                    tvLocation.setText((newsFoot.getAuthor() == null ? "" : newsFoot.getAuthor() + "     ") + (newsFoot.getSourceDesc() == null ? "" : newsFoot.getSourceDesc()));
                    tvTime.setText(newsFoot.getCreateTime() == null ? " " : newsFoot.getCreateTime());
                }
                break;
            case "poll":
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.VISIBLE);
                leftImg.setImageResource(R.drawable.ic_author);
                rightImg.setImageResource(R.drawable.ic_time);
                PollFoot pollFoot = GsonHelper.fromJson(json, PollFoot.class);

                if (null != pollFoot) {
                    tvLocation.setText(pollFoot.getCreatorNickName() == null ? " " : pollFoot.getCreatorNickName());
                    tvTime.setText(pollFoot.getCreateTime() == null ? " " : pollFoot.getCreateTime());
                }
                break;
            case "activity":
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.VISIBLE);
                leftImg.setImageResource(R.drawable.ic_locate);
                rightImg.setImageResource(R.drawable.ic_time);
                ActivityFoot activityFoot = GsonHelper.fromJson(json, ActivityFoot.class);

                if (null != activityFoot) {
                    tvLocation.setText(activityFoot.getLocation() == null ? " " : activityFoot.getLocation());
                    tvTime.setText(activityFoot.getStartTime() == null ? " " : activityFoot.getStartTime());
                }
                break;
            case "topic":
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.VISIBLE);
                leftImg.setImageResource(R.drawable.ic_author);
                rightImg.setImageResource(R.drawable.ic_time);
                TopicFoot topicFoot = GsonHelper.fromJson(json, TopicFoot.class);

                if (null != topicFoot) {
                    tvLocation.setText(topicFoot.getCreatorNickName() == null ? " " : topicFoot.getCreatorNickName());
                    tvTime.setText(topicFoot.getCreateTime() == null ? " " : topicFoot.getCreateTime());
                }
                break;
        }
    }


    /**
     * Returns null for empty input. Otherwise it strips every em tag and colours the text that sat
     * between each tag pair in the stripped string.
     */
    private SpannableStringBuilder keywordHighlight(String text) {
        if (Utils.isNullString(text)) {
            return null;
        }

        String PlaceStart = "<em>";
        String PlaceEnd = "</em>";
        // The spans must index the stripped text, so each offset found in the original text is
        // shifted back by the tag lengths before it.
        String newText = text.replace(PlaceStart, "").replace(PlaceEnd, "");

        SpannableStringBuilder spannableString = new SpannableStringBuilder(newText);
        int startIndex = 0;
        int spannablePlaceStartIndex = 0;
        int spannablePlaceEndIndex = 0;
        int spannableCount = 0;

        while (true) {
            if (spannablePlaceStartIndex < 0) {
                break;
            }
            // Each earlier pair removed 9 characters (4 + 5), and the end also loses this pair's
            // 4-character opening tag. For example, "<em>x</em>y<em>z</em>" gives [0,1) for x,
            // then 11-9=2 to 16-4-9=3 for z in "xyz".
            spannablePlaceStartIndex = text.indexOf(PlaceStart, startIndex) - (PlaceStart.length() + PlaceEnd.length()) * spannableCount;
            spannablePlaceEndIndex = text.indexOf(PlaceEnd, startIndex) - PlaceStart.length() - (PlaceStart.length() + PlaceEnd.length()) * spannableCount;
            // After the last pair both indexOf calls return -1, giving start -10 and end -14 when
            // the count is 1, so start exceeds end and the loop stops.
            if (spannablePlaceStartIndex > spannablePlaceEndIndex) {
                break;
            }

            //没有找到
            if (text.indexOf(PlaceStart, startIndex) < 0) {
                break;
            }
            spannableCount++;

            // The next search starts just after this pair's closing tag.
            startIndex = text.indexOf(PlaceEnd, startIndex) + PlaceEnd.length();

            // Its updateDrawState turns off the underline that a ClickableSpan would otherwise
            // draw over the highlighted word.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, spannablePlaceStartIndex, spannablePlaceEndIndex, 0);

			//设置部分文字颜色

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.sdk_color_020));
            // The range is exclusive at both ends, so text later inserted at either edge does not
            // take on the colour.
            spannableString.setSpan(foregroundColorSpan, spannablePlaceStartIndex, spannablePlaceEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        }
        // Returns the stripped text with every matched range coloured, or with no spans at all if
        // the text had no tags.
        return spannableString;
    }
}
