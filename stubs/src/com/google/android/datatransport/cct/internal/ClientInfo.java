// Stand-in for the datatransport CCT ClientInfo value: only used as a held value.
package com.google.android.datatransport.cct.internal;

public class ClientInfo {
}
