package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * left and right are repeated Tag fields, numbered 1 and 2. They start as the shared empty array.
 */
public final class TagGroup extends OutgoingMessage {
    public Tag[] left = Tag.emptyArray();
    public Tag[] right = Tag.emptyArray();

    public TagGroup() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int batchSize = super.computeSerializedSize();
        // A null array or an empty array contributes nothing. Null elements are skipped, and each
        // other Tag adds one field-1 term.
        if (this.left != null && this.left.length > 0) {
            for (int i = 0; i < this.left.length; i++) {
                Tag item = this.left[i];
                if (item != null) {
                    batchSize += CodedOutputByteBufferNano.computeMessageSize(1, item);
                }
            }
        }
        // Right tags use field 2 and are counted after the left tags, in the same order writeTo()
        // writes them.
        if (this.right != null && this.right.length > 0) {
            for (int i = 0; i < this.right.length; i++) {
                Tag item = this.right[i];
                if (item != null) {
                    batchSize += CodedOutputByteBufferNano.computeMessageSize(2, item);
                }
            }
        }
        return batchSize;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // This loop uses the same skip rules as computeSerializedSize(). A change to one loop needs
        // the same change in the other.
        if (this.left != null && this.left.length > 0) {
            for (int i = 0; i < this.left.length; i++) {
                Tag item = this.left[i];
                if (item != null) {
                    output.writeMessage(1, item);
                }
            }
        }
        if (this.right != null && this.right.length > 0) {
            for (int i = 0; i < this.right.length; i++) {
                Tag item = this.right[i];
                if (item != null) {
                    output.writeMessage(2, item);
                }
            }
        }
        super.writeTo(output);
    }
}
