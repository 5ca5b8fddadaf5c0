package chat.barkle.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/**
 * Custom plugins must be registered before super.onCreate builds the bridge.
 */
public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register custom plugins before calling super
        registerPlugin(CustomSharePlugin.class);
        registerPlugin(MaterialYouColorsPlugin.class);

        // The soft input mode is set after the window exists.
        super.onCreate(savedInstanceState);

        // Set soft input mode to adjust resize (keyboard pushes content up, no overlay)
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
