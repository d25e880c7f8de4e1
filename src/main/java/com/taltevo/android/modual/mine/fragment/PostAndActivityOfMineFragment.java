package com.taltevo.android.modual.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.mine.adapter.PostAndActivityOfMineFragmentPagerAdapter;
import com.taltevo.android.vendor.main.adapter.ServicePagerHelper;

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

public class PostAndActivityOfMineFragment extends BaseFragment {
    private static transient boolean[] $jacocoData;
    public static final String KEY_ACTION_TYPE = "action_type";
    private int actionType;
    private PostAndActivityOfMineFragmentPagerAdapter mPostAndActivityOfMineFragmentPagerAdapter;
    private ViewPager mViewPager;
    private ServicePagerHelper mTabs;

    public static final int ACTION_TYPE_MINE = 1;
    public static final int ACTION_TYPE_FAVORITE = 2;

    public PostAndActivityOfMineFragment() {
        boolean[] probes = $jacocoInit();
        this.actionType = ACTION_TYPE_MINE;
        probes[0] = true;
    }

    public static void actionActivity(Context context, int actionType) {
        boolean[] probes = $jacocoInit();
        Bundle bundle = new Bundle();
        probes[1] = true;
        bundle.putInt(KEY_ACTION_TYPE, actionType);
        probes[2] = true;
        FragmentLaunch.launch(context, PostAndActivityOfMineFragment.class.getName(), bundle);
        probes[3] = true;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean[] probes = $jacocoInit();
        View view = inflater.inflate(R.layout.fragment_my_post, container, false);
        probes[4] = true;
        return view;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        boolean[] probes = $jacocoInit();
        super.onViewCreated(view, savedInstanceState);
        probes[5] = true;
        this.parseArgument();
        probes[6] = true;
        this.initViews(view);
        probes[7] = true;
    }

    private void initViews(View view) {
        boolean[] probes = $jacocoInit();
        this.mTabs = (ServicePagerHelper) view.findViewById(R.id.tabs);
        probes[8] = true;
        this.mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        probes[9] = true;
        this.mPostAndActivityOfMineFragmentPagerAdapter = new PostAndActivityOfMineFragmentPagerAdapter(this.getContext(), this.getActivity().getSupportFragmentManager(), this.actionType);
        probes[10] = true;
        this.mViewPager.setAdapter(this.mPostAndActivityOfMineFragmentPagerAdapter);
        probes[11] = true;
        this.mTabs.setShouldExpand(true);
        probes[12] = true;
        this.mTabs.setViewPager(this.mViewPager);
        probes[13] = true;
    }

    private void parseArgument() {
        boolean[] probes = $jacocoInit();
        this.actionType = this.getActivity().getIntent().getIntExtra(KEY_ACTION_TYPE, ACTION_TYPE_MINE);
        switch(this.actionType) {
            case ACTION_TYPE_MINE:
                this.setTitle(R.string.menu_share_of_mine);
                probes[15] = true;
                break;
            case ACTION_TYPE_FAVORITE:
                this.setTitle(R.string.menu_favotite_of_mine);
                probes[16] = true;
                break;
            default:
                probes[14] = true;
        }

        probes[17] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] data = PostAndActivityOfMineFragment.$jacocoData;
        if (data != null) {
            return data;
        } else {
            data = Offline.getProbes(-8427447864083434870L, "com/taltevo/android/modual/mine/fragment/PostAndActivityOfMineFragment", 18);
            PostAndActivityOfMineFragment.$jacocoData = data;
            return data;
        }
    }
}
