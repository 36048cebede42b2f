/*
 * A sealed marker for queued commands, so every implementer must be in this module and package.
 */
package com.taldalio.tasks

internal sealed interface LinedCommand {
}
