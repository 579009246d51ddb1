package app.chain

/**
 * Root of the empty LevelOne..LevelFour chain; declares no members.
 */
open class LevelZero
