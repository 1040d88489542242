/*
 * Gson mapping of a reply that lists codes under "invaliddata", each with a redeem date, the code
 * and a status string. The nested type is named Redeempointavailable but holds these entries.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Invaliddata {

    @SerializedName("invaliddata")
    private List<Redeempointavailable> invaliddata;

    public List<Redeempointavailable> getInvaliddata() {
        return invaliddata;
    }

    public static class Redeempointavailable {
        @SerializedName("redeem_date")
        private String redeemDate;
        @SerializedName("uid_code")
        private String uidCode;
        @SerializedName("uid_status")
        private String uidStatus;

        public String getRedeemDate() {
            return redeemDate;
        }

        public String getUidCode() {
            return uidCode;
        }

        public String getUidStatus() {
            return uidStatus;
        }
    }
}
