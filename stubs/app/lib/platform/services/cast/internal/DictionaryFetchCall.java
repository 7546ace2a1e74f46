// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: fetches the named status dictionaries into a Bundle.
package app.lib.platform.services.cast.internal;

import android.os.Bundle;

import app.lib.platform.services.common.api.calls.ApiCall;
import app.lib.platform.services.tasks.TaskImpl;

import java.util.Map;

public class DictionaryFetchCall implements ApiCall.Runner {
    public final CastApiClient client;
    public final String[] keys;

    public DictionaryFetchCall(CastApiClient client, String[] keys) {
        this.client = client;
        this.keys = keys;
    }

    @Override
    public void run(TaskImpl task) {
        Bundle result = new Bundle();
        for (String key : keys) {
            Bundle dictionary = new Bundle();
            Map<Integer, Integer> values = client.dictionaries.get(key);
            if (values != null) {
                for (Map.Entry<Integer, Integer> entry : values.entrySet()) {
                    dictionary.putInt(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            result.putBundle(key, dictionary);
        }
        task.setResult(result);
    }
}
