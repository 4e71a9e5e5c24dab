/*
 * Holds app-wide feature configuration: integer function switches with built-in defaults,
 * string-keyed visibility flags read from boolean resources, a few static flags, and a
 * ModuleClassManager for registering and looking up named classes. getInstance creates the shared
 * instance on first use, sets isCustomized from EditionUtil, and fills the visibility map from the
 * application's resources the first time it is called while the map is empty and the application
 * instance exists. isVisible and isEnable then answer lookups, with false and true respectively as
 * the answer for unknown keys.
 */
package com.aliyun.iot.customize;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.EditionUtil;

import java.util.HashMap;
import java.util.Map;

public class Customize {

    /**
     * Keys into mFunctionSwitchMap; the constructor appends a default for each of the eight, and
     * isEnable answers true for any other key.
     */
    public static final int SWITCH_WEATHER = 10001;
    public static final int SWITCH_UT = 10002;
    public static final int SWITCH_CRASH = 10003;
    public static final int SWITCH_HOTFIX = 10004;
    public static final int SWITCH_DEBUG = 10005;
    public static final int SWITCH_LOG_COLLECT = 10006;
    public static final int SWITCH_AUTO_LOGIN = 10007;
    public static final int SWITCH_HOST = 10008;


    // small component
    public static final String VISIBILITY_SMALL_COMPONENT = "small_component";
    /**
     * Each visibility key is filled by getInstance from a boolean resource; until that happens
     * isVisible answers false for it.
     */
    public static final String VISIBILITY_FEEDBACK = "feedback";
    public static final String VISIBILITY_INTELLIGENCE_LOG = "intelligence_log";
    public static final String VISIBILITY_ADD_DEVICE_FEEDBACK = "add_device_feedback";

    // settings
    public static final String VISIBILITY_SETTINGS = "settings";
    public static final String VISIBILITY_SETTING_OTA = "setting_ota";
    public static final String VISIBILITY_SETTING_LANGUAGE = "setting_language";
    public static final String VISIBILITY_SETTING_TEMPERATURE = "setting_temperature";
    public static final String VISIBILITY_SETTING_FIND_SWTICH = "setting_find_switch";
    public static final String VISIBILITY_SETTING_OA_GOTO_GOOGLE_SWITCH = "setting_oa_goto_google_switch";

    // about
    public static final String VISIBILITY_ABOUT = "about";
    public static final String VISIBILITY_ABOUT_VERSION = "about_version";
    public static final String VISIBILITY_ABOUT_PRIVACY_POLICY = "about_privacy_policy";
    public static final String VISIBILITY_ABOUT_SERVICE = "setting_about_service";

    // more service
    public static final String VISIBILITY_MORE_SERVICES = "more_services";
    public static final String VISIBILITY_PAGE_MINE_MORE_TMALLGENIE = "mine_more_tmallgenie";
    public static final String VISIBILITY_PAGE_MINE_MORE_AMAZONALEXA = "mine_more_amazonalexa";
    public static final String VISIBILITY_PAGE_MINE_MORE_IFTTT = "mine_more_ifttt";
    public static final String VISIBILITY_PAGE_MINE_MORE_GOOGLE = "mine_more_googleassistant";

    // pages
    public static final String VISIBILITY_PAGE_HOME = "page_home";
    public static final String VISIBILITY_PAGE_INTELLIGENCE = "page_intelligence";
    public static final String VISIBILITY_PAGE_MINE = "page_mine";


    /**
     * Singleton held by getInstance; the constructor is public, so other instances can exist.
     */
    public static Customize customize;

    /**
     * Starts true and is overwritten by getInstance right after the shared instance is created.
     */
    public boolean isCustomized = true;

    public ModuleClassManager mModuleClassManager;

    public SparseBooleanArray mFunctionSwitchMap;

    /**
     * Static map created in the constructor, so every new Customize replaces it with an empty one,
     * which getInstance refills on its next call.
     */
    public static Map<String, Boolean> mVisibilityMap;

    public Customize() {
        mVisibilityMap = new HashMap<>();
        mFunctionSwitchMap=new SparseBooleanArray();
        // SparseBooleanArray.append is fast for keys larger than all existing ones and falls back
        // to put otherwise, so SWITCH_AUTO_LOGIN (10007) added after SWITCH_HOST (10008) is still
        // stored in sorted position.
        mFunctionSwitchMap.append(Customize.SWITCH_WEATHER,false);
        mFunctionSwitchMap.append(Customize.SWITCH_UT,true);
        mFunctionSwitchMap.append(Customize.SWITCH_CRASH,true);
        mFunctionSwitchMap.append(Customize.SWITCH_HOTFIX,false);
        mFunctionSwitchMap.append(Customize.SWITCH_DEBUG,false);
        mFunctionSwitchMap.append(Customize.SWITCH_LOG_COLLECT,true);
        mFunctionSwitchMap.append(Customize.SWITCH_HOST,true);
        mFunctionSwitchMap.append(Customize.SWITCH_AUTO_LOGIN,false);
        mModuleClassManager = new ModuleClassManager();
    }

    public static   Customize getInstance() {
        if (customize == null) {
            customize = new Customize();
            customize.setCustomized(EditionUtil.ispublishCustomizeEdition());
        }
        // Without an application instance the map stays empty; because filling is tried on every
        // call while empty, a later call after the application exists loads it.
        if (AApplication.getInstance() != null) {
            // The empty check makes the resource reads happen once, not on every call.
            if (mVisibilityMap.isEmpty()) {
                mVisibilityMap.put(VISIBILITY_SMALL_COMPONENT, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_small_component));
                mVisibilityMap.put(VISIBILITY_FEEDBACK, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_feedback));
                mVisibilityMap.put(VISIBILITY_INTELLIGENCE_LOG, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_intelligence_log));
                mVisibilityMap.put(VISIBILITY_SETTINGS, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_settings));
                mVisibilityMap.put(VISIBILITY_ABOUT, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_about));
                mVisibilityMap.put(VISIBILITY_MORE_SERVICES, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_more_services));
                mVisibilityMap.put(VISIBILITY_SETTING_OTA, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_setting_ota));
                mVisibilityMap.put(VISIBILITY_SETTING_LANGUAGE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_setting_language));
                mVisibilityMap.put(VISIBILITY_SETTING_TEMPERATURE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_temperature));
                mVisibilityMap.put(VISIBILITY_SETTING_FIND_SWTICH, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_find_switch));
                mVisibilityMap.put(VISIBILITY_SETTING_OA_GOTO_GOOGLE_SWITCH, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_oa_goto_google_switch));
                mVisibilityMap.put(VISIBILITY_ABOUT_VERSION, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_about_version));
                mVisibilityMap.put(VISIBILITY_ABOUT_PRIVACY_POLICY, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_about_privacy_policy));
                mVisibilityMap.put(VISIBILITY_ABOUT_SERVICE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_about_service));
                mVisibilityMap.put(VISIBILITY_PAGE_HOME, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_home));
                mVisibilityMap.put(VISIBILITY_PAGE_INTELLIGENCE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_intelligence));
                mVisibilityMap.put(VISIBILITY_PAGE_MINE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine));
                mVisibilityMap.put(VISIBILITY_ADD_DEVICE_FEEDBACK, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_add_device_feedback));
                mVisibilityMap.put(VISIBILITY_PAGE_MINE_MORE_TMALLGENIE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine_more_tmallgenie));
                mVisibilityMap.put(VISIBILITY_PAGE_MINE_MORE_AMAZONALEXA, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine_more_amazonalexa));
                mVisibilityMap.put(VISIBILITY_PAGE_MINE_MORE_GOOGLE, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine_more_google));
                mVisibilityMap.put(VISIBILITY_PAGE_MINE_MORE_IFTTT, AApplication.getInstance().getResources().getBoolean(R.bool.visibility_page_mine_more_ifttt));

                // Loaded together with the map, so enableDebugLog keeps its default false until
                // the visibility flags have been read.
                enableDebugLog = AApplication.getInstance().getResources().getBoolean(R.bool.enable_debug_log);
            }
        }

        return customize;
    }

    public void setCustomized(boolean customized) {
        isCustomized = customized;
    }

    public boolean isCustomized() {
        return isCustomized;
    }

    /**
     * Delegates to ModuleClassManager, where a repeated type and name pair overwrites the earlier
     * path.
     */
    public void registerClass(String type, String name, String path) {
        mModuleClassManager.registerClass(type, name, path);
    }

    /**
     * Delegates to ModuleClassManager, which throws RuntimeException when the fragment group or
     * name is not registered.
     */
    public Fragment findFragment(String name) {
        return mModuleClassManager.findFragment(name);
    }

    /**
     * The manager's findActivity returns null for every name.
     */
    public Activity findActivity(String name) {
        return mModuleClassManager.findActivity(name);
    }

    /**
     * Returns null when no group holds the name or the class cannot be loaded.
     */
    public Class findClass(String name) {
        return mModuleClassManager.findClass(name);
    }


    /**
     * Unknown keys answer true; for example isEnable(10001) is false from the constructor, while
     * isEnable(20000) is true.
     */
    public boolean isEnable(int key){
        return mFunctionSwitchMap.get(key,true);
    }


    /**
     * Static, so the value read in getInstance is shared across all instances.
     */
    public static  boolean enableDebugLog =false;

    /**
     * Static and shared across instances; isChinaOnly reads it through an instance.
     */
    public static boolean chinaOnly = true;

    public static  boolean isCloudIntelligence =false;

    public boolean isChinaOnly(){
        return chinaOnly;
    }

    public boolean isEnableDebugLog() {
        return enableDebugLog;
    }


    /**
     * Static accessor over the shared flag, usable without calling getInstance.
     */
    public static boolean isIsCloudIntelligence() {
        return isCloudIntelligence;
    }


    /**
     * A null feature, or a key never filled, answers false; for example isVisible("unknown") is
     * false even when every resource flag is true.
     */
    public boolean isVisible(String feature) {
        boolean visibility = false;
        if (feature != null) {
            Boolean v = mVisibilityMap.get(feature);
            if (v != null) {
                visibility = v;
            }
        }

        return visibility;
    }

}
