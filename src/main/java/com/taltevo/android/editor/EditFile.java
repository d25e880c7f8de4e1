/*
 * Provides a post-editor field for attaching one document. Tapping the chooser opens the system
 * document picker. onActivityResult accepts only names whose extension contains pdf, doc or xls,
 * turns the picked Uri into a file path, and wraps that path in an AttachmentDTO shown in the file
 * label. getView must run before setTitle, checkValid or a pick, because they use the views it
 * inflates. setMetaData must be called before the pick for its value to reach the attachment, and
 * getAttachment returns null until a file is picked.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.display.content.GridImageContainer;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.user.FieldContentType;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

public class EditFile extends EditView implements View.OnClickListener, GridImageContainer.OnImageKeeperChanged {

    private static final String TAG = EditFile.class.getName();
    /**
     * Sent with both picker intents in getDocument; onActivityResult acts only on results carrying
     * this code.
     */
    private static final int REQUEST_CODE_DOC = 1;

    private TextView mTvTitle;
    private TextView mTvFile;

    private View mMediaTypeChooserView;

    private boolean mTitleVisible;

    private LinkedHashMap<Integer/*id*/, AttachmentDTO> imageMap;
    /**
     * Holds the current attachment: null until addFile runs, replaced on each later pick, and
     * checked by checkValid when the field is required.
     */
    private AttachmentDTO attach;
    /**
     * Copied into the attachment only if it is non-empty when addFile runs, so setting it later
     * leaves an existing attachment unchanged.
     */
    private String metaData;

    private View mView;
    private boolean mIsRequire;

    public EditFile(String key) {
        super(key);
        imageMap = new LinkedHashMap<>();
    }

    public EditFile(String key, boolean titleVisible, boolean require) {
        super(key);
        imageMap = new LinkedHashMap<>();
        mTitleVisible = titleVisible;
        mIsRequire = require;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates once and returns the cached view on later calls, so the click listener and
        // title visibility are set up only a single time.
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(R.layout.post_editor_file, parent, false);

        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTvFile = (TextView) mView.findViewById(R.id.tv_file);

        mMediaTypeChooserView = mView.findViewById(R.id.media_type_chooser);
        mMediaTypeChooserView.setOnClickListener(this);

        mTvTitle.setVisibility(mTitleVisible ? View.VISIBLE : View.GONE);
        return mView;
    }

    @Override
    public void destroy() {
        imageMap.clear();
        super.destroy();
    }

    @Override
    public void onInterrupt() {
        super.onInterrupt();
    }

    @Override
    public boolean checkValid() {
        // A required field stays invalid until a file has been picked; the toast builds its
        // message from the title label's current text.
        if (mIsRequire && attach == null) {
            ToastManager.showToastShort(TaltevoApp.getContext(), "请上传" + mTvTitle.getText());
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.media_type_chooser:
                getDocument();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ELog.d(TAG, "onActivityResult " + requestCode+", "+resultCode+", "+data);
        // A cancelled or failed pick returns here and leaves any earlier attachment in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_DOC:
                Uri uri = data.getData();
                if (uri == null) {
                    break;
                }
                // The check below matches by substring, so a lowercased extension such as docx or
                // xlsx also passes it.
                String ext = getExt(uri);
                // pdf doc xls ...
                if (ext.contains("pdf") || ext.contains("doc") || ext.contains("xls")) {
                    String title = getTitle(uri);
                    ELog.d(TAG, title + ", " + ext);
                    // An empty path means the Uri could not be resolved to a file, so no
                    // attachment is created.
                    String path = getFileNameByUri(TaltevoApp.getContext(), uri, title, ext);
                    if (TextUtils.isEmpty(path)) {
                        ToastManager.showToastShort(TaltevoApp.getContext(), "文件名无效或为空");
                        return;
                    }
                    ELog.d(TAG, path);
                    addFile(path);
                } else {
                    ToastManager.showToastShort(TaltevoApp.getContext(), "不支持该格式，请重新选择文件");
                }
                break;
        }
    }

    @NonNull
    private String getTitle(Uri uri) {
        // Takes the last path segment after its last slash and drops the final four characters.
        // For example, "primary:Download/report.pdf" gives "report". A segment with no slash, such
        // as "document:1234.pdf", gives "document:1234", which the colon rule below trims to
        // "1234".
        String title = uri.getLastPathSegment().substring(uri.getLastPathSegment().lastIndexOf("/")+1, uri.getLastPathSegment().length() - 4);
        if (title.contains(":")) {
            title = title.substring(title.lastIndexOf(":")+1, title.length());
        }
        return title;
    }

    @NonNull
    private String getExt(Uri uri) {
        // Returns the lowercased text after the last dot of the last path segment, e.g.
        // "report.PDF" gives "pdf". With no dot, lastIndexOf gives -1, so the whole segment is
        // returned.
        return uri.getLastPathSegment().substring(uri.getLastPathSegment().lastIndexOf(".")+1, uri.getLastPathSegment().length()).toLowerCase();
    }

    /**
     * Maps the three known extensions to MIME types and returns null for anything else, such as
     * "docx"; the MediaStore query then matches on title alone.
     */
    private String getMimeType(String ext) {
        String mimeType = null;
        switch (ext) {
            case "pdf":
                mimeType = "application/pdf";
                break;
            case "doc":
                mimeType = "application/msword";
                break;
            case "xls":
                mimeType = "application/vnd.ms-excel";
                break;
        }
        return mimeType;
    }

    /**
     * 通过Uri获取文件路径
     */
    private String getFileNameByUri(Context context, Uri uri, String title, String ext) {
        String filepath = "";

        // For content Uris the path comes from the external MediaStore files table, matched by
        // title and by MIME type when one is known. The data column of the first matching row is
        // used, and with no match the result stays empty.
        if (uri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
            String mimeType = getMimeType(ext);
            String selection = mimeType != null ? "title=?" + " and " + "mime_type=?" : "title=?";
            String[] selectionArgs = mimeType != null ? new String[] { title, mimeType } : new String[] { title };
            Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, selection, selectionArgs, null);
            if (cursor.moveToFirst()) {
                filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            }
            cursor.close();
        }
        else if ( uri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {
            // For file Uris the path is used only if the file exists; a malformed Uri or a missing
            // file leaves the result empty.
            try {
                File file = new File(new URI(uri.toString()));
                if(file.exists()) {
                    filepath = file.getAbsolutePath();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        else {
            // Any other scheme falls back to the Uri's raw path.
            filepath = uri.getPath();
        }

        return filepath;
    }

    protected void addFile(String path) {
        // Each pick builds a fresh attachment with the file content type, replacing the previous
        // one.
        attach = new AttachmentDTO();
        attach.setContentUri(path);
        attach.setContentType(FieldContentType.FILE.getCode());
        if(!TextUtils.isEmpty(metaData)) {
            attach.setMetadata(metaData);
        }
        updateUi(path);
    }

    private void updateUi(String path) {
        mTvFile.setVisibility(View.VISIBLE);
        mTvFile.setText(path);
    }

    @Override
    public void saveDraft(String authKey, SparseArray<String> draftArray) {

    }

    @Override
    public void useDraft(String authKey, SparseArray<String> draftArray) {

    }

    @Override
    public void onImageKeeperChanged() {
        // do nothing.
    }

    @Override
    public void onImageKeeperAddClicked() {
        // do nothing.
    }

    public AttachmentDTO getAttachment() {
        return attach;
    }

    /**
     * Both setTitle overloads write to the label that getView creates, so they must be called
     * after it.
     */
    public void setTitle(CharSequence text) {
        mTvTitle.setText(text);
    }

    public void setTitle(@StringRes int resId) {
        mTvTitle.setText(TaltevoApp.getContext().getResources().getText(resId));
    }

    private void getDocument() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
            //browser.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            //Accept any type here, then narrow it down to pdf, doc and xls via EXTRA_MIME_TYPES.
            intent.setType("*/*");
            String[] ext = {"application/pdf", "application/msword", "application/vnd.ms-excel"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, ext);
            startActivityForResult(intent, REQUEST_CODE_DOC);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_CODE_DOC);
        }
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }
}
