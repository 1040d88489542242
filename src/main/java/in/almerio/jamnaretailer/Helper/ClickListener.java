/*
 * Callback pair for a tap and a long press on a list item at a position.
 */
package in.almerio.jamnaretailer.Helper;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
