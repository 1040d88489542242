package in.almerio.jamnaretailer.expandable;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.almerio.jamnaretailer.expandable.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each parent row followed by its children when the parent starts expanded. Row positions
 * map to a parent's index in the parent list and a child's index in its parent's child list.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    protected List<P> mParentList;
    /**
     * One entry per row: {parent index, child index}, with child index -1 for the parent row.
     */
    private final List<int[]> mFlatItemList = new ArrayList<>();

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        mParentList = parentList;
        for (int parentPosition = 0; parentPosition < parentList.size(); parentPosition++) {
            mFlatItemList.add(new int[]{parentPosition, -1});
            P parent = parentList.get(parentPosition);
            if (parent.isInitiallyExpanded()) {
                for (int childPosition = 0; childPosition < parent.getChildList().size(); childPosition++) {
                    mFlatItemList.add(new int[]{parentPosition, childPosition});
                }
            }
        }
    }

    public abstract RecyclerView.ViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup);

    public abstract ChildViewHolder<C> onCreateChildViewHolder(@NonNull ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(@NonNull RecyclerView.ViewHolder parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull ChildViewHolder<C> childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    @Override
    public int getItemViewType(int flatPosition) {
        return mFlatItemList.get(flatPosition)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return viewType == TYPE_PARENT ? onCreateParentViewHolder(viewGroup) : onCreateChildViewHolder(viewGroup);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition) {
        int[] item = mFlatItemList.get(flatPosition);
        P parent = mParentList.get(item[0]);
        if (item[1] < 0) {
            onBindParentViewHolder(holder, item[0], parent);
        } else {
            ChildViewHolder<C> childViewHolder = (ChildViewHolder<C>) holder;
            childViewHolder.mChild = parent.getChildList().get(item[1]);
            childViewHolder.mExpandableAdapter = this;
            onBindChildViewHolder(childViewHolder, item[0], item[1], childViewHolder.mChild);
        }
    }

    @Override
    public int getItemCount() {
        return mFlatItemList.size();
    }

    /**
     * The index in the parent list of the parent that the row at flatPosition belongs to.
     */
    int getNearestParentPosition(int flatPosition) {
        return mFlatItemList.get(flatPosition)[0];
    }

    /**
     * The index of the row's child in its parent's child list, or -1 for a parent row.
     */
    int getChildPosition(int flatPosition) {
        return mFlatItemList.get(flatPosition)[1];
    }
}
