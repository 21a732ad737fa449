/*
 * Stand-in for Firebase Remote Config (the served client cannot reach its Google server from
 * here). fetchAndActivate() fetches a flat JSON object of key/values, off the main thread, from
 * the URL (http: or file:) in the system property "remoteconfig.url", and activates it; no
 * setting, or no answer, fails the Task.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String URL_SETTING = "remoteconfig.url";

    private static FirebaseRemoteConfig instance;

    private Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The stand-in fetches on every call, so the settings change nothing. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        String url = System.getProperty(URL_SETTING);
        new Thread(() -> {
            try {
                if (url == null || url.isEmpty()) {
                    throw new IllegalStateException("no " + URL_SETTING + " setting");
                }
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> values = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                    synchronized (this) {
                        active = values != null ? values : new HashMap<>();
                    }
                }
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "remote-config-fetch").start();
        return source.getTask();
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
