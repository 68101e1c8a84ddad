package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

/**
 * All six fields are always written, so empty strings and a zero status are still counted.
 */
public final class Header extends OutgoingMessage {
    public String host = "";
    public String path = "";
    public String query = "";
    public String scheme = "";
    public int status = 0;
    public String reason = "";

    public Header() {
        // -1 marks the serialized size as not yet computed
        this.cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int baseSize = super.computeSerializedSize();
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(1, this.host);
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(2, this.path);
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(3, this.query);
        baseSize = baseSize + CodedOutputByteBufferNano.computeStringSize(4, this.scheme);
        // status is the only numeric field. It is sized with computeInt32Size() and written with
        // writeInt32().
        baseSize = baseSize + CodedOutputByteBufferNano.computeInt32Size(5, this.status);
        return baseSize + CodedOutputByteBufferNano.computeStringSize(6, this.reason);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws java.io.IOException {
        // The write order 1 to 6 matches the size terms in computeSerializedSize().
        output.writeString(1, this.host);
        output.writeString(2, this.path);
        output.writeString(3, this.query);
        output.writeString(4, this.scheme);
        output.writeInt32(5, this.status);
        output.writeString(6, this.reason);
        super.writeTo(output);
    }
}
