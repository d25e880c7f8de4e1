/*
 * Turns search results into list rows, one ContentBriefDTO per row, each inflated from
 * list_item_search_result. getView reuses rows and gets a Holder cached in the row's tag. The
 * Holder's bindView writes the title and body through keywordHighlight, loads a poster image when
 * a URL is present, and passes the footer views to bindFootView. bindFootView parses the footnote
 * JSON into a model class chosen by the content type string. The adapter keeps the list it was
 * given, so getCount and getView always read its current contents.
 */
package com.taltevo.android.vendor.modual.search.adapter;

import android.content.Context;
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
import com.taltevo.android.vendor.modual.search.model.ActivityFoot;
import com.taltevo.android.vendor.modual.search.model.NewsFoot;
import com.taltevo.android.vendor.modual.search.model.PollFoot;
import com.taltevo.android.vendor.modual.search.model.TopicFoot;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.ui.user.ContentBriefDTO;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference, not copied. When null, getCount reports zero and getItem returns null.
     */
    private List<ContentBriefDTO> mData;

    public SearchResultAdapter(Context context, List<ContentBriefDTO> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only matches the same item while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated. A recycled row keeps whatever the previous bind
        // left in it, apart from what bindView resets.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.list_item_search_result, parent, false);
        }
        ContentBriefDTO data = (ContentBriefDTO) getItem(position);
        getHolder(convertView).bindView(position, data);
        return convertView;
    }

    /**
     * Stores the Holder in the view's tag, so the findViewById lookups run once per inflated row,
     * not on every bind.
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
        TextView tvCategory;
        LinearLayout layoutMore;

        TextView tvTitle;
        TextView tvContent;
        TextView tvLocation;
        TextView tvTime;
        ImageView leftImg;
        ImageView rightImg;

        NetworkImageView img;

        public Holder(View v) {
            tvCategory = (TextView) v.findViewById(R.id.tv_category);
            layoutMore = (LinearLayout) v.findViewById(R.id.layout_more);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvLocation = (TextView) v.findViewById(R.id.tv_location);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            leftImg = (ImageView) v.findViewById(R.id.img_left);
            rightImg = (ImageView) v.findViewById(R.id.img_right);
            img = (NetworkImageView) v.findViewById(R.id.img);
        }

        public void bindView(int position, ContentBriefDTO content) {

            // The category label and the more link are hidden on every row, whatever the item.
            tvCategory.setVisibility(View.GONE);
            layoutMore.setVisibility(View.GONE);

            // A null item stops here, after only those two views were hidden.
            if (content == null)
                return;

            SpannableStringBuilder str;
            // The SPANNABLE buffer type keeps the colour spans that keywordHighlight attached.
            if (content.getSubject() != null) {
                str = keywordHighlight(content.getSubject());
                tvTitle.setText(str, TextView.BufferType.SPANNABLE);
            } else {
                tvTitle.setText("");
            }

            if (content.getContent() != null) {
                str = keywordHighlight(content.getContent());
                tvContent.setText(str, TextView.BufferType.SPANNABLE);
            } else {
                tvContent.setText("");
            }

            // The image is hidden when there is no poster URL, so a recycled row does not show an
            // older picture.
            if (!Utils.isNullString(content.getPostUrl())) {
                img.setVisibility(View.VISIBLE);
                RequestManager.applyPortrait(img,content.getPostUrl());
            } else {
                img.setVisibility(View.GONE);
            }

            bindFootView(leftImg, tvLocation, rightImg, tvTime, content);
        }

    }


    /**
     * The footer is chosen by the content type. Location and time views are reused as generic left
     * and right captions, each with its own icon.
     */
    private void bindFootView(ImageView leftImg, TextView tvLocation, ImageView rightImg, TextView tvTime, ContentBriefDTO content) {
        if (null == content)
            return;
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        tvLocation.setText("");
        tvTime.setText("");
        if (null == content.getFootnoteJson())
            return;

        String footJson = content.getFootnoteJson();
        // Only the activity, news, poll and topic types are handled. Any other type leaves the
        // footer empty.
        switch (content.getContentType()){
            case "activity":
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.VISIBLE);

                leftImg.setImageResource(R.drawable.ic_locate);
                rightImg.setImageResource(R.drawable.ic_time);

                ActivityFoot activityFoot = GsonHelper.fromJson(footJson, ActivityFoot.class);
                if (activityFoot != null) {
                    // A missing value becomes a single space, not an empty string.
                    tvLocation.setText( (activityFoot.getLocation() == null ? " " : activityFoot.getLocation()));
                    tvTime.setText((activityFoot.getStartTime() == null ? " " : activityFoot.getStartTime()));
                }

                break;
            case "news":
                leftImg.setVisibility(View.GONE);
                rightImg.setVisibility(View.GONE);

                NewsFoot newsFoot = GsonHelper.fromJson(footJson, NewsFoot.class);
                if (newsFoot != null) {
                    // The author is followed by five spaces and then the source description, both
                    // on the left caption. No icons are shown for news.
                    tvLocation.setText( (newsFoot.getAuthor() == null ? "" : (newsFoot.getAuthor() + "     ")) + (newsFoot.getSourceDesc() == null ? "" : newsFoot.getSourceDesc()));
                    tvTime.setText((newsFoot.getCreateTime() == null ? " " : newsFoot.getCreateTime()));
                }

                break;
            case "poll":
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.VISIBLE);

                leftImg.setImageResource(R.drawable.ic_author);
                rightImg.setImageResource(R.drawable.ic_time);

                PollFoot pollFoot = GsonHelper.fromJson(footJson, PollFoot.class);
                if (pollFoot != null) {
                    tvLocation.setText((pollFoot.getCreatorNickName() == null ? " " : pollFoot.getCreatorNickName()));
                    tvTime.setText((pollFoot.getCreateTime() == null ? " " : pollFoot.getCreateTime()));
                }

                break;
            case "topic":
                leftImg.setVisibility(View.VISIBLE);
                rightImg.setVisibility(View.VISIBLE);

                leftImg.setImageResource(R.drawable.ic_author);
                rightImg.setImageResource(R.drawable.ic_time);

                TopicFoot topicFoot = GsonHelper.fromJson(footJson, TopicFoot.class);
                if (topicFoot != null) {
                    tvLocation.setText( (topicFoot.getCreatorNickName() == null ? " " : topicFoot.getCreatorNickName()));
                    tvTime.setText((topicFoot.getCreateTime() == null ? " " : topicFoot.getCreateTime()));
                }
                break;
        }

    }

    /**
     * Removes the <em> and </em> markers and colours the text they enclosed. For example,
     * "a<em>bc</em>d<em>e</em>" becomes "abcde", with spans on 1..3 ("bc") and 4..5 ("e").
     */
    private SpannableStringBuilder keywordHighlight(String keyword) {
        SpannableStringBuilder ss = null;
        if (!Utils.isNullString(keyword)) {
            String pre = "<em>";
            String post = "</em>";

            //去掉hl标记，使用span处理
            String text = keyword.replace(pre, "").replace(post, "");
            ss = new SpannableStringBuilder(text);

            int start = 0;
            int end = 0;
            int preIndex = 0;
            int plus = 0;   //关键字替换位标记
            // positions are found in the marked-up string and shifted back by the removed tags
            while (start >= 0) {
                // Positions are taken in the marked-up string, and 9 characters (4 for the opening
                // marker plus 5 for the closing one) are subtracted for each pair already passed.
                // The second pair in the example starts at 13 and ends at 18, which gives 13-9=4
                // and 18-4-9=5.
                start = keyword.indexOf(pre,preIndex) - (pre.length() + post.length()) * plus;
                end = keyword.indexOf(post,preIndex) - pre.length() - (pre.length() + post.length()) * plus;
                // Stops when no opening marker remains after preIndex, or when the marker
                // positions cross.
                if (start > end || keyword.indexOf(pre, preIndex) < 0) {
                    break;
                }
                plus++;
                // The next search starts just past the closing marker, so each pair is counted
                // once.
                preIndex = keyword.indexOf(post, preIndex) + post.length();
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // no action, the span only removes the underline
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, start, end, 0);
                // A flag of 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either
                // edge does not take the colour.
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sdk_color_020)), start, end, 33);
            }
        }
        // Null when Utils.isNullString reports the input as empty, because ss is only built inside
        // that check.
        return ss;
    }

}
