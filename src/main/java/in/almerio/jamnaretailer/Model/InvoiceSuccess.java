/*
 * Gson mapping of invoice entries under the array key "id", each with a date, an invoice number
 * and points.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceSuccess {

    @SerializedName("id")
    private List<SuccessArray> id;

    public List<SuccessArray> getId() {
        return id;
    }

    public static class SuccessArray {
        @SerializedName("invoice_date")
        private String invoiceDate;
        @SerializedName("invoice_no")
        private String invoiceNo;
        /**
         * Declared as Object, so Gson accepts either a number or a string here. A JSON number
         * arrives as a Double, so convert it before display or arithmetic.
         */
        @SerializedName("points")
        private Object points;

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public Object getPoints() {
            return points;
        }
    }
}
