/*
 * Drives the retailer app's sign-in and session screens under Robolectric against a RetailerServer
 * from JobSupport, then checks the screen each step opens and the server and preference state it
 * leaves behind. Tests walk through mobile entry, the location permission and a GPS fix, OTP
 * submission, routing on the stored status, feedback, KYC and logout. Private helpers script each
 * step by finding views by id and clicking them. Because replies and location updates arrive
 * asynchronously, the main looper is idled explicitly or polled with waitFor. Session fields are
 * read back through StaticSharedpreference, and started() drains the started-intent queue so each
 * check sees only the newest screen.
 */
package in.almerio.jamnaretailer;

import static in.almerio.jamnaretailer.JobSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import in.almerio.jamnaretailer.Activity.ActivityKYC;
import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Activity.LoginMobileActivity;
import in.almerio.jamnaretailer.Activity.NotificationShowActivity;
import in.almerio.jamnaretailer.Activity.SubmitFeedbackActivity;
import in.almerio.jamnaretailer.Activity.SubmitOTPActivity;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import retailerserver.RetailerServer;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /**
     * The Robolectric application is shared by every helper for system services, granted
     * permissions and stored preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginWaitsForAFixThenOpensTheOtpScreen() throws Exception {
        RetailerServer server = JobSupport.server();
        Activity login = JobSupport.launch();
        // GPS is on here, so submitting goes straight to waiting for a fix; the location-off test
        // shows that otherwise the settings screen opens first.
        gps(true);
        submitMobile(login, "9876543210");
        // fixAfterWaiting asserts that no OTP exists before the fix arrives, which proves the OTP
        // request is sent only after a location is known.
        fixAfterWaiting(server, "9876543210");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SubmitOTPActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9876543210", intent.getStringExtra("mobile"));
        assertEquals(6, server.otp("9876543210").length());
    }

    @Test
    public void loginRefusesAShortAndAnUnknownNumber() throws Exception {
        RetailerServer server = JobSupport.server();
        Activity login = JobSupport.launch();
        ((EditText) login.findViewById(R.id.edtMobile)).setText("987654321");
        // A 9-digit number is refused by a toast before any permission request, so the last
        // requested permission stays null.
        login.findViewById(R.id.submit_mobile_no).performClick();
        assertEquals("Please enter valid Mobile Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getLastRequestedPermission());
        gps(true);
        // 9000000000 is not a registered retailer, so the reply arrives as an alert and no screen
        // is started.
        submitMobile(login, "9000000000");
        fixAfterWaiting(server, "9000000000");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Mobile number is not registered", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        submitMobile(login, "9876543210");
        // The active network is removed after the permission step but before the fix. The request
        // that follows the fix therefore finds no connection, shows a toast and must leave no
        // progress dialog showing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fixAfterWaiting(server, "9876543210");
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginAsksToTurnLocationOnWhenItIsOff() throws Exception {
        RetailerServer server = JobSupport.server();
        Activity login = JobSupport.launch();
        // With GPS off, submitting opens the location settings screen; the result delivered after
        // GPS is turned back on resumes the same flow through to the OTP screen.
        gps(false);
        submitMobile(login, "9876543211");
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        gps(true);
        shadowOf(login).receiveResult(settings, Activity.RESULT_OK, null);
        fixAfterWaiting(server, "9876543211");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SubmitOTPActivity.class.getName(), started(login));
    }

    @Test
    public void otpStoresTheSessionAndRoutesOnStatus() {
        RetailerServer server = JobSupport.server();
        // Each test number leads to a different screen: 9876543210 reaches home with status 9
        // stored, 9876543211 reaches feedback, and 9876543212 reaches KYC with status 5 stored.
        assertEquals(JaiSarthiHomeActivity.class.getName(), enterOtp(server, "9876543210"));
        assertEquals("1", info("UserId"));
        assertEquals("9", info("Status"));
        assertTrue(info("AccessToken").length() > 0);
        assertTrue(info("USERINFO").contains("Ramesh Traders"));
        assertEquals(SubmitFeedbackActivity.class.getName(), enterOtp(server, "9876543211"));
        assertEquals(ActivityKYC.class.getName(), enterOtp(server, "9876543212"));
        assertEquals("5", info("Status"));

        // retailer() returns the live JSON object from the server state, so this edit changes what
        // the next OTP login replies.
        retailer(server, 1).addProperty("status", 7);
        Activity otp = otpScreen(server, "9876543210");
        submitOtp(otp, server.otp("9876543210"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // With status 7 the login is refused through an alert, the stored UserId and AccessToken
        // are left empty, and no screen starts until the alert's OK is tapped.
        assertTrue(shadowOf(alert).getMessage().toString().contains("KYC varification is underprocess"));
        assertEquals("", info("UserId"));
        assertEquals("", info("AccessToken"));
        assertNull(shadowOf(otp).getNextStartedActivity());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK click's follow-up work is posted to the main looper, so it is idled before the
        // started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginMobileActivity.class.getName(), started(otp));
    }

    @Test
    public void otpScreenRefusesEmptyAndWrongOtpAndResendsANewOne() {
        RetailerServer server = JobSupport.server();
        Activity otp = otpScreen(server, "9876543210");
        String first = server.otp("9876543210");
        // An empty OTP is rejected locally with a toast, without asking the server.
        submitOtp(otp, "");
        assertEquals("Please enter valid OTP", ShadowToast.getTextOfLatestToast());
        // Resending replaces the server's OTP, so the first code is now stale and the server
        // rejects it with an "Invalid OTP" alert and stores no session.
        resend(otp);
        assertNotEquals(first, server.otp("9876543210"));
        submitOtp(otp, first);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Invalid OTP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", info("UserId"));
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void returnVisitRoutesOnTheStoredSession() throws Exception {
        RetailerServer server = JobSupport.server();
        JobSupport.login(server, "9876543210");
        assertEquals(JaiSarthiHomeActivity.class.getName(), relaunch());
        // A saved ShowTitle takes priority over the status route on relaunch and opens the
        // notification screen.
        StaticSharedpreference.saveInfo("ShowTitle", "Offer", app);
        assertEquals(NotificationShowActivity.class.getName(), relaunch());
        // The preferences are wiped between logins, so only the new login's stored status decides
        // where the relaunch goes.
        StaticSharedpreference.deleteSharedPreference(app);
        JobSupport.login(server, "9876543211");
        assertEquals(SubmitFeedbackActivity.class.getName(), relaunch());
        StaticSharedpreference.deleteSharedPreference(app);
        JobSupport.login(server, "9876543212");
        assertEquals(ActivityKYC.class.getName(), relaunch());
    }

    @Test
    public void feedbackNeedsRatingAndMessageThenGoesHome() {
        RetailerServer server = JobSupport.server();
        SubmitFeedbackActivity feedback = JobSupport.next(JobSupport.login(server, "9876543211"), SubmitFeedbackActivity.class);
        feedback.findViewById(R.id.btn).performClick();
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        feedback.findViewById(R.id.btn).performClick();
        assertEquals("Please enter Message", ShadowToast.getTextOfLatestToast());
        // Failing validation must not reach the server, so retailer 2 still has feedback false
        // here.
        assertFalse(retailer(server, 2).get("feedback").getAsBoolean());
        ((EditText) feedback.findViewById(R.id.edtMessage)).setText("Good app");
        // With the server stopped the submit request fails; the test only requires that the
        // progress dialog is dismissed afterwards.
        server.stop();
        feedback.findViewById(R.id.btn).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A fresh server replaces the stopped one, and the retailer() checks below read this new
        // server's state.
        server = JobSupport.server();
        // The static SubmitOTPActivity.UserInfo is nulled before the retry, as relaunch() does, so
        // the flow runs without that in-memory copy.
        SubmitOTPActivity.UserInfo = null;
        feedback.findViewById(R.id.btn).performClick();
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals(JaiSarthiHomeActivity.class.getName(), started(feedback));
        assertTrue(retailer(server, 2).get("feedback").getAsBoolean());
        assertEquals("4.0", retailer(server, 2).get("rating").getAsString());
        // The successful reply must also be written into the stored USERINFO JSON, not only on the
        // server.
        assertTrue(info("USERINFO").contains("\"feedback\":true"));
    }

    @Test
    public void kycSendsShopAndOwnerStepsThenReturnsToLogin() {
        RetailerServer server = JobSupport.server();
        ActivityKYC kyc = JobSupport.next(JobSupport.login(server, "9876543212"), ActivityKYC.class);
        EditText shop = kyc.findViewById(R.id.edtShopName);
        // An empty shop name is reported as an error on the field itself rather than as a toast.
        kyc.findViewById(R.id.btnNext).performClick();
        assertEquals("Please enter Shop Name", shop.getError().toString());
        shop.setText("Gupta Motors");
        ((EditText) kyc.findViewById(R.id.edtShopAddress)).setText("12 Main Road");
        ((EditText) kyc.findViewById(R.id.edtCity)).setText("Pune");
        kyc.findViewById(R.id.btnNext).performClick();
        // Next moves to the owner step through work posted on the main looper, so the owner fields
        // are filled only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) kyc.findViewById(R.id.edtOwnerName)).setText("Anil Gupta");
        EditText aadhaar = kyc.findViewById(R.id.edtAadhaar);
        aadhaar.setText("123412341234");
        // The owner step checks PAN after the name and Aadhaar are filled; a missing PAN is again
        // shown as a field error.
        kyc.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter PAN Number", ((EditText) kyc.findViewById(R.id.edtPan)).getError().toString());
        ((EditText) kyc.findViewById(R.id.edtPan)).setText("ABCDE1234F");
        kyc.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> shadowOf(kyc).peekNextStartedActivity() != null);
        assertEquals(LoginMobileActivity.class.getName(), started(kyc));
        assertEquals("KYC submitted successfully", ShadowToast.getTextOfLatestToast());
        // The server keeps the submitted form under the retailer's kyc object, and submitting sets
        // status 7 and clears the local session.
        JsonObject form = retailer(server, 3).getAsJsonObject("kyc");
        assertEquals("Gupta Motors", form.get("shop_name").getAsString());
        assertEquals("Pune", form.get("city").getAsString());
        assertEquals("ABCDE1234F", form.get("pan_no").getAsString());
        assertEquals(7, retailer(server, 3).get("status").getAsInt());
        assertEquals("", info("UserId"));
    }

    @Test
    public void drawerLogoutEndsTheSession() throws Exception {
        RetailerServer server = JobSupport.server();
        JaiSarthiHomeActivity home = home(server);
        String token = info("AccessToken");
        home.findViewById(R.id.icBurger).performClick();
        home.findViewById(R.id.nav_logout).performClick();
        assertLoggedOut(home, token);
    }

    @Test
    public void logoutStatus37ForcesLogoutThroughItsDialog() throws Exception {
        RetailerServer server = JobSupport.server();
        // Setting logout_status_id to 37 in the server settings makes the home screen show a
        // session-ended alert once it loads.
        server.state().getAsJsonObject("settings").addProperty("logout_status_id", 37);
        JaiSarthiHomeActivity home = home(server);
        String token = info("AccessToken");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your session has ended. Please log in again.", shadowOf(alert).getMessage());
        assertTrue(alert.isShowing());
        // The alert's OK button performs the logout; assertLoggedOut then checks the same effects
        // as a drawer logout.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertLoggedOut(home, token);
    }

    /**
     * Fills the mobile, taps submit and asserts that fine location is the first permission
     * requested. It then clears the queued started activities, grants both location permissions
     * and delivers result code 1 with grant value 0 for each, which is PERMISSION_GRANTED.
     */
    private void submitMobile(Activity login, String mobile) {
        ((EditText) login.findViewById(R.id.edtMobile)).setText(mobile);
        login.findViewById(R.id.submit_mobile_no).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).clearNextStartedActivities();
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(perms);
        login.onRequestPermissionsResult(1, perms, new int[]{0, 0});
        // The permission result handling posts work, so the looper is idled before the caller
        // simulates a fix.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances simulated time by 4 seconds with no fix and asserts that the server has issued no
     * OTP yet. It then injects a GPS location stamped with the current time and idles 2 more
     * seconds so the request and its reply can complete.
     */
    private void fixAfterWaiting(RetailerServer server, String mobile) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(server.otp(mobile));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Only the GPS provider is switched by the argument; the network provider is always disabled,
     * so the app can get a fix only from the simulated GPS location.
     */
    private void gps(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds the OTP screen directly with the mobile extra and then taps resend, so the server
     * holds an OTP for the number before the caller reads server.otp.
     */
    private Activity otpScreen(RetailerServer server, String mobile) {
        Activity otp = Robolectric.buildActivity(SubmitOTPActivity.class, new Intent().putExtra("mobile", mobile)).setup().get();
        resend(otp);
        return otp;
    }

    private void resend(Activity otp) {
        // Toasts are reset first; otherwise an earlier "OTP Sent" toast would satisfy the wait
        // before this resend's reply arrives.
        ShadowToast.reset();
        otp.findViewById(R.id.TvResend).performClick();
        waitFor(() -> "OTP Sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void submitOtp(Activity otp, String code) {
        ((EditText) otp.findViewById(R.id.edt_OTP)).setText(code);
        otp.findViewById(R.id.submit_otp).performClick();
    }

    /**
     * Submits the server's current OTP and returns the class name of the last screen the OTP
     * screen started.
     */
    private String enterOtp(RetailerServer server, String mobile) {
        Activity otp = otpScreen(server, mobile);
        submitOtp(otp, server.otp(mobile));
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        return started(otp);
    }

    /**
     * Clears the static user info and the app's queued started intents, then launches again and
     * returns the last screen started from the launcher, so routing comes only from stored
     * preferences.
     */
    private String relaunch() throws Exception {
        SubmitOTPActivity.UserInfo = null;
        shadowOf(app).clearNextStartedActivities();
        return started(JobSupport.launch());
    }

    /**
     * Logs in 9876543210 and waits until the balance view shows 380, so callers get a home screen
     * whose data load has finished.
     */
    private JaiSarthiHomeActivity home(RetailerServer server) {
        JaiSarthiHomeActivity home = JobSupport.next(JobSupport.login(server, "9876543210"), JaiSarthiHomeActivity.class);
        TextView balance = home.findViewById(R.id.tv_balance);
        waitFor(() -> "380".equals(balance.getText().toString()));
        return home;
    }

    /**
     * Checks that logout opens the login screen and empties the stored UserId and AccessToken. It
     * then calls scanpoint with the old token, which the server must refuse with 401. A fresh
     * launch must stay on login with the mobile field visible.
     */
    private void assertLoggedOut(Activity home, String token) throws Exception {
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginMobileActivity.class.getName(), started(home));
        assertEquals("", info("UserId"));
        assertEquals("", info("AccessToken"));
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", "1");
        // The code starts at 0 and is set only by the callback, so waitFor loops until any
        // response arrives.
        AtomicInteger code = new AtomicInteger();
        ApiClient.scanpoint(token, params, (response, error) -> code.set(response.code()), app);
        waitFor(() -> code.get() != 0);
        assertEquals(401, code.get());
        Activity login = JobSupport.launch();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.edtMobile).isShown());
    }

    private String info(String key) {
        return StaticSharedpreference.getInfo(key, app);
    }

    /**
     * Pops every queued started intent and returns the last one's class name, or null when none
     * were queued; draining also keeps stale intents out of later checks.
     */
    private static String started(Activity from) {
        String last = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            last = i.getComponent().getClassName();
        }
        return last;
    }

    /**
     * Searches the server state's retailers array linearly by id and returns the live object, or
     * null when no retailer has that id.
     */
    private static JsonObject retailer(RetailerServer server, int id) {
        for (JsonElement e : server.state().getAsJsonArray("retailers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
