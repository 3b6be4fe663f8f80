// Stand-in for Cloud Firestore's Android client (com.google.firebase.firestore), in-memory, for this
// project: value types, field transforms, annotations, and the conversion of app data to and from
// the stored form (Long, Double, String, Boolean, Timestamp, GeoPoint, DocumentReference, List, Map).
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

class GeoPoint(val latitude: Double, val longitude: Double) : Comparable<GeoPoint> {
    init {
        require(latitude in -90.0..90.0) { "Latitude must be in the range of [-90, 90]" }
        require(longitude in -180.0..180.0) { "Longitude must be in the range of [-180, 180]" }
    }
    override fun compareTo(other: GeoPoint) = compareValuesBy(this, other, { it.latitude }, { it.longitude })
    override fun equals(other: Any?) = other is GeoPoint && other.latitude == latitude && other.longitude == longitude
    override fun hashCode() = 31 * latitude.hashCode() + longitude.hashCode()
    override fun toString() = "GeoPoint { latitude=$latitude, longitude=$longitude }"
}

/** Marks the field that gets the document's id when read; it isn't written as a field. */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class DocumentId

/** Marks a Timestamp/Date field that, when null on write, is filled with the time of the write. */
@Retention(AnnotationRetention.RUNTIME) @Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class ServerTimestamp

/** A value worked out at the write from the field's stored value. */
abstract class FieldValue internal constructor() {
    internal abstract fun transform(old: Any?): Any?

    companion object {
        @JvmStatic fun serverTimestamp(): FieldValue = of { Timestamp.now() }

        /** Appends each element not already in the stored array (a non-array counts as empty). */
        @JvmStatic fun arrayUnion(vararg elements: Any): FieldValue = elements.map(::element).let { e ->
            of { old -> (old as? List<*>).orEmpty().toMutableList().apply { e.forEach { x -> if (none { cmp(it, x) == 0 }) add(x) } } }
        }

        /** Removes every instance of each element from the stored array. */
        @JvmStatic fun arrayRemove(vararg elements: Any): FieldValue = elements.map(::element).let { e ->
            of { old -> (old as? List<*>).orEmpty().filter { x -> e.none { cmp(it, x) == 0 } } }
        }

        private fun of(f: (Any?) -> Any?) = object : FieldValue() { override fun transform(old: Any?) = f(old) }
    }
}

/** The stored form of a document's data: a Map or an app object. */
@Suppress("UNCHECKED_CAST")
internal fun encodeDoc(data: Any) = encode(data) as? Map<String, Any?>
    ?: throw IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was ${data.javaClass.name}")

/** The stored form of a value: whole numbers as Long, others as Double, Date as Timestamp, app objects as maps of their fields. */
internal fun encode(v: Any?): Any? = when (v) {
    null, is String, is Boolean, is Timestamp, is GeoPoint, is DocumentReference, is FieldValue -> v
    is Long, is Int, is Short, is Byte -> (v as Number).toLong()
    is Double, is Float -> (v as Number).toDouble()
    is Date -> Timestamp(v)
    is Enum<*> -> v.name
    is Map<*, *> -> LinkedHashMap<String, Any?>().also { m ->
        v.forEach { (k, x) -> m[k as? String ?: throw IllegalArgumentException("Map keys must be strings, not $k")] = encode(x) }
    }
    is Collection<*> -> v.map(::element)
    is Array<*> -> v.map(::element)
    else -> LinkedHashMap<String, Any?>().also { m ->
        for (f in fieldsOf(v.javaClass)) if (!f.isAnnotationPresent(DocumentId::class.java)) {
            val x = f.get(v)
            m[keyOf(f)] = if (x == null && f.isAnnotationPresent(ServerTimestamp::class.java)) FieldValue.serverTimestamp() else encode(x)
        }
    }
}

private fun element(v: Any?) = encode(v).also { require(it !is FieldValue) { "FieldValue is not supported inside arrays" } }

/** Works out field transforms in [v] against the stored value [old]. */
internal fun resolve(old: Any?, v: Any?): Any? = when (v) {
    is FieldValue -> v.transform(old)
    is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k as String] = resolve((old as? Map<*, *>)?.get(k), x) } }
    else -> v
}

internal fun copy(v: Any?): Any? = when (v) {
    is Map<*, *> -> LinkedHashMap<Any?, Any?>().also { m -> v.forEach { (k, x) -> m[k] = copy(x) } }
    is List<*> -> v.map(::copy)
    else -> v
}

/** Firestore's order of values: null, booleans, numbers, timestamps, strings, references, geo points, arrays, maps. */
internal fun cmp(a: Any?, b: Any?): Int {
    fun rank(v: Any?) = when (v) {
        null -> 0; is Boolean -> 1; is Number -> 2; is Timestamp -> 3; is String -> 4
        is DocumentReference -> 5; is GeoPoint -> 6; is List<*> -> 7; is Map<*, *> -> 8; else -> 9
    }
    val r = rank(a).compareTo(rank(b))
    if (r != 0) return r
    return when (a) {
        is Boolean -> a.compareTo(b as Boolean)
        is Long -> if (b is Long) a.compareTo(b) else a.toDouble().compareTo((b as Number).toDouble())
        is Number -> a.toDouble().compareTo((b as Number).toDouble())
        is Timestamp -> a.compareTo(b as Timestamp)
        is String -> a.compareTo(b as String)
        is DocumentReference -> a.path.compareTo((b as DocumentReference).path)
        is GeoPoint -> a.compareTo(b as GeoPoint)
        is List<*> -> seq(a, b as List<*>)
        is Map<*, *> -> {
            val x = a.entries.sortedBy { it.key as String }; val y = (b as Map<*, *>).entries.sortedBy { it.key as String }
            seq(x.flatMap { listOf(it.key, it.value) }, y.flatMap { listOf(it.key, it.value) })
        }
        else -> if (a == b) 0 else 1
    }
}

private fun seq(a: List<*>, b: List<*>): Int {
    for (i in 0 until minOf(a.size, b.size)) cmp(a[i], b[i]).let { if (it != 0) return it }
    return a.size.compareTo(b.size)
}

/** The instance fields of [c] and its superclasses, made accessible: an app object's fields are named like its keys. */
internal fun fieldsOf(c: Class<*>): List<Field> = generateSequence(c) { it.superclass }.takeWhile { it != Any::class.java }
    .flatMap { it.declaredFields.asSequence() }
    .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
    .onEach { it.isAccessible = true }.toList()

/** The key of field [f]: its name, except that the real client names a non-public boolean `isX` by its getter isX(), as "x". */
internal fun keyOf(f: Field): String = if (!Modifier.isPublic(f.modifiers) && f.type.kotlin.javaObjectType == Boolean::class.javaObjectType &&
    Regex("is[A-Z].*").matches(f.name)) f.name[2].lowercase() + f.name.substring(3) else f.name

/**
 * Builds [c] through its no-argument constructor, then sets each field whose name is a key of [m]
 * (unknown keys are ignored, missing ones keep their defaults) and the @DocumentId field from [doc].
 */
internal fun <T> decodeObject(m: Map<*, *>, c: Class<T>, doc: DocumentSnapshot?): T {
    val o = try { c.getDeclaredConstructor().apply { isAccessible = true }.newInstance() }
        catch (e: ReflectiveOperationException) { throw RuntimeException("Could not deserialize object. Class ${c.name} does not define a no-argument constructor.", e) }
    for (f in fieldsOf(c)) when {
        f.isAnnotationPresent(DocumentId::class.java) -> if (doc != null) f.set(o, if (f.type == DocumentReference::class.java) doc.reference else doc.id)
        m.containsKey(keyOf(f)) -> decode(m[keyOf(f)], f.genericType).let { if (it != null || !f.type.isPrimitive) f.set(o, it) }
    }
    return o
}

/** Converts a stored value to [t]: numbers to the wanted width, Timestamp to Date, lists and maps by their type arguments, maps to app objects. */
private fun decode(v: Any?, t: Type): Any? {
    if (v == null) return null
    val c = raw(t).kotlin.javaObjectType
    fun arg(i: Int) = ((t as? ParameterizedType)?.actualTypeArguments?.get(i) ?: Any::class.java).let { if (it is WildcardType) it.upperBounds[0] else it }
    fun num() = v as? Number ?: fail(v, c)
    return when {
        c == Any::class.java -> copy(v)
        c == Int::class.javaObjectType -> num().toInt()
        c == Long::class.javaObjectType -> num().toLong()
        c == Double::class.javaObjectType -> num().toDouble()
        c == Float::class.javaObjectType -> num().toFloat()
        c == Date::class.java -> (v as? Timestamp ?: fail(v, c)).toDate()
        v is List<*> && c.isAssignableFrom(ArrayList::class.java) -> v.map { decode(it, arg(0)) }
        v is Map<*, *> && c.isAssignableFrom(LinkedHashMap::class.java) -> LinkedHashMap<Any?, Any?>().also { m -> v.forEach { (k, x) -> m[k] = decode(x, arg(1)) } }
        c.isInstance(v) -> v
        c.isEnum && v is String -> c.enumConstants.first { (it as Enum<*>).name == v }
        v is Map<*, *> -> decodeObject(v, c, null)
        else -> fail(v, c)
    }
}

private fun raw(t: Type): Class<*> = when (t) {
    is Class<*> -> t
    is ParameterizedType -> raw(t.rawType)
    is WildcardType -> raw(t.upperBounds[0])
    else -> Any::class.java
}

private fun fail(v: Any, c: Class<*>): Nothing = throw RuntimeException("Could not deserialize: can't convert ${v.javaClass.name} to ${c.name}")
