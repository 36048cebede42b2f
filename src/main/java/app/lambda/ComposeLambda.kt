/*
 * Wraps stored content as a two-argument function, and the secondary constructor used picks the
 * branch. Kind 0 hands the flag, content, m_2 argument and flags to D_2.a, while kind 1 routes
 * them to O_2.f instead.
 */
package app.lambda

import X3.D_2
import l0.O_2
import p0.K_2
import x0.d_2
import x0.m_2

private class ComposeLambda private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val changedFlags: Int,
    private val content: Any?,
) : Function2<m_2, Int, Unit> {
    constructor(flag: Boolean, content: Function2<*, *, *>, changedFlags: Int) : this(
        0,
        flag,
        changedFlags,
        content,
    )
    constructor(content: K_2, flag: Boolean, changedFlags: Int) : this(
        1,
        flag,
        changedFlags,
        content,
    )

    override operator fun invoke(
        p1: m_2,
        p2: Int,
    ) {
        val composer = p1
        p2.toInt()
        when (kind) {
            0 -> {
                // Bit 1 is always set on the stored flags, so changedFlags 4 becomes 5 and 5 stays
                // 5; the incoming Int is never used.
                val i = changedFlags or 1
                @Suppress("UNCHECKED_CAST")
                D_2.a(
                    flag,
                    content as Function2<m_2, Int, Unit>,
                    composer,
                    i,
                )
            }
            else -> {
                // Unlike kind 0, the or-ed flags also pass through d_2.Y before O_2.f receives
                // them.
                val i = d_2.Y(changedFlags or 1)
                @Suppress("UNCHECKED_CAST")
                O_2.f(content as K_2, flag, composer, i)
            }
        }
    }
}
