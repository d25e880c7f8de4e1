/*
 * Maps news states to byte codes 0, 1 and 2, using the same numbers as CommentStatus.
 */
package com.taltevo.rest.news;

/**
 * <ul>
 * <li>INACTIVE : 不可查看</li>
 * </ul>
 */
public enum NewsStatus {
	
	INACTIVE((byte)0), WAITING_FOR_CONFIRMATION((byte)1), ACTIVE((byte)2);
    private byte code;
    
    private NewsStatus(byte code) {
        this.code = code;
    }
    
    public byte getCode() {
        return this.code;
    }

   /**
    * Scans values() in order, so 2 gives ACTIVE, while a null code or an unmatched one such as 5
    * returns null.
    */
   public static NewsStatus fromCode(Byte code) {
        
        if(code!= null) {    
	        for(NewsStatus p : NewsStatus.values()) {
	            if(code.byteValue() == p.getCode()) {
	                return p;
	            }
	        }
        }

        return null;
    }
}
