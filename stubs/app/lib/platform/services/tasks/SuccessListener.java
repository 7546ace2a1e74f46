// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: OnSuccessListener.
package app.lib.platform.services.tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
