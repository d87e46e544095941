package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import me.lecaro.sms.R;

/**
 * Wraps a base context with the theme overlay set by {@code materialThemeOverlay}, also applying
 * any {@code android:theme} or {@code theme} declared in the given attributes.
 */
public abstract class ThemeOverlayWrapper {
  /**
   * Order matters: index 0 (android:theme) is read first and wins over index 1 (theme) when both
   * are set.
   */
  public static final int[] ANDROID_THEME_ATTRS =
      new int[] {android.R.attr.theme, R.attr.theme};

  public static final int[] MATERIAL_OVERLAY_ATTRS =
      new int[] {R.attr.materialThemeOverlay};

  /**
   * Returns the base context wrapped with the overlay from {@link R.attr#materialThemeOverlay},
   * or the base context itself when there is no overlay or it is already applied.
   */
  public static Context wrapWithThemeOverlay(
      Context baseContext, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    TypedArray materialOverlayAttrs =
        baseContext.obtainStyledAttributes(
            attributeSet, MATERIAL_OVERLAY_ATTRS, defStyleAttr, defStyleRes);

    int overlayThemeResId = materialOverlayAttrs.getResourceId(0, 0);
    materialOverlayAttrs.recycle();

    // When the base context is already a ContextThemeWrapper of this same resource id, it is
    // returned as is instead of being wrapped again.
    boolean isAlreadyWrapped =
        baseContext instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) baseContext).getThemeResId() == overlayThemeResId;

    // An early return also skips the android:theme step below.
    if (overlayThemeResId == 0 || isAlreadyWrapped) {
      // No wrapping necessary.
      return baseContext;
    }

    // Wraps the base context with the overlay theme.
    ContextThemeWrapper wrappedContext = new ContextThemeWrapper(baseContext, overlayThemeResId);

    // Apply the global android theme overlay in a wrapping context if it's used.
    TypedArray androidThemeAttrs = baseContext.obtainStyledAttributes(
        attributeSet, ANDROID_THEME_ATTRS);
    int androidThemeResId = androidThemeAttrs.getResourceId(0, 0);
    if (androidThemeResId == 0) {
      // If the first one was not defined, use the second one.
      androidThemeResId = androidThemeAttrs.getResourceId(1, 0);
    }
    androidThemeAttrs.recycle();

    // This is applied after the overlay, with force true, so its values override the overlay's.
    if (androidThemeResId != 0) {
      wrappedContext.getTheme().applyStyle(androidThemeResId, true);
    }

    return wrappedContext;
  }
}
