package in.almerio.jamnaretailer.expandable;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ViewHolder} for a child item that has access to its
 * child object and can look up the position of its parent.
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {
    /**
     * Both fields are package-private and used as they stand; with a null adapter, both position
     * lookups return NO_POSITION.
     */
    C mChild;
    ExpandableRecyclerAdapter mExpandableAdapter;

    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Returns the child object represented by the view held by this
     * {@code ViewHolder}.
     *
     * @return The child list item
     */
    @UiThread
    public C getChild() {
        return mChild;
    }

    /**
     * Returns the adapter position of the parent of the child held by this
     * {@code ViewHolder}, or {@link RecyclerView#NO_POSITION} if there is no
     * adapter or the child has no adapter position.
     *
     * @return The parent position of the parent
     */
    @UiThread
    public int getParentAdapterPosition() {
        // NO_POSITION (item removed or layout pending) is passed through unchanged and never
        // handed to the adapter.
        int position = getAdapterPosition();

        if (mExpandableAdapter != null && position != RecyclerView.NO_POSITION) {
            // Maps this row's adapter position to the position of its nearest parent row.
            return mExpandableAdapter.getNearestParentPosition(position);
        } else {
            return RecyclerView.NO_POSITION;
        }
    }

    /**
     * Return the child adapter position of the child item
     * represented by the child view held by this {@code ViewHolder}.
     *
     * @return The child position of the child
     */
    @SuppressWarnings("WeakerAccess")
    @UiThread
    public int getChildAdapterPosition() {
        int position = getAdapterPosition();

        if (mExpandableAdapter != null && position != RecyclerView.NO_POSITION) {
            // Same guard as above; only a real adapter position is converted to a child position.
            return mExpandableAdapter.getChildPosition(position);
        } else {
            return RecyclerView.NO_POSITION;
        }
    }
}
