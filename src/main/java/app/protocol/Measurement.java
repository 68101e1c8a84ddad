/*
 * Encodes three doubles, a timestamp, a boolean and an optional int in protobuf wire format.
 * computeSerializedSize() and writeTo() walk fields 1 to 6 in the same order, and only accuracy
 * depends on bit 1 of flags. emptyArray() supplies the shared zero-length array that Report uses
 * as the default for both of its lists.
 */
package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

public final class Measurement extends OutgoingMessage {
    public static volatile Measurement[] cache;
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public double latitude = 0.0;
    public double longitude = 0.0;
    public double altitude = 0.0;
    public long timestamp = 0;
    public boolean valid = false;
    public int accuracy = 0;

    public Measurement() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    public static Measurement[] emptyArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new Measurement[0];
                }
            }
        }
        return cache;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        // Each double is fixed width, one tag byte plus eight, so the three coordinates always
        // cost 27 bytes whatever their values. With timestamp 0 and flags 0 the whole message
        // costs 31 bytes plus the base size.
        baseSize = baseSize + CodedOutputByteBufferNano.computeDoubleSize(1, this.latitude);
        baseSize = baseSize + CodedOutputByteBufferNano.computeDoubleSize(2, this.longitude);
        baseSize = baseSize + CodedOutputByteBufferNano.computeDoubleSize(3, this.altitude);
        baseSize = baseSize + CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
        baseSize = baseSize + CodedOutputByteBufferNano.computeBoolSize(5, this.valid);
        // accuracy = 5 adds 2 bytes. A negative accuracy is sign-extended to a ten-byte varint and
        // adds 11.
        if ((this.flags & 1) != 0) {
            baseSize += CodedOutputByteBufferNano.computeInt32Size(6, this.accuracy);
        }
        return baseSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeDouble(1, this.latitude);
        output.writeDouble(2, this.longitude);
        output.writeDouble(3, this.altitude);
        output.writeInt64(4, this.timestamp);
        output.writeBool(5, this.valid);
        // This uses the same guard as computeSerializedSize(), so the size and the output agree.
        if ((this.flags & 1) != 0) {
            output.writeInt32(6, this.accuracy);
        }
        super.writeTo(output);
    }
}
