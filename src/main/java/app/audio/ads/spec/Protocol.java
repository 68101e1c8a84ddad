package app.audio.ads.spec;

/**
 * Ad response protocols, named as their XML root tags.
 */
public enum Protocol { VAST, DAAST, OBLENO }
