/*
 * Reads values already held by the Firebase Remote Config instance and passes them to a listener;
 * check starts no fetch of its own. It first reports app-state flags, then an update prompt when
 * the installed version code is below the remote one, then an information message. The Builder's
 * with, onUpdateNeeded and check calls create an instance and run check once. getDeviceName
 * decides which store link goes with the update prompt.
 */
package cris.icms.ntes;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ForceUpdateChecker {

    private static final String TAG = ForceUpdateChecker.class.getSimpleName();

    /**
     * Remote Config parameter names; check() reads each one except the coach-info and
     * database-version keys.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_CURRENT_VERSION_CODE = "force_update_current_version_code";
    public static final String KEY_UPDATE_URL = "force_update_store_url";
    public static final String KEY_UPDATE_URL_HUAWEI = "force_update_store_url_huawei";

    public static final String KEY_IMPORTANT_INFO = "app_imp_info_message";
    public static final String KEY_INFO_ACTIVE_FLAG = "app_imp_info_active_flag";

    public static final String KEY_TRN_TYPE_FLAG = "app_trn_type_update";
    public static final String KEY_COACH_INFO_FLAG = "app_coach_flag";

    public static final String KEY_APP_URL_FLAG = "app_sc";
    public static final String KEY_APP_URL_ANDROID = "app_url_android";
    public static final String KEY_API_FLAG_LIVE = "app_api_flag_live";

    public static final String KEY_DB_VERSION = "force_update_db_version";

    private Context context;

    private OnUpdateNeededListener onUpdateNeededListener;


    /**
     * Receives check()'s results in a fixed order: setAppS, setAppUrl, trnTypeUpdate, then
     * onUpdateNeeded when an update applies, then onImpInfo.
     */
    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl,Boolean updateRequired);
        void onImpInfo(String infoMessage,Boolean infoActive);
        void trnTypeUpdate(Boolean typeFlag);
        void setAppUrl(String androidUrl,Boolean liveFlag);
        void setAppS(Boolean appS);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Keeps the context for package lookups and the listener for check(). check() calls the
     * listener in its first steps, so the listener has to be set before check() runs.
     */
    public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {

        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public void check() {

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        String device_Name = getDeviceName();

        // Every remote value is read once into locals; the two version-code strings are parsed
        // further down.
        final Boolean isUpdateRequired = remoteConfig.getBoolean(KEY_UPDATE_REQUIRED);
        final String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
        final String currentVersionCode = remoteConfig.getString(KEY_CURRENT_VERSION_CODE);
        final String appVersionCode = getAppVersionCode(context);
        final String appVersion = getAppVersion(context);
        final String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
        final String updateUrlHuawei = remoteConfig.getString(KEY_UPDATE_URL_HUAWEI);

        final String impInfo = remoteConfig.getString(KEY_IMPORTANT_INFO);
        final Boolean infoActive = remoteConfig.getBoolean(KEY_INFO_ACTIVE_FLAG);

        final Boolean appTrnTypeUpdate = remoteConfig.getBoolean(KEY_TRN_TYPE_FLAG);

        final String androidUrl = remoteConfig.getString(KEY_APP_URL_ANDROID);
        final Boolean firebaseApiFlag = remoteConfig.getBoolean(KEY_API_FLAG_LIVE);

        final Boolean appS = remoteConfig.getBoolean(KEY_APP_URL_FLAG);
        // These flag callbacks run on every check, before and regardless of the version
        // comparison.
        onUpdateNeededListener.setAppS(appS);

        //Set api url
        onUpdateNeededListener.setAppUrl( androidUrl, firebaseApiFlag);

        //Set Train Type Update Flag
        onUpdateNeededListener.trnTypeUpdate(appTrnTypeUpdate);


            // Compares version codes as integers. An installed code of 45 against a remote 47
            // gives 45 < 47, so the prompt fires; equal or higher codes skip it. Both strings must
            // parse as integers, and isUpdateRequired is passed through unchanged.
            if ((Integer.parseInt(appVersionCode) < Integer.parseInt(currentVersionCode)) && onUpdateNeededListener != null) {

                // getDeviceName always uppercases the manufacturer part, so this case-sensitive
                // test can match whichever branch built the name. A match selects the alternate
                // store link.
                if(device_Name.contains("HUAWEI")){
                    onUpdateNeededListener.onUpdateNeeded(updateUrlHuawei,isUpdateRequired);
                }else {
                    onUpdateNeededListener.onUpdateNeeded(updateUrl, isUpdateRequired);
                }

            }


        // infoActive is boxed from a primitive boolean and cannot be null, so this test depends
        // only on impInfo.
        if (impInfo != null  && infoActive != null) {
            onUpdateNeededListener.onImpInfo(impInfo,infoActive);
        }
    }

    /*--------------------------------Get Device Name--------------------------------*/
    public static String getDeviceName() {
        // Avoids repeating the manufacturer. "Acme" with "Acme X1" gives "ACME X1", and "Acme"
        // with "X1" also gives "ACME X1". In the second branch only the manufacturer is
        // uppercased, so "Acme" with "x1" gives "ACME x1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }
    /*-------------------------------------------------------------------------------*/

    private String getAppVersion(Context context) {
        String result = "";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Strips letters and hyphens, so "2.4.1-beta" becomes "2.4.1". A failed lookup leaves
            // the empty string.
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }

    private String getAppVersionCode(Context context) {
        String result = "";

        try {
            // The integer versionCode is turned into a string here and parsed back into an integer
            // in check().
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }

    /**
     * Collects the context and listener. build() only constructs; check() constructs, runs the
     * check at once and returns the instance.
     */
    public static class Builder {

        private Context context;
        private OnUpdateNeededListener onUpdateNeededListener;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, onUpdateNeededListener);
        }

        public ForceUpdateChecker check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();

            return forceUpdateChecker;
        }
    }
}
