/*
 * Declares one connect call that receives a Context, a target InetSocketAddress and a
 * SocketInitializer plus two further arguments, and returns an untyped Object.
 */
package com.taldalio.nsdtool;

import W5.c_2;

import android.content.Context;

import java.net.InetSocketAddress;

import s6.a_2;

public interface Client {
    public abstract Object connect_51bEbmg(Context context, InetSocketAddress inetSocketAddress, SocketInitializer socketInitializer, a_2 timeSource, c_2 continuation);
}
