package com.drarivel.fusion;

import dagger.android.AndroidInjector;

/**
 * Abstract and without method bodies. $stable is its only concrete member.
 */
public abstract class MainActivityBindingModule {
    public static final int $stable = 0;

    // Declare the relation between Component and Factory
    public abstract AndroidInjector.Factory bindMainActivityAndroidInjectorFactory(
        MainActivityComponent.Factory factory);
}
