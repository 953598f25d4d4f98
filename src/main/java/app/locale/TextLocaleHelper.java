/*
 * Converts Compose locale lists to Android LocaleList objects, either setting them on a text paint
 * or wrapping them in a LocaleSpan. Both methods map each locale to its platform Locale in
 * iteration order, gather these into an array and pass it to the LocaleList constructor. They
 * share no state, and the single instance is created in the static initializer.
 */
package app.locale;

import androidx.compose.ui.text.platform.AndroidTextPaint;

import android.os.LocaleList;
import android.text.style.LocaleSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

public final class TextLocaleHelper {
    public static final TextLocaleHelper INSTANCE;

    public final void applyLocales(AndroidTextPaint paint, androidx.compose.ui.text.intl.LocaleList locales) {
        // Presizes the list to the size of locales when it is a Collection, otherwise to 10.
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(locales, 10));

        for (Iterator iterator = locales.iterator(); iterator.hasNext(); ) {
            androidx.compose.ui.text.intl.Locale entry = (androidx.compose.ui.text.intl.Locale) iterator.next();
            destination.add(entry.getPlatformLocale());
        }

        Locale[] array = (Locale[]) destination.toArray(new Locale[0]);
        Locale[] copy = Arrays.copyOf(array, array.length);
        // The array order becomes the LocaleList order, so the first Compose locale is the first
        // preferred one on the paint.
        LocaleList localeList = new LocaleList(copy);
        paint.setTextLocales(localeList);
    }

    public final Object toLocaleSpan(androidx.compose.ui.text.intl.LocaleList locales) {
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(locales, 10));

        for (Iterator iterator = locales.iterator(); iterator.hasNext(); ) {
            androidx.compose.ui.text.intl.Locale entry = (androidx.compose.ui.text.intl.Locale) iterator.next();
            destination.add(entry.getPlatformLocale());
        }

        Locale[] array = (Locale[]) destination.toArray(new Locale[0]);
        Locale[] copy = Arrays.copyOf(array, array.length);
        LocaleList localeList = new LocaleList(copy);
        // Same conversion as applyLocales, but the result is returned as a span instead of being
        // applied to a paint.
        return new LocaleSpan(localeList);
    }

    static {
        TextLocaleHelper instance = new TextLocaleHelper();
        INSTANCE = instance;
    }
}
