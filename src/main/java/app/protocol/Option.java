package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;

/**
 * tag is always written. enabled is written only when bit 1 of flags is set.
 */
public final class Option extends OutgoingMessage {
    /**
     * This shared empty array is created once under InternalNano.LAZY_INIT_LOCK. Being volatile
     * makes the assignment visible to other threads.
     */
    public static volatile Option[] cache;
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String tag = "";
    public boolean enabled = false;

    public Option() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    /**
     * The second null check inside the lock stops a second thread from replacing the array.
     */
    public static Option[] emptyArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new Option[0];
                }
            }
        }
        return cache;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(1, this.tag);
        // With the bit clear, enabled is omitted whatever its value.
        if ((this.flags & 1) != 0) {
            baseSize += CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
        }
        return baseSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.tag);
        if ((this.flags & 1) != 0) {
            output.writeBool(2, this.enabled);
        }
        super.writeTo(output);
    }
}
