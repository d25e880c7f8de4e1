/*
 * Builds a poll post editor. After the base layout is inflated, it wires a visible-scope chooser
 * and an activity-tag chooser to their sub-menus. It serializes the poll settings, read from
 * tagged views, as embed JSON. getEmbedJson expects views tagged time, multiple, anonym and vote,
 * so it works only after inflateSubLayout has run on a layout that has all four. The embed app id
 * is fixed at 14 whatever the user enters.
 */
package com.taltevo.android.editor.post;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltevo.android.base.OnRequest;
import com.taltevo.android.editor.EditCheckBox;
import com.taltevo.android.editor.EditDateTimePicker;
import com.taltevo.android.editor.EditSubMenu;
import com.taltevo.android.editor.EditVote;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.modual.category.ActivityTagChoosenFragment;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.poll.PollItemDTO;
import com.taltevo.rest.poll.PollPostCommand;

import java.util.ArrayList;
import java.util.List;

public class PostEditorOfPoll extends PostEditor {

    /**
     * getEmbedJson uses these tag names to find the poll's deadline picker, its two option
     * checkboxes and its vote list in the inflated layout.
     */
    public static final String TAG_NAME_TIME = "time";
    public static final String TAG_NAME_MULTIPLE = "multiple";
    public static final String TAG_NAME_ANONYM = "anonym";
    public static final String TAG_NAME_VOTE = "vote";

    private Context mContext;

    public EditSubMenu mSubMenuOfVisibleScope;
    public EditSubMenu mSubMenuOfTags;

    public PostEditorOfPoll(Context context) {
        mContext = context;
    }

    @Override
    public void inflateSubLayout(OnRequest onRequest, LayoutInflater inflater, ViewGroup container) {
        super.inflateSubLayout(onRequest, inflater, container);

        // Null when the layout has no view tagged visible_scope; in that case no click handler is
        // set.
        mSubMenuOfVisibleScope = (EditSubMenu) findEditViewByTagName("visible_scope");

        if (mSubMenuOfVisibleScope != null) {
            mSubMenuOfVisibleScope.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // Scope and item ids are read on each click, so the chooser reflects the
                    // current selection.
                    Intent intent = PostVisibleScopeChosenFragment.buildIntent(mContext, getScopeId(), getItemId());
                    mSubMenuOfVisibleScope.startActivityForResult(intent, EditSubMenu.REQUEST_VISIBLE_SCOPE);
                }
            });
        }

        mSubMenuOfTags = (EditSubMenu) findEditViewByTagName("tag");

        if (mSubMenuOfTags != null) {
            mSubMenuOfTags.setOnClickListener(new EditSubMenu.onClickListener() {
                @Override
                public void onClick() {
                    // The tag chooser opens with fixed arguments that do not depend on the post's
                    // scope or item.
                    Intent intent = ActivityTagChoosenFragment.buildIntent(mContext, 0L, 2, "活动标签");
                    mSubMenuOfTags.startActivityForResult(intent, EditSubMenu.REQUEST_TAGS);
                }
            });
        }
    }

    @Override
    public Long getEmbedAppId() {
        return 14L;
    }

    @Override
    public String getEmbedJson() {
        PollPostCommand cmd = new PollPostCommand();

        EditDateTimePicker editDateTimePicker = (EditDateTimePicker) findEditViewByTagName(TAG_NAME_TIME);
        // The poll starts when the JSON is built, not when the editor opened, and it stops at the
        // date and time chosen in the picker.
        cmd.setStartTime(DateUtils.getTime(System.currentTimeMillis()));
        cmd.setStopTime(DateUtils.getTime(editDateTimePicker.getDateAndTimeInMilles()));
        EditCheckBox editCheckBox = (EditCheckBox) findEditViewByTagName(TAG_NAME_MULTIPLE);
        // Checkbox states are sent as 1 for checked and 0 for unchecked.
        cmd.setMultiChoiceFlag(editCheckBox.isChecked()?1:0);

        editCheckBox = (EditCheckBox) findEditViewByTagName(TAG_NAME_ANONYM);
        cmd.setAnonymousFlag(editCheckBox.isChecked()?1:0);

        EditVote editVote = (EditVote) findEditViewByTagName(TAG_NAME_VOTE);

        List<PollItemDTO> items = new ArrayList<PollItemDTO>();
        // Each vote option becomes one PollItemDTO whose id is its list position, so three options
        // get ids 0, 1 and 2. The option text becomes the subject and its image path the cover
        // URL.
        for (int i = 0; i < editVote.getVoteItems().size(); i++) {
            EditVote.VoteItem voteItem = editVote.getVoteItems().get(i);
            PollItemDTO item = new PollItemDTO();
            item.setItemId(i + 0L);
            item.setSubject(voteItem.text);
            item.setCoverUrl(voteItem.imagePath);
            items.add(item);
        }
        cmd.setItemList(items);

        return GsonHelper.toJson(cmd);
    }

}
