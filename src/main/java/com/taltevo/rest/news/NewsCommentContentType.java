/*
 * Lists the media kinds a news comment can have, each tied to a lowercase string code, and
 * fromCode turns an incoming string back into a constant.
 */
package com.taltevo.rest.news;

/**
 * <ul>
 * <li>TEXT: 文本</li>
 * <li>IMAGE: 图片</li>
 * <li>AUDIO：音频</li>
 * <li>VIDEO：视频</li>
 * </ul>
 */
public enum NewsCommentContentType {
	
	TEXT("text"), IMAGE("image"), AUDIO("audio"), VIDEO("video");
    private String code;
    
    private NewsCommentContentType(String code) {
        this.code = code;
    }
    
    public String getCode() {
        return this.code;
    }

   /**
    * Compares case-insensitively against each code in turn, so "IMAGE" or "Image" both give IMAGE,
    * while an unknown string such as "gif" falls through every branch and leaves value null.
    */
   public static NewsCommentContentType fromCode(String code) {
        
        NewsCommentContentType value = null;
        // Returns at once on null, because equalsIgnoreCase is called on code itself and would
        // throw otherwise.
        if(code == null) {    
        	return value;
        }
        
	    if(code.equalsIgnoreCase(NewsCommentContentType.TEXT.getCode())) {
	        value = NewsCommentContentType.TEXT;
	    }else if(code.equalsIgnoreCase(NewsCommentContentType.IMAGE.getCode())) {
	        value = NewsCommentContentType.IMAGE;
	    }else if(code.equalsIgnoreCase(NewsCommentContentType.AUDIO.getCode())) {
	        value = NewsCommentContentType.AUDIO;
	    }else if(code.equalsIgnoreCase(NewsCommentContentType.VIDEO.getCode())) {
	        value = NewsCommentContentType.VIDEO;
	    }

        return value;
    }
}
