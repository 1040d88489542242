package in.almerio.jamnaretailer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import in.almerio.jamnaretailer.Activity.SubmitOTPActivity;
import in.almerio.jamnaretailer.Connection.ApiClient;
import in.almerio.jamnaretailer.Helper.StaticSharedpreference;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import retailerserver.RetailerServer;

/**
 * Shared by the job tests: the stand-in server on the port of the app's base-URL setting, the
 * launcher from the manifest, waiting for replies, a login through the OTP screen, and the next
 * started screen.
 */
public final class JobSupport {

    public static RetailerServer server() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        RetailerServer server = RetailerServer.start(Uri.parse(url).getPort());
        server.reset();
        return server;
    }

    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Runs the main looper until the condition holds: replies arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in with the OTP that the server issues, the way SubmitOTPActivity does it; returns that screen. */
    public static Activity login(RetailerServer server, String mobile) {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        ApiClient.validateRetailer(params, (response, error) -> { }, context);
        waitFor(() -> server.otp(mobile) != null);
        Activity otp = Robolectric.buildActivity(SubmitOTPActivity.class, new Intent().putExtra("mobile", mobile)).setup().get();
        ((EditText) otp.findViewById(R.id.edt_OTP)).setText(server.otp(mobile));
        otp.findViewById(R.id.submit_otp).performClick();
        waitFor(() -> !StaticSharedpreference.getInfo("UserId", context).isEmpty());
        return otp;
    }

    /** Starts the screen that `from` opened last, after checking it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
