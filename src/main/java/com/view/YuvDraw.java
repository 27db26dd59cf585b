/*
 * Draws bitmap glyphs into a raw frame byte array by setting bytes wherever a glyph bit is set.
 * yuv420DrawText draws two fixed 16x16 glyphs from an int bitmap such as table, writing 0xFF into
 * the first SrcW*SrcH bytes. yuv420DrawChar and yuv420DrawString read glyph widths, a shared
 * height and bitmap offsets from CharSet.TimeNewRoman. They write two bytes (85, then 0xFF) for
 * each lit pixel at twice its row-major pixel index. Every method returns without drawing when
 * buff is null.
 */
package com.view;

import com.util.CharSet;

public class YuvDraw 
{	
	// 16x16 bitmaps of two glyphs, 32 values each, as used by yuv420DrawText
	public static final int[] table = {8, 32, 6, 96, 2, 136, 127, 252, 1, 0, 63, 248, 1, 0, 255, 254, 1, 0, 1, 8, 127,
			252, 1, 0, 2, 128, 4, 96, 24, 30, 224, 4, 2, 0, 1, 0, 127, 254, 64, 2, 130, 4, 2, 0, 2, 4, 255, 254, 4, 32,
			8, 32, 24, 32, 6, 64, 1, 128, 2, 64, 12, 48, 48, 16};
	
	public static void yuv420DrawText(byte buff[], int[] style, int startx, int starty, 
			int color, int SrcW, int SrcH)
	{
		int x, y, s32Glyph;
		int s32GlyphOffset;
		int startY = 0, endY = 0;
		int startUV;
		
		if(null == buff) {
			return ;
		}
		
		// U or V start
		startUV = SrcW*SrcH/4;
		
		for(s32Glyph = 0; s32Glyph < 2; s32Glyph++)
		{
			y = starty;
			startY = 0;
			// 16 rows, two values per row
			endY = 32;
			
			for(; startY < endY && y < SrcH - 1;)
			{
				x = s32Glyph*18 + startx;
				s32GlyphOffset = s32Glyph*32;
				
				int k = style[startY+s32GlyphOffset];
				k += style[1+startY+s32GlyphOffset]<<8;
		
				// The mask walks from 0x80 down to 0x01 over the low byte, then jumps to 0x8000
				// and walks down to 0x0100, so pixel 0 is bit 7 of the first row value and pixel 8
				// is bit 7 of the second.
				int j = 0x0080;
				for(int n = 0; n < 16 && x < SrcW - 1; n++, x++)
				{
					if((k&j) != 0)
						buff[x+y*SrcW] = (byte) 0xFF;				
					j >>= 1;
					if(j==0)
						j=0x8000;
				}
				
			y++;
			startY += 2;
			}// end for
			
		}// end for
	}
	
	public static void yuv420DrawChar(byte buff[], char dchar, int startx, int starty, 
			int color, int SrcW, int SrcH)
	{
		if(null == buff) {
			return ;
		}
		
		char[] typeset = CharSet.TimeNewRoman;
		int Fy,Fult,FUht,Fwe,Fhe;
		int start1,currentCol,currentRow,bitcounted,mdcount,idx,hdiv,pos;
		
		// Font table layout as read here: index 7 holds the common glyph height, and each
		// character from 0x20 up has a record at 9+4*(c-0x20) with its width first and a
		// little-endian bitmap start in the next two entries.
		Fhe = typeset[7];
		start1 = 4*(char)(dchar - 0x20);
		Fwe = typeset[9+start1];
		int typeStartaddr1 = typeset[10+start1]+ (typeset[11+start1]*256);
		// bytes per glyph row
		hdiv = (Fwe - 1)/8 + 1;
		
		Fult = SrcW - startx;
		FUht = SrcH - starty;
		if (Fult < Fwe || FUht < Fhe)
		{
			return;
		}
		
		for (Fy=0;Fy<Fhe;Fy++)
		{ //for each row
			idx = 0;
			currentRow = Fy*hdiv+typeStartaddr1;
			// Full bytes are drawn first; for example, width 10 gives hdiv 2, so one whole byte
			// covers pixels 0-7 and the last byte supplies only its top 2 bits for pixels 8-9.
			for (currentCol=0;currentCol<(hdiv-1);currentCol++)
			{
				for (mdcount=0;mdcount<8;mdcount++)
				{
					if (((0x80>>mdcount)&typeset[currentRow+currentCol]) != 0)
					{
						pos = ((Fy+starty)*SrcW + startx + idx)*2;
						buff[pos] = 85;
						buff[pos+1] = (byte) 0xff;
					}
					idx++;
				}
			}
			bitcounted = (hdiv-1)*8;
			//last byte
			for (mdcount=0;mdcount<Fwe-bitcounted;mdcount++)
			{
				// The loop above leaves currentCol at hdiv-1, so this indexes the last, partial
				// byte of the row.
				if (((0x80>>mdcount)&typeset[currentRow+currentCol]) != 0)
				{
					pos = ((Fy+starty)*SrcW + startx + idx)*2;
					buff[pos] = 85;
					buff[pos+1] = (byte) 0xff;
				}
				idx++;
			} //for 1 row
		} //for 1 char
	}
	
	/**
	 * Characters are placed left to right with one blank column after each glyph. The first
	 * character that would overrun the right or bottom edge ends the string, so later characters
	 * are dropped even if they are narrower.
	 */
	public static void yuv420DrawString(byte buff[], String Schar, int startx, int starty, 
			int color, int SrcW, int SrcH)
	{
		if(null == buff) {
			return ;
		}
		
		int strpx = 0;
		int fy,ult,UHt,we,he;
		int currentCol,bitcounted,mdcount;
		int typeStartaddr1,hdiv,curpx,pos;
		
		int intStart = 0;
		char[] schar = Schar.toCharArray();
		
		int index = 0;
		
		for(; index < schar.length;)
		{
			char idx = (char) (schar[index] - 0x20);
			char[] typeset = CharSet.TimeNewRoman;
			
			intStart = 4*idx;
			typeStartaddr1 = typeset[10+intStart]+ (typeset[11+intStart]*256);
			we = typeset[9+intStart];
			he = typeset[7];
			// bytes per glyph row
			hdiv = (we - 1)/8 + 1;
			
			ult = SrcW - startx - strpx;
			UHt = SrcH - starty;			
			
			if (ult < we || UHt < he)
			{
				break;
			}
			
			for (fy = 0; fy < he; fy++)
			{ 
				curpx = 0;
				for (currentCol=0;currentCol<(hdiv-1);currentCol++)
				{							
					for (mdcount=0;mdcount<8;mdcount++)
					{
						if ((typeset[typeStartaddr1 + fy*hdiv + currentCol] & (0x80 >> mdcount)) != 0)
						{
							pos = ((fy+starty)*SrcW + startx + strpx + curpx)*2;
							buff[pos] = 85;
							buff[pos+1] = (byte) 0xff;
						}
						curpx++;
					}
				}
				bitcounted = (hdiv-1)*8;
				
				// last byte of the row
				for (mdcount=0;mdcount<we-bitcounted;mdcount++)
				{
					if ((typeset[typeStartaddr1 + fy*hdiv + currentCol] & (0x80 >> mdcount)) != 0)
					{
						pos = ((fy+starty)*SrcW + startx + strpx + curpx)*2;
						buff[pos] = 85;
						buff[pos+1] = (byte) 0xff;
					}
					curpx++;
				}
			}
			strpx += we+1;
		index++;	
		}//end for loop
	}
}
