/*
 * Each constant is one SDK setting: the Java type its text parses into, and a default kept as
 * text. getValue resolves a setting afresh on every call: first the "CalnenixConfig" preference
 * store, then, only if the store has nothing, an app string resource named by the lowercase key,
 * then the default. isValid and acceptsSetting test a candidate by trying to parse it, and fromKey
 * maps a key string back to its constant.
 */
package com.calnenix.analytics;

import android.content.Context;

import java.util.Locale;

/**
 * The SDK's settings: the wt_dc_* string resources, each with its type and its default.
 * A setting's value is the config store's (remote or upgrade) value, else the resource, else the default.
 * Times are in milliseconds.
 */
public enum ConfigKey {
    WT_DC_SESSION_TIMEOUT(Long.class, "1800000"), WT_DC_SESSION_MAXIMUM(Long.class, "43200000"),
    WT_DC_CONFIG_CHECK_INTERVAL(Long.class, "86400000"), WT_DC_QUEUE_SLEEP_TIME_BETWEEN_SENDS(Long.class, "0"),
    WT_DC_QUEUE_MONITOR_CHECK_PERIOD(Long.class, "5000"), WT_DC_CHARGE_THRESHOLD_MINIMUM(Integer.class, "10"),
    WT_DC_RESPONSE_TIMEOUT(Integer.class, "30000"), WT_DC_EVENT_TABLE_SIZE_MAXIMUM(Integer.class, "1000"),
    WT_DC_QUEUE_RETRY_ATTEMPTS_BETWEEN_SLEEPS(Integer.class, "3"), WT_DC_EVENT_RETRY_MAXIMUM(Integer.class, "5"),
    WT_DC_QUEUE_SLEEP_TIME_AFTER_500(Integer.class, "1000"), WT_DC_STACK_TRACE(Integer.class, "10"),
    /**
     * DCSID and URL have no default, which is what makes isRequired true for them; for these,
     * getValue returns null when nothing is configured.
     */
    WT_DC_CONFIG_CHECK_URL(String.class, ""), WT_DC_DCSID(String.class, null), WT_DC_URL(String.class, null),
    WT_DC_APP_NAME(String.class, ""), WT_DC_APP_VERSION(String.class, ""), WT_DC_APP_CATEGORY(String.class, ""),
    WT_DC_APP_PUBLISHER(String.class, ""), WT_DC_EVENT_SVC(String.class, ""), WT_DC_TIMEZONE(String.class, "0"),
    WT_DC_DEBUG(Boolean.class, "false"), WT_DC_USE_UNCAUGHT_EXCEPTION_HANDLER(Boolean.class, "false"),
    WT_DC_ENABLED(Boolean.class, "true"), WT_DC_CAPTURE_APPLICATION_SHUTDOWN(Boolean.class, "false"),
    WT_DC_QUEUE_USE_RANDOM_BACKOFF_ON_ERROR(Boolean.class, "false"), WT_DC_ENABLE_STACK_TRACE_CAPTURE(Boolean.class, "false"),
    WT_DC_FORMAT(OutputFormat.class, "plain");

    private final Class<?> type;
    private final String defaultValue;

    private ConfigKey(Class<?> type, String defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    /**
     * The lowercase name is the store and resource key, e.g. WT_DC_SESSION_TIMEOUT gives
     * wt_dc_session_timeout; Locale.US keeps the result the same whatever the device language.
     */
    public String getKey() {
        return name().toLowerCase(Locale.US);
    }

    // a setting without a default has to be given
    public boolean isRequired() {
        return defaultValue == null;
    }

    /**
     * Any RuntimeException from parse means invalid: null or "12a" for a number type, "yes" for a
     * Boolean. For a String setting any value, null included, is valid.
     */
    public boolean isValid(String value) {
        try {
            parse(value);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean acceptsSetting(String value) {
        return isValid(value);
    }

    public Object getValue() {
        String value = new PreferenceStoreImpl("CalnenixConfig").getValue(getKey());
        if (value == null) {
            Context context = NetConfig.getContext();
            int id = context.getResources().getIdentifier(context.getPackageName() + ":string/" + getKey(), null, null);
            // getIdentifier returns 0 when the app defines no such resource. A leading "upgrade:"
            // prefix, in any letter case, is dropped from a resource value.
            value = id == 0 ? null : context.getResources().getString(id).replaceFirst("(?i)^upgrade:", "");
        }
        // An invalid value goes straight to the default: a store value of "abc" for
        // WT_DC_SESSION_TIMEOUT skips the resource, so "1800000" is parsed and 1800000L returned.
        return parse(value == null || !isValid(value) ? defaultValue : value);
    }

    private Object parse(String value) {
        if (type == Long.class) {
            return Long.valueOf(value.trim());
        } else if (type == Integer.class) {
            return Integer.valueOf(value.trim());
        } else if (type == Boolean.class) {
            // Boolean.valueOf alone would turn any text other than true into false; this check
            // makes such text invalid instead, so getValue falls back to the default.
            if (!value.trim().matches("(?i)true|false")) {
                throw new IllegalArgumentException(value);
            }
            return Boolean.valueOf(value.trim());
        } else if (type == OutputFormat.class) {
            return OutputFormat.parse(value.trim());
        }
        return value;
    }

    public static ConfigKey fromKey(String key) {
        for (ConfigKey configKey : values()) {
            if (configKey.getKey().equalsIgnoreCase(key)) {
                return configKey;
            }
        }
        return null;
    }
}
