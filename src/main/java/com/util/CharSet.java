package com.util;

/**
 * 字库: the glyph table that com.view.YuvDraw draws OSD text with. Layout: [7] glyph height; for
 * each char from 0x20, four entries at 8 + 4 * (c - 0x20): [+1] width, [+2]/[+3] low/high index of
 * the glyph rows; rows hold (width + 7) / 8 bytes, most significant bit leftmost.
 * The glyphs are a 5x7 font drawn at double size (10x14); it has the characters of the date
 * stamp (digits - : . /), every other char is blank.
 */
public class CharSet {
    /** 放大倍数 */
    private static final int SCALE = 2;
    /** 原始字形: 字符, 然后7行, 每行5位 */
    private static final String[] GLYPHS = {
            "0\u000e\u0011\u0013\u0015\u0019\u0011\u000e", "1\u0004\u000c\u0004\u0004\u0004\u0004\u000e",
            "2\u000e\u0011\u0001\u0002\u0004\u0008\u001f", "3\u001f\u0002\u0004\u0002\u0001\u0011\u000e",
            "4\u0002\u0006\n\u0012\u001f\u0002\u0002", "5\u001f\u0010\u001e\u0001\u0001\u0011\u000e",
            "6\u0006\u0008\u0010\u001e\u0011\u0011\u000e", "7\u001f\u0001\u0002\u0004\u0008\u0008\u0008",
            "8\u000e\u0011\u0011\u000e\u0011\u0011\u000e", "9\u000e\u0011\u0011\u000f\u0001\u0002\u000c",
            "-\u0000\u0000\u0000\u001f\u0000\u0000\u0000", ":\u0000\u000c\u000c\u0000\u000c\u000c\u0000",
            ".\u0000\u0000\u0000\u0000\u0000\u000c\u000c", "/\u0001\u0001\u0002\u0004\u0008\u0010\u0010",
    };

    public static final char[] TimeNewRoman = build();

    private static char[] build() {
        int s32Width = 5 * SCALE;
        int s32Height = 7 * SCALE;
        int s32RowBytes = (s32Width + 7) / 8;
        int s32GlyphSize = s32RowBytes * s32Height;
        int s32Count = 0x7F - 0x20;
        int s32DataStart = 8 + 4 * s32Count;
        // 空白字形在第一个位置, 其后为各定义字形
        char[] arrTable = new char[s32DataStart + s32GlyphSize * (GLYPHS.length + 1)];
        arrTable[7] = (char) s32Height;
        for (int i = 0; i < s32Count; i++) {
            arrTable[9 + 4 * i] = (char) s32Width;
            arrTable[10 + 4 * i] = (char) (s32DataStart & 0xFF);
            arrTable[11 + 4 * i] = (char) (s32DataStart >> 8);
        }
        for (int g = 0; g < GLYPHS.length; g++) {
            int s32Offset = s32DataStart + s32GlyphSize * (g + 1);
            int s32Index = GLYPHS[g].charAt(0) - 0x20;
            arrTable[10 + 4 * s32Index] = (char) (s32Offset & 0xFF);
            arrTable[11 + 4 * s32Index] = (char) (s32Offset >> 8);
            for (int y = 0; y < s32Height; y++) {
                int s32Row = GLYPHS[g].charAt(1 + y / SCALE);
                for (int x = 0; x < s32Width; x++) {
                    if ((s32Row & (0x10 >> (x / SCALE))) != 0) {
                        arrTable[s32Offset + y * s32RowBytes + x / 8] |= (char) (0x80 >> (x % 8));
                    }
                }
            }
        }
        return arrTable;
    }
}
