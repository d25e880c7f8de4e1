/*
 * Shows the outcome of a key authorization. A static launcher puts a result type and an
 * authorization channel into the intent, and onCreate reads them back. initView then picks the
 * image and text to show from those values. One launcher just starts the screen; the other lets
 * the caller receive RESULT_OK in onActivityResult when the back button closes it.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

public class AuthorizeresultActivity extends BaseFragmentActivity {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;

    public static final String AUTHORIZE_TYPE = "authorize_type";
    public static final int AUTHORIZE_TYPE_APP = 0;
    public static final int AUTHORIZE_TYPE_SMS = 1;

    private static final String RESULT_TYPE = "result_type";
    private int curType;
    private int authorizeType;
    private Button backBtn;
    private ImageView resultImage;
    private TextView showResult;
    private TextView showMsg;

    /**
     * The context must be an Activity, because it is cast to one to apply the open transition
     * after starting.
     */
    public static void actionActivity(Context context, int Type, int authorizeType) {
        Intent intent = new Intent(context, AuthorizeresultActivity.class);
        intent.putExtra(RESULT_TYPE, Type);
        intent.putExtra(AUTHORIZE_TYPE, authorizeType);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    /**
     * The requestCode comes back in the caller's onActivityResult once the back button finishes
     * this screen.
     */
    public static void actionActivityForResult(Activity activity, int requestCode, int type, int authorizeType) {
        Intent intent = new Intent(activity, AuthorizeresultActivity.class);
        intent.putExtra(RESULT_TYPE, type);
        intent.putExtra(AUTHORIZE_TYPE, authorizeType);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accesscontrol_authorizeresult);
        // Must run before initView, which branches on the curType and authorizeType fields filled
        // here.
        parseArguments();

        initView();
    }

    private void parseArguments() {
        // A missing result extra defaults to TYPE_FAILED, so the screen shows failure unless
        // success was passed. Any value other than 0 also takes the failure branch. A missing
        // channel defaults to AUTHORIZE_TYPE_APP.
        curType = getIntent().getIntExtra(RESULT_TYPE, TYPE_FAILED);
        authorizeType = getIntent().getIntExtra(AUTHORIZE_TYPE, AUTHORIZE_TYPE_APP);
    }

    private void initView() {
        resultImage = (ImageView) findViewById(R.id.img_result);
        showResult = (TextView) findViewById(R.id.tv_authorizeResult);
        showMsg = (TextView) findViewById(R.id.tv_msg);
        backBtn = (Button) findViewById(R.id.btn_back);

        if (curType == TYPE_SUCCESS) {
            resultImage.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ac_authorize_success));
            showResult.setText("授权成功");
            // Only AUTHORIZE_TYPE_SMS gets the SMS text; every other value, including unknown
            // ones, gets the app message.
            if (authorizeType == AUTHORIZE_TYPE_SMS) {
                showMsg.setText("已通过短信将将二维码钥匙发送至对方手机");
            } else {
                // %1$s is filled with the text of string resource vi.
                showMsg.setText(String.format("已将钥匙发送至其%1$s应用", getString(R.string.vi)));
            }

        } else {
            resultImage.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.img_accesscontrol_empty));
            showResult.setText("授权失败");
            showMsg.setText("授权失败，请重新授权");
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set whatever outcome was shown, so the result code does not tell
                // the caller whether authorization succeeded.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

}
