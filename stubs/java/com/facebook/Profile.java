package com.facebook;

/**
 * Stand-in for the Facebook SDK's profile of the signed-in account (sign-in is not rebuilt): set
 * by the stand-in's login, cleared by its logout.
 */
public class Profile {

    private static Profile currentProfile;

    private final String id;

    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }
}
