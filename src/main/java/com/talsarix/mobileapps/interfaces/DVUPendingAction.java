package com.talsarix.mobileapps.interfaces;

/**
 * This interface provides an outline for an action that is performed later.
 */
public interface DVUPendingAction {
    /**
     * This method is called when the action should be performed
     */
    void doAction();

    /**
     * This method is called when the action can no longer be executed.
     */
    void cancelAction();
}
