/*
 * Declares LevelThree, an open class that sits between LevelTwo and LevelFour.
 */
package app.chain

open class LevelThree : LevelTwo()
