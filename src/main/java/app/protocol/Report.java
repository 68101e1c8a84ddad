/*
 * Encodes a report: eight scalar and string fields that are always written, then two repeated
 * lists of Measurement messages under field numbers 9 and 10. computeSerializedSize() and
 * writeTo() use the same guards and order, and the base class output is appended last. Both lists
 * default to Measurement.emptyArray(). A null list, an empty list or a null entry produces no
 * bytes.
 */
package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

public final class Report extends OutgoingMessage {
    public String name = "";
    public boolean archived = false;
    public String owner = "";
    public String region = "";
    public int count = 0;
    public String code = "";
    public long startTime = 0;
    public long endTime = 0;
    public Measurement[] points = Measurement.emptyArray();
    public Measurement[] samples = Measurement.emptyArray();

    public Report() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int batchSize = super.computeSerializedSize();
        // name, owner, region and code are written even when empty, and each costs at least two
        // bytes.
        batchSize = batchSize + CodedOutputByteBufferNano.computeStringSize(1, this.name);
        batchSize = batchSize + CodedOutputByteBufferNano.computeBoolSize(2, this.archived);
        batchSize = batchSize + CodedOutputByteBufferNano.computeStringSize(3, this.owner);
        batchSize = batchSize + CodedOutputByteBufferNano.computeStringSize(4, this.region);
        // count uses the same number-5 encoding pair as computeInt32Size() here and writeInt32() in
        // writeTo(). Changing one side without the other breaks the size.
        batchSize = batchSize + CodedOutputByteBufferNano.computeInt32Size(5, this.count);
        batchSize = batchSize + CodedOutputByteBufferNano.computeStringSize(6, this.code);
        // startTime and endTime both use computeInt64Size() for size and writeInt64() for writing.
        // The two must stay paired.
        batchSize = batchSize + CodedOutputByteBufferNano.computeInt64Size(7, this.startTime);
        batchSize = batchSize + CodedOutputByteBufferNano.computeInt64Size(8, this.endTime);
        // Each non-null entry becomes its own tagged record: a tag byte, a varint length, then the
        // nested bytes. Two points of 31 bytes each add 2 × (1 + 1 + 31) = 66. A null entry is
        // skipped without affecting the others.
        if (this.points != null && this.points.length > 0) {
            for (int i = 0; i < this.points.length; i++) {
                Measurement item = this.points[i];
                if (item != null) {
                    batchSize += CodedOutputByteBufferNano.computeMessageSize(9, item);
                }
            }
        }
        // samples use field 10, so a reader can tell the two lists apart even though both hold
        // Measurement.
        if (this.samples != null && this.samples.length > 0) {
            for (int i = 0; i < this.samples.length; i++) {
                Measurement item = this.samples[i];
                if (item != null) {
                    batchSize += CodedOutputByteBufferNano.computeMessageSize(10, item);
                }
            }
        }
        return batchSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.name);
        output.writeBool(2, this.archived);
        output.writeString(3, this.owner);
        output.writeString(4, this.region);
        output.writeInt32(5, this.count);
        output.writeString(6, this.code);
        output.writeInt64(7, this.startTime);
        output.writeInt64(8, this.endTime);
        // Points are written before samples, matching the order in computeSerializedSize().
        if (this.points != null && this.points.length > 0) {
            // Each element is written as a separate field-9 record, and the array order is kept in
            // the output.
            for (int i = 0; i < this.points.length; i++) {
                Measurement item = this.points[i];
                if (item != null) {
                    output.writeMessage(9, item);
                }
            }
        }
        if (this.samples != null && this.samples.length > 0) {
            for (int i = 0; i < this.samples.length; i++) {
                Measurement item = this.samples[i];
                if (item != null) {
                    output.writeMessage(10, item);
                }
            }
        }
        super.writeTo(output);
    }
}
