/*
 * Shows a forum post's text followed by its attached images. newInstance stores the post as a JSON
 * string under the "json" argument key. onCreateView reads that key back, converts it to a
 * PostDTO, puts its content into the intro text view and appends one inflated attachment view per
 * attachment to the intro container. The fragment must be created through newInstance or otherwise
 * given that argument, since the arguments bundle is read without a check.
 */
package com.taltevo.android.vendor.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.tools.DensityUtils;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class IntroFragment extends BaseFragment {
    private static final String TAG = IntroFragment.class.getSimpleName();

    /**
     * Passing the post as a JSON string keeps it in the arguments bundle, which the framework
     * restores when it recreates the fragment.
     */
    public static Fragment newInstance(String jsonString) {
        IntroFragment fragment = new IntroFragment();
        Bundle arguments = new Bundle();
        arguments.putString("json", jsonString);
        fragment.setArguments(arguments);
        return fragment;
    }

    private TextView mTvIntro;
    private LinearLayout mIntroContainer;

    public IntroFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        this.mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
        // The key must match the one written in newInstance.
        String jsonString = getArguments().getString("json");
        PostDTO postDTO = GsonHelper.fromJson(jsonString, PostDTO.class);
        this.mTvIntro.setText(postDTO.getContent());
        this.mIntroContainer = (LinearLayout) view.findViewById(R.id.intro_container);
        // A null or empty attachment list skips the loop, so only the text is shown.
        if (CollectionUtils.isNotEmpty(postDTO.getAttachments())) {
            List<AttachmentDTO> attachments = postDTO.getAttachments();
            int i = 0;
            while (i < attachments.size()) {
                AttachmentDTO attachmentDTO = attachments.get(i);
                // Inflated with no parent; it is attached to the container at the end of each
                // pass.
                View attachmentView = View.inflate(getContext(), R.layout.layout_attachment, null);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Only the first image gets a top margin; all but the last get a bottom margin
                if (i == 0) {
                    layoutParams.topMargin = DensityUtils.dip2px(getContext(), 15);
                }
                // With three attachments, index 0 gets 15dp top and 10dp bottom, index 1 gets 10dp
                // bottom, and index 2 gets neither; a single attachment gets only the top margin.
                if (i != attachments.size() - 1) {
                    layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 10);
                }
                NetworkImageView networkImageView = (NetworkImageView) attachmentView.findViewById(R.id.iv_attach);
                networkImageView.setLayoutParams(layoutParams);
                RequestManager.applyPortrait(networkImageView, attachmentDTO.getContentUrl());
                this.mIntroContainer.addView(attachmentView);
                i++;
            }
        }
        return view;
    }
}
