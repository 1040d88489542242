/*
 * Gson mapping of a catalogue reply that carries two flat lists, one of third-level categories and
 * one of items. Each item holds its own points and a category3 id. Quantity is the only field with
 * a setter, so it is the one value that can change after parsing.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryModel {

    /**
     * Either list is null rather than empty when its key is missing from the JSON, because these
     * fields have no initial value.
     */
    @SerializedName("category3")
    private List<Category3> category3;
    @SerializedName("items")
    private List<Item> items;

    public List<Category3> getCategory3() {
        return category3;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Category3 {
        @SerializedName("category3_id")
        private int category3Id;
        @SerializedName("item_category3_name")
        private String itemCategory3Name;
        @SerializedName("item_category3_image")
        private String itemCategory3Image;

        public int getCategory3Id() {
            return category3Id;
        }

        public String getItemCategory3Name() {
            return itemCategory3Name;
        }

        public String getItemCategory3Image() {
            return itemCategory3Image;
        }
    }

    public static class Item {
        @SerializedName("item_id")
        private int itemId;
        @SerializedName("item_name")
        private String itemName;
        @SerializedName("item_image")
        private String itemImage;
        @SerializedName("points")
        private int points;
        @SerializedName("item_categories3_id")
        private int itemCategories3Id;
        /**
         * This is a boxed Integer, unlike the int fields. It stays null when the reply has no
         * quantity, so check it before unboxing, whereas a missing int field reads as 0.
         */
        @SerializedName("quantity")
        private Integer quantity;

        public int getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemImage() {
            return itemImage;
        }

        public int getPoints() {
            return points;
        }

        public int getItemCategories3Id() {
            return itemCategories3Id;
        }

        public Integer getQuantity() {
            return quantity;
        }

        /**
         * Lets the caller store an amount on the parsed item object itself.
         */
        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }
    }
}
