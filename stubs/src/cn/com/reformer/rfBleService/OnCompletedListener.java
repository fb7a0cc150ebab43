package cn.com.reformer.rfBleService;

/**
 * Stand-in for the BLE door SDK's OnCompletedListener: hears how an openDoor ended
 * (0 opened, 1 wrong password, 2 link lost, 3 no answer in time).
 */
public interface OnCompletedListener {

    void OnCompleted(byte[] mac, int status);
}
