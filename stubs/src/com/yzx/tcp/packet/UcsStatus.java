package com.yzx.tcp.packet;

/**
 * Stand-in for the cloud-call SDK's user presence entry (com.yzx.tcp.packet.UcsStatus). The app
 * only logs lists of it, and this stand-in reports no presence, so it has no members.
 */
public class UcsStatus {
}
