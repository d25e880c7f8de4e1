/*
 * Shows forum posts from a database cursor as list rows. Each row is turned into a Post with
 * PostCache.build and drawn in a reused post_item view. bindView finds the PostHolder kept in the
 * view's tag, or creates one, and fills in the header fields. It then asks the holder's
 * PostViewController whether the content type changed, and only then swaps the content and embed
 * child views. The delete and target flags are copied into a holder only when it is created, so
 * their setters must run before rows are first bound.
 */
package com.taltevo.android.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.PostViewController;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.rest.forum.PostAssignedFlag;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;

public class PostAdapter extends CursorAdapter{
	
	/**
	 * These labels are read once, when the class is first loaded, from the application context, so
	 * TaltevoApp's context must exist before PostAdapter is first touched.
	 */
	public final static String sLike = TaltevoApp.getContext().getString(R.string.post_like);
	public final static String sComment = TaltevoApp.getContext().getString(R.string.post_comment);
	public final static String sForward = TaltevoApp.getContext().getString(R.string.post_flag_transport);
	public final static String sRecommand = TaltevoApp.getContext().getString(R.string.post_flag_recommand);
	public final static String sHot = TaltevoApp.getContext().getString(R.string.post_flag_hot);
	public final static String sOfficial = TaltevoApp.getContext().getString(R.string.post_flag_official);

	/**
	 * Static, so every PostAdapter instance shares one value, and setCommunity on any instance
	 * changes it for all of them.
	 */
	public static String sCommunity = EntityHelper.getCurrentCommunityName();
	
	/**
	 * Read once in the constructor and handed to each holder. There it decides whether a target
	 * click opens the SYSTEM or the PUBLIC_GROUP forum case.
	 */
	public long defaultForumId;
	
	private LayoutInflater inflater;
	private Activity context;
	private PostHandler handler;
	private long uid;
	private ListView listView;
	
	/**
	 * These three flags reach a holder only through getHolder when the holder is first made, so
	 * changing them later leaves views already tagged with a holder unchanged.
	 */
	private boolean noDelete = false; ///< 不检查删除权限
	private boolean noTargetDisplay = false; ///< 不检查来源
	private boolean deleteAccess = false;
	
	/**
	 * The cursor starts as null with auto-requery off, so no rows appear until a cursor is
	 * supplied through the CursorAdapter cursor methods.
	 */
	public PostAdapter(Activity context, PostHandler handler, ListView listView){
		super(context, null, false);
		this.listView = listView;
		this.handler = handler;
		this.context = context;
		this.defaultForumId = ForumHelper.getDefaultForumId();
		this.inflater = LayoutInflater.from(context);
		this.uid = LocalPreferences.getUid(context);
	}
	
	public void noDelete(boolean noDelete){
		this.noDelete = noDelete;
	}
	
	public void noTargetDisplay(boolean noTargetDisplay){
		this.noTargetDisplay = noTargetDisplay;
	}
	
	public void setDeleteAccess(boolean deleteAccess){
		this.deleteAccess = deleteAccess;
	}
	
	public void setCommunity(String sCommunity){
		PostAdapter.sCommunity = sCommunity;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.post_item, parent, false);
 		return view;
 	} 
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// ListView positions count header views but cursor positions do not. With 2 headers,
		// cursor row 0 is list position 2. A checked row is drawn disabled.
		int headerViewsCount = listView.getHeaderViewsCount();
		boolean checked = listView.isItemChecked(cursor.getPosition() + headerViewsCount);
		view.setEnabled(!checked);
		
		Post post = getItem(cursor.getPosition());
		
		PostHolder holder = getHolder(view, this.context, handler);
		holder.bindView(post);
		
		// bindData reports whether the post's content type differs from what the controller last
		// held. Only then are the content and embed containers rebuilt, so an unchanged row keeps
		// its child views.
		boolean isChanged = holder.controller.bindData(post);
		if(!isChanged)
			return;
		holder.onContentTypeChanged();
 
	}
	
	@Override
	public Post getItem(int pos){
		// Moves the adapter's shared cursor. getItemViewType also calls this, so the cursor
		// position after any call is the last position requested.
		mCursor = getCursor();
		mCursor.moveToPosition(pos);
		Post post = PostCache.build(mCursor);
		return post;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the row position, not a post id, so ids shift when rows are inserted or
		// removed.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return PostViewController.getViewTypeCount();
	}
	
	@Override
	public int getItemViewType(int pos) {
		// Builds a full Post just to pick its layout type. The value returned must lie between 0
		// and getViewTypeCount() minus 1 for the ListView's view recycling.
		Post post = getItem(pos);
		return PostViewController.getViewType(post);
	}
	
	/**
	 * Creates at most one holder per inflated view. After that the tag holds it and each bind
	 * reuses its looked-up children and its controller.
	 */
	private PostHolder getHolder(View convertView, Activity context,PostHandler handler){
		PostHolder holder = (PostHolder) convertView.getTag();
		if(holder == null){
			holder = new PostHolder(convertView, context,handler, uid, defaultForumId);
			holder.configs(noTargetDisplay, noDelete, deleteAccess);
			convertView.setTag(holder);
		}
		return holder;
	} 
 
	public static class PostHolder{
		/**
		 * One listener serves all the clickable children of this holder. It reads the post field
		 * set by the latest bindView, so a click acts on the post currently shown in the row.
		 * Nothing happens if the AUTH check fails.
		 */
		public View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!AccessController.verify(context, Access.AUTH)){
					return;
				} 
				
				switch (v.getId()) {
					case R.id.img_post_avatar:
					case R.id.tv_post_display_name:
						// Tapping your own avatar or name opens the profile editor. Tapping anyone
						// else's opens their user info by creator uid.
						if(uid == post.getPostDTO().getCreatorUid()){
							MyProfileEditorActivity.actionActivity(context);
						}else{
							UserInfoActivity.actionActivity(context, post.getPostDTO().getCreatorUid());
						}
						break;
					case R.id.tv_post_target_display:
						long forumId = post.getPostDTO().getForumId();
						long communityId= post.getPostDTO().getCommunityId();
						if(forumId == defaultForumId){
							ForumActivity.actionActivity(context, forumId, communityId, ForumActivity.DefinedForumCase.SYSTEM);
						}
						else{
							ForumActivity.actionActivity(context, forumId, communityId, ForumActivity.DefinedForumCase.PUBLIC_GROUP);
						}
						break;
					case R.id.tv_post_like:
						// Only the NONE flag code triggers a like. Any other code is treated as
						// already liked and cancels it.
						if(post.getPostDTO().getLikeFlag() == PostLikeFlag.NONE.getCode()){
							handler.like(post);
						}else{
							handler.cancelLike(post);
						}
						break;
					case R.id.tv_post_delete:
						handler.delete(post); 
						break;
				}
			}
		};
 
		/**
		 * Each holder owns its own controller, so the content type it remembers belongs to this
		 * row view alone.
		 */
		PostViewController controller;
		
		private Post post;
		ViewGroup contentView;
		ViewGroup embedView;
		CircleImageView imgAvatar;
		TextView tvTitle;
		TextView tvDisplayName;
		TextView tvTargetDisplayName;
		TextView tvCreateTime;
		
		TextView tvDelete;
		TextView tvLike;
		TextView tvComment;
		TextView tvBrowser;
		
		private boolean noDelete = false; ///< 不检查删除权限
		private boolean noTargetDisplay = false; ///< 不检查来源
		private boolean deleteAccess;
		
		private long uid;
		private long defaultForumId;
		private PostHandler handler;
		
		private Activity context;
		/**
		 * Looks up the child views once per inflated view. Only avatar, display name, target,
		 * delete and like get the click listener.
		 */
		public PostHolder(View convertView, Activity context, PostHandler handler, long uid, long defaultForumId){ 
			controller = new PostViewController(context, handler);
			
			contentView = (ViewGroup) convertView.findViewById(R.id.layout_content);
			embedView = (ViewGroup) convertView.findViewById(R.id.layout_embed);
			
			imgAvatar = (CircleImageView) convertView.findViewById(R.id.img_post_avatar);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_post_title);
			tvDisplayName = (TextView) convertView.findViewById(R.id.tv_post_display_name);
			tvTargetDisplayName = (TextView) convertView.findViewById(R.id.tv_post_target_display);
			tvCreateTime = (TextView) convertView.findViewById(R.id.tv_post_creat_time);
			tvDelete = (TextView) convertView.findViewById(R.id.tv_post_delete);
			tvLike = (TextView) convertView.findViewById(R.id.tv_post_like);
			tvComment = (TextView) convertView.findViewById(R.id.tv_post_comment);
			tvBrowser = (TextView) convertView.findViewById(R.id.tv_post_browse);
			
			imgAvatar.setOnClickListener(onClickListener);
			tvDisplayName.setOnClickListener(onClickListener);
			tvTargetDisplayName.setOnClickListener(onClickListener);
			tvDelete.setOnClickListener(onClickListener);
			tvLike.setOnClickListener(onClickListener);
			
			this.uid = uid;
			this.defaultForumId = defaultForumId;
			this.context = context;
			this.handler = handler;
		}
		
		public void configs(boolean noTargetDisplay,boolean noDelete, boolean deleteAccess){
			this.noDelete = noDelete;
			this.noTargetDisplay = noTargetDisplay;
			this.deleteAccess = deleteAccess;
		}
		
		public void bindView(Post post){
			this.post = post;
			PostDTO postDTO = post.getPostDTO();
			
			RequestManager.applyPortrait(imgAvatar, R.drawable.default_avatar_person, post.getPostDTO().getCreatorAvatarUrl());
			// Only the recommend tag is worked out from the post. The hot, forward and official
			// flags are passed as false.
			boolean isRecommand = PostAssignedFlag.fromCode(postDTO.getAssignedFlag()) == PostAssignedFlag.ASSIGNED;
			SpannableStringBuilder builder = tagged(isRecommand, false, false, false, postDTO.getSubject());
			
			tvTitle.setText(builder);
			tvDisplayName.setText(post.getPostDTO().getCreatorNickName());
			tvCreateTime.setText(TimeUtils.format4Post(postDTO.getCreateTime()));
			
			// The target label is set to GONE on every bind.
			tvTargetDisplayName.setVisibility(View.GONE);

			// A count of zero shows the label word instead of a number. Otherwise parseCount caps
			// the text, so 1500 likes show "1000+".
			if(postDTO.getLikeCount() == 0){
				tvLike.setText(sLike);
			}else{
				tvLike.setText(parseCount(postDTO.getLikeCount()));
			}
			
			if (postDTO.getLikeFlag() == PostLikeFlag.NONE.getCode()) {
				tvLike.setSelected(false);
			} else {
				tvLike.setSelected(true);
			}
			
			if (postDTO.getChildCount() == 0) {
				tvComment.setText(sComment);
			} else {
				tvComment.setText(parseCount(postDTO.getChildCount()));
			} 
			
			// The view count always shows a number, and a count of zero shows "0".
			tvBrowser.setText(parseCount(postDTO.getViewCount()));
			
			// noDelete hides the delete button outright. Otherwise deleteAccess shows it on every
			// post, and without that access only the post's creator sees it. For example, uid 5
			// viewing a post by uid 7 without access gets GONE.
			if(!noDelete){ // check delete access
				if(deleteAccess){
					tvDelete.setVisibility(View.VISIBLE);
				}else if(uid != postDTO.getCreatorUid()){
					tvDelete.setVisibility(View.GONE);
				}else{
					tvDelete.setVisibility(View.VISIBLE);
				}
			}else{
				tvDelete.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Old children are removed first so a rebind never stacks a second view into a container.
		 * A container with no view from the controller is hidden.
		 */
		public void onContentTypeChanged(){
			View v1 = controller.getContentView();
			View v2 = controller.getEmbedView();
			contentView.removeAllViews();
			embedView.removeAllViews();
			if(v1 != null){
				contentView.addView(v1);
				contentView.setVisibility(View.VISIBLE);
			}else{
				contentView.setVisibility(View.GONE);
			}
			
			if(v2 != null){
				embedView.addView(v2);
				embedView.setVisibility(View.VISIBLE);
			}else{
				embedView.setVisibility(View.GONE);
			}
			
		}
		
		/**
		 * Null gives "0", and any value above 1000 gives "1000+". So 1000 shows "1000" and 1001
		 * shows "1000+".
		 */
		private String parseCount(Long count){
			if(count == null){
				return "0";
			}else if(count > 1000){
				return "1000+";
			}else{
				return String.valueOf(count);
			}
		}
		
		/**
		 * Puts the chosen tag labels in front of the subject in a fixed order: recommend, hot,
		 * forward, official. Each label is followed by one space, and each gets its own span
		 * styling.
		 */
		private SpannableStringBuilder tagged(boolean isRecommend, boolean isHot, boolean isForward, boolean isOfficial, String subject){
			String preText = "";
			if(isRecommend){
				preText =  sRecommand + " ";
			}
			
			if(isHot){
				preText = preText + sHot + " ";
			}
			
			if(isForward){
				preText = preText + sForward + " ";
			}
			
			if(isOfficial){
				preText = preText + sOfficial + " ";
			}
			String text = preText + subject;
			
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			
			// With no tags the prefix is empty, so the text equals the subject and is returned
			// without spans.
			if(text.equals(subject)){
				return style;
			}
			
			// recommend
			if (isRecommend) { 
				// The span covers the label but not the space after it. With label "Rec" and
				// subject "Hi", the text is "Rec Hi", start is 0 and end is 3. indexOf takes the
				// first match, which is the label because it is at the front.
				int start = text.indexOf(sRecommand);
				int end = start + sRecommand.length();
				
		        style.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this.context, R.color.bg_recommand)), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        style.setSpan(new ForegroundColorSpan(Color.WHITE), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        style.setSpan(new StyleSpan(Typeface.NORMAL), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		        style.setSpan(new RelativeSizeSpan(0.8f), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
			} 
			
			// hot
			if (isHot) { 
				// Same styling as the recommend label but with the hot background colour. indexOf
				// still finds the first match, so if an earlier label or prefix contained the hot
				// label's text, the span would land there.
				int start = text.indexOf(sHot);
				int end = start + sHot.length();
		        style.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this.context, R.color.bg_hot)), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        style.setSpan(new ForegroundColorSpan(Color.WHITE), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        style.setSpan(new StyleSpan(Typeface.NORMAL), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		        style.setSpan(new RelativeSizeSpan(0.8f), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
			} 
			
			// forward
			if (isForward) { 
				int start = text.indexOf(sForward);
				int end = start + sForward.length();
		        style.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this.context, R.color.bg_forward)), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        style.setSpan(new ForegroundColorSpan(Color.WHITE), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        style.setSpan(new StyleSpan(Typeface.NORMAL), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		        style.setSpan(new RelativeSizeSpan(0.8f), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
			}  
			
			// official
			if (isOfficial) { 
				int start = text.indexOf(sOfficial);
				int end = start + sOfficial.length();
		        style.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this.context, R.color.bg_official)), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        style.setSpan(new ForegroundColorSpan(Color.WHITE), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		        style.setSpan(new StyleSpan(Typeface.NORMAL), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		        style.setSpan(new RelativeSizeSpan(0.8f), 
		        		start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
			} 
			
			return style; 
		}
	}
	
	/**
	 * A label text with a background colour. As a non-static inner class, it can only be created
	 * through a PostAdapter instance.
	 */
	public class PostTag {
		
		public PostTag (String str, int bgColor) {
			this.str = str;
			this.bgColor = bgColor;
		}
		
		public String str;
		public int bgColor;
	}
	
}
