package app.invoke

/**
 * 功能:
 * 1.标注[T]类型的[Marker].
 */
interface Typed<T> : Marker
