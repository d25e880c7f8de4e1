/*
 * Runs one invitation flow per launch, chosen by an integer extra read in onCreate: key 0 (also
 * the default when the extra is absent) opens the contact picker, and keys 1 to 3 go straight to
 * the server for an invitation code. handleKey starts the flow on the first onResume. For SMS,
 * onActivityResult stores the picked contact in mContactInfo and then requests the code. The
 * request callback either opens the SMS app or posts a share through the Umeng social SDK,
 * depending on the type saved in mInvitationType. Returning from the SMS app, cancelling the
 * picker, or touching the content view closes the activity.
 */
package com.taltevo.android.modual.invitation;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.user.CreateInvitationCodeRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.CreateInvitationCodeRestResponse;
import com.taltevo.rest.user.CreateInvitationCommand;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Invites friends by SMS or by sharing an invitation code on WeChat.
 */
public class InvitationActivity extends BaseFragmentActivity  {

    private static final String TAG = InvitationActivity.class.getSimpleName();
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private final int REQUEST_CONTACT_INFO = 1;
    /**
     * Request code for the SMS app; any result for it closes this activity.
     */
    private final int REQUEST_FINISH = 2;
    private ContactInfo mContactInfo;
    /**
     * Starts as the SMS code and is overwritten by handleKey. onActivityResult reads it after the
     * picker returns, so it must be set before the picker is launched.
     */
    private Byte mInvitationType = InviteType.SMS.getCode();
    /**
     * Keeps handleKey to one run. onResume fires again when the picker or the SMS app returns, and
     * without this flag the picker would reopen each time.
     */
    private boolean isRun = false;
    /**
     * Copied from the launching intent; 0 if the extra was absent.
     */
    private int mKey ;

    private static final String KEY = "key";
    /**
     * Static entry point that puts key under KEY, so callers need not know the extra name. For
     * example, action(ctx, 2) leads to a WeChat Moments share.
     */
    public static void action(Context context, int key) {
        Intent intent = new Intent(context, InvitationActivity.class);
        intent.putExtra(KEY, key);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mKey = getIntent().getIntExtra(KEY, 0);
        ELog.d(TAG, "onCreate mKey=" + mKey);

        // The view is looked up after super.onCreate, and the null check leaves the activity
        // working when the layout has no such id.
        View view = findViewById(R.id.content);
        if (view != null) {
            // any touch on the content closes the page
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finish();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isRun)
            return;
        isRun = true;
        handleKey();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Maps mKey to a flow: 0 is SMS, which needs a contact first, so the code request is deferred
     * to onActivityResult; 1 is WeChat, 2 is Moments and 3 is Weibo, each of which requests a code
     * at once. Any other key does nothing and leaves the activity open.
     */
    private void handleKey() {

        switch (mKey) {
            case 0:
                mInvitationType = InviteType.SMS.getCode();
                Intent intent = new Intent(); // 选择联系人入口
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CONTACT_INFO);
                break;
            case 1:
                mInvitationType = InviteType.WECHAT.getCode();
                requestInvitationCode(mInvitationType, null);
                break;
            case 2:
                mInvitationType = InviteType.FRIEND_CIRCLE.getCode();
                requestInvitationCode(mInvitationType, null);
                break;
            case 3:
                mInvitationType = InviteType.WEIBO.getCode();
                requestInvitationCode(mInvitationType, null);
                break;
            default:
                break;
        }

    }


    /**
     * Sends a CreateInvitationCommand and branches on inviteType when the response arrives. Every
     * call in this class passes null identifiers. inviteType is final because the anonymous
     * callback captures it.
     */
    private void requestInvitationCode(final Byte inviteType, String indentifiers) {
        CreateInvitationCommand command = new CreateInvitationCommand();
        command.setInviteType(inviteType);
        command.setIdentifiers(indentifiers);
        command.setTargetEntityType("EhUsers");
        CreateInvitationCodeRequest request = new CreateInvitationCodeRequest(this, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestError(RestRequestBase request, int error, String errorDescriptionFormat) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Casts the generic response to CreateInvitationCodeRestResponse, the type the
                // request is expected to return. The code it yields may be null, and sms and
                // doShare each build a text without it in that case.
                String inviteCode = ((CreateInvitationCodeRestResponse) response).getResponse().getInviteCode();
                // Compares the primitive byte values, not the Byte objects, so the check does not
                // depend on object identity.
                if (inviteType.byteValue() == (InviteType.SMS.getCode()).byteValue()) { // sms专用
                    sms(inviteCode);
                } else { // 分享专用
                    doShare(inviteType, inviteCode);
                }
                return true;
            }

        });
        // request.call() builds the request, and executeRequest dispatches it. The callback above
        // is attached before this line so the response cannot be missed.
        executeRequest(request.call());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONTACT_INFO:
                if (resultCode == RESULT_OK) {
                    // A successful result with no intent gives no contact URI, so the activity
                    // closes.
                    if (data == null) {
                        finish();
                        return;
                    }

                    Uri contactData = data.getData();
                    mContactInfo = new ContactInfo();
                    ContentResolver cr = getContentResolver();
                    Cursor c = cr.query(contactData, null, null, null, null);
                    if (c != null) {
                        // Only the first row of the picked contact's URI is read, for its display
                        // name and _ID.
                        c.moveToFirst();
                        int nameIndex = c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                        mContactInfo.name = c.getString(nameIndex);

                        String ACCOUNT_ID = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        // query the phone number by contact id
                        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ACCOUNT_ID, null, null);
                        if (phoneCursor != null && phoneCursor.moveToFirst()) {

                            mContactInfo.phoneNum = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }

                        // Both cursors are closed here once reading is done. The phone cursor goes
                        // through Utils.close because it may be null.
                        Utils.close(phoneCursor);
                        c.close();
                    } else {
                        ELog.d(TAG, "get Contacts is fail");
                    }

                    // Runs whether or not the contact query succeeded, so the code request always
                    // follows a confirmed pick.
                    requestInvitationCode(mInvitationType, null);

                } else {
                    // The picker was cancelled, so the invitation flow ends here.
                    finish();
                }
                break;
            case REQUEST_FINISH:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Builds the message body and opens the SMS app addressed to the picked number. With code
     * "AB12" the body is the formatted app_invite_code string, a space, the slogan and the
     * website. With a null code it is only the slogan and the website.
     */
    private void sms(String inviteCode) {

        String sms;
        if (inviteCode == null) {
            sms = getString(R.string.app_invite_slogan) + getString(R.string.app_official_website);

        } else {
            sms = getResources().getString(R.string.app_invite_code, inviteCode) + " " + getString(R.string.app_invite_slogan) + getString(R.string.app_official_website);
        }

        Uri smsToUri = Uri.parse("smsto:" + mContactInfo.phoneNum);
        Intent welcomeIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        welcomeIntent.putExtra("sms_body", sms);
        // Started for a result with REQUEST_FINISH, so coming back from the SMS app closes this
        // activity.
        startActivityForResult(welcomeIntent, REQUEST_FINISH);
    }

    /*
     * 分享邀请码
     */
    private void doShare(final Byte inviteType, final String inviteCode) {


        ELog.d(TAG, "doShare type=" + inviteType + ", inviteCode=" + inviteCode);
        // Fetches the Umeng controller by its descriptor string. The media content is set on it
        // just before each postShare.
        UMSocialService mController = UMServiceFactory.getUMSocialService("android share");
        UMImage image = new UMImage(InvitationActivity.this, R.mipmap.ic_launcher);

        // Only SMS, WECHAT and FRIEND_CIRCLE have branches here. Other types, such as WEIBO, take
        // no action.
        InviteType type = InviteType.fromCode(inviteType);
        switch (type) {
            // Builds the same body as sms() and likewise relies on mContactInfo set by the picker
            // flow.
            case SMS:
                String sms;
                if (inviteCode == null) {
                    sms = getString(R.string.app_invite_slogan) + getString(R.string.app_official_website);

                } else {
                    sms = getResources().getString(R.string.app_invite_code, inviteCode) + " " + getString(R.string.app_invite_slogan) + getString(R.string.app_official_website);
                }

                Uri smsToUri = Uri.parse("smsto:" + mContactInfo.phoneNum);
                Intent welcomeIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                welcomeIntent.putExtra("sms_body", sms);
                startActivityForResult(welcomeIntent, REQUEST_FINISH);
                break;
            case WECHAT: // 微信分享
                // 设置微信好友分享内容
                String title;
                // The WeChat title is the invite-code line when a code exists, and the app slogan
                // otherwise.
                if (inviteCode == null) {
                    title = getResources().getString(R.string.app_slogan);
                } else {
                    title = getResources().getString(R.string.app_invite_code, inviteCode);
                }

                String content = getString(R.string.app_invite_slogan) + getString(R.string.app_official_website);
                // 设置微信图文分享
                UMWXHandler wxHandler = new UMWXHandler(InvitationActivity.this, StaticUtils.getAppIdWechat());
                wxHandler.addToSocialSDK();

                WeiXinShareContent wxContent = new WeiXinShareContent();
                wxContent.setTitle(title);
                wxContent.setShareContent(content);
                wxContent.setTargetUrl(TaltevoApp.getBuildConfigs().officialWebsite);
                wxContent.setShareImage(image);
                mController.setShareMedia(wxContent);

                mController.postShare(InvitationActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    }
                });

                break;

            case FRIEND_CIRCLE: // 朋友圈分享
                // 设置朋友圈内容
                if (inviteCode == null) {
                    // The Moments title starts with the invite slogan and, when a code exists,
                    // adds a space and the invite-code line.
                    title = getResources().getString(R.string.app_invite_slogan);
                } else {
                    title = getResources().getString(R.string.app_invite_slogan) + " " + getResources().getString(R.string.app_invite_code, inviteCode);
                }

                content = getString(R.string.app_invite_slogan) + getString(R.string.app_official_website);

                UMWXHandler circleHandler = new UMWXHandler(InvitationActivity.this, StaticUtils.getAppIdWechat());
                // setToCircle(true) points this handler at Moments, not at a single chat, to match
                // SHARE_MEDIA.WEIXIN_CIRCLE below.
                circleHandler.setToCircle(true);
                circleHandler.addToSocialSDK();

                CircleShareContent circleContent = new CircleShareContent();
                circleContent.setTitle(title);
                circleContent.setShareContent(content);
                circleContent.setShareImage(image);
                circleContent.setTargetUrl(TaltevoApp.getBuildConfigs().officialWebsite);

                mController.setShareMedia(circleContent);

                mController.postShare(InvitationActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    }
                });

                break;
            default:

                break;
        }
    }

    /**
     * Holder for the picked contact, filled in onActivityResult and read when building the smsto:
     * URI.
     */
    public static class ContactInfo {
        public String name; // 联系人姓名
        public String phoneNum;// 联系人的电话
    }

}
