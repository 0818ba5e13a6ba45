/*
 * Resolves Android resources in a language sent from JavaScript. language reads the tag from a
 * call's options map, and resources turns that tag into a Resources object, falling back to the
 * context's own resources when no tag is given.
 */
package com.evveza.mobile;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;

import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * App-language-aware resources for the native tier.
 *
 * The language arrives from JavaScript with each call, so text resolved here
 * follows the app's chosen language rather than the device's own.
 */
public final class Localized {
    public static final Localized INSTANCE = new Localized();

    private Localized() {}

    /**
     * The "language" option, or null when the options or the option itself are
     * missing or null.
     */
    public final String language(@Nullable final ReadableMap options) {
        // Checking hasKey and isNull first means getString runs only on a value that is present
        // and not null.
        if (options == null || !options.hasKey("language") || options.isNull("language")) {
            return null;
        }
        return options.getString("language");
    }

    /**
     * Resources for the given language tag, or the context's own resources when
     * the tag is null or blank.
     */
    public final Resources resources(@NonNull final Context context, @Nullable final String tag) {
        // The null test comes first, so StringsKt.isBlank is never given null.
        if (tag == null || StringsKt.isBlank(tag)) {
            return context.getResources();
        }

        // The configuration is copied so every other setting is kept and the context's own
        // configuration is not changed. A tag such as "de-AT" becomes that locale through
        // forLanguageTag, and each call builds a new configuration context.
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(tag));
        return context.createConfigurationContext(configuration).getResources();
    }
}
