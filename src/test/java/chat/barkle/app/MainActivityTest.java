/*
 * Tests that launch MainActivity under Robolectric and drive its Capacitor bridge the way the page
 * does. The setup installs a WebView package and a shadowed service worker controller. call posts
 * a JSON message to the page's JavaScript interface, waits for the bridge thread and the main
 * looper, and parses the JavaScript the bridge last evaluated. The tests check plugin
 * registration, share intents, the Material You colour map in dark and light modes and on an older
 * SDK, and how SafePlugin registers receivers.
 */
package chat.barkle.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowServiceWorkerController.class)
public class MainActivityTest {

    /** The host's side of what a device supplies: Robolectric has no service worker controller. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        /**
         * Each call returns a new controller whose settings are null and which drops any client
         * given to it, so code that reaches it gets null settings.
         */
        @Implementation
        protected static ServiceWorkerController getInstance() {
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {}
            };
        }
    }

    /**
     * Splitting on spaces gives 29 role names, and colors requires the returned map to hold
     * exactly that many keys.
     */
    static final String[] ROLES = ("primary on-primary primary-container on-primary-container secondary on-secondary "
        + "secondary-container on-secondary-container tertiary on-tertiary tertiary-container on-tertiary-container "
        + "background on-background surface on-surface surface-variant on-surface-variant outline outline-variant "
        + "inverse-surface inverse-on-surface inverse-primary shadow scrim error on-error error-container on-error-container").split(" ");

    MainActivity activity;
    Bridge bridge;
    /**
     * Counts callback ids; JUnit makes a new instance per test, so ids restart at 1 in each test.
     */
    int calls;

    @Before
    public void launch() {
        // A device's WebView package; Robolectric has none.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "137.0.7151.115";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setupActivity takes the activity through create, start and resume before the bridge is
        // read from it.
        activity = Robolectric.setupActivity(MainActivity.class);
        bridge = activity.getBridge();
    }

    /** Posts the message that the page's JavaScript posts, and returns the answer evaluated in the WebView. */
    JSObject call(String pluginId, String method, String options) throws Exception {
        // Pre-incrementing makes the first id "1" and gives each call in a test its own id, so the
        // check on the answer ties the reply to this message.
        String callbackId = String.valueOf(++calls);
        MessageHandler page = (MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge");
        // The id, plugin and method are spliced in unescaped, so they must not contain quotes, and
        // options must already be a JSON object literal.
        page.postMessage("{\"callbackId\":\"" + callbackId + "\",\"pluginId\":\"" + pluginId + "\",\"methodName\":\""
            + method + "\",\"options\":" + options + "}");
        // The latch task is queued on the bridge after the message, so waiting for it (up to ten
        // seconds) lets the message's work run first.
        CountDownLatch ran = new CountDownLatch(1);
        bridge.execute(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // Idling the main looper runs anything posted to the main thread, such as the evaluation
        // of the reply.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(bridge.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.Capacitor.fromNative("));
        // Takes the text between the first '(' and the last ')'; the prefix has no other
        // parentheses, so "window.Capacitor.fromNative({...})" yields "{...}".
        JSObject answer = new JSObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals(callbackId, answer.getString("callbackId"));
        return answer;
    }

    String hex(int colorResId) {
        // Masking drops the alpha byte, and %06X zero-pads and uppercases, so 0xFF6750A4 becomes
        // "#6750A4", in the same form that colors checks with its regex.
        return String.format("#%06X", 0xFFFFFF & activity.getColor(colorResId));
    }

    /**
     * Fails unless every role is six uppercase hex digits, no extra keys are present, and shadow
     * and scrim are black.
     */
    JSObject colors(String options) throws Exception {
        JSObject colors = call("MaterialYouColors", "getSystemColors", options).getJSObject("data").getJSObject("colors");
        for (String role : ROLES) {
            assertTrue(role, colors.getString(role).matches("#[0-9A-F]{6}"));
        }
        assertEquals(ROLES.length, colors.length());
        assertEquals("#000000", colors.getString("shadow"));
        assertEquals("#000000", colors.getString("scrim"));
        return colors;
    }

    @Test
    public void launchBuildsBridgeWithPluginsAndResizingInput() {
        assertNotNull(bridge);
        assertEquals(CustomSharePlugin.class, bridge.getPlugin("Share").getInstance().getClass());
        assertEquals(MaterialYouColorsPlugin.class, bridge.getPlugin("MaterialYouColors").getInstance().getClass());
        // The mask isolates the adjust bits from the soft-input state bits in the same field.
        assertEquals(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
            activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
        );
    }

    @Test
    public void shareStartsChooserForTextAndUrlAndRejectsTitleAlone() throws Exception {
        // Text and URL should be joined with one space, and the title should become the subject.
        JSObject answer = call("Share", "share", "{\"text\":\"Look\",\"url\":\"https://barkle.chat/p/1\",\"title\":\"Post\"}");
        assertTrue(answer.getBool("success"));
        assertTrue(answer.getJSObject("data").getBool("completed"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Look https://barkle.chat/p/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Post", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // With only a URL, the URL alone is the text and no subject extra is set.
        assertTrue(call("Share", "share", "{\"url\":\"https://barkle.chat\"}").getBool("success"));
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://barkle.chat", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(send.hasExtra(Intent.EXTRA_SUBJECT));

        // A title alone is rejected. getNextStartedActivity consumes the queue, so null means this
        // call started nothing.
        answer = call("Share", "share", "{\"title\":\"Post\"}");
        assertFalse(answer.getBool("success"));
        assertEquals("Must provide a URL or message", answer.getJSObject("error").getString("message"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void canShare() throws Exception {
        JSObject answer = call("Share", "canShare", "{}");
        assertTrue(answer.getBool("success"));
        assertTrue(answer.getJSObject("data").getBool("value"));
    }

    @Test
    @Config(qualifiers = "night")
    public void systemColorsFollowDarkModeFlagElseNightMode() throws Exception {
        // Under the night qualifier, the explicit flag overrides the configuration, and empty
        // options must equal the dark result.
        JSObject dark = colors("{\"darkMode\":true}");
        JSObject light = colors("{\"darkMode\":false}");
        // Dark mode uses tone 200 and light mode uses tone 600 of the same palette, and each
        // mode's inverse-primary is the other mode's primary.
        assertEquals(hex(android.R.color.system_accent1_200), dark.getString("primary"));
        assertEquals(hex(android.R.color.system_accent1_600), light.getString("primary"));
        assertEquals(hex(android.R.color.system_error_200), dark.getString("error"));
        assertEquals(hex(android.R.color.system_error_600), light.getString("error"));
        assertEquals(light.getString("primary"), dark.getString("inverse-primary"));
        assertEquals(dark.getString("primary"), light.getString("inverse-primary"));
        assertEquals(dark.toString(), colors("{}").toString());

        // Android 12 and 13 have no system error palette: the fixed tones stand in for it.
        int sdk = Build.VERSION.SDK_INT;
        // TIRAMISU is API 33. The output must match the full maps from the runner's SDK, so the
        // fixed tones must equal the 200 and 600 values resolved here.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.TIRAMISU);
        try {
            assertEquals(dark.toString(), colors("{\"darkMode\":true}").toString());
            assertEquals(light.toString(), colors("{\"darkMode\":false}").toString());
        } finally {
            // SDK_INT is a static field shared by every test in the JVM, so it is restored even
            // when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    @Config(qualifiers = "notnight")
    public void systemColorsAreLightInDayMode() throws Exception {
        // Under notnight, empty options must give the light map.
        assertEquals(colors("{\"darkMode\":false}").toString(), colors("{}").toString());
    }

    @Test
    public void materialYouIsSupportedOnSdk35() throws Exception {
        assertTrue(call("MaterialYouColors", "isSupported", "{}").getJSObject("data").getBool("supported"));
    }

    @Test
    public void safePluginReceiverGetsAppBroadcastsAndIsNotExported() {
        // An empty anonymous subclass attached to the running bridge lets the test reach
        // registerReceiver directly.
        SafePlugin plugin = new SafePlugin() {};
        plugin.setBridge(bridge);
        List<Intent> received = new ArrayList<>();
        plugin.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("chat.barkle.app.PING"));
        // Setting the package limits the broadcast to this app, and idling the looper delivers it
        // before the count is checked.
        activity.sendBroadcast(new Intent("chat.barkle.app.PING").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
        // The receiver just registered is taken to be the last one in the application's list, and
        // only the not-exported bit of its flags is compared.
        ShadowApplication.Wrapper registered = receivers.get(receivers.size() - 1);
        assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.flags & Context.RECEIVER_NOT_EXPORTED);
    }
}
