package com.welriren.impl.config2;

/**
 * How installs are followed up: in merge mode always, in enable mode by tracking again in the background.
 */
public final class RemoteConfig {

    public boolean ready;
    public int mode;

    public boolean isMergeMode() {
        return mode == 2;
    }

    public boolean isEnableMode() {
        return mode == 1;
    }
}
