/*
 * Static helpers that turn numeric attendance and approval codes into Chinese display labels, and
 * that format durations and punch times as text. No state is shared, so calls can come in any
 * order. Two different enums, both named ApprovalStatus, are involved: the imported one belongs to
 * punch records, and the one in the approval package is written out in full where it is used.
 */
package com.taltevo.android.vendor.modual.punch;

import com.taltevo.android.tools.DateUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.rest.approval.ExceptionRequestType;
import com.taltevo.rest.techpark.punch.ApprovalStatus;
import com.taltevo.rest.techpark.punch.PunchStatus;

public class PunchUtils {


    /**
     * A null code counts as not normal instead of throwing.
     */
    public static boolean isPunchNormal(Byte punchStatus) {
        if (punchStatus == null) {
            return false;
        }
        return punchStatus.byteValue() == PunchStatus.NORMAL.getCode();
    }

    /**
     * The code must be non-null because it is unboxed in the first comparison. The branches are
     * tested top to bottom, so the first match wins. A code that matches no branch gives an empty
     * string.
     */
    public static String getPunchStatus(Byte punchStatus) {
        String statusDesc = "";
        if (punchStatus.byteValue() == PunchStatus.NORMAL.getCode()) {
            statusDesc = "正常";
        } else if (punchStatus.byteValue() == PunchStatus.BELATE.getCode()) {
            statusDesc = "迟到";
        } else if (punchStatus.byteValue() == PunchStatus.LEAVEEARLY.getCode()) {
            statusDesc = "早退";
        } else if (punchStatus.byteValue() == PunchStatus.UNPUNCH.getCode()) {
            statusDesc = "缺勤";
        } else if (punchStatus.byteValue() == PunchStatus.BLANDLE.getCode()) {
            statusDesc = "迟到且早退";
        } else if (punchStatus.byteValue() == PunchStatus.ABSENCE.getCode()) {
            statusDesc = "事假";
        } else if (punchStatus.byteValue() == PunchStatus.SICK.getCode()) {
            statusDesc = "病假";
        } else if (punchStatus.byteValue() == PunchStatus.EXCHANGE.getCode()) {
            statusDesc = "调休";
        } else if (punchStatus.byteValue() == PunchStatus.OUTWORK.getCode()) {
            statusDesc = "公出";
        } else if (punchStatus.byteValue() == PunchStatus.OVERTIME.getCode()) {
            statusDesc = "加班";
        // Half-day statuses are matched by their raw codes
        } else if (punchStatus == 10) {
            statusDesc = "半天事假";
        } else if (punchStatus == 11) {
            statusDesc = "半天病假";
        } else if (punchStatus == 12) {
            statusDesc = "半天调休";
        } else if (punchStatus == 13) {
            statusDesc = "半天公出";
        } else if (punchStatus.byteValue() == PunchStatus.FORGOT.getCode()) {
            statusDesc = "忘打卡";
        }

        return statusDesc;
    }

    /**
     * The code is compared against the punch-side ApprovalStatus enum, not PunchStatus. Here the
     * half-day labels come from named constants. Unlike getPunchStatus, this chain has no
     * forgot-to-punch entry, so that code falls through to the empty string.
     */
    public static String getPunchApprovalStatus(Byte punchStatus) {
        String statusDesc = "";
        if (punchStatus.byteValue() == ApprovalStatus.NORMAL.getCode()) {
            statusDesc = "正常";
        } else if (punchStatus.byteValue() == ApprovalStatus.BELATE.getCode()) {
            statusDesc = "迟到";
        } else if (punchStatus.byteValue() == ApprovalStatus.LEAVEEARLY.getCode()) {
            statusDesc = "早退";
        } else if (punchStatus.byteValue() == ApprovalStatus.UNPUNCH.getCode()) {
            statusDesc = "缺勤";
        } else if (punchStatus.byteValue() == ApprovalStatus.BLANDLE.getCode()) {
            statusDesc = "迟到且早退";
        } else if (punchStatus.byteValue() == ApprovalStatus.ABSENCE.getCode()) {
            statusDesc = "事假";
        } else if (punchStatus.byteValue() == ApprovalStatus.SICK.getCode()) {
            statusDesc = "病假";
        } else if (punchStatus.byteValue() == ApprovalStatus.EXCHANGE.getCode()) {
            statusDesc = "调休";
        } else if (punchStatus.byteValue() == ApprovalStatus.OUTWORK.getCode()) {
            statusDesc = "公出";
        } else if (punchStatus.byteValue() == ApprovalStatus.OVERTIME.getCode()) {
            statusDesc = "加班";
        } else if (punchStatus.byteValue() == ApprovalStatus.HALFSICK.getCode()) {
            statusDesc = "半天病假";
        } else if (punchStatus.byteValue() == ApprovalStatus.HALFABSENCE.getCode()) {
            statusDesc = "半天事假";
        } else if (punchStatus.byteValue() == ApprovalStatus.HALFEXCHANGE.getCode()) {
            statusDesc = "半天调休";
        } else if (punchStatus.byteValue() == ApprovalStatus.HALFOUTWORK.getCode()) {
            statusDesc = "半天公出";
        }

        return statusDesc;
    }

    /**
     * The approval package's enum is written out in full because the short name ApprovalStatus
     * already points to the imported punch enum. Null and unmatched codes both give an empty
     * string.
     */
    public static String getApprovalStatus(Byte approvalStatus){
        if(approvalStatus == null){
            return "";
        }
        String statusDesc = "";
        if(approvalStatus.byteValue() == com.taltevo.rest.approval.ApprovalStatus.WAITING_FOR_APPROVING.getCode()){
            statusDesc = "待审批";
        } else if(approvalStatus.byteValue() == com.taltevo.rest.approval.ApprovalStatus.AGREEMENT.getCode()){
            statusDesc = "通过";
        } else if(approvalStatus.byteValue() == com.taltevo.rest.approval.ApprovalStatus.REJECTION.getCode()){
            statusDesc = "驳回";
        }
        return statusDesc;
    }

    // Expects "days.hours.minutes"; zero parts are left out
    public static String formatTotalTime(String time) {
        if (Utils.isNullString(time)) {
            return "";
        }
        StringBuffer timeBuffer = new StringBuffer();
        // The dot is escaped because split takes a regex. Java's split also drops trailing empty
        // parts, so "1.2." yields two parts and is rejected by the length check below.
        String[] times = time.split("\\.");
        if (times.length != 3) {
            return "";
        }
        // Only the exact text "0" is left out, so "00" would still show as "00天". For example,
        // "1.2.30" becomes "共1天2小时30分" and "0.5.0" becomes "共5小时".
        String dayTime = "0".equals(times[0]) ? "" : times[0] + "天";
        timeBuffer.append(dayTime);
        String hourTime = "0".equals(times[1]) ? "" : times[1] + "小时";
        timeBuffer.append(hourTime);
        String minTime = "0".equals(times[2]) ? "" : times[2] + "分";
        timeBuffer.append(minTime);
        // When every part is "0", as in "0.0.0", nothing was appended, and an empty string is
        // returned with no "共" prefix.
        if (timeBuffer.length() <= 0) {
            return "";
        }
        timeBuffer.insert(0 ,"共");
        return timeBuffer.toString();
    }

    /**
     * Returns "entry/exit" for the segment chosen by type, with "无" for any missing timestamp.
     * Each timestamp is formatted by DateUtils.getHourAndMinTime.
     */
    public static String formatPunchTime(Long workEntryTime, Long workExitTime, Long afterEntryTime, Long afterExitTime, byte type) {
        StringBuffer punchDetailBuffer = new StringBuffer();
        // The morning segment uses the two work times. The afternoon segment uses the two after
        // times.
        if (ExceptionRequestType.MORNING.getCode() == type) {
            punchDetailBuffer.append(workEntryTime == null ? "无" : DateUtils.getHourAndMinTime(workEntryTime)).append("/").append(workExitTime == null ? "无" : DateUtils.getHourAndMinTime(workExitTime));
        } else if (ExceptionRequestType.AFTERNOON.getCode() == type) {
            punchDetailBuffer.append(afterEntryTime == null ? "无" : DateUtils.getHourAndMinTime(afterEntryTime)).append("/").append(afterExitTime == null ? "无" : DateUtils.getHourAndMinTime(afterExitTime));

        } else {
            // Any other type is treated as the whole day, pairing the morning entry with the
            // afternoon exit. For example, a null entry and a present exit give "无/" followed by
            // the formatted exit time.
            punchDetailBuffer.append(workEntryTime == null ? "无" : DateUtils.getHourAndMinTime(workEntryTime)).append("/").append(afterExitTime == null ? "无" : DateUtils.getHourAndMinTime(afterExitTime));
        }
        return punchDetailBuffer.toString();
    }

}
