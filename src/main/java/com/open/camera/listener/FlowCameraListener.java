/*
 * Receives the saved photo file, the recorded video file, or an error code with its message and
 * cause.
 */
package com.open.camera.listener;

import java.io.File;

/**
 * 功能：Camera回調
 */
public interface FlowCameraListener {
    void captureSuccess(File file);

    void recordSuccess(File file);

    void onError(int videoCaptureError, String message, Throwable cause);
}
