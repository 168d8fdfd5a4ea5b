// Stand-in for Umeng update's com.umeng.update.UpdateResponse (no registry serves it): what an
// update check found.
package com.umeng.update;

public class UpdateResponse {
    public final boolean hasUpdate;
    public final String version;

    UpdateResponse(boolean hasUpdate, String version) {
        this.hasUpdate = hasUpdate;
        this.version = version;
    }
}
