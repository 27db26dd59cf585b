/*
 * Parses a fixed eight-byte message header from a DataInput and exposes its length and command
 * fields. readObject fills the fields in wire order: head, length, type, channel, then command.
 * The caller supplies the DataInput, so the caller also decides the byte order.
 */
package com.tech.struct;

import android.util.Log;

import java.io.DataInput;
import java.io.IOException;

public class StructHeader {
    private final String TAG = "Struct_" + StructHeader.class.getSimpleName();

    /**
     * The initial value is replaced by the first two bytes read, and readObject does not compare
     * them with anything.
     */
    private char head        = 0xAA55;
    private char    length      = 0;
    private byte    type        = 0;
    private byte    channel     = 0;
    private char   command     = 0;

    public char getLength() {
        return length;
    }

    public char getCommand() {
        return command;
    }

    /**
     * Reads 2+2+1+1+2 = 8 bytes, and the order of the reads is the wire layout. If the stream ends
     * early, DataInput throws EOFException, and the fields read before that point stay
     * overwritten.
     */
    public void readObject(DataInput dataInput) throws IOException {
        head = dataInput.readChar();
        length = dataInput.readChar();
        type = dataInput.readByte();
        channel = dataInput.readByte();
        command = dataInput.readChar();
        Log.d(TAG,"Recv : "+ toString());
    }

    @Override
    public String toString() {
        return "Header{" +
                " head = 0x" + Integer.toHexString(head) +
                ", length = " + (int) length +
                ", type = " + type +
                ", channel = " + channel +
                ", command = 0x" + Integer.toHexString(command) +
                " }";
    }
}
