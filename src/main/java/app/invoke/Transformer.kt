/*
 * Joins vararg invocation with the one-argument function form; asInvoker gives a
 * VarargsInvoker-based view of the same conversion.
 */
package app.invoke

import kotlin.jvm.functions.Function1

interface Transformer<T, R> : ResultInvoker<R>, Function1<T, R> {

    /** 转换成[Invocable]. */
    fun asInvoker(): Invocable<T, R>

    /**
     * 该转换器作为一个函数. */
    interface Invocable<T, R> : VarargsInvoker, Function1<T, R>
}
