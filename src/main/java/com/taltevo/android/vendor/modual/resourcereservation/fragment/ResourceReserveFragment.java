/*
 * Shows a reservation grid for one rental site and turns the user's cell picks into a rental bill
 * request. The arguments carry the site as JSON, parsed once. Its rental type (hour, half day,
 * three periods a day, day) and its auto-assign flag decide which status request is sent and how
 * the grid's rows, row headers and columns are built. The fragment is the ScheduleView's loader:
 * the layout methods fill shared SparseArrays and a key-to-event map, and the view reads them back
 * after each notify. Cell clicks go through onEventClick and handle, which keep the selected-event
 * list, the selected-rule map and the bill-rule map in step, then recompute the allowed count and
 * the price. The next-step button sends the bill request, and its response opens the order
 * confirmation screen.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.schedule.IScheduleLoader;
import com.taltevo.android.sdk.widget.schedule.ScheduleUtils;
import com.taltevo.android.sdk.widget.schedule.ScheduleView;
import com.taltevo.android.sdk.widget.schedule.model.IndexHeader;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;
import com.taltevo.android.tools.DoubleUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderConfirmActivity;
import com.taltevo.android.vendor.modual.resourcereservation.rest.AddRentalBillRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindAutoAssignRentalSiteDayStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindAutoAssignRentalSiteWeekStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteMonthStatusRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteWeekStatusRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.AddRentalBillCommand;
import com.taltevo.rest.rentalv2.AddRentalBillRestResponse;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusResponse;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteDayStatusRestResponse;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteWeekStatusCommand;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteWeekStatusResponse;
import com.taltevo.rest.rentalv2.FindAutoAssignRentalSiteWeekStatusRestResponse;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusCommandResponse;
import com.taltevo.rest.rentalv2.FindRentalSiteMonthStatusRestResponse;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusCommandResponse;
import com.taltevo.rest.rentalv2.FindRentalSiteWeekStatusRestResponse;
import com.taltevo.rest.rentalv2.RentalBillDTO;
import com.taltevo.rest.rentalv2.RentalBillRuleDTO;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.rentalv2.RentalSiteDayRulesDTO;
import com.taltevo.rest.rentalv2.RentalSiteNumberDayRulesDTO;
import com.taltevo.rest.rentalv2.RentalSiteNumberRuleDTO;
import com.taltevo.rest.rentalv2.RentalSiteRulesDTO;
import com.taltevo.rest.rentalv2.RentalType;
import com.taltevo.rest.rentalv2.SiteRuleStatus;
import com.taltevo.rest.rentalv2.admin.DiscountType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Acts as the grid's loader and click listener, the date picker's listener and the REST callback.
 * Every listener registered in initListener and every request points back to this one instance, so
 * all shared state lives in its fields.
 */
public class ResourceReserveFragment extends BaseFragment implements View.OnClickListener, RestCallback,
        ScheduleView.EventClickListener, ScheduleView.SwithcerClickListener, IScheduleLoader, DatePickerDialog.OnDateSetListener {
    private static final String TAG = ResourceReserveFragment.class.getSimpleName();
    //Key
    private static final String KEY_EXTRAS = "key_extras";
    private static final String KEY_RESOURCE_TYPE_ID = "key_resource_type_id";

    /**
     * Prices are shown with at most two decimals and no trailing zeros: 12.5 prints as "12.5" and
     * 12.0 prints as "12".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
    /**
     * The weekday-and-date text also serves as a lookup key. Column labels, index labels, mArray
     * entries and the default-scroll searches are all built with this same pattern and compared as
     * strings. A change here must hold for every one of those places at once.
     */
    private static final SimpleDateFormat FORMAT_MMDD_WEEKDAY = new SimpleDateFormat("MM-dd EEEE", Locale.CHINA);
    private static final SimpleDateFormat FORMAT_MMDD = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private static final SimpleDateFormat FORMAT_HHMM = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Resolved from the application context when the class loads. It becomes the only column label
     * in single-site half-day, three-period and day grids.
     */
    private static final String DEFAULT_RESOURCE_NAME = TaltevoApp.getContext().getString(R.string.resource_reservation_default_name);
    private String mContextDisplay = "";
    /**
     * Row labels shown beside the grid, keyed by row index. Every layout method rebuilds it before
     * cells are placed.
     */
    private SparseArray<String> mIndexArray = new SparseArray<>();
    /**
     * Groups rows under one date header in half-day and three-period layouts. Each IndexHeader
     * records its day index, its first row and how many rows it spans.
     */
    private SparseArray<IndexHeader> mIndexHeaderArray = new SparseArray<>();
    /**
     * Column labels keyed by column index. These are dates for the hourly grid, site numbers for
     * auto-assign grids, and DEFAULT_RESOURCE_NAME for single-column grids.
     */
    private SparseArray<String> mColumnArray = new SparseArray<>();
    /**
     * One Calendar per visible day, by position, built by initScheduleData from mCalendar. The
     * half-day and day layouts derive their rows from it, so it must be built before they run.
     */
    private SparseArray<Calendar> mCurrentCalendar = new SparseArray<>();
    /**
     * Maps a cell key from ScheduleUtils.generateKey(row, column) to its event. The grid reads it
     * through onOriginLoader, and onEventClick writes the toggled event back under the same key.
     */
    private HashMap<String, ScheduleEvent> mScheduleMap = new HashMap<>();
    /**
     * Selected events. In the continuous multi-interval mode, addAndSortScheduleEvents keeps them
     * in time order, so the first and last elements are the bounds that onEventClick checks new
     * picks against.
     */
    private ArrayList<ScheduleEvent> mScheduleEvents = new ArrayList<>();
    /**
     * One bill rule per selected rule id, created lazily in updateChooseCount. Its values are
     * copied into mRules when the user moves to the next step, and each one carries the chosen
     * count into calculateTotalPrice.
     */
    private HashMap<Long, RentalBillRuleDTO> mRulesMap = new HashMap<>();
    private List<RentalBillRuleDTO> mRules = new ArrayList<>();
    /**
     * Parsed rule per selected event id. It supplies the price, the remaining counts and the date
     * and period used by the day-based discount.
     */
    private HashMap<Long, RentalSiteRulesDTO> mSelectedSiteRuleMap = new HashMap<>();
    /**
     * Threshold and cut amount copied from the site in parseArgument. Both stay 0 when the site
     * leaves them null.
     */
    private double mFullPrice;
    private double mCutPrice;
    private double totalPrice = 0;
    private String mRemark;
    private Long resourceTypeId;

    /**
     * Flags copied from the site. A null field leaves the byte at 0, so a missing flag behaves
     * like an explicit 0 in every branch below.
     */
    private byte rentalType;
    private byte autoAssign;
    private byte exclusiveFlag;
    private byte multiTimeInterval;
    private byte multiUnit;
    private long rentalSiteId;
    /**
     * Row keys parallel to mIndexArray, where position equals row number. The layout methods find
     * a rule's row by calling indexOf with a string built the same way as these entries.
     */
    private ArrayList<String> mArray = new ArrayList<>();
    /**
     * Quantity the user picked. It is shared by the plus and minus buttons, the text watcher, the
     * price sum and the day-based discount.
     */
    private long selectedCount;
    /**
     * Smallest remaining count among the selected rules, set by updateResourceMaxCount. It caps
     * the quantity from both the buttons and the text watcher.
     */
    private long maxCount = 0;
    /**
     * The chosen date. The instance stays the same and the date picker changes its fields. It
     * drives the visible week or month, the ruleDate of every status request and the default
     * scroll target.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Rule of the most recently selected event, passed into updateChooseCount so a bill rule
     * exists for it. It is set to null on deselection.
     */
    private RentalSiteRulesDTO rentalSiteRulesDTO;

    private DatePickerDialog datePickerDialog;
    private RentalSiteDTO rentalSiteDTO;

    /**
     * Scroll target handed to the grid after each refresh. The initDefault methods store 1-based
     * positions (index + 1), and onDateSet resets both values to 0 before recomputing them.
     */
    private int mDefaultShowRow = 1;
    private int mDefaultShowColumn = 1;

    private ScheduleView mScheduleView;
    private RelativeLayout mChooseCountContainer;
    private Button mBtnNextStep;
    private ViewStub mViewStub;
    private TextView tvDiscount;
    private TextView tvTotalPrice;

    private TextView tvResidueCount;
    private EditText etChooseCount;
    private ImageView ivCountDecrease;
    private ImageView ivCountIncrease;

    /**
     * The extras string must be RentalSiteDTO JSON. resourceTypeId is unboxed by putLong, so it
     * must not be null.
     */
    public static Fragment newInstance(String extras, Long resourceTypeId) {
        Fragment fragment = new ResourceReserveFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXTRAS, extras);
        args.putLong(KEY_RESOURCE_TYPE_ID, resourceTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up here, so they already exist when onViewCreated fills them.
        View view = inflater.inflate(R.layout.fragment_resource_reserve, container, false);
        initView(view);
        return view;
    }

    /**
     * The order matters. parseArgument sets the flags and rentalSiteDTO that initData and
     * loadDataFromRemote read. initListener runs after initData, so the "0" that initData writes
     * into the count field does not reach the text watcher.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArgument();
        initData();
        initListener();
        loadDataFromRemote();
    }

    /**
     * Fields the site leaves null keep their zero defaults; only the rental site id is read
     * without a null guard.
     */
    private void parseArgument() {
        resourceTypeId = getArguments().getLong(KEY_RESOURCE_TYPE_ID);
        String extras = getArguments().getString(KEY_EXTRAS);
        rentalSiteDTO = GsonHelper.fromJson(extras, RentalSiteDTO.class);
        rentalSiteId = rentalSiteDTO.getRentalSiteId();
        mRemark = rentalSiteDTO.getNotice();
        if (rentalSiteDTO.getRentalType() != null) {
            rentalType = rentalSiteDTO.getRentalType();
        }
        if (rentalSiteDTO.getAutoAssign() != null) {
            autoAssign = rentalSiteDTO.getAutoAssign();
        }
        if (rentalSiteDTO.getExclusiveFlag() != null) {
            exclusiveFlag = rentalSiteDTO.getExclusiveFlag();
        }
        if (rentalSiteDTO.getMultiTimeInterval() != null) {
            multiTimeInterval = rentalSiteDTO.getMultiTimeInterval();
        }
        if (rentalSiteDTO.getMultiUnit() != null) {
            multiUnit = rentalSiteDTO.getMultiUnit();
        }
        if (rentalSiteDTO.getFullPrice() != null) {
            this.mFullPrice = rentalSiteDTO.getFullPrice().doubleValue();
        }
        if (rentalSiteDTO.getCutPrice() != null) {
            this.mCutPrice = rentalSiteDTO.getCutPrice().doubleValue();
        }
    }

    /**
     * Caches the widgets. clearFocus keeps the count field from holding focus when the screen
     * opens.
     */
    private void initView(View view) {
        mChooseCountContainer = (RelativeLayout) view.findViewById(R.id.choose_count_container);

        mScheduleView = (ScheduleView) view.findViewById(R.id.schedule_view);
        mScheduleView.setEmptyDisplay(getString(R.string.resource_reservation_status_unavailable));

        mViewStub = (ViewStub) view.findViewById(R.id.view_stub);

        tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        tvResidueCount = (TextView) view.findViewById(R.id.tv_residue_count);
        etChooseCount = (EditText) view.findViewById(R.id.et_choose_count);
        etChooseCount.clearFocus();
        ivCountDecrease = (ImageView) view.findViewById(R.id.iv_count_decrease);
        ivCountIncrease = (ImageView) view.findViewById(R.id.iv_count_increase);
    }

    /**
     * Sets the title, chooses whether the count picker is shown, writes the discount label and a
     * zero price, inflates the notice area and then builds the empty grid for mCalendar.
     */
    private void initData() {
        if (!Utils.isNullString(rentalSiteDTO.getSiteName())) {
            setTitle(rentalSiteDTO.getSiteName());
        }
        // Auto-assign sites and exclusive sites hide the count picker. Otherwise the picker starts
        // at "0" with the cursor at the end, and the remaining-count label stays hidden until a
        // rule is chosen.
        if (autoAssign == 1) {
            mChooseCountContainer.setVisibility(View.GONE);
        } else {
            if (exclusiveFlag == 1) {
                mChooseCountContainer.setVisibility(View.GONE);
            } else {
                mChooseCountContainer.setVisibility(View.VISIBLE);
                tvResidueCount.setVisibility(View.GONE);
                etChooseCount.setText("0");
                etChooseCount.setSelection(etChooseCount.getText().length());
            }
        }
        // Only the two known discount types show a label; any other type, or a null type, hides
        // it.
        if (rentalSiteDTO.getDiscountType() != null) {
            Byte discountType = rentalSiteDTO.getDiscountType();
            switch (DiscountType.fromCode(discountType)) {
                case FULL_MONEY_CUT:
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvDiscount.setText(getString(R.string.rental_site_discount_full_money_cut, rentalSiteDTO.getFullPrice(), rentalSiteDTO.getCutPrice()));
                    break;
                case FULL_DAY_CUT:
                    tvDiscount.setVisibility(View.VISIBLE);
                    tvDiscount.setText(getString(R.string.rental_site_discount_full_day_cut, rentalSiteDTO.getCutPrice()));
                    break;
                default:
                    tvDiscount.setVisibility(View.GONE);
                    break;
            }
        } else {
            tvDiscount.setVisibility(View.GONE);
        }

        updateTotalPrice("0");
        //备注
        if (!Utils.isNullString(mRemark)) {
            // A ViewStub can be inflated only once. Here it is inflated once per view creation,
            // and only when the notice text is non-empty.
            View view = mViewStub.inflate();
            TextView remarkView = (TextView) view.findViewById(R.id.tv_remark);
            remarkView.setText(mRemark);
        }

        initScheduleData();
    }

    private void updateTotalPrice(String price) {
        tvTotalPrice.setText(getString(R.string.reserve_price, price));
    }

    /**
     * Builds the grid skeleton for mCalendar before any server data arrives: the day columns
     * first, then rows and columns according to the rental type.
     */
    private void initScheduleData() {
        mColumnArray.clear();
        mCurrentCalendar.clear();
        Calendar instance = Calendar.getInstance();
        instance.setTime(mCalendar.getTime());
        switch (RentalType.fromCode(rentalType)) {
            case DAY:
                // 当月的每一天
                instance.set(Calendar.DATE, 1);
                int actualMaximum = instance.getActualMaximum(Calendar.DATE);
                for (int i = 0; i < actualMaximum; i++) {
                    instance.set(Calendar.DATE, i + 1);
                    mColumnArray.put(i, FORMAT_MMDD_WEEKDAY.format(instance.getTimeInMillis()));
                    mCurrentCalendar.put(i, (Calendar) instance.clone());
                }
                break;
            default:
                // 当周的七天
                int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK counts Sunday as 1. Stepping back dayOfWeek days, then adding one
                // before each put, makes the seven columns run Sunday through Saturday of the week
                // that holds the date. For example, Wednesday (4) steps back to the previous
                // Saturday, and the first column is that Sunday.
                instance.add(Calendar.DAY_OF_MONTH, dayOfWeek == 1 ? -1 : -dayOfWeek);
                for (int i = 0; i < 7; i++) {
                    instance.add(Calendar.DAY_OF_MONTH, 1);
                    mColumnArray.put(i, FORMAT_MMDD_WEEKDAY.format(instance.getTimeInMillis()));
                    mCurrentCalendar.put(i, (Calendar) instance.clone());
                }
                break;
        }
        // An empty-key placeholder keeps mScheduleMap non-empty, so isEmpty passes and the bare
        // grid is drawn. onEventClick ignores the empty key.
        mScheduleMap.put("", null);
        switch (RentalType.fromCode(rentalType)) {
            case HOUR:
                // Hourly rows come from the site's day begin time, end time and step. The columns
                // stay the seven dates built above.
                String[] hourArray = RentalUtils.generateHourArray(rentalSiteDTO.getDayBeginTime(), rentalSiteDTO.getDayEndTime(), rentalSiteDTO.getTimeStep());
                mIndexArray.clear();
                mArray.clear();
                for (int i = 0, size = hourArray.length; i < size; i++) {
                    mIndexArray.put(i, hourArray[i]);
                    mArray.add(i, hourArray[i]);
                }
                initDefaultColumnForHourLayout();
                break;
            case HALFDAY:
            case THREETIMEADAY:
                // The columns collapse to one, and each visible day gets one row per period. With
                // two periods and seven days there are 14 rows, and header i starts at row 2i and
                // spans 2.
                mColumnArray.clear();
                mColumnArray.put(0, DEFAULT_RESOURCE_NAME);
                String[] amOrPmArray = RentalUtils.generateSeparateDayPath(rentalType);
                int separateCount = amOrPmArray.length;
                if (mCurrentCalendar != null) {
                    mIndexHeaderArray.clear();
                    mIndexArray.clear();
                    mArray.clear();
                    for (int i = 0, row = 0, size = mCurrentCalendar.size(); i < size; i++, row += separateCount) {
                        Calendar calendar = mCurrentCalendar.get(i);
                        mIndexHeaderArray.put(i, new IndexHeader(i, row, separateCount, FORMAT_MMDD_WEEKDAY.format(calendar.getTimeInMillis())));
                        for (int j = 0; j < separateCount; j++) {
                            mIndexArray.put(i * separateCount + j, amOrPmArray[j]);
                            // Row keys read "MM-dd period", matching the strings
                            // layoutCellByHalfDay builds from each rule's rental date and period.
                            mArray.add(i * separateCount + j, FORMAT_MMDD.format(calendar.getTime()) + " " + amOrPmArray[j]);
                        }
                    }
                }
                initDefaultRowForHalfDayLayout();
                break;
            // One row per day of the month under a single column. The row key is the same
            // weekday-and-date text used as the label.
            case DAY:
                mColumnArray.clear();
                mColumnArray.put(0, DEFAULT_RESOURCE_NAME);
                if (mCurrentCalendar != null) {
                    mIndexArray.clear();
                    mArray.clear();
                    for (int i = 0, size = mCurrentCalendar.size(); i < size; i++) {
                        Calendar calendar = mCurrentCalendar.get(i);
                        mIndexArray.put(i, FORMAT_MMDD_WEEKDAY.format(calendar.getTime()));
                        mArray.add(i, FORMAT_MMDD_WEEKDAY.format(calendar.getTime()));
                    }
                }
                initDefaultRowForDayLayout();
                break;
            default:
                break;
        }
        // Draws the skeleton; no scroll or redraw happens while the index, column or cell maps are
        // empty.
        notifyScheduleViewDataChange();
    }

    /**
     * Every callback points back to this fragment, and each one needs the views and data prepared
     * by initData.
     */
    private void initListener() {
        mScheduleView.setEventClickListener(this);
        mScheduleView.setSwithcerClickListener(this);
        mScheduleView.setScheduleLoader(this);
        mBtnNextStep.setOnClickListener(this);
        ivCountDecrease.setOnClickListener(this);
        ivCountIncrease.setOnClickListener(this);
        etChooseCount.addTextChangedListener(textWatcher);
    }

    /**
     * beforeCount holds the parsed value just before an edit, with empty text read as 0.
     * afterTextChanged compares against it to skip edits that leave the number unchanged.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        long beforeCount = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String changeBeforeCountString = s.toString();
            if (Utils.isNullString(changeBeforeCountString)) {
                changeBeforeCountString = "0";
            }
            beforeCount = Long.parseLong(changeBeforeCountString);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String inputString = s.toString();
            String changeAfterCountString = inputString;
            if (Utils.isNullString(changeAfterCountString)) {
                changeAfterCountString = "0";
            }
            // Empty text is parsed as 0 here. The real text is still checked below, so that case
            // is reset explicitly.
            long afterCount = Long.parseLong(changeAfterCountString);

            //输入为空时重置为 0
            if (Utils.isNullString(inputString)) {
                updateChooseCount(rentalSiteRulesDTO, 0);
            }
            //数量未变化
            if (beforeCount == afterCount) {

            }
            //未选择时间段
            else if (CollectionUtils.isEmpty(mScheduleEvents)) {
                updateChooseCount(null, 0);
            }
            //限制在 0 到最大数量之间
            else {
                afterCount = afterCount >= 0 ? afterCount : 0;
                afterCount = afterCount <= maxCount ? afterCount : maxCount;
                updateChooseCount(rentalSiteRulesDTO, afterCount);
            }
        }
    };

    /**
     * Shared guard for all three buttons: with no selected cell it shows a toast and returns
     * false.
     */
    private boolean checkScheduleEventSelected() {
        if (CollectionUtils.isEmpty(mScheduleEvents)) {
            ToastManager.showToastShort(getContext(), R.string.resource_reservation_blank_time);
            return false;
        }
        return true;
    }

    /**
     * Minus and plus read the current text, treating empty text as 0. Minus stops at 0 and plus
     * stops at maxCount: text "3" with maxCount 3 does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_count_decrease:
                if (!checkScheduleEventSelected()) {
                    return;
                }
                if (etChooseCount.getText() == null) return;
                String decreaseString = etChooseCount.getText().toString();
                if (Utils.isNullString(decreaseString)) {
                    decreaseString = "0";
                }
                selectedCount = Long.parseLong(decreaseString);
                if (selectedCount == 0) return;
                // Pre-decrement keeps selectedCount and the value passed in equal;
                // updateChooseCount writes it again anyway.
                updateChooseCount(rentalSiteRulesDTO, --selectedCount);
                break;
            case R.id.iv_count_increase:
                if (!checkScheduleEventSelected()) {
                    return;
                }
                if (etChooseCount.getText() == null) return;
                String increaseString = etChooseCount.getText().toString();
                if (Utils.isNullString(increaseString)) {
                    increaseString = "0";
                }
                selectedCount = Long.parseLong(increaseString);
                if (selectedCount >= maxCount) return;
                updateChooseCount(rentalSiteRulesDTO, ++selectedCount);
                break;
            case R.id.btn_next_step:
                if (!checkScheduleEventSelected()) {
                    return;
                }
                // A bill needs a quantity of at least one.
                if (selectedCount == 0) {
                    ToastManager.showToastShort(getContext(), R.string.resource_reservation_blank_select_count);
                    return;
                }
                // mRules is rebuilt from mRulesMap on every press, so earlier presses leave no
                // duplicates behind.
                mRules.clear();
                for (Map.Entry<Long, RentalBillRuleDTO> entry : mRulesMap.entrySet()) {
                    mRules.add(entry.getValue());
                }

                // Collects the begin and end time of every selected rule, sorts them, and uses the
                // earliest and latest as the bill range. For slots 09:00–10:00 and 10:00–11:00 the
                // sorted list holds four times, and the range is 09:00 to 11:00. This loop leaves
                // rentalSiteRulesDTO holding the last selected event's rule.
                List<Long> timeList = new ArrayList<>();
                // 可能有n个 slot
                for (ScheduleEvent event : mScheduleEvents) {
                    if (Utils.isNullString(event.jsonTag)) {
                        continue;
                    }
                    rentalSiteRulesDTO = GsonHelper.fromJson(event.jsonTag, RentalSiteRulesDTO.class);
                    if (rentalSiteRulesDTO.getBeginTime() != null) {
                        timeList.add(rentalSiteRulesDTO.getBeginTime());
                    }
                    if (rentalSiteRulesDTO.getEndTime() != null) {
                        timeList.add(rentalSiteRulesDTO.getEndTime());
                    }
                }

                Collections.sort(timeList);
                Long beginTime = null, endTime = null;
                if (timeList.size() > 0) {
                    beginTime = timeList.get(0);
                    endTime = timeList.get(timeList.size() - 1);
                }

                // When no selected rule carries times, both bounds are sent as null.
                confirm(rentalSiteDTO.getRentalSiteId(), beginTime, endTime);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the count into the field and the text box (which runs the watcher again), registers a
     * bill rule the first time a rule id appears, shows the remaining amount and refreshes the
     * price. With maxCount 4 and count 1, the label shows 3 remaining.
     */
    private void updateChooseCount(RentalSiteRulesDTO rentalSiteRulesDTO, long count) {
        selectedCount = count;
        if (etChooseCount != null) {
            etChooseCount.setText(String.valueOf(count));
            etChooseCount.setSelection(etChooseCount.getText().length());
        }

        RentalBillRuleDTO rulesDTO;
        // A null rule, a rule without an id or an id already present only refreshes the count and
        // price. Only a new id creates a bill rule.
        if (null == rentalSiteRulesDTO) {
        } else if (null == rentalSiteRulesDTO.getId()) {

        } else if (mRulesMap.containsKey(rentalSiteRulesDTO.getId())) {

        } else {
            rulesDTO = new RentalBillRuleDTO();
            rulesDTO.setRuleId(rentalSiteRulesDTO.getId());
            mRulesMap.put(rulesDTO.getRuleId(), rulesDTO);
        }
        // The remaining-count label shows only while at least one bill rule exists.
        tvResidueCount.setVisibility(mRulesMap == null ? View.GONE : (mRulesMap.size() != 0 ? View.VISIBLE : View.GONE));
        tvResidueCount.setText(getString(R.string.resource_reservation_remain_count, String.valueOf(maxCount - count)));
        calculateTotalPrice(count);
        updateTotalPrice(DECIMAL_FORMAT.format(totalPrice));
    }

    /**
     * Every bill rule gets the same count, and the total sums count × price over rules still
     * present in mSelectedSiteRuleMap. For two rules priced 50 and 30 with count 2, the total is
     * 160, before any discount.
     */
    private void calculateTotalPrice(long count) {
        totalPrice = 0;
        Collection<RentalBillRuleDTO> ruleDTOS = mRulesMap.values();
        for (RentalBillRuleDTO ruleBillDTO : ruleDTOS) {
            if (ruleBillDTO == null) continue;
            ruleBillDTO.setRentalCount((double) count);
            // Rules with no id, no matching selected rule or no price still receive the count but
            // add nothing to the total.
            if (ruleBillDTO.getRuleId() == null) continue;
            RentalSiteRulesDTO rule = mSelectedSiteRuleMap.get(ruleBillDTO.getRuleId());
            if (rule == null) continue;
            if (rule.getPrice() == null) continue;
            totalPrice = DoubleUtils.add(totalPrice, ruleBillDTO.getRentalCount() * rule.getPrice().doubleValue());
        }
        addDiscountToTotalPrice();
    }

    /**
     * Applies the site's discount to totalPrice and then floors the result at zero.
     */
    private void addDiscountToTotalPrice() {
        if (rentalSiteDTO.getDiscountType() == null) {
            return;
        }
        byte type = rentalSiteDTO.getDiscountType();
        switch (DiscountType.fromCode(type)) {
            // The cut is taken once when the total reaches the threshold. With full 100 and cut
            // 20, a total of 160 becomes 140, and 90 stays 90.
            case FULL_MONEY_CUT:
                if (totalPrice >= mFullPrice) {
                    totalPrice = DoubleUtils.sub(totalPrice, mCutPrice);
                }
                break;
            // Counts whole days only for half-day and three-period sites with a positive cut. Each
            // counted day subtracts cut × selectedCount.
            case FULL_DAY_CUT:
                int count = 0;
                if (mCutPrice > 0) {
                    if (rentalType == RentalType.HALFDAY.getCode() || rentalType == RentalType.THREETIMEADAY.getCode()) {
                        // Selected periods are grouped by site number plus rule date, and the
                        // period codes are appended as text. A day counts once the text reaches
                        // maxLength characters, and then its key is dropped. For half day with cut
                        // 30 and count 2, picking both periods of one date on one site counts 1
                        // and subtracts 60.
                        Map<String, String> amAndPmWithDay = new HashMap<>();
                        Collection<RentalSiteRulesDTO> ruleDTOS = mSelectedSiteRuleMap.values();
                        int maxLength = rentalType == RentalType.THREETIMEADAY.getCode() ? 3 : 2;
                        for (RentalSiteRulesDTO ruleDTO : ruleDTOS) {
                            String key = ruleDTO.getSiteNumber() + ruleDTO.getRuleDate();
                            String value = ruleDTO.getAmorpm().toString();
                            if (amAndPmWithDay.containsKey(key)) {
                                String newValue = amAndPmWithDay.get(key) + value;
                                if (newValue.length() >= maxLength) {
                                    amAndPmWithDay.remove(key);
                                    count++;
                                } else {
                                    amAndPmWithDay.put(key, newValue);
                                }
                            } else {
                                amAndPmWithDay.put(key, value);
                            }
                        }
                    }
                }
                totalPrice = DoubleUtils.sub(totalPrice, count * mCutPrice * selectedCount);
                break;
            default:
                break;
        }
        // A cut larger than the sum gives 0, not a negative price: a total of 50 minus 60 shows 0.
        if (totalPrice < 0) {
            totalPrice = 0;
        }
    }

    /**
     * maxCount becomes the smallest counts value among the selected rules, so that quantity fits
     * every chosen slot. For counts 5, 3 and 8 it is 3. When no selected rule has counts, maxCount
     * stays 1.
     */
    private void updateResourceMaxCount() {
        Collection<RentalSiteRulesDTO> rulesDTOS = mSelectedSiteRuleMap.values();
        maxCount = 1;
        boolean isFirst = true;
        for (RentalSiteRulesDTO ruleDTO : rulesDTOS) {
            if (ruleDTO == null) continue;
            if (ruleDTO.getCounts() == null) continue;
            if (isFirst) {
                maxCount = ruleDTO.getCounts().longValue();
                isFirst = false;
            } else if (ruleDTO.getCounts() < maxCount) {
                maxCount = ruleDTO.getCounts().longValue();
            }
        }
    }

    /**
     * 当 ScheduleEvent 被选中的时候的回调
     *
     * @param key   ScheduleEvent 的key,用此key可以取到选中的ScheduleEvent
     * @param event ScheduleEvent 的实体
     **/
    @Override
    public void onEventClick(String key, ScheduleEvent event) {
        // Disabled and conflicting cells do nothing. Only idle or active cells can toggle.
        if (event != null && event.status != null) {
            if (event.status == ScheduleEvent.Status.DISABLE) {
                return;
            } else if (event.status == ScheduleEvent.Status.CONFLICT) {
                return;
            }
        }

        // The empty key belongs to the placeholder that initScheduleData stores.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Auto-assign without multiple units allows one selection at a time: the current one is
        // released first, then the clicked cell toggles.
        if (autoAssign != 0 && multiUnit == 0) {

            if (CollectionUtils.isNotEmpty(mScheduleEvents) && mScheduleEvents.get(0) != event) {
                handle(mScheduleEvents.get(0));
            }

            if (event == null) {
                return;
            }

            mScheduleMap.put(key, handle(event));
            mScheduleView.notifyDataChanged();

        } else if (autoAssign != 0) {
            if (event == null) {
                return;
            }

            mScheduleMap.put(key, handle(event));
            mScheduleView.notifyDataChanged();

        } else if (multiTimeInterval == 0) {
            if (CollectionUtils.isNotEmpty(mScheduleEvents) && mScheduleEvents.get(0) != event) {
                handle(mScheduleEvents.get(0));
            }

            if (event == null) {
                return;
            }

            mScheduleMap.put(key, handle(event));
            mScheduleView.notifyDataChanged();
        } else {
            if (event == null) {
                return;
            }
            //在不同的天线和小时之间，只能同时选中 1 个 或者 连续的 N 个
            RentalSiteRulesDTO curRuleDTO = GsonHelper.fromJson(event.jsonTag, RentalSiteRulesDTO.class);
            if (CollectionUtils.isNotEmpty(mScheduleEvents)) {
                ScheduleEvent scheduleEvent1 = mScheduleEvents.get(0);
                RentalSiteRulesDTO rule1 = GsonHelper.fromJson(mScheduleEvents.get(0).jsonTag, RentalSiteRulesDTO.class);
                RentalSiteRulesDTO rule2 = GsonHelper.fromJson(mScheduleEvents.get(mScheduleEvents.size() - 1).jsonTag, RentalSiteRulesDTO.class);
                switch (RentalType.fromCode(rentalType)) {
                    case HOUR:
                        //比较第一条规则，选择的规则不能小于第一条规则
                        Long firstBeginTime = rule1.getBeginTime();
                        Long lastEndTime = rule2.getEndTime();
                        Long curBeginTime = curRuleDTO.getBeginTime();
                        Long curEndTime = curRuleDTO.getEndTime();
                        if (curEndTime != null && firstBeginTime != null) {
                            if (curEndTime < firstBeginTime) {
                                ToastManager.showToastShort(getActivity(), R.string.reserve_toast_need_time_continuous);
                                return;
                            }
                        }
                        //比较最后一条规则时间,选择的规则不能大于最后一条规则
                        if (curBeginTime != null && lastEndTime != null) {
                            if (curBeginTime > lastEndTime) {
                                ToastManager.showToastShort(getActivity(), R.string.reserve_toast_need_time_continuous);
                                return;
                            }
                        }
                        break;
                    case HALFDAY:
                    case THREETIMEADAY:
                        //比较最后一条规则，选择的规则在其之后时必须连续
                        if (RentalUtils.isHalfDayTimeBigger(curRuleDTO, rule2)) {
                            if (!RentalUtils.isHalfDayTimeContinue(RentalType.fromCode(rentalType), curRuleDTO, rule2)) {
                                ToastManager.showToastShort(getActivity(), R.string.reserve_toast_need_time_continuous);
                                return;
                            }
                        }

                        //比较第一条规则，选择的规则在其之前时必须连续
                        if (RentalUtils.isHalfDayTimeBigger(rule1, curRuleDTO)) {
                            if (!RentalUtils.isHalfDayTimeContinue(RentalType.fromCode(rentalType), curRuleDTO, rule1)) {
                                ToastManager.showToastShort(getActivity(), R.string.reserve_toast_need_time_continuous);
                                return;
                            }
                        }
                        break;
                    case DAY:
                        if (rule1 == null || rule2 == null) {
                            break;
                        }
                        // Day type allows at most one day of distance from either end. With the
                        // last pick on the 10th, the 12th is rejected and the 11th is accepted.
                        if (RentalUtils.isDayBigger(curRuleDTO, rule2)) {
                            if (Math.abs(RentalUtils.getDayDistance(curRuleDTO, rule2)) > 1) {
                                ToastManager.showToastShort(getActivity(), R.string.reserve_toast_need_time_continuous);
                                return;
                            }
                        }

                        if (RentalUtils.isDayBigger(rule1, curRuleDTO)) {
                            if (Math.abs(RentalUtils.getDayDistance(curRuleDTO, rule1)) > 1) {
                                ToastManager.showToastShort(getActivity(), R.string.reserve_toast_need_time_continuous);
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }

                //选择已经存在的item
                if (!mScheduleEvents.contains(event)) {

                } else if (event == scheduleEvent1) {
                    //点击第一个schedule，不用删除其他events
                } else {
                    int index = mScheduleEvents.indexOf(event);
                    cancelScheduleEventAfterIndex(index);
                }
            }

            // handle returns the same event after changing its status; it is stored back so the
            // grid redraws it.
            mScheduleMap.put(key, handle(event));
            mScheduleView.notifyDataChanged();
        }
    }

    /**
     * Toggles one event and keeps the shared state in step. Selecting inserts it in order, records
     * its rule, recomputes maxCount and resets the quantity to 1. Deselecting removes it from the
     * list and the rule map and drops its bill rule.
     */
    private ScheduleEvent handle(ScheduleEvent event) {
        if (event != null) {
            if (event.status != null) {
                switch (event.status) {
                    case IDLE:
                        event.status = ScheduleEvent.Status.ACTIVE;
                        addAndSortScheduleEvents(event);
                        //计算总结果资源的数量,一次只能预定资源的最大数量
                        rentalSiteRulesDTO = GsonHelper.fromJson(event.jsonTag, RentalSiteRulesDTO.class);
                        mSelectedSiteRuleMap.put(event.id, rentalSiteRulesDTO);
                        updateResourceMaxCount();
                        // Each new selection restarts the quantity at 1. With maxCount 3 the label
                        // then shows 2 remaining.
                        updateChooseCount(rentalSiteRulesDTO, 1);
                        break;
                    case ACTIVE:
                        event.status = ScheduleEvent.Status.IDLE;
                        mScheduleEvents.remove(event);
                        mSelectedSiteRuleMap.remove(event.id);
                        rentalSiteRulesDTO = null;
                        // Events are built with their rule's id, so event.id works as the key into
                        // mRulesMap. The quantity is kept while other bill rules remain, and falls
                        // to 0 when none are left.
                        if (!mRulesMap.containsKey(event.id)) {

                        } else {
                            mRulesMap.remove(event.id);
                            selectedCount = mRulesMap == null ? 0 : (mRulesMap.size() != 0 ? selectedCount : 0);
                            updateResourceMaxCount();
                            updateChooseCount(rentalSiteRulesDTO, selectedCount);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return event;
    }

    /**
     * The later events are copied first, because handle removes each one from mScheduleEvents;
     * walking the live list while it shrinks would skip entries.
     */
    private void cancelScheduleEventAfterIndex(int i) {
        int count = mScheduleEvents.size();
        List<ScheduleEvent> cancelScheduleEvents = new ArrayList<>();
        for (int j = i + 1; j < count; j++) {
            cancelScheduleEvents.add(mScheduleEvents.get(j));
        }
        for (int j = 0, size = cancelScheduleEvents.size(); j < size; j++) {
            handle(cancelScheduleEvents.get(j));
        }
    }

    /**
     * In continuous mode only the two ends are compared, and the new event goes before the first
     * or after the last. onEventClick has already rejected picks that are not adjacent. All other
     * modes simply append.
     */
    private void addAndSortScheduleEvents(ScheduleEvent event) {
        if (CollectionUtils.isEmpty(mScheduleEvents)) {
            mScheduleEvents.add(event);
            return;
        }

        if (autoAssign == 0) {
            if (multiTimeInterval == 1) {
                RentalSiteRulesDTO curRuleDTO = GsonHelper.fromJson(event.jsonTag, RentalSiteRulesDTO.class);
                RentalSiteRulesDTO rentalSiteRulesDTO = GsonHelper.fromJson(mScheduleEvents.get(0).jsonTag, RentalSiteRulesDTO.class);
                switch (RentalType.fromCode(rentalType)) {
                    case HOUR:
                        //在时间排序后，插入新的外时间段
                        if (RentalUtils.isHourTimeBigger(rentalSiteRulesDTO, curRuleDTO)) {
                            mScheduleEvents.add(0, event);
                            return;
                        }

                        RentalSiteRulesDTO curLastRuleDTO = GsonHelper.fromJson(mScheduleEvents.get(mScheduleEvents.size() - 1).jsonTag, RentalSiteRulesDTO.class);
                        if (RentalUtils.isHourTimeBigger(curRuleDTO, curLastRuleDTO)) {
                            mScheduleEvents.add(event);
                            return;
                        }
                        break;
                    case HALFDAY:
                    case THREETIMEADAY:
                        //在时间排序后，插入新的外时间段
                        if (RentalUtils.isHalfDayTimeBigger(rentalSiteRulesDTO, curRuleDTO)) {
                            mScheduleEvents.add(0, event);
                            return;
                        }

                        RentalSiteRulesDTO rentalSiteRulesDTO1 = GsonHelper.fromJson(mScheduleEvents.get(mScheduleEvents.size() - 1).jsonTag, RentalSiteRulesDTO.class);
                        if (RentalUtils.isHalfDayTimeBigger(curRuleDTO, rentalSiteRulesDTO1)) {
                            mScheduleEvents.add(event);
                            return;
                        }
                        break;
                    case DAY:
                        if (RentalUtils.isDayBigger(rentalSiteRulesDTO, curRuleDTO)) {
                            mScheduleEvents.add(0, event);
                            return;
                        }

                        RentalSiteRulesDTO curLastRuleDTO1 = GsonHelper.fromJson(mScheduleEvents.get(mScheduleEvents.size() - 1).jsonTag, RentalSiteRulesDTO.class);
                        if (RentalUtils.isDayBigger(curRuleDTO, curLastRuleDTO1)) {
                            mScheduleEvents.add(event);
                            return;
                        }
                        break;
                }

            } else {
                mScheduleEvents.add(event);
            }
        } else {
            mScheduleEvents.add(event);
        }
    }

    /**
     * Switcher 被点击的时候执行的回调
     **/
    @Override
    public void onSwitcherClick() {
        if (null == datePickerDialog) {
            Calendar instance = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(getContext(), this, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        datePickerDialog.show();
    }

    @Override
    public String onContextDisplayLoader() {
        mContextDisplay = getString(R.string.resource_reservation_choose_time);
        switch (RentalType.fromCode(rentalType)) {
            case HOUR:
                if (autoAssign == 1) {
                    mContextDisplay = FORMAT_MMDD.format(mCalendar.getTimeInMillis());
                } else {
                    mContextDisplay = getString(R.string.calendar_month, mCalendar.get(Calendar.MONTH) + 1);
                }
                break;
            case DAY:
                mContextDisplay = getString(R.string.calendar_month, mCalendar.get(Calendar.MONTH) + 1);
                break;
            default:
                break;
        }
        return mContextDisplay;
    }

    @Override
    public SparseArray<String> onIndexLoader() {
        return mIndexArray;
    }

    @Override
    public SparseArray<IndexHeader> onIndexHeadLoader() {
        return mIndexHeaderArray;
    }

    @Override
    public SparseArray<String> onCloumnLoader() {
        return mColumnArray;
    }

    @Override
    public HashMap<String, ScheduleEvent> onOriginLoader() {
        return mScheduleMap;
    }

    /**
     * Five flag combinations pick a status request. Any other combination sends none and leaves
     * the skeleton grid as it is.
     */
    private void loadDataFromRemote() {
        if (autoAssign == 0 && (rentalType == RentalType.HOUR.getCode() || rentalType == RentalType.HALFDAY.getCode() || rentalType == RentalType.THREETIMEADAY.getCode())) {//非自动分配单元-按小时/半天/一天三段
            findRentalSiteWeekStatus();
        } else if (autoAssign == 0 && rentalType == RentalType.DAY.getCode()) {//按天
            findRentalSiteMonthStatus();
        } else if (autoAssign == 1 && rentalType == RentalType.HOUR.getCode()) {//按小时-自动分配单元
            findAutoAssignRentalSiteDayStatus();
        } else if (autoAssign == 1 && rentalType == RentalType.HALFDAY.getCode()) {//按半天
            findAutoAssignRentalSiteWeekStatus();
        } else if (autoAssign == 1 && rentalType == RentalType.THREETIMEADAY.getCode()) {//一天三段
            findAutoAssignRentalSiteWeekStatus();
        }
    }

    /**
     * Each request carries an id that onRestComplete switches on. Its ruleDate is the chosen date
     * in milliseconds.
     */
    private void findRentalSiteWeekStatus() {
        FindRentalSiteWeekStatusCommand cmd = new FindRentalSiteWeekStatusCommand();
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(mCalendar.getTimeInMillis());

        FindRentalSiteWeekStatusRequest request = new FindRentalSiteWeekStatusRequest(getActivity(), cmd);
        request.setId(1007);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void findAutoAssignRentalSiteDayStatus() {
        FindAutoAssignRentalSiteDayStatusCommand cmd = new FindAutoAssignRentalSiteDayStatusCommand();
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(mCalendar.getTimeInMillis());
        FindAutoAssignRentalSiteDayStatusRequest request = new FindAutoAssignRentalSiteDayStatusRequest(getActivity(), cmd);
        request.setId(1009);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void findAutoAssignRentalSiteWeekStatus() {
        FindAutoAssignRentalSiteWeekStatusCommand cmd = new FindAutoAssignRentalSiteWeekStatusCommand();
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(mCalendar.getTimeInMillis());
        FindAutoAssignRentalSiteWeekStatusRequest request = new FindAutoAssignRentalSiteWeekStatusRequest(getActivity(), cmd);
        request.setId(1008);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void findRentalSiteMonthStatus() {
        FindRentalSiteMonthStatusCommand cmd = new FindRentalSiteMonthStatusCommand();
        cmd.setSiteId(rentalSiteId);
        cmd.setRuleDate(mCalendar.getTimeInMillis());
        FindRentalSiteMonthStatusRequest request = new FindRentalSiteMonthStatusRequest(getActivity(), cmd);
        request.setId(1010);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * The rental date sent is the chosen day (mCalendar) at local midnight; the selected slots
     * travel as the start and end times and the rules.
     */
    private void confirm(Long siteId, Long startTime, Long endTime) {
        AddRentalBillCommand cmd = new AddRentalBillCommand();
        cmd.setRentalSiteId(siteId);
        cmd.setStartTime(startTime);
        cmd.setEndTime(endTime);
        Calendar currentCalendar = (Calendar) mCalendar.clone();
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        cmd.setRentalDate(currentCalendar.getTimeInMillis());
        cmd.setRules(mRules);
        AddRentalBillRequest request = new AddRentalBillRequest(getContext(), cmd);
        request.setId(1011);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Routes each response by request id. Null or empty responses change nothing, so the skeleton
     * grid stays as built.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1007: {
                if (null == response) {

                } else if (response instanceof FindRentalSiteWeekStatusRestResponse) {
                    FindRentalSiteWeekStatusRestResponse findViewAvaliableTimeRestResponse = (FindRentalSiteWeekStatusRestResponse) response;
                    FindRentalSiteWeekStatusCommandResponse commandResponse = findViewAvaliableTimeRestResponse.getResponse();
                    if (commandResponse == null) {

                    } else if (commandResponse.getSiteDays() == null) {

                    } else if (commandResponse.getSiteDays().size() <= 0) {

                    } else {
                        List<RentalSiteDayRulesDTO> rentalSiteDays = commandResponse.getSiteDays();
                        // Hourly cells are placed only when the server also returns the day time
                        // list that the rows are built from.
                        if (autoAssign == 0 && rentalType == RentalType.HOUR.getCode()) {//按小时
                            List<Long> times = commandResponse.getDayTimes();
                            if (CollectionUtils.isNotEmpty(times)) {
                                layoutCellByHour(rentalSiteDays, times);
                            }
                        }
                        if (autoAssign == 0 && rentalType == RentalType.HALFDAY.getCode()) { //按半天
                            layoutCellByHalfDay(rentalType, rentalSiteDays);
                        } else if (autoAssign == 0 && rentalType == RentalType.THREETIMEADAY.getCode()) {//一天三段
                            layoutCellByHalfDay(rentalType, rentalSiteDays);
                        }
                    }
                }
            }
            break;
            case 1009: {//按小时多场所
                if (null == response) {

                } else if (response instanceof FindAutoAssignRentalSiteDayStatusRestResponse) {
                    FindAutoAssignRentalSiteDayStatusRestResponse restResponse = (FindAutoAssignRentalSiteDayStatusRestResponse) response;
                    FindAutoAssignRentalSiteDayStatusResponse commandResponse = restResponse.getResponse();
                    if (commandResponse == null) {

                    } else if (commandResponse.getSiteNumbers() == null) {

                    } else {
                        List<RentalSiteNumberRuleDTO> rulesDTOS = commandResponse.getSiteNumbers();
                        List<Long> times = commandResponse.getDayTimes();
                        if (CollectionUtils.isNotEmpty(times)) {
                            layoutCellByHourMultiSite(rulesDTOS, times);
                        }
                    }
                }
            }
            break;
            case 1008: {//按半天/一天三段多场所
                FindAutoAssignRentalSiteWeekStatusRestResponse restResponse = (FindAutoAssignRentalSiteWeekStatusRestResponse) response;
                FindAutoAssignRentalSiteWeekStatusResponse commandResponse = restResponse.getResponse();
                if (commandResponse == null) {

                } else if (commandResponse.getSiteDays() == null) {

                } else {
                    List<RentalSiteNumberDayRulesDTO> ruleDTOS = commandResponse.getSiteDays();
                    if (autoAssign == 1 && rentalType == RentalType.HALFDAY.getCode()) { //按半天
                        layoutCellByHalfDayMultiSite(commandResponse.getSiteNames(), ruleDTOS, rentalType);
                    } else if (autoAssign == 1 && rentalType == RentalType.THREETIMEADAY.getCode()) { //一天三段
                        layoutCellByHalfDayMultiSite(commandResponse.getSiteNames(), ruleDTOS, rentalType);
                    }
                }
            }
            break;
            case 1010: {
                FindRentalSiteMonthStatusRestResponse findViewUnAvaliableTimeRestResponse = (FindRentalSiteMonthStatusRestResponse) response;
                FindRentalSiteMonthStatusCommandResponse commandResponse = findViewUnAvaliableTimeRestResponse.getResponse();
                if (commandResponse == null) {

                } else if (commandResponse.getSiteDays() == null) {

                } else if (commandResponse.getSiteDays().size() <= 0) {

                } else {
                    layoutCellByDay(commandResponse.getSiteDays());
                }
            }
            break;
            // Passes the bill and the selected event ids, in selection order, to the confirmation
            // screen.
            case 1011: {
                AddRentalBillRestResponse restResponse = (AddRentalBillRestResponse) response;
                RentalBillDTO rentalBillDTO = restResponse.getResponse();
                ArrayList<Long> ids = new ArrayList<>();
                for (ScheduleEvent scheduleEvent : mScheduleEvents) {
                    ids.add(scheduleEvent.id);
                }
                OrderConfirmActivity.actionActivity(getContext(), resourceTypeId, rentalBillDTO, ids, rentalSiteId);
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Any failed status request clears the bill rules. A failed bill request keeps them, so the
     * user can press next again.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        switch (request.getId()) {
            case 1011:
                break;
            default:
                resetAll();
                break;
        }
        return false;
    }

    /**
     * Progress is shown only around the bill request, not around the status loads.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                if (request.getId() == 1011) {
                    showProgress();
                }
                break;
            case IDEL:
            case DONE:
                if (request.getId() == 1011) {
                    hideProgress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a rule's status and exclusive flag to a cell state. OPEN gives IDLE. CLOSE gives
     * CONFLICT when the flag is 1 and DISABLE otherwise. A null value or any other status gives
     * DISABLE.
     */
    private ScheduleEvent.Status getStatus(Byte status, Byte exclusive) {
        if (null == status) {
            return ScheduleEvent.Status.DISABLE;
        } else {
            if (null == exclusive) {
                return ScheduleEvent.Status.DISABLE;
            } else if (status.byteValue() == SiteRuleStatus.OPEN.getCode()) {
                return ScheduleEvent.Status.IDLE;
            } else if (status.byteValue() == SiteRuleStatus.CLOSE.getCode()) {
                if (exclusive.byteValue() == 1) {//独占
                    return ScheduleEvent.Status.CONFLICT;
                } else {//非独占
                    return ScheduleEvent.Status.DISABLE;
                }
            } else {
                return ScheduleEvent.Status.DISABLE;
            }
        }
    }

    /**
     * Rebuilds the hourly rows from the server's time list, then places each rule by its
     * "HH:mm~HH:mm" text. The column is the day's position in the response, which must line up
     * with the seven date columns.
     */
    private void layoutCellByHour(List<RentalSiteDayRulesDTO> rentalSiteDays, List<Long> times) {
        if (CollectionUtils.isEmpty(rentalSiteDays)) {
            return;
        }

        String[] hourArray = RentalUtils.generateHourArray(times);
        mIndexArray.clear();
        mArray.clear();

        for (int i = 0, size = hourArray.length; i < size; i++) {
            mIndexArray.put(i, hourArray[i]);
            mArray.add(i, hourArray[i]);
        }

        for (int i = 0, size = rentalSiteDays.size(); i < size; i++) {
            RentalSiteDayRulesDTO rulesItem = rentalSiteDays.get(i);
            List<RentalSiteRulesDTO> ruleDTOS = rulesItem.getSiteRules();
            if (CollectionUtils.isNotEmpty(ruleDTOS)) {
                for (RentalSiteRulesDTO r : ruleDTOS) {
                    String timeStr = FORMAT_HHMM.format(r.getBeginTime()) + "~" + FORMAT_HHMM.format(r.getEndTime());
                    if (CollectionUtils.isNotEmpty(mArray)) {
                        // Matching needs RentalUtils to label rows in the same "HH:mm~HH:mm" form.
                        // A rule whose text has no row is skipped.
                        int row = mArray.indexOf(timeStr);
                        if (row == -1) {
                            continue;
                        }
                        String key = ScheduleUtils.generateKey(row, i);
                        ScheduleEvent event = new ScheduleEvent(r.getId(), getStatus(r.getStatus(), r.getExclusiveFlag()),
                                RentalUtils.geRentalSiteRuleDisplay(r), GsonHelper.toJson(r));
                        mScheduleMap.put(key, event);
                    }
                }
            }
        }

        initDefaultColumnForHourLayout();
        notifyScheduleViewDataChange();
    }

    /**
     * Same as the hourly layout, except the columns become the site numbers, in response order,
     * and column i holds the rules of site i.
     */
    private void layoutCellByHourMultiSite(List<RentalSiteNumberRuleDTO> numberDTOS, List<Long> times) {
        if (CollectionUtils.isEmpty(numberDTOS)) {
            return;
        }

        mColumnArray.clear();
        String[] hourArray = RentalUtils.generateHourArray(times);
        mIndexArray.clear();
        mArray.clear();

        for (int i = 0, size = hourArray.length; i < size; i++) {
            mIndexArray.put(i, hourArray[i]);
            mArray.add(i, hourArray[i]);
        }

        for (int i = 0, size = numberDTOS.size(); i < size; i++) {
            RentalSiteNumberRuleDTO rulesItem = numberDTOS.get(i);
            List<RentalSiteRulesDTO> ruleDTOS = rulesItem.getSiteRules();
            mColumnArray.put(i, rulesItem.getSiteNumber());
            if (CollectionUtils.isNotEmpty(ruleDTOS)) {
                for (RentalSiteRulesDTO r : ruleDTOS) {
                    if (CollectionUtils.isNotEmpty(mArray)) {
                        String timeStr = FORMAT_HHMM.format(r.getBeginTime()) + "~" + FORMAT_HHMM.format(r.getEndTime());
                        int row = mArray.indexOf(timeStr);
                        if (row == -1) {
                            continue;
                        }
                        String key = ScheduleUtils.generateKey(row, i);
                        ScheduleEvent event = new ScheduleEvent(r.getId(), getStatus(r.getStatus(), r.getExclusiveFlag()),
                                RentalUtils.geRentalSiteRuleDisplay(r), GsonHelper.toJson(r));
                        mScheduleMap.put(key, event);
                    }
                }
            }
        }
        initDefaultColumnForHourLayout();
        notifyScheduleViewDataChange();
    }

    /**
     * Rebuilds the half-day rows exactly as initScheduleData does, then places each rule in column
     * 0 at the row whose key is the rental date plus its period description.
     */
    private void layoutCellByHalfDay(byte rentalType, List<RentalSiteDayRulesDTO> rentalSiteDays) {
        mColumnArray.clear();
        mColumnArray.put(0, DEFAULT_RESOURCE_NAME);
        String[] amOrPmArray = RentalUtils.generateSeparateDayPath(rentalType);
        int separateCount = amOrPmArray.length;
        if (mCurrentCalendar != null) {
            mIndexHeaderArray.clear();
            mIndexArray.clear();
            mArray.clear();
            for (int i = 0, row = 0, size = mCurrentCalendar.size(); i < size; i++, row += separateCount) {
                Calendar calendar = mCurrentCalendar.get(i);
                mIndexHeaderArray.put(i, new IndexHeader(i, row, separateCount, FORMAT_MMDD_WEEKDAY.format(calendar.getTimeInMillis())));
                for (int j = 0; j < separateCount; j++) {
                    mIndexArray.put(i * separateCount + j, amOrPmArray[j]);
                    mArray.add(i * separateCount + j, FORMAT_MMDD.format(calendar.getTime()) + " " + amOrPmArray[j]);
                }
            }
        }
        for (int i = 0, size = rentalSiteDays.size(); i < size; i++) {
            RentalSiteDayRulesDTO rulesItem = rentalSiteDays.get(i);
            //取到每天的规则
            List<RentalSiteRulesDTO> siteRules = rulesItem.getSiteRules();

            if (CollectionUtils.isNotEmpty(siteRules)) {
                for (RentalSiteRulesDTO r : siteRules) {
                    String timeStr = FORMAT_MMDD.format(rulesItem.getRentalDate()) + " " + RentalUtils.generateAmPmDescription(r.getAmorpm());
                    if (CollectionUtils.isNotEmpty(mArray)) {
                        int row;
                        if (!mArray.contains(timeStr)) continue;
                        row = mArray.indexOf(timeStr);
                        String key = ScheduleUtils.generateKey(row, 0);
                        ScheduleEvent event = new ScheduleEvent(r.getId(), getStatus(r.getStatus(), r.getExclusiveFlag()),
                                RentalUtils.geRentalSiteRuleDisplay(r), GsonHelper.toJson(r));
                        mScheduleMap.put(key, event);
                    }
                }
            }
        }
        initDefaultRowForHalfDayLayout();
        notifyScheduleViewDataChange();
    }


    /**
     * Multi-site half-day layout: the columns are the non-blank site names, and each rule's column
     * is its site number's position in the server's name list.
     */
    private void layoutCellByHalfDayMultiSite(List<String> columns, List<RentalSiteNumberDayRulesDTO> rulesDTOS, byte rentalType) {
        String[] amOrPmArray = RentalUtils.generateSeparateDayPath(rentalType);
        int separateCount = amOrPmArray.length;

        if (mCurrentCalendar != null) {
            mIndexHeaderArray.clear();
            for (int i = 0, row = 0, size = mCurrentCalendar.size(); i < size; i++, row += separateCount) {
                Calendar calendar = mCurrentCalendar.get(i);
                mIndexHeaderArray.put(i, new IndexHeader(i, row, separateCount, FORMAT_MMDD_WEEKDAY.format(calendar.getTimeInMillis())));
                for (int j = 0; j < separateCount; j++) {
                    mIndexArray.put(i * separateCount + j, amOrPmArray[j]);
                    mArray.add(i * separateCount + j, FORMAT_MMDD.format(calendar.getTime()) + " " + amOrPmArray[j]);
                }
            }
        }

        mColumnArray.clear();
        int i = 0;
        List<String> siteNames = new ArrayList<>();
        for (String col : columns) {
            if (Utils.isNullString(col)) {

            } else {
                siteNames.add(col);
                mColumnArray.put(i++, col);
            }
        }

        for (int i1 = 0, size = rulesDTOS.size(); i1 < size; i1++) {
            RentalSiteNumberDayRulesDTO rulesItem = rulesDTOS.get(i1);
            //取到每天的规则
            List<RentalSiteNumberRuleDTO> numberRuleDTOS = rulesItem.getSiteNumbers();
            if (CollectionUtils.isNotEmpty(numberRuleDTOS)) {
                for (RentalSiteNumberRuleDTO ruleDTO : numberRuleDTOS) {
                    List<RentalSiteRulesDTO> siteRules = ruleDTO.getSiteRules();
                    if (CollectionUtils.isNotEmpty(siteRules)) {
                        int column = siteNames.indexOf(ruleDTO.getSiteNumber());
                        if (column == -1) continue;
                        for (RentalSiteRulesDTO r : siteRules) {
                            String timeStr = FORMAT_MMDD.format(rulesItem.getRentalDate()) + " " + RentalUtils.generateAmPmDescription(r.getAmorpm());
                            if (CollectionUtils.isNotEmpty(mArray)) {
                                int row;
                                if (!mArray.contains(timeStr)) continue;
                                row = mArray.indexOf(timeStr);
                                String key = ScheduleUtils.generateKey(row, column);
                                ScheduleEvent event = new ScheduleEvent(r.getId(), getStatus(r.getStatus(), r.getExclusiveFlag()),
                                        RentalUtils.geRentalSiteRuleDisplay(r), GsonHelper.toJson(r));
                                mScheduleMap.put(key, event);
                            }
                        }
                    }
                }
            }
        }
        initDefaultRowForHalfDayLayout();
        notifyScheduleViewDataChange();
    }

    /**
     * Rebuilds one row per day of the month and places each rule in column 0 at the row whose
     * weekday-and-date text equals its rental date.
     */
    private void layoutCellByDay(List<RentalSiteDayRulesDTO> rentalSiteDays) {
        mColumnArray.clear();
        mColumnArray.put(0, DEFAULT_RESOURCE_NAME);
        if (mCurrentCalendar != null) {
            mIndexArray.clear();
            mArray.clear();
            for (int i = 0, size = mCurrentCalendar.size(); i < size; i++) {
                Calendar calendar = mCurrentCalendar.get(i);
                mIndexArray.put(i, FORMAT_MMDD_WEEKDAY.format(calendar.getTime()));
                mArray.add(i, FORMAT_MMDD_WEEKDAY.format(calendar.getTime()));
            }
        }
        for (int i = 0, size = rentalSiteDays.size(); i < size; i++) {
            RentalSiteDayRulesDTO rulesItem = rentalSiteDays.get(i);
            // A null day entry is skipped; its row stays empty.
            if (rulesItem == null) continue;
            //取到每天的规则
            List<RentalSiteRulesDTO> siteRules = rulesItem.getSiteRules();

            if (CollectionUtils.isNotEmpty(siteRules)) {
                for (RentalSiteRulesDTO r : siteRules) {
                    String timeStr = FORMAT_MMDD_WEEKDAY.format(rulesItem.getRentalDate());
                    if (CollectionUtils.isNotEmpty(mArray)) {
                        int row;
                        if (!mArray.contains(timeStr)) continue;
                        row = mArray.indexOf(timeStr);
                        String key = ScheduleUtils.generateKey(row, 0);
                        ScheduleEvent event = new ScheduleEvent(r.getId(), getStatus(r.getStatus(), r.getExclusiveFlag()),
                                RentalUtils.geRentalSiteRuleDisplay(r), GsonHelper.toJson(r));
                        mScheduleMap.put(key, event);
                    }
                }
            }
        }

        initDefaultRowForDayLayout();
        notifyScheduleViewDataChange();
    }

    /**
     * Scrolls to the first row of the chosen date's header, 1-based. A header for day 3 that
     * starts at row 6 gives 7.
     */
    private void initDefaultRowForHalfDayLayout() {
        String timeName = FORMAT_MMDD_WEEKDAY.format(mCalendar.getTime());
        if (Utils.isNullString(timeName)) {
            return;
        }
        if (mIndexHeaderArray != null) {
            for (int i = 0, size = mIndexHeaderArray.size(); i < size; i++) {
                if (!mIndexHeaderArray.get(i).getHeader().equals(timeName)) {
                    continue;
                }
                mDefaultShowRow = mIndexHeaderArray.get(i).getScheduleRowIndex() + 1;
            }
        }
    }

    /**
     * In the day layout, row i is day i, so the chosen date's row is i + 1.
     */
    private void initDefaultRowForDayLayout() {
        String timeName = FORMAT_MMDD_WEEKDAY.format(mCalendar.getTime());
        if (Utils.isNullString(timeName)) {
            return;
        }
        if (mArray != null) {
            for (int i = 0, size = mArray.size(); i < size; i++) {
                if (!mArray.get(i).equals(timeName)) {
                    continue;
                }
                mDefaultShowRow = i + 1;
            }
        }
    }

    /**
     * Only the hourly grid without auto-assign has date columns. The chosen date's position plus
     * one becomes the default column, so the fifth date (i = 4) gives 5.
     */
    private void initDefaultColumnForHourLayout() {
        if (autoAssign != 0) {
            return;
        }
        String timeName = FORMAT_MMDD_WEEKDAY.format(mCalendar.getTime());
        if (Utils.isNullString(timeName)) {
            return;
        }
        if (mColumnArray != null) {
            for (int i = 0, size = mColumnArray.size(); i < size; i++) {
                if (!mColumnArray.get(i).equals(timeName)) {
                    continue;
                }
                mDefaultShowColumn = i + 1;
            }
        }
    }

    /**
     * Clears the bill rules and their copy only; the selection, the cells and the count stay as
     * they are.
     */
    private void resetAll() {
        mRulesMap.clear();
        mRules.clear();
    }

    /**
     * Switches the grid to AUTO type, redraws it and scrolls to the default cell, but only when
     * rows, columns and cells all exist.
     */
    private void notifyScheduleViewDataChange() {
        if (!isEmpty()) {
            mScheduleView.setScheduleType(ScheduleView.Type.AUTO);
            mScheduleView.notifyDataChanged();
            mScheduleView.scrollTo(mDefaultShowRow, mDefaultShowColumn);
        }
    }

    /**
     * True when any of the index, column or cell maps is missing or empty;
     * notifyScheduleViewDataChange skips drawing while this holds.
     */
    private boolean isEmpty() {
        return null == mIndexArray || mIndexArray.size() == 0 ||
                null == mColumnArray || mColumnArray.size() == 0 ||
                null == mScheduleMap || mScheduleMap.size() == 0;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Moves mCalendar to the picked date. DatePicker months count from 0, the same as
        // Calendar.
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        datePickerDialog.updateDate(year, month, dayOfMonth);
        mContextDisplay = getString(R.string.calendar_month, month);
        // Clears the selection and the cells and redraws before the rebuild, so the old week's or
        // month's cells are not shown over the new dates.
        mScheduleEvents.clear();
        mSelectedSiteRuleMap.clear();
        resetAll();
        mScheduleMap.clear();
        mScheduleView.notifyDataChanged();
        mScheduleMap.clear();
        mIndexArray.clear();
        // The scroll target is reset and then recomputed by the initDefault methods that
        // initScheduleData calls.
        mDefaultShowColumn = 0;
        mDefaultShowRow = 0;
        // Rebuilds the skeleton, which also stores the placeholder again, and then requests the
        // status for the new date.
        initScheduleData();
        loadDataFromRemote();
    }
}
