/*
 * Gson mapping of a coupons reply. Each Coupon carries an id, a code, an item name, detail and
 * image, a view flag, terms and an activation date. Every field is a String, the id and the flag
 * included, so callers compare text rather than numbers or booleans.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoucherModel {

    @SerializedName("coupons")
    private List<Coupon> coupons;

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public static class Coupon {
        @SerializedName("vouchers_id")
        private String vouchersId;
        @SerializedName("vouchers_code")
        private String vouchersCode;
        @SerializedName("item_name")
        private String itemName;
        @SerializedName("item_detail")
        private String itemDetail;
        @SerializedName("item_image")
        private String itemImage;
        /**
         * A String rather than a boolean, so any check compares its text, and a missing key gives
         * null.
         */
        @SerializedName("is_view")
        private String isView;
        /**
         * This field and the next keep snake_case names, and their getters follow them, unlike the
         * camelCase fields above.
         */
        @SerializedName("terms_conditions")
        private String terms_conditions;
        @SerializedName("active_date")
        private String active_date;

        public String getVouchersId() {
            return vouchersId;
        }

        public String getVouchersCode() {
            return vouchersCode;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemDetail() {
            return itemDetail;
        }

        public String getItemImage() {
            return itemImage;
        }

        public String getIsView() {
            return isView;
        }

        public String getTerms_conditions() {
            return terms_conditions;
        }

        public String getActive_date() {
            return active_date;
        }
    }
}
