/* Stand-in for the Baidu location SDK's LocationClientOption. */
package com.baidu.location;

public class LocationClientOption {

    String coorType = "bd09ll";
    boolean isNeedAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
