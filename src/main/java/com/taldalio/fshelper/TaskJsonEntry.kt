/*
 * Ties each constant to a string key; parse scans all constants and returns the match, or null for
 * unknown or null names.
 */
package com.taldalio.fshelper

enum class TaskJsonEntry(entry: String) {
    TaskSummary("task-info"), Objects("files");

    val entryName = entry
    companion object {
        fun parse(name: String?): TaskJsonEntry?{
            for (task in values()) if (task.entryName == name) return task
            return null
        }
    }
}
