package com.amazonaws.mobileconnectors.lex.interactionkit.utils;

/**
 * Stand-in for the Amazon Lex interaction kit (aws-android-sdk-lex), which no registry here serves: what the bot answers with.
 */
public enum ResponseType { TEXT, AUDIO }
