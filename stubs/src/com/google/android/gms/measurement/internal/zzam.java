// Stand-in for the GMS measurement event-parameter holder that unnamed.KeyIterator walks: it holds a Bundle.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public final class zzam {
    private final Bundle params;

    public zzam(Bundle params) {
        this.params = params;
    }

    public static Bundle a(zzam holder) {
        return holder.params;
    }
}
