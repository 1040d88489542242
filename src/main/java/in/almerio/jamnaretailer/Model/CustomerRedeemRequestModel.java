/*
 * Filled through setters and then written out by Gson as a customer id, a redemption id and a list
 * of items with their quantities. Every value, ids and quantities included, goes out as a JSON
 * string because each field is a String.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * JSON body of customerredeem.
 */
public class CustomerRedeemRequestModel {

    @SerializedName("customer_id")
    private String customerId;
    /**
     * The key written to JSON comes from the annotation, not the field name, so it must stay spelt
     * exactly as it is.
     */
    @SerializedName("redeemption_id")
    private String redeemptionId;
    @SerializedName("items")
    private List<Items> items;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setRedeemptionId(String redeemptionId) {
        this.redeemptionId = redeemptionId;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public static class Items {
        @SerializedName("item_id")
        private String itemId;
        @SerializedName("quantity")
        private String quantity;

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
