/*
 * Callback to request taking a picture, with one method that takes no arguments.
 */
package com.open.camera.listener;

public interface CaptureListener {
    void takePictures();
}
