/*
 * Gson mapping of the login reply. Its single userinfo object carries the retailer's id, name,
 * contacts, region, type, status, access token and a feedback flag. Feedback is the only field
 * with a setter, so it alone can be changed on the parsed object.
 */
package in.almerio.jamnaretailer.Model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("userinfo")
    private UserInfo userinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public static class UserInfo {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("email")
        private String email;
        @SerializedName("region_id")
        private String regionId;
        @SerializedName("customer_type")
        private String customerType;
        /**
         * A primitive int, so a reply without status reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        @SerializedName("status")
        private int status;
        /**
         * Null when the reply has no access_token, so getAccessToken then returns null rather than
         * an empty string.
         */
        @SerializedName("access_token")
        private String accessToken;
        /**
         * Reads as false when the key is missing.
         */
        @SerializedName("feedback")
        private boolean feedback;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getRegionId() {
            return regionId;
        }

        public String getCustomerType() {
            return customerType;
        }

        public int getStatus() {
            return status;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public boolean isFeedback() {
            return feedback;
        }

        public void setFeedback(boolean feedback) {
            this.feedback = feedback;
        }
    }
}
