/*
 * Key names for the TaskSummary fields; parse compares a name with each key and returns null when
 * none matches or the name is null.
 */
package com.taldalio.fshelper

enum class TaskSummaryEntry(entry: String) {
    /**
     * The key text differs from the constant name, so lookups must use parse, not valueOf.
     */
    ENTRY_WORK_DIRECTORY("temp-dir"),
    ENTRY_TASK_SOURCE("task-type"),
    ENTRY_AMOUNT_FILE("file"),
    ENTRY_AMOUNT_FOLDER("directory"),
    ENTRY_MIME_TYPES("mimes"),
    ENTRY_STRUCTURE_COMPLEXITY("complexity"),
    ENTRY_TASK_PARAMS("params");

    val entryName = entry
    companion object {
        fun parse(name: String?): TaskSummaryEntry? {
            for (task in values()) if (task.entryName == name) return task
            return null
        }
    }
}
