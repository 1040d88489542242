/*
 * Runs the points jobs end to end under Robolectric against a RetailerServer whose JSON state the
 * tests seed and then read back: scanning a code after a camera permission round, queuing codes by
 * hand and submitting them, and reading the coupon and invoice ledgers. home() logs in with a
 * chosen scan status, and the status 37 cases check a notice or an invoice list in place of the
 * normal jobs. The other helpers idle the main looper or force a measure and layout, so that
 * toasts, dialogs, fragments and list rows exist before an assertion reads them. Results are
 * checked both on screen and in the server's scans array.
 */
package in.almerio.jamnaretailer;

import static in.almerio.jamnaretailer.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import in.almerio.jamnaretailer.Activity.ActivityLedger;
import in.almerio.jamnaretailer.Activity.ActivityScanner;
import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Fragment.FragmentAddmanual;
import in.almerio.jamnaretailer.Fragment.FragmentDashboard;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import retailerserver.RetailerServer;

@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    /**
     * Set by home() and read by scans() and addScan(), so those two helpers only work after home()
     * has run in the same test.
     */
    private RetailerServer server;

    /**
     * Returns the home screen once the dashboard has loaded the seeded balance of 380 and taken
     * the given scan status from the server settings.
     */
    private JaiSarthiHomeActivity home(int scanStatus) {
        server = JobSupport.server();
        server.state().getAsJsonObject("settings").addProperty("scan_status_id", scanStatus);
        // Seeds the static with a value the server will never send, such as 75 - 38 = 37 when the
        // server says 38, so the assertion below fails if the dashboard keeps a stale value
        // instead of reading the server's.
        FragmentDashboard.status = 75 - scanStatus;
        JaiSarthiHomeActivity home = JobSupport.next(JobSupport.login(server, "9876543210"), JaiSarthiHomeActivity.class);
        TextView balance = home.findViewById(R.id.tv_balance);
        waitFor(() -> balance.getText().toString().equals("380"));
        assertEquals(scanStatus, FragmentDashboard.status);
        return home;
    }

    /** The retailer's scans in that state, past the six seeded successes. */
    private List<String> scans(String state) {
        List<String> codes = new ArrayList<>();
        for (JsonElement e : server.state().getAsJsonArray("scans")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("state").getAsString().equals(state) && s.get("customer_id").getAsString().equals("1")) {
                // The seeded customer_id may be numeric, as addScan stores it; getAsString turns 1
                // into "1", so the comparison holds for both forms. Each entry reads as code, "@",
                // then date, so one list assertion checks both what was recorded and when.
                codes.add(s.get("uid_code").getAsString() + "@" + s.get("redeem_date").getAsString());
            }
        }
        // Success lists drop their first six entries, and with fewer than six matching successes
        // subList would throw; error and pending lists are returned whole.
        return state.equals("success") ? codes.subList(6, codes.size()) : codes;
    }

    /**
     * Idling the main looper after the click runs the fragment transactions, toasts and callbacks
     * the click posted before the caller asserts on them.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the camera request as the system does, through the activity's result. */
    private static void answerCamera(JaiSarthiHomeActivity home, int result) {
        // The request must name CAMERA and nothing else.
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // The result goes to the intent the activity started last, which is the permission
        // request; the names array and the results array pair CAMERA with the given grant result
        // by index.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void scanJobOpensTheScannerWhenTheCameraIsGrantedAndSendsACodeOnce() {
        // Status 38 takes the normal path, where the scanner card asks for the camera.
        JaiSarthiHomeActivity home = home(38);
        click(home.findViewById(R.id.scanner));
        answerCamera(home, PackageManager.PERMISSION_DENIED);
        // A refusal must not open the scanner.
        assertNull(shadowOf(home).getNextStartedActivity());
        click(home.findViewById(R.id.scanner));
        // The permission is granted in the application shadow before the grant result is
        // delivered, so a later permission check by the app agrees with the result it receives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerCamera(home, PackageManager.PERMISSION_GRANTED);
        ActivityScanner scanner = JobSupport.next(home, ActivityScanner.class);
        // The decoded result is handed straight to the scanner's callback, with no camera frame
        // involved.
        scanner.handleResult(new Result("JAM1007", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> scanner.isFinishing());
        assertEquals("Order added Successfully", ShadowToast.getTextOfLatestToast());
        scanner.handleResult(new Result("JAM1009", null, null, BarcodeFormat.QR_CODE));
        // JAM1009 arrives right after the first code; the server list below must not contain it.
        // Five idle seconds pass before JAM1008, which is recorded, and the toast count of 2
        // allows one toast per recorded code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        scanner.handleResult(new Result("JAM1008", null, null, BarcodeFormat.QR_CODE));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Recorded scans carry the current day as their redeem date.
        String today = "@" + LocalDate.now();
        assertEquals(List.of("JAM1007" + today, "JAM1008" + today), scans("success"));
    }

    @Test
    public void scanAndAddManuallyShowTheNoticeWhenStatusIs37() {
        // With status 37, both the scan card and the add manually card must show a notice
        // mentioning a tally patch and start nothing else.
        JaiSarthiHomeActivity home = home(37);
        for (int card : new int[]{R.id.scanner, R.id.addmannual}) {
            click(home.findViewById(card));
            AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(notice).getMessage().toString().contains("tally patch"));
            notice.dismiss();
        }
        // None of the normal paths ran: no permission was asked, no activity started and no manual
        // entry screen opened.
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(current(home) instanceof FragmentAddmanual);
    }

    /**
     * Opens the manual entry fragment in the home container and queues each given code through
     * type().
     */
    private FragmentAddmanual addManually(JaiSarthiHomeActivity home, String... codes) {
        click(home.findViewById(R.id.addmannual));
        FragmentAddmanual add = (FragmentAddmanual) current(home);
        for (String code : codes) {
            type(add, code);
        }
        return add;
    }

    /**
     * Typing alone queues nothing; the checkbox click is what adds the field's text to the queue.
     */
    private static void type(Fragment add, String code) {
        ((EditText) add.getView().findViewById(R.id.Edt_name)).setText(code);
        click(add.getView().findViewById(R.id.checkbox));
    }

    @Test
    public void addManuallyJobSubmitsTheQueueInOrder() {
        JaiSarthiHomeActivity home = home(38);
        // The lower case "jam1007" is expected on the server as JAM1007, so codes are upper cased
        // before they are sent.
        FragmentAddmanual add = addManually(home, "jam1007", "JAM1008");
        click(add.getView().findViewById(R.id.btn_submit));
        // Submitting sends the queue in order and returns to the dashboard; the balance climbs
        // from 380 to 410 once both codes are recorded.
        waitFor(() -> current(home) instanceof FragmentDashboard
                && ((TextView) home.findViewById(R.id.tv_balance)).getText().toString().equals("410"));
        assertEquals("Order added Successfully", ShadowToast.getTextOfLatestToast());
        String today = "@" + LocalDate.now();
        assertEquals(List.of("JAM1007" + today, "JAM1008" + today), scans("success"));
    }

    @Test
    public void addManuallyQueueRefusesEmptyRepeatsAndAnEleventhAndDeletesARow() {
        FragmentAddmanual add = addManually(home(38));
        click(add.getView().findViewById(R.id.btn_submit));
        assertEquals("Please Select Atleast One Code", ShadowToast.getTextOfLatestToast());
        // An empty field is refused with its own toast.
        type(add, "");
        assertEquals("Please enter UID code", ShadowToast.getTextOfLatestToast());
        type(add, "jam1007");
        EditText field = add.getView().findViewById(R.id.Edt_name);
        // An accepted code clears the field.
        assertEquals("", field.getText().toString());
        // The queued "jam1007" was stored as JAM1007, so typing JAM1007 is caught as a duplicate.
        type(add, "JAM1007");
        assertEquals("Already Added", ShadowToast.getTextOfLatestToast());
        List<String> queued = new ArrayList<>(List.of("JAM1007"));
        // code2 to code10 bring the queue to ten codes, all upper cased.
        for (int i = 2; i <= 10; i++) {
            type(add, "code" + i);
            queued.add("CODE" + i);
        }
        // The eleventh code is refused and stays in the field, so the queue holds at most ten.
        type(add, "CODE11");
        assertEquals("CODE11", field.getText().toString());
        RecyclerView list = add.getView().findViewById(R.id.recylerview);
        assertEquals(queued, rows(list));
        // Row 3 is CODE4 (JAM1007, CODE2, CODE3, CODE4); remove(3) takes it out by index, and the
        // list must then match.
        click(list.getChildAt(3).findViewById(R.id.delete));
        queued.remove(3);
        assertEquals(queued, rows(list));
    }

    @Test
    public void addManuallyStopsAtARefusedCodeAndKeepsTheRestQueued() {
        // JAM1009 is accepted, BAD-1 is refused by the server, and JAM1010 must then never be
        // sent.
        FragmentAddmanual add = addManually(home(38), "JAM1009", "BAD-1", "JAM1010");
        click(add.getView().findViewById(R.id.btn_submit));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid Code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String today = "@" + LocalDate.now();
        assertEquals(List.of("JAM1009" + today), scans("success"));
        assertEquals(List.of("BAD-1" + today), scans("error"));
        // The refused code and every code after it stay queued for a later submit.
        assertEquals(List.of("BAD-1", "JAM1010"), rows(add.getView().findViewById(R.id.recylerview)));

        // With no active network, submit must stop at the connectivity toast and leave no dialog
        // showing.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(add.getView().findViewById(R.id.btn_submit));
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Opens the ledger from home, checks both tab titles, and shows the coupon tab's first two
     * pages in turn, waiting until each list has an adapter, so the tests start from loaded lists.
     */
    private ActivityLedger ledger(JaiSarthiHomeActivity home) {
        click(home.findViewById(R.id.couponleager));
        ActivityLedger ledger = JobSupport.next(home, ActivityLedger.class);
        TabLayout tabs = ledger.findViewById(R.id.tabLayout);
        assertEquals("Coupon", tabs.getTabAt(0).getText().toString());
        assertEquals("Invoice", tabs.getTabAt(1).getText().toString());
        Fragment coupon = page(ledger.getSupportFragmentManager(), ledger.findViewById(R.id.viewPager), 0);
        for (int i = 0; i < 2; i++) {
            RecyclerView list = page(coupon.getChildFragmentManager(), coupon.getView().findViewById(R.id.container_main), i).getView().findViewById(R.id.recylerview);
            waitFor(() -> list.getAdapter() != null);
        }
        return ledger;
    }

    /**
     * A ViewPager attaches its page fragments only when it is laid out, so the pager is measured
     * and laid out at 1000 by 2000 and the looper idled. The tag is the one FragmentPagerAdapter
     * gives its pages, built from the pager's id and the position.
     */
    private static Fragment page(FragmentManager manager, ViewPager pager, int position) {
        pager.setCurrentItem(position);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        return manager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    @Test
    public void ledgerJobShowsTheRecordedScansAndNoInvoicesUnlessStatusIs37() {
        JaiSarthiHomeActivity home = home(38);
        // These two rows are added to the server state before the ledger opens, so the pending and
        // error pages load them along with the six seeded successes.
        addScan("JAM1011", "pending", null);
        addScan("XYZ9", "error", "Invalid Code");
        ActivityLedger ledger = ledger(home);
        ViewPager tabs = ledger.findViewById(R.id.viewPager);
        Fragment coupon = page(ledger.getSupportFragmentManager(), tabs, 0);
        ViewPager pages = coupon.getView().findViewById(R.id.container_main);
        assertEquals("SUCCESS PENDING ERROR", pages.getAdapter().getPageTitle(0) + " " + pages.getAdapter().getPageTitle(1) + " " + pages.getAdapter().getPageTitle(2));
        FragmentManager manager = coupon.getChildFragmentManager();
        // The success page must list the six seeded scans; the first and last rows show date, code
        // and points.
        List<String> success = list(page(manager, pages, 0), 6);
        assertEquals("2024-05-02 JAM1001 100", success.get(0));
        assertEquals("2024-06-09 JAM1006 50", success.get(5));
        // The pending row has no third value, while the error row ends with its uid_status text.
        assertEquals(List.of("2024-07-01 JAM1011"), list(page(manager, pages, 1), 1));
        assertEquals(List.of("2024-07-02 XYZ9 Invalid Code"), list(page(manager, pages, 2), 1));
        Fragment invoice = page(ledger.getSupportFragmentManager(), tabs, 1);
        // At status 38 both invoice pages stay without an adapter, so the invoice tab lists
        // nothing.
        for (int i = 0; i < 2; i++) {
            Fragment invoices = page(invoice.getChildFragmentManager(), invoice.getView().findViewById(R.id.container_main), i);
            assertNull(((RecyclerView) invoices.getView().findViewById(R.id.recylerview)).getAdapter());
        }
    }

    @Test
    public void ledgerInvoiceTabListsInvoicesWhenStatusIs37() {
        ActivityLedger ledger = ledger(home(37));
        Fragment invoice = page(ledger.getSupportFragmentManager(), ledger.findViewById(R.id.viewPager), 1);
        ViewPager pages = invoice.getView().findViewById(R.id.container_main);
        FragmentManager manager = invoice.getChildFragmentManager();
        // At status 37 the invoice tab lists the seeded invoices: amounts on its first page and
        // the pending ones on its second.
        assertEquals(List.of("2024-05-02 INV-2401 150", "2024-05-18 INV-2402 80"), list(page(manager, pages, 0), 2));
        assertEquals(List.of("2024-06-01 INV-2403 pending", "2024-06-09 INV-2404 pending"), list(page(manager, pages, 1), 2));
    }

    /**
     * Adds a scan for customer 1 straight into the server state. Codes starting with JAM get one
     * fixed redeem date and all others a later fixed date, which the ledger rows then show.
     */
    private void addScan(String code, String state, String status) {
        JsonObject scan = new JsonObject();
        scan.addProperty("customer_id", 1);
        scan.addProperty("uid_code", code);
        scan.addProperty("redeem_date", code.startsWith("JAM") ? "2024-07-01" : "2024-07-02");
        scan.addProperty("state", state);
        scan.addProperty("uid_status", status);
        server.state().getAsJsonArray("scans").add(scan);
    }

    /**
     * Waits until the list's adapter holds exactly count items, so a list still loading isn't read
     * early.
     */
    private static List<String> list(Fragment page, int count) {
        RecyclerView list = page.getView().findViewById(R.id.recylerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    /**
     * Measures and lays out the list at 1000 by 3000, which makes the RecyclerView bind its rows,
     * then joins the text of each row's direct TextView children with single spaces. A seeded
     * success row gives date, code and points, such as "… JAM1001 100". TextViews nested deeper in
     * a row are skipped, and only rows inside the 3000 pixel height are read.
     */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof TextView) {
                    text.append(text.length() > 0 ? " " : "").append(((TextView) row.getChildAt(j)).getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /**
     * Whatever fragment currently fills the home container, the dashboard or the manual entry
     * screen.
     */
    private static Fragment current(JaiSarthiHomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.jaisarthi_home_layout);
    }
}
