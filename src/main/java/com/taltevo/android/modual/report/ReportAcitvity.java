/*
 * Collects a content report from the user and sends it to the server. A caller starts it through
 * actionActivity with feedback type, target type and target id extras, and onCreate reads them
 * back, fills a list of report reasons from a string array and wires the list and the confirm
 * button. Tapping a row marks it and stores a content category code. Confirming with non-empty
 * text builds a FeedbackCommand from the stored values and the cached user's first phone, then
 * runs a FeedbackRequest whose callback is this activity. That callback shows a waiting dialog
 * during the request and, on error code 200, a success dialog that closes the screen.
 */
package com.taltevo.android.modual.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.FeedbackRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.tools.ListInScrollSupporter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.FeedbackCommand;
import com.taltevo.rest.user.UserInfo;

public class ReportAcitvity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, RestCallback {

    private static final String KEY_FEEDBACK_TYPE = "key_feedback_type";
    private static final String KEY_TARGET_TYPE = "key_target_type";
    private static final String KEY_TARGET_ID = "key_target_id";

    private ListView mListView;
    private Button mButton;
    private CleanableEditText mEditText;

    // 举报类型
    private ReportListAdapter mAdapter;
    /**
     * Holds the report reason strings; row positions in this array drive both the adapter and the
     * category mapping in onItemClick.
     */
    private String[] mReportItem;
    private Byte feedbackType;
    private Byte targetType;
    private long postId;
    private TextView tvDesc;
    private int contentCategory; //举报的分类

    /**
     * Stores the three arguments under the KEY_ constants for parseArgument to read; postId
     * becomes the feedback target id.
     */
    public static void actionActivity(Context context, Byte feedbackType, Byte targetType, long postId) {
        Intent intent = new Intent(context, ReportAcitvity.class);
        intent.putExtra(KEY_FEEDBACK_TYPE, feedbackType);
        intent.putExtra(KEY_TARGET_TYPE, targetType);
        intent.putExtra(KEY_TARGET_ID, postId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // The setup steps run in this order because each needs the one before: views must be found
        // before initData sets the adapter and before initListener attaches listeners.
        parseArgument();
        initViews();
        initData();
        initListener();
    }

    private void parseArgument() {
    	// Missing extras fall back to 0, the same value as FEEDBACK_TYPE_NORMAL and
    	// TARGET_TYPE_NO_TARGET in ReportConstant, and to a target id of 0.
    	feedbackType = getIntent().getByteExtra(KEY_FEEDBACK_TYPE, (byte)0);
    	targetType= getIntent().getByteExtra(KEY_TARGET_TYPE, (byte)0);
    	postId = getIntent().getLongExtra(KEY_TARGET_ID, 0);
	}

	private void initViews() {
        mListView = (ListView) findViewById(R.id.report_lv);
        mEditText = (CleanableEditText) findViewById(R.id.report_et_content);
        mButton = (Button) findViewById(R.id.report_button_confirm);
        tvDesc = (TextView) findViewById(R.id.textView1);
        tvDesc.setText(getString(R.string.report_notice, getString(R.string.vi)));
    }

    private void initData() {
        mReportItem = getResources().getStringArray(R.array.report_item);
        mAdapter = new ReportListAdapter(this, mReportItem);
        mListView.setAdapter(mAdapter);
        // Runs after setAdapter so the helper works on a list that already has its rows.
        ListInScrollSupporter.setListViewHeightBasedOnChildren(mListView);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report_button_confirm:
            	// An empty report body only shows a toast, and nothing is sent.
            	if(mEditText.length() == 0){//校验举报内容是否空
                    ToastManager.showToastShort(this, R.string.toast_input_null_report);
            	}else{
            		FeedbackCommand cmd = new FeedbackCommand();
            		UserInfo userInfo = UserCacheSupport.get(this);
            		
            		cmd.setFeedbackType(this.feedbackType);
            		cmd.setTargetId(this.postId);
            		cmd.setTargetType(this.targetType);
            		// The contact sent with the report is the first phone of the cached user.
            		cmd.setContact(userInfo.getPhones().get(0));
            		// If no row was tapped, contentCategory keeps its int default 0, which equals
            		// CONTENT_CATEGORY_OTHERS.
            		cmd.setContentCategory(this.contentCategory);
            		cmd.setContent(this.mEditText.getText().toString());
            		
            		FeedbackRequest request = new FeedbackRequest(this, cmd);
            		// Setting this activity as the callback before the call routes state changes
            		// and the result to onRestStateChanged and onRestComplete.
            		request.setRestCallback(this);
            		executeRequest(request.call());
            	}
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Walks the child row views by index and shows the check icon only in the tapped row, so
        // one mark is shown at a time.
        for (int i = 0; i < mReportItem.length; i++) {
            View child = mListView.getChildAt(i);
            ImageView mImageView = (ImageView) child.findViewById(R.id.select_item_iv);
            if (i == position) {
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
            }
        }
        
        // Rows 0 to 4 map in order to categories 11 to 15, and any later row gets
        // CONTENT_CATEGORY_OTHERS (0); for example, position 5 in a six-item array sends 0. The
        // mapping follows row order in R.array.report_item, so reordering that array changes which
        // category is sent.
        switch(position){
        case 0:
        	this.contentCategory = ReportConstant.CONTENT_CATEGORY_SENSITIVE_INFO;
        	break;
        case 1:
        	this.contentCategory = ReportConstant.CONTENT_CATEGORY_COPYRIGHT;
        	break;
        case 2:
        	this.contentCategory = ReportConstant.CONTENT_CATEGORY_VIO_POR;
        	break;
        case 3:
        	this.contentCategory = ReportConstant.CONTENT_CATEGORY_DEFRAUD;
        	break;
        case 4:
        	this.contentCategory = ReportConstant.CONTENT_CATEGORY_HARASS;
        	break;
        	default:
            	this.contentCategory = ReportConstant.CONTENT_CATEGORY_OTHERS;
            	break;
        }
    }
    
    @Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
    	if(null == request) 
    		return true;
    	
    	// Only error code 200 opens the success dialog; other codes show nothing here, and the
    	// method returns true either way.
    	if(response.getErrorCode() == 200){
	    	ConfirmSingleDialog dialog = new ConfirmSingleDialog(this, null, 
					getString(R.string.report_dialog_content, getString(R.string.vi)), 
					getString(R.string.button_confirm), R.drawable.ic_dialog_success, new ConfirmSingleDialog.OnSingleConfirmed() {
						@Override
						public void onConfirmed() {
							// The screen closes only when the user confirms the success dialog,
							// not as soon as the response arrives.
							ReportAcitvity.this.finish();
						}
					});
			dialog.show();
    	}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
		// Returns false and does no handling of its own.
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		if(null == request) 
    		return;
		
		// RUNNING shows the waiting dialog, and both QUIT and DONE hide it, so the dialog is
		// dismissed whichever way the request ends.
		switch (state) {
		case RUNNING:
			showWaitingDialog();
			break;
		case QUIT:
		case DONE:
			hideProgressDialog();
			break;
		default:
			break;
		}
	}
}
