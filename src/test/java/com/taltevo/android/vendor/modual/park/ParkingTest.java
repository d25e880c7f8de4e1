/*
 * Exercises the parking screens reached from the launchpad's parking action. Every test runs as a
 * logged-on user in a family scene with an ACTIVE membership, seeds parking-lot rows into the
 * StandIn server's store, and opens ParkActivity through DispatchingController. From there the
 * recharge button leads to one of two places, depending on the lot. It goes either to the
 * temporary-fee screen and on to payment or to a no-record dialog that closes it, or, at a lot
 * whose tempfeeFlag is 0, through an offer dialog to the card application, its result screen and
 * the application queue. Two more tests cover picking the plate's province prefix from a grid
 * dialog and falling back to the first lot when the saved lot id matches none.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.StandIn;
import com.taltevo.android.testing.StartScreens;
import com.taltevo.android.user.account.AccountSteps;
import com.taltevo.android.volley.vendor.tools.Preferences;
import com.taltevo.rest.community.CommunityType;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.ui.user.SceneType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parking from the launchpad's parking item: a plate without a monthly card pays its temporary fee, and
 * at a lot without temporary fees the user applies for a card and sees the queue.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Plain activity used as the starting context for launches and preference writes; tests read
     * the intents it started through its shadow.
     */
    private Activity host;

    /**
     * Runs before every test, so each starts logged on inside a family scene whose family is
     * ACTIVE in residential community 1; the lot rows seeded later carry ownerId 1, the same value
     * as that community id.
     */
    @Before
    public void approvedResident() {
        AccountSteps.loggedOnUser(standIn);
        FamilyDTO home = new FamilyDTO();
        home.setId(standIn.server.store.nextId());
        home.setCommunityId(1L);
        home.setCommunityType(CommunityType.RESIDENTIAL.getCode());
        home.setCityId(1L);
        home.setMembershipStatus(GroupMemberStatus.ACTIVE.getCode());
        StartScreens.enterScene("scene-family-park", SceneType.FAMILY, "family", home);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Seeds one lot row. The fee-payment tests pass tempfeeFlag 1 and the card-application test
     * passes 0, which is what sends the recharge click down different paths.
     */
    private void lot(long id, String name, byte tempfeeFlag) {
        Map<String, Object> lot = new LinkedHashMap<String, Object>();
        lot.put("id", id);
        lot.put("name", name);
        lot.put("tempfeeFlag", tempfeeFlag);
        lot.put("ownerId", 1L);
        standIn.server.store.table("parking.lots").add(lot);
    }

    /**
     * Saves the plate in local preferences, where the flow picks it up (the fee screen later shows
     * it), then forwards the parking action with a title and a card description. It builds
     * ParkActivity from the started intent and settles. The assertion checks that the forwarded
     * description reached its TextView before any test relies on the screen.
     */
    private ParkActivity parkScreenWithPlate(String plate) {
        LocalPreferences.saveString(host, "pref_key_plate_number", plate);
        DispatchingController.forward(host, ActionType.PARKING.getCode(), "停车缴费", "月卡车请先充值");
        ParkActivity park = Robolectric.buildActivity(ParkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        standIn.settle();
        assertEquals("月卡车请先充值", ((TextView) park.findViewById(R.id.tv_card_description)).getText().toString());
        return park;
    }

    @Test
    public void thePlatesProvincePrefixIsPickedFromItsGrid() {
        lot(7L, "东门停车场", (byte) 1);
        ParkActivity park = parkScreenWithPlate("粤B12345");
        TextView prefix = (TextView) park.findViewById(R.id.tv_car_area_prefix);
        prefix.performClick();
        // Idling the main looper lets the dialog opened by the click be shown before
        // getLatestDialog looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_card_prefix);
        String[] items = park.getResources().getStringArray(R.array.car_prefix_items);
        // Clicks position 2 (id 2), so the prefix TextView must then show the third entry of
        // car_prefix_items.
        grid.performItemClick(null, 2, 2);

        assertEquals(items[2], prefix.getText().toString());
    }

    @Test
    public void aSavedLotThatIsGoneGivesWayToTheFirstLot() {
        lot(7L, "东门停车场", (byte) 1);
        // Lot 99 is saved as the chosen lot but only lot 7 exists, so the screen must drop it and
        // title itself with the first lot, keeping the title visible.
        Preferences.saveLong(host, "parking_lot", 99L);
        ParkActivity park = parkScreenWithPlate("粤B12345");

        TextView title = (TextView) park.findViewById(R.id.text_title);
        assertEquals(android.view.View.VISIBLE, title.getVisibility());
        assertEquals("东门停车场", title.getText().toString());
    }

    @Test
    public void plateWithoutCardPaysItsTemporaryFee() {
        lot(7L, "东门停车场", (byte) 1);
        Map<String, Object> car = new LinkedHashMap<String, Object>();
        car.put("plateNumber", "粤B12345");
        car.put("parkingLotId", 7L);
        // Entry 90 minutes ago (90 × 60000 ms) with a price of 12; the fee screen must show a
        // price text starting with 12.
        car.put("entryTime", System.currentTimeMillis() - 90 * 60000L);
        car.put("price", 12);
        standIn.server.store.table("parking.temp").add(car);

        ParkActivity park = parkScreenWithPlate("粤B12345");
        assertEquals("东门停车场", ((TextView) park.findViewById(R.id.text_title)).getText().toString());
        park.findViewById(R.id.btn_recharge).performClick();
        // The fee screen is started only after asynchronous work, so the test waits for a queued
        // intent before reading it.
        standIn.until(() -> shadowOf(park).peekNextStartedActivity() != null);
        Intent intent = shadowOf(park).getNextStartedActivity();
        assertEquals(TempCardRechargeActivity.class.getName(), intent.getComponent().getClassName());

        TempCardRechargeActivity fee = Robolectric.buildActivity(TempCardRechargeActivity.class, intent).setup().get();
        standIn.settle();
        // Runs main-thread tasks scheduled within the next 3 seconds, so delayed updates of the
        // fee screen land before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("粤B12345", ((TextView) fee.findViewById(R.id.tv_plate_number)).getText().toString());
        assertTrue(((TextView) fee.findViewById(R.id.tv_price)).getText().toString().startsWith("12"));

        fee.findViewById(R.id.btn_confirm).performClick();
        standIn.until(() -> shadowOf(fee).peekNextStartedActivity() != null);
        Intent pay = shadowOf(fee).getNextStartedActivity();
        assertEquals(ZLPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment subject for a temporary fee is the fixed text 临时停车缴费, unlike the card
        // recharge subject built from the rate name.
        assertEquals("临时停车缴费", pay.getStringExtra(ZLPayActivity.KEY_SUBJECT));
    }

    @Test
    public void atALotWithoutTemporaryFeesTheUserAppliesForACardAndSeesTheQueue() {
        lot(8L, "西区停车场", (byte) 0);
        ParkActivity park = parkScreenWithPlate("粤B54321");
        park.findViewById(R.id.btn_recharge).performClick();
        standIn.settle();
        // With tempfeeFlag 0 the recharge click shows an AlertDialog instead of starting the fee
        // screen; confirming it must start ApplyCardActivity.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(park).getNextStartedActivity();
        assertEquals(ApplyCardActivity.class.getName(), intent.getComponent().getClassName());

        ApplyCardActivity apply = Robolectric.buildActivity(ApplyCardActivity.class, intent).setup().get();
        // The application screen must name the lot seeded with id 8.
        assertEquals("西区停车场", ((TextView) apply.findViewById(R.id.tv_parking_lot)).getText().toString());
        ((EditText) apply.findViewById(R.id.et_car_no)).setText("54321");
        apply.findViewById(R.id.btn_apply).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.until(() -> shadowOf(apply).peekNextStartedActivity() != null);
        Intent result = shadowOf(apply).getNextStartedActivity();
        ParkApplyResultActivity done = Robolectric.buildActivity(ParkApplyResultActivity.class, result).setup().get();
        // The success hint is formatted with "1", matching the single request row stored by this
        // test.
        assertEquals(done.getString(R.string.success_apply_hint, "1"),
                ((TextView) done.findViewById(R.id.tv_success_tips)).getText().toString());
        Map<?, ?> request = (Map<?, ?>) standIn.server.store.table("parking.requests").get(0);
        // Only the digits were typed into et_car_no, yet the stored request must hold the full
        // plate 粤B54321.
        assertEquals("粤B54321", request.get("plateNumber"));

        apply.findViewById(R.id.application_progress_container).performClick();
        ApplyProgressActivity queue = Robolectric.buildActivity(ApplyProgressActivity.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();
        standIn.settle();
        // The list's count minus its footer views is the number of queue rows, so one request plus
        // a footer still gives 1.
        assertEquals(1, ((android.widget.ListView) queue.findViewById(R.id.list)).getAdapter().getCount() - ((android.widget.ListView) queue.findViewById(R.id.list)).getFooterViewsCount());
    }

    @Test
    public void aPlateWithNoParkingRecordIsToldSo() {
        // No parking.temp row is seeded for this plate, so the fee lookup finds no record.
        lot(9L, "南门停车场", (byte) 1);
        ParkActivity park = parkScreenWithPlate("粤B99999");
        park.findViewById(R.id.btn_recharge).performClick();
        standIn.until(() -> shadowOf(park).peekNextStartedActivity() != null);
        TempCardRechargeActivity fee = Robolectric.buildActivity(TempCardRechargeActivity.class,
                shadowOf(park).getNextStartedActivity()).setup().get();
        standIn.settle();
        // Advances the main looper so the no-record dialog, shown after the lookup, exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("查询无此车辆停车记录，请确认车牌号是否有误。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog must finish the fee screen rather than leave the user on it.
        assertTrue(fee.isFinishing());
    }
}
