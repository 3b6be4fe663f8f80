// Stand-in for Cloud Firestore's Android client (com.google.firebase.firestore), in-memory, for this
// project: document and collection references, and queries over one collection.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class DocumentReference internal constructor(val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')
    val parent: CollectionReference get() = CollectionReference(firestore, path.substringBeforeLast('/'))

    fun collection(collectionPath: String) = CollectionReference(firestore, joinPath(path, collectionPath, true))

    fun get(): Task<DocumentSnapshot> = result { DocumentSnapshot(this, Db.read(this)) }
    fun set(data: Any): Task<Void> = write(setWrite(this, data))
    fun update(data: Map<String, Any?>): Task<Void> = write(updateWrite(this, data))
    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> = update(pairs(field, value, moreFieldsAndValues))
    fun delete(): Task<Void> = write(Write(path) { null })

    @Suppress("UNCHECKED_CAST")
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        Db.watch(firestore, { Db.read(this) }, { DocumentSnapshot(this, it as Map<String, Any?>?) }, listener)

    /**
     * The write is applied to the store before this returns, and the Task completes on a later
     * main-looper turn; the real client completes it only once the server acknowledges the write.
     */
    private fun write(w: Write): Task<Void> = result { Db.commit(firestore, listOf(w)); null }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path && other.firestore === firestore
    override fun hashCode() = path.hashCode()
    override fun toString() = "DocumentReference($path)"
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    val id: String get() = coll.substringAfterLast('/')
    val path: String get() = coll
    val parent: DocumentReference? get() = if ('/' in coll) DocumentReference(firestore, coll.substringBeforeLast('/')) else null

    /** A new document with a generated id of 20 letters and digits. */
    fun document(): DocumentReference = document((1..20).map { AUTO_ID.random() }.joinToString(""))
    fun document(documentPath: String) = DocumentReference(firestore, joinPath(coll, documentPath, false))

    fun add(data: Any): Task<DocumentReference> {
        val ref = document()
        val w = setWrite(ref, data)
        return result { Db.commit(firestore, listOf(w)); ref }
    }

    private companion object { const val AUTO_ID = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" }
}

/** A query over the documents directly in one collection. Each where/orderBy/limit gives a new Query. */
open class Query internal constructor(
    val firestore: FirebaseFirestore,
    internal val coll: String,
    internal val filters: List<(String, Map<String, Any?>) -> Boolean> = emptyList(),
    internal val orders: List<Pair<String, Int>> = emptyList(),
    internal val limit: Long = 0,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?) = equalTo(field, value)
    fun whereEqualTo(fieldPath: FieldPath, value: Any?) = equalTo(fieldPath, value)
    /**
     * Any number of values is accepted here, while the real client rejects in and not-in filters
     * whose lists exceed its disjunction limit.
     */
    fun whereIn(field: String, values: List<Any>) = isIn(field, values, true)
    fun whereIn(fieldPath: FieldPath, values: List<Any>) = isIn(fieldPath, values, true)
    fun whereNotIn(field: String, values: List<Any>) = isIn(field, values, false)
    fun whereNotIn(fieldPath: FieldPath, values: List<Any>) = isIn(fieldPath, values, false)
    fun whereArrayContains(field: String, value: Any): Query { val k = key(field, value); return where(field) { v -> v is List<*> && v.any { cmp(it, k) == 0 } } }

    @JvmOverloads
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING) =
        Query(firestore, coll, filters, orders + (field to if (direction == Direction.ASCENDING) 1 else -1), limit)

    fun limit(limit: Long): Query {
        require(limit > 0) { "Invalid Query. Query limit ($limit) is invalid. Limit must be positive." }
        return Query(firestore, coll, filters, orders, limit)
    }

    fun get(): Task<QuerySnapshot> = result { QuerySnapshot(this, Db.select(this)) }

    @Suppress("UNCHECKED_CAST")
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        Db.watch(firestore, { Db.select(this) }, { QuerySnapshot(this, it as List<Pair<String, Map<String, Any?>>>) }, listener)

    private fun equalTo(field: Any, value: Any?): Query { val k = key(field, value); return where(field) { cmp(it, k) == 0 } }

    private fun isIn(field: Any, values: List<Any>, wanted: Boolean): Query {
        require(values.isNotEmpty()) { "Invalid Query. A non-empty array is required for '${if (wanted) "in" else "not_in"}' filters." }
        val ks = values.map { key(field, it) }
        return where(field) { v -> (wanted || v != null) && ks.any { cmp(v, it) == 0 } == wanted }
    }

    /** Adds a filter on [field] (a name, or FieldPath.documentId() for the full document path); documents lacking the field never match. */
    private fun where(field: Any, test: (Any?) -> Boolean) = Query(firestore, coll, filters + { p: String, d: Map<String, Any?> ->
        when {
            field is FieldPath -> test(p)
            d.containsKey(field) -> test(d[field])
            else -> false
        }
    }, orders, limit)

    /** The stored form of a filter value; for the document id, a path in this collection. */
    private fun key(field: Any, value: Any?): Any? = when {
        field !is FieldPath -> encode(value)
        value is DocumentReference -> value.path
        else -> "$coll/$value"
    }
}

class FieldPath private constructor() {
    companion object {
        private val DOCUMENT_ID = FieldPath()
        /** Stands for the document's id in where clauses. */
        @JvmStatic fun documentId() = DOCUMENT_ID
    }
}
