package theme.colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import theme.attrs.AttributeResolver;

/** Utilities for resolving a theme color or compositing a view background. */
public class ThemeColors {

    /** Returns the color with its alpha scaled by {@code alpha} / 255. */
    public static int withAlpha(int color, int alpha) {
        // Multiplies before dividing so integer division loses little: alpha 128 applied to a
        // color with alpha 128 gives 16384 / 255 = 64.
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    /**
     * Resolves {@code attrColor} against the theme of {@code context}, or returns {@code colorDefault} if unresolved.
     *
     * @param context      the context whose theme is used
     * @param attrColor    the theme attribute to resolve
     * @param colorDefault the fallback value if the attr is unset
     * @return the resolved color value, or {@code colorDefault} if unset
     */
    public static int getThemeColorOr(Context context, int attrColor, int colorDefault) {
        TypedValue themeAttr = AttributeResolver.resolve(context, attrColor);
        if (themeAttr != null) {
            return ThemeColors.resolveColor(context, themeAttr);
        } else {
            return colorDefault;
        }
    }

    public static int getColorByName(Context context, int attr, String colorName) {
        TypedValue typedValue = AttributeResolver.resolveRequired(context, attr, colorName);
        return  resolveColor(context, typedValue);
    }

    public static int getViewColor(View view, int attr) {
        TypedValue typedValue = AttributeResolver.resolveRequiredForView(view, attr);
        return resolveColor(view.getContext(), typedValue);
    }

    public static ColorStateList getColorStateList(Context context, int attr) {
        TypedValue themeAttr = AttributeResolver.resolve(context, attr);
        if (themeAttr == null) {
            return null;
        }
        // A resource reference is checked first so that color selectors load with their states;
        // otherwise data holds a literal color.
        if (themeAttr.resourceId != 0) {
            return ContextCompat.getColorStateList(context, themeAttr.resourceId);
        }
        // A literal of zero, which is fully transparent black, is treated as unset and returns
        // null.
        if (themeAttr.data != 0) {
            return ColorStateList.valueOf(themeAttr.data);
        }
        return null;
    }

    /**
     * Layers {@code canvasColor}, with its alpha scaled by {@code alpha}, over {@code darkerColor}.
     *
     * @param darkerColor the background color
     * @param canvasColor the color laid over the background
     * @param alpha       the factor applied to the alpha of {@code canvasColor}
     * @return the composited color
     */
    public static int blendColors(int darkerColor, int canvasColor, float alpha) {
        // Rounds the scaled alpha: 255 with alpha 0.5 gives 127.5, which is stored as 128.
        int targetColor = ColorUtils.setAlphaComponent(canvasColor, Math.round(Color.alpha(canvasColor) * alpha));
        return compositeColors(darkerColor, targetColor);
    }

    /**
     * The first attribute's color is the background, and the second is laid over it with its alpha
     * scaled by fraction.
     */
    public static int blendViewColors(View view, int brighterColor, int darkerColor, float fraction) {
        int sourceColor = ThemeColors.getViewColor(view, brighterColor);
        int targetColor = ThemeColors.getViewColor(view, darkerColor);
        return blendColors(sourceColor, targetColor, fraction);
    }

    private static int resolveColor(Context context, TypedValue typedValue) {
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        } else {
            return typedValue.data;
        }
    }
    public static int getViewThemeColorOr(View view, int attr, int fallback) {
        return getThemeColorOr(view.getContext(), attr, fallback);
    }

    /**
     * Returns true if {@code color} is more similar to white than black.
     *
     * <p>This method should not be used for validation of WCAG-compliant contrast ratio; it only
     * determines if a color is lighter or darker.
     *
     * @param color integer composed of individual alpha, red, green, blue values, for example {@code
     *     0xFFFF0000} for red
     */
    public static boolean isLightColor(int color) {
        // Luminance ignores alpha, so a translucent white still counts as light.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * ColorUtils takes the foreground first, so dynamicColor is drawn over staticColor.
     */
    public static int compositeColors(int staticColor, int dynamicColor) {
        return ColorUtils.compositeColors(dynamicColor, staticColor);
    }

}
