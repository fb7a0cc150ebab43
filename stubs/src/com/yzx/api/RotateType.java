package com.yzx.api;

/**
 * Stand-in for the cloud-call SDK's camera rotation (com.yzx.api.RotateType). The app only hands
 * it through (CloudCall.switchCamera) and names no value, so none is listed.
 */
public enum RotateType {
}
