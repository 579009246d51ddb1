/*
 * Declares LevelFour, an open class one step below LevelThree in the inheritance chain.
 */
package app.chain

open class LevelFour : LevelThree()
