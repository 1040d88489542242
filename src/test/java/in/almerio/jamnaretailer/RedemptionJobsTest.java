/*
 * Runs the gift redemption flow end to end under Robolectric against a RetailerServer: opening the
 * catalogue from home, moving from categories to products, changing quantities in a cart held in
 * the static AddToCartActivity.itemsCart, and redeeming with the OTP the server issues. Each
 * screen is reached by passing the previous one to JobSupport.next, and static fields in the app
 * classes, such as CategoryActivity.itemsList and itemsCart, carry the chosen category and the
 * cart between screens, so the tests read them directly. In the seeded data the catalogue shows a
 * balance of Rs.323 and Rs.102 redeemed, and the cart moves amounts between those two figures. A
 * last test builds an ExpandableRecyclerAdapter by itself and checks how it maps list rows to
 * parent and child positions.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.almerio.jamnaretailer.Activity.AddToCartActivity;
import in.almerio.jamnaretailer.Activity.AddToCartListActivity;
import in.almerio.jamnaretailer.Activity.CategoryActivity;
import in.almerio.jamnaretailer.Activity.JaiSarthiHomeActivity;
import in.almerio.jamnaretailer.Activity.ProductActivity;
import in.almerio.jamnaretailer.Model.CategoryModel;
import in.almerio.jamnaretailer.expandable.ChildViewHolder;
import in.almerio.jamnaretailer.expandable.ExpandableRecyclerAdapter;
import in.almerio.jamnaretailer.expandable.model.SimpleParent;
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
public class RedemptionJobsTest {

    @Test
    public void giftCardInWindowOpensCatalogueWithPointsAndCategoryGrid() {
        // The catalogue header shows the rupee balance and redeemed amounts, 380 points earned and
        // 500 in the second points field, and the grid holds two categories.
        CategoryActivity category = catalogue(JobSupport.server());
        assertEquals("Rs.323", text(category, R.id.tvBalanceValue));
        assertEquals("Rs.102", text(category, R.id.tvRedeemedValue));
        assertEquals("Rs. 323", text(category, R.id.tvRs));
        assertEquals("380\nPoints", text(category, R.id.tvQPoint));
        assertEquals("500\nPoints", text(category, R.id.tvOtp));
        RecyclerView grid = category.findViewById(R.id.recyclerview);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Kitchen", rowText(grid, 0, R.id.tvCategory));
        assertEquals("Electronics", rowText(grid, 1, R.id.tvCategory));

        // Tapping the second category fills the static item list with that category's products
        // before ProductActivity shows them.
        tap(grid, 1);
        ProductActivity products = next(category, ProductActivity.class);
        assertEquals(Arrays.asList("Wall Clock", "Bluetooth Speaker"), names(CategoryActivity.itemsList));
        RecyclerView productGrid = products.findViewById(R.id.recyclerview);
        assertEquals(2, productGrid.getAdapter().getItemCount());
        assertEquals("Wall Clock", rowText(productGrid, 0, R.id.tvCategory));
        // The product screen repeats the catalogue's tvOtp value.
        assertEquals(text(category, R.id.tvOtp), text(products, R.id.tvOtp));

        // The redeem now card opens products for the first category, so the list switches to the
        // Kitchen items.
        category.findViewById(R.id.cardRedeemNow).performClick();
        next(category, ProductActivity.class);
        assertEquals(Arrays.asList("Steel Tumbler Set", "Lunch Box"), names(CategoryActivity.itemsList));
    }

    @Test
    public void giftCardOutsideWindowShowsServerMessageAndNoSchemeIsTold() {
        RetailerServer server = JobSupport.server();
        JsonObject scheme = server.state().getAsJsonArray("schemes").get(0).getAsJsonObject();
        // Start and end offsets of -30 and -1 days place the scheme's whole window in the past.
        scheme.addProperty("start_offset_days", -30);
        scheme.addProperty("end_offset_days", -1);
        Activity home = home(server);
        home.findViewById(R.id.gift).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Outside the window, the gift card shows the server's redemption message in an alert and
        // opens nothing.
        assertEquals(server.state().getAsJsonObject("version").get("redeemption_message").getAsString(),
                shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Opening the catalogue directly while the window is closed ends with the no scheme toast.
        Robolectric.buildActivity(CategoryActivity.class).setup();
        waitFor(() -> "No Scheme available".equals(ShadowToast.getTextOfLatestToast()));

        // An end offset of 10 reopens the window, and an empty category3 array leaves the
        // catalogue with nothing to open, so redeem now starts no activity.
        scheme.addProperty("end_offset_days", 10);
        scheme.add("category3", new JsonArray());
        CategoryActivity empty = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Waits for the loading dialog to close before tapping.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        empty.findViewById(R.id.cardRedeemNow).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void addToCartKeepsQuantityAboveZeroMovesOnlyTheDifferenceAndRefusesBeyondBalance() {
        CategoryActivity category = catalogue(JobSupport.server());
        AddToCartActivity tumbler = product(category, 0, 0);
        assertEquals("Steel Tumbler Set", text(tumbler, R.id.tvProductName));
        assertEquals("8", text(tumbler, R.id.tvPoints));
        assertEquals(text(category, R.id.tvOtp), text(tumbler, R.id.tvOtp));
        // Minus at quantity 1 does nothing, so the quantity never drops below one.
        click(tumbler, R.id.linearMinus, 1);
        assertEquals("1", text(tumbler, R.id.tvCount));
        click(tumbler, R.id.linearAdd, 2);
        click(tumbler, R.id.linearMinus, 1);
        assertEquals("2", text(tumbler, R.id.tvCount));
        // Each tumbler moves 7 from balance to redeemed: quantity 2 gives 323 - 14 = 309 and 102 +
        // 14 = 116, with one cart line.
        click(tumbler, R.id.cardAddToCart, 1);
        assertTotals(tumbler, "309", "116", "1");

        // Reopening the product shows the quantity already in the cart.
        tumbler = product(category, 0, 0);
        assertEquals("2", text(tumbler, R.id.tvCount));
        click(tumbler, R.id.linearAdd, 1);
        assertEquals("3", text(tumbler, R.id.tvCount));
        // Raising to 3 moves only the extra 7 (309 to 302), and the same cart line is updated
        // instead of a second one being added.
        click(tumbler, R.id.cardAddToCart, 1);
        assertTotals(tumbler, "302", "123", "1");
        assertEquals(Integer.valueOf(3), AddToCartActivity.itemsCart.get(0).getQuantity());
        click(tumbler, R.id.linearMinus, 2);
        click(tumbler, R.id.cardAddToCart, 1);
        // Dropping back to 1 returns 14, giving 316 and 109.
        assertTotals(tumbler, "316", "109", "1");

        // The lunch box at quantity 1 costs 8, giving 308 and 117 with two lines. The clock then
        // costs 17, giving 291 and 134 with three lines.
        add(category, 0, 1, 0);
        AddToCartActivity clock = product(category, 1, 0);
        assertTotals(clock, "308", "117", "2");
        click(clock, R.id.cardAddToCart, 1);
        assertTotals(clock, "291", "134", "3");

        AddToCartActivity speaker = product(category, 1, 1);
        // Four speakers at 85 each, 340, exceed the 291 left, so the add is refused and the totals
        // stay as they were.
        click(speaker, R.id.linearAdd, 3);
        click(speaker, R.id.cardAddToCart, 1);
        assertEquals("You don't have sufficient balance", ShadowToast.getTextOfLatestToast());
        assertTotals(speaker, "291", "134", "3");
    }

    @Test
    public void redeemWithOtpRecordsRedemptionEmptiesCartAndReturnsHome() {
        RetailerServer server = JobSupport.server();
        CategoryActivity category = catalogue(server);
        category.findViewById(R.id.button1).performClick();
        AddToCartListActivity empty = next(category, AddToCartListActivity.class);
        // An empty cart refuses to submit.
        empty.findViewById(R.id.cardSubmit).performClick();
        assertEquals("Please add Product", ShadowToast.getTextOfLatestToast());

        add(category, 0, 0, 1);
        AddToCartActivity lunchBox = add(category, 0, 1, 0);
        lunchBox.findViewById(R.id.button1).performClick();
        AddToCartListActivity list = next(lunchBox, AddToCartListActivity.class);
        RecyclerView lines = list.findViewById(R.id.recyclerview);
        assertEquals(2, lines.getAdapter().getItemCount());
        // Two tumblers (14) plus one lunch box (8) leave 323 - 22 = 301.
        assertEquals("Rs.301", text(list, R.id.tvBalanceValue));
        // Minus on a line at quantity 1 removes the line and returns its 8, giving 309; this
        // screen writes the balance as "Rs. " with a space once it changes.
        lineClick(lines, 1, R.id.linearMinus);
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("Rs. 309", text(list, R.id.tvBalanceValue));
        // Plus on the tumbler line makes 3 and moves another 7, giving 302 and 123; minus then
        // brings it back to 2.
        lineClick(lines, 0, R.id.linearAdd);
        assertEquals("3", rowText(lines, 0, R.id.tvCount));
        assertEquals("Rs. 302", text(list, R.id.tvBalanceValue));
        assertEquals("Rs. 123", text(list, R.id.tvRedeemedValue));
        lineClick(lines, 0, R.id.linearMinus);
        assertEquals("2", rowText(lines, 0, R.id.tvCount));

        AlertDialog otp = submit(list);
        // The OTP dialog refuses an empty OTP locally and a wrong one through the server; only the
        // OTP the server issued for this mobile completes the redemption.
        otp.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("000000");
        otp.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> "Otp not matched".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) otp.findViewById(R.id.edtOTP)).setText(server.redeemOtp(MOBILE));
        otp.findViewById(R.id.tvSubmit).performClick();
        waitFor(list::isFinishing);
        // The server records 16 points for the two tumblers, and the cart is emptied.
        assertEquals(16, last(server, "redemptions").get("points").getAsInt());
        assertTrue(AddToCartActivity.itemsCart.isEmpty());

        // After a redemption the catalogue opens again and shows 309 and 116.
        CategoryActivity again = next(list, CategoryActivity.class);
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter() != null);
        assertEquals("Rs.309", text(again, R.id.tvBalanceValue));
        assertEquals("Rs.116", text(again, R.id.tvRedeemedValue));
        again.onBackPressed();
        Activity home = next(again, JaiSarthiHomeActivity.class);
        // Back from the catalogue reaches home, where 380 - 16 = 364 points remain and 136 are
        // shown as redeemed.
        waitFor(() -> "364".equals(text(home, R.id.tv_balance)));
        assertEquals("136", text(home, R.id.tv_redeem));
    }

    @Test
    public void cartPlusStopsAtBalanceAndRedemptionBeyondServerBalanceShowsItsMessage() {
        RetailerServer server = JobSupport.server();
        CategoryActivity category = catalogue(server);
        // Three speakers cost 255, giving 68 and 357.
        AddToCartActivity speaker = add(category, 1, 1, 2);
        assertTotals(speaker, "68", "357", "1");
        speaker.findViewById(R.id.button1).performClick();
        AddToCartListActivity list = next(speaker, AddToCartListActivity.class);
        RecyclerView lines = list.findViewById(R.id.recyclerview);
        // On the cart list, plus stops at the balance with a toast of its own wording, and the
        // count stays at 3.
        lineClick(lines, 0, R.id.linearAdd);
        assertEquals("You Don't have sufficient balance", ShadowToast.getTextOfLatestToast());
        assertEquals("3", rowText(lines, 0, R.id.tvCount));

        // A 300 point redemption added straight to the server state lowers the server's balance
        // below what the cart needs, so the server refuses the OTP redemption even though the
        // screen allowed the cart.
        JsonObject spent = new JsonObject();
        spent.addProperty("customer_id", 1);
        spent.addProperty("points", 300);
        server.state().getAsJsonArray("redemptions").add(spent);
        AlertDialog otp = submit(list);
        ((EditText) otp.findViewById(R.id.edtOTP)).setText(server.redeemOtp(MOBILE));
        otp.findViewById(R.id.tvSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != otp);
        assertEquals("Insufficient balance", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing new is recorded, the last redemption is still the one added above, and the cart
        // screen stays open.
        assertEquals(spent, last(server, "redemptions"));
        assertFalse(list.isFinishing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        AlertDialog again = submit(list);
        ((EditText) again.findViewById(R.id.edtOTP)).setText(server.redeemOtp(MOBILE));
        // With the server stopped, both the OTP submit and the cart submit must end with no dialog
        // left showing.
        server.stop();
        for (View tap : new View[]{again.findViewById(R.id.tvSubmit), list.findViewById(R.id.cardSubmit)}) {
            tap.performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void expandableChildRowKnowsItsParentAndChildPosition() {
        // Rows lay out as P0, a0, a1, P1, P2, P3, d0: b is collapsed and hides b0, and c is
        // expanded with no children. That makes seven rows.
        List<SimpleParent<String>> parents = Arrays.asList(parent(true, "a0", "a1"),
                parent(false, "b0"), parent(true), parent(true, "d0"));
        ExpandableRecyclerAdapter<SimpleParent<String>, String> adapter =
                new ExpandableRecyclerAdapter<SimpleParent<String>, String>(parents) {
            @Override
            public RecyclerView.ViewHolder onCreateParentViewHolder(ViewGroup group) {
                return new RecyclerView.ViewHolder(new TextView(group.getContext())) { };
            }

            @Override
            public ChildViewHolder<String> onCreateChildViewHolder(ViewGroup group) {
                return new ChildViewHolder<>(new TextView(group.getContext()));
            }

            @Override
            public void onBindParentViewHolder(RecyclerView.ViewHolder holder, int parentPosition, SimpleParent<String> parent) {
                ((TextView) holder.itemView).setText("P" + parentPosition);
            }

            @Override
            public void onBindChildViewHolder(ChildViewHolder<String> holder, int parentPosition, int childPosition, String child) {
                ((TextView) holder.itemView).setText(child);
            }
        };
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        recycler.setAdapter(adapter);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 800, 2000);
        assertEquals(7, recycler.getChildCount());
        // Each entry holds an adapter position, its parent index and its child index; for example,
        // position 6 is d0, child 0 of parent 3.
        int[][] expected = {{1, 0, 0}, {2, 0, 1}, {6, 3, 0}};
        for (int[] row : expected) {
            ChildViewHolder<?> holder = (ChildViewHolder<?>) recycler.findViewHolderForAdapterPosition(row[0]);
            assertEquals(row[1], holder.getParentAdapterPosition());
            assertEquals(row[2], holder.getChildAdapterPosition());
            assertEquals(parents.get(row[1]).getChildList().get(row[2]), holder.getChild());
        }
    }

    /**
     * Used both to log in and to ask the server for the OTP issued to the same customer.
     */
    private static final String MOBILE = "9876543210";

    private static SimpleParent<String> parent(boolean expanded, String... children) {
        // Copies the children into a mutable list and fixes the initial expansion per parent.
        return new SimpleParent<String>(new ArrayList<>(Arrays.asList(children))) {
            @Override
            public boolean isInitiallyExpanded() {
                return expanded;
            }
        };
    }

    private static Activity home(RetailerServer server) {
        // The static is reset before logging in.
        CategoryActivity.isRdeemSucc = false;
        Activity home = next(JobSupport.login(server, MOBILE), JaiSarthiHomeActivity.class);
        // Home counts as ready once the seeded 380 points appear.
        waitFor(() -> "380".equals(text(home, R.id.tv_balance)));
        return home;
    }

    private static CategoryActivity catalogue(RetailerServer server) {
        Activity home = home(server);
        home.findViewById(R.id.gift).performClick();
        // The catalogue counts as loaded once its grid has an adapter.
        CategoryActivity category = next(home, CategoryActivity.class);
        waitFor(() -> ((RecyclerView) category.findViewById(R.id.recyclerview)).getAdapter() != null);
        return category;
    }

    /**
     * Goes from the catalogue to the product in the given row of the given category group.
     */
    private static AddToCartActivity product(CategoryActivity category, int group, int row) {
        tap(category.findViewById(R.id.recyclerview), group);
        ProductActivity products = next(category, ProductActivity.class);
        tap(products.findViewById(R.id.recyclerview), row);
        return next(products, AddToCartActivity.class);
    }

    /**
     * The quantity starts at 1, so plus counts extra taps before adding: plus 2 puts three in the
     * cart.
     */
    private static AddToCartActivity add(CategoryActivity category, int group, int row, int plus) {
        AddToCartActivity screen = product(category, group, row);
        click(screen, R.id.linearAdd, plus);
        click(screen, R.id.cardAddToCart, 1);
        return screen;
    }

    /**
     * Waits until the OTP dialog is actually showing before returning it.
     */
    private static AlertDialog submit(AddToCartListActivity list) {
        list.findViewById(R.id.cardSubmit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles for a second so the grid can settle, then sends a down and an up 20 ms apart at the
     * row's centre through the grid's own touch dispatch, rather than calling performClick on the
     * row.
     */
    private static void tap(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = row(grid, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void lineClick(RecyclerView lines, int position, int id) {
        row(lines, position).findViewById(id).performClick();
    }

    /**
     * Polls in 20 ms idle steps until no layout is pending and the layout manager has a view for
     * the position, so rows added or removed by a click are laid out before they are read.
     */
    private static View row(RecyclerView recycler, int position) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !recycler.isLayoutRequested() && recycler.getLayoutManager().findViewByPosition(position) != null;
        });
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    private static String rowText(RecyclerView recycler, int position, int id) {
        return ((TextView) row(recycler, position).findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * Checks the balance, redeemed amount and count badge, and that the static cart holds as many
     * lines as the badge shows.
     */
    private static void assertTotals(AddToCartActivity screen, String balance, String redeemed, String count) {
        assertEquals("Rs." + balance, text(screen, R.id.tvBalanceValue));
        assertEquals("Rs." + redeemed, text(screen, R.id.tvRedeemedValue));
        assertEquals(count, text(screen, R.id.tvCountNot));
        assertEquals(Integer.parseInt(count), AddToCartActivity.itemsCart.size());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The newest entry of the named state array; an empty array makes get(-1) throw.
     */
    private static JsonObject last(RetailerServer server, String array) {
        return server.state().getAsJsonArray(array).get(server.state().getAsJsonArray(array).size() - 1).getAsJsonObject();
    }

    private static List<String> names(List<CategoryModel.Item> items) {
        List<String> names = new ArrayList<>();
        for (CategoryModel.Item item : items) {
            names.add(item.getItemName());
        }
        return names;
    }
}
