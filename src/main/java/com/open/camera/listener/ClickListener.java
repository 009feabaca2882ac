/*
 * A single no-argument click callback, so a lambda can implement it.
 */
package com.open.camera.listener;

public interface ClickListener {

    void onClick();
}
