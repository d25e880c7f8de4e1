/*
 * Lets the user edit a single text value and returns it to the calling activity as the "result"
 * extra with RESULT_OK. buildIntent packs the title, initial text, hint, length limit and line
 * count into an intent that FragmentLaunch opens by fragment name. onCreateView reads those values
 * back from the arguments and sets up the editor. onViewCreated then fills in the initial text and
 * hint. The done menu item checks that the text is not empty, then finishes the activity with the
 * result.
 */
package com.taltevo.android.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.tools.ValidatorUtil;

public class TextEditorFragment extends BaseFragment {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DEFAULT_VALUE = "key_default_value";
    public static final String KEY_HINT = "key_hint";
    public static final String KEY_LIMIT = "key_limit";
    public static final String KEY_LINES = "key_lines";

    private String mTitle;
    private String mDefaultValue;
    private String mHint;
    private int mLimit;
    private int mLines;
    private CleanableEditText mEditor;
    private TextView tvHint;

    public TextEditorFragment() {
        super();
    }

    /**
     * Single-line variant: passes 1 as the line count, which leaves the editor's layout defaults
     * unchanged.
     */
    public static Intent buildIntent(Context context, String title, String defaultValue, String hint, int limit) {
        return buildIntent(context, title, defaultValue, hint, limit, 1);
    }

    /**
     * The extra keys must match the ones onCreateView reads; "fragment-name" is the key that
     * FragmentLaunch is given to pick this class.
     */
    public static Intent buildIntent(Context context, String title, String defaultValue, String hint, int limit, int lines) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", TextEditorFragment.class.getName());
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_DEFAULT_VALUE, defaultValue);
        intent.putExtra(KEY_HINT, hint);
        intent.putExtra(KEY_LIMIT, limit);
        intent.putExtra(KEY_LINES, lines);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_editor, container, false);

        // Each missing extra falls back to a default: the menu_edit title, empty text and hint, no
        // limit (0) and one line.
        Bundle bundle = getArguments();
        mTitle = bundle.getString(KEY_TITLE, getString(R.string.menu_edit));
        mDefaultValue = bundle.getString(KEY_DEFAULT_VALUE, "");
        mHint = bundle.getString(KEY_HINT, "");
        mLimit = bundle.getInt(KEY_LIMIT, 0);
        mLines = bundle.getInt(KEY_LINES, 1);

        mEditor = (CleanableEditText) view.findViewById(R.id.et_editor);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);

        // A limit of 0 or less means no length filter is installed; for example limit 20 filters
        // at 20 and formats 20 into the info_editor_overdue message.
        if (mLimit > 0) {
            ValidatorUtil.lengthFilter(getActivity(), mEditor, mLimit, getString(R.string.info_editor_overdue, mLimit));
        }

        // Only counts above 1 switch to multi-line; for example 4 gives a four-line box with text
        // anchored top-left instead of centred.
        if (mLines > 1) {
            mEditor.setSingleLine(false);
            mEditor.setLines(mLines);
            mEditor.setGravity(Gravity.TOP | Gravity.LEFT);
        }

        setTitle(mTitle);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, so the done action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_action_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_action_done:
                // The activity finishes only when validation passes; otherwise handled stays false
                // and the click is passed to super.
                if (validator(mEditor.getText().toString())) {

                    Intent data = new Intent();
                    data.putExtra("result", mEditor.getText().toString());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled ? true : super.onOptionsItemSelected(item);
    }

    /**
     * This runs from onViewCreated, after onCreateView has read the arguments and found both
     * views; mEditor and tvHint would still be null before that.
     */
    private void initData() {
        //set default value
        if (!Utils.isNullString(mDefaultValue)) {
            mEditor.setText(mDefaultValue);
        }

        //hint
        if (!Utils.isNullString(mHint)) {
            tvHint.setText(mHint);
        }
    }

    /**
     * This returns false and marks the editor with an error when Utils.isNullString rejects the
     * text. On success it clears any earlier error mark by setting null.
     */
    private boolean validator(String show) {
        boolean ok = true;
        if (Utils.isNullString(show)) {
            mEditor.setError("");
            ok = false;
        } else {
            mEditor.setError(null);
            ok = true;
        }
        return ok;
    }
}
