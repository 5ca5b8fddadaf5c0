/*
 * Exposes the device's dynamic system palette to the web layer as a map of Material Design 3 role
 * names to #RRGGBB strings. getSystemColors picks a light or dark set of roles, reads each role's
 * system color resource through getColorHex, then fills the error roles from the system error
 * palette or from fixed values, depending on API level. isSupported reports the same API-level
 * test that getSystemColors uses, so callers can check support before asking for colors.
 * isDarkMode supplies the default when the caller passes no darkMode flag.
 */
package chat.barkle.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Registered under the name MaterialYouColors, which is the name the web side uses; MainActivity
 * registers this class before the bridge is created.
 */
@CapacitorPlugin(name = "MaterialYouColors")
public class MaterialYouColorsPlugin extends Plugin {

    /**
     * Always resolves and never rejects. The colors object is empty below API 31 or when the
     * lookup throws; otherwise it holds every role set below, plus shadow, scrim and four error
     * roles.
     */
    @PluginMethod
    public void getSystemColors(PluginCall call) {
        JSObject result = new JSObject();
        // colors is built apart from result and nested under the colors key, so a failed lookup
        // can replace it wholesale without touching result.
        JSObject colors = new JSObject();

        // Check if Material You is supported (Android 12+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // An explicit darkMode argument wins, and the system night mode is only its default,
            // so a caller can ask for the light palette while the device is in dark mode.
            Context context = getContext();

            // Check if we should use dark mode (from parameter or system)
            boolean isDarkMode = call.getBoolean("darkMode", isDarkMode(context));

            // Any exception while filling the map discards the partly filled object, so the caller
            // never receives half a palette. getColorHex already turns a single failed lookup into
            // black, so this catch mainly covers failures outside it.
            try {
                // Map Android Material You system colors to Material Design 3 role names
                if (isDarkMode) {
                    // Dark theme colors - mapped to Material Design 3 roles

                    // Primary colors
                    colors.put("primary", getColorHex(context, android.R.color.system_accent1_200));
                    // Each on- role takes the same accent palette at the opposite step from its
                    // base role: 800 against 200 here, and the container pair uses 700 with its
                    // text at 100.
                    colors.put("on-primary", getColorHex(context, android.R.color.system_accent1_800));
                    colors.put("primary-container", getColorHex(context, android.R.color.system_accent1_700));
                    colors.put("on-primary-container", getColorHex(context, android.R.color.system_accent1_100));

                    // Secondary colors
                    colors.put("secondary", getColorHex(context, android.R.color.system_accent2_200));
                    colors.put("on-secondary", getColorHex(context, android.R.color.system_accent2_800));
                    colors.put("secondary-container", getColorHex(context, android.R.color.system_accent2_700));
                    colors.put("on-secondary-container", getColorHex(context, android.R.color.system_accent2_100));

                    // Tertiary colors
                    colors.put("tertiary", getColorHex(context, android.R.color.system_accent3_200));
                    colors.put("on-tertiary", getColorHex(context, android.R.color.system_accent3_800));
                    colors.put("tertiary-container", getColorHex(context, android.R.color.system_accent3_700));
                    colors.put("on-tertiary-container", getColorHex(context, android.R.color.system_accent3_100));

                    // Surface and background colors (neutral palette)
                    colors.put("background", getColorHex(context, android.R.color.system_neutral1_900));
                    // background and surface both use neutral1_900 with text at neutral1_100, so
                    // in dark mode the two pairs return identical hex strings.
                    colors.put("on-background", getColorHex(context, android.R.color.system_neutral1_100));
                    colors.put("surface", getColorHex(context, android.R.color.system_neutral1_900));
                    colors.put("on-surface", getColorHex(context, android.R.color.system_neutral1_100));

                    // Surface variants (neutral-variant palette)
                    colors.put("surface-variant", getColorHex(context, android.R.color.system_neutral2_800));
                    colors.put("on-surface-variant", getColorHex(context, android.R.color.system_neutral2_200));
                    colors.put("outline", getColorHex(context, android.R.color.system_neutral2_400));
                    colors.put("outline-variant", getColorHex(context, android.R.color.system_neutral2_700));

                    // Inverse colors
                    // For inverse-primary, use accent1 (tonal palette) not neutral!
                    colors.put("inverse-surface", getColorHex(context, android.R.color.system_neutral1_100));
                    colors.put("inverse-on-surface", getColorHex(context, android.R.color.system_neutral1_800));
                    // inverse-primary uses accent1_600, the step the light branch gives primary,
                    // so inverse-primary in one mode equals primary in the other.
                    colors.put("inverse-primary", getColorHex(context, android.R.color.system_accent1_600));
                } else {
                    // Light theme colors - mapped to Material Design 3 roles

                    // Primary colors
                    colors.put("primary", getColorHex(context, android.R.color.system_accent1_600));
                    // The light branch mirrors the dark one for all three accent palettes: base
                    // roles move from step 200 to 600, on- roles from 800 to 0, containers from
                    // 700 to 100, and on-container text from 100 to 900.
                    colors.put("on-primary", getColorHex(context, android.R.color.system_accent1_0));
                    colors.put("primary-container", getColorHex(context, android.R.color.system_accent1_100));
                    colors.put("on-primary-container", getColorHex(context, android.R.color.system_accent1_900));

                    // Secondary colors
                    colors.put("secondary", getColorHex(context, android.R.color.system_accent2_600));
                    colors.put("on-secondary", getColorHex(context, android.R.color.system_accent2_0));
                    colors.put("secondary-container", getColorHex(context, android.R.color.system_accent2_100));
                    colors.put("on-secondary-container", getColorHex(context, android.R.color.system_accent2_900));

                    // Tertiary colors
                    colors.put("tertiary", getColorHex(context, android.R.color.system_accent3_600));
                    colors.put("on-tertiary", getColorHex(context, android.R.color.system_accent3_0));
                    colors.put("tertiary-container", getColorHex(context, android.R.color.system_accent3_100));
                    colors.put("on-tertiary-container", getColorHex(context, android.R.color.system_accent3_900));

                    // Surface and background colors (neutral palette)
                    colors.put("background", getColorHex(context, android.R.color.system_neutral1_50));
                    // Light background and surface both use neutral1_50 with text at neutral1_900,
                    // so these pairs are also identical.
                    colors.put("on-background", getColorHex(context, android.R.color.system_neutral1_900));
                    colors.put("surface", getColorHex(context, android.R.color.system_neutral1_50));
                    colors.put("on-surface", getColorHex(context, android.R.color.system_neutral1_900));

                    // Surface variants (neutral-variant palette)
                    colors.put("surface-variant", getColorHex(context, android.R.color.system_neutral2_100));
                    colors.put("on-surface-variant", getColorHex(context, android.R.color.system_neutral2_700));
                    colors.put("outline", getColorHex(context, android.R.color.system_neutral2_500));
                    colors.put("outline-variant", getColorHex(context, android.R.color.system_neutral2_200));

                    // Inverse colors
                    // For inverse-primary, use accent1 (tonal palette) not neutral!
                    colors.put("inverse-surface", getColorHex(context, android.R.color.system_neutral1_800));
                    colors.put("inverse-on-surface", getColorHex(context, android.R.color.system_neutral1_100));
                    colors.put("inverse-primary", getColorHex(context, android.R.color.system_accent1_200));
                }

                // shadow and scrim are fixed black in both modes and never read the system
                // palette.
                colors.put("shadow", "#000000");
                colors.put("scrim", "#000000");

                // Error colors. The system error palette exists from API 34; before that, the same
                // tones come from the fixed Material Design 3 error palette.
                boolean hasErrorPalette = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
                // On API 33 in dark mode, hasErrorPalette is false and error becomes the literal
                // #F2B8B5. On API 34 it reads system_error_200, the same step the dark branch uses
                // for primary.
                colors.put("error", hasErrorPalette ? getColorHex(context, isDarkMode ? android.R.color.system_error_200 : android.R.color.system_error_600)
                        : isDarkMode ? "#F2B8B5" : "#B3261E");
                colors.put("on-error", hasErrorPalette ? getColorHex(context, isDarkMode ? android.R.color.system_error_800 : android.R.color.system_error_0)
                        : isDarkMode ? "#601410" : "#FFFFFF");
                colors.put("error-container", hasErrorPalette ? getColorHex(context, isDarkMode ? android.R.color.system_error_700 : android.R.color.system_error_100)
                        : isDarkMode ? "#8C1D18" : "#F9DEDC");
                colors.put("on-error-container", hasErrorPalette ? getColorHex(context, isDarkMode ? android.R.color.system_error_100 : android.R.color.system_error_900)
                        : isDarkMode ? "#F9DEDC" : "#410E0B");

            } catch (Exception e) {
                // If we can't get system colors, return empty object
                colors = new JSObject();
            }
        }

        // Reached on every path, including below API 31, so the response always carries a colors
        // key, even when it is empty.
        result.put("colors", colors);
        call.resolve(result);
    }

    /**
     * Uses the same SDK_INT >= S test as getSystemColors, so a true answer means getSystemColors
     * will try to fill the map.
     */
    @PluginMethod
    public void isSupported(PluginCall call) {
        JSObject result = new JSObject();
        // Material You is only available on Android 12 (API 31) and above
        result.put("supported", Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
        call.resolve(result);
    }

    /**
     * Get Material You color value from resources and convert to hex
     */
    private String getColorHex(Context context, int colorResId) {
        try {
            // getColor returns a packed ARGB int. Masking with 0xFFFFFF drops the alpha byte and
            // %06X pads to six digits: 0xFF12AB34 becomes #12AB34, and 0xFF0000FF becomes #0000FF.
            int color = context.getColor(colorResId);
            // Convert to hex string (#RRGGBB)
            return String.format("#%06X", (0xFFFFFF & color));
        } catch (Exception e) {
            // A missing or unreadable resource yields black rather than an exception, so one bad
            // role never empties the whole map in getSystemColors.
            return "#000000"; // Fallback
        }
    }

    private boolean isDarkMode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Only the night bits of uiMode are compared. UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // both give false, so only an explicit night setting selects the dark branch.
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
