/*
 * Provides the schema for messages whose unknown fields are laid out as a message set, acting on
 * the UnknownFieldSetLite held by each GeneratedMessageLite. Merging delegates to SchemaUtil,
 * while hashing and equality look only at the unknown-field set. Sizing walks that set once and
 * stores the total in memoizedSerializedSize, so later calls reuse it. Byte-array merging swaps in
 * a fresh set when the message still holds the shared default one, so writes never land on the
 * shared instance.
 */
package com.google.protobuf;

import input.MessageInput;
import util.UrlUtils;

public final class UnknownFieldSetSchema implements Schema {
    /**
     * Supplies the unknown-field handling passed to SchemaUtil when two messages are merged.
     */
    public final UnknownFieldSchema unknownFieldsSchema;
    public final ExtensionSchema extensionSchema;
    /**
     * Prototype from which newInstance creates empty messages.
     */
    public final MessageLite defaultInstance;

    public UnknownFieldSetSchema(UnknownFieldSchema unknownFieldsSchema, ExtensionSchema extensionSchema, MessageLite defaultInstance) {
        this.unknownFieldsSchema = unknownFieldsSchema;
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }

    @Override
    public final void mergeFrom(Object message, Object other) {
        SchemaUtil.mergeUnknownFields(this.unknownFieldsSchema, message, other);
    }

    @Override
    public final void makeImmutable(Object message) {
        this.unknownFieldsSchema.getClass();
        UnknownFieldSetLite unknownFields = ((GeneratedMessageLite) message).unknownFields;
        // Clearing isMutable marks the unknown-field set as frozen; a set that is already frozen
        // is left untouched.
        if (unknownFields.isMutable) {
            unknownFields.isMutable = false;
        }
        this.extensionSchema.getClass();
        UrlUtils.verify(message);
        throw null;
    }

    @Override
    public final boolean isInitialized(Object message) {
        this.extensionSchema.getClass();
        UrlUtils.verify(message);
        throw null;
    }

    @Override
    public final Object newInstance() {
        // Generated messages copy themselves directly; any other MessageLite goes through its
        // builder, and buildPartial skips the required-field check that build would do.
        MessageLite instance = this.defaultInstance;
        if (instance instanceof GeneratedMessageLite) {
            return ((GeneratedMessageLite) instance).newMutableInstance();
        }
        return instance.newBuilderForType().buildPartial();
    }

    @Override
    public final void writeTo(Object message, Writer writer) {
        this.extensionSchema.getClass();
        UrlUtils.verify(message);
        throw null;
    }

    @Override
    public final void mergeFrom(Object message, MessageInput input, ExtensionRegistryLite extensionRegistry) {
        this.unknownFieldsSchema.getClass();
        UnknownFieldSchema.ensureUnknownFields(message);
        this.extensionSchema.getClass();
        message.getClass();
        throw new ClassCastException();
    }

    @Override
    public final void mergeFrom(Object message, byte[] bytes, int offset, int limit, Registers registers) {
        GeneratedMessageLite generatedMessage = (GeneratedMessageLite) message;
        UnknownFieldSetLite unknownFields = generatedMessage.unknownFields;
        UnknownFieldSetLite defaultFields = UnknownFieldSetLite.DEFAULT_INSTANCE;
        // UnknownFieldSetLite.DEFAULT_INSTANCE is shared by every message, so it is compared by
        // identity and replaced with a private set rather than written into.
        if (unknownFields == defaultFields) {
            unknownFields = new UnknownFieldSetLite();
            generatedMessage.unknownFields = unknownFields;
        }
        message.getClass();
        throw new ClassCastException();
    }

    @Override
    public final int hashCode(GeneratedMessageLite message) {
        this.unknownFieldsSchema.getClass();
        return message.unknownFields.hashCode();
    }

    @Override
    public final int getSerializedSize(GeneratedMessageLite message) {
        this.unknownFieldsSchema.getClass();
        UnknownFieldSetLite unknownFields = message.unknownFields;
        // A cached value of -1 means no size has been computed yet.
        int cached = unknownFields.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        // Each unknown field is sized as a message-set item: two item tags, a type id and the payload bytes.
        int size = 0;
        for (int i = 0; i < unknownFields.count; i++) {
            // The low three bits of a tag hold the wire type, so the shift keeps the field number,
            // which serves as the type id; tag 24 gives 3.
            int typeId = unknownFields.tags[i] >>> 3;
            // Each stored object must be a ByteString, or the cast fails.
            ByteString value = (ByteString) unknownFields.objects[i];
            int itemTagsSize = CodedOutputStream.computeTagSize(1) * 2;
            int typeIdTagSize = CodedOutputStream.computeTagSize(2);
            // For type id 3 this adds one byte for the id, one for its tag and two for the item
            // tags, 4 in all.
            size = CodedOutputStream.computeUInt32SizeNoTag(typeId) + typeIdTagSize + itemTagsSize + size;
            // A 5-byte payload adds one tag byte, one length byte and the 5 bytes, so that item
            // totals 11.
            size = CodedOutputStream.computeBytesSize(3, value) + size;
        }
        unknownFields.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean equals(GeneratedMessageLite message, GeneratedMessageLite other) {
        this.unknownFieldsSchema.getClass();
        // Only unknown fields are compared, so extensions play no part in the result.
        if (!message.unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }
}
