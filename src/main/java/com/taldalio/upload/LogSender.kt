package com.taldalio.upload

import android.content.Context

object LogSender {

    /**
     * Returns null instead of throwing when the class cannot be found or built.
     */
    fun create(context: Context): LogSenderImpl? {
        val senderName: String = getSenderName(context)
        return create(context, senderName)
    }

    /**
     * The named class must implement LogSenderImpl and have a constructor that accepts a single
     * Context.
     */
    fun create(context: Context, classNameString: String): LogSenderImpl? {
        try {
            // Step 1: Get the Java Class from its string name.
            // This is a standard Java reflection operation.
            val clazz: Class<*> = Class.forName(classNameString)

            // Step 2: Convert the Java Class to a Kotlin KClass.
            // This makes it callable like a native Kotlin reflection object.
            val kClazz = clazz.kotlin

            // Step 3: Find a constructor of the KClass that takes a single parameter.
            // We also handle cases where it might be null.
            val constructor = kClazz.constructors.find {
                // Only the parameter count is checked; call throws if that parameter is not a
                // Context, and the catch below returns null.
                it.parameters.size == 1
            }

            // Step 4: Call the constructor to create an instance.
            // The .call() method takes the arguments to pass to the constructor function.
            if (constructor != null) {
                val instance = constructor.call(context)

                // A class not implementing LogSenderImpl throws ClassCastException here, caught
                // below, so the result is null.
                return (instance as LogSenderImpl)
            }

        } catch (e: ClassNotFoundException) {
            // This is thrown if Class.forName() cannot find the specified class.
            println("Error: Class '$classNameString' not found.")
        } catch (e: InstantiationException) {
            // This is thrown if the class cannot be instantiated, e.g. it is abstract.
            println("Error: Could not instantiate class '$classNameString'. Check if it has a no-argument constructor.")
        } catch (e: Exception) {
            // Catch any other potential reflection-related exceptions.
            println("An unexpected error occurred: ${e.message}")
        }

        // Return null if no suitable constructor was found or an error occurred.
        return null
    }

    /**
     * The sender class name comes from the sender_clazz string resource.
     */
    fun getSenderName(context: Context): String {
        return context.getString(R.string.sender_clazz)
    }

}
