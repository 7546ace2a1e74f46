// Stand-in for Firebase Remote Config (Firebase is not served). It holds the defaults the app
// sets (an XML defaults map) and, with no server to ask, a fetch completes successfully with
// them: activation copies the defaults into the activated values.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig extends e.f.c.o.g {
    private static FirebaseRemoteConfig instance;
    private final Context context;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            // Takes the application from ActivityThread by reflection in this stub, unlike
            // Firebase, whose getInstance uses the default FirebaseApp and throws if Firebase was
            // not initialised.
            instance = new FirebaseRemoteConfig(currentApplication());
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
            throw new IllegalStateException("No application to read the defaults from", ex);
        }
    }

    /** No setting changes what a fetch does here, so the settings are not kept. */
    public e.f.b.b.l.h<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        e.f.b.b.l.h<Void> task = new e.f.b.b.l.h<>();
        task.setResult(null);
        return task;
    }

    /** Reads a defaults map: <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>. */
    public e.f.b.b.l.h<Void> setDefaultsAsync(int xmlResourceId) {
        e.f.b.b.l.h<Void> task = new e.f.b.b.l.h<>();
        try {
            Map<String, String> defaults = new HashMap<>();
            XmlResourceParser parser = context.getResources().getXml(xmlResourceId);
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
            parser.close();
            h.d.values.clear();
            h.d.values.putAll(defaults);
            // Completes the task before returning in this stub, unlike Firebase, whose task
            // completes only after the defaults are stored asynchronously.
            task.setResult(null);
        } catch (Exception ex) {
            task.setException(ex);
        }
        return task;
    }

    /** Fetch and activate: no server is reached, so the fetched values are the defaults. */
    public e.f.b.b.l.h<Boolean> fetchAndActivate() {
        e.f.b.b.l.h<Boolean> task = new e.f.b.b.l.h<>();
        // Reports true when the stored values differ from the defaults in this stub, unlike
        // Firebase, which reports whether newly fetched values were activated.
        boolean changed = !h.c.values.equals(h.d.values);
        h.c.values.clear();
        h.c.values.putAll(h.d.values);
        task.setResult(changed);
        return task;
    }
}
