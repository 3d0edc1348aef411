/*
 * Stateless static lookups of device, app, network and locale facts, each read fresh on every call
 * from Build, the default Locale or a system service of the given Context. A failed package lookup
 * yields null, and a missing or unhashable device id yields "", rather than an exception.
 */
package com.calnenix.analytics.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * What the SDK reports about the device, the app and the user's locale.
 */
public final class DeviceInfo
{
    public static String getDeviceModel() { return Build.MODEL; }

    public static String getOsVersion() { return Build.VERSION.RELEASE; }

    public static String getLanguage() { return Locale.getDefault().getLanguage(); }

    public static String getUserCountry() { return Locale.getDefault().getCountry(); }

    public static String getConnectionType(Context context)
    {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one not connected, reports "offline"; Wi-Fi reports "wifi", and
        // every other connected type, Ethernet included, reports "mobile".
        if (info == null || !info.isConnected())
        {
            return "offline";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getAppVersion(Context context)
    {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static String getCarrier(Context context) { return telephony(context).getNetworkOperatorName(); }

    public static String getCountryCode(Context context) { return telephony(context).getNetworkCountryIso(); }

    public static String getScreenResolution(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width then height in pixels, e.g. "1080x1920"; the values follow the current
        // orientation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    // the time the app was first installed, in ms
    public static String getFirstRunValue(Context context)
    {
        PackageInfo info = packageInfo(context);
        // firstInstallTime as decimal text; null when the package lookup failed.
        return info == null ? null : String.valueOf(info.firstInstallTime);
    }

    public static String getHashedDeviceId(Context context)
    {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.length() == 0)
        {
            return "";
        }
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(androidId.getBytes("UTF-8"));
            // SHA-1 gives 20 bytes; %040x prints them as 40 lowercase hex digits, zero-padded
            // because BigInteger drops leading zeros.
            return String.format("%040x", new BigInteger(1, digest));
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static String generateRandomId(Date date, long seed)
    {
        // The same date and seed always give the same id. The mask keeps the random part
        // non-negative; hex drops leading zeros, so both parts vary in length and the point where
        // they meet is not fixed.
        return Long.toHexString(date.getTime()) + Long.toHexString(new Random(seed).nextLong() & Long.MAX_VALUE);
    }

    private static TelephonyManager telephony(Context context)
    {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static PackageInfo packageInfo(Context context)
    {
        try
        {
            // Any failure, such as an unknown package name, becomes null for the callers above.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
