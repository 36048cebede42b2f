/*
 * A JUnit rule that sets Dispatchers.Main to a test dispatcher, unconfined by default, before each
 * test and resets it afterwards.
 */
package com.taldalio.unittestlib

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.rules.TestWatcher
import org.junit.runner.Description

@ExperimentalCoroutinesApi
class MainDispatcherRule(
    val testDispatcher: TestDispatcher = UnconfinedTestDispatcher()
) : TestWatcher() {

    override fun starting(description: Description) {
        Dispatchers.setMain(testDispatcher)
    }

    /**
     * This runs after a passing or failing test alike, so the override never leaks into later
     * tests.
     */
    override fun finished(description: Description) {
        Dispatchers.resetMain()
    }
}
