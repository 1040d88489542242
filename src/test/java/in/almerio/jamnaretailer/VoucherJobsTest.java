/*
 * Exercises the M-PIN, voucher list, voucher activation and scratch card screens of the retailer
 * app under Robolectric against a RetailerServer whose JSON state the tests read and edit
 * directly. setUp gives each test a fresh server and resets the static
 * VoucherListActivity.isRefreshAPI flag, which the activation and scratch screens set and the list
 * consumes on resume. Helpers log in, open screens, type on the PIN keypad, tap buttons and wait
 * for replies, using the identity of the latest alert dialog to detect a new reply. RecyclerView
 * rows are reached only after an explicit measure and layout.
 */
package in.almerio.jamnaretailer;

import static in.almerio.jamnaretailer.JobSupport.next;
import static in.almerio.jamnaretailer.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Activity.ChangeMPINActivity;
import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Activity.MPINActivity;
import in.almerio.jamnaretailer.Activity.ScratchCardActivity;
import in.almerio.jamnaretailer.Activity.TermConditionActivity;
import in.almerio.jamnaretailer.Activity.TestingA;
import in.almerio.jamnaretailer.Activity.VoucherActivateActivity;
import in.almerio.jamnaretailer.Activity.VoucherListActivity;

import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import retailerserver.RetailerServer;

@RunWith(RobolectricTestRunner.class)
public class VoucherJobsTest {

    /**
     * Indexed by digit value, so type() maps a character c to KEYS[c - '0']; a non-digit character
     * would index outside the array.
     */
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.second, R.id.third, R.id.fourth,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
    /**
     * The server reply that the M-PIN screen shows as an alert both when it opens and when a
     * resend succeeds.
     */
    private static final String SENT = "M-PIN successfully sent on your registered mobile number.";
    private RetailerServer server;

    @Before
    public void setUp() {
        server = JobSupport.server();
        // The flag is static, so without this reset one test's activation or scratch could trigger
        // a reload in the next test's list.
        VoucherListActivity.isRefreshAPI = false;
    }

    @Test
    public void mpinFromDashboardOpensChangeThenVoucherList() {
        Activity mpin = mpin("9876543210");
        // The PIN issued on opening is kept so the test can check that a resend replaces it.
        String issued = server.mpin("1");
        assertEquals(SENT, alertAfter(mpin.findViewById(R.id.tvResend)));
        assertFalse(issued.equals(server.mpin("1")));

        // Entering the issued PIN the first time opens the change screen; after the change, the
        // new PIN opens the voucher list directly.
        Activity change = next(enter(mpin, server.mpin("1")), ChangeMPINActivity.class);
        text(change, R.id.edtCurrentPIN, server.mpin("1"));
        text(change, R.id.edtNewPIN, "246810");
        text(change, R.id.edtRePIN, "246810");
        change.findViewById(R.id.btnSubmit).performClick();
        waitFor(change::isFinishing);
        assertEquals("246810", server.mpin("1"));
        Activity list = next(change, VoucherListActivity.class);
        // The change screen finishes and opens the list, which shows both of retailer 1's vouchers
        // and hides the empty-list text.
        waitFor(() -> count(list) == 2);
        assertEquals(View.GONE, list.findViewById(R.id.tvNo).getVisibility());
        assertEquals("Amazon Gift Voucher", ((TextView) row(list, 0, R.id.tvTitle)).getText().toString());
        assertEquals("Rs 250 Flipkart gift voucher", ((TextView) row(list, 1, R.id.tvWorth)).getText().toString());
        assertEquals("Activate Voucher", ((TextView) row(list, 1, R.id.tvVerify)).getText().toString());

        Activity again = next(enter(mpin, "246810"), VoucherListActivity.class);
        waitFor(() -> count(again) == 2);
    }

    @Test
    public void mpinKeypadChecksLengthAndRefusesAWrongPin() {
        Activity mpin = mpin("9876543210");
        EditText pin = mpin.findViewById(R.id.edtPIN);
        View ok = mpin.findViewById(R.id.relativeOK), back = mpin.findViewById(R.id.imgBackArr);
        // Tapping back on an empty field must not fail, and tapping OK with nothing typed gives a
        // toast.
        back.performClick();
        ok.performClick();
        assertEquals("Please enter M-PIN", ShadowToast.getTextOfLatestToast());
        // Ten digits are accepted, a tap on back removes the last one, and a long press clears the
        // field.
        type(mpin, "1234567890");
        assertEquals("1234567890", pin.getText().toString());
        back.performClick();
        assertEquals("123456789", pin.getText().toString());
        back.performLongClick();
        assertEquals("", pin.getText().toString());
        type(mpin, "12345");
        ok.performClick();
        assertEquals("Please enter 6 digit M-PIN", ShadowToast.getTextOfLatestToast());
        // The field is cleared first, so the six zeros are not appended to the earlier five
        // digits.
        back.performLongClick();
        type(mpin, "000000");
        assertEquals("M-PIN not match", alertAfter(ok));
        assertNull(shadowOf(mpin).getNextStartedActivity());
    }

    @Test
    public void changeMpinChecksFieldsInOrderAndRefusesAWrongCurrentPin() {
        Activity mpin = mpin("9876543210");
        String issued = server.mpin("1");
        Activity change = next(enter(mpin, issued), ChangeMPINActivity.class);
        EditText current = change.findViewById(R.id.edtCurrentPIN), fresh = change.findViewById(R.id.edtNewPIN),
                re = change.findViewById(R.id.edtRePIN);
        View submit = change.findViewById(R.id.btnSubmit);
        // Each row fills the current, new and re-confirm fields in order. The row index i selects
        // the error message, and the expected field is min(i/2, 2): rows 0-1 fault the current
        // PIN, 2-3 the new PIN, and 4-6 the re-confirm PIN. For example, row 3 puts "12" in the
        // new PIN and expects "Please enter 6 digit New PIN" on that field only.
        String[][] steps = {{"", "", ""}, {"123", "", ""}, {"000000", "", ""}, {"000000", "12", ""},
                {"000000", "111111", ""}, {"000000", "111111", "1"}, {"000000", "111111", "222222"}};
        String[] errors = {"Please enter Current PIN", "Please enter 6 digit PIN", "Please enter New PIN",
                "Please enter 6 digit New PIN", "Please enter Re-Confirm PIN", "Please enter 6 digit Re-Confirm PIN",
                "New PIN and re-confirm PIN not match"};
        EditText[] fields = {current, fresh, re};
        for (int i = 0; i < steps.length; i++) {
            for (int f = 0; f < 3; f++) {
                fields[f].setText(steps[i][f]);
                // Errors are cleared before each submit, so only the field that fails now carries
                // an error.
                fields[f].setError(null);
            }
            submit.performClick();
            for (int f = 0; f < 3; f++) {
                assertEquals(f == Math.min(i / 2, 2) ? errors[i] : null, str(fields[f].getError()));
            }
        }
        // All fields now pass local checks, so the server judges the current PIN; a wrong one
        // leaves the stored PIN unchanged and the screen open.
        re.setText("111111");
        assertEquals("Current M-PIN is wrong", alertAfter(submit));
        assertEquals(issued, server.mpin("1"));
        assertFalse(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());

        // With the server stopped, the test only requires that the progress dialog is released
        // after the failed request.
        server.stop();
        submit.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void voucherListActivatesAVoucherAndReloadsAsActive() {
        ActivityController<VoucherListActivity> controller = list("9876543210");
        Activity list = controller.get();
        row(list, 1, R.id.tvTC).performClick();
        assertEquals("Valid for 6 months from activation. One voucher per order.",
                ((TextView) next(list, TermConditionActivity.class).findViewById(R.id.tvTerm)).getText().toString());

        row(list, 0, R.id.cardActivate).performClick();
        Activity activate = next(list, VoucherActivateActivity.class);
        // Opening the activation screen asks the server to issue a voucher PIN; the wait also
        // requires the progress dialog to close so the next tap is not blocked.
        waitFor(() -> server.voucherPin("1", "1") != null && !ShadowDialog.getLatestDialog().isShowing());
        String first = server.voucherPin("1", "1");
        activate.findViewById(R.id.tvResend).performClick();
        waitFor(() -> !first.equals(server.voucherPin("1", "1")) && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Amazon Gift Voucher", ((TextView) activate.findViewById(R.id.tvTitle)).getText().toString());

        View submit = activate.findViewById(R.id.btnSubmit);
        submit.performClick();
        assertEquals("Please enter PIN", ShadowToast.getTextOfLatestToast());
        text(activate, R.id.edtPIN, "12345");
        submit.performClick();
        assertEquals("Please enter 6 digit PIN", ShadowToast.getTextOfLatestToast());
        text(activate, R.id.edtPIN, "000000");
        assertEquals("Invalid PIN", alertAfter(submit));
        // A rejected PIN must leave the voucher's active_date empty.
        assertEquals("", voucher(0).get("active_date").getAsString());

        text(activate, R.id.edtPIN, server.voucherPin("1", "1"));
        submit.performClick();
        waitFor(activate::isFinishing);
        // A correct PIN stamps today's date as active_date and opens the scratch card showing the
        // code and a full 60 days.
        assertEquals(LocalDate.now().toString(), voucher(0).get("active_date").getAsString());
        Activity card = next(activate, ScratchCardActivity.class);
        assertEquals("AMZN-500-7QK2", ((TextView) card.findViewById(R.id.tvCode)).getText().toString());
        assertEquals("60 Days Remaining", ((TextView) card.findViewById(R.id.tvDay)).getText().toString());
        assertTrue(VoucherListActivity.isRefreshAPI);

        // The current adapter is kept so the reload can be detected by the adapter being replaced;
        // resuming with the flag set reloads the list and clears the flag.
        RecyclerView.Adapter<?> before = ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        controller.pause().resume();
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter() != before);
        assertFalse(VoucherListActivity.isRefreshAPI);
        assertEquals("View Voucher", ((TextView) row(list, 0, R.id.tvVerify)).getText().toString());
        assertEquals("Activate Voucher", ((TextView) row(list, 1, R.id.tvVerify)).getText().toString());
        row(list, 0, R.id.cardActivate).performClick();
        next(list, ScratchCardActivity.class);
    }

    @Test
    public void voucherListShowsNoVoucherTextWhenNone() {
        Activity list = list("9876543211").get();
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNo).getVisibility());
        list.findViewById(R.id.linearBack).performClick();
        assertEquals(JaiSarthiHomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void voucherScreensTellAWithdrawnVoucherAndLetGoOfTheirProgressWhenTheServerIsDown() {
        ActivityController<VoucherListActivity> controller = list("9876543210");
        row(controller.get(), 0, R.id.cardActivate).performClick();
        Activity activate = next(controller.get(), VoucherActivateActivity.class);
        waitFor(() -> server.voucherPin("1", "1") != null && !ShadowDialog.getLatestDialog().isShowing());
        text(activate, R.id.edtPIN, server.voucherPin("1", "1"));
        // The voucher is deleted from server state while its activation screen is open, so
        // submitting a valid PIN gets "Voucher not found".
        server.state().getAsJsonArray("vouchers").remove(0);
        assertEquals("Voucher not found", alertAfter(activate.findViewById(R.id.btnSubmit)));

        server.stop();
        // With the server down, resend and submit must each dismiss their progress dialog, and so
        // must a forced reload on resume.
        for (int id : new int[]{R.id.tvResend, R.id.btnSubmit}) {
            activate.findViewById(id).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        VoucherListActivity.isRefreshAPI = true;
        controller.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scratchCardCountsDaysAndScratchingItAllMarksItViewed() {
        // The default zone is set before the dates are written, so LocalDate.now() here and the
        // app's day arithmetic use the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Activated 45 days ago gives 60 - 45 = 15 days remaining; the second voucher, activated
        // 61 days ago and already viewed, must show 0 rather than a negative count and no scratch
        // view.
        voucher(0).addProperty("active_date", LocalDate.now().minusDays(45).toString());
        voucher(1).addProperty("active_date", LocalDate.now().minusDays(61).toString());
        voucher(1).addProperty("is_view", "yes");
        Activity list = list("9876543210").get();
        row(list, 0, R.id.cardActivate).performClick();
        Activity card = next(list, ScratchCardActivity.class);
        assertEquals("15 Days Remaining", ((TextView) card.findViewById(R.id.tvDay)).getText().toString());
        View scratch = card.findViewById(R.id.scratch_view);
        // Scratching one cell of the 100 leaves the cover in place, while scratching all 100 hides
        // it, marks the voucher viewed on the server and sets the refresh flag.
        scratch(scratch, 1);
        assertEquals(View.VISIBLE, scratch.getVisibility());
        scratch(scratch, 100);
        waitFor(() -> VoucherListActivity.isRefreshAPI);
        assertEquals(View.GONE, scratch.getVisibility());
        assertEquals("yes", voucher(0).get("is_view").getAsString());

        row(list, 1, R.id.cardActivate).performClick();
        Activity viewed = next(list, ScratchCardActivity.class);
        assertEquals("0 Days Remaining", ((TextView) viewed.findViewById(R.id.tvDay)).getText().toString());
        assertEquals(View.GONE, viewed.findViewById(R.id.scratch_view).getVisibility());
    }

    @Test
    public void testingMaskCoversTheScratchViewAgain() {
        Activity testing = Robolectric.buildActivity(TestingA.class).setup().get();
        ScratchView scratch = testing.findViewById(R.id.scratch_view);
        // Single-element arrays let the anonymous listener update counters that the test reads
        // afterwards.
        int[] revealed = {0};
        float[] share = {0};
        scratch.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView view) {
                revealed[0]++;
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView view, float percent) {
                share[0] = percent;
            }
        });
        scratch(scratch, 100);
        assertEquals(1, revealed[0]);
        // The mask button covers the view again, so one scratched cell then reports a share below
        // 1 without a new reveal, and a full scratch gives a second reveal.
        testing.findViewById(R.id.mask).performClick();
        scratch(scratch, 1);
        assertTrue(share[0] < 1);
        assertEquals(1, revealed[0]);
        scratch(scratch, 100);
        assertEquals(2, revealed[0]);
    }

    /** Logs in, opens the dashboard's M-PIN card and waits for the PIN the server issued. */
    private Activity mpin(String mobile) {
        // The wait for a balance of 380 makes sure the home screen's data has arrived before its
        // M-PIN card is tapped.
        Activity home = next(JobSupport.login(server, mobile), JaiSarthiHomeActivity.class);
        waitFor(() -> "380".equals(((TextView) home.findViewById(R.id.tv_balance)).getText().toString()));
        home.findViewById(R.id.tc).performClick();
        Activity mpin = next(home, MPINActivity.class);
        // The M-PIN screen requests phone-state permission on opening, and the first intent it
        // queues is discarded so later next() calls see only screens opened after the PIN is
        // entered.
        assertEquals("android.permission.READ_PHONE_STATE", shadowOf(mpin).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(mpin).getNextStartedActivity();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(SENT, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return mpin;
    }

    private ActivityController<VoucherListActivity> list(String mobile) {
        // The screen started by login is discarded, and the list is built directly so the test
        // holds its controller for pause and resume.
        shadowOf(JobSupport.login(server, mobile)).getNextStartedActivity();
        ActivityController<VoucherListActivity> controller = Robolectric.buildActivity(VoucherListActivity.class).setup();
        waitFor(() -> ((RecyclerView) controller.get().findViewById(R.id.recyclerView)).getAdapter() != null);
        return controller;
    }

    private static void type(Activity mpin, String digits) {
        for (char c : digits.toCharArray()) {
            mpin.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** Types a good PIN, taps OK and waits for the reply, which clears the field. */
    private static Activity enter(Activity mpin, String pin) {
        // Each digit goes through the on-screen keys rather than setText, so the keypad's own
        // input handling runs.
        type(mpin, pin);
        mpin.findViewById(R.id.relativeOK).performClick();
        // The field being emptied is the signal that the server's reply has been handled.
        waitFor(() -> ((EditText) mpin.findViewById(R.id.edtPIN)).length() == 0);
        return mpin;
    }

    /** Taps the button and returns the message of the alert the reply brings. */
    private static String alertAfter(View button) {
        // The previous alert is compared by identity, so a reply with the same message as before
        // is still detected only once a new dialog appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        button.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Converts the error text so it can be compared with String expectations, keeping null as
     * null.
     */
    private static String str(CharSequence s) {
        return s == null ? null : s.toString();
    }

    private JsonObject voucher(int index) {
        return server.state().getAsJsonArray("vouchers").get(index).getAsJsonObject();
    }

    /**
     * Returns -1 while no adapter is set, which tells a list still loading apart from an empty one
     * with 0 rows.
     */
    private static int count(Activity list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * The RecyclerView is laid out at 480 by 800 so that it binds view holders; asking for a
     * position that is not bound returns null and the lookup then throws.
     */
    private static View row(Activity list, int position, int id) {
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Drags over the first `cells` cells of the 10x10 grid, row by row. */
    private static void scratch(View view, int cells) {
        // A view that has never been laid out has zero size, so it is given 200 by 80 to make the
        // cell coordinates meaningful.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 200, 80);
        }
        // Cell i lies at column i % 10 and row i / 10, touched at its centre; for example, with
        // 200 by 80, i = 13 gives x = 3.5 * 20 = 70 and y = 1.5 * 8 = 12. The first event is DOWN,
        // the last is UP and the rest are MOVE, so with cells = 1 only a DOWN is sent.
        for (int i = 0; i < cells; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    (i % 10 + 0.5f) * view.getWidth() / 10, (i / 10 + 0.5f) * view.getHeight() / 10, 0));
        }
    }
}
