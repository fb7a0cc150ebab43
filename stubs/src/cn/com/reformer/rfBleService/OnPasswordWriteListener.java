package cn.com.reformer.rfBleService;

/** Stand-in for the BLE door SDK's OnPasswordWriteListener: hears how a password write ended. */
public interface OnPasswordWriteListener {

    void OnPasswordWrite(byte[] mac, int status);
}
