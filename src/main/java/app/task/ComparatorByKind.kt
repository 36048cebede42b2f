/*
 * Orders pairs of objects by a rule fixed once through the constructor's kind, so one Comparator
 * class serves several sorts: formatter text, byte arrays, layout nodes, a shared comparator
 * function, ranges, sizes by area, and ranked objects for any other kind. Each branch casts both
 * arguments to the type it expects, so mixing types under one kind throws ClassCastException.
 */
package app.task

import android.util.Size
import app.compare.ComparatorHolder
import app.node.LayoutNode
import app.range.Range
import app.rank.Ranked
import java.util.Comparator

class ComparatorByKind(val kind: Int) : Comparator<Any> {

    override fun compare(o: Any, o1: Any): Int {
        when (kind) {
            0 -> {
                val formatter = o as InetAddressFormatter
                val otherFormatter = o1 as InetAddressFormatter
                return formatter.text.compareTo(otherFormatter.text)
            }

            1 -> {
                val bs = o as ByteArray
                val bs1 = o1 as ByteArray

                // Length decides first, so [1] sorts before [0, 0]; equal lengths fall through to
                // a byte-by-byte signed comparison, where 0x7F sorts after 0x80 because the latter
                // is -128.
                if (bs.size != bs1.size) {
                    return bs.size - bs1.size
                }
                var i = 0
                while (i <= bs.size - 1) {
                    val b = bs[i]
                    val b1 = bs1[i]
                    if (b != b1) {
                        return b - b1
                    }
                    i++
                }
                return 0
            }

            2 -> {
                val node = o as LayoutNode
                val otherNode = o1 as LayoutNode

                val weight = node.owner.layout.weight
                val otherWeight = otherNode.owner.layout.weight
                return if (weight == otherWeight) {
                    node.sortKey().compareTo(otherNode.sortKey())
                } else weight.compareTo(otherWeight)
            }

            3 -> {
                return (ComparatorHolder.comparator.invoke(o, o1) as Number).toInt()
            }

            4 -> {
                val range = o as Range
                val otherRange = o1 as Range

                val start = (range.start as Number).toInt()
                val end = range.end as Number
                val otherStart = (otherRange.start as Number).toInt()
                val otherEnd = otherRange.end as Number
                // Compares start minus end, so the wider range sorts first: 2..10 gives -8, 3..5
                // gives -2, and -8 - (-2) = -6.
                return start - end.toInt() - (otherStart - otherEnd.toInt())
            }

            5 -> {
                val size = o as Size
                val otherSize = o1 as Size
                val width = size.width
                val height = size.height
                val width2 = otherSize.width
                val height2 = otherSize.height
                // Areas are multiplied as Long so that 46341 x 46341 does not wrap; 1920x1080
                // against 1280x720 gives 1152000, and signum turns that into 1.
                val difference = width.toLong() * height - width2.toLong() * height2
                return java.lang.Long.signum(difference)
            }

            else -> {
                val ranked = o as Ranked
                val otherRanked = o1 as Ranked
                return ranked.rank.compareTo(otherRanked.rank)
            }
        }
    }
}
