/*
 * Supplies a string on each call: kind 0 returns a new random UUID string, while kinds 1 and 2
 * return null.
 */
package app.lambda

import java.util.UUID

private class UuidProvider private constructor(
    private val kind: Int,
) : () -> String? {
    override operator fun invoke(): String? =
        when (kind) {
            0 -> UUID.randomUUID().toString()
            1 -> null
            else -> null
        }

    companion object {
        val uuidProvider: Any = UuidProvider(0)
        val nullProvider: Any = UuidProvider(1)
        val emptyProvider: Any = UuidProvider(2)
    }
}
