/*
 * Lets a user change their password using three fields: the old password, the new one and a
 * confirmation. Tapping the menu's confirm item or pressing the keyboard action on the
 * confirmation field runs the same check. The check stops at the first problem it finds and marks
 * that field with an error. Only when every check passes are the old and new passwords hashed and
 * sent together in one request. A waiting dialog shows while the request runs, and the screen
 * closes itself once the request completes.
 */
package com.taltevo.android.user.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.user.SetPasswordRequest;
import com.taltevo.android.tools.EncryptUtils;
import com.taltevo.android.tools.ValidatorUtil;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SetPasswordCommand;

public class PasswordModifyActivity extends BaseFragmentActivity {

    private EditText etPasswd;// 旧密码
    private EditText etPasswdNew;// 输入新密码
    private EditText etPasswdNewCfm;// 确认新密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_password_modify);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modify_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the item as handled even when the check fails, so the base class
        // never receives the confirm item.
        if (id == R.id.menu_user_modify_ok) {
            if (check()) {
                modifyRequest();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        etPasswd = (EditText) findViewById(R.id.et_passwd);
        etPasswdNew = (EditText) findViewById(R.id.et_passwd_new);
        etPasswdNewCfm = (EditText) findViewById(R.id.et_passwd_new_cfm);

        // The length filter caps the new password at 20 characters as it is typed, and check()
        // enforces the lower bound of 6, so accepted lengths run from 6 to 20.
        setListener();

        //设置密码最大长度不得超过20个字符
        ValidatorUtil.lengthFilter(this, etPasswdNew, 20, getString(R.string.toast_sign_in_password_error));
    }

    private void setListener() {
        etPasswdNewCfm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // 完成
                if (actionId == R.id.modified || actionId == EditorInfo.IME_ACTION_DONE) {

                    if (check()) {
                        modifyRequest();
                    }
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // of the action still runs after the check.
                return false;
            }
        });
    }

    /**
     * Checks run in field order and the first failure wins, so only one error shows at a time. For
     * example, an old password with a 5-character new password fails at the length step and never
     * reaches the comparison.
     */
    private boolean check() {
        if (TextUtils.isEmpty(etPasswd.getText())){// 判断原密码为空
            etPasswd.setError(getString(R.string.toast_sign_in_passwd));// 密码不能为空
        }else if (TextUtils.isEmpty(etPasswdNew.getText())){// 判断新密码为空
            etPasswdNew.setError(getString(R.string.toast_sign_in_passwd_confirm));// 请输入新密码
        }else if (etPasswdNew.getText().length() < 6){// 判断新密码长度
            etPasswdNew.setError(getString(R.string.toast_sign_in_password_error));// 请输入6-20位密码
        }else if (TextUtils.isEmpty(etPasswdNewCfm.getText())){// 判断确认密码为空
            etPasswdNewCfm.setError(getString(R.string.toast_sign_in_passwd));// 密码不能为空
        }else if (!etPasswdNew.getText().toString().equals(etPasswdNewCfm.getText().toString())){
            etPasswdNewCfm.setError(getString(R.string.toast_sign_in_passwd_unconherence));// 两次输入不一致
        }else {
            return true;
        }
        return false;
    }

    private void modifyRequest() {
        SetPasswordCommand command = new SetPasswordCommand();
        // Both passwords go through the same SHA-256 digest, so the request never carries either
        // one as typed.
        command.setOldPassword(EncryptUtils.digestSHA256(etPasswd.getText().toString()));// 旧密码
        command.setNewPassword(EncryptUtils.digestSHA256(etPasswdNew.getText().toString()));// 新密码

        SetPasswordRequest request = new SetPasswordRequest(this, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                finish();
                return true;
            }
            @Override
            public boolean onRestError(RestRequestBase request, int error, String message) {
                return false;
            }
            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // DONE and QUIT both hide the dialog, so it is dismissed however the request ends.
                switch (state) {
                    case RUNNING:
                        showWaitingDialog();
                        break;
                    case DONE:
                    case QUIT:
                        hideProgress();
                        break;
                }
            }
        });
        executeRequest(request.call());
    }
}
