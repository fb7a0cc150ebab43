package com.gl.softphone;

/**
 * Stand-in for the cloud-call SDK's video encoder settings (com.gl.softphone.VideoEncParam). There is
 * no video engine here; the app only hands it through (CloudCall.setVideoAttr).
 */
public class VideoEncParam {
}
