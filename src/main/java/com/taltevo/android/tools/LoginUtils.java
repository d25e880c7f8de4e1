/*
 * Validates sign-in and password-reset form fields and shows a short toast with a localized
 * message for the first rule that fails. The check methods read text from the given EditText
 * fields, get their Context from TaltevoApp, and return false as soon as one rule fails. The
 * remaining helpers match phone numbers and emails against regular expressions. They also turn an
 * optional RegionCodeDTO into a region code, falling back to 86 or "+86" when the DTO or its field
 * is null.
 */
package com.taltevo.android.tools;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtils {
    
    private static final String TAG = LoginUtils.class.getName();
    /**
     * Requires a non-null phoneEdit. An empty field and a malformed number each get their own
     * toast.
     */
    public static boolean checkPhone(EditText phoneEdit) {

        Context context = TaltevoApp.getContext();
        String phoneStr = phoneEdit.getText().toString();

        if (phoneStr == null || "".equals(phoneStr)) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_phone_null));
            return false;
        } else if (!isPhoneNumber(phoneStr)) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_correct_phone));
            return false;
        }

        return true;

    }

    //text name and pwd for not empty
    public static boolean checkNameAndPwd(EditText emailET, EditText passwdEdit) {

        // Null fields are rejected with only a log entry and no toast.
        if (emailET == null || passwdEdit == null) {
            ELog.e(TAG, "checkNameAndPwd, null return");
            return false;
        }

        Context context = TaltevoApp.getContext();
        String emailStr = emailET.getText().toString();

        // "".endsWith(emailStr) is true only when emailStr is empty, so this branch catches an
        // empty name field.
        if ("".endsWith(emailStr) || emailET == null) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_name_empty));
            return false;
        } else if (emailET.length() > 32) {
            ToastManager.showToastShort(context, context.getString(R.string.info_editor_error));
            return false;
        }

        String passwdStr = passwdEdit.getText().toString();

        if (passwdStr == null || "".equals(passwdStr)) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
            return false;
        } else if (passwdStr.length() < 6) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
            return false;
        }

        return true;

    }

    //text pwd for not empty and length between 6 and 20
    public static boolean checkPassword(EditText passwdEdit) {

        if (passwdEdit == null) {
            return false;
        }

        Context context = TaltevoApp.getContext();
        String passwdStr = passwdEdit.getText().toString();

        if (passwdStr == null || "".equals(passwdStr)) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
            return false;
        } else if (passwdStr.length() < 6 || passwdStr.length() > 20) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
            return false;
        }
        
        return true;

    }
    
    /**
     * Rules run in a fixed order: password empty, confirmation empty, length, then equality. For
     * example, "abc" confirmed as "abc" fails on length before the match is checked. Both fields
     * must be non-null.
     */
    public static boolean checkForgotPasswd(EditText passwdEdit, EditText confirmPasswdEdit) {

        Context context = TaltevoApp.getContext();
        String passwdStr = passwdEdit.getText().toString();
        String confirmPasswdStr = confirmPasswdEdit.getText().toString();

        if (passwdStr == null || "".equals(passwdStr)) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd));
            return false;
        } else if (confirmPasswdStr == null || "".equals(confirmPasswdStr)) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd_confirm));
            return false;
        } else if (passwdStr.length() < 6 || passwdStr.length() > 20) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_password_error));
            return false;
        } else if (!passwdStr.equals(confirmPasswdStr)) {
            ToastManager.showToastShort(context, context.getString(R.string.toast_sign_in_passwd_unconherence));
            return false;
        }

        return true;

    }
    
    public static boolean isPhoneNumber(String str) {
        // The whole string must be a 1 followed by ten digits, so "12345678901" matches but
        // "+8612345678901" does not.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }
    
    /**
     * Swaps the sign-in layout for the region picker. Showing the sign-in layout again is left to
     * the caller.
     */
    public static void configRegionPickerVisible(View signLayout, View regionLayout) {
        signLayout.setVisibility(View.GONE);
        regionLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * True only for the exact string "+86". A value that Utils.isNullString flags gives false.
     */
    public static boolean isChinaRegion(String regionCode) {
        if(Utils.isNullString(regionCode)) {
            return false;
        } else {
            if (regionCode.equals("+86")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Falls back to the number 86, without a plus sign, when the DTO or its numeric code is null.
     */
    public static int getRegionCode(RegionCodeDTO regionCodeDTO) {
        if(regionCodeDTO == null || regionCodeDTO.getCode() == null) {
            return 86;
        } else {
            return regionCodeDTO.getCode();
        }
    }
    
    public static String getPhoneWithRegionCode(RegionCodeDTO code, String phone) {
        return phone;
    }

    /**
     * Falls back to the string "+86", the form that isChinaRegion accepts.
     */
    public static String getRegionCodeDisplay(RegionCodeDTO regionCodeDTO) {
        if(regionCodeDTO == null || regionCodeDTO.getRegionCode() == null ) {
            return "+86";
        } else {
            return regionCodeDTO.getRegionCode();
        }
    }
    
    /**
     * Check whether email matches the format
     */
    public static boolean isEmail(String email) {
        // Pattern compile the regularstr to the regular expression
        Pattern p = Pattern.compile("^([-_]?[a-zA-Z0-9])*@([-_]?[a-zA-Z0-9])+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$");
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
