/*
 * Maps the two top-flag states to byte codes 0 and 1, and fromCode maps a code back to a constant.
 */
package com.taltevo.rest.news;

/**
 * <ul>
 * <li>NONE : 不置顶</li>
 * <li>TOP : 置顶</li>
 * </ul>
 */
public enum NewsTopFlag {
	
	NONE((byte)0), TOP((byte)1);
    private byte code;
    
    private NewsTopFlag(byte code) {
        this.code = code;
    }
    
    public byte getCode() {
        return this.code;
    }

   /**
    * Returns NONE for 0 and TOP for 1, while null or any other byte, such as 2, gives null.
    */
   public static NewsTopFlag fromCode(Byte code) {
        
        if(code != null) {    
	        for(NewsTopFlag p : NewsTopFlag.values()) {
	            if(code.byteValue() == p.getCode()) {
	                return p;
	            }
	        }
        }

        return null;
    }
}
