/*
 * Declares an empty interface that has no members of its own.
 */
package app.db.contract

interface Query
