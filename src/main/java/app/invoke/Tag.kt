/*
 * Declares an interface with no members, so implementing it only labels a type.
 */
package app.invoke

interface Tag
