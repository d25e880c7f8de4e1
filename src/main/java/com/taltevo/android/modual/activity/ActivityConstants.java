/*
 * Integer codes for activities: a user's stage, from idle through enrolled and checked in to
 * confirmed, and the activity's own progress, from unknown (0) through not started and underway to
 * ended.
 */
package com.taltevo.android.modual.activity;

public interface ActivityConstants {

    /**
     * 未参与
     */
    int USER_IDLE = 1;

    /**
     * 已报名
     */
    int USER_ENROLLED = 2;

    /**
     * 已签到
     */
    int USER_CHECKED_IN = 3;

    /**
     * 已通过
     */
    int USER_CONFIRMED = 4;

    
    // ======================================== //
    // 活动流程状态:
    // ============
    
    /**
     * 未知
     */
    int PROCESS_UNKOWN = 0;

    /**
     * 活动尚未开始
     */
    int PROCESS_PREPARE = 1;

    /**
     * 活动进行中
     */
    int PROCESS_UNDERWAY = 2;
    
    /**
     * 活动结束
     */
    int PROCESS_ENDED = 3;
    
    
}
