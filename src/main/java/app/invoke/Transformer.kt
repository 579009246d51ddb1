package app.invoke

import p.g.a.l

/**
 * Implementations must satisfy both ResultInvoker<R> and l<T, R> with one object.
 */
interface Transformer<T, R> : ResultInvoker<R>, l<T, R> {

    /** 转换成[Invocable]. */
    fun asInvoker(): Invocable<T, R>

    /**
     * 该转换器作为一个函数. */
    interface Invocable<T, R> : VarargsInvoker, l<T, R>
}
