/*
 * Screen where the user reads the exceptions already logged for one punch day and submits a new
 * exception reason for it. actionActivity passes the day and its logs as JSON, initData shows that
 * day's exception list, and a text watcher keeps the reason within 64 units. The confirm menu item
 * sends the reason, a successful send triggers a reload of the same day, and the reload redraws
 * the list and hands the new JSON back through the activity result. The REST ids tell the two
 * replies apart in onRestComplete.
 */
package com.taltevo.android.vendor.modual.punch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.utils.StringUtils;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.techpark.punch.AddPunchExceptionRequest;
import com.taltevo.android.rest.techpark.punch.GetDayPunchLogsRequest;
import com.taltevo.android.sdk.widget.NoScrollListView;
import com.taltevo.android.vendor.modual.punch.adapter.PunchExceptionAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.AddPunchExceptionRequestCommand;
import com.taltevo.rest.techpark.punch.GetDayPunchLogsCommand;
import com.taltevo.rest.techpark.punch.PunchGetDayPunchLogsRestResponse;
import com.taltevo.rest.techpark.punch.PunchLogsDay;

import org.apache.commons.collections.CollectionUtils;

public class PunchExceptionActivity extends BaseFragmentActivity implements TextWatcher, RestCallback {

	private EditText etApplyingReason;
	private TextView tvTextLength;

	private NoScrollListView mList;
	private PunchExceptionAdapter mAdapter;

	/**
	 * Day passed in by the caller; both the submit and the reload use it, so they always target
	 * the same day.
	 */
	private String date;

	// current text of the reason field, set in onTextChanged
	private CharSequence temp;

	/**
	 * Started with request code 1, so the caller's onActivityResult gets RESULT_OK and an updated
	 * "json" extra once a submission has been reloaded.
	 */
	public static void actionActivity(Activity context, String date, String json) {
		Intent intent = new Intent(context, PunchExceptionActivity.class);
		intent.putExtra("date", date);
		intent.putExtra("json", json);
		context.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_punch_exception);

		initView();
		initData();
		initListener();
	}

	private void initView() {
		etApplyingReason = (EditText) findViewById(R.id.et_applying_reason);
		tvTextLength = (TextView) findViewById(R.id.tv_text_length);
		mList = (NoScrollListView) findViewById(R.id.list);
		// Keeps the list from taking focus away from the reason field.
		mList.setFocusable(false);
		mList.setFocusableInTouchMode(false);
	}

	private void initData() {
		date = getIntent().getStringExtra("date");
		String json = getIntent().getStringExtra("json");
		// The caller must pass valid PunchLogsDay JSON, because the result is read without a null
		// check.
		PunchLogsDay punchLogsDay = GsonHelper.fromJson(json, PunchLogsDay.class);

		// The adapter is only set when the day has exceptions, so an empty day leaves the list
		// with no adapter.
		if (CollectionUtils.isNotEmpty(punchLogsDay.getPunchExceptionDTOs())) {

			mAdapter = new PunchExceptionAdapter(punchLogsDay.getPunchExceptionDTOs());
			mList.setAdapter(mAdapter);
			mList.setFocusable(false);
			mList.setFocusableInTouchMode(false);
		}

	}

	private void initListener() {
		etApplyingReason.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Length is counted by StringUtils.strLength on the text saved in onTextChanged, and the
		// counter shows what is left of 64, which goes negative while the text is too long.
		long number = StringUtils.strLength(temp.toString());
		int selectionStart = etApplyingReason.getSelectionStart();
		int selectionEnd = etApplyingReason.getSelectionEnd();
		tvTextLength.setText(String.format("%d", (64l - number)));

		// When over the limit, the character before the cursor is removed along with any selected
		// range: with the cursor at 65 and no selection, delete(64, 65) runs. Editing s here fires
		// the watcher again, so trimming repeats until the count is at most 64.
		if (number > 64) {
			selectionStart--;
			s.delete(selectionStart, selectionEnd);
			etApplyingReason.setTextKeepState(s);
		}
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case REST_ID_PUNCH_EXCEPTION:
				// Only a 200 reply moves on to reloading the day, and the reload's reply is what
				// clears the field and shows the toast.
				if (response.getErrorCode() == 200) {
					getDayPunchLogs(date);
				}
				break;
			case REST_ID_GET_DAY_PUNCH_LOGS:
				if (response.getErrorCode() == 200) {
					etApplyingReason.setText("");
					ToastManager.showToastShort(this, R.string.punch_submit_toast_text);
					PunchGetDayPunchLogsRestResponse restResponse = (PunchGetDayPunchLogsRestResponse) response;
					PunchLogsDay punchLogsDay = restResponse.getResponse();
					if (CollectionUtils.isNotEmpty(punchLogsDay.getPunchExceptionDTOs())) {
						mAdapter = new PunchExceptionAdapter(punchLogsDay.getPunchExceptionDTOs());
						mList.setAdapter(mAdapter);
						mList.setFocusable(false);
						mList.setFocusableInTouchMode(false);

						// The launching intent is reused as the result, with its "json" extra
						// replaced by the fresh day. The result is only set when the reloaded day
						// has exceptions.
						Intent intent = getIntent();
						intent.putExtra("json", GsonHelper.toJson(punchLogsDay));
						setResult(RESULT_OK, intent);
					}
				}
				break;
			default:

				break;
		}

		// Always reports the reply as handled, whichever id it carries.
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int i, String s) {
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_punch_exception_confirm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_option_punch_exception_confirm) {
			// The reason is trimmed first, so input made only of spaces counts as empty and is not
			// sent.
			String content = etApplyingReason.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastManager.showToastShort(this, R.string.punch_exception_empty_hint);
				return false;
			} else {
				punchException(content);
				return true;
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	private void punchException(String content) {
		AddPunchExceptionRequestCommand command = new AddPunchExceptionRequestCommand();
		// The enterprise id comes from the current entity context, as it does for the reload
		// below.
		command.setEnterpriseId(EntityHelper.getEntityContextId());
		command.setPunchDate(date);
		command.setRequestDescription(content);
		AddPunchExceptionRequest request = new AddPunchExceptionRequest(this, command);
		request.setId(REST_ID_PUNCH_EXCEPTION);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	private void getDayPunchLogs(String date) {
		GetDayPunchLogsCommand command = new GetDayPunchLogsCommand();
		command.setEnterpirseId(EntityHelper.getEntityContextId());
		command.setQueryDate(date);

		GetDayPunchLogsRequest request = new GetDayPunchLogsRequest(this, command);
		request.setId(REST_ID_GET_DAY_PUNCH_LOGS);
		request.setRestCallback(this);
		executeRequest(request.call());

	}

	private static final int REST_ID_PUNCH_EXCEPTION = 999;
	private static final int REST_ID_GET_DAY_PUNCH_LOGS = 1000;

}
