/*
 * Adapts an IterableSource to Iterable so that standard collection extensions and for-loops work
 * on it.
 */
package app.iter

class IterableWrapper(val source: IterableSource<Any?>) : Iterable<Any?> {

    override fun iterator(): Iterator<Any?> {
        return source.iterator()
    }
}
