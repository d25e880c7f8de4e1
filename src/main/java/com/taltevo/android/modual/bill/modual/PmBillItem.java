/*
 * Holds one bill row as three display strings: item name, a yyyy-MM-dd creation date and an
 * amount. wrap builds a row from a FamilyBillingTransactionDTO, choosing the name from the bill
 * type and prefixing the charge amount with a currency sign; a null DTO gives a row with all
 * fields null. Dates are formatted through one static Calendar that every setCreateTime call
 * writes to.
 */
package com.taltevo.android.modual.bill.modual;

import com.taltevo.rest.family.FamilyBillingTransactionDTO;
import com.taltevo.rest.organization.TxType;

import java.util.Calendar;

public class PmBillItem {
	private String itemName;
	private String createTime;
	private String amount;
    /**
     * Created once with the default time zone and locale, and shared by all instances.
     */
    private static Calendar calendar;
    static {
        calendar = Calendar.getInstance();
    }

    public PmBillItem(){

    }

    public PmBillItem(String itemName, Long createTime, String amount){
        this.itemName = itemName;
        this.amount = amount;

        // Uses setCreateTime so this constructor formats dates the same way wrap does.
        this.setCreateTime(createTime);
    }

	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getCreateTime() {
		return createTime;
	}

    // Formats the timestamp as yyyy-MM-dd; null becomes an empty string.
    public void setCreateTime(Long createTime){
        if(createTime == null) {
            this.createTime = "";
            return;
        }

        calendar.setTimeInMillis(createTime);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Zero-pads month and day to two digits; month 7, day 4 gives the suffix "-07-04".
        this.createTime = year + (month < 10 ? "-0" : "-") + month + (day < 10 ? "-0" : "-") + day;
    }

	public String getAmount() {
		return amount;
	}
	
	public void setAmount(String amount) {
		this.amount = amount;
	}

    public static PmBillItem wrap(FamilyBillingTransactionDTO pmBillItemDTO){
        PmBillItem item = new PmBillItem();
        if(pmBillItemDTO != null){
            String itemName;
            // Only the online type code gets the online label; null and every other code get the
            // cash label.
            if(pmBillItemDTO.getBillType() == null){
                itemName = "现金支付";
            } else if(pmBillItemDTO.getBillType().byteValue() == TxType.ONLINE.getCode()){
                itemName = "在线支付";
            } else {
                itemName = "现金支付";
            }

            item.setItemName(itemName);
            item.setCreateTime(pmBillItemDTO.getCreateTime());
            // String concatenation, so the amount's text form follows the currency sign directly.
            item.setAmount("\uffe5" + pmBillItemDTO.getChargeAmount());
        }

        return item;
    }
}
