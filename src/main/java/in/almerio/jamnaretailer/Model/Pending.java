/*
 * Gson mapping of codes listed under "pending", each with only a redeem date and the code. Unlike
 * the entries in Validdata and Invaliddata, it has no points and no status.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pending {

    @SerializedName("pending")
    private List<PendingArray> pending;

    public List<PendingArray> getPending() {
        return pending;
    }

    public static class PendingArray {
        @SerializedName("redeem_date")
        private String redeemDate;
        @SerializedName("uid_code")
        private String uidCode;

        public String getRedeemDate() {
            return redeemDate;
        }

        public String getUidCode() {
            return uidCode;
        }
    }
}
