/*
 * Holds the order data that the receipt builder reads, filled by Gson from the JSON content
 * through its fields. With a default Gson, JSON keys must match these field names exactly,
 * including the underscored recipient fields. All values are strings and print as given; the total
 * is not derived from the goods. Gson uses the no-argument constructor to create the instance
 * before it sets the fields.
 */
package com.taltevo.android.modual.printer.print.modual;

import java.util.List;

public class Order {

    private String orderNo;
    private String time;
    private String recipient_name;
    private String recipient_phone;
    private String recipient_address;
    /**
     * May be null or empty; either way the receipt prints its table header and no item rows.
     */
    private List<Good> goodList;
    private String amount;
    private String shopName;
    private String shopContact;

    public Order(){

    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public String getRecipient_phone() {
        return recipient_phone;
    }

    public void setRecipient_phone(String recipient_phone) {
        this.recipient_phone = recipient_phone;
    }

    public String getRecipient_address() {
        return recipient_address;
    }

    public void setRecipient_address(String recipient_address) {
        this.recipient_address = recipient_address;
    }

    public List<Good> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<Good> goodList) {
        this.goodList = goodList;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopContact() {
        return shopContact;
    }

    public void setShopContact(String shopContact) {
        this.shopContact = shopContact;
    }
}
