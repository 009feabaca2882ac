/*
 * Callback pair for cancel and confirm actions, neither taking arguments.
 */
package com.open.camera.listener;

public interface TypeListener {
    void cancel();

    void confirm();
}
