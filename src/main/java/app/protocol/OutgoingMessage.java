package app.protocol;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

/**
 * A message the SDK only sends: it is written, never read back.
 */
public abstract class OutgoingMessage extends MessageNano {

    @Override
    public MessageNano mergeFrom(CodedInputByteBufferNano input) {
        // Parsing any subclass fails at once, so no message is ever built from bytes.
        throw new UnsupportedOperationException(getClass().getSimpleName() + " is only sent");
    }
}
