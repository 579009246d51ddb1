/*
 * Declares a singleton key for looking up a plain element in a coroutine context.
 */
package app.holder

import kotlin.coroutines.CoroutineContext

object ObjectHolder : CoroutineContext.Key<CoroutineContext.Element>
