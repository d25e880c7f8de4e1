/*
 * Editor for the options of a vote. getView builds a vertical layout holding one EditVoteItem per
 * option, followed by a footer whose add button always stays at the bottom. The list starts with
 * two options, and the add button creates more up to maxCount. A delete callback from an item
 * removes that item and renumbers the rest from 1. checkValid needs at least two options, each of
 * them valid, and getVoteItems collects their data.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;

public class EditVote extends EditView implements View.OnClickListener {
    private static final String KEY_VOTE_ITEM_TEXT = "text";
    private static final String KEY_VOTE_ITEM_PATH = "path";

    /**
     * The list order is the display order, and the setIndex numbers follow it starting at 1.
     */
    private ArrayList<EditVoteItem> editVoteItems;

    private LinearLayout itemLayout;
    private View footerView;
    private TextView addButton;

    private int maxCount;

    public EditVote(String title, int maxCount) {
        super(title);
        editVoteItems = new ArrayList<EditVoteItem>();
        this.maxCount = maxCount;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        if(itemLayout == null){
            itemLayout = new LinearLayout(parent.getContext());
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            //每次第一次初始化的时候都需要添加2个item
            addVoteItem(null);
            addVoteItem(null);
        }

        if(footerView == null) {
            footerView = inflater.inflate(R.layout.topic_editer_vote, parent, false);
            addButton = (TextView)footerView.findViewById(R.id.topic_editer_vote_add);
            addButton.setOnClickListener(this);
            itemLayout.addView(footerView);
        }

        return itemLayout;
    }

    /**
     * 添加一个子选项项目
     */
    private void addVoteItem(final VoteItem voteItem) {
        // The footer is removed and added back so the new item lands above it and the add button
        // stays last.
        if (itemLayout != null && footerView != null)
            itemLayout.removeView(footerView);

        // A null voteItem is replaced by an empty VoteItem.
        EditVoteItem editVoteItem = new EditVoteItem(onRequest, itemLayout, onDeleteItemListener, null == voteItem ? new VoteItem() : voteItem);
        // Indexes are 1-based: the third item added gets index 3.
        editVoteItem.setIndex(editVoteItems.size() + 1);
        editVoteItems.add(editVoteItem);

        if (itemLayout != null && footerView != null)
            itemLayout.addView(footerView);
    }

    @Override
    public void destroy() {
        super.destroy();
        if(itemLayout != null){
            // Clears all child views of itemLayout on teardown.
            itemLayout.removeAllViews();
        }
    }

    public static class VoteItem {
        public String text;
        public String imagePath;
    }

    public ArrayList<VoteItem> getVoteItems() {
        // Builds a new list on each call, in the order of the options.
        ArrayList<VoteItem> voteItems = new ArrayList<VoteItem>();
        for (EditVoteItem editVoteItem : editVoteItems) {
            voteItems.add(editVoteItem.getVoteItem());
        }

        return voteItems;
    }

    @Override
    public boolean checkValid() {
        if (editVoteItems.size() < 2) {
            // addButton is assigned in getView, so validation expects the view to have been built.
            addButton.requestFocus();
            addButton.setError("需要最少2项哦");
            return false;
        }
        for (EditVoteItem editVoteItem : editVoteItems) {
            if (!editVoteItem.checkValid())
                return false;
        }
        return true;
    }

    @Override
    public void useDraft(final String draftTag, final SparseArray<String> draftBox) {
    }

    @Override
    public void saveDraft(final String draftTag, final SparseArray<String> draftBox) {
        if (editVoteItems.size() == 0) {

        } else {

        }
    }

    private EditVoteItem.OnDeleteItemListener onDeleteItemListener = new EditVoteItem.OnDeleteItemListener() {
        @Override
        public void onDeleteItem(EditVoteItem editVoteItem) {
            editVoteItems.remove(editVoteItem);

            // Renumbers from 1 so gaps close. For example, deleting item 2 of 3 turns the old item
            // 3 into number 2. The add button is shown again because one slot was freed.
            int index = 1;
            for (EditVoteItem eVoteItem : editVoteItems) {
                eVoteItem.setIndex(index++);
            }
            addButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_editer_vote_add:
                addVoteItem(null);
                // Clears the "at least 2 options" error that checkValid may have set.
                addButton.setError(null);
                // The button is hidden once the count equals maxCount. For example, with maxCount
                // 4, the click that creates the fourth item hides it.
                addButton.setVisibility(maxCount == editVoteItems.size()?View.GONE:View.VISIBLE);
                break;
        }
    }

    private void updateUi() {
        int itemCount = editVoteItems.size();
        if (itemCount == 0) {
            itemLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            itemLayout.setVisibility(View.VISIBLE);
        }
    }
}
