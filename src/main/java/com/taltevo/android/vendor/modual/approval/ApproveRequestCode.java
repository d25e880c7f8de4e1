/*
 * Integer codes 2001–2003 for leave, punch-abnormal and approval-detail requests.
 */
package com.taltevo.android.vendor.modual.approval;

public interface ApproveRequestCode {
    int ASKING_FOR_LEAVES = 2001;  //请假申请
    int PUNCH_ABNORMAL_APPLY = 2002;  //打卡异常申请
    int APPROVAL_DETAIL = 2003;  //审批详情
}
