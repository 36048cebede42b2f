/*
 * Holds shared static state. cachedItems starts empty and is volatile, so an array assigned to it
 * is seen across threads.
 */
package registry;

import registry.c_2;
import registry.d_2;

import java.util.ArrayList;

public abstract class Registry {

    public static final c_2 emptyToken = new c_2();

    public static final ArrayList listeners = new ArrayList();
    public static volatile d_2[] cachedItems = new d_2[0];
}
