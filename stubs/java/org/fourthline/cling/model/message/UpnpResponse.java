/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.model.message;

/**
 * Empty here; Cling's carries the status code and message.
 */
public class UpnpResponse {
}
