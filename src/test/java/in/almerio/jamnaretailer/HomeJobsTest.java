/*
 * Robolectric tests that run the home, notification and push flows against the RetailerServer that
 * JobSupport starts. Each test either logs retailer 1 in through the OTP screen or feeds messages
 * to the messaging service. It then checks screens, stored preferences and posted notifications.
 * Server replies arrive on other threads, so every step that depends on a reply polls through
 * JobSupport.waitFor. waitFor idles the main looper and fails after 10 seconds.
 */
package in.almerio.jamnaretailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Activity.NotificationActivity;
import in.almerio.jamnaretailer.Activity.NotificationShowActivity;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Fragment.*;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import in.almerio.jamnaretailer.Model.NotificationModel;
import in.almerio.jamnaretailer.services.MyFirebaseMessagingService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import retailerserver.RetailerServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Set again before every test by start().
     */
    private Context app;
    private RetailerServer server;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // Resets the server's state, so each test begins from the same data.
        server = JobSupport.server();
    }

    /** Logs retailer 1 in, drains the home intent the OTP screen started, and returns it. */
    private Intent login() {
        // JobSupport.login returns the OTP screen, which has started home after a successful
        // login. The test takes that intent so it can build home itself.
        Intent next = shadowOf(JobSupport.login(server, "9876543210")).getNextStartedActivity();
        assertEquals(JaiSarthiHomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Builds home and waits for the dashboard's chain of calls (its progress dialog) to end. */
    private ActivityController<JaiSarthiHomeActivity> home(Intent intent) {
        ActivityController<JaiSarthiHomeActivity> home = Robolectric.buildActivity(JaiSarthiHomeActivity.class, intent).setup();
        // Waits until no dialog other than an AlertDialog is showing. The progress dialog must
        // close, but an update prompt, which is an AlertDialog, may stay open.
        JobSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> !(d instanceof AlertDialog) && d.isShowing()));
        return home;
    }

    private static Fragment shown(JaiSarthiHomeActivity home, Class<?> expected) {
        // The fragment may be swapped in after the click, so this polls until the container holds
        // the expected type. Any other type keeps it waiting until the timeout.
        JobSupport.waitFor(() -> expected.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.jaisarthi_home_layout)));
        return home.getSupportFragmentManager().findFragmentById(R.id.jaisarthi_home_layout);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Delivers a MESSAGING_EVENT intent with a fixed time through startCommand. showNo is added
     * only when it is non-null, so null exercises the path without it.
     */
    private void push(String title, String message, String showNo) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", title).putExtra("message", message).putExtra("time", "2024-05-02 10:00");
        if (showNo != null) {
            intent.putExtra("showNo", showNo);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private List<NotificationModel> stored() {
        // The fallback covers a null parse result when nothing is stored under "notification".
        List<NotificationModel> list = new Gson().fromJson(StaticSharedpreference.getInfo("notification", app),
                new TypeToken<ArrayList<NotificationModel>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    @Test
    public void homeDrawerScreensProfileFaqAndBadge() {
        // Name and mobile come from retailer 1. With no unread count set, the badge stays hidden.
        ActivityController<JaiSarthiHomeActivity> controller = home(login());
        JaiSarthiHomeActivity home = controller.get();
        assertEquals("Ramesh Traders", text(home, R.id.Edt_name));
        assertEquals("9876543210", text(home, R.id.Edt_mobileno));
        View badge = home.findViewById(R.id.badge_notification_1);
        assertEquals(View.GONE, badge.getVisibility());

        // Each drawer entry swaps the fragment in jaisarthi_home_layout and shows the back arrow.
        home.findViewById(R.id.nav_aboutus).performClick();
        shown(home, FragmentAboutUs.class);
        assertTrue(JaiSarthiHomeActivity.backArrow.isShown());
        home.findViewById(R.id.nav_support).performClick();
        shown(home, FragmentSupport.class);
        home.findViewById(R.id.navTC).performClick();
        shown(home, FragmentTermsCondition.class);
        home.findViewById(R.id.nav_faq).performClick();
        View faq = shown(home, FragmentFAQ.class).getView();
        View answer = faq.findViewById(R.id.detail3);
        assertEquals(View.GONE, answer.getVisibility());
        // The arrow toggles its answer: one click shows detail3 and a second click hides it again.
        faq.findViewById(R.id.arrow3).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        faq.findViewById(R.id.arrow3).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        home.findViewById(R.id.profile).performClick();
        View profile = shown(home, FragmentProfile.class).getView();
        assertEquals("Ramesh Traders", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("9876543210", ((TextView) profile.findViewById(R.id.tvMobile)).getText().toString());

        // The badge picks up the saved count only after a pause and resume, so the count is saved
        // first.
        StaticSharedpreference.saveInt("notificationCount", 3, app);
        controller.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", ((TextView) badge).getText().toString());
        StaticSharedpreference.saveInt("notificationCount", 12, app);
        controller.pause().resume();
        // A two-digit count gets a leading space, so 12 shows as " 12" while 3 shows as "3".
        assertEquals(" 12", ((TextView) badge).getText().toString());
        home.findViewById(R.id.button1).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dashboardShowsServerPointsAndPromptsOnlyForAnotherVersion() {
        Intent intent = login();
        // Records a scan for customer 1 through tempscan and waits for the reply before home is
        // built.
        Map<String, String> scan = new HashMap<>();
        scan.put("uid_code", "JAM1010");
        scan.put("customer_id", "1");
        scan.put("redeem_date", "2024-06-01");
        boolean[] done = {false};
        ApiClient.tempscan(StaticSharedpreference.getInfo("AccessToken", app), scan, (response, error) -> done[0] = true, app);
        JobSupport.waitFor(() -> done[0]);
        // Adds a 45-point redemption for customer 1 straight into the server's state, with no app
        // call.
        JsonObject redemption = new JsonObject();
        redemption.addProperty("customer_id", 1);
        redemption.addProperty("redeemption_id", 1);
        redemption.addProperty("points", 45);
        server.state().getAsJsonArray("redemptions").add(redemption);

        Activity home = home(intent).get();
        // The three figures agree with each other: 600 − 165 = 435.
        assertEquals("600", text(home, R.id.tv_points));
        assertEquals("165", text(home, R.id.tv_redeem));
        assertEquals("435", text(home, R.id.tv_balance));
        // No prompt appears while the server's version is unchanged.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Setting the server to a different version makes the next home screen show the update
        // prompt.
        server.state().getAsJsonObject("version").addProperty("version", "0.3.0");
        Activity second = home(intent).get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Update Application", shadowOf(prompt).getTitle().toString());
        assertEquals("A new version of the app is available. Please update to continue.", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobSupport.waitFor(second::isFinishing);
        assertEquals("market://details?id=in.almerio.jamnaretailer", shadowOf(second).getNextStartedActivity().getDataString());

        server.reset(); // the session is refused: the points calls fail, and the progress still closes
        // The only check is that home() returns; a progress dialog left open would make waitFor
        // throw.
        home(intent);
    }

    @Test
    public void pushMessagesAreStoredCountedPostedAndListed() {
        // The first message is stored, counted and posted as notification 101, and tapping it
        // opens NotificationActivity. Without showNo, ShowTitle stays empty.
        push("Offer", "m0", null);
        assertEquals(1, stored().size());
        assertEquals(1, StaticSharedpreference.getInt("notificationCount", app));
        assertEquals("", StaticSharedpreference.getInfo("ShowTitle", app));
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("Offer", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("m0", posted.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
        assertEquals(NotificationActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Repeating the same title and message does not store it again, but the unread count still
        // rises to 2.
        push("Offer", "m0", null);
        assertEquals(1, stored().size());
        assertEquals(2, StaticSharedpreference.getInt("notificationCount", app));
        // Ten more distinct messages cap the stored list at 10, newest first, so m0 drops out and
        // m10 down to m1 remain. The count also stops at 10, not 12.
        for (int i = 1; i <= 10; i++) {
            push("Offer", "m" + i, null);
        }
        List<NotificationModel> list = stored();
        assertEquals(10, list.size());
        assertEquals("m10", list.get(0).getMessage());
        assertEquals("m1", list.get(9).getMessage());
        assertEquals(10, StaticSharedpreference.getInt("notificationCount", app));

        // Opening the list screen resets the unread count to 0.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(0, StaticSharedpreference.getInt("notificationCount", app));
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Measured and laid out by hand at 480×4000 so that all ten rows are attached as children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        assertEquals(10, rows.getChildCount());
        assertEquals("m9", ((TextView) rows.getChildAt(1).findViewById(R.id.tvMessage)).getText().toString());
        // Deleting row 1 (m9) removes it from storage and from the adapter. That leaves 9 rows,
        // with m10 and then m8 at the top.
        rows.getChildAt(1).findViewById(R.id.imgDelete).performClick();
        list = stored();
        assertEquals(9, list.size());
        assertEquals("m10", list.get(0).getMessage());
        assertEquals("m8", list.get(1).getMessage());
        assertEquals(9, rows.getAdapter().getItemCount());
    }

    @Test
    public void pushWithoutATitleIsStillStored() {
        // A null title still stores each message, and the newer one, m1, comes first.
        push(null, "m0", null);
        push(null, "m1", null);
        assertEquals("m1", stored().get(0).getMessage());
        assertEquals(2, stored().size());
    }

    @Test
    public void pendingPushIsShownOnNextLaunchUntilTicked() throws Exception {
        // Logging in first is what lets the launcher open NotificationShowActivity, which
        // JobSupport.next then checks.
        login();
        // A showNo of "true" stores the title under ShowTitle, marking the message to be shown on
        // the next launch.
        push("Meet", "Dealer meet on Friday", "true");
        assertEquals("Meet", StaticSharedpreference.getInfo("ShowTitle", app));

        NotificationShowActivity show = JobSupport.next(JobSupport.launch(), NotificationShowActivity.class);
        assertEquals("Meet", text(show, R.id.tvTitle));
        assertEquals("Dealer meet on Friday", text(show, R.id.tvMessage));
        assertEquals("2024-05-02 10:00", text(show, R.id.tvTime));
        // With the checkbox unticked, the button only shows a toast and opens nothing.
        show.findViewById(R.id.btn).performClick();
        assertEquals("Please select checkbox", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(show).getNextStartedActivity());
        ((CheckBox) show.findViewById(R.id.checkbox)).setChecked(true);
        // Once the box is ticked, the button clears ShowTitle, opens home and finishes, so the
        // message is not shown again.
        show.findViewById(R.id.btn).performClick();
        assertEquals("", StaticSharedpreference.getInfo("ShowTitle", app));
        assertEquals(JaiSarthiHomeActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertTrue(show.isFinishing());
    }

    @Test
    public void communicationCardOpensEachPictureScreen() {
        JaiSarthiHomeActivity home = home(login()).get();
        home.findViewById(R.id.communication).performClick();
        shown(home, FragmentCommunication.class);
        assertTrue(JaiSarthiHomeActivity.backArrow.isShown());
        // Cards and expected screens are paired by index. Each card is clicked on a freshly found
        // FragmentCommunication view, because the back arrow returns to it.
        int[] cards = {R.id.allConventional, R.id.allConventionalTwo, R.id.allParabolic, R.id.allParabolicTwo, R.id.heavy, R.id.light, R.id.medium};
        Class<?>[] screens = {FragmentAllConventional.class, FragmentAllConventionalTwo.class, FragmentAllParabolic.class,
                FragmentAllParabolicTwo.class, FragmentHeavy.class, FragmentLight.class, FragmentMedium.class};
        for (int i = 0; i < cards.length; i++) {
            shown(home, FragmentCommunication.class).getView().findViewById(cards[i]).performClick();
            shown(home, screens[i]);
            assertTrue(JaiSarthiHomeActivity.backArrow.isShown());
            // While a picture screen is shown, the back arrow replaces the burger icon.
            assertFalse(JaiSarthiHomeActivity.burger.isShown());
            JaiSarthiHomeActivity.backArrow.performClick();
        }
        // After the last back click, the communication screen must be showing again.
        shown(home, FragmentCommunication.class);
    }
}
