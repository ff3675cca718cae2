/*
 * Walks the keys of the source's key set as a read-only iterator; hasNext and next delegate to the
 * key iterator taken once at construction, and remove always throws.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzam;

import java.util.Iterator;

public final class KeyIterator implements Iterator {
    private final zzam source;
    private Iterator<String> keyIterator;

    public KeyIterator(zzam source) {
        this.source = source;
        this.keyIterator = zzam.a(source).keySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.keyIterator.hasNext();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove not supported");
    }

    @Override
    public final Object next() {
        return this.keyIterator.next();
    }

}
