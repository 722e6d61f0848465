// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions): what the
// user may do with a service session.
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {
    private boolean canCloseSession;
    private boolean canQuitQueue;

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        this.canCloseSession = canCloseSession;
        return this;
    }

    public SessionLifeCycleOptions setCanQuitQueue(boolean canQuitQueue) {
        this.canQuitQueue = canQuitQueue;
        return this;
    }
}
