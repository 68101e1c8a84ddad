/*
 * Serializes one event into protobuf wire format through the nano runtime. computeSerializedSize()
 * adds up the bytes for each field, and writeTo() emits the same fields in the same order,
 * followed by whatever the base class writes. Fields 1 to 7 are always emitted, even at their
 * defaults. The message-typed fields are emitted only when non-null, and the four optional scalars
 * only when their bit in flags is set.
 */
package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class EventRecord extends OutgoingMessage {
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String name = "";
    public boolean enabled = false;
    public String category = "";
    public String source = "";
    public int level = 0;
    public String message = "";
    public long timestamp = 0;
    /**
     * details, metric, measure, batch, window and range have no flag bit. Null means absent, and
     * any non-null object is written, even one whose fields are all defaults.
     */
    public OptionalText details = null;
    public int priority = 0;
    public ScalarFlag metric = null;
    public MetricRecord measure = null;
    public ItemBatch batch = null;
    public TimedValue window = null;
    public double ratio = 0.0;
    public int retries = 0;
    public RangePair range = null;
    public String note = "";

    public EventRecord() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        // Fields 1 to 7 are counted unconditionally, so an empty name still costs 2 bytes: one tag
        // byte and a zero length.
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(1, this.name);
        baseSize = baseSize + CodedOutputByteBufferNano.computeBoolSize(2, this.enabled);
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(3, this.category);
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(4, this.source);
        // level is an int32 varint. Values 0 to 127 take one byte after the tag, but a negative
        // value is sign-extended to ten bytes, so level = -1 costs 11.
        baseSize = baseSize + CodedOutputByteBufferNano.computeInt32Size(5, this.level);
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(6, this.message);
        baseSize = baseSize + CodedOutputByteBufferNano.computeInt64Size(7, this.timestamp);
        if (this.details != null) {
            // A nested message costs a tag byte, a varint length and its own serialized size, so a
            // 4-byte details adds 1 + 1 + 4 = 6.
            baseSize += CodedOutputByteBufferNano.computeMessageSize(8, this.details);
        }
        // priority uses bit 1, ratio bit 2, retries bit 4 and note bit 8. For example, flags = 5
        // emits priority and retries only, and a ratio set without bit 2 is not written.
        if ((this.flags & 1) != 0) {
            baseSize += CodedOutputByteBufferNano.computeInt32Size(9, this.priority);
        }
        if (this.metric != null) {
            baseSize += CodedOutputByteBufferNano.computeMessageSize(10, this.metric);
        }
        if (this.measure != null) {
            baseSize += CodedOutputByteBufferNano.computeMessageSize(11, this.measure);
        }
        if (this.batch != null) {
            baseSize += CodedOutputByteBufferNano.computeMessageSize(12, this.batch);
        }
        if (this.window != null) {
            baseSize += CodedOutputByteBufferNano.computeMessageSize(13, this.window);
        }
        if ((this.flags & 2) != 0) {
            baseSize += CodedOutputByteBufferNano.computeDoubleSize(14, this.ratio);
        }
        if ((this.flags & 4) != 0) {
            baseSize += CodedOutputByteBufferNano.computeInt32Size(15, this.retries);
        }
        // Fields 16 and 17 are above 15, so their tags take two bytes. A range with a 3-byte body
        // costs 2 + 1 + 3 = 6.
        if (this.range != null) {
            baseSize += CodedOutputByteBufferNano.computeMessageSize(16, this.range);
        }
        if ((this.flags & 8) != 0) {
            baseSize += CodedOutputByteBufferNano.computeStringSize(17, this.note);
        }
        return baseSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // The write order follows the field numbers 1 to 17, matching computeSerializedSize() term
        // for term.
        output.writeString(1, this.name);
        output.writeBool(2, this.enabled);
        output.writeString(3, this.category);
        output.writeString(4, this.source);
        output.writeInt32(5, this.level);
        output.writeString(6, this.message);
        output.writeInt64(7, this.timestamp);
        if (this.details != null) {
            output.writeMessage(8, this.details);
        }
        // These flag tests must stay identical to those in computeSerializedSize(), or the computed
        // size will differ from the output.
        if ((this.flags & 1) != 0) {
            output.writeInt32(9, this.priority);
        }
        if (this.metric != null) {
            output.writeMessage(10, this.metric);
        }
        if (this.measure != null) {
            output.writeMessage(11, this.measure);
        }
        if (this.batch != null) {
            output.writeMessage(12, this.batch);
        }
        if (this.window != null) {
            output.writeMessage(13, this.window);
        }
        if ((this.flags & 2) != 0) {
            output.writeDouble(14, this.ratio);
        }
        if ((this.flags & 4) != 0) {
            output.writeInt32(15, this.retries);
        }
        if (this.range != null) {
            output.writeMessage(16, this.range);
        }
        if ((this.flags & 8) != 0) {
            output.writeString(17, this.note);
        }
        super.writeTo(output);
    }
}
