package com.yzx.api;

/**
 * Stand-in for the cloud-call SDK's local video frame mode (com.yzx.api.UCSFrameType).
 */
public enum UCSFrameType {
    FRAME,
    ORIGINAL
}
