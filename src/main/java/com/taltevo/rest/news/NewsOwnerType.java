/*
 * Holds the single news owner type with its string code and a case-insensitive lookup from string
 * to constant.
 */
package com.taltevo.rest.news;

/**
 * <ul>
 * <li>ORGANIZATION : 公司</li>
 * </ul>
 */
public enum NewsOwnerType {
	
	ORGANIZATION("organization");
    private String code;
    
    private NewsOwnerType(String code) {
        this.code = code;
    }
    
    public String getCode() {
        return this.code;
    }

   /**
    * Checks only ORGANIZATION, so "Organization" maps to it, while null or any other string
    * returns null.
    */
   public static NewsOwnerType fromCode(String code) {
        
        NewsOwnerType value = null;
        if (code == null) {    
        	return value;
        }
        
	    if(code.equalsIgnoreCase(ORGANIZATION.getCode())) {
	        value = ORGANIZATION;
	    }	    

        return value;
    }
}
