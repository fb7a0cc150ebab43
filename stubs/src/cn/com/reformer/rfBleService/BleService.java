package cn.com.reformer.rfBleService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the BLE door SDK's BleService (a device: no Bluetooth door can be had here). The
 * bound service hands out its RfBleKey. The doors in range are those placed there with
 * {@link #placeInRange} (none by default); openDoor answers through the OnCompletedListener on
 * the main thread: 0 when the door is in range and the password is its own, 1 when the password
 * is not, 3 (no answer in time) when no such door is in range.
 */
public class BleService extends Service {

    private static final ArrayList<BleDevContext> inRange = new ArrayList<BleDevContext>();

    /** Places a door with this address and password in range. */
    public static void placeInRange(byte[] mac, String password) {
        inRange.add(new BleDevContext(mac, password));
    }

    /** Takes every door out of range. */
    public static void clearRange() {
        inRange.clear();
    }

    /** The binder a bound client gets. */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /** The key that finds doors in range and opens them. */
    public static class RfBleKey {

        private OnCompletedListener completedListener;

        public void init(byte[] key) {
        }

        public void setOnCompletedListener(OnCompletedListener listener) {
            completedListener = listener;
        }

        /** No password is written through this stand-in, so the listener hears nothing. */
        public void setOnPasswordWriteListener(OnPasswordWriteListener listener) {
        }

        public ArrayList<BleDevContext> getDiscoveredDevices() {
            return new ArrayList<BleDevContext>(inRange);
        }

        /** Sends the open request; returns 0 (sent), the outcome comes to the listener. */
        public int openDoor(final byte[] mac, int outputTime, String password) {
            int status = 3;
            for (BleDevContext device : inRange) {
                if (Arrays.equals(device.mac, mac)) {
                    status = device.password.equals(password) ? 0 : 1;
                }
            }
            final int outcome = status;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (completedListener != null) {
                        completedListener.OnCompleted(mac, outcome);
                    }
                }
            });
            return 0;
        }

        public void free() {
            completedListener = null;
        }
    }

    private final LocalBinder binder = new LocalBinder();
    private final RfBleKey rfBleKey = new RfBleKey();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public RfBleKey getRfBleKey() {
        return rfBleKey;
    }
}
