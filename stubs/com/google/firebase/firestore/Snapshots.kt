// Stand-in for Cloud Firestore's Android client (com.google.firebase.firestore), in-memory, for this
// project: document and query snapshots, read from the stored fields as they were when taken.
package com.google.firebase.firestore

import com.google.firebase.Timestamp

open class DocumentSnapshot internal constructor(val reference: DocumentReference, private val fields: Map<String, Any?>?) {
    val id: String get() = reference.id
    fun exists() = fields != null

    /** A copy of the fields, or null when the document doesn't exist. */
    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any?>? get() = copy(fields) as Map<String, Any?>?

    operator fun get(field: String): Any? = copy(fields?.get(field))
    fun getString(field: String): String? = typed(field)
    fun getBoolean(field: String): Boolean? = typed(field)
    fun getLong(field: String): Long? = typed<Number>(field)?.toLong()
    fun getDouble(field: String): Double? = typed<Number>(field)?.toDouble()
    fun getTimestamp(field: String): Timestamp? = typed(field)
    fun getGeoPoint(field: String): GeoPoint? = typed(field)

    /** The document as an instance of [valueType] (see decodeObject), or null when it doesn't exist. */
    open fun <T> toObject(valueType: Class<T>): T? = fields?.let { decodeObject(it, valueType, this) }

    private inline fun <reified T> typed(field: String): T? =
        fields?.get(field)?.let { it as? T ?: throw RuntimeException("Field '$field' is not a ${T::class.java.name}") }
}

/** A document of a query result: it always exists. */
class QueryDocumentSnapshot internal constructor(reference: DocumentReference, fields: Map<String, Any?>) : DocumentSnapshot(reference, fields) {
    override fun <T> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(query: Query, rows: List<Pair<String, Map<String, Any?>>>) : Iterable<QueryDocumentSnapshot> {
    private val docs = rows.map { (p, d) -> QueryDocumentSnapshot(DocumentReference(query.firestore, p), d) }
    val documents: List<DocumentSnapshot> get() = docs
    val isEmpty: Boolean get() = docs.isEmpty()
    fun size() = docs.size
    override fun iterator() = docs.iterator()
    fun <T> toObjects(clazz: Class<T>): List<T> = docs.map { it.toObject(clazz) }
}
