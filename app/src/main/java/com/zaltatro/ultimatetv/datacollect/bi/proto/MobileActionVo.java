/*
 * Hand-written protobuf reader and builders for the two messages. MobileAction.parseFrom walks the
 * wire tags with CodedInputStream, keeps field 1 when it is length-delimited and skips everything
 * else. The builders make immutable values. MobileActions copies its list at build time, so one
 * builder can be reused or cleared afterwards. Only MobileAction has a parser here; MobileActions
 * is built, not read.
 */
package com.zaltatro.ultimatetv.datacollect.bi.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The BI mobile-action messages in protobuf wire form, as MobileActionCollector reads and builds
 * them: MobileAction { bytes content = 1; } and MobileActions { repeated MobileAction
 * mobile_action = 1; }.
 */
public final class MobileActionVo {

    /**
     * Holds the nested classes only and is never instantiated.
     */
    private MobileActionVo() {
    }

    /** One action: its content bytes. */
    public static final class MobileAction {

        private final ByteString content;

        private MobileAction(ByteString content) {
            // Null becomes ByteString.EMPTY, so getContent, equals and hashCode never meet null.
            this.content = content == null ? ByteString.EMPTY : content;
        }

        public ByteString getContent() {
            return content;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** Reads one message; unknown fields are skipped. */
        public static MobileAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Null input is rejected with the same exception type as malformed input.
            if (data == null) {
                throw new InvalidProtocolBufferException("no data");
            }
            CodedInputStream input = CodedInputStream.newInstance(data);
            ByteString content = ByteString.EMPTY;
            try {
                while (true) {
                    int tag = input.readTag();
                    // readTag returns 0 at the end of the input, which ends the loop normally.
                    if (tag == 0) {
                        break;
                    }
                    // Field 1 sent with another wire type is skipped rather than read; if field 1
                    // appears twice, the last value wins.
                    if (WireFormat.getTagFieldNumber(tag) == 1
                            && WireFormat.getTagWireType(tag) == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                        content = input.readBytes();
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Protobuf errors pass through unchanged; any other IOException is wrapped so
                // callers catch one type.
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return new MobileAction(content);
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash both use only the content bytes, so they stay consistent with each
            // other.
            return o instanceof MobileAction && content.equals(((MobileAction) o).content);
        }

        @Override
        public int hashCode() {
            return content.hashCode();
        }

        public static final class Builder {
            private ByteString content = ByteString.EMPTY;

            public Builder setContent(ByteString content) {
                // Null is accepted here and turned into EMPTY by the constructor on build.
                this.content = content;
                return this;
            }

            public MobileAction build() {
                return new MobileAction(content);
            }
        }
    }

    /** A batch of actions. */
    public static final class MobileActions {

        private final List<MobileAction> mobileActions;

        private MobileActions(List<MobileAction> mobileActions) {
            // Copied and wrapped, so later builder changes do not show in a built batch and
            // callers cannot modify it.
            this.mobileActions = Collections.unmodifiableList(new ArrayList<>(mobileActions));
        }

        public List<MobileAction> getMobileActionList() {
            return mobileActions;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final List<MobileAction> mobileActions = new ArrayList<>();

            public List<MobileAction> getMobileActionList() {
                // A read-only view that still follows later adds and clears on this builder.
                return Collections.unmodifiableList(mobileActions);
            }

            public Builder addMobileAction(MobileAction action) {
                // Null actions are accepted and end up in the built list.
                mobileActions.add(action);
                return this;
            }

            public Builder clear() {
                mobileActions.clear();
                return this;
            }

            public MobileActions build() {
                return new MobileActions(mobileActions);
            }
        }
    }
}
