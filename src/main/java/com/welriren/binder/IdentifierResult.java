package com.welriren.binder;

/**
 * The advertising id read from Google Play services.
 */
public final class IdentifierResult {

    public final String identifier;

    public IdentifierResult(String identifier) {
        this.identifier = identifier;
    }
}
