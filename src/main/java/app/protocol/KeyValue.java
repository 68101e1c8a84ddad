package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * Both strings are always written, even when empty.
 */
public final class KeyValue extends OutgoingMessage {
    public String key = "";
    public String value = "";

    public KeyValue() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        // The size is the base size plus the key and value terms. It matches the two writes in
        // writeTo().
        return baseSize + CodedOutputByteBufferNano.computeStringSize(1, this.key) + CodedOutputByteBufferNano.computeStringSize(2, this.value);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.key);
        output.writeString(2, this.value);
        super.writeTo(output);
    }
}
