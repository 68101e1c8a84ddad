package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * Fields 2 and 3 are written only when their bit in flags is set. Setting description or active
 * alone leaves them out.
 */
public final class ItemBatch extends OutgoingMessage {
    // Bit mask of the optional fields that are present
    public int flags = 0;
    public String name = "";
    public String description = "";
    public boolean active = false;
    public Label[] items = Label.emptyArray();

    public ItemBatch() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int batchSize = super.computeSerializedSize();
        batchSize = batchSize + CodedOutputByteBufferNano.computeStringSize(1, this.name);
        // Bit 1 covers description. computeSerializedSize() and writeTo() test the same bit, so the
        // size matches what is written.
        if ((this.flags & 1) != 0) {
            batchSize += CodedOutputByteBufferNano.computeStringSize(2, this.description);
        }
        if ((this.flags & 2) != 0) {
            batchSize += CodedOutputByteBufferNano.computeBoolSize(3, this.active);
        }
        // Null entries and a null or empty array add nothing. Each non-null Label counts once
        // under field 4, so duplicates are written twice.
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                Label item = this.items[i];
                if (item != null) {
                    batchSize += CodedOutputByteBufferNano.computeMessageSize(4, item);
                }
            }
        }
        return batchSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        output.writeString(1, this.name);
        if ((this.flags & 1) != 0) {
            output.writeString(2, this.description);
        }
        if ((this.flags & 2) != 0) {
            output.writeBool(3, this.active);
        }
        // This loop skips exactly the entries that computeSerializedSize() skipped, which keeps the
        // computed size equal to the output.
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                Label item = this.items[i];
                if (item != null) {
                    output.writeMessage(4, item);
                }
            }
        }
        super.writeTo(output);
    }
}
