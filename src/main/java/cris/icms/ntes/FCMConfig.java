/*
 * Holds the push app-server endpoint URL as a shared constant.
 */
package cris.icms.ntes;

public interface FCMConfig {

    String APP_SERVER_URL = "https://push.example/push/GCMNotification" +
            "?shareRegId=1";
}
