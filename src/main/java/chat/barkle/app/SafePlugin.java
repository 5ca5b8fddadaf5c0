/*
 * Base class for plugins that adds a registerReceiver helper: on API 33 and above it passes
 * RECEIVER_NOT_EXPORTED, keeping other apps' broadcasts out, while older APIs use the plain
 * two-argument call.
 */
package chat.barkle.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.getcapacitor.Plugin;

public class SafePlugin extends Plugin {
    protected void registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(broadcastReceiver, intentFilter);
        }
    }
}
