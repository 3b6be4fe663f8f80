// Stand-in for Cloud Firestore's Android client (com.google.firebase.firestore), in-memory, for this
// project: the server can't be had here. One database per process holds the documents; writes apply
// at once, results come back as play-services Tasks and snapshot events on the main looper.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseException
import java.util.TreeMap

class FirebaseFirestore private constructor() {
    @Volatile internal var terminated = false
    @Volatile private var started = false

    fun collection(collectionPath: String) = CollectionReference(this, joinPath(null, collectionPath, true))
    fun document(documentPath: String) = DocumentReference(this, joinPath(null, documentPath, false))

    /** Runs [updateFunction] on the main thread with the database locked, then commits its writes together. */
    fun <TResult> runTransaction(updateFunction: Transaction.Function<TResult>): Task<TResult> {
        live()
        val source = TaskCompletionSource<TResult>()
        post {
            try {
                source.setResult(synchronized(Db) { Transaction().let { t -> updateFunction.apply(t).also { Db.commit(this, t.writes) } } })
            } catch (e: Exception) { source.setException(e) }
        }
        return source.task
    }

    /** Stops this instance: its listeners go quiet, it can't be used again; getInstance() then makes a new one. */
    fun terminate(): Task<Void> {
        terminated = true
        synchronized(Db) { Db.watchers.filter { it.firestore === this }.forEach { it.remove() } }
        synchronized(Companion) { if (instance === this) instance = null }
        return result { null }
    }

    /** Drops every stored document. As with the real client, only after terminate() or before first use; else FAILED_PRECONDITION. */
    fun clearPersistence(): Task<Void> = result {
        if (started && !terminated) throw FirebaseFirestoreException("clearPersistence() needs a terminated instance", FirebaseFirestoreException.Code.FAILED_PRECONDITION)
        synchronized(Db) { Db.docs.clear() }
        null
    }

    internal fun live() = check(!terminated) { "The client has already been terminated" }.also { started = true }

    companion object {
        private var instance: FirebaseFirestore? = null
        @JvmStatic @Synchronized fun getInstance(): FirebaseFirestore = instance ?: FirebaseFirestore().also { instance = it }
    }
}

class FirebaseFirestoreException(detailMessage: String, val code: Code) : FirebaseException(detailMessage) {
    enum class Code { NOT_FOUND, FAILED_PRECONDITION }
}

fun interface ListenerRegistration { fun remove() }

fun interface EventListener<T> { fun onEvent(value: T?, error: FirebaseFirestoreException?) }

class Transaction internal constructor() {
    internal val writes = ArrayList<Write>()

    fun interface Function<TResult> {
        @Throws(FirebaseFirestoreException::class) fun apply(transaction: Transaction): TResult?
    }

    @Throws(FirebaseFirestoreException::class)
    fun get(documentRef: DocumentReference): DocumentSnapshot {
        check(writes.isEmpty()) { "Firestore transactions require all reads to be executed before all writes." }
        return DocumentSnapshot(documentRef, Db.read(documentRef))
    }
    fun set(documentRef: DocumentReference, data: Any) = apply { writes += setWrite(documentRef, data) }
    fun update(documentRef: DocumentReference, data: Map<String, Any?>) = apply { writes += updateWrite(documentRef, data) }
    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?) =
        update(documentRef, pairs(field, value, moreFieldsAndValues))
    fun delete(documentRef: DocumentReference) = apply { writes += Write(documentRef.path) { null } }
}

/** One change to one document: from its stored fields (null: absent) to the new ones (null: deleted). */
internal class Write(val path: String, val op: (Map<String, Any?>?) -> Map<String, Any?>?)

internal fun setWrite(ref: DocumentReference, data: Any): Write {
    val e = encodeDoc(data)
    @Suppress("UNCHECKED_CAST") return Write(ref.path) { resolve(null, e) as Map<String, Any?> }
}

internal fun updateWrite(ref: DocumentReference, data: Map<String, Any?>): Write {
    val e = encodeDoc(data)
    return Write(ref.path) { old ->
        if (old == null) throw FirebaseFirestoreException("No document to update: ${ref.path}", FirebaseFirestoreException.Code.NOT_FOUND)
        LinkedHashMap(old).apply { e.forEach { (k, v) -> put(k, resolve(old[k], v)) } }
    }
}

internal fun pairs(field: String, value: Any?, more: Array<out Any?>): Map<String, Any?> {
    require(more.size % 2 == 0) { "There must be an even number of arguments that alternate between field names and values" }
    return mapOf(field to value) + more.toList().chunked(2).associate { (k, v) -> (k as? String ?: throw IllegalArgumentException("Field names must be strings: $k")) to v }
}

internal fun post(r: () -> Unit) { Handler(Looper.getMainLooper()).post(r) }

/** A Task completed on the main looper with what [block] gives now, or failed with its FirebaseFirestoreException. */
internal fun <T> result(block: () -> T?): Task<T> {
    val source = TaskCompletionSource<T>()
    try { val r = block(); post { source.setResult(r) } } catch (e: FirebaseFirestoreException) { post { source.setException(e) } }
    return source.task
}

/** Joins and checks a path: collections have an odd number of segments, documents an even one. */
internal fun joinPath(base: String?, relative: String, collection: Boolean): String {
    require(relative.isNotEmpty() && relative.split('/').none { it.isEmpty() }) { "Invalid path '$relative'" }
    val full = if (base == null) relative else "$base/$relative"
    require((full.count { it == '/' } % 2 == 0) == collection) {
        "Invalid ${if (collection) "collection" else "document"} reference: $full has the wrong number of segments"
    }
    return full
}

/** The documents of this process, by full path, and the snapshot listeners watching them. */
internal object Db {
    val docs = TreeMap<String, Map<String, Any?>>()
    val watchers = ArrayList<Watcher>()

    fun read(ref: DocumentReference) = synchronized(this) { ref.firestore.live(); docs[ref.path] }

    fun select(q: Query): List<Pair<String, Map<String, Any?>>> = synchronized(this) {
        q.firestore.live()
        val start = q.coll.length + 1
        val last = q.orders.lastOrNull()?.second ?: 1
        docs.subMap(q.coll + "/", q.coll + "0")
            .filter { (p, d) -> p.indexOf('/', start) < 0 && q.filters.all { it(p, d) } && q.orders.all { d.containsKey(it.first) } }
            .toList()
            .sortedWith { (p1, d1), (p2, d2) ->
                q.orders.fold(0) { c, (f, dir) -> if (c != 0) c else cmp(d1[f], d2[f]) * dir }.takeIf { it != 0 } ?: (p1.compareTo(p2) * last)
            }
            .let { if (q.limit > 0) it.take(q.limit.toInt()) else it }
    }

    /** Applies [writes] all or none (an update of a missing document fails them all), then tells the listeners. */
    fun commit(fs: FirebaseFirestore, writes: List<Write>) = synchronized(this) {
        fs.live()
        val next = LinkedHashMap<String, Map<String, Any?>?>()
        for (w in writes) next[w.path] = w.op(if (w.path in next) next[w.path] else docs[w.path])
        next.forEach { (p, d) -> if (d == null) docs.remove(p) else docs[p] = d }
        watchers.toList().forEach { it.poll() }
    }

    fun <S> watch(fs: FirebaseFirestore, state: () -> Any?, snapshot: (Any?) -> S, listener: EventListener<S>): ListenerRegistration =
        synchronized(this) { Watcher(fs, state) { listener.onEvent(snapshot(it), null) }.also { watchers += it; it.poll() } }
}

/** A snapshot listener: fires once at first and again whenever what it watches changes, until removed. */
internal class Watcher(val firestore: FirebaseFirestore, private val state: () -> Any?, private val fire: (Any?) -> Unit) : ListenerRegistration {
    private var last: Any? = this
    @Volatile private var live = true

    fun poll() {
        val now = state()
        if (now != last) { last = now; post { if (live) fire(now) } }
    }

    override fun remove() { live = false; synchronized(Db) { Db.watchers.remove(this) } }
}
