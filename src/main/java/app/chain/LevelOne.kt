/*
 * Declares LevelOne, an open class that extends LevelZero directly.
 */
package app.chain

open class LevelOne : LevelZero()
