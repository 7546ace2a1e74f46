/*
 * Pairs a nullable title with an integer count.
 */
package app.media.model

class NamedCount(val title: String?,val count:Int)
