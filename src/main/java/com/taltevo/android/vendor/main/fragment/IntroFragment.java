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
import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class IntroFragment extends BaseFragment {
    private static transient boolean[] $jacocoData;
    private static final String TAG = IntroFragment.class.getSimpleName();

    static {
        $jacocoInit()[30] = true;
    }

    public static Fragment newInstance(String jsonString) {
        boolean[] $jacocoInit = $jacocoInit();
        IntroFragment fragment = new IntroFragment();
        $jacocoInit[1] = true;
        Bundle arguments = new Bundle();
        $jacocoInit[2] = true;
        arguments.putString("json", jsonString);
        $jacocoInit[3] = true;
        fragment.setArguments(arguments);
        $jacocoInit[4] = true;
        return fragment;
    }

    private TextView mTvIntro;
    private LinearLayout mIntroContainer;

    public IntroFragment() {
        $jacocoInit()[0] = true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean[] $jacocoInit = $jacocoInit();
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        $jacocoInit[5] = true;
        this.mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
        $jacocoInit[6] = true;
        String jsonString = getArguments().getString("json");
        $jacocoInit[7] = true;
        PostDTO postDTO = GsonHelper.fromJson(jsonString, PostDTO.class);
        $jacocoInit[8] = true;
        this.mTvIntro.setText(postDTO.getContent());
        $jacocoInit[9] = true;
        this.mIntroContainer = (LinearLayout) view.findViewById(R.id.intro_container);
        $jacocoInit[10] = true;
        if (CollectionUtils.isNotEmpty(postDTO.getAttachments())) {
            $jacocoInit[12] = true;
            List<AttachmentDTO> attachments = postDTO.getAttachments();
            $jacocoInit[13] = true;
            int i = 0;
            $jacocoInit[14] = true;
            while (i < attachments.size()) {
                $jacocoInit[16] = true;
                AttachmentDTO attachmentDTO = attachments.get(i);
                $jacocoInit[17] = true;
                View attachmentView = View.inflate(getContext(), R.layout.layout_attachment, null);
                $jacocoInit[18] = true;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Only the first image gets a top margin; all but the last get a bottom margin
                if (i != 0) {
                    $jacocoInit[19] = true;
                } else {
                    $jacocoInit[20] = true;
                    layoutParams.topMargin = DensityUtils.dip2px(getContext(), 15);
                    $jacocoInit[21] = true;
                }
                if (i == attachments.size() - 1) {
                    $jacocoInit[22] = true;
                } else {
                    $jacocoInit[23] = true;
                    layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 10);
                    $jacocoInit[24] = true;
                }
                NetworkImageView networkImageView = (NetworkImageView) attachmentView.findViewById(R.id.iv_attach);
                $jacocoInit[25] = true;
                networkImageView.setLayoutParams(layoutParams);
                $jacocoInit[26] = true;
                RequestManager.applyPortrait(networkImageView, attachmentDTO.getContentUrl());
                $jacocoInit[27] = true;
                this.mIntroContainer.addView(attachmentView);
                i++;
                $jacocoInit[28] = true;
            }
            $jacocoInit[15] = true;
        } else {
            $jacocoInit[11] = true;
        }
        $jacocoInit[29] = true;
        return view;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes != null) {
            return probes;
        }
        probes = Offline.getProbes(5638625263320048395L, "com/taltevo/android/vendor/main/fragment/IntroFragment", 31);
        $jacocoData = probes;
        return probes;
    }
}
