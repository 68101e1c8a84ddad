package com.amazonaws.mobileconnectors.lex.interactionkit.utils;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: how recorded speech is encoded.
 */
public enum AudioEncoding { LPCM, OPUS }
