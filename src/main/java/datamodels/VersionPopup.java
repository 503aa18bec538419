/*
 * Read-only update flags and message. With no setters, the fields keep their defaults (false,
 * false, null) unless something like Gson sets them by reflection.
 */
package datamodels;

/**
 * The landing data's word on app updates.
 */
public class VersionPopup {
    private boolean forceUpdate;
    private boolean updateAvailable;
    private String message;

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public String getMessage() {
        return message;
    }
}
