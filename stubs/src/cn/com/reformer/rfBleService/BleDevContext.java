package cn.com.reformer.rfBleService;

/** Stand-in for the BLE door SDK's BleDevContext: a door device in range (see BleService). */
public class BleDevContext {

    /** The device's address, nine bytes. */
    public byte[] mac;

    /** The password the door opens with. */
    final String password;

    BleDevContext(byte[] mac, String password) {
        this.mac = mac;
        this.password = password;
    }
}
