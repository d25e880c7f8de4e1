/*
 * Edits an activity's text description and its detail images, then returns both to the caller. It
 * pre-fills the text from the "content" extra and the images from the "attaches" JSON extra.
 * Images come from the gallery chooser or the camera, picked in a bottom dialog and read back in
 * onActivityResult. Each image is stored in imageMap, which is shared with the GridImageContainer.
 * The complete menu item sends the text and the images as JSON back through setResult, and
 * updateUI swaps the standalone add button and the image grid based on the container's count.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.forum.display.content.GridImageContainer;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.ToastManager;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

public class AddActivityDetailActivity extends BaseFragmentActivity implements
		GridImageContainer.OnImageKeeperChanged, View.OnClickListener {
	/**
	 * Request codes go to startActivityForResult and are matched in onActivityResult; the ATTACH_
	 * ids below only identify bottom dialog items, so the two sets overlap in value without
	 * conflict.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_ALBUM = 1;
	private static final int ATTACH_CAMERA = 0;
	private static final int ATTACH_ALBUM = 1;
	private static final int ATTACH_CANCEL = 2;
	private AttachMediaChoosenListener mAttachMediaChoosenListener = new AttachMediaChoosenListener();
	private ImageView imgAction;
	private TextInputLayout mTextInputLayout;
	private GridImageContainer imageContainer;
	/**
	 * The camera writes its image to this path, and it is read back when the camera result
	 * arrives; it is saved in the instance state so it survives if the activity is recreated while
	 * the camera is open.
	 */
	private String currentPicturePath;

	/**
	 * Keys are random ints; the map is handed to imageContainer, so both see the same entries, and
	 * LinkedHashMap keeps the images in the order they were added.
	 */
	private LinkedHashMap<Integer, AttachmentDTO> imageMap = new LinkedHashMap();
	private String uri;
	private BottomDialog bottomDialog;
	private List<AttachmentDTO> attachments = new ArrayList();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_activity_detail);
		if (savedInstanceState != null) {
			this.currentPicturePath = savedInstanceState.getString("currentPicturePath");
		}

		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		String attaches = intent.getStringExtra("attaches");

		this.mTextInputLayout = ((TextInputLayout) findViewById(R.id.text_input_layout));

		this.imgAction = ((ImageView) findViewById(R.id.img_action));
		this.imageContainer = ((GridImageContainer) findViewById(R.id.img_keeper));
		this.imageContainer.setImageMap(this.imageMap, this);
		this.imgAction.setOnClickListener(this);
		if (!TextUtils.isEmpty(content)) {
			mTextInputLayout.getEditText().setText(content);
		}
		if (!TextUtils.isEmpty(attaches)) {
			// Only each descriptor's content URI is kept; the URIs are turned into new
			// AttachmentDTOs with fresh keys by addImages.
			List<AttachmentDescriptor> list = (List<AttachmentDescriptor>) new Gson()
					.fromJson(attaches,
							new TypeToken<List<AttachmentDescriptor>>() {
							}.getType());

			List<String> uris = new ArrayList<String>();
			for (AttachmentDescriptor attachmentDescriptor : list) {
				uris.add(attachmentDescriptor.getContentUri());

			}
			addImages((ArrayList<String>) uris);
		}

	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentPicturePath", this.currentPicturePath);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_complete, menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The soft keyboard is hidden before finishing so it does not stay up over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						mTextInputLayout.getWindowToken(),
						0);

				finish();
				return true;
			case R.id.menu_complete:
				// The attachments are rebuilt from the container's current map, so images the user
				// removed in the grid are left out.
				attachments = new ArrayList<AttachmentDTO>(imageContainer.getRealImageMap().values());
				String content = mTextInputLayout.getEditText().getText()
						.toString();
				// The item is rejected only when both the text and the image list are empty;
				// either one on its own is enough.
				if (TextUtils.isEmpty(content)) {

					if (CollectionUtils.isEmpty(attachments)) {
						ToastManager.show(this, "请添加活动简介与详情图片");
						return false;
					}

				}

				// The launching intent is reused as the result, so its other extras go back
				// unchanged while content and attaches are overwritten.
				Intent result = getIntent();
				result.putExtra("content", mTextInputLayout.getEditText()
						.getText().toString());
				result.putExtra("attaches", GsonHelper.toJson(attachments));
				setResult(RESULT_OK,result);
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onImageKeeperChanged() {
		updateUI();
	}

	public void onImageKeeperAddClicked() {
		// The dialog is built on the first tap and then reused.
		if (bottomDialog == null) {
			ArrayList<BottomDialogItem> dialogItems = new ArrayList();
			dialogItems
					.add(new BottomDialogItem(ATTACH_ALBUM, R.string.picture_album));
			dialogItems
					.add(new BottomDialogItem(ATTACH_CAMERA, R.string.picture_camera));
			dialogItems.add(new BottomDialogItem(ATTACH_CANCEL, R.string.picture_cancel,
					BottomDialogItem.ItemStyle.STYLE_GREY));
			bottomDialog = new BottomDialog(this, dialogItems,
					mAttachMediaChoosenListener);
		}

		bottomDialog.show();
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_action:
				onImageKeeperAddClicked();
				break;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or camera returns here without changing the images.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_ALBUM:
				this.uri = null;
				if (data == null) {
					break;
				}
				ArrayList<String> paths = data
						.getStringArrayListExtra("files");
				if (paths == null) {
					break;
				}
				addImages(paths);

				this.currentPicturePath = paths.get(0);
				break;
			// The image was written to currentPicturePath through EXTRA_OUTPUT, so the returned
			// intent is not read.
			case REQUEST_CODE_CAMERA:
				this.uri = null;
				ArrayList<String> paths2 = new ArrayList();
				paths2.add(this.currentPicturePath);
				addImages(paths2);
				break;
			default:
				// Any request code other than the two above throws.
				throw new IllegalArgumentException("不支持的requestCode"
						+ requestCode);
		}
		updateUI();
	}

	protected void addImages(ArrayList<String> paths) {
		if ((paths == null) || (paths.size() == 0)) {
			return;
		}
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			// Keys come from a random UUID's hash; if the key is already present, that path is
			// skipped rather than given a new key.
			int port = UUID.randomUUID().hashCode();
			if (!this.imageMap.containsKey(Integer.valueOf(port))) {
				AttachmentDTO attachment = new AttachmentDTO();
				attachment.setContentUri(path);
				this.imageMap.put(Integer.valueOf(port), attachment);
				attachments.add(attachment);
			}
		}

		updateUI();

		// The container is told to redraw after the visibility update so new entries appear in the
		// grid.
		this.imageContainer.notifyImageChanged();
	}

	private class AttachMediaChoosenListener implements
			BottomDialog.OnBottomDialogClickListener {
		private AttachMediaChoosenListener() {
		}

		public void onClick(BottomDialogItem dialogItem) {
			switch (dialogItem.id) {
				case ATTACH_CAMERA:
					// A new output path is created on each camera launch, and its file URI is
					// passed to the camera app.
					AddActivityDetailActivity.this.currentPicturePath = FileManager
							.createImagePath(AddActivityDetailActivity.this);
					Intent intentCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intentCamera
							.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(
											AddActivityDetailActivity.this.currentPicturePath)));

					AddActivityDetailActivity.this.startActivityForResult(
							intentCamera, REQUEST_CODE_CAMERA);
					break;
				case ATTACH_ALBUM:
					// The chooser returns the selected paths as the "files" string list that
					// onActivityResult reads; the cancel item matches no case, so it does nothing.
					Intent intentGallery = new Intent(
							AddActivityDetailActivity.this,
							ImageChooserActivity.class);
					AddActivityDetailActivity.this.startActivityForResult(
							intentGallery, REQUEST_CODE_ALBUM);
			}
		}
	}

	private void updateUI() {
		// With one or more images the grid is shown instead of the standalone add button; with
		// zero, only the button is shown.
		if (getImageCount() > 0) {
			this.imgAction.setVisibility(View.GONE);
			this.imageContainer.setVisibility(View.VISIBLE);
		} else {
			this.imgAction.setVisibility(View.VISIBLE);
			this.imageContainer.setVisibility(View.GONE);
		}
	}

	private int getImageCount() {
		// Returns 0 until the container has been looked up in onCreate.
		if (this.imageContainer != null) {
			return this.imageContainer.getRealMapSize();
		}
		return 0;
	}
}
