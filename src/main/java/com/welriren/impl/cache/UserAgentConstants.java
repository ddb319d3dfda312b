package com.welriren.impl.cache;

public final class UserAgentConstants {

    private UserAgentConstants() {
    }

    /** The placeholder app key, before a real one is given. */
    public static final byte[] keyBytes = "mnt-default-app-key".getBytes();
}
