/*
 * Maps comment states to byte codes 0, 1 and 2, and fromCode maps a code back to a constant.
 */
package com.taltevo.rest.news;

/**
 * <ul>
 * <li>INACTIVE : 不可查看</li>
 * </ul>
 */
public enum CommentStatus {
	
	INACTIVE((byte)0), WAITING_FOR_CONFIRMATION((byte)1), ACTIVE((byte)2);
    private byte code;
    
    private CommentStatus(byte code) {
        this.code = code;
    }
    
    public byte getCode() {
        return this.code;
    }

   /**
    * Scans values() in turn, so 1 gives WAITING_FOR_CONFIRMATION, while a null code or an
    * unmatched one such as 3 returns null instead of throwing.
    */
   public static CommentStatus fromCode(Byte code) {
        
        if(code != null) {    
	        for(CommentStatus p : CommentStatus.values()) {
	            if(code.byteValue() == p.getCode()) {
	                return p;
	            }
	        }
        }

        return null;
    }
}
