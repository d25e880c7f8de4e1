package com.taltevo.android.tools;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContentHelper extends ContentObserver {
    // 验证码短信
    private static final String SMS_URI_INDEX = "content://sms//inbox";
    private Activity mActivity;
    private EditText mEt;
    private String smsContent = "";
    private OnSmsReceived mSmsReceivedListener;

    public SmsContentHelper(Activity activity, Handler handler, EditText et, OnSmsReceived listener){
        super(handler);
        mActivity = activity;
        mEt = et;
        mSmsReceivedListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;

        try{
            cursor = mActivity.getContentResolver().query(Uri.parse(SMS_URI_INDEX),
                    new String[]{"_id", "address", "body", "read", "date"}, "read=?", new String[]{"0"},
                    "date desc");

            if(cursor==null){
                return;
            }

            //按date排序，查询最近一条短信
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));

                /* 这里的判断条件是根据自己项目中短信的特点做出的，可根据实际情况修改 */
                if(!body.contains(TaltevoApp.getContext().getResources().getString(R.string.app_name))) {
                    return;
                }

                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(body);

                //把符合条件的数字赋值给全局变量
                if (matcher.find()) {
                    smsContent = matcher.group();
                }

                mEt.setText(smsContent);

                if(null!=mSmsReceivedListener){
                    mSmsReceivedListener.onSmsReceived();
                }
            }
        }catch(Exception e){

        } finally{
            Utils.close(cursor);
        }
    }

    /**
     * 短信接收回调接口
     *
     */
    public interface OnSmsReceived {
        /**
         * 当接收到短信时回调
         */
        public void onSmsReceived();
    }
}
