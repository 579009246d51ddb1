package app.holder

import p.f.c

/**
 * A single shared instance that declares no members of its own.
 */
object ObjectHolder : c.b<Any>
