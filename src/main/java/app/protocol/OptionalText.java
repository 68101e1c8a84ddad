package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * hidden is always written. title and subtitle are written only when bits 1 and 2 of flags are
 * set.
 */
public final class OptionalText extends OutgoingMessage {
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public boolean hidden = false;
    public String title = "";
    public String subtitle = "";

    public OptionalText() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        // hidden is counted even when false, because no flag guards it.
        baseSize = baseSize + CodedOutputByteBufferNano.computeBoolSize(1, this.hidden);
        if ((this.flags & 1) != 0) {
            baseSize += CodedOutputByteBufferNano.computeStringSize(2, this.title);
        }
        if ((this.flags & 2) != 0) {
            baseSize += CodedOutputByteBufferNano.computeStringSize(3, this.subtitle);
        }
        return baseSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // The order of fields 1, 2 and 3 matches the size terms in computeSerializedSize().
        output.writeBool(1, this.hidden);
        if ((this.flags & 1) != 0) {
            output.writeString(2, this.title);
        }
        if ((this.flags & 2) != 0) {
            output.writeString(3, this.subtitle);
        }
        super.writeTo(output);
    }
}
