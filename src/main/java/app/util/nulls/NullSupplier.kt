/*
 * Supplier that returns null on every call, shared through NULL_INSTANCE.
 */
package app.util.nulls

class NullSupplier : () -> Any? {
    override fun invoke(): Any? = null

    companion object {
        @JvmField
        val NULL_INSTANCE = NullSupplier()
    }
}
