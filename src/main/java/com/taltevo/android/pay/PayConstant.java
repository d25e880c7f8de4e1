package com.taltevo.android.pay;

/**
 * Codes of the pay server: the order types of the callers and the online pay methods of the pay chooser.
 */
public class PayConstant {

    /** Order types: the code sent as orderType, and the number the deprecated js zlPay call sends. */
    public enum OrderType {
        WUYE(1, "wuye"),
        DIANSHANG(2, "dianshang");

        private final int jsCode;
        private final String code;

        OrderType(int jsCode, String code) {
            this.jsCode = jsCode;
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public static String getCode(int jsCode) {
            for (OrderType type : values()) {
                if (type.jsCode == jsCode) {
                    return type.code;
                }
            }
            return null;
        }
    }

    /** Online pay methods, by the onlinePayStyleNo the pay server lists them with. */
    public enum OnLinePayStyleNo {
        ALIPAY("alipay"),
        WECHAT("wechat");

        private final String typeNo;

        OnLinePayStyleNo(String typeNo) {
            this.typeNo = typeNo;
        }

        public String getTypeNo() {
            return typeNo;
        }
    }
}
