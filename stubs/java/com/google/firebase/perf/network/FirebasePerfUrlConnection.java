package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's URL connection instrumentation, which no registry serves:
 * it measures nothing and hands the connection back as it came.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
