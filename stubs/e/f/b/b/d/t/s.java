// Stand-in for the Cast SDK's reply details (obfuscated; not served): custom data and the parsed
// payload of a receiver's answer.
package e.f.b.b.d.t;

import org.json.JSONObject;

public class s {
    public final JSONObject a;
    public final Object b;

    public s(JSONObject customData, Object data) {
        this.a = customData;
        this.b = data;
    }
}
