// Stand-in for the datatransport CCT NetworkConnectionInfo value: only used as a held value.
package com.google.android.datatransport.cct.internal;

public class NetworkConnectionInfo {
}
