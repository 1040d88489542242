/*
 * Stores a replaceable child list for an expandable row and always reports that the row starts
 * collapsed; the protected constructor leaves creation to subclasses or same-package code.
 */
package in.almerio.jamnaretailer.expandable.model;

import java.util.List;

public class SimpleParent<C> implements Parent<C> {

    private List<C> mChildList;

    protected SimpleParent(List<C> childItemList) {
        mChildList = childItemList;
    }

    @Override
    public List<C> getChildList() {
        return mChildList;
    }

    public void setChildList(List<C> mChildList) {
        this.mChildList = mChildList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
