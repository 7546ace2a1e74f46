/*
 * Declares an empty interface with no members to implement.
 */
package app.db.contract

interface Marker
