package unnamed;

/** A step that transforms state in place; the two arrays are the blocks it may work on. */
public interface BlockTransform {
    void process(byte[] x, byte[] y);
}
