// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here
// serves. Its "console" is stubs/remote_config.properties, copied to the class path root and read
// once as the resource /remote_config.properties. A key the file lacks gives "" or false.
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final String VALUES = "/remote_config.properties";

    private static FirebaseRemoteConfig instance;

    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(VALUES);
        if (in != null) {
            try {
                values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                values.clear();
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        return "true".equalsIgnoreCase(getString(key).trim());
    }
}
