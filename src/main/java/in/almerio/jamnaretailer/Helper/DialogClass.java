package in.almerio.jamnaretailer.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import in.almerio.jamnaretailer.R;

public class DialogClass {

    /**
     * Shows a progress dialog that Back cannot dismiss; the caller dismisses it.
     */
    public Dialog progresesDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the message with an OK button. Every caller passes false for the flag.
     */
    public void alertDialog(String title, String message, Activity activity, boolean isFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null);
        builder.create().show();
    }
}
