package com.amazonaws.services.lexrts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.lexrts.model.PostContentRequest;
import com.amazonaws.services.lexrts.model.PostContentResult;

/**
 * Stand-in for the Amazon Lex runtime (aws-android-sdk-lex), which no registry here serves. The service can't be reached from here: the client reads the speech stream whole and
 * takes it as the words spoken (the recorder stand-in's text), so silence gives an empty transcript ("no speech").
 */
public class AmazonLexRuntimeClient implements AmazonLexRuntime {

    /**
     * Ignores both arguments, which the SDK client uses to reach Lex.
     */
    public AmazonLexRuntimeClient(AWSCredentialsProvider credentials, ClientConfiguration configuration) {
    }

    @Override
    public PostContentResult postContent(PostContentRequest request) throws IOException {
        ByteArrayOutputStream speech = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = request.getInputStream().read(buffer)) > 0; ) {
            speech.write(buffer, 0, n);
        }
        return new PostContentResult(speech.toString("UTF-8").trim());
    }
}
