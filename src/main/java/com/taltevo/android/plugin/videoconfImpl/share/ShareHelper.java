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

import org.jacoco.agent.rt.internal_14f7ee5.Offline;

/**
 * 分享
 *
 */
public class ShareHelper {
    private static transient boolean[] probeData;
    private final String TAG;

    public ShareHelper() {
        boolean[] probes = $jacocoInit();
        probes[0] = true;
        TAG = ShareHelper.class.getSimpleName();
        probes[1] = true;
    }

    public void share2Sms(Activity context, String content, SocializeListeners.SnsPostListener listener) {
        boolean[] probes = $jacocoInit();
        if (content == null) {
            probes[2] = true;
        } else {
            probes[3] = true;
            UMSocialService umSocialService = UMServiceFactory.getUMSocialService("andoid_post_share");
            probes[4] = true;
            SmsHandler smsHandler = new SmsHandler();
            probes[5] = true;
            smsHandler.addToSocialSDK();
            probes[6] = true;
            SmsShareContent smsShareContent = new SmsShareContent();
            probes[7] = true;
            smsShareContent.setShareContent(content);
            SHARE_MEDIA media = SHARE_MEDIA.SMS;
            probes[8] = true;
            umSocialService.setShareMedia(smsShareContent);
            probes[9] = true;
            umSocialService.postShare(context, media, listener);
            probes[10] = true;
        }
        probes[11] = true;
    }

    public void share2SystemDefault(Activity context, String content, String title, int requestCode) {
        boolean[] probes = $jacocoInit();
        if (content == null) {
            probes[12] = true;
        } else {
            probes[13] = true;
            Intent intent = new Intent();
            probes[14] = true;
            intent.setAction(Intent.ACTION_SEND);
            probes[15] = true;
            intent.putExtra(Intent.EXTRA_TEXT, content);
            probes[16] = true;
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            probes[17] = true;
            intent.setType("text/plain");
            if (requestCode != 0) {
                probes[18] = true;
                context.startActivityForResult(Intent.createChooser(intent, "分享到"), requestCode);
                probes[19] = true;
            } else {
                context.startActivity(Intent.createChooser(intent, "分享到"));
                probes[20] = true;
            }
        }
        probes[21] = true;
    }

    public void share2Mail(Activity activity, String title, String content, SocializeListeners.SnsPostListener listener) {
        boolean[] probes = $jacocoInit();
        if (content == null) {
            probes[22] = true;
        } else {
            probes[23] = true;
            UMSocialService umSocialService = UMServiceFactory.getUMSocialService("andoid_post_share");
            probes[24] = true;
            EmailHandler emailHandler = new EmailHandler();
            probes[25] = true;
            emailHandler.addToSocialSDK();
            probes[26] = true;
            MailShareContent mailShareContent = new MailShareContent();
            probes[27] = true;
            mailShareContent.setTitle(title);
            probes[28] = true;
            mailShareContent.setShareContent(content);
            SHARE_MEDIA media = SHARE_MEDIA.EMAIL;
            probes[29] = true;
            umSocialService.setShareMedia(mailShareContent);
            probes[30] = true;
            umSocialService.postShare(activity, media, listener);
            probes[31] = true;
        }
        probes[32] = true;
    }

    public void share2Wechat(Context context, String title, String content, String pictureUrl, String url, SocializeListeners.SnsPostListener listener) {
        boolean[] probes = $jacocoInit();
        UMSocialService umSocialService = UMServiceFactory.getUMSocialService("andoid_post_share");
        probes[33] = true;
        UMWXHandler wxHandler = new UMWXHandler(context, StaticUtils.getAppIdWechat());
        probes[34] = true;
        wxHandler.addToSocialSDK();
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN;
        probes[35] = true;
        BaseShareContent weiXinShareContent = new WeiXinShareContent();
        if (title == null) {
            probes[36] = true;
        } else {
            probes[37] = true;
            weiXinShareContent.setTitle(title);
            probes[38] = true;
        }
        if (content == null) {
            probes[39] = true;
        } else {
            probes[40] = true;
            weiXinShareContent.setShareContent(content);
            probes[41] = true;
        }
        if (TextUtils.isEmpty(pictureUrl)) {
            probes[42] = true;
        } else {
            probes[43] = true;
            weiXinShareContent.setShareMedia(new UMImage(context, pictureUrl));
            probes[44] = true;
        }
        if (url == null) {
            probes[45] = true;
        } else {
            probes[46] = true;
            weiXinShareContent.setTargetUrl(url);
            probes[47] = true;
        }
        umSocialService.setShareMedia(weiXinShareContent);
        probes[48] = true;
        umSocialService.postShare(context, media, listener);
        probes[49] = true;
    }

    public void share2WechatMoments(Context context, String title, String content, String url, String pictureUrl, SocializeListeners.SnsPostListener listener) {
        boolean[] probes = $jacocoInit();
        UMSocialService umSocialService = UMServiceFactory.getUMSocialService("andoid_post_share");
        probes[50] = true;
        UMWXHandler circleHandler = new UMWXHandler(context, StaticUtils.getAppIdWechat());
        probes[51] = true;
        circleHandler.setToCircle(true);
        probes[52] = true;
        circleHandler.addToSocialSDK();
        SHARE_MEDIA media = SHARE_MEDIA.WEIXIN_CIRCLE;
        probes[53] = true;
        BaseShareContent circleMedia = new CircleShareContent();
        probes[54] = true;
        circleMedia.setTitle(title);
        probes[55] = true;
        circleMedia.setShareContent(content);
        probes[56] = true;
        if (TextUtils.isEmpty(pictureUrl)) {
            probes[57] = true;
        } else {
            probes[58] = true;
            circleMedia.setShareMedia(new UMImage(context, pictureUrl));
            probes[59] = true;
        }
        circleMedia.setTargetUrl(url);
        probes[60] = true;
        umSocialService.setShareMedia(circleMedia);
        probes[61] = true;
        umSocialService.postShare(context, media, listener);
        probes[62] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] existing = probeData;
        if (existing != null) {
            return existing;
        }
        boolean[] probes = Offline.getProbes(-5507599272809997657L, "com/taltevo/android/plugin/videoconfImpl/share/ShareHelper", 63);
        probeData = probes;
        return probes;
    }
}
