/*
 * Copies a collection's elements into an Object array, either freshly allocated or supplied by the
 * caller. Both variants treat the reported size only as a starting capacity. They read until the
 * iterator ends, grow the array by about half when more elements arrive, and trim or null-mark the
 * end when fewer arrive.
 */
package kotlin.jvm.internal

import java.util.Arrays

@JvmField
val emptyObjectArray: Array<Any?> = arrayOfNulls(0)

@JvmName("toArray")
fun toArray(collection: Collection<*>): Array<Any?> {
    val thisSize = collection.size
    if (thisSize == 0) return emptyObjectArray

    val it: Iterator<*> = collection.iterator()
    if (!it.hasNext()) return emptyObjectArray

    var result = arrayOfNulls<Any>(thisSize)
    var index = 0
    while (true) {
        result[index++] = it.next()
        if (index >= result.size) {
            if (!it.hasNext()) return result
            // Grow by half; near the limit, jump straight to the largest allowed size
            var newSize = (index * 3 + 1).ushr(1)
            // Example: index 10 grows to 31 >>> 1 = 15; a wrapped product instead yields a size
            // not above index.
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            // Fewer elements than the reported size: for example, size 5 with three elements gives
            // a trimmed length-3 copy.
            if (!it.hasNext()) return Arrays.copyOf(result, index)
        }
    }
}

@JvmName("toArray")
@Suppress("UNCHECKED_CAST")
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()

    val thisSize = collection.size
    if (thisSize == 0) {
        // An empty collection sets slot 0 to null when the array has room, then returns the
        // caller's array.
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }

    val it: Iterator<*> = collection.iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }

    // Reuse the given array if it is large enough, otherwise allocate one of the same component type
    var result = if (thisSize <= array.size) {
        array
    } else {
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, thisSize) as Array<Any?>
    }

    var index = 0
    while (true) {
        result[index++] = it.next()
        if (index >= result.size) {
            if (!it.hasNext()) return result
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newSize)
        } else {
            if (!it.hasNext()) {
                // Only the caller's own array gets a null after the last element; a grown or newly
                // allocated array is trimmed instead.
                if (result === array) {
                    array[index] = null
                    return array
                }
                return Arrays.copyOf(result, index)
            }
        }
    }
}
