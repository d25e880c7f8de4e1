/*
 * Lets the signed-in user view and edit their own profile, starting from the cached UserInfo that
 * reset loads and updateUI draws. Taps on the rows open a text editor, a gender screen, the
 * password screen, a date dialog or an avatar source sheet. Results come back through
 * onActivityResult or onDateSet, which change mUserInfo and call updateUserInfo to send every
 * editable field to the server. A successful reply writes mUserInfo back to the user cache, while
 * any REST error reloads the cache and drops the unsent edits. A new avatar is first uploaded from
 * the temp file at avatarPath, and the returned URI and URL are then sent in the same update
 * request.
 */
package com.taltevo.android.user.profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.user.SetUserInfoRequest;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.PermissionUtils;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.user.account.PasswordModifyActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SetUserInfoCommand;
import com.taltevo.rest.user.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity itself is the listener for clicks, REST and upload callbacks, permission results
 * and the date dialog, so all of this work runs through the methods below.
 */
public class MyProfileEditorActivity extends BaseFragmentActivity implements View.OnClickListener
		, RestCallback, UploadRestCallback, Constant
		, PermissionUtils.PermissionListener, DatePickerDialog.OnDateSetListener {
	public static final String TAG = MyProfileEditorActivity.class.getSimpleName();

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; REQUEST_CODE_PORTRAIT
	 * is also the permission request code used for the camera.
	 */
	private static final int REQUEST_CODE_PORTRAIT = 0;
	private static final int REQUEST_CODE_NAME = 1;
	private static final int REQUEST_CODE_BIRTHDAY = 2;
	private static final int REQUEST_CODE_SEX = 3;
	public static final int REQUEST_CODE_MAIL = 4;
	private static final int REQUEST_CODE_PROFESSION = 5;
	private static final int REQUEST_CODE_STATUS_LINE = 6;

	/**
	 * Ids set on REST requests so that onRestComplete can tell which call finished.
	 */
	private static final int REST_UPLOAD_AVATAR = 1;
	private static final int REST_UPDATE_USER_INFO = 2;

	//拍照
	private static final int INDEX_CAMERA = 0;
	//相册选择
	private static final int INDEX_ALBUM = 1;
	//取消
	private static final int INDEX_CANCEL = 2;

	/**
	 * Working copy of the profile: edits are applied here before they are sent, and reset replaces
	 * it from the cache after an error.
	 */
	private UserInfo mUserInfo;
	/**
	 * Temp JPEG path handed to the picture picker and later read by uploadAvatar; each avatar
	 * option picked makes a new timestamped name.
	 */
	private String avatarPath;
	private BottomDialog avatarDialog;

	private CircleImageView imgPortrait;
	private TextView txtName;
	private TextView txtPhone;
	private TextView txtBirthday;
	private TextView txtSex;
	private TextView txtProfession;
	private TextView txtBriefDesc;

	private DatePickerDialog datePickerDialog;

	/**
	 * URI data from the last finished avatar upload, cleared once the profile update succeeds.
	 */
	private UploadedUri uploadedAvatarUri;

	/**
	 * Starts the editor with a plain intent and no extras, not for a result.
	 */
	public static void actionActivity(Context context) {
		Intent intent = new Intent(context, MyProfileEditorActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile_editor);
		initViews();
		initData();
	}

	private void initViews() {
		findViewById(R.id.info_birthday).setOnClickListener(this);
		findViewById(R.id.info_name).setOnClickListener(this);
		findViewById(R.id.info_portrait).setOnClickListener(this);
		findViewById(R.id.info_profession).setOnClickListener(this);
		findViewById(R.id.info_sex).setOnClickListener(this);
		findViewById(R.id.info_password).setOnClickListener(this);
		findViewById(R.id.info_briefDesc).setOnClickListener(this);

		imgPortrait = (CircleImageView) findViewById(R.id.portrait);
		txtName = (TextView) findViewById(R.id.name);
		txtPhone = (TextView) findViewById(R.id.phone);
		txtBirthday = (TextView) findViewById(R.id.birthday);
		txtSex = (TextView) findViewById(R.id.sex);
		txtProfession = (TextView) findViewById(R.id.profession);
		txtBriefDesc = (TextView) findViewById(R.id.briefDesc);
	}

	private void initData() {
		// 头像浏览
		imgPortrait.setOnClickListener(this);

		reset();
	}

	/**
	 * Drops any local edits by reading the cached UserInfo again, then redraws.
	 */
	private void reset() {
		mUserInfo = UserCacheSupport.get(this);
		updateUI();
	}

	private void updateUI() {
		txtName.setText(mUserInfo.getNickName());
		txtBirthday.setText(mUserInfo.getBirthday());
		txtProfession.setText(mUserInfo.getOccupation());
		txtBriefDesc.setText(mUserInfo.getStatusLine());

		RequestManager.applyPortrait(imgPortrait, R.color.bg_transparent, R.drawable.default_avatar_person, mUserInfo.getAvatarUrl());

		// With a null gender the sex row keeps whatever text it already shows.
		if (mUserInfo.getGender() == null) {
		} else {
			applySex(mUserInfo.getGender());
		}

		setPhone();
	}

	/**
	 * Shows only the first phone number; with no list or an empty list the phone text is left
	 * unchanged.
	 */
	private void setPhone() {
		if (mUserInfo == null) {
			return;
		}
		if (mUserInfo.getPhones() == null) {
			return;
		}
		if (mUserInfo.getPhones().size() <= 0) {
			return;
		}

		String plainPhone = mUserInfo.getPhones().get(0);
		txtPhone.setText(plainPhone);
	}

	/**
	 * The default label falls through to SECRET, so any code outside male and female shows the
	 * secret label.
	 */
	private void applySex(byte gender) {
		int resId;
		switch (Gender.fromCode(gender)) {
			case MALE:
				resId = R.string.male;
				break;
			case FEMALE:
				resId = R.string.female;
				break;
			default:
			case SECRET:
				resId = R.string.secret;
				break;
		}
		txtSex.setText(resId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.info_portrait:
			// The avatar sheet is built on first use and reused; album is listed before camera,
			// and cancel is greyed.
			if (null == avatarDialog) {
				ArrayList<BottomDialogItem> items = new ArrayList<>();
				items.add(new BottomDialogItem(INDEX_ALBUM, R.string.picture_album));
				items.add(new BottomDialogItem(INDEX_CAMERA, R.string.picture_camera));
				items.add(new BottomDialogItem(INDEX_CANCEL, R.string.button_cancel, BottomDialogItem.ItemStyle.STYLE_GREY));
				avatarDialog = new BottomDialog(this, items, new AvatarListener());
			}
			avatarDialog.show();
			break;
		// Tapping the picture itself opens the full-size viewer on the current avatar URL, while
		// the row opens the source sheet.
		case R.id.portrait:
			ImageViewerActivity.activeActivity(this, mUserInfo.getAvatarUrl());
			break;
		// 姓名
		case R.id.info_name:
			jumpTextEditorActivity(R.string.user_info_name, R.string.info_editor_name, R.string.info_editor_name_error,
					txtName.getText(), REQUEST_CODE_NAME, true);
			break;
		case R.id.info_password:
			jumpPassword();
			break;
		case R.id.info_birthday:
			showBirthdayChooseDialog();
			break;
		// 性别
		case R.id.info_sex:
			jumpSexActivity();
			break;
		case R.id.info_profession:
			jumpTextEditorActivity(R.string.user_info_profession, R.string.info_editor_profession, 0,
					txtProfession.getText(), REQUEST_CODE_PROFESSION, false);
			break;
		// 个性签名 编辑内容不超过140字符
		case R.id.info_briefDesc:
			// Passes 80 as maxLines and 5 as minLines, with input disabled and single-line set.
			jumpTextEditorActivity(R.string.user_info_signature, R.string.info_editor_signature,
					R.string.info_editor_error_length_140, txtBriefDesc.getText(),
					REQUEST_CODE_STATUS_LINE, 80, 5, false, true);
			break;
		}
	}

	private void jumpPassword() {
		ELog.d(TAG, "jumpPassword 修改密码");
		startActivity(new Intent(this, PasswordModifyActivity.class));
	}

	private void jumpSexActivity() {
		Intent intent = new Intent(this, UserInfoSexActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SEX);
	}

	/**
	 * Both overloads pass the request code into the intent and also use it for
	 * startActivityForResult, so the result returns to the matching case.
	 */
	private void jumpTextEditorActivity(int titleResId, int editorTimesResID, int promptResId, CharSequence text,
			int requestCode, int maxLines, int minLines, boolean inputEnable, boolean isSingleLine) {

		Intent intent = TextEditorActivity
				.buildIntent(this, requestCode, titleResId, editorTimesResID, promptResId,
						text.toString(), maxLines, minLines, inputEnable, isSingleLine);
		startActivityForResult(intent, requestCode);
	}

	private void jumpTextEditorActivity(int titleResId, int editorTimesResID, int promptResId, CharSequence text,
			int requestCode, boolean isSingleLine) {

		Intent intent = TextEditorActivity
				.buildIntent(this, requestCode, titleResId, editorTimesResID, promptResId,
						text.toString(), isSingleLine);
		startActivityForResult(intent, requestCode);
	}

	//出生年月日
	private void showBirthdayChooseDialog() {
		//判断是否已经创建
		if (null == datePickerDialog) {
			//找到当前日期-年月日
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			// Built once with the date of the first opening; later taps show the same dialog
			// object again.
			datePickerDialog = new DatePickerDialog(this, this, year, month, day);

			// Range runs from 1 January 1911 to the last day of December in TimeUtils.getYear():
			// max is first set to 1 December of that year, then its day moves to getActualMaximum,
			// which is 31.
			Calendar min = Calendar.getInstance();
			min.set(1911, Calendar.JANUARY, 1);
			Calendar max = Calendar.getInstance();
			max.set(TimeUtils.getYear(), Calendar.DECEMBER, 1);
			max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
			datePickerDialog.getDatePicker().setMinDate(min.getTimeInMillis());
			datePickerDialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		}
		// Avoids calling show on a dialog that is already on screen.
		if (!datePickerDialog.isShowing()) {
			datePickerDialog.show();
		}
	}

	/**
	 * Returns without feedback when no path was chosen or the picker left no file; otherwise the
	 * image is uploaded compressed and the result arrives in onUploadComplete or onUploadFailed.
	 */
	private void uploadAvatar() {
		if (avatarPath == null) {
			return;
		}

		File file = new File(avatarPath);
		if (!file.exists()) {
			return;
		}

		UploadRequest request = new UploadRequest(this, avatarPath, this);
		request.setNeedCompress(true);
		request.call();
		showProgress("");
	}

	/**
	 * The screen is redrawn first, so edits show before the server answers. The command carries
	 * all editable fields, not only the changed one, and phones are not sent.
	 */
	private void updateUserInfo() {
		updateUI();
		SetUserInfoCommand cmd = new SetUserInfoCommand();
		cmd.setNickName(mUserInfo.getNickName());
		cmd.setAvatarUri(mUserInfo.getAvatarUri());
		cmd.setGender(mUserInfo.getGender());
		cmd.setBirthday(mUserInfo.getBirthday());
		cmd.setStatusLine(mUserInfo.getStatusLine());
		cmd.setOccupation(mUserInfo.getOccupation());

		SetUserInfoRequest request = new SetUserInfoRequest(this, cmd);
		request.setId(REST_UPDATE_USER_INFO);
		request.setRestCallback(this);
		executeRequest(request.call());
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_CANCELED to any caller that started this screen for a result.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Compares with the text on screen, which updateUI and reset keep in step with mUserInfo; an
	 * equal value skips the network call.
	 */
	private boolean hasChanged(TextView textView, String newString) {
		return !textView.getText().toString().equals(newString);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled editors change nothing, and a missing intent leaves result as the empty
		// string.
		if (resultCode != RESULT_OK) {
			return;
		}
		String result = "";
		if (data != null) {
			result = data.getExtras().getString("result");
		}
		switch (requestCode) {
		case REQUEST_CODE_NAME:
			if (!hasChanged(txtName, result)) {
				return;
			}
			mUserInfo.setNickName(result);
			updateUserInfo();
			break;
		case REQUEST_CODE_BIRTHDAY:
			if (!hasChanged(txtBirthday, result)) {
				return;
			}
			mUserInfo.setBirthday(result);
			updateUserInfo();
			break;
		// Gender comes back as a byte extra that defaults to the SECRET code; a null original
		// gender always counts as a change.
		case REQUEST_CODE_SEX:
			Byte originSex = mUserInfo.getGender();
			byte sex = data.getExtras().getByte("key-sex", Gender.SECRET.getCode());
			if (originSex != null && sex == originSex) {
				return;
			}
			mUserInfo.setGender(sex);
			updateUserInfo();
			break;
		case REQUEST_CODE_PROFESSION:
			if (!hasChanged(txtProfession, result)) {
				return;
			}
			mUserInfo.setOccupation(result);
			updateUserInfo();
			break;
		case REQUEST_CODE_STATUS_LINE:
			if (!hasChanged(txtBriefDesc, result)) {
				return;
			}
			mUserInfo.setStatusLine(result);
			updateUserInfo();
			break;
		// The picker result itself is not read here; uploadAvatar uses the file at avatarPath.
		case REQUEST_CODE_PORTRAIT:
			uploadAvatar();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * No change check here: any date set is formatted by DateUtils.changeDate2String1 and sent.
	 * monthOfYear is zero-based, just like Calendar's, and the current hour and minute are kept.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (mUserInfo == null) {
			return;
		}

		Calendar calendar = Calendar.getInstance();

		calendar.set(year, monthOfYear, dayOfMonth
				, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		Date date = calendar.getTime();

		mUserInfo.setBirthday(DateUtils.changeDate2String1(date));
		updateUserInfo();
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		PicturePicker.action(this, REQUEST_CODE_PORTRAIT
				, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, avatarPath);
	}

	@Override
	public void onPermissionDenied(int requestCode) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// PermissionUtils returns true when it has handled the result, which then arrives in
		// onPermissionGranted or onPermissionDenied.
		if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		switch (request.getId()) {
			case REST_UPDATE_USER_INFO:
				uploadedAvatarUri = null;
				UserCacheSupport.update(this, mUserInfo);
				updateUI();
				break;
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
		reset();
		ToastManager.showToastShort(this, R.string.info_editor_update_error);
		return true;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		// Progress is shown while a request runs and hidden when it finishes or quits.
		switch (state) {
			case RUNNING:
				showProgress("");
				break;
			case DONE:
			case QUIT:
				hideProgress();
				break;
		}
	}

	@Override
	public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
		uploadedAvatarUri = response.getResponse();
		if (uploadedAvatarUri != null) {
			mUserInfo.setAvatarUri(uploadedAvatarUri.getUri());
			mUserInfo.setAvatarUrl(uploadedAvatarUri.getUrl());
		}
		updateUserInfo();
	}

	@Override
	public void onUploadFailed(UploadRequest request, String realmPath) {
		hideProgress();
	}

	/**
	 * Cancel returns before a temp file is made. The camera first needs the camera permission;
	 * without it a request is made and the flow resumes in onPermissionGranted. Both sources ask
	 * for a 400 by 400 image.
	 */
	private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

		@Override
		public void onClick(BottomDialogItem item) {
			if(item.id == INDEX_CANCEL){
				return;
			}

			File file = FileManager.getTempFile(TaltevoApp.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
			avatarPath = file.toString();

			if(item.id == INDEX_CAMERA){
				if (!PermissionUtils.hasPermissionForCamera(MyProfileEditorActivity.this)) {
					// 没有摄像头权限，去申请
					PermissionUtils.requestPermissions(MyProfileEditorActivity.this, PermissionUtils.PERMISSION_CAMERA, null, null, REQUEST_CODE_PORTRAIT);
					return;
				}
				PicturePicker.action(MyProfileEditorActivity.this, REQUEST_CODE_PORTRAIT
						, PicturePicker.TYPE.TYPE_CAMERA, 400, 400, avatarPath);
			}else if(item.id == INDEX_ALBUM){
				PicturePicker.action(MyProfileEditorActivity.this, REQUEST_CODE_PORTRAIT
						, PicturePicker.TYPE.TYPE_ALBUM, 400, 400, avatarPath);
			}
		}
	}
}
