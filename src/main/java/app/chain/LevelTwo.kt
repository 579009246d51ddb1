/*
 * Declares LevelTwo, an open class that extends LevelOne and is extended by LevelThree.
 */
package app.chain

open class LevelTwo : LevelOne()
