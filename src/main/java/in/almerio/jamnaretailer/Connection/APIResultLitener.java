/*
 * Callback that receives a Retrofit response, or an error string instead.
 */
package in.almerio.jamnaretailer.Connection;

import retrofit2.Response;

public interface APIResultLitener<T> {
    void onAPIResult(Response<T> response, String error);
}
