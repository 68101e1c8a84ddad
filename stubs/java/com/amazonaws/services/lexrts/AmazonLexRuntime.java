package com.amazonaws.services.lexrts;

import com.amazonaws.services.lexrts.model.PostContentRequest;
import com.amazonaws.services.lexrts.model.PostContentResult;

/**
 * Stand-in for the Amazon Lex runtime (aws-android-sdk-lex), which no registry here serves: sends speech to a bot.
 */
public interface AmazonLexRuntime {
    PostContentResult postContent(PostContentRequest request) throws java.io.IOException;
}
