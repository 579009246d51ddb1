/*
 * Holds two view resource ids as constants; the private constructor prevents instances.
 */
package androidx.lifecycle.viewmodel.savedstate;

public final class R$id {
    public static final int view_tree_saved_state_registry_owner = 0x7f0a049e;
    public static final int view_tree_view_model_store_owner = 0x7f0a049f;

    private R$id() {}
}
