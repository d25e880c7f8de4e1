/*
 * Runs one share of either an in-app forum post, passed as JSON, or an externally supplied web
 * item, chosen by an integer action type. The static action methods pack the extras, onCreate
 * reads them, and onResume starts the share at most once per instance, guarded by isRun. Types 1
 * and 2 go through the Umeng social SDK to WeChat. Type 3 on the post path opens a
 * visibility-scope picker and then the post-transfer screen; other types open the system text
 * share chooser. The SDK result is reported by a local broadcast carrying id, channel and a status
 * code.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.activity.PostTransferActivity;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareActivity extends BaseFragmentActivity {

    /**
     * Status values written under KEY_STATUS in the result broadcast; onComplete picks one from
     * the SDK's result code.
     */
    public static final int STATUS_CODE_SUCCESS = 0;        //分享成功
    public static final int STATUS_CODE_ERROR = -1;         //分享失败
    public static final int STATUS_CODE_CANCEL = -3;        //取消操作

    public static final String KEY_ID = "share_id_key";             //post的id,用来做wx的回调识别
    public static final String KEY_STATUS = "share_status_key";     //分享的状态 ,成功,取消,失败
    public static final String KEY_CHANNEL = "key_channel";         //分享的渠道

    /**
     * Request code for the scope picker; only a RESULT_OK reply with data leads on to
     * PostTransferActivity.
     */
    private static final int REQUEST_CODE_TRANSFER = 2;
    private static final String KEY_ACTION_TYPE = "key_action_type";

    private static final String KEY_POST_JSON = "key_post_item";
    private static final String KEY_IS_WEB = "key_is_web";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SUBCONTENT = "key_subcontent";
    private static final String KEY_CONTENT_URL = "key_content_url";
    private static final String KEY_IMG_URL = "key_img_url";


    /**
     * Assigned only in umengShare, so it stays null on the chooser and transfer paths, which is
     * why onDestroy checks it before unregistering.
     */
    private UMSocialService mController;

    /**
     * Post entry point: only action type and JSON are set, so isWeb reads false, parseArgument
     * stops early, and mItem stays null, id 0 and channel null.
     */
    public static void action(Context context, int actionType, String postJson) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_POST_JSON, postJson);
        context.startActivity(intent);
    }

    /**
     * @param channel        filter微信回执
     * @param imgUrl         用于分享的图片url
     */
    public static void action(Context context, boolean isWeb, int id, int actionType, String channel,
                              String title,
                              String subcontent,
                              String contentUrl,
                              String imgUrl) {
        // isWeb true makes parseArgument build mItem from these extras; id and channel are echoed
        // back unchanged in the result broadcast.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(KEY_IS_WEB, isWeb);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_CHANNEL, channel);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SUBCONTENT, subcontent);
        intent.putExtra(KEY_CONTENT_URL, contentUrl);
        intent.putExtra(KEY_IMG_URL, imgUrl);
        context.startActivity(intent);
    }

    private static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * A missing action type reads as 0, which lands in the default branches and opens the text
     * chooser.
     */
    private int mActionType;
    private String postJson;

    /**
     * Request code for the system chooser; any result, including a cancelled chooser, just
     * finishes this activity.
     */
    private final int REQUEST_CODE_FINISH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        parseArgument();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FINISH:
                finish();
                break;
            case REQUEST_CODE_TRANSFER: {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // Falls back to the default forum id when the picker's reply lacks the forum
                    // extra.
                    long forumId = data.getLongExtra("key_forum_id", ForumHelper.getDefaultForumId());
                    PostTransferActivity.actionActivity(this, postJson, forumId);
                }
                // Finishes whether the picker was confirmed or cancelled; a started transfer
                // screen runs on its own.
                finish();
                break;
            }
            default:
                break;
        }
    }

    private boolean isWeb = false;
    private Item mItem;
    private int id;
    private String channel;

    private void parseArgument() {
        Intent intent = getIntent();
        mActionType = intent.getIntExtra(KEY_ACTION_TYPE, 0);
        postJson = intent.getStringExtra(KEY_POST_JSON);
        isWeb = intent.getBooleanExtra(KEY_IS_WEB, false);

        // The post path needs nothing more; the fields below keep their defaults.
        if(!isWeb){
            return;
        }

        mItem = new Item();
        id = intent.getIntExtra(KEY_ID, 0);
        mItem.title = intent.getStringExtra(KEY_TITLE);
        mItem.subContent = intent.getStringExtra(KEY_SUBCONTENT);
        mItem.contentUrl = intent.getStringExtra(KEY_CONTENT_URL);
        mItem.imgUrl = intent.getStringExtra(KEY_IMG_URL);
        channel = intent.getStringExtra(KEY_CHANNEL);
    }

    private void initViews() {
        // Any touch on the root content view closes the activity; if the view is not found,
        // touches do not dismiss it.
        View decorated = findViewById(android.R.id.content);
        if (decorated == null) {
            return;
        }
        decorated.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    /**
     * onResume runs again after returning from the chooser, picker or WeChat; this flag stops a
     * second share from starting. Example: the chooser opens, the user comes back, onResume sees
     * isRun true and returns, and onActivityResult finishes.
     */
    private boolean isRun = false;

    @Override
    protected void onResume() {
        super.onResume();
        if(isWeb){
            /**
             * 从外部来的
             */
           if (mItem == null) {
               if (isRun) {
                   return;
               }
               isRun = true;
               // mItem is always set when isWeb is true, so this branch falls back to the post
               // share.
               doPostShare(mActionType);
           } else {
               if (isRun) {
                   return;
               }
               isRun = true;
               switch (mActionType) {
                   case 1: // 微信朋友圈
                   case 2: // 微信好友
                       umengShare(mItem, mActionType);
                       break;
                   case 3: // 转发
                       break;
                   default:
                       // The message is the title and URL put into a string resource, the same
                       // text the post path builds.
                       String chooseContent = getString(R.string.dialog_share_item_content, mItem.title, mItem.contentUrl);
                       /**
                        * 分享到 电子邮件？ 短信  等
                        */

                       Intent intent = new Intent(Intent.ACTION_SEND);
                       intent.setType("text/plain");
                       intent.putExtra(Intent.EXTRA_TEXT, chooseContent);
                       // Uses REQUEST_CODE_FINISH so that returning from the chooser, with any
                       // result, closes this activity.
                       startActivityForResult(intent, REQUEST_CODE_FINISH);

                       break;
               }
               return;
           }
        }

        /**
         * 从内部来的社区的
         */
        if (isRun) {
            return;
        }
        isRun = true;
        doPostShare(mActionType);
    }

    private void doPostShare(int actionType){
        // Without post JSON nothing can be shared, so the activity closes at once.
        if (postJson == null) {
            finish();
        } else {
            switch (actionType) {
                case 1: // 微信朋友圈
                case 2: { // 微信好友
                    umengShare(getItem(postJson), actionType);
                    break;
                }
                case 3: { // 转发
                    // The picker's reply is handled in onActivityResult, which forwards the same
                    // postJson to PostTransferActivity.
                    startActivityForResult(PostVisibleScopeChosenFragment.buildIntent(this, 0L, 0L), REQUEST_CODE_TRANSFER);
                    break;
                }
                default: {
                    // getItem never returns null, so item.title and item.contentUrl can be read
                    // here even when the JSON did not parse.
                    Item item = getItem(postJson);
                    String chooseContent = getString(R.string.dialog_share_item_content, item.title, item.contentUrl);
                    //分享到 电子邮件？ 短信  等
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, chooseContent);
                    startActivityForResult(intent, REQUEST_CODE_FINISH);
                    break;
                }
            }
        }
    }

    /**
     * Registers a WeChat handler for the chosen target, fills a content object from item and posts
     * it; the outcome arrives later in mSnsPostListener. Any other type finishes at once without
     * sending a broadcast.
     */
    private void umengShare(Item item, int actionType) {
        ELog.d(TAG, "umengShare, item = " + item.toString());
        mController = UMServiceFactory.getUMSocialService("andoid_post_share");
        SHARE_MEDIA shareMedia = null;
        BaseShareContent shareContent = null;
        switch (actionType) {
            case 1: {
                String appId = StaticUtils.getAppIdWechat();
                // 添加微信朋友圈
                UMWXHandler wxCircleHandler = new UMWXHandler(this, appId);
                // Marking this handler for the circle is what separates it from the plain friend
                // handler in case 2; both use the same app id.
                wxCircleHandler.setToCircle(true);
                wxCircleHandler.addToSocialSDK();
                wxCircleHandler.showCompressToast(false);

                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                shareContent = new CircleShareContent();
                break;
            }
            case 2: {
                String appId = StaticUtils.getAppIdWechat();
                // 添加微信
                UMWXHandler wxHandler = new UMWXHandler(this, appId);
                wxHandler.addToSocialSDK();
                wxHandler.showCompressToast(false);

                shareMedia = SHARE_MEDIA.WEIXIN;
                shareContent = new WeiXinShareContent();
                break;
            }
            default: {
                finish();
                return;
            }
        }
        shareContent.setTitle(item.title);
        shareContent.setShareContent(item.subContent);
        // Falls back to a bundled drawable when there is no image URL, so the shared card always
        // carries an image.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            shareContent.setShareMedia(new UMImage(this, item.imgUrl));
        } else {
            shareContent.setShareMedia(new UMImage(this, R.drawable.ic_link_default));
        }
        shareContent.setTargetUrl(item.contentUrl);
        mController.setShareMedia(shareContent);
        // Turns off the SDK's own toast; the outcome is reported only through the broadcast.
        mController.getConfig().closeToast();
        mController.postShare(this, shareMedia, mSnsPostListener);
    }

    private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            ELog.d(TAG, "SnsPostListener.onStart ");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
            ELog.d(TAG, "SnsPostListener.onRestComplete ");
            // Maps the SDK code: 200 gives success, 40000 gives cancel, and any other code gives
            // error; the activity then finishes in every case. On the post path the broadcast
            // carries id 0 and a null channel.
            if (eCode == 200) {
                shareNotifier(id, channel, STATUS_CODE_SUCCESS);
            } else if (eCode == 40000) {
                shareNotifier(id, channel, STATUS_CODE_CANCEL);
            } else {
                shareNotifier(id, channel, STATUS_CODE_ERROR);
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        if (mController != null) {
            mController.unregisterListener(mSnsPostListener);
        }
        super.onDestroy();
    }

    /**
     * 获取用于分享的数据
     */
    private Item getItem(String postJson) {
        Item item = new Item();
        Post post = GsonHelper.fromJson(postJson, Post.class);
        if (post == null) {
            return item;
        }

        if (post.getPostDTO() == null) {
            return item;
        }

        item.title = post.getPostDTO().getSubject();
        item.subContent = post.getPostDTO().getContent();
        item.contentUrl = post.getPostDTO().getShareUrl();

        AttachmentDTO attachmentDTO = Post.getPoster(post.getPostDTO());
        if (attachmentDTO == null) {
            return item;
        }
        item.imgUrl = attachmentDTO.getContentUrl();
        return item;
    }

    /**
     * Plain holder of the four share fields; toString serves the debug log in umengShare.
     */
    class Item {
        public String title;
        public String subContent;
        public String contentUrl;
        public String imgUrl;

        @Override
        public String toString() {
            return "Item{" +
                    "title='" + title + '\'' +
                    ", subContent='" + subContent + '\'' +
                    ", contentUrl='" + contentUrl + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }

    /**
     * Sent with LocalBroadcastManager, so it stays inside this app's process; receivers register
     * for this action string and can match the result to their request through KEY_ID and
     * KEY_CHANNEL.
     */
    private void shareNotifier(int id, String channel, int shareStatus) {
        Intent intent = new Intent("com.taltevo.android.officeasy.localaction.wx_share");
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_CHANNEL, channel);
        intent.putExtra(KEY_STATUS, shareStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
