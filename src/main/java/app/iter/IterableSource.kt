/*
 * Declares an iterator operator, so for-loops can iterate any implementation directly.
 */
package app.iter

/**
 * 功能:
 * 1.表示能生产一个[Iterator].
 */
interface IterableSource<T> {

    operator fun iterator(): Iterator<T>
}
