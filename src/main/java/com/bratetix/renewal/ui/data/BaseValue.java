package com.bratetix.renewal.ui.data;

/**
 * Marker of the screens, dialogs and adapters that read the app's stored values
 * (the default shared preferences, through {@link com.bratetix.renewal.ui.utils.Utils}).
 */
public interface BaseValue {
}
