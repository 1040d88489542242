/*
 * Gson mapping of the "validdata" list of codes, each with a redeem date, the code and points.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Validdata {

    @SerializedName("validdata")
    private List<Validdatum> validdata;

    public List<Validdatum> getValiddata() {
        return validdata;
    }

    public static class Validdatum {
        @SerializedName("redeem_date")
        private String redeemDate;
        @SerializedName("uid_code")
        private String uidCode;
        /**
         * Declared as Object, so a numeric points value becomes a Double (45 reads as 45.0) while
         * a string stays a String. Convert it before use.
         */
        @SerializedName("points")
        private Object points;

        public String getRedeemDate() {
            return redeemDate;
        }

        public String getUidCode() {
            return uidCode;
        }

        public Object getPoints() {
            return points;
        }
    }
}
