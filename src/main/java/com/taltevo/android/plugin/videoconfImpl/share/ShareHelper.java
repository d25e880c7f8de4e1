/*
 * Sends text to one share target per method, adding a title, picture and link for WeChat. SMS,
 * email, WeChat chat and WeChat Moments go through the social sharing SDK, while the system option
 * opens Android's ACTION_SEND chooser. Each SDK method fetches the share service by the same
 * descriptor string and builds and registers a fresh platform handler. It then loads a content
 * object into the service and posts it with the caller's listener, so the content must be set
 * before postShare. No state is kept between calls.
 */
package com.taltevo.android.plugin.videoconfImpl.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltevo.android.tools.StaticUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享
 *
 */
public class ShareHelper {
    private final String TAG;

    public ShareHelper() {
        TAG = ShareHelper.class.getSimpleName();
    }

    /**
     * When content is null this does nothing and never calls the listener. Otherwise it registers
     * an SMS handler and posts the text, which has no title.
     */
    public void share2Sms(Activity context, String content, SocializeListeners.SnsPostListener listener) {
        if (content != null) {
            UMSocialService umSocialService = UMServiceFactory.getUMSocialService("andoid_post_share");
            SmsHandler smsHandler = new SmsHandler();
            smsHandler.addToSocialSDK();
            SmsShareContent smsShareContent = new SmsShareContent();
            smsShareContent.setShareContent(content);
            SHARE_MEDIA media = SHARE_MEDIA.SMS;
            umSocialService.setShareMedia(smsShareContent);
            umSocialService.postShare(context, media, listener);
        }
    }

    /**
     * Sends plain text with an optional subject through the system share chooser. A null content
     * returns without opening anything, while a null title is still put as the subject extra.
     */
    public void share2SystemDefault(Activity context, String content, String title, int requestCode) {
        if (content != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.setType("text/plain");
            // A requestCode of 0 means no result is wanted, so plain startActivity is used. Any
            // other value, say 7, makes the chooser's result come back to the activity's
            // onActivityResult with code 7.
            if (requestCode != 0) {
                context.startActivityForResult(Intent.createChooser(intent, "分享到"), requestCode);
            } else {
                context.startActivity(Intent.createChooser(intent, "分享到"));
            }
        }
    }

    /**
     * Follows the same flow as share2Sms but with an email handler and a subject line. Only a null
     * content skips the share; title is passed on even when null.
     */
    public void share2Mail(Activity activity, String title, String content, SocializeListeners.SnsPostListener listener) {
        if (content != null) {
            UMSocialService umSocialService = UMServiceFactory.getUMSocialService("andoid_post_share");
            EmailHandler emailHandler = new EmailHandler();
            emailHandler.addToSocialSDK();
            MailShareContent mailShareContent = new MailShareContent();
            mailShareContent.setTitle(title);
            mailShareContent.setShareContent(content);
            SHARE_MEDIA media = SHARE_MEDIA.EMAIL;
            umSocialService.setShareMedia(mailShareContent);
            umSocialService.postShare(activity, media, listener);
        }
    }

    /**
     * Every field is optional. A null title, content or url, or a null or empty pictureUrl, is
     * left unset on the content rather than passed on, and the post still goes out. The handler's
     * app id comes from StaticUtils.getAppIdWechat.
     */
    public void share2Wechat(Context context, String title, String content, String pictureUrl, String url, SocializeListeners.SnsPostListener listener) {
        UMSocialService umSocialService = UMServiceFactory.getUMSocialService("andoid_post_share");
        UMWXHandler wxHandler = new UMWXHandler(context, StaticUtils.getAppIdWechat());
        wxHandler.addToSocialSDK();
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
        BaseShareContent weiXinShareContent = new WeiXinShareContent();
        if (title != null) {
            weiXinShareContent.setTitle(title);
        }
        if (content != null) {
            weiXinShareContent.setShareContent(content);
        }
        // isEmpty rejects both null and "", so an empty picture URL never becomes a UMImage.
        if (!TextUtils.isEmpty(pictureUrl)) {
            weiXinShareContent.setShareMedia(new UMImage(context, pictureUrl));
        }
        if (url != null) {
            weiXinShareContent.setTargetUrl(url);
        }
        umSocialService.setShareMedia(weiXinShareContent);
        umSocialService.postShare(context, media, listener);
    }

    /**
     * Takes url before pictureUrl, the reverse of share2Wechat, so callers must pass them in this
     * order. Unlike share2Wechat, title, content and url are set even when null. Only the picture
     * is skipped, when pictureUrl is null or empty.
     */
    public void share2WechatMoments(Context context, String title, String content, String url, String pictureUrl, SocializeListeners.SnsPostListener listener) {
        UMSocialService umSocialService = UMServiceFactory.getUMSocialService("andoid_post_share");
        UMWXHandler circleHandler = new UMWXHandler(context, StaticUtils.getAppIdWechat());
        // Switches the handler to circle mode before registering it, matching the WEIXIN_CIRCLE
        // media posted below.
        circleHandler.setToCircle(true);
        circleHandler.addToSocialSDK();
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN_CIRCLE;
        BaseShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(title);
        circleMedia.setShareContent(content);
        if (!TextUtils.isEmpty(pictureUrl)) {
            circleMedia.setShareMedia(new UMImage(context, pictureUrl));
        }
        circleMedia.setTargetUrl(url);
        umSocialService.setShareMedia(circleMedia);
        umSocialService.postShare(context, media, listener);
    }
}
