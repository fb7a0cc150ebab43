package com.yzx.api;

/**
 * Stand-in for the cloud-call SDK's call type (com.yzx.api.CallType), which no registry serves:
 * only the type the app dials with.
 */
public enum CallType {
    VIDEO
}
