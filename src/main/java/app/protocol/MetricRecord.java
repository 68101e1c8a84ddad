package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * Each field keeps a fixed number (1 to 3) that is shared by computeSerializedSize() and writeTo().
 * Changing a number changes what is written.
 */
public final class MetricRecord extends OutgoingMessage {
    public double value = 0.0;
    public String label = "";
    public boolean enabled = false;

    public MetricRecord() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        // The total includes the size reported by super.computeSerializedSize(), so whatever the base class adds is
        // counted.
        int baseSize = super.computeSerializedSize();
        return baseSize + CodedOutputByteBufferNano.computeDoubleSize(1, this.value) + CodedOutputByteBufferNano.computeStringSize(2, this.label) + CodedOutputByteBufferNano.computeBoolSize(3, this.enabled);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // The write order matches the size terms in computeSerializedSize(). A field added here
        // needs a matching term there.
        output.writeDouble(1, this.value);
        output.writeString(2, this.label);
        output.writeBool(3, this.enabled);
        super.writeTo(output);
    }
}
