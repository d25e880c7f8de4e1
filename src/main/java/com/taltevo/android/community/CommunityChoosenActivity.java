/*
 * Lets the user pick a community and hands it back through the activity result. On create it shows
 * CommunityMatchingFragment in android.R.id.content. That fragment either calls notInService to
 * swap in CommunityNotInServiceFragment, or calls returnResult to finish. On RESULT_OK the id and
 * name are put under "key_community_id" and "key_community_name"; a null choice gives
 * RESULT_CANCELED with no data.
 */
package com.taltevo.android.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.community.fragment.CommunityMatchingFragment;
import com.taltevo.android.community.fragment.CommunityNotInServiceFragment;
import com.taltevo.rest.address.CommunityDTO;

public class CommunityChoosenActivity extends BaseFragmentActivity {

    /**
     * Holds whichever fragment was placed last; each swap overwrites it.
     */
    private Fragment fragment;

    public static void actionActivityForResult(Activity activity, int code){
        Intent intent = new Intent(activity, CommunityChoosenActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Started from the fragment, so the result is delivered to that fragment's onActivityResult.
     */
    public static void actionActivityForResult(Fragment fragment, int code){
        Intent intent = new Intent(fragment.getContext(), CommunityChoosenActivity.class);
        fragment.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every create, including recreation, and replace swaps out any restored fragment
        // with a fresh matching one.
        matchingCommunities();

    }

    private void matchingCommunities(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        String fragmentTag = CommunityMatchingFragment.class.getName();
        fragment = Fragment.instantiate(this, fragmentTag);
        transaction.replace(android.R.id.content, fragment, fragmentTag);

        transaction.commit();
    }

    public void notInService(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        String fragmentTag = CommunityNotInServiceFragment.class.getName();
        fragment = Fragment.instantiate(this, fragmentTag);
        transaction.replace(android.R.id.content, fragment, fragmentTag);

        // notInService is reached from a network callback that may fire after state is saved,
        // where plain commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    public void returnResult(CommunityDTO communityDTO){
        // Null is treated as the user choosing nothing.
        if(communityDTO == null){
            setResult(RESULT_CANCELED);
        }else{
            Intent data = new Intent();
            data.putExtra("key_community_id", communityDTO.getId());
            data.putExtra("key_community_name", communityDTO.getName());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
