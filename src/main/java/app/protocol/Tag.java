/*
 * Encodes a key/value tag with an optional boolean in protobuf wire format.
 * computeSerializedSize() and writeTo() both emit key and value unconditionally, and primary only
 * when bit 1 of flags is set, followed by the base class output. emptyArray() lazily builds the
 * shared zero-length array that TagGroup uses as the default for its left and right lists.
 */
package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

public final class Tag extends OutgoingMessage {
    /**
     * This shared empty array is published through a volatile field under
     * InternalNano.LAZY_INIT_LOCK.
     */
    public static volatile Tag[] cache;
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String key = "";
    public String value = "";
    public boolean primary = false;

    public Tag() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    public static Tag[] emptyArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new Tag[0];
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
        // With the bit set, primary costs 2 bytes whether it is true or false. With the bit clear,
        // a true primary is not written.
        if ((this.flags & 1) != 0) {
            baseSize += CodedOutputByteBufferNano.computeBoolSize(3, this.primary);
        }
        return baseSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.key);
        output.writeString(2, this.value);
        if ((this.flags & 1) != 0) {
            output.writeBool(3, this.primary);
        }
        super.writeTo(output);
    }
}
