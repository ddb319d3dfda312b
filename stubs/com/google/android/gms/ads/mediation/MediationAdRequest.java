/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: only the members that com.lannozo's adapters call.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
