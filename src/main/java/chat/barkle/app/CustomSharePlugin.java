package chat.barkle.app;

import android.content.Intent;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "Share")
public class CustomSharePlugin extends Plugin {

    @PluginMethod
    public void share(PluginCall call) {
        String title = call.getString("title");
        String text = call.getString("text");
        String url = call.getString("url");

        // A title alone is rejected. At least text or a URL must be present, so the share target
        // always receives some EXTRA_TEXT.
        if (text == null && url == null) {
            call.reject("Must provide a URL or message");
            return;
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // Add title if provided
        if (title != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }

        // Add text and url
        if (text != null) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (url != null) {
            if (text != null) {
                // If we have both text and URL, append URL to text
                sendIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
            } else {
                // If we only have URL, use it as text
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            }
        }

        // Create chooser
        Intent shareIntent = Intent.createChooser(sendIntent, "Share");

        // Start the activity
        getContext().startActivity(shareIntent);

        // Return success
        JSObject result = new JSObject();
        // This resolves as soon as the chooser is launched. It does not report whether the user
        // actually picked a target.
        result.put("completed", true);
        call.resolve(result);
    }

    @PluginMethod
    public void canShare(PluginCall call) {
        // On Android, we can always share
        JSObject result = new JSObject();
        result.put("value", true);
        call.resolve(result);
    }
}
