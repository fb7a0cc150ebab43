package com.gl.softphone;

/**
 * Stand-in for the cloud-call SDK's video decoder settings (com.gl.softphone.VideoDecParam). There is
 * no video engine here; the app only hands it through (CloudCall.setVideoAttr).
 */
public class VideoDecParam {
}
