/*
 * Holds the codes used in feedback commands: feedback types and target types as boxed Byte values,
 * matching the Byte parameters of ReportAcitvity.actionActivity, and content categories as ints.
 */
package com.taltevo.android.modual.report;

/**
 * Report reasons use categories 11 to 19 and general feedback uses 1 to 3, with 0 meaning other
 * for both; ReportAcitvity only ever sends 11 to 15 or 0.
 */
public class ReportConstant {
	
	/**
	 * Feedback types run from 0 to 3.
	 */
	public static final Byte FEEDBACK_TYPE_NORMAL = 0;//普通反馈
	public static final Byte FEEDBACK_TYPE_REPORT = 1;//举报
	public static final Byte FEEDBACK_TYPE_COMPLAINT = 2;//投诉
	public static final Byte FEEDBACK_TYPE_RIGHT = 3;//维权反馈
	
	/**
	 * Target types run from 0 to 3, where 0 means there is no target.
	 */
	public static final Byte TARGET_TYPE_NO_TARGET = 0;//没有目标
	public static final Byte TARGET_TYPE_TOPIC = 1;//feed贴，
	public static final Byte TARGET_TYPE_ADDRESS = 2;//家庭组件
	public static final Byte TARGET_TYPE_FORUM = 3;//话题贴
	
	 //具体举报的种类
	//"敏感信息"
    public static final int CONTENT_CATEGORY_SENSITIVE_INFO = 11;
    //"侵犯版权"
    public static final int CONTENT_CATEGORY_COPYRIGHT = 12;
    //"违法违规"
    public static final int CONTENT_CATEGORY_VIO_POR = 13;
    //"广告欺诈"
    public static final int CONTENT_CATEGORY_DEFRAUD = 14;
    //"人身骚扰"
    public static final int CONTENT_CATEGORY_HARASS = 15;
    //"谣言"
    public static final int CONTENT_CATEGORY_RUMOUR = 16;
    //"恶意营销"
    public static final int CONTENT_CATEGORY_MALICIOUS_MARKETING = 17;
    //"诱导分享"
    public static final int CONTENT_CATEGORY_INDUCE_TO_SHARE = 18;
    //"政治敏感"
    public static final int CONTENT_CATEGORY_POLITICS = 19;
    
    //BUG反馈
    public static final int CONTENT_CATEGORY_BUGS = 1;
    // 优化建议
    public static final int CONTENT_CATEGORY_IMPROVEMENT = 2;
    // 新版本更新提示
    public static final int CONTENT_CATEGORY_VERSION = 3;
    // 其它
    public static final int CONTENT_CATEGORY_OTHERS = 0;
}
