/*
 * Each constant gives a parameter's wire name, which toString returns, so concatenating a key
 * yields text such as "WT.co". Three keys (WT.ets, WT.vtvs, WT.tz) are flagged numeric, and
 * validate checks only those.
 */
package com.calnenix.analytics;

/**
 * The parameters that the SDK itself sends, by their names on the wire.
 */
public enum ErrorKey
{
    WT_CO("WT.co"), WT_DM("WT.dm"), WT_OS("WT.os"), WT_AV("WT.av"), WT_A_NM("WT.a_nm"), WT_A_CAT("WT.a_cat"),
    WT_A_PUB("WT.a_pub"), WT_CT("WT.ct"), WT_DC("WT.dc"), WT_G_CO("WT.g_co"), WT_UL("WT.ul"), WT_UC("WT.uc"),
    WT_SR("WT.sr"), WT_ETS("WT.ets", true), WT_VT_F_S("WT.vt_f_s"), WT_VT_F_D("WT.vt_f_d"), WT_VT_F("WT.vt_f"),
    WT_FR("WT.fr"), WT_CO_F("WT.co_f"), WT_VTID("WT.vtid"), WT_VTVS("WT.vtvs", true), WT_VT_SID("WT.vt_sid"),
    DCS_URI("dcsuri"), WT_TI("WT.ti"), WT_PI("WT.pi"), WT_SYS("WT.sys"), WT_TZ("WT.tz", true), WT_EV("WT.ev"),
    WT_CG_N("WT.cg_n"), WT_ER("WT.er"), WT_ER_TH("WT.er_th");

    private final String name;
    private final boolean numeric;

    private ErrorKey(String name)
    {
        this(name, false);
    }

    private ErrorKey(String name, boolean numeric)
    {
        this.name = name;
        this.numeric = numeric;
    }

    // a time or an offset must be a whole number
    public static void validate(ErrorKey key, String value) throws DispatchException
    {
        // The pattern allows one leading minus: "-300" passes, while "3.5", "+3" and "" fail.
        // Values for keys that are not numeric are never checked.
        if (key.numeric && !value.matches("-?\\d+"))
        {
            throw new DispatchException("parameter value is not a number. key:" + key + ",value:" + value);
        }
    }

    @Override
    public String toString()
    {
        return name;
    }
}
