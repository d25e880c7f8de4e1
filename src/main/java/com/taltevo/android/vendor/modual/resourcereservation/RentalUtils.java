/*
 * Static helpers for the rental booking screens. They turn time ranges or lists of boundaries into
 * "HH:mm~HH:mm" slot labels, pick a day-period label array, order RentalSiteRulesDTO slots by
 * date, end time or period code, check whether two slots are adjacent, and build each slot's
 * status or price label. The only shared state is the static HH:mm formatter, and labels are read
 * from the application context's resources. Every comparison helper returns false, or 0, when
 * either DTO is null, and most also return false when a date or period code is null.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.rest.rentalv2.AmorpmFlag;
import com.taltevo.rest.rentalv2.RentalSiteRulesDTO;
import com.taltevo.rest.rentalv2.RentalType;
import com.taltevo.rest.rentalv2.SiteRuleStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;

public class RentalUtils {

    /**
     * Shared by both generateHourArray overloads; it formats in 24-hour time in the default time
     * zone.
     */
    private static final SimpleDateFormat FORMAT_HHMM = new SimpleDateFormat("HH:mm", Locale.CHINA);

    //根据AMORPM类型生成相对应得显示ui
    public static String generateAmPmDescription(Byte amorpm){
        // Stays empty for a null flag and for any code not matched below.
        String amPm = "";
        if(null != amorpm) {
            AmorpmFlag amorpmFlag = AmorpmFlag.fromCode(amorpm);
            switch (amorpmFlag) {
                case AM:
                    amPm = "上午";
                    break;
                case PM:
                    amPm = "下午";
                    break;
                case NIGHT:
                    amPm = "晚上";
                    break;
                default:
                    break;
            }
        }
        return amPm;
    }

    /**
     * timeStep is in hours; slots run back to back from beginTime, and any partial slot at the end
     * is dropped. Example: 08:00 to 10:00 with step 0.5 gives 08:00~08:30, 08:30~09:00,
     * 09:00~09:30, 09:30~10:00. With 08:00 to 09:45 and step 1, only 08:00~09:00 is returned. A
     * null argument gives an empty array.
     */
    public static String[] generateHourArray(Long beginTime, Long endTime, Double timeStep) {
        String[] stringArray = new String[0];
        if (null != beginTime && null != endTime && null != timeStep) {

            List<String> list = new ArrayList<>();

            // Converts hours to minutes; intValue drops any fraction, so 1.5 becomes 90 and 0.33
            // becomes 19.
            Double step = timeStep * 60;

            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(beginTime);
            // Cloned so that the slot end can advance without moving the slot start.
            Calendar nextTime = (Calendar) startTime.clone();
            nextTime.add(Calendar.MINUTE, step.intValue());

            while (startTime.getTimeInMillis() < endTime) {
                // A slot that ends exactly at endTime is kept; one that would run past it stops
                // the loop.
                if (nextTime.getTimeInMillis() > endTime)
                    break;

                list.add(FORMAT_HHMM.format(startTime.getTimeInMillis()) + "~" + FORMAT_HHMM.format(nextTime.getTimeInMillis()));

                // The next slot starts where this one ended, so the slots never overlap or leave
                // gaps.
                startTime.setTimeInMillis(nextTime.getTimeInMillis());
                nextTime.add(Calendar.MINUTE, step.intValue());
            }

            stringArray = new String[list.size()];
            list.toArray(stringArray);
        }
        return stringArray;
    }

    /**
     * Pairs neighbouring boundaries: [08:00, 09:00, 10:00] gives 08:00~09:00 and 09:00~10:00. A
     * null or empty list, or a list with only one time, gives an empty array.
     */
    public static String[] generateHourArray(List<Long> originalList){

        String[] stringArray;

        if (CollectionUtils.isEmpty(originalList)) {
            stringArray = new String[0];
        } else {
            List<String> list = new ArrayList<>();
            List<String> originalStringList = new ArrayList<>();
            for(Long time : originalList){
                originalStringList.add(FORMAT_HHMM.format(time));
            }
            // Stops one short of the end so that get(i + 1) stays in range.
            for (int i = 0, size = originalStringList.size() - 1; i < size; i++){
                String timeZone = originalStringList.get(i) + "~" + originalStringList.get(i + 1);
                list.add(timeZone);
            }
            stringArray = new String[list.size()];
            list.toArray(stringArray);
        }

        return stringArray;
    }

    /**
     * Mode 1 selects the day_without_night array; every other value, including 0 and negatives,
     * selects day_with_night.
     */
    public static String[] generateSeparateDayPath(byte autoAssignMode) {
        String[] stringArray;
        switch (autoAssignMode) {
            case 1:
                stringArray = TaltevoApp.getContext().getResources().getStringArray(R.array.day_without_night);
                break;
            default:
                stringArray = TaltevoApp.getContext().getResources().getStringArray(R.array.day_with_night);
                break;
        }
        return stringArray;
    }

    /**
     * True when the current slot ends at or before the start of the last one, meaning the current
     * slot lies wholly earlier. Example: last begins at 10:00 and current ends at 10:00, which
     * gives true.
     */
    public static boolean isHourTimeBigger(RentalSiteRulesDTO last, RentalSiteRulesDTO current) {
        boolean result = false;
        if (null != last && null != current) {
            Long lastBeginTime = last.getBeginTime();
            Long currentEndTime = current.getEndTime();
            if (currentEndTime <= lastBeginTime)
                result = true;
        }
        return result;
    }

    /**
     * True only when last's rule date is strictly later than current's; equal dates or a null date
     * give false.
     */
    public static boolean isDayBigger(RentalSiteRulesDTO last, RentalSiteRulesDTO current) {
        boolean result = false;
        if (null != current && null != last) {
            Long lastRuleDate = last.getRuleDate();
            Long currentRuleDate = current.getRuleDate();

            if (null == currentRuleDate) {
                result = false;
            } else if (null == lastRuleDate) {
                result = false;
            } else if (lastRuleDate <= currentRuleDate) {
                result = false;
            } else {
                result = true;
            }

        }
        return result;
    }

    /**
     * Whole days from current to last, found by dividing the millisecond difference by 86,400,000
     * and truncating toward zero. Example: 2 days and 5 hours gives 2, and the result is negative
     * when last is earlier. A null DTO gives 0.
     */
    public static int getDayDistance(RentalSiteRulesDTO last, RentalSiteRulesDTO current) {
        int result = 0;
        if (null != current && null != last) {
            result = (int) ((last.getRuleDate() - current.getRuleDate()) / (1000 * 60 * 60 * 24));
        }
        return result;
    }

    /**
     * Orders slots by rule date and then by raw period code. It is true when last falls on a later
     * date, or on the same date with a larger code. A null date, or a null code on the same date,
     * gives false.
     */
    public static boolean isHalfDayTimeBigger(RentalSiteRulesDTO last, RentalSiteRulesDTO current) {
        boolean result = false;
        if (null != last && null != current) {
            if (null == current.getRuleDate()) {
                result = false;
            } else if (null == last.getRuleDate()) {
                result = false;
            } else {
                if (last.getRuleDate() > current.getRuleDate()) {
                    result = true;
                } else if (current.getRuleDate().longValue() == last.getRuleDate().longValue()) {
                    if (null == current.getAmorpm()) {
                        result = false;
                    } else if (null == last.getAmorpm()) {
                        result = false;
                    } else if (last.getAmorpm() > current.getAmorpm()) {
                        result = true;
                    }
                }
            }

        }
        return result;
    }

    /**
     * Decides whether two period slots sit next to each other, in either order. On the same date,
     * their codes must differ by exactly one. On dates one day apart, only the last period of the
     * earlier day and the morning of the later day count: PM then AM for HALFDAY, and NIGHT then
     * AM for THREETIMEADAY. A null code or date gives false.
     */
    public static boolean isHalfDayTimeContinue(RentalType rentalType, RentalSiteRulesDTO lastRentalSiteRulesDTO, RentalSiteRulesDTO currentRentalSiteRulesDTO){
        boolean result = false;
        if (null != lastRentalSiteRulesDTO && null != currentRentalSiteRulesDTO) {
            if (null == lastRentalSiteRulesDTO.getAmorpm()) {
                result = false;
            } else if (null == currentRentalSiteRulesDTO.getAmorpm()) {
                result = false;
            } else {
                if (null == lastRentalSiteRulesDTO.getRuleDate()) {
                    result = false;
                } else if (null == currentRentalSiteRulesDTO.getRuleDate()) {
                    result = false;
                } else {
                    if (lastRentalSiteRulesDTO.getRuleDate().longValue() == currentRentalSiteRulesDTO.getRuleDate().longValue()) { //同一天
                        if(Math.abs(lastRentalSiteRulesDTO.getAmorpm() - currentRentalSiteRulesDTO.getAmorpm()) == 1){
                            result = true;
                        }
                    }else {
                        // default comes before HALFDAY, so any other rental type uses the HALFDAY
                        // rule.
                        switch (rentalType){
                            default:
                            case HALFDAY:
                                // Integer division truncates, so a gap of 36 hours also counts as
                                // one day.
                                if ((lastRentalSiteRulesDTO.getRuleDate() - currentRentalSiteRulesDTO.getRuleDate()) / (1000*60*60*24) == 1) { //两天时间 第一个比第二个大
                                    if(lastRentalSiteRulesDTO.getAmorpm() == AmorpmFlag.AM.getCode()){
                                        if(currentRentalSiteRulesDTO.getAmorpm() == AmorpmFlag.PM.getCode()){
                                            result = true;
                                        }
                                    }
                                }
                                // This is the mirror case: last is the earlier day, so it must be
                                // that day's PM and current the next day's AM.
                                if ((lastRentalSiteRulesDTO.getRuleDate() - currentRentalSiteRulesDTO.getRuleDate()) / (1000*60*60*24) == -1) { //两天时间 第一个比第二个小
                                    if(lastRentalSiteRulesDTO.getAmorpm() == AmorpmFlag.PM.getCode()){
                                        if(currentRentalSiteRulesDTO.getAmorpm() == AmorpmFlag.AM.getCode()){
                                            result = true;
                                        }
                                    }
                                }
                                break;
                            case THREETIMEADAY:
                                if((lastRentalSiteRulesDTO.getRuleDate() - currentRentalSiteRulesDTO.getRuleDate()) / (1000*60*60*24) == 1) { //两天时间 第一个比第二个大
                                    if(lastRentalSiteRulesDTO.getAmorpm() == AmorpmFlag.AM.getCode()){
                                        if(currentRentalSiteRulesDTO.getAmorpm() == AmorpmFlag.NIGHT.getCode()){
                                            result = true;
                                        }
                                    }
                                }
                                // The mirror case for three periods: last is the earlier day's
                                // NIGHT and current the next morning's AM.
                                if((lastRentalSiteRulesDTO.getRuleDate() - currentRentalSiteRulesDTO.getRuleDate()) / (1000*60*60*24) == -1) { //两天时间 第一个比第二个小
                                    if(lastRentalSiteRulesDTO.getAmorpm() == AmorpmFlag.NIGHT.getCode()){
                                        if(currentRentalSiteRulesDTO.getAmorpm() == AmorpmFlag.AM.getCode()){
                                            result = true;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds one slot's label from its status. A null status, or a status not handled below,
     * leaves " - ".
     */
    public static String geRentalSiteRuleDisplay(RentalSiteRulesDTO rule) {
        String str = " - ";
        Byte status = rule.getStatus();
        Byte exclusiveFlag = rule.getExclusiveFlag();

        if (null != status) {
            SiteRuleStatus siteRuleStatus = SiteRuleStatus.fromCode(status);
            switch (siteRuleStatus) {
                case OPEN:
                    str = TaltevoApp.getContext().getString(R.string.resource_reservation_status_available);
                    if (null == rule.getOriginalPrice()) {
                        // When there is no original price, a null or zero price gives the free
                        // label, and anything else gives "¥" followed by the price's toString().
                        str = null == rule.getPrice() || 0 == rule.getPrice().doubleValue() ? TaltevoApp.getContext().getString(R.string.resource_reservation_status_free) : "¥" + rule.getPrice().toString();
                    }
                    else {
                        // The label is the original price, a space, and then the current price or
                        // the free label, worked out the same way as above.
                        String text = rule.getOriginalPrice().toString()
                                + " "
                                + (null == rule.getPrice() || 0 == rule.getPrice().doubleValue()
                                ? TaltevoApp.getContext().getString(R.string.resource_reservation_status_free)
                                : "¥" + rule.getPrice().toString());
                        SpannableString ss = new SpannableString(text);
                        ss.setSpan(new StrikethroughSpan(), 0, rule.getOriginalPrice().toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ss.setSpan(new ForegroundColorSpan(0xFF91ADC5),0,rule.getOriginalPrice().toString().length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        str = text;
                    }
                    break;
                case CLOSE:
                    // exclusiveFlag null or 0 gives the all-reserved label and 1 gives the
                    // reserved label; any other value leaves " - ".
                    if (null == exclusiveFlag || exclusiveFlag == 0) {
                        str = TaltevoApp.getContext().getString(R.string.resource_reservation_status_all_reserved);
                    } else if (exclusiveFlag == 1) {
                        str = TaltevoApp.getContext().getString(R.string.resource_reservation_status_reserved);
                    }
                    break;
                // LATE and EARLY both fall through to the unavailable label.
                case LATE:
                case EARLY:
                    str = TaltevoApp.getContext().getString(R.string.resource_reservation_status_unavailable);
                    break;
                default:
                    break;
            }
        }


        return str;
    }

}
