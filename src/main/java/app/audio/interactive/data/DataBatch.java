/*
 * Hand-written nano-protobuf messages: a batch holds repeated Sample messages. Each class both
 * sizes and writes itself, writing its own fields before the base class's. computeSerializedSize
 * and writeTo must stay in step field for field, since the encoder relies on the computed size
 * matching the bytes written.
 */
package app.audio.interactive.data;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import app.protocol.OutgoingMessage;

import java.io.IOException;

/**
 * Sensor samples uploaded to the gesture-recognizer service; field 1 repeats the samples.
 */
public final class DataBatch extends OutgoingMessage {
    public Sample[] samples = new Sample[0];

    public DataBatch() {
        // -1 marks the size as not yet computed.
        this.cachedSize = -1;
    }

    public void reset() {
        // Clearing cachedSize as well keeps a size computed for the old samples from being reused;
        // samples must never be null, because both loops iterate it directly.
        samples = new Sample[0];
        cachedSize = -1;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        for (Sample sample : samples) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, sample);
        }
        return size;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        for (Sample sample : samples) {
            output.writeMessage(1, sample);
        }
        super.writeTo(output);
    }

    /**
     * One sensor sample: acceleration (fields 1-3), accuracy (4), time in ns (5) and whether the
     * app was in the background (6).
     */
    public static final class Sample extends OutgoingMessage {
        public float x;
        public float y;
        public float z;
        public int accuracy;
        public long timestamp;
        public boolean adsDisabled;

        public Sample() {
            this.cachedSize = -1;
        }

        @Override
        protected int computeSerializedSize() {
            // Every field is counted even at its default; for example, accuracy 3 and timestamp 0
            // give 5+5+5+2+2+2 = 21 bytes, plus the base class's.
            return super.computeSerializedSize() + CodedOutputByteBufferNano.computeFloatSize(1, x)
                    + CodedOutputByteBufferNano.computeFloatSize(2, y) + CodedOutputByteBufferNano.computeFloatSize(3, z)
                    + CodedOutputByteBufferNano.computeInt32Size(4, accuracy) + CodedOutputByteBufferNano.computeInt64Size(5, timestamp)
                    + CodedOutputByteBufferNano.computeBoolSize(6, adsDisabled);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            output.writeFloat(1, x);
            output.writeFloat(2, y);
            output.writeFloat(3, z);
            output.writeInt32(4, accuracy);
            output.writeInt64(5, timestamp);
            output.writeBool(6, adsDisabled);
            super.writeTo(output);
        }
    }
}
