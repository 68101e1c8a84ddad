/*
 * Encodes a key/value label with three optional extras into protobuf wire format. writeTo() emits
 * the same fields, in the same order, that computeSerializedSize() counts, and then the base class
 * output. unit, source and approximate depend on bits 1, 2 and 4 of flags. emptyArray() supplies
 * the shared zero-length array that ItemBatch uses as its default items.
 */
package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

public final class Label extends OutgoingMessage {
    public static volatile Label[] cache;
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String key = "";
    public String value = "";
    public String unit = "";
    public String source = "";
    public boolean approximate = false;

    public Label() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    /**
     * Uses double-checked locking. The volatile read skips the lock once cache is set, and the
     * second null test inside the lock stops two threads from each creating an array.
     */
    public static Label[] emptyArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new Label[0];
                }
            }
        }
        return cache;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(1, this.key);
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(2, this.value);
        // Example: flags = 5 counts unit and approximate but not source. key and value are always
        // counted, so two empty strings cost 4 bytes.
        if ((this.flags & 1) != 0) {
            baseSize += CodedOutputByteBufferNano.computeStringSize(3, this.unit);
        }
        if ((this.flags & 2) != 0) {
            baseSize += CodedOutputByteBufferNano.computeStringSize(4, this.source);
        }
        if ((this.flags & 4) != 0) {
            baseSize += CodedOutputByteBufferNano.computeBoolSize(5, this.approximate);
        }
        return baseSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.key);
        output.writeString(2, this.value);
        if ((this.flags & 1) != 0) {
            output.writeString(3, this.unit);
        }
        if ((this.flags & 2) != 0) {
            output.writeString(4, this.source);
        }
        if ((this.flags & 4) != 0) {
            output.writeBool(5, this.approximate);
        }
        super.writeTo(output);
    }
}
