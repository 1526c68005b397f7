/*
 * Gives each thread its own lazily created SimpleDateFormat, since one instance is not safe to
 * share across threads.
 */
package com.obraren.overseas;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class ThreadLocalDateFormat extends ThreadLocal<SimpleDateFormat> {
    final Locale locale;
    final String pattern;

    ThreadLocalDateFormat(Locale locale, String pattern) {
        this.locale = locale;
        this.pattern = pattern;
    }

    @Override
    protected SimpleDateFormat initialValue() {
        try {
            // A null locale falls back to the device default at creation time. If construction
            // throws, for example on a bad pattern, get() yields null.
            if (locale == null) {
                return new SimpleDateFormat(pattern, Locale.getDefault());
            } else {
                return new SimpleDateFormat(pattern, locale);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
