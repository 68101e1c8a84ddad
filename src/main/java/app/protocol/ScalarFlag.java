package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * Both fields are written unconditionally, so a default amount of 0.0 and false are still sent.
 */
public final class ScalarFlag extends OutgoingMessage {
    public double amount = 0.0;
    public boolean done = false;

    public ScalarFlag() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        // The sum covers fields 1 and 2 plus the base size. It must stay in step with writeTo().
        return baseSize + CodedOutputByteBufferNano.computeDoubleSize(1, this.amount) + CodedOutputByteBufferNano.computeBoolSize(2, this.done);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeDouble(1, this.amount);
        output.writeBool(2, this.done);
        super.writeTo(output);
    }
}
