/*
 * Wraps one stored object whose meaning depends on an integer kind, and acts for it through many
 * unrelated interfaces. Each constructor fixes the kind and builds or receives the value. Each
 * interface method casts value to the type that method expects, and some methods also branch on
 * kind. A method called on a holder built for a different kind will fail with a
 * ClassCastException. The only shared state is value, which some constructors assign after the
 * primary constructor has run so they can pass this.
 */
package app.core

import B.Z_2
import B7.e_2
import D.K_2
import D.r0
import E2.F_2
import E2.O_2
import E2.U0_2
import E2.p1_2
import E2.s1_2
import E2.u1_2
import G.i_2
import G7.b0_2
import I3.h_2
import J1.j
import J2.L_2
import J2.k0_2
import L4.o_2
import L6.r_2
import M7.d_2
import N3.g_2
import Q0.f_2
import U4.m_2
import U4.u_2
import W3.d8_2
import W3.w6_2
import W3.z6_2
import X.P_2
import X.T_2
import X3.G_2
import X3.R3_2
import Y.A_2
import Y.B_2
import Y.q_2
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.Parcel
import android.util.Log
import android.view.View
import com.google.mlkit.common.internal.MlKitComponentDiscoveryService
import g3.n_2
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Collections
import java.util.EnumSet
import java.util.HashMap
import java.util.concurrent.TimeoutException
import y6.M_2

/**
 * Multi-purpose holder: [kind] selects which behaviour each method uses,
 * [value] holds the object that behaviour works on.
 */
class TaggedHolder(
    val kind: Int,
    var value: Any?
)
    : r0, G.c_2, D4.c_2, G.a_2, j, k0_2, h_2, M_2, m_2, q_2 {

    /**
     * Kind 13 takes H5.a_2.e and kind 21 a new R0.b_2; every other kind gets an n_2 built around
     * this, which getHints later reads.
     */
    constructor(kind: Int) : this(kind, null) {
        value = when (kind) {
            13 -> H5.a_2.e
            21 -> R0.b_2()
            else -> n_2(this)
        }
    }
    constructor(kind: Int, ra: Boolean) : this(kind, null)
    /**
     * Kind 10; value is set in the body because s1_2 needs a reference to this.
     */
    constructor(flag: Boolean) : this(10, null) {
        value = s1_2(this, flag)
    }
    constructor(f1: Float, f2: Float) : this(29, B_2(f1, f2, 0.01f))
    /**
     * Kind 27 builds an X.O_2 whose b scales the density by fixed factors; for example, d() = 2
     * gives about 103780.4.
     */
    constructor(density: E1.b_2) : this(27, null) {
        val a1 = T_2.a
        val spline = X.O_2(0)
        spline.a = a1
        val d = density.d()
        P_2.a
        spline.b = d * 386.0878f * 160.0f * 0.84f
        value = spline
    }
    /**
     * Kind 28 builds one array of arcs for each interval between consecutive times, so n times
     * give n - 1 entries.
     */
    constructor(modes: IntArray, times: FloatArray, values: Array<FloatArray>) : this(28, null) {
        val count = times.size - 1
        val arcs = arrayOfNulls<Array<Y.r_2>>(count)
        // mode and arcMode carry over between intervals. Mode 3 flips mode between 1 and 2, while
        // modes 0, 4 and 5 set arcMode without touching mode. For example, modes [3, 3, 1] give
        // arcModes 2, 1, 1.
        var mode = 1
        var arcMode = 1
        for (i in 0 until count) {
            when (modes[i]) {
                0 -> arcMode = 3
                1 -> {
                    mode = 1
                    arcMode = mode
                }
                2 -> {
                    mode = 2
                    arcMode = mode
                }
                3 -> {
                    // alternates between the two directions on each use
                    mode = if (mode != 1) 1 else 2
                    arcMode = mode
                }
                4 -> arcMode = 4
                5 -> arcMode = 5
            }
            val points = values[i]
            // Each arc joins the x,y pair at k and k + 1 in row i to the same pair in row i + 1,
            // over times[i] to times[i + 1]; four values give two arcs.
            val size = points.size / 2 + points.size % 2
            arcs[i] = Array(size) { index ->
                val k = index * 2
                Y.r_2(
                    arcMode,
                    times[i], times[i + 1],
                    values[i][k], values[i][k + 1],
                    values[i + 1][k], values[i + 1][k + 1]
                )
            }
        }
        value = arcs
    }
    constructor(g: g_2, a: N3.a_2) : this(18, a)
    /**
     * Kind 0. Every registration is written under the same e5.a_2 class key, so the map keeps only
     * the last one's a, and an empty set leaves it empty.
     */
    constructor(registrations: Set<*>) : this(0, HashMap<Any?, Any?>()) {
        for (registration in registrations) {
            registration as e5.b_2
            @Suppress("UNCHECKED_CAST")
            (value as HashMap<Any?, Any?>)[e5.a_2::class.java] = registration.a
        }
    }
    /**
     * Kind 17 stores d and passes a B7.a_2 that holds this to z6_2.b while the object is still
     * being constructed.
     */
    constructor(d: d_2, unit: e_2) : this(17, d) {
        z6_2.b(B7.a_2(0, this))
    }
    constructor(packageFragment: r_2) : this(20, packageFragment)

    /**
     * Kind 16 keeps the context that discoverRegistrars reads.
     */
    constructor(context: Context, mlKitCDS: o_2) : this(16, context)

    private fun ignoreError(e: Throwable) {}

    /**
     * Expects value to be the n_2 from the kind-only constructor. Ordinal 1 reads state.T, ordinal
     * 2 reads state.U, and any other ordinal throws.
     */
    fun getHints(loadType: O_2): b0_2 {
        val ordinal = loadType.ordinal
        val state = value as n_2
        return when (ordinal) {
            1 -> (state.T as F_2).b
            2 -> (state.U as F_2).b
            else -> throw IllegalArgumentException("invalid load type for hints")
        }
    }

    /**
     * Outer right edge: the view's right plus the right inset held in the layout params' b plus
     * the right margin; r mirrors this on the left.
     */
    override fun B(view: View): Int {
        val layoutParams = view.layoutParams as J2.M_2
        return view.right + (view.layoutParams as J2.M_2).b.right + layoutParams.rightMargin
    }

    override fun r(view: View): Int {
        val layoutParams = view.layoutParams as J2.M_2
        return view.left - (view.layoutParams as J2.M_2).b.left - layoutParams.leftMargin
    }

    /**
     * Kind 23 creates an instance of the stored class through u_2.a.a and wraps any failure. Other
     * kinds need a ParameterizedType whose first argument is a Class and return an empty EnumSet
     * of it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun C(): Any? {
        when (kind) {
            23 -> {
                val c = value as Class<*>
                return try {
                    u_2.a.a(c)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + c + ". " +
                                "Registering an InstanceCreator or a TypeAdapter for " +
                                "this type, or adding a no-args constructor may fix this problem.", e
                    )
                }
            }
            else -> {
                val type = value as Type
                if (type is ParameterizedType) {
                    val elementType: Type = type.actualTypeArguments[0]
                    if (elementType is Class<*>) {
                        // the enum type is only known at runtime; the cast is erased
                        return EnumSet.noneOf(elementType as Class<Thread.State>)
                    }
                    throw S4.e_2("Invalid EnumSet type: $type")
                } else {
                    throw S4.e_2("Invalid EnumSet type: $type")
                }
            }
        }
    }

    /**
     * Shrinks the scope's size by the insets, then shifts by the leading ones. For example, 100x50
     * with x1=10, y1=5, x2=20, y2=5 becomes 70x40 and then translates by (10, 5).
     */
    fun adjustSize(x1: Float, y1: Float, x2: Float, y2: Float) {
        val scope = value as g3.u_2
        val histogram = scope.x()
        val newSize = w6_2.a(
            f_2.d(scope.D()) - (x2 + x1), f_2.b(scope.D()) - (y2 + y1)
        )

        // The negated form also rejects NaN sizes, because every comparison with NaN is false.
        if (!(f_2.d(newSize) >= 0f && f_2.b(newSize) >= 0f))
            throw IllegalArgumentException("Width and height must be greater than or equal to zero")

        scope.Z(newSize)
        histogram.l(x1, y1)
    }

    /**
     * A p1_2 whose e is this holder is swallowed, so the call just returns; any other p1_2
     * propagates.
     */
    suspend fun awaitInvoke(fastEncoder: Int, processor: U0_2) {
        try {
            D7.B_2.k(u1_2(this, fastEncoder, processor, null))
        } catch (e: p1_2) {
            if (e.e !== this) throw e
        }
    }

    /**
     * Moves to the point unpacked from f1, applies h.e there, then moves back, so the operation
     * centres on that point.
     */
    fun transformBy(f1: Long, x1: Float, y1: Float) {
        val h = (value as g3.u_2).x()
        h.l(Q0.c_2.e(f1), Q0.c_2.f(f1))
        h.e(x1, y1)
        h.l(-Q0.c_2.e(f1), -Q0.c_2.f(f1))
    }

    fun translate(s: Float, t: Float) {
        (value as g3.u_2).x().l(s, t)
    }

    /**
     * Forwards to the wrapped D4.c_2 and turns a null result into the exception.
     */
    override fun a(): Any {
        return (value as D4.c_2).a() as C4.e_2?
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    /**
     * Kind 15 sends the J3.j value in transaction 1 with flag 1 and recycles the parcel in finally
     * even if transact throws. The task completes with null only after a successful send.
     */
    override fun accept(t: Any?, u: Any?) {
        when (kind) {
            15 -> {
                val client = t as L3.d_2
                val taskSource = u as b4.g_2
                val service = client.q() as L3.a_2
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.i)
                T3.b_2.c(parcel, value as J3.j)
                try {
                    service.h.transact(1, parcel, null, 1)
                } finally {
                    parcel.recycle()
                }
                taskSource.a.h(null)
            }
            else -> {
                // Other kinds write a callback that wraps the task source, then the N3.a_2 value,
                // so the result reaches the task through that callback.
                val client = t as N3.h_2
                val taskSource = u as b4.g_2
                val callback = N3.f_2(taskSource, 0)
                val service = client.q() as N3.e_2
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(service.i)
                T3.b_2.d(parcel, callback)
                T3.b_2.c(parcel, value as N3.a_2)
                service.b(parcel, 1)
            }
        }
    }

    override fun apply(t: Any?): J4.m_2 {
        return i_2.c((value as r.a_2).apply_2(t))
    }

    /**
     * Kind 3 ignores the input and kind 4 runs its L.g_2. Otherwise the list is copied so the
     * J1.i_2 receives its own ArrayList.
     */
    override fun d(g: Any?) {
        when (kind) {
            3 -> {
            }
            4 -> (value as L.g_2).run()
            else -> {
                val list = g as List<*>
                val rb = ArrayList(list)
                (value as J1.i_2).a(rb)
            }
        }
    }

    override fun get(index: Int): A_2 = value as B_2

    override fun o(): Int = (value as L_2).n - (value as L_2).F()

    /**
     * Stores j in the future's X; the G_2.f call is given the condition that X is still null.
     */
    override fun p(j: J1.i_2): Any {
        val future = value as G.m_2
        G_2.f("The result can only set once!", future.X == null)
        future.X = j
        return "ListFuture[$this]"
    }

    override fun q(): K_2 = value as K_2

    /**
     * Kind 20 appends the keys of the map that R3_2.a reads from the fragment; other kinds use the
     * default text.
     */
    override fun toString(): String {
        val value = value
        if (kind == 20) {
            val fragment = value as r_2
            return fragment.toString() + ": " + (R3_2.a(fragment.a0, r_2.e0[0]) as Map<*, *>).keys
        }
        return super.toString()
    }

    /**
     * Kind 3 closes its Z_2 and kind 4 ignores the error. Otherwise a TimeoutException goes to b,
     * and any other error delivers an empty list to a.
     */
    override fun u(error: Throwable) {
        when (kind) {
            3 -> (value as Z_2).close()
            4 -> { }
            else -> {
                val isTimeout = error is TimeoutException
                val callback = value as J1.i_2
                if (isTimeout) callback.b(error) else callback.a(Collections.emptyList<Any>())
            }
        }
    }

    override fun w(index: Int): View? = (value as L_2).u(index)

    override fun x(): Int = (value as L_2).E()

    /**
     * Reads the metadata bundle of the discovery service. A missing PackageManager, missing
     * service info or NameNotFoundException is logged and leaves an empty result.
     */
    fun discoverRegistrars(): ArrayList<d8_2> {
        var names: List<String> = Collections.emptyList()
        var bundle: BaseBundle? = null
        val arrayList = ArrayList<d8_2>()
        val context = value as Context
        try {
            val packageManager = context.packageManager
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                val serviceInfo =
                    packageManager.getServiceInfo(
                        ComponentName(
                            context,
                            MlKitComponentDiscoveryService::class.java
                        ), PackageManager.GET_META_DATA
                    )
                if (serviceInfo == null) {
                    Log.w(
                        "ComponentDiscovery",
                        "${MlKitComponentDiscoveryService::class.java} has no service info."
                    )
                } else {
                    bundle = serviceInfo.metaData
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }
        val b = bundle
        if (b == null) {
            Log.w(
                "ComponentDiscovery",
                "Could not retrieve metadata, returning empty list of registrars."
            )
        } else {
            val list = ArrayList<String>()
            // Keeps only keys with the components prefix whose value is the registrar marker, with
            // the prefix removed; for example, "com.google.firebase.components:x.Y" yields "x.Y".
            for (key in b.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == b.get(key) && key.startsWith("com.google.firebase.components:")) {
                    list.add(key.substring("com.google.firebase.components:".length))
                }
            }
            names = list
        }
        for (name in names) {
            // Each class name is wrapped in a d8_2 of kind 4.
            arrayList.add(d8_2(4, name))
        }
        return arrayList
    }
}
