/*
 * Declares the server endpoints as a Retrofit interface: Retrofit builds the implementation, and
 * each method returns a Call that sends nothing until it is executed or enqueued. Paths are
 * relative, so they resolve against whatever base URL the Retrofit instance was built with. POST
 * methods marked form-encoded send their map as form fields, and GET methods send theirs as query
 * parameters. Methods with an Authorization parameter put that string into the header exactly as
 * passed. A JsonObject return leaves the body as untyped JSON for the caller to read, while the
 * other return types are converted into the named model classes.
 */
package in.almerio.jamnaretailer.Connection;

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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BaseApiService {
    /**
     * The only endpoint with a request body: the converter serializes the model, and the header
     * declares the body as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("customerredeem")
    Call<JsonObject> customerRedeem(@Body CustomerRedeemRequestModel customerRedeemRequestModel);

    /**
     * A QueryMap turns each map entry into a query parameter, so an empty map sends the bare path.
     */
    @GET("getapkversion")
    Call<JsonObject> getapkversion(@Header("Authorization") String token, @QueryMap Map<String, String> map);

    /**
     * A FieldMap needs FormUrlEncoded, and Retrofit rejects the declaration without it. These mpin
     * calls carry no Authorization header.
     */
    @FormUrlEncoded
    @POST("setmpin")
    Call<JsonObject> setmpin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("validatempin")
    Call<JsonObject> validatempin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("changempin")
    Call<JsonObject> changempin(@FieldMap Map<String, String> map);

    /**
     * The login body is converted into LoginResponse, and this call sends no token.
     */
    @FormUrlEncoded
    @POST("retailerLogin")
    Call<LoginResponse> retailerLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("verifyCouponCode")
    Call<JsonObject> verifyCouponCode(@FieldMap Map<String, String> map);

    @GET("pendingcouponcode")
    Call<Pending> pendingcouponcode(@Header("Authorization") String token, @QueryMap Map<String, String> map);

    /**
     * The manual code entry screen calls this with the access token and with uid_code, customer_id
     * and redeem_date fields.
     */
    @FormUrlEncoded
    @POST("tempscan")
    Call<JsonObject> tempscan(@Header("Authorization") String token, @FieldMap Map<String, String> map);

    @GET("redeempoint")
    Call<JsonObject> redeempoint(@Header("Authorization") String token, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("logout")
    Call<JsonObject> logoutUser(@Header("Authorization") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("Submitfeedback")
    Call<JsonObject> Submitfeedback(@FieldMap Map<String, String> map);

    @GET("pendinginvoice")
    Call<InvoicePending> pendinginvoice(@Header("Authorization") String token, @QueryMap Map<String, String> map);

    @GET("redeemeinvoice")
    Call<InvoiceSuccess> redeemeinvoice(@Header("Authorization") String token, @QueryMap Map<String, String> map);

    /**
     * This call takes no Authorization header, unlike the invoice and point queries above.
     */
    @GET("giftvoucher")
    Call<VoucherModel> giftvoucher(@QueryMap Map<String, String> map);

    @GET("viewcoupon")
    Call<JsonObject> viewcoupon(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("validateRetailer")
    Call<JsonObject> validateRetailer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("redeempointsavailable")
    Call<JsonObject> redeemPointsAvailable(@FieldMap Map<String, String> map);

    @GET("scanpoint")
    Call<JsonObject> scanpoint(@Header("Authorization") String token, @QueryMap Map<String, String> map);


    @GET("schemeredeemption")
    Call<CategoryModel> schemeRedeemption(@QueryMap Map<String, String> map);

    @GET("getschemeredeemption")
    Call<JsonObject> getSchemeRedeemption(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("redeemOtpGenerate")
    Call<JsonObject> redeemOtpGenerate(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("redeemOtpValidate")
    Call<JsonObject> redeemOtpValidate(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("activeCoupons")
    Call<JsonObject> activeCoupons(@FieldMap Map<String, String> map);

    /**
     * The scanned-scheme lists come back as Validdata and Invaliddata respectively.
     */
    @GET("successchemescaned")
    Call<Validdata> successchemescaned(@Header("Authorization") String token, @QueryMap Map<String, String> map);

    @GET("errorschemescaned")
    Call<Invaliddata> errorschemescaned(@Header("Authorization") String token, @QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("kycsubmit")
    Call<JsonObject> kycsubmit(@Header("Authorization") String token, @FieldMap Map<String, String> map);

    @GET("getappcontrollsetting")
    Call<JsonObject> getappcontrollsetting(@Header("Authorization") String token, @QueryMap Map<String, String> map);

}
