package permissions;

/**
 * Receives the answer to one permission request.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
