// Stand-in for the datatransport CCT QosTier: only used as a held value.
package com.google.android.datatransport.cct.internal;

public enum QosTier {
    DEFAULT, UNMETERED_ONLY, UNMETERED_OR_DAILY, FAST_IF_RADIO_AWAKE, NEVER, UNRECOGNIZED
}
