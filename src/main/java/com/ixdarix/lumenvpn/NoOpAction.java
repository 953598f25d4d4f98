/*
 * Each invoke call delegates to MainActivity$onCreate$1$1.newBooleanState() and returns whatever
 * that produces.
 */
package com.ixdarix.lumenvpn;

import kotlin.jvm.functions.Function0;

public final class NoOpAction implements Function0 {
    @Override
    public final Object invoke() {
        return MainActivity$onCreate$1$1.newBooleanState();
    }
}
