/*
 * Holds a method's owner, name, parameter and return descriptors, and builds ownerAndDescriptor
 * once at construction from them.
 */
package app.quaroria

import W6.e_2

public data class NameAndSignature(
    public val classInternalName: String,
    public val name: e_2,
    public val parameters: String,
    public val returnType: String,
) {
    // Class owner + dot + JVM descriptor.
    public val ownerAndDescriptor: String = "${classInternalName}." + "$name($parameters)$returnType"
}
