/*
 * Holds one receipt line item with every value kept as a string, so quantities and prices print
 * exactly as supplied and no arithmetic is done on them. Fields left unset stay null, and the
 * receipt builder prints a null count, price or amount as blank.
 */
package com.taltevo.android.modual.printer.print.modual;

public class Good {

    private String name;
    private String count;
    private String price;
    private String amount;

    public Good(){
        super();
    }

    /**
     * Leaves price and amount null.
     */
    public Good(String name, String count){

        super();
        this.count = count;
        this.name = name;

    }

    public Good(String name, String count, String price, String amount){
        super();
        this.name = name;
        this.price = price;
        this.count = count;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
