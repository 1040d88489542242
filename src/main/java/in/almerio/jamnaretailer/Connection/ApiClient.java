/*
 * Thin static wrapper over a Retrofit service. Each public method looks up the shared
 * BaseApiService, builds the matching Call and passes it to enqueue, which folds Retrofit's two
 * callbacks into the single APIResultLitener callback. The service is built lazily on the first
 * call from the base URL string resource, and later calls reuse it whatever Context they pass.
 * Callers check which argument is null to tell a reply from a failure, then check the HTTP code,
 * because error statuses arrive as a response, not as a message. Methods that take a token pass it
 * to the service call beside the parameter map.
 */
package in.almerio.jamnaretailer.Connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import in.almerio.jamnaretailer.Model.CategoryModel;
import in.almerio.jamnaretailer.Model.CustomerRedeemRequestModel;
import in.almerio.jamnaretailer.Model.Invaliddata;
import in.almerio.jamnaretailer.Model.InvoicePending;
import in.almerio.jamnaretailer.Model.InvoiceSuccess;
import in.almerio.jamnaretailer.Model.LoginResponse;
import in.almerio.jamnaretailer.Model.Pending;
import in.almerio.jamnaretailer.Model.Validdata;
import in.almerio.jamnaretailer.Model.VoucherModel;
import in.almerio.jamnaretailer.R;

import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One static method per server call. Every reply, of any status, goes to onAPIResult(response,
 * null) and a failed call to onAPIResult(null, message), both on the main thread.
 */
public class ApiClient {

    /**
     * Static and assigned only while null, so it lives as long as the process and keeps the base
     * URL read on first use.
     */
    private static BaseApiService apiService;

    /**
     * The Context is read only on the first call, to resolve R.string.api_base_url; later calls
     * ignore it.
     */
    private static BaseApiService getApiService(Context context) {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    })
                    .build()
                    .create(BaseApiService.class);
        }
        return apiService;
    }

    /**
     * Generic so that one adapter serves every response type; T ties the Call's body type to the
     * listener's, so a Call<Pending> can only reach an APIResultLitener<Pending>.
     */
    private static <T> void enqueue(Call<T> call, final APIResultLitener<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Every HTTP status lands here, 4xx and 5xx included, with a null message. For
                // non-2xx replies Retrofit leaves body() null and puts the text in errorBody(),
                // which is where FragmentOwnerKYC reads the server's error.
                listener.onAPIResult(response, null);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network errors, timeouts and conversion failures arrive here. Concatenating with
                // "" keeps the message non-null, so a throwable without a message yields the text
                // "null" and callers can still treat a non-null message as failure.
                listener.onAPIResult(null, "" + t.getMessage());
            }
        });
    }

    /**
     * Takes a request model object instead of a map of fields; how it is encoded is set by the
     * BaseApiService declaration.
     */
    public static void customerRedeem(CustomerRedeemRequestModel model, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).customerRedeem(model), listener);
    }

    public static void getapkversion(String token, Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).getapkversion(token, map), listener);
    }

    public static void setmpin(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).setmpin(map), listener);
    }

    public static void validatempin(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).validatempin(map), listener);
    }

    public static void changempin(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).changempin(map), listener);
    }

    public static void retailerLogin(Map<String, String> map, APIResultLitener<LoginResponse> listener, Context context) {
        enqueue(getApiService(context).retailerLogin(map), listener);
    }

    public static void verifyCouponCode(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).verifyCouponCode(map), listener);
    }

    /**
     * Typed replies such as Pending, LoginResponse or Validdata are parsed straight into models by
     * the Gson converter, while JsonObject replies leave field access to the caller.
     */
    public static void pendingcouponcode(String token, Map<String, String> map, APIResultLitener<Pending> listener, Context context) {
        enqueue(getApiService(context).pendingcouponcode(token, map), listener);
    }

    public static void tempscan(String token, Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).tempscan(token, map), listener);
    }

    public static void redeempoint(String token, Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).redeempoint(token, map), listener);
    }

    public static void logoutUser(String token, Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).logoutUser(token, map), listener);
    }

    public static void Submitfeedback(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).Submitfeedback(map), listener);
    }

    public static void pendinginvoice(String token, Map<String, String> map, APIResultLitener<InvoicePending> listener, Context context) {
        enqueue(getApiService(context).pendinginvoice(token, map), listener);
    }

    public static void redeemeinvoice(String token, Map<String, String> map, APIResultLitener<InvoiceSuccess> listener, Context context) {
        enqueue(getApiService(context).redeemeinvoice(token, map), listener);
    }

    public static void giftvoucher(Map<String, String> map, APIResultLitener<VoucherModel> listener, Context context) {
        enqueue(getApiService(context).giftvoucher(map), listener);
    }

    public static void viewcoupon(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).viewcoupon(map), listener);
    }

    public static void validateRetailer(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).validateRetailer(map), listener);
    }

    public static void redeemPointsAvailable(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).redeemPointsAvailable(map), listener);
    }

    public static void scanpoint(String token, Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).scanpoint(token, map), listener);
    }

    public static void schemeRedeemption(Map<String, String> map, APIResultLitener<CategoryModel> listener, Context context) {
        enqueue(getApiService(context).schemeRedeemption(map), listener);
    }

    public static void getSchemeRedeemption(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).getSchemeRedeemption(map), listener);
    }

    public static void redeemOtpGenerate(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).redeemOtpGenerate(map), listener);
    }

    public static void redeemOtpValidate(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).redeemOtpValidate(map), listener);
    }

    public static void activeCoupons(Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).activeCoupons(map), listener);
    }

    /**
     * Feeds FragmentCouponSuccess, which lists getValiddata() from the reply.
     */
    public static void successchemescaned(String token, Map<String, String> map, APIResultLitener<Validdata> listener, Context context) {
        enqueue(getApiService(context).successchemescaned(token, map), listener);
    }

    public static void errorschemescaned(String token, Map<String, String> map, APIResultLitener<Invaliddata> listener, Context context) {
        enqueue(getApiService(context).errorschemescaned(token, map), listener);
    }

    /**
     * Called by FragmentOwnerKYC, whose map merges the shop fields from FragmentShopKYC with the
     * owner fields and the user id.
     */
    public static void kycsubmit(String token, Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).kycsubmit(token, map), listener);
    }

    public static void getappcontrollsetting(String token, Map<String, String> map, APIResultLitener<JsonObject> listener, Context context) {
        enqueue(getApiService(context).getappcontrollsetting(token, map), listener);
    }
}
