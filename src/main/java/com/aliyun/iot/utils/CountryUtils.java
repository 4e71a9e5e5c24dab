/*
 * Loads the sign-in country list from a bundled CSV resource, picks out the hot countries, and
 * keeps the user's chosen area code and domain abbreviation in private preferences.
 * GetCountryBeanList reads the resource afresh on each call, and getHotCountryListFromCode works
 * on the list it returns. The getters and the single setters go through the application instance,
 * while saveSelectCountryCode and judgeIsChina use the context they are given. All of them reach
 * the same preferences, because prefs always goes to the application context.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.bean.CountryBean;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.startpage.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Countries and regions of the sign-in pages, and the user's choice among them. The list is the
 * data file res/raw/countries.csv (a header line, then name,pinyin,code,domain abbreviation per
 * line). The chosen phone area code and domain abbreviation are kept in the preferences file
 * "country_select", which survives logout.
 */
public class CountryUtils {
    public static final String TAG = "CountryUtils";
    public static final String PREFS = "country_select";
    public static final String KEY_SELECTED_CODE = "selected_country_code";
    public static final String KEY_DOMAIN_ABBREVIATION = "domain_abbreviation_country_code";
    /** Area codes of the hot countries, shown above the A-Z list in this order. */
    public static final String[] HOT_COUNTRY_CODES = {"86", "852", "1", "44", "49", "81"};
    /**
     * judgeIsChina compares against this exact text, so a stored value in any other form does not
     * match.
     */
    public static final String CHINA_CODE = "86";

    public static List<CountryBean> GetCountryBeanList(Context context) {
        List<CountryBean> list = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // UTF-8 is given explicitly, so country names read the same whatever the device's
            // default charset.
            reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.countries), Charset.forName("UTF-8")));
            // The first line is the header.
            String line = reader.readLine();
            // The header was read and dropped just above, so this loop starts at the first
            // country.
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(",");
                // Only lines with exactly four fields are kept, so three kinds are skipped without
                // notice: an empty line gives one field, a name containing a comma gives five, and
                // "X,x,1," gives three because split drops trailing empty strings.
                if (fields.length == 4) {
                    list.add(new CountryBean(fields[0].trim(), fields[1].trim(), fields[2].trim(), fields[3].trim()));
                }
            }
        } catch (IOException e) {
            // A read error is logged, and the countries read so far are still returned, so callers
            // get a possibly short list rather than an exception.
            ILog.e(TAG, "cannot read the country list: " + e);
        } finally {
            // Closing the reader also closes the raw resource stream; a failure while closing is
            // ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return list;
    }

    /** The countries of list whose area code is a hot one, in the order of HOT_COUNTRY_CODES. */
    public static List<CountryBean> getHotCountryListFromCode(List<CountryBean> list) {
        ArrayList<CountryBean> hot = new ArrayList<>();
        // The hot codes drive the outer loop, so the result follows HOT_COUNTRY_CODES and not the
        // CSV order. Several entries sharing a code all appear, in CSV order, and a code not
        // present in list adds nothing.
        for (String code : HOT_COUNTRY_CODES) {
            for (CountryBean bean : list) {
                if (code.equals(bean.getCode())) {
                    hot.add(bean);
                }
            }
        }
        return hot;
    }

    /** "" until a country was chosen. */
    public static String getSelectedCountryCode() {
        return prefs(AApplication.getInstance()).getString(KEY_SELECTED_CODE, "");
    }

    public static void setSelectedCountryCode(String code) {
        // apply() writes in the background; use saveSelectCountryCode when the value must be on
        // disk before going on.
        prefs(AApplication.getInstance()).edit().putString(KEY_SELECTED_CODE, code).apply();
    }

    /** "" until a country was chosen. */
    public static String getDomainAbbreviationCountryCode() {
        return prefs(AApplication.getInstance()).getString(KEY_DOMAIN_ABBREVIATION, "");
    }

    public static void setDomainAbbreviationCountryCode(String domainAbbreviation) {
        prefs(AApplication.getInstance()).edit().putString(KEY_DOMAIN_ABBREVIATION, domainAbbreviation).apply();
    }

    /** Stores the chosen country at once (written to disk before returning). */
    public static void saveSelectCountryCode(Context context, String code, String domainAbbreviation) {
        ILog.d(TAG, "selected country " + code + " " + domainAbbreviation);
        // Both keys go in one edit, so they are never stored half-updated, and commit() blocks the
        // calling thread until the disk write is done.
        prefs(context).edit()
                .putString(KEY_SELECTED_CODE, code)
                .putString(KEY_DOMAIN_ABBREVIATION, domainAbbreviation)
                .commit();
    }

    /** True when the chosen country is mainland China (area code 86). */
    public static boolean judgeIsChina(Context context) {
        // An exact text match, so when no country has been chosen yet the result is false.
        return CHINA_CODE.equals(prefs(context).getString(KEY_SELECTED_CODE, ""));
    }

    private static SharedPreferences prefs(Context context) {
        // Always the application context's preferences, so any context passed in reaches the same
        // preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
