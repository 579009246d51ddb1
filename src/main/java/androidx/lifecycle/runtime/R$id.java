/*
 * Holds one view resource id; the private constructor prevents instances.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner = 0x7f0a049d;

    private R$id() {}
}
