package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * All three fields are always written, including an empty label and zero times.
 */
public final class TimedValue extends OutgoingMessage {
    public long start = 0;
    public String label = "";
    public long end = 0;

    public TimedValue() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        // start and end use computeInt64Size() here and writeInt64() in writeTo(). The middle term
        // is the label.
        return baseSize + CodedOutputByteBufferNano.computeInt64Size(1, this.start) + CodedOutputByteBufferNano.computeStringSize(2, this.label) + CodedOutputByteBufferNano.computeInt64Size(3, this.end);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeInt64(1, this.start);
        output.writeString(2, this.label);
        output.writeInt64(3, this.end);
        super.writeTo(output);
    }
}
