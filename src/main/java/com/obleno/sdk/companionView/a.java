package com.obleno.sdk.companionView;

/**
 * Companion settings: a = zone id for ads that name none, b = zone id of the refreshed companion,
 * c = refresh periodically, d = how long (ms) a companion stays after its ad; Long.MAX_VALUE keeps
 * it.
 */
public class a {
    public String a;
    public String b;
    public boolean c;
    public long d;
}
