package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * Each TagGroup is written only when it is non-null. A null group adds nothing to the size or the
 * output.
 */
public final class RangePair extends OutgoingMessage {
    public TagGroup first = null;
    public TagGroup second = null;

    public RangePair() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        // Null checks here mirror writeTo(), so the computed size equals the bytes written.
        if (this.first != null) {
            baseSize += CodedOutputByteBufferNano.computeMessageSize(1, this.first);
        }
        if (this.second != null) {
            baseSize += CodedOutputByteBufferNano.computeMessageSize(2, this.second);
        }
        return baseSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        if (this.first != null) {
            output.writeMessage(1, this.first);
        }
        if (this.second != null) {
            output.writeMessage(2, this.second);
        }
        super.writeTo(output);
    }
}
