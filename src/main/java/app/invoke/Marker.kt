/*
 * Declares an empty marker interface; Typed extends it to tag a type parameter.
 */
package app.invoke

interface Marker
