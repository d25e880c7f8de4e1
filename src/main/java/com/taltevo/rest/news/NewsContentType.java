/*
 * Holds the one news content type with its string code, which contains a space, and a lookup from
 * string to constant.
 */
package com.taltevo.rest.news;

/**
 * <ul>
 * <li>RICH_TEXT : 文本</li>
 * </ul>
 */
public enum NewsContentType {
	
	RICH_TEXT("rich text");
    private String code;
    
    private NewsContentType(String code) {
        this.code = code;
    }
    
    public String getCode() {
        return this.code;
    }

   /**
    * Case-insensitive scan of values(), so "Rich Text" matches RICH_TEXT, while "rich_text" or
    * null returns null.
    */
   public static NewsContentType fromCode(String code) {
        
        if(code != null) {    
	        for(NewsContentType p : NewsContentType.values()) {
	        	if(code.equalsIgnoreCase(p.code)) {
	                return p;
	            }
	        }
        }

        return null;
    }
}
