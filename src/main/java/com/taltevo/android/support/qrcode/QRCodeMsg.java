/*
 * Holds a type, an id and an optional argument, and converts them to and from comma-separated text
 * such as t=2,id=15,arg=x. toQRCodeValue writes the fields in that fixed order, and build parses
 * text of the same shape.
 */
package com.taltevo.android.support.qrcode;

import java.io.Serializable;

public class QRCodeMsg implements Serializable {
    private static final String TAG = QRCodeMsg.class.getSimpleName();
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -5984461356987528006L;
    /**
     * 定义二维码元素的KEY类型
     */
    private static final String KEY_TYPE = "t=";
    private static final String KEY_ID = "id=";
    private static final String KEY_ARG = "arg=";
    /**
     * 定义分割 不能使用“=”
     */
    private static final String KEY_SPLIT = ",";
    /**
     * 二维码类型
     */
    public int type;
    /**
     * 二维码ID
     */
    public long id;
    /**
     * 可选参数
     */
    public String arg;

    /**
     * 转换为二维码value
     */
    public String toQRCodeValue() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(KEY_TYPE);
        buffer.append(type);
        buffer.append(KEY_SPLIT);
        buffer.append(KEY_ID);
        buffer.append(id);
        // A null arg is left out entirely, while an empty arg is still written as ,arg= and reads
        // back as an empty string.
        if (null != this.arg) {
            buffer.append(KEY_SPLIT);
            buffer.append(KEY_ARG);
            buffer.append(arg);
        }
        return buffer.toString();
    }

    /**
     * 通过二维码VALUE 构建QRCodeMsg对象
     */
    public static QRCodeMsg build(String qrcodeValue) {
        QRCodeMsg qrCodeMsg = new QRCodeMsg();
        String typeValue;
        int start, end;
        start = qrcodeValue.indexOf(KEY_TYPE);
        // Text without ,id= leaves end at -1 and substring throws; a non-numeric value throws
        // NumberFormatException.
        end = qrcodeValue.indexOf(KEY_SPLIT + KEY_ID, start);
        typeValue = qrcodeValue.substring(start + KEY_TYPE.length(), end);
        qrCodeMsg.type = Integer.valueOf(typeValue);

        start = qrcodeValue.indexOf(KEY_ID);
        end = qrcodeValue.indexOf(KEY_SPLIT + KEY_ARG, start);
        // Without an arg part, the id runs to the end of the text.
        if (end < 0) {
            end = qrcodeValue.length();
        }
        typeValue = qrcodeValue.substring(start + KEY_ID.length(), end);
        qrCodeMsg.id = Long.valueOf(typeValue);

        start = qrcodeValue.indexOf(KEY_ARG);
        if (start > 0) {
            // The arg is everything after arg= to the end, so it may itself contain commas.
            typeValue = qrcodeValue.substring(start + KEY_ARG.length(),
                    qrcodeValue.length());
            qrCodeMsg.arg =typeValue;
        }


        return qrCodeMsg;
    }

    @Override
    public String toString() {
        return "QRCodeMsg [type=" + type + ", id=" + id + ", arg=" + arg + "]";
    }

}
