/*
 * Reacts to connectivity broadcasts by toasting a warning about a poor network straight away and
 * then every 30 seconds while the network is down, and a "connection restored" toast once it
 * returns. A timer in a static field is shared by every instance of the receiver, so a later
 * broadcast can cancel the timer an earlier one started. The timer task runs on the timer's own
 * thread, so it does not toast itself. It posts message 1 to a handler, and the handler shows the
 * toast using the context saved by the last onReceive.
 */
package com.example.wisdomhouse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectionReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionReceiver";
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if (NetUtils.isNetworkConnected(context)) {
            // The restore toast and cancel happen only in this branch, so a connected broadcast
            // with no pending warning timer stays silent.
            if (!StringUtil.isBlank(timer)) {
                ToastManager.getInstance(mContext).showToast("已恢复连接网络！", Toast.LENGTH_LONG);
                // Cancelling and clearing the shared timer stops the 30-second warnings; the null
                // lets the next disconnect start afresh.
                timer.cancel();
                timer = null;
            }
        } else {
            // Cancel any earlier timer first, so repeated disconnect broadcasts replace the
            // warning loop instead of stacking several loops.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            NewTimerTask newTimerTask = new NewTimerTask();
            // Delay 0 gives the first warning at once, then one every 30 * 1000 = 30000 ms until a
            // connected broadcast cancels it.
            timer.schedule(newTimerTask, 0, 30 * 1000);
        }
    }

    private static Timer timer;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the receiver, which is
     * where the toast is shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastManager.getInstance(mContext).showToast("亲，您的网络貌似不给力哟！", Toast.LENGTH_LONG);
                    break;

                default:
                    break;
            }
        }

    };

    class NewTimerTask extends TimerTask {

        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            // Posting to the handler moves the toast off the timer thread.
            handler.sendMessage(message);

        }

    }

}
