/*
 * Groups integer error codes for the news service under the scope string "news"; the codes are
 * distinct and run in sequence from 10001 to 10008.
 */
package com.taltevo.rest.news;

public interface NewsServiceErrorCode {
	
	/** Scope for NewsService. */
    public static final String SCOPE = "news";
    
    /**
     * Interface fields are implicitly public static final, so classes read these as constants
     * either directly or by implementing the interface.
     */
    public static final int ERROR_NEWS_OWNER_TYPE_INVALID = 10001;
    
    public static final int ERROR_NEWS_OWNER_ID_INVALID = 10002;
    
    public static final int ERROR_NEWS_NEWSTOKEN_INVALID = 10003;
    
    public static final int ERROR_NEWS_COMMENT_CONTENT_TYPE_INVALID = 10004;
    
    public static final int ERROR_NEWS_NEWSID_COMMENTID_NOT_MATCH = 10005;

    public static final int ERROR_NEWS_SCENETOKEN_INVALID = 10006;

    public static final int ERROR_NEWS_PROCESS_EXCEL_ERROR = 10007;

    public static final int ERROR_NEWS_CONTENT_URL_INVALID = 10008;
	
}
