package in.almerio.jamnaretailer.expandable.model;

import java.util.List;

/**
 * C is the child item type held in the getChildList result.
 */
public interface Parent<C> {
    /**
     * @return The list of children of this parent
     */
    List<C> getChildList();

    /**
     * @return {@code true} if this parent should start out expanded,
     * {@code false} otherwise.
     */
    boolean isInitiallyExpanded();
}
