package com.garvovo.mynote.dragndrop;

/* Interface for view-holders to be notified of various events that occur on each
 * item within a {@link RecyclerView}. */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when an item takes part in a drag-and-drop operation, and the current
     * item is the active one.
     * <p>
     * Implementations should perform a subtle visual change here to indicate the selection.
     * This might be achieved by, for example, changing the background color of the view here.
     * <p>
     * <p>
     * <strong>Note:</strong> This method will also be invoked for swipe events. However the item
     * can be both swiped and dragged. This method will only be be called when the first activity
     * occurs, and {@link #onItemClear()} will only be called when the item is finally released.
     */
    void onItemSelected();

    /**
     * Called when an item returns to the idle state after a drag-and-drop operation,
     * or upon the completion of a swipe operation.
     * <p>
     * Implementations should revert any changes made in {@link #onItemSelected()}.
     */
    void onItemClear();


}
