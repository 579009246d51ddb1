package app.live.detail;

import java.util.Map;

public final class ObjectCallback implements n.a.g.a_2 {

    public final BaseFragment baseFragment;

    public ObjectCallback(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
    public final void a(Object result) {
        // The result must be a Map; any other non-null type throws ClassCastException here.
        Map permissions = (Map) result;
        // Always fails with a NullPointerException.
        throw null;
    }

}
