/*
 * A single titled text field in the editor form. getView inflates and configures it once, and
 * later calls reuse it. getString and checkValid read the field, while useDraft and saveDraft move
 * its text to and from a shared SparseArray keyed by a hash of the draft tag plus tagName. The
 * object is also its own TextWatcher and strips every newline typed or pasted, so the content
 * stays on one line even when a multi-line input type is set.
 */
package com.taltevo.android.editor;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.tools.ValidatorUtil;

public class EditTextInput extends EditView implements TextWatcher{
    public String mTitle;
    public String mHint;

    private View mView;
    private TextView mTvTitle;
    private android.widget.EditText mEditText;
    //是否是必填项,默认为非必填
    public boolean mIsRequire = false;
    private String tagName;
    private String tag;
    /**
     * Both constructors overwrite this default. A value of -1 means getView keeps the input type
     * declared in the layout.
     */
    public int inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    //构造函数中,多传入了一个 type  用于区分不同格式的文本内容
    public EditTextInput(int id, String tag, String tagName, String title, String hint,final int type, boolean isRequire) {
        // super receives tagName, so the base tagCode is the hash of the same name that the draft
        // keys use.
        super(tagName);
        this.id    = id;
        this.tag = tag;
        this.tagName = tagName;
        this.mTitle = title;
        this.mHint = hint;
        this.inputType = type;
        this.mIsRequire = isRequire;
    }

    //没有type参数的构造函数,使用默认的输入类型
    public EditTextInput(int id, String tag, String tagName, String title, String hint, boolean isRequire) {
        // Passes -1 so that getView skips setInputType and the layout decides the keyboard type.
        this(id, tag, tagName, title, hint, -1, isRequire);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Views are built only on the first call. Later calls return the cached mView, so the
        // length filter and the text listener are attached once.
        if(mView == null){
            mView = inflater.inflate(R.layout.topic_editer_text_input, parent, false);
            mTvTitle = (TextView)mView.findViewById(R.id.tv_title);
            mEditText = (android.widget.EditText)mView.findViewById(R.id.et_edit_text_content);
            mTvTitle.setText(mTitle);
            mEditText.setHint(mHint);

            // 限定24个汉字,超过则弹出提示
            ValidatorUtil.lengthFilter(TaltevoApp.getContext(), mEditText, 24,
                    TaltevoApp.getContext().getResources().getString(R.string.forum_editor_post_title_limit_24_hint, mTitle));

            // Registering this object makes afterTextChanged below run after every edit.
            mEditText.addTextChangedListener(this);
            if(-1 == inputType){
                //默认的行为
            }else{
                // A type given by the caller replaces the layout's type. Single-line mode is then
                // switched off and horizontal scrolling disabled, so long text wraps instead of
                // scrolling sideways.
                mEditText.setInputType(inputType);

                mEditText.setSingleLine(false);
                mEditText.setHorizontallyScrolling(false);
            }


            // Applies a visibility set before inflation, because setVisibility only stores the
            // flag while mView is null.
            mView.setVisibility(visibility?View.VISIBLE:View.GONE);
        }

        return mView;
    }

    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        if(mView == null){
            return;
        }

        mView.setVisibility(visibility?View.VISIBLE:View.GONE);
    }

    @Override
    public String getString() {
        // Returns an empty string until getView has created the field.
        String string = "";
        if(mEditText != null){
            string = mEditText.getText().toString();
        }
        return string;
    }

    @Override
    public boolean checkValid() {
        if (mIsRequire) {
            // The text is trimmed, so a required field holding only spaces counts as empty. The
            // error is shown on the field and also as a toast naming the title.
            if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                mEditText.setError("请输入"+mTvTitle.getText());
                ToastManager.showToastShort(TaltevoApp.getContext(), "请输入"+mTvTitle.getText());
                return false;
            }
        }

        return true;
    }

    public android.widget.EditText getEditText(){
        return mEditText;
    }

    @Override
    public void useDraft(String draftTag, SparseArray<String> draftBox) {
        if(mEditText == null) return ;
        if (tagName != null) {
            // The key is the hash of draftTag joined with tagName, for example "post" + "title"
            // hashes "posttitle". It matches saveDraft, so a restore reads the same slot.
            String text = draftBox.get((draftTag + tagName).hashCode());
            mEditText.setText(text);
        }
    }

    @Override
    public void saveDraft(String draftTag, SparseArray<String> draftBox) {
        if(mEditText == null) return ;
        if (tagName != null) {
            // Stores the current text under the same hash key that useDraft reads. A later save
            // with the same tags overwrites it.
            draftBox.put((draftTag + tagName).hashCode(), mEditText.getText().toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 过滤通过键盘直接输入的回车符
     */
    @Override
    public void afterTextChanged(Editable s) {
        //获取到编辑框的内容
        String msg = s.toString();

        //去除掉其中的换行符
        if(msg.contains("\n")){
            // For example, "ab\ncd" becomes "abcd" and the cursor then moves to position 4.
            msg = msg.replaceAll("\n","");

            // setText fires this watcher again, but the new text has no newline, so the second
            // pass changes nothing and the recursion ends.
            mEditText.setText(msg);
            // Puts the cursor at the end of the text, where setText would otherwise not leave it.
            mEditText.setSelection(msg.length());
        }
    }

    public String getTag() {
        return tag;
    }
}
