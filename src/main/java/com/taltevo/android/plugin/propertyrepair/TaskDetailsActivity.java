/*
 * Shows one property-repair work order. It reads the task id, owner id and owner type from the
 * launch intent, requests the task detail, and fills the title, time, content, address, category,
 * photo banner, track list and star rating from the returned record. The close, complete and
 * assign buttons become visible for matching permission codes in the static
 * ConstantPR.permissionsList, and are hidden again when the status is 3 or 4. Closing sends a
 * request after a reason dialog, while completing and assigning open other screens and reload the
 * details when those return. A handler advances the photo pager every three seconds and pauses
 * while the user drags it.
 */
package com.taltevo.android.plugin.propertyrepair;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.propertyrepair.adapter.DetailBannerAdapter;
import com.taltevo.android.plugin.propertyrepair.adapter.TaskTrackAdapter;
import com.taltevo.android.plugin.propertyrepair.common.ConstantPR;
import com.taltevo.android.plugin.propertyrepair.rest.CloseTaskRequest;
import com.taltevo.android.plugin.propertyrepair.rest.GetTaskDetailRequest;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.tools.DensityUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.CloseTaskCommand;
import com.taltevo.rest.pmtask.GetTaskDetailCommand;
import com.taltevo.rest.pmtask.GetTaskDetailRestResponse;
import com.taltevo.rest.pmtask.PmTaskAttachmentDTO;
import com.taltevo.rest.pmtask.PmTaskDTO;
import com.taltevo.rest.pmtask.PmTaskLogDTO;
import com.taltevo.rest.pmtask.PmTaskPrivilege;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 物业工单详情
 * 
 */
public class TaskDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, RestCallback,
		CyclicCirclePageIndicator.OnPageScrollStateChanged {

	/**
	 * Extra keys written by actionActivity and read back by parseArguments; both sides must use
	 * the same keys.
	 */
	private static final String INTENT_TASK_ID = "task_id";
	private static final String INTENT_OWNER_TYPE = "owner_type";
	private static final String INTENT_OWNER_ID = "owner_id";

	/**
	 * Shared request code for the report and assign screens; onActivityResult reloads the details
	 * for it whatever the resultCode.
	 */
	public static final int INTENT_REQUEST_HANDLE = 1;// 任务处理REQUEST

	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvContent;
	private TextView tvAddress;
	private TextView tvDetailsType;
	private ImageView imgRightArrow;
	private View lineStar;
	private LinearLayout starLayout;
	private LinearLayout starLayoutParent;
	private TextView tvCategory;
	private ListView mListView;
	private TextView tvCloseTask;
	private TextView tvCompleteTask;
	private TextView tvAssign;
	private RelativeLayout mBannerLayout;

	private TaskTrackAdapter mAdapter;
	/**
	 * Backing list owned by mAdapter; refreshUi refills this same instance so the adapter sees the
	 * change, and the details-link click handler scans it.
	 */
	private ArrayList<PmTaskLogDTO> mDataList;
	ViewPager mPager;
	private CyclicCirclePageIndicator mIndicator;
	DetailBannerAdapter mBannerAdapter;
	/**
	 * Set from the indicator's scroll callback; while true, startRefreshBanner cancels auto-scroll
	 * instead of scheduling it.
	 */
	private boolean isBannerMoved;

	/**
	 * refreshBanner passes the literal 10 as its message id, so it must stay equal to this value
	 * for the handler to recognise the message.
	 */
	private static final int MSG_CODE_AUTO_SCROLL = 10;// 自动滚动
	private long taskId;
	private long ownerId;
	private String ownerType;

	/**
	 * Ids set on each request so onRestComplete can tell the responses apart.
	 */
	private final int REQUEST_DETAIL = 1;
	private final int REQUEST_CLOSE = 2;
	private final int REQUEST_COMPLETE = 3;

	/**
	 * Created at field initialisation, before onCreate, so it already exists when initView calls
	 * autoRefreshBanner.
	 */
	Handler mHandler = new BannerTurnHandler(this);

	/**
	 * 
	 * @param context
	 * @param taskId 工单ID
	 * @param ownerId 所属ID
	 * @param ownerType 所属类型
	 */
	public static void actionActivity(Context context, long taskId,long ownerId,String ownerType) {
		Intent intent = new Intent(context, TaskDetailsActivity.class);
		intent.putExtra(INTENT_TASK_ID, taskId);
		intent.putExtra(INTENT_OWNER_ID, ownerId);
		intent.putExtra(INTENT_OWNER_TYPE, ownerType);
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// after the start call.
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_details);
		
		// The order matters: the ids must be parsed before loadData builds its command, and the
		// views must exist before the response reaches refreshUi.
		parseArguments();
		initView();
		loadData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Reloads using the ids parsed in onCreate; the new intent's extras are not read here.
		loadData();
	}
	
	private void initView() {
		mBannerLayout = (RelativeLayout) findViewById(R.id.layout_banner);
		mListView = (ListView) findViewById(R.id.lv_track);
		mDataList = new ArrayList<>();
		mAdapter = new TaskTrackAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		lineStar = findViewById(R.id.line_star);
		tvDetailsType = (TextView) findViewById(R.id.tv_details_type);
		imgRightArrow = (ImageView) findViewById(R.id.img_track);
		starLayout = (LinearLayout) findViewById(R.id.layout_star);
		starLayoutParent = (LinearLayout) findViewById(R.id.layout_star_parent);
		tvCategory = (TextView) findViewById(R.id.tv_category);
		tvCloseTask = (TextView) findViewById(R.id.tv_close_task);
		tvCompleteTask = (TextView) findViewById(R.id.tv_complete_task);
		tvAssign = (TextView) findViewById(R.id.tv_assign);

		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);
		// Begins with no pages. The message scheduled by autoRefreshBanner finds no banner
		// adapter, so it does nothing and is not repeated.
		mIndicator.setCount(0);
		mPager.setAdapter(null);
		autoRefreshBanner(true);

		tvTitle.setFocusable(true);
		tvTitle.setFocusableInTouchMode(true);
		tvTitle.requestFocus();
		
		int screenWidth = DensityUtils.getScreenWidth(this);
		// The banner is two thirds of the screen width; for example, a width of 1080 px gives a
		// height of 720 px.
		double bannerHeight = screenWidth * 2.0 / 3.0;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) bannerHeight);
		mBannerLayout.setLayoutParams(params);

		tvCloseTask.setOnClickListener(this);
		tvCompleteTask.setOnClickListener(this);
		tvAssign.setOnClickListener(this);
	}
	
	private void parseArguments() {
		Bundle bundle = getIntent().getExtras();
		// With no extras, the ids stay 0 and ownerType stays null, and loadData still sends the
		// request with these values.
		if (null == bundle) {
			return;
		}
		taskId = bundle.getLong(INTENT_TASK_ID, 0L);
		ownerId = bundle.getLong(INTENT_OWNER_ID, 0L);
		ownerType = bundle.getString(INTENT_OWNER_TYPE);
	}
	
	/**
	 * 请求获取任务详情
	 */
	private void loadData() {
		// The progress indicator is hidden either by the REQUEST_DETAIL branch of onRestComplete
		// or by onRestError.
		showProgress("正在加载...");
		GetTaskDetailCommand cmd = new GetTaskDetailCommand();
		cmd.setOwnerType(ownerType);
		cmd.setOwnerId(ownerId);
		cmd.setId(taskId);

		GetTaskDetailRequest request = new GetTaskDetailRequest(this, cmd);
		request.setId(REQUEST_DETAIL);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	//关闭任务
	private void requestCloseTask(String content){
		// A reason that Utils.isNullString rejects only shows a toast and sends nothing; the
		// dialog has already trimmed the text.
		if (!Utils.isNullString(content)) {
			// This progress is not hidden on success; the loadData call that follows shows it
			// again and the detail response hides it.
			showProgress("正在关闭...");
			CloseTaskCommand cmd = new CloseTaskCommand();
			cmd.setOrganizationId(EntityHelper.getEntityContextId());
			cmd.setOwnerType(ownerType);
			cmd.setOwnerId(ownerId);
			cmd.setId(taskId);
			cmd.setContent(content);

			CloseTaskRequest request = new CloseTaskRequest(this, cmd);
			request.setId(REQUEST_CLOSE);
			request.setRestCallback(this);
			executeRequest(request.call());
		} else {
			ToastManager.showToastShort(this, "关闭理由不能为空");
		}
	}
	
	/**更新界面*/
	private void refreshUi(PmTaskDTO pmTask) {
		if (pmTask == null){
			return;
		}
		// Formats the creation time as, for example, 2024-01-05 09:30. When the time is null, the
		// previous text is left unchanged.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (pmTask.getCreateTime() != null) {
			String time = dateFormat.format(pmTask.getCreateTime());
			tvTime.setText(time);
		}
		tvTitle.setText(pmTask.getParentCategoryName() == null ? "" : pmTask.getParentCategoryName());
		tvContent.setText(pmTask.getContent() == null ? "" : pmTask.getContent());
		tvAddress.setText("服务地点     " + (pmTask.getAddress() == null ? "" : pmTask.getAddress()));
		tvCategory.setText("所属分类     " + (pmTask.getCategoryName() == null ? "" : pmTask.getCategoryName()));

		/**用户上传的照片*/
		List<PmTaskAttachmentDTO> attachmentDTOList = pmTask.getAttachments();
		// The banner is hidden for both a null and an empty attachment list; only a non-empty list
		// rebuilds the pager.
		if (attachmentDTOList == null){
			mBannerLayout.setVisibility(View.GONE);
		} else {
			/**轮播图*/
			if (!attachmentDTOList.isEmpty()) {
				mBannerLayout.setVisibility(View.VISIBLE);
				refreshBanner(attachmentDTOList);
			} else {
				mBannerLayout.setVisibility(View.GONE);
			}
		}
		
		/** 轨迹 */
		List<PmTaskLogDTO> taskLogDTOList = pmTask.getTaskLogs();
		// The track list is replaced only when the new log list is non-empty; a null or empty list
		// keeps the entries already shown.
		if (null != taskLogDTOList && taskLogDTOList.size() > 0) {
			mDataList.clear();
			mDataList.addAll(taskLogDTOList);
			mAdapter.notifyDataSetChanged();
		}

		/***服务评价***/
		byte star = (pmTask.getStar() == null ? 0 : pmTask.getStar()); // 服务评价
		if (star != 0) {
			lineStar.setVisibility(View.VISIBLE);
			starLayoutParent.setVisibility(View.VISIBLE);
			for (int i = 0; i < starLayout.getChildCount(); i++) {
				if (i < star) {
					View view = starLayout.getChildAt(i);
					view.setVisibility(View.VISIBLE);
				} else {
					View view = starLayout.getChildAt(i);
					view.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			lineStar.setVisibility(View.GONE);
			starLayoutParent.setVisibility(View.GONE);
		}

		// This loop only ever makes buttons visible and never hides them, so their starting
		// visibility comes from the layout or from an earlier load.
		if(ConstantPR.permissionsList != null && ConstantPR.permissionsList.size() > 0){
			for (int i = 0; i < ConstantPR.permissionsList.size(); i++){
				/**关闭任务*/
				if (ConstantPR.permissionsList.get(i).equalsIgnoreCase(PmTaskPrivilege.CLOSETASK.getCode())) {
					tvCloseTask.setVisibility(View.VISIBLE);
				} else if (ConstantPR.permissionsList.get(i).equalsIgnoreCase(PmTaskPrivilege.COMPLETETASK.getCode())) {
					/**完成任务*/
					tvCompleteTask.setVisibility(View.VISIBLE);
				} else if (ConstantPR.permissionsList.get(i).equalsIgnoreCase(PmTaskPrivilege.ASSIGNTASK.getCode())) {
					/**派单*/
					tvAssign.setVisibility(View.VISIBLE);
				}
			}
		}

		/** 已完成或已关闭时，隐藏操作按钮，显示查看详情入口 **/
		if (pmTask.getStatus() == 3 || pmTask.getStatus() == 4) {
			tvCloseTask.setVisibility(View.GONE);
			tvCompleteTask.setVisibility(View.GONE);
			tvAssign.setVisibility(View.GONE);

			tvDetailsType.setVisibility(View.VISIBLE);
			imgRightArrow.setVisibility(View.VISIBLE);
			if (pmTask.getStatus() == 3){
				tvDetailsType.setText("查看完成详情");
			} else if (pmTask.getStatus() == 4){
				tvDetailsType.setText("查看关闭理由");
			}
			
			// On click, the first track entry with status 3 or 4 and non-empty content is
			// serialised to JSON and passed to HandleDetailsActivity. If no entry matches, the
			// click does nothing.
			tvDetailsType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PmTaskLogDTO logDTO;
					for (int i = 0; i < mDataList.size(); i++){
						byte status = (mDataList.get(i).getStatus() == null ? 0 : mDataList.get(i).getStatus());
						String content = mDataList.get(i).getContent();
						if (status != 3 && status != 4){
							continue;
						} else if (!Utils.isNullString(content)) {
							logDTO = mDataList.get(i);
							String track = GsonHelper.toJson(logDTO);
						   //启动处理详情页面
							HandleDetailsActivity.actionActivity(TaskDetailsActivity.this, track);
							break;
						}
					}
				}
			});

		} else {
			tvDetailsType.setVisibility(View.GONE);
			imgRightArrow.setVisibility(View.GONE);
		}
	}

	/**
	 * Always cancels any pending auto-scroll message, then schedules a new one 3000 ms later when
	 * isAutoScroll is true.
	 */
	private void autoRefreshBanner(boolean isAutoScroll){
		if (mHandler == null)
			return;
		mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
		if (!isAutoScroll)
			return;
		if (mHandler == null)
			return;
		mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
	}

	/**刷新附件轮播图 */
	private void refreshBanner(List<PmTaskAttachmentDTO> dataList) {
		// The msgID 10 here equals MSG_CODE_AUTO_SCROLL, so this method cancels and schedules the
		// same message the handler reacts to.
		Handler handler = mHandler;
		int msgID = 10;
		if (dataList == null || dataList.size() == 0) {
			if (handler != null){
				handler.removeMessages(msgID);
			}
			if (mPager != null && mIndicator != null){
				mIndicator.setCount(0);
				if (mPager != null)
					mPager.setAdapter(null);
				mBannerAdapter = null;
			}
		} else {
			// Each load builds a fresh adapter and resets the indicator to page 0 with one dot per
			// attachment.
			mBannerAdapter = new DetailBannerAdapter(this, dataList);
			int time = 3000;
			if (mPager != null){
				mPager.setAdapter(mBannerAdapter);
			}
			if (mIndicator != null){
				mIndicator.setCount(dataList.size());
				mIndicator.setViewPager(mPager, 0);
			}
			startRefreshBanner(mHandler, msgID, time);
		}

	}
	
	private void startRefreshBanner(Handler handler, int msgID, int time) {
		// Leaves at most one pending message: a drag cancels it, and otherwise any pending message
		// is replaced by one delayed by time ms.
		if (isBannerMoved) {
			handler.removeMessages(msgID);
		} else {
			if (handler.hasMessages(msgID)) {
				handler.removeMessages(msgID);
			}
			handler.sendEmptyMessageDelayed(msgID, time);
		}
	}

	/**
	 * 按钮点击处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_close_task:

				// The input view is inflated for each click, so every dialog starts with an empty
				// field.
				View viewInput = LayoutInflater.from(TaskDetailsActivity.this).inflate(R.layout.dialog_input_new, null);
				final TextInputLayout edit = (TextInputLayout) viewInput.findViewById(R.id.text_input_layout);
				AlertDialog dialog = new AlertDialog.Builder(this).setTitle("关闭理由").setView(viewInput)
						.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String content = edit.getEditText().getText().toString().trim();
								// The positive button dismisses the dialog even when the reason is
								// rejected; the user must reopen it to try again.
								requestCloseTask(content);
							}
						}).create();
				dialog.show();
				break;

			case R.id.tv_complete_task:
				/**完成跳转处理*/
				ReportTaskActivity.actionActivityForResult(this, taskId, ownerId, ownerType,INTENT_REQUEST_HANDLE);
				break;

			case R.id.tv_assign:
				/**启动派单页面*/
				ChooseActivity.actionActivity(TaskDetailsActivity.this,INTENT_REQUEST_HANDLE);
				break;
		}
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case REQUEST_DETAIL:
				hideProgress();
				if(null == request){
					return false;
				}
				if(null == response){
					return false;
				}

				// Assumes a REQUEST_DETAIL response is a GetTaskDetailRestResponse; a null task in
				// it leaves the screen unchanged.
				PmTaskDTO dto = ((GetTaskDetailRestResponse)response).getResponse();
	            refreshUi(dto);
				return true;
				
			case REQUEST_CLOSE:
				// After a successful close, reloading fetches the new status, so refreshUi hides
				// the action buttons and shows the close-reason link.
				loadData();
				return true;
				
			default:
				return true;
		}
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String message) {
		// Every failed request hides the progress indicator. Returning false is passed back to the
		// request framework.
		hideProgress();
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

	}

	/**
	 * 返回界面更新的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case INTENT_REQUEST_HANDLE:
				loadData();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onScrollStateChanged(boolean isMoved) {
		// True while the user drags the pager, which cancels auto-scroll; false restarts the 3000
		// ms countdown.
		isBannerMoved = isMoved;
		startRefreshBanner(mHandler, MSG_CODE_AUTO_SCROLL, 3000);
	}

	/**
	 * A static class that keeps its own reference to the activity and reads its pager, adapter and
	 * handler fields directly.
	 */
	private static class BannerTurnHandler extends Handler {

		final TaskDetailsActivity activity;

		BannerTurnHandler(TaskDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CODE_AUTO_SCROLL:
					// advance the pager to the next page, wrapping around, and schedule the next step
					if (activity.mPager == null) {
						break;
					}
					if (activity.mBannerAdapter == null) {
						break;
					}
					// With three pages on page 2, the index becomes 3, which is not below the
					// count, so it wraps to 0. The jump is made without animation.
					int index = activity.mPager.getCurrentItem() + 1;
					if (index >= activity.mBannerAdapter.getCount()) {
						index = 0;
					}
					activity.mPager.setCurrentItem(index, false);
					if (activity.mHandler == null) {
						break;
					}
					// With a single page there is nothing to rotate, so no further message is
					// scheduled and the loop stops.
					if (activity.mBannerAdapter.getCount() <= 1) {
						break;
					}
					activity.mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000L);
					break;
				default:
					break;
			}
		}
	}
}
