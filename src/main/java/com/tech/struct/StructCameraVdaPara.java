/*
 * Reads and writes a fixed binary layout of 32 MdSetup records, then 32 OdSetup records, then the
 * two changeinfo ints. Each nested record serializes its own fields and its own VdaScheduleTask.
 * readObject fills the preallocated records in place from any DataInput. getByteArrayOutputStream
 * writes the same fields in the same order through ReverseDataOutput into a new buffer. The layout
 * carries no lengths or markers, so reads and writes must stay field-for-field mirrors, and
 * getSize must equal the bytes written.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructCameraVdaPara extends StructBase {

    /**
     * Must stay equal to the literal 32 the two arrays are built with, since the constructor,
     * readObject and the writer all loop to this value.
     */
    private int STR_SIZE = 32;
    MdSetup mdChn[] = new MdSetup[32];
    OdSetup[] odChn = new OdSetup[32];
    int changeinfo1;
    int changeinfo2;
	
	
	/**
	 * Every slot is filled here because readObject and the writer call methods on each element
	 * without null checks; the records are non-static inner classes, so they are created through
	 * this outer instance.
	 */
	public StructCameraVdaPara () {
		for(int i = 0; i < STR_SIZE; i++) {
            mdChn[i] = new MdSetup();
        }
		for(int i = 0; i < STR_SIZE; i++) {
            odChn[i] = new OdSetup();
        }
	}

	public MdSetup[] getMdChn() {
		return mdChn;
	}

	/**
	 * The replacement is kept by reference and must hold at least STR_SIZE non-null records,
	 * because both loops index it up to STR_SIZE.
	 */
	public void setMdChn(MdSetup[] mdChn) {
		this.mdChn = mdChn;
	}
	
	public int getChangeinfo1() {
		return changeinfo1;
	}

	public void setChangeinfo1(int changeinfo1) {
		this.changeinfo1 = changeinfo1;
	}

    /**
     * Overwrites the existing records in place, in exactly the order getByteArrayOutputStream
     * writes them; byte order is whatever the supplied DataInput applies.
     */
    public void readObject(DataInput input) throws IOException {
        for (int i = 0; i < STR_SIZE; i++) {
            mdChn[i].readObject(input);
        }
        for (int i = 0; i < STR_SIZE; i++) {
        	odChn[i].readObject(input);
        }
        changeinfo1 = input.readInt();
        changeinfo2 = input.readInt();
    }
	

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byteArrayOutputStream));
        for (int i = 0; i < STR_SIZE; i++) {
            mdChn[i].writeObject(dataOutput);
        }

        for (int i = 0; i < STR_SIZE; i++) {
        	odChn[i].writeObject(dataOutput);
        }
        
        dataOutput.writeInt(changeinfo1);
        dataOutput.writeInt(changeinfo2);
        return byteArrayOutputStream;
    }

    // 32 * MdSetup (272) + 32 * OdSetup (208) + 2 ints
    public static int getSize() {
        // A fixed count, not computed from the fields. MdSetup is 24 (12 shorts) + 72 (18 ints) +
        // 4 bytes + 8 (2 ints) + 2 bytes + 2 reserved + 160 schedule = 272. OdSetup is 32 (4 areas
        // of 8) + 16 + 160 = 208. Any layout change needs this number updated by hand.
        return 15368;
    }
    
    
    
	/**
	 * Field initializers run top to bottom, so STR_SIZE_AREA and STR_SIZE_FLAG must stay above the
	 * arrays they size, or those arrays would be built with length 0.
	 */
	public class MdSetup {
		
		private int STR_SIZE_AREA = 12;
		private int STR_SIZE_FLAG = 18;
		
		short 	mdArea[] = new short[STR_SIZE_AREA];
		int		mdAreaFlag[] = new int[STR_SIZE_FLAG];
		
		byte 	mdSwitch;
		byte 	mdSensitive;
		byte 	validType;
		byte 	alarmOutPutSel;
		int 	recChn;
		int 	alarmOutMode;
		byte 	mdIntervalTime;
		byte 	mdAlarmDelayTime;
		byte 	reserved[] = new byte[2];
		VdaScheduleTask	mdSchedule=new VdaScheduleTask();
		
		public byte getMDSwitch(){
			return mdSwitch;
		}
		
		public void setMDSwitch(byte mDSwitch){
			this.mdSwitch = mDSwitch;
		}
		
		 /**
		  * Reads in declaration order, mirroring writeObject; reserved is filled with readFully,
		  * so its 2 bytes are kept and written back unchanged.
		  */
		 public void readObject(DataInput input) throws IOException {
			 for (int i = 0; i < STR_SIZE_AREA; i++) {
				 mdArea[i] = input.readShort();
			 }
			 
			 for (int i = 0; i < STR_SIZE_FLAG; i++) {
				 mdAreaFlag[i] = input.readInt();
			 }
			 
			 mdSwitch = input.readByte();
			 mdSensitive = input.readByte();
			 validType = input.readByte();
			 alarmOutPutSel = input.readByte();
			 recChn = input.readInt();
			 alarmOutMode = input.readInt();
			 mdIntervalTime = input.readByte();
			 mdAlarmDelayTime = input.readByte();
			 input.readFully(reserved);
			 mdSchedule.readObject(input);
		 }
		 
		 public void writeObject(DataOutput output) throws IOException {
			 for (int i = 0; i < STR_SIZE_AREA; i++) {
				 output.writeShort(mdArea[i]);
			 }
			 
			 for (int i = 0; i < STR_SIZE_FLAG; i++) {
				 output.writeInt(mdAreaFlag[i]);
			 }
			 
			 output.writeByte(mdSwitch);
			 output.writeByte(mdSensitive);
			 output.writeByte(validType);
			 output.writeByte(alarmOutPutSel);
			 output.writeInt(recChn);
			 output.writeInt(alarmOutMode);
			 output.writeByte(mdIntervalTime);
			 output.writeByte(mdAlarmDelayTime);
			 output.write(reserved);
			 mdSchedule.writeObject(output);
		 }
	}
	
	/**
	 * Same tail as MdSetup, but the head is four 8-byte odArea rectangles; the constructor
	 * allocates them because readObject calls into each one.
	 */
	public class OdSetup {
		private int STR_SIZE_AREA = 4;
		
		odArea odArea[] = new odArea[STR_SIZE_AREA];
		byte 	odSwitch;
		byte 	odSensitive;
		byte 	validType;
		byte 	alarmOutPutSel;
		int 	recChn;
		int 	alarmOutMode;
		byte 	odIntervalTime;
		byte 	odAlarmDelayTime;
		byte 	reserved[] = new byte[2];
		VdaScheduleTask odSchedule=new VdaScheduleTask();
		
		public OdSetup () {
			for (int i = 0; i < STR_SIZE_AREA; i++) {
				odArea[i] = new odArea();
			}
		}
		
		public void readObject(DataInput input) throws IOException {
			 for (int i = 0; i < STR_SIZE_AREA; i++) {
				 odArea[i].readObject(input);
			 }
			 
			 odSwitch = input.readByte();
			 odSensitive = input.readByte();
			 validType = input.readByte();
			 alarmOutPutSel = input.readByte();
			 recChn = input.readInt();
			 alarmOutMode = input.readInt();
			 odIntervalTime = input.readByte();
			 odAlarmDelayTime = input.readByte();
			 input.readFully(reserved);
			 odSchedule.readObject(input);
		 }
		 
		 public void writeObject(DataOutput output) throws IOException {
			 for (int i = 0; i < STR_SIZE_AREA; i++) {
				 odArea[i].writeObject(output);
			 }
			 
			 output.writeByte(odSwitch);
			 output.writeByte(odSensitive);
			 output.writeByte(validType);
			 output.writeByte(alarmOutPutSel);
			 output.writeInt(recChn);
			 output.writeInt(alarmOutMode);
			 output.writeByte(odIntervalTime);
			 output.writeByte(odAlarmDelayTime);
			 output.write(reserved);
			 odSchedule.writeObject(output);
		 }
	}
 
	public class odArea {
		
		short x;
		short y;
		short width;
		short height;
		
		public void readObject(DataInput input) throws IOException {
			x = input.readShort();
			y = input.readShort();
			width = input.readShort();
			height = input.readShort();
		}
		
		public void writeObject(DataOutput output) throws IOException {
			output.writeShort(x);
			output.writeShort(y);
			output.writeShort(width);
			output.writeShort(height);
		}

	}
	
	/**
	 * Eight VdaDaySchedule entries of 20 bytes each, 160 bytes in all, serialized back to back
	 * with no count prefix.
	 */
	public class VdaScheduleTask {
		private int STR_SIZE = 8;
		
		VdaDaySchedule stDaySchedule[] = new VdaDaySchedule [STR_SIZE];
		
		public VdaScheduleTask () {
			 for (int i = 0; i < STR_SIZE; i++) {
				 stDaySchedule[i] = new VdaDaySchedule();
			 }	
		}
		 public void readObject(DataInput input) throws IOException {
			 for (int i = 0; i < STR_SIZE; i++) {
				 stDaySchedule[i].readObject(input);
			 }
		 }
		 
		 public void writeObject(DataOutput output) throws IOException {
			 for (int i = 0; i < STR_SIZE; i++) {
				 stDaySchedule[i].writeObject(output);
			 }
		 }
	}

	/**
	 * 20 bytes: all four start shorts, then all four end shorts rather than interleaved pairs,
	 * then the valid byte and 3 reserved bytes that round-trip unchanged.
	 */
	public class VdaDaySchedule
	{
		private int STR_SIZE_TIME = 4;
		
		short	startTime[] = new short [STR_SIZE_TIME];
		short	endTime[] = new short [STR_SIZE_TIME];
		byte valid;
		byte reserved[] = new byte [3];
		
		 public void readObject(DataInput input) throws IOException {
			 for (int i = 0; i < STR_SIZE_TIME; i++) {
				 startTime[i] = input.readShort();
			 }
			 
			 for (int i = 0; i < STR_SIZE_TIME; i++) {
				 endTime[i] = input.readShort();
			 }
			 
			 valid = input.readByte();
			 input.readFully(reserved);
		 }
		 
		 public void writeObject(DataOutput output) throws IOException {
			 for (int i = 0; i < STR_SIZE_TIME; i++) {
				 output.writeShort(startTime[i]);
			 }
			 
			 for (int i = 0; i < STR_SIZE_TIME; i++) {
				 output.writeShort(endTime[i]);
			 }
			 
			 output.writeByte(valid);
			 output.write(reserved);
		 }
	}
}
