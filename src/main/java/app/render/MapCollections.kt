package app.render

/**
 * Subclasses supply storage through the col* methods; toArrayHelper copies entries out, and
 * arrayFor keeps one IntArray per thread id.
 */
abstract class MapCollections<K, V>
{

    // массив, закэшированный для потока из поля cachedThread (всегда int[] или null)
    @JvmField
    var cachedArray : Any? = null

    // id потока, для которого закэширован массив (Long или null)
    @JvmField
    var cachedThread : Any? = null

    // массивы по id потоков (HashMap<Long, int[]>)
    @JvmField
    var arraysByThread : Any? = null

    constructor()
    {
        arraysByThread = HashMap<Long, IntArray>()
    }

    /**
     * This constructor leaves arraysByThread null; arrayFor casts it to a HashMap, so arrayFor and
     * arrayForCurrentThread need an instance made with the no-argument constructor.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(i : Int)


    /* *****************
     * Abstract API
     **************** */
    abstract fun colClear()
    abstract fun colGetEntry(index : Int, offset : Int) : Any?
    abstract fun colGetMap() : MutableMap<K, V>
    abstract fun colGetSize() : Int
    abstract fun colIndexOfKey(key : Any?) : Int
    abstract fun colIndexOfValue(value : Any?) : Int
    abstract fun colPut(key : Any?, value : Any?)
    abstract fun colRemoveAt(index : Int)
    abstract fun colSetValue(index : Int, value : Any?) : V?
    abstract fun createArray() : IntArray?


    /* ************
     * Public API
     *********** */
    @Suppress("UNCHECKED_CAST")
    fun toArrayHelper(offset : Int, array : Array<Any?>) : Array<Any?>
    {
        // Follows the toArray(T[]) pattern: array is reused if it is large enough, otherwise a new
        // one of exact size is made. Three entries into five slots fill 0..2 and null index 3.
        var result = array
        val d = colGetSize()
        if (result.size < d)
        {
            // Reflection keeps the caller's runtime element type.
            result = java.lang.reflect.Array.newInstance(result.javaClass.componentType, d) as Array<Any?>
        }

        for (index in 0 until d)
        {
            result[index] = colGetEntry(index, offset)
        }

        val length = result.size
        if (length > d)
        {
            result[d] = null
        }

        return result
    }


    /* ******************
     * LEVEL - 1 (inner)
     ***************** */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun arrayFor(threadId : Long) : IntArray?
    {
        val availableThreadsMap = arraysByThread as HashMap<Long, IntArray>
        val cachedThreadId = cachedThread as Long?

        // Если закэширован массив другого потока (или никакого)...
        if (cachedThreadId == null || threadId != cachedThreadId)
        {
            // cachedThread is cleared first so that a null from createArray() leaves nothing marked
            // as cached, and the next call tries again.
            cachedThread = null
            cachedArray = availableThreadsMap[threadId]

            // Если для этого потока массива еще нет, создаем его
            if (cachedArray == null)
            {
                cachedArray = createArray()
            }

            if (cachedArray != null)
            {
                availableThreadsMap[threadId] = cachedArray as IntArray
                cachedThread = threadId
            }
        }

        return cachedArray as IntArray?
    }


    /* ******************
     * LEVEL - 0 (outer)
     ***************** */
    fun arrayForCurrentThread() : IntArray?
    {
        return arrayFor(Thread.currentThread().id)
    }

    companion object
    {
        @JvmStatic
        fun equalsSetHelper(set : Set<*>, other : Any?) : Boolean
        {
            // Equal when same size and containsAll holds; NullPointerException or
            // ClassCastException from containsAll counts as not equal.
            if (set === other)
            {
                return true
            }

            if (other is Set<*>)
            {
                try
                {
                    val ourSize = set.size

                    if (ourSize == other.size && set.containsAll(other))
                    {
                        return true
                    }
                }
                catch (e : NullPointerException) {}
                catch (e : ClassCastException) {}

            }

            return false
        }
    }
}
