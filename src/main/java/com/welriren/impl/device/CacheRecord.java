package com.welriren.impl.device;

/**
 * One line of the routing table: its destination and gateway, both hexadecimal.
 */
public final class CacheRecord {

    public final long destination;
    public final long gateway;
    public final String flags;

    public CacheRecord(String destination, String gateway, String flags) {
        this.destination = Long.parseLong(destination, 16);
        this.gateway = Long.parseLong(gateway, 16);
        this.flags = flags;
    }
}
