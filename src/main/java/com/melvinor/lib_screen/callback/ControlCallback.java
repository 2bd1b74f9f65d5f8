/*
 * Each ControlManager request reports once: onSuccess, or onError with ERROR_NO_DEVICE or
 * ERROR_ACTION.
 */
package com.melvinor.lib_screen.callback;

/**
 * Result of one control request to the renderer: called on a background thread, or at once with
 * an error when no device is chosen.
 */
public interface ControlCallback {

    void onSuccess();

    void onError(int code, String msg);
}
