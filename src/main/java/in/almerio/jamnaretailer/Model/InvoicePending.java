/*
 * Gson mapping of invoices read from an array under the key "id", each with date, number and
 * status strings. Its PendingArray is a different type from Pending.PendingArray despite the same
 * simple name, so the import decides which one is meant.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoicePending {

    @SerializedName("id")
    private List<PendingArray> id;

    public List<PendingArray> getId() {
        return id;
    }

    public static class PendingArray {
        @SerializedName("invoice_date")
        private String invoiceDate;
        @SerializedName("invoice_no")
        private String invoiceNo;
        @SerializedName("status")
        private String status;

        public String getInvoiceDate() {
            return invoiceDate;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public String getStatus() {
            return status;
        }
    }
}
