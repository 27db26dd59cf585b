/*
 * Parses a sixteen-byte reply header from a DataInput and exposes its command code through getCmd.
 * Fields are read in wire order, and head and length are not checked.
 */
package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructHeaderDb {

    private char    head        = 0x7E7D;
    private char    length      = 0;
    private byte    cmdType        = 0;
    private byte    result     = 0;
    private char   cmd    = 0;
    private long userData     = 0;

    public char getCmd() {
        return cmd;
    }

    /**
     * Reads 2+2+1+1+2+8 = 16 bytes. userData needs a full readLong, so a frame that ends after cmd
     * throws EOFException with cmd already set.
     */
    public void readObject(DataInput dataInput) throws IOException
    {
        head = dataInput.readChar();
        length = dataInput.readChar();
        cmdType = dataInput.readByte();
        result = dataInput.readByte();
        cmd = dataInput.readChar();
        userData = dataInput.readLong();

        LogUtil.d("Recv: " + toString());
    }

    @Override
    public String toString() {
        return "StructPkgHeader { " +
                "head = 0x" + Integer.toHexString(head) +
                ", length = " + (int) length +
                ", cmdType = " + cmdType +
                ", result = " + result +
                ", command = 0x" + Integer.toHexString(cmd) +
                ", userData = " + userData +
                " }";
    }

}
