/*
 * Turns a JSON order string into a receipt layout for a receipt printer. print() parses the
 * inherited content into an Order with Gson and logs it. It then builds an EscCommand with the
 * header, recipient block, item rows and total, and hands that command, serialised back to JSON,
 * to ZLPrinterActivity. mOrder and mCommand keep the results of the latest call. The layout
 * assumes a 32-character printed line.
 */
package com.taltevo.android.modual.printer.print.StrategyImpl;

import android.app.Activity;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.printer.activity.ZLPrinterActivity;
import com.taltevo.android.modual.printer.print.PrintStrategy;
import com.taltevo.android.modual.printer.print.modual.Good;
import com.taltevo.android.modual.printer.print.modual.Order;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gprinter.command.EscCommand;

import java.util.ArrayList;
import java.util.List;

public class OrderReceiptPrintStrategy extends PrintStrategy {

    /**
     * Assigned only when content is non-null, so a null content leaves any earlier order in place.
     */
    private Order mOrder;
    private EscCommand mCommand;


    public OrderReceiptPrintStrategy(Activity context, String content) {
        super(context, content);
    }

    /**
     * Parsing must come first because the command is built from mOrder; the log line is written
     * only when an order exists.
     */
    @Override
    public void print() {

        //从 content 生成 Order 对象
        convertFromJson();

        if (mOrder != null){
            ELog.e(OrderReceiptPrintStrategy.class.getName(), new Gson().toJson(mOrder));
        }

        mCommand = generateEscCommand(mOrder);

        // The command reaches the activity as a Gson JSON string, not as an object.
        ZLPrinterActivity.actionActivity(context,0,new Gson().toJson(mCommand));

    }

    /**
     * Malformed JSON makes Gson throw, and that propagates out of print().
     */
    private void convertFromJson(){

        if (content != null){
            mOrder = new Gson().fromJson(content, new TypeToken<Order>() {
            }.getType());
        }
    }



    // Builds a sample order for testing the receipt layout.
    private void generateTestOrder(){
        // Fills mOrder directly instead of parsing content; the order amount is a fixed string,
        // not summed from the twelve goods.
        Order order = new Order();
        order.setOrderNo("1447853430517968523");
        order.setTime("2015-12-03 15:07:30");
        order.setRecipient_name("XXX");
        order.setRecipient_phone("138********");
        order.setRecipient_address("示例省示例市示例区示例大楼A101");
        order.setAmount("533.7");

        List<Good> goodList = new ArrayList<Good>();
        goodList.add(new Good("金针菇", "1", "5.7", "5.7"));
        goodList.add(new Good("笋骨", "1", "8.4", "8.4"));
        goodList.add(new Good("精品蔬菜", "1", "5.8", "5.8"));
        goodList.add(new Good("花青瓜", "1", "5.3", "5.3"));
        goodList.add(new Good("本地香蕉", "1", "5.1", "5.1"));
        goodList.add(new Good("紫薯", "1", "4.8", "4.8"));
        goodList.add(new Good("里脊包装", "1", "5.6", "5.6"));
        goodList.add(new Good("精品蔬菜", "1", "4.0", "4.0"));
        goodList.add(new Good("青苹果", "1", "20.0", "20.0"));
        goodList.add(new Good("Pampas 牛腩(500g)", "1", "96.0", "96.0"));
        goodList.add(new Good("Pampas 牛肉肠(6根装)", "1", "85.0", "85.0"));
        goodList.add(new Good("艾丽莎红葡萄酒750ml*6", "1", "288.0", "288.0"));

        order.setGoodList(goodList);

        mOrder = order;
    }


    /**
     * Returns null for a null order. Emphasis is turned on only around each label and off before
     * its value, so values print in normal weight.
     */
    private EscCommand generateEscCommand(Order order){

        if (order == null){
            return null;
        }

        EscCommand esc = new EscCommand();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        esc.addText("订单编号：");
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
        esc.addPrintAndLineFeed();

        esc.addText(order.getOrderNo());
        esc.addPrintAndLineFeed();
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        esc.addText("时间：");
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);

        esc.addText(order.getTime());
        esc.addPrintAndLineFeed();

        esc.addText("--------------------------------");/*32 - */
        esc.addPrintAndLineFeed();

        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        esc.addText("收件人：");
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
        esc.addText(order.getRecipient_name());
        esc.addPrintAndLineFeed();

        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        esc.addText("联系方式：");
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
        esc.addText(order.getRecipient_phone());
        esc.addPrintAndLineFeed();

        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        esc.addText("收件地址：");
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
        esc.addText(order.getRecipient_address());
        esc.addPrintAndLineFeed();

        esc.addText("--------------------------------");/*32 - */
        esc.addPrintAndLineFeed();

        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
        // Spaced to sit over the right-aligned item rows, whose price and amount fields are padded
        // to 6 and 7 characters.
        esc.addText("商品名称        数量  单价  金额");
        esc.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
        esc.addPrintAndLineFeed();

        // A null list skips the item rows, but the header and separators still print.
        if (order.getGoodList() != null){
            for (Good good : order.getGoodList()) {
                addGoodItem(esc, good);
            }
        }

        // Left must be restored because addGoodItem ends each item with right justification.
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("--------------------------------");/*32 - */
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
        // Printed as the order's own string; a null amount prints as the text null through
        // concatenation.
        esc.addText("总计：" + order.getAmount());
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("祝您生活愉快！");
        esc.addPrintAndLineFeed();

        return esc;

    }


    /**
     * Prints the name left-aligned, then one right-aligned row of count, price and amount.
     * Example: count 1, price 5.7, amount 5.7 gives "1" + "   5.7" + "    5.7", a 14-character
     * row. Null fields become empty, so the row only gets shorter.
     */
    private void addGoodItem(EscCommand esc, Good good){
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText(good.getName());
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);

        StringBuilder sb = new StringBuilder();
        sb.append(good.getCount() == null ? "" : good.getCount());
        sb.append(good.getPrice() == null ? "" : addBlock(good.getPrice(),6));
        sb.append(good.getAmount() == null ? "" : addBlock(good.getAmount(),7));

        esc.addText(sb.toString());
        esc.addPrintAndLineFeed();
    }


    /**
     * Left-pads to total characters; a string at or over total gets one leading space to keep it
     * apart from the previous column. Example: ("8.4", 6) gives "   8.4", ("1234567", 6) gives "
     * 1234567". str must be non-null.
     */
    private String addBlock(String str,int total) {
        if(str.length() < total){
            int spaceCount = total - str.length();
            for (int i = 0; i < spaceCount; i++) {
                str = " " + str;
            }
        }else{
            str = " " + str;
        }
        return str ;
    }

}
