/*
 * Integer request ids for the rental REST calls: site details, booking, cancel, delete, week, day
 * and month slot queries, and confirmation.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

/**
 * Final and made up only of static int constants, so callers use the values through the class name
 * and never need an instance.
 */
public final class RentalConstant {

    /** 查询场景资源详情 */
    public static final int REST_FIND_RENTAL_SITE_ITEMS_AND_ATTACHMENTS = 1004;
    /** 用户预订场景资源 */
    public static final int REST_ADD_RENTAL_ITEMS_BILL_REQUEST_ID = 1005;
    /** 取消预订单 */
    public static final int REST_CANCEL_RENTAL_BILL_REQUEST_ID = 1006;
    /** 删除预订单 */
    public static final int REST_DELETE_RENTAL_BILL_REQUEST_ID = 1007;
    /** 获取场景时间段列表，查询周 */
    public static final int REST_FIND_RENTAL_SITE_WEEK_STATUS = 1007;
    /** 获取场景时间段列表，查询周 */
    public static final int REST_FIND_AUTO_ASSIGN_RENTAL_SITE_WEEK_STATUS = 1008;
    /** 获取场景时间段列表，查询日 */
    public static final int REST_FIND_AUTO_ASSIGN_RENTAL_SITE_DAY_STATUS = 1009;
    /** 获取场景时间段列表，查询月 */
    public static final int REST_FIND_RENTAL_SITE_MONTH_STATUS = 1010;
    /** 签收场景资源 */
    public static final int REST_ID_CONFIRM = 1011;

}
