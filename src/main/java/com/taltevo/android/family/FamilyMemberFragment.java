/*
 * Shows the members of one family in a list, loaded from the server once the view exists, and lets
 * the user open a member's profile, remove another member after confirming a dialog, or open a
 * conversation from the list footer. The family id comes from the fragment arguments, with the
 * entity context id as fallback. Both server calls report back through onRestComplete, told apart
 * by their request ids. A successful removal drops the row remembered in deleteIndex. The current
 * user is moved to the top and cannot be long-pressed for removal.
 */
package com.taltevo.android.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.groups.adapter.FamilyMemberAdapter;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.family.ListOwningFamilyMembersRequest;
import com.taltevo.android.rest.family.RevokeMemberRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyMemberDTO;
import com.taltevo.rest.family.ListOwningFamilyMembersCommand;
import com.taltevo.rest.family.ListOwningFamilyMembersRestResponse;
import com.taltevo.rest.family.RevokeMemberCommand;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RestCallback {

    /**
     * Ids set on each request so that onRestComplete and the other callbacks can tell the list
     * response from the revoke response.
     */
    private static final int REST_LIST_FAMILY_MEMBERS = 1;
    private static final int REST_REVOKE_MEMBER = 2;

    private ArrayList<FamilyMemberDTO> mArrayList;
    private FamilyMemberAdapter mAdapter;
    private ListView mListView;
    /**
     * Position of the row whose removal was confirmed; it is written just before the revoke
     * request and read when that request succeeds.
     */
    private int deleteIndex = 0;

    private long familyId;

    public static final String KEY_FAMILY_ID = "key_family_id";
    
    /**
     * Starts FragmentLaunch with this class name under "fragment-name" and the family id as the
     * KEY_FAMILY_ID extra.
     */
    public static void actionActivity(Context context, long familyId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", FamilyMemberFragment.class.getName());
        intent.putExtra(KEY_FAMILY_ID, familyId);
        context.startActivity(intent);
    }

    public FamilyMemberFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.left_family_member);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_family_members, container, false);
        mListView = (ListView) contentView.findViewById(R.id.contacts_family_member_list);

        // The footer is added with isSelectable false, so tapping it never reaches onItemClick and
        // it is never treated as a member row.
        View viewFooter = inflater.inflate(R.layout.list_footer_family_member, null, false);
        Button message = (Button)viewFooter.findViewById(R.id.btn_leave_note);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the constant 2 together with familyId, which is read at click time and so
                // holds the value initData set.
                ConversationActivity.actionConversation(
                        getActivity(),
                        2,
                        familyId);
            }
        });
        // The footer is attached here, before initData sets the adapter on the same list view.
        mListView.addFooterView(viewFooter, null, false);
        
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    private void initData() {

        // Falls back to the current entity context id when no family id was supplied; getArguments
        // returns null if the fragment was created without arguments, and this call would then
        // throw.
        familyId = getArguments().getLong(KEY_FAMILY_ID, EntityHelper.getEntityContextId());
        mArrayList = new ArrayList<FamilyMemberDTO>();
        // The adapter is given mArrayList itself, so rows refresh only when that same list is
        // changed and notifyDataSetChanged is called.
        mAdapter = new FamilyMemberAdapter(getActivity(), mArrayList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        
        listMembers();
    }

    private void listMembers() {
        
        // The response arrives in onRestComplete under REST_LIST_FAMILY_MEMBERS, and
        // onRestStateChanged shows and hides progress while the request runs.
        ListOwningFamilyMembersCommand cmd = new ListOwningFamilyMembersCommand();
        cmd.setId(familyId);
        ListOwningFamilyMembersRequest request = new ListOwningFamilyMembersRequest(getActivity(), cmd);
        request.setId(REST_LIST_FAMILY_MEMBERS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void revokeMember(long uid) {

        // On success onRestComplete removes the row at deleteIndex rather than searching for this
        // uid.
        RevokeMemberCommand cmd = new RevokeMemberCommand();
        cmd.setId(familyId);
        cmd.setMemberUid(uid);
        
        RevokeMemberRequest request = new RevokeMemberRequest(getActivity(), cmd);
        request.setId(REST_REVOKE_MEMBER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    // Moves the current user's entry to the top of the list
    private void makeMeFirst(List<FamilyMemberDTO> response) {
        // Only the first entry matching the stored uid is moved, and the list is changed in place.
        // For example, [A, Me, B] becomes [Me, A, B]; if nothing matches, the order stays as
        // received.
        long uid = LocalPreferences.getUid(getActivity());
        for(int i = 0; i < response.size(); i++) {
            FamilyMemberDTO dto = response.get(i);
            if(dto.getMemberUid() == uid) {
                response.remove(i);
                response.add(0, dto);
                break;
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up through the list view, which accounts for any header or footer
        // offset in position.
        FamilyMemberDTO dto = (FamilyMemberDTO) mListView.getItemAtPosition(position);
        FamilyMemberInfoFragment.actionActivity(getActivity(), dto.getMemberUid());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final FamilyMemberDTO dto = (FamilyMemberDTO) mListView.getItemAtPosition(position);
        // Long-pressing one's own entry consumes the event without a dialog, so the current user
        // cannot remove themselves from this screen.
        if (dto.getMemberUid() == LocalPreferences.getUid(getActivity())) return true;
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.button_delete)
                .setMessage(R.string.dialog_delete_member_introduce)
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is stored only on confirm, so cancelling leaves deleteIndex
                        // unchanged.
                        deleteIndex = position;
                        revokeMember(dto.getMemberUid());
                    }
                }).create();
        alertDialog.show();
        return true;
    }

    /*=============================================================================
     * rest
     *=============================================================================
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        switch (request.getId()) {
            case REST_LIST_FAMILY_MEMBERS: {
                
                // Clearing and refilling keeps the same list instance the adapter holds; replacing
                // mArrayList with a new list would leave the adapter showing stale rows.
                mArrayList.clear();
                List<FamilyMemberDTO> selectedList = ((ListOwningFamilyMembersRestResponse) response).getResponse();
                // The current user is moved first before copying, so that entry always sits at
                // index 0 of the shown list.
                makeMeFirst(selectedList);
                mArrayList.addAll(selectedList);
                mAdapter.notifyDataSetChanged();
                break;
            }
            case REST_REVOKE_MEMBER: {

                // Removes by index, so the result is correct only if the list has not been
                // reloaded between the confirmation and this response.
                mArrayList.remove(deleteIndex);
                mAdapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors are reported as handled and nothing changes, so a failed removal leaves the row
        // in place.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case RUNNING:
                showProgress();
                break;
            // A cancelled request and a finished one both hide the progress shown while running.
            case QUIT:
            case DONE:
                hideProgress();
                break;
            default:
                break;
        }
    }
    
}
