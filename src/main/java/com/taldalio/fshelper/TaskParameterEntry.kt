/*
 * Key name for task parameters; parse returns ENTRY_LIMIT only for "limit" and returns null for
 * anything else.
 */
package com.taldalio.fshelper

enum class TaskParameterEntry(entry: String) {
    ENTRY_LIMIT("limit");
    val entryName = entry
    companion object {
        fun parse(name: String?): TaskParameterEntry? {
            for (task in values()) if (task.entryName == name) return task
            return null
        }
    }
}
