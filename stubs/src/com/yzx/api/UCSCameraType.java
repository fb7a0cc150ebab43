package com.yzx.api;

/**
 * Stand-in for the cloud-call SDK's camera selector (com.yzx.api.UCSCameraType): only the value the
 * app passes.
 */
public enum UCSCameraType {
    ALL
}
