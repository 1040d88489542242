package in.almerio.jamnaretailer.Model;

/**
 * A received push message, kept on the phone as JSON under "notification".
 */
public class NotificationModel {
    private String title;
    private String message;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
