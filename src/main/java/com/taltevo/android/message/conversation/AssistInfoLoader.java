/*
 * Fetches display info for a user, a group member or a group over REST and stores the name and
 * avatar URL as per-session assist entries through the app-wide AssistInfoProvider. The refresh
 * methods send a command with a request id and the shared requestTag. onRestComplete reads that id
 * back to pick the matching save method. Each save method writes a name key, then an avatar key,
 * and calls the listener only if either stored value changed. destroy cancels every pending
 * request under the tag and silences later refreshes and callbacks.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotRestResponse;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

public class AssistInfoLoader implements RestCallback{
    
    /**
     * Request ids passed to executeCommand and read back through request.getId() in
     * onRestComplete, which decides how the response is cast.
     */
    private final static int USER = 1;
    private final static int USER_IN_GROUP = 2;
    private final static int GROUP = 3;
    public final static int SYSTEM = 2;
    
    private Context context;
    private String sessionIdentifier;
    private AssistInfoProvider assistInfoProvider;
    
    /**
     * One identity object shared by every request this loader sends, so that destroy can cancel
     * all of them with a single cancelAll call.
     */
    private Byte[] requestTag = new Byte[1];
    
    /**
     * Set once by destroy and never cleared: after that, refresh calls send nothing and
     * notifyChanged returns early, so a response that still arrives may be saved but fires no
     * callback.
     */
    private boolean isDestroy;
    
    private OnAssistInfoListener listener;
    
    public interface OnAssistInfoListener{
    	void onChanged();
    }
    
    public AssistInfoLoader(Context context, String sessionIdentifier){
        this.context = context;
        this.sessionIdentifier = sessionIdentifier;
        this.assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
    }
    
    public void setListener(OnAssistInfoListener listener){
    	this.listener = listener;
    }
    
    /**
     * Reached only after at least one saveInfo call reported a changed value.
     */
    private void notifyChanged(){
    	if(isDestroy){
    		return;
    	}
    	if(listener == null){
    		return;
    	}
    	listener.onChanged();
    }
    
    public void destroy(){
    	isDestroy = true;
        RestRequestManager.cancelAll(requestTag);
    }

    /**
     * A null groupId fetches the user's own snapshot; otherwise the member snapshot within that
     * group. Both paths store under the same "user/name/<id>" and "user/avatar/<id>" keys for this
     * session, so whichever response arrives last wins.
     */
    public void refreshUserInfo(Long targetId, Long groupId){
    	if(isDestroy){
    		return;
    	}
    	
    	if(targetId == null){
    		return;
    	}
    	
        if(groupId == null){
            GetUserSnapshotInfoCommand cmd = new GetUserSnapshotInfoCommand();
            cmd.setUid(targetId);
        	RestConfigs.executeCommand(context, cmd, this, USER, requestTag);
        }else{
            GetGroupMemberSnapshotCommand cmd = new GetGroupMemberSnapshotCommand();
            cmd.setGroupId(groupId);
        	cmd.setMemberId(targetId);
    		RestConfigs.executeCommand(context, cmd, this, USER_IN_GROUP, requestTag);
        }
    }

    public void refreshGroupInfo(Long targetId){
    	if(isDestroy){
    		return;
    	}
    	
    	if(targetId == null){
    		return;
    	}
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(targetId);
		RestConfigs.executeCommand(context, cmd, this, GROUP, requestTag);
    }

	@Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (null == response) {
            return false;
        }
        
		switch (request.getId()) {
		case GROUP:
			saveGroup((GetRestResponse) response);
			break;
		case USER_IN_GROUP:
			saveUserInGroup((GetGroupMemberSnapshotRestResponse)response);
			break;
		case USER:
			saveUser((GetUserSnapshotInfoRestResponse)response);
			break;
		default:
			break;
		}
        return true;
    }
	
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String localizedMessage) {
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }
    
	private void saveUserInGroup(GetGroupMemberSnapshotRestResponse response){
		if(response.getResponse() == null){
			return;
		}
		
        boolean changed = false;
                
        // The keys use the member id from the response rather than the targetId that was
        // requested.
        Long uid = response.getResponse().getMemberId();
        // A single AssistInfo is reused for both saves; only tagKey and tagValue change between
        // them.
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;
        
        info.tagKey = "user/name/"+uid;
        info.tagValue = response.getResponse().getMemberNickName();
        // The non-short-circuit |= operator keeps the avatar save below running even when the name
        // already changed.
        changed |= assistInfoProvider.saveInfo(info);
        
        info.tagKey = "user/avatar/"+uid;
        info.tagValue = response.getResponse().getMemberAvatarUrl();
        changed |= assistInfoProvider.saveInfo(info);
        
        if(!changed){
        	return;
        }
        
        notifyChanged();
	}
	
    private void saveGroup(GetRestResponse response){
    	GroupDTO groupDTO = response.getResponse();
    	if(groupDTO == null){
    		return;
    	}
    	
    	if(groupDTO.getId() == null){
    		return;
    	}
    	
    	// The group cache is updated before the assist entries, even when neither assist value
    	// turns out to differ.
    	GroupCacheSupport.update(TaltevoApp.getContext(), groupDTO);
    	
        boolean changed = false;
        
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;
        
        info.tagKey = "group/name/"+groupDTO.getId();
        info.tagValue = groupDTO.getName();
        
        changed |= assistInfoProvider.saveInfo(info);

        info.tagKey = "group/avatar/"+groupDTO.getId();
        info.tagValue = groupDTO.getAvatarUrl();
        
        changed |= assistInfoProvider.saveInfo(info);
        
        if(!changed){
        	return;
        }
        
        notifyChanged();
    }
    /**
     * This follows the same name-then-avatar pattern as saveUserInGroup, but the id comes from the
     * UserInfo snapshot.
     */
    private void saveUser(GetUserSnapshotInfoRestResponse response){
    	UserInfo userInfo = response.getResponse();
    	if(userInfo == null){
    		return;
    	}
    	
        boolean changed = false;
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;
        
        info.tagKey = "user/name/"+userInfo.getId();
        info.tagValue = userInfo.getNickName();
        changed |= assistInfoProvider.saveInfo(info);
        
        info.tagKey = "user/avatar/"+userInfo.getId();
        info.tagValue = userInfo.getAvatarUrl();
        changed |= assistInfoProvider.saveInfo(info);
        
        if(!changed){
        	return;
        }
        
        notifyChanged();
    }
    
}
