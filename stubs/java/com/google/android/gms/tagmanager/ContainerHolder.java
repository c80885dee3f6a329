// Stand-in for Google Tag Manager's ContainerHolder (Play Services runs only on a phone).
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class ContainerHolder implements Result {
    private final Container container;
    private final Status status;

    ContainerHolder(Container container, Status status) {
        this.container = container;
        this.status = status;
    }

    /**
     * Null when loading failed.
     */
    public Container getContainer() {
        return container;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * No newer container ever arrives here, so the listener is neither kept nor called.
     */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
