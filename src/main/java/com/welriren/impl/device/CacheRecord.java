package com.welriren.impl.device;

/**
 * One line of the routing table: its destination (value) and gateway (groupId), both hexadecimal.
 */
public final class CacheRecord {

    public final long value;
    public final long groupId;
    public final String flags;

    public CacheRecord(String value, String groupId, String flags) {
        this.value = Long.parseLong(value, 16);
        this.groupId = Long.parseLong(groupId, 16);
        this.flags = flags;
    }
}
