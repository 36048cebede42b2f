/*
 * Packs several small callbacks into one handler that is chosen by kind and carries a captured
 * target object. The branches forward scanned barcode values, render collection and map entries
 * without recursing into themselves, and report task completions. The fallback branch registers
 * the application object as a singleton in a dependency module. Each branch casts the target to
 * the type it needs, so the kind and the target must be paired correctly at construction.
 */
package app.camera

import android.app.Application
import android.content.Context
import barcode.ScannedBarcode
import beans.BeanKind
import beans.BeanSpec
import com.drarivel.fusion.PxigoApplication
import com.taldalio.tasks.CommonShareDataTask
import com.taldalio.tasks.DataShareService
import com.taldalio.tasks.pcExtendMonitor.PcExtendMonitorService
import definitions.InstanceDefinition
import effects.DisposeAction
import factories.SingletonFactory
import futures.ProviderFuture
import handlers.ApInfoHandler
import modules.DependencyModule
import naming.ClassNames
import scopes.RootScope
import state.EffectScope
import java.net.InetSocketAddress

class ActionHandler(val kind: Int, val target: Any?) : ApInfoHandler {
    override fun invoke(arg: Any?): Any? = when (kind) {
        // Raw values are passed to the analyzer's listener in list order, and barcodes with a null
        // raw value are skipped; an empty list does nothing.
        0 -> { val list = arg as List<ScannedBarcode>; if (list.isNotEmpty()) list.forEach { barcode -> barcode.impl.rawValue()?.let { (target as QrImageAnalyzer).listener.invoke(it) } }; Unit }
        1 -> { arg as EffectScope; DisposeAction(2, target as ProviderFuture) }
        // A collection that contains itself is printed as a placeholder, so building its string
        // does not recurse without end.
        2 -> if (arg === (target as AbstractCollection<*>)) "(this Collection)" else arg.toString()
        // The same guard applies separately to the key and to the value, so an entry pointing back
        // at its own map prints "(this Map)" on either side of '='.
        3 -> { val entry = arg as Map.Entry<*, *>; val m = target as AbstractMap<*, *>; buildString { append(if (entry.key === m) "(this Map)" else entry.key); append('='); append(if (entry.value === m) "(this Map)" else entry.value) } }
        4 -> DataShareService.onShareTaskJobDone(target as CommonShareDataTask, arg as Throwable?)
        5 -> PcExtendMonitorService.logConnectComplete(target as InetSocketAddress, arg as Throwable?)
        else -> run {
            // Fallback branch: registers one singleton under the root qualifier, eagerly as well
            // when the module is marked createAtStart.
            val moduleDsl = arg as DependencyModule
            val name = RootScope.qualifier
            val factory = target as PxigoApplication?
            val isRoot = moduleDsl.createAtStart

            // With an application present, the singleton is declared as Application and later also
            // bound to Context; without one, it is declared as Context and gets no extra binding.
            if (factory != null) {
                val definition = InstanceDefinition(0, factory)
                val beanDefinition = BeanSpec(name, Application::class, definition, BeanKind.Singleton)
                val instanceFactory = SingletonFactory(beanDefinition)
                moduleDsl.registerFactory(instanceFactory)
                if (isRoot) {
                    moduleDsl.eagerFactories.add(instanceFactory)
                }
                var qualifiers = beanDefinition.boundTypes
                // Binding the extra Context type also needs the mapping key "<Context class
                // name>::<qualifier>" below, so that a lookup by Context finds this same factory.
                beanDefinition.boundTypes = qualifiers + Context::class
                val mapping = ClassNames.fullName(Context::class) + "::" + name
                moduleDsl.factoryMappings[mapping] = instanceFactory
            } else {
                val definition = InstanceDefinition(1, factory)
                val beanDefinition = BeanSpec(name, Context::class, definition, BeanKind.Singleton)
                val instanceFactory = SingletonFactory(beanDefinition)
                moduleDsl.registerFactory(instanceFactory)
                if (isRoot) {
                    moduleDsl.eagerFactories.add(instanceFactory)
                }
            }
            Unit
        }
    }
}
