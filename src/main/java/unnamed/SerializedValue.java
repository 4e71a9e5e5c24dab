/*
 * Encodes a value as a one-byte type tag followed by the value's own encoding. writeValue and
 * readValueOfType hold matching tag tables, and the Externalizable methods reuse them. A wrapper
 * read back through Java serialization is then replaced by its payload through readResolve.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;

public final class SerializedValue implements Externalizable {
	public static final long serialVersionUID = -7683839454370182990L;

	/**
	 * The tag must match the runtime class of value, or writeValue fails with ClassCastException.
	 */
	public byte type;

	public Object value;

	/**
	 * Externalizable needs a public no-argument constructor to create the object before
	 * readExternal fills it.
	 */
	public SerializedValue() {
	}

    public SerializedValue(byte type, Object value) {
        this.type = type;
        this.value = value;
    }

    //* 序列化

	public static void writeValue(byte type, Object value, DataOutput output) throws IOException {
		// The tag is written before it is checked, so an unknown tag leaves that byte in the
		// output before InvalidClassException is thrown.
		output.writeByte(type);
		// A new tag must be added both here and in readValueOfType with the same class, as 8 maps
		// to ParsedResponse in both.
		switch (type) {
            case 1:
                ((Tag1Value) value).writeTo(output);
			break;

            case 64:
                ((Tag64Value) value).writeTo(output);
			break;

            case 66:
                ((Tag66Value) value).writeTo(output);
			break;

            case 69:
                ((Tag69Value) value).writeTo(output);
			break;

            case 7:
                ((Tag7Value) value).writeTo(output);
			break;

            case 2:
                ((Tag2Value) value).writeTo(output);
			break;

            case 68:
                ((Tag68Value) value).writeTo(output);
			break;

            case 67:
                ((Tag67Value) value).writeTo(output);
			break;

            case 8:
                ((ParsedResponse) value).writeTo(output);
			break;

            case 4:
                ((Tag4Value) value).writeTo(output);
			break;

            case 3:
                ((Tag3Value) value).writeTo(output);
			break;

            case 5:
                ((Tag5Value) value).writeTo(output);
			break;

            case 6:
                ((Tag6Value) value).writeTo(output);
			break;

            default:
                throw new InvalidClassException("Unknown serialized type");
            }
    }

    //* 直接读取对象

    public static Object readValue(DataInput input) throws IOException {
        // Reads the tag that writeValue wrote, then dispatches on it, so the input must be
        // positioned at a tag byte.
        byte type = input.readByte();
        return readValueOfType(type, input);
    }

    public static Object readValueOfType(byte type, DataInput input) throws IOException {
        Object result;
        switch (type) {
            case 1:
                result = Tag1Value.readFrom(input);
                break;

            case 64:
                result = Tag64Value.readFrom(input);
                break;

            case 66:
                result = Tag66Value.readFrom(input);
                break;

            case 69:
                result = Tag69Value.readFrom(input);
                break;

            case 7:
                result = Tag7Value.readFrom(input);
                break;

            case 2:
                result = Tag2Value.readFrom(input);
                break;

            case 68:
                result = Tag68Value.readFrom(input);
                break;

            case 67:
                result = Tag67Value.readFrom(input);
                break;

            case 8:
                result = ParsedResponse.readFrom(input);
                break;

            case 4:
                result = Tag4Value.readFrom(input);
                break;

            case 3:
                result = Tag3Value.readFrom(input);
                break;

            case 5:
                result = Tag5Value.readFrom(input);
                break;

            case 6:
                result = Tag6Value.readFrom(input);
                break;

            default:
                // An unknown tag on read means the stream was not written with these tables.
                throw new StreamCorruptedException("Unknown serialized type");
        }
        return result;
    }

    //* 自定的序列化

	private Object readResolve() {
		// Java serialization calls this after readExternal, so readers get the decoded payload
		// instead of this wrapper.
		return value;
	}

	@Override
	public void readExternal(ObjectInput oi) throws IOException {
		// ObjectInput extends DataInput, so the same decoder serves both plain data streams and
		// object streams.
		type = oi.readByte();
		value = readValueOfType(type, oi);
	}

	@Override
	public void writeExternal(ObjectOutput o) throws IOException {
		writeValue(type, value, o);
	}

}
