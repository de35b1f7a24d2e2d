/*
 * Models the squares of a 9x9 board by a row-major int index, row*9 + column. Static constants
 * name single squares, ALL_CELLS holds one Square per in-board index, and static helpers turn an
 * index into a row, a column, a validity check and a 1-based label. Square objects wrap one index
 * and compare by it alone.
 */
package unnamed;

import java.util.List;

public final class Square {
    /**
     * Each CELL_rc constant holds indexOf(r, c), so CELL_17 is 16 and CELL_88 is 80.
     */
    public static final int CELL_00;
    /**
     * Same value as CELL_00, namely 0.
     */
    public static final int CELL_00_ALIAS;
    public static final int CELL_04;
    public static final int CELL_08;
    public static final int CELL_10;
    public static final int CELL_11;
    public static final int CELL_17;
    public static final int CELL_18;
    public static final int CELL_20;
    public static final int CELL_28;
    public static final int CELL_30;
    public static final int CELL_38;
    public static final int CELL_40;
    public static final int CELL_48;
    public static final int CELL_50;
    public static final int CELL_58;
    public static final int CELL_60;
    public static final int CELL_68;
    public static final int CELL_70;
    public static final int CELL_71;
    public static final int CELL_77;
    public static final int CELL_78;
    public static final int CELL_80;
    public static final int CELL_88;
    public static final int CELL_90;
    /**
     * indexOf(0, -1), which is -1, one step before the first square and outside the board.
     */
    public static final int CELL_0_MINUS1;
    public static final int CELL_01;
    /**
     * The 81 in-board squares, built once in the static initializer.
     */
    public static final List ALL_CELLS;
    /**
     * Row-major index, 0 to 80 for squares from ALL_CELLS; the constructor accepts any int, and
     * isValidIndex is the range check.
     */
    public final int index;

    static {
        // One slot per board square, 9 rows by 9 columns.
        Square[] squareArr = new Square[81];
        // indexOf is row-major, so row 1, column 0 gives 9 and the last square of row 0 gives 8.
        CELL_00 = indexOf(0, 0);
        CELL_00_ALIAS = CELL_00;
        // Locals hold squares that have no public constant; each is used once to fill the array
        // below.
        int cell01 = indexOf(0, 1);
        int cell02 = indexOf(0, 2);
        int cell03 = indexOf(0, 3);
        CELL_04 = indexOf(0, 4);
        int cell05 = indexOf(0, 5);
        int cell06 = indexOf(0, 6);
        int cell07 = indexOf(0, 7);
        CELL_08 = indexOf(0, 8);
        CELL_10 = indexOf(1, 0);
        CELL_11 = indexOf(1, 1);
        int cell12 = indexOf(1, 2);
        int cell13 = indexOf(1, 3);
        int cell14 = indexOf(1, 4);
        int cell15 = indexOf(1, 5);
        int cell16 = indexOf(1, 6);
        CELL_17 = indexOf(1, 7);
        CELL_18 = indexOf(1, 8);
        CELL_20 = indexOf(2, 0);
        int cell21 = indexOf(2, 1);
        int cell22 = indexOf(2, 2);
        int cell23 = indexOf(2, 3);
        int cell24 = indexOf(2, 4);
        int cell25 = indexOf(2, 5);
        int cell26 = indexOf(2, 6);
        int cell27 = indexOf(2, 7);
        CELL_28 = indexOf(2, 8);
        CELL_30 = indexOf(3, 0);
        int cell31 = indexOf(3, 1);
        int cell32 = indexOf(3, 2);
        int cell33 = indexOf(3, 3);
        int cell34 = indexOf(3, 4);
        int cell35 = indexOf(3, 5);
        int cell36 = indexOf(3, 6);
        int cell37 = indexOf(3, 7);
        CELL_38 = indexOf(3, 8);
        CELL_40 = indexOf(4, 0);
        int cell41 = indexOf(4, 1);
        int cell42 = indexOf(4, 2);
        int cell43 = indexOf(4, 3);
        int cell44 = indexOf(4, 4);
        int cell45 = indexOf(4, 5);
        int cell46 = indexOf(4, 6);
        int cell47 = indexOf(4, 7);
        CELL_48 = indexOf(4, 8);
        CELL_50 = indexOf(5, 0);
        int cell51 = indexOf(5, 1);
        int cell52 = indexOf(5, 2);
        int cell53 = indexOf(5, 3);
        int cell54 = indexOf(5, 4);
        int cell55 = indexOf(5, 5);
        int cell56 = indexOf(5, 6);
        int cell57 = indexOf(5, 7);
        CELL_58 = indexOf(5, 8);
        CELL_60 = indexOf(6, 0);
        int cell61 = indexOf(6, 1);
        int cell62 = indexOf(6, 2);
        int cell63 = indexOf(6, 3);
        int cell64 = indexOf(6, 4);
        int cell65 = indexOf(6, 5);
        int cell66 = indexOf(6, 6);
        int cell67 = indexOf(6, 7);
        CELL_68 = indexOf(6, 8);
        CELL_70 = indexOf(7, 0);
        CELL_71 = indexOf(7, 1);
        int cell72 = indexOf(7, 2);
        int cell73 = indexOf(7, 3);
        int cell74 = indexOf(7, 4);
        int cell75 = indexOf(7, 5);
        int cell76 = indexOf(7, 6);
        CELL_77 = indexOf(7, 7);
        CELL_78 = indexOf(7, 8);
        CELL_80 = indexOf(8, 0);
        int cell81 = indexOf(8, 1);
        int cell82 = indexOf(8, 2);
        int cell83 = indexOf(8, 3);
        int cell84 = indexOf(8, 4);
        int cell85 = indexOf(8, 5);
        int cell86 = indexOf(8, 6);
        int cell87 = indexOf(8, 7);
        CELL_88 = indexOf(8, 8);
        // CELL_90 is 81 and CELL_0_MINUS1 is -1, both outside 0 to 80, so isValidIndex rejects
        // them and neither appears in ALL_CELLS.
        CELL_90 = indexOf(9, 0);
        CELL_0_MINUS1 = indexOf(0, -1);
        // Assigned last, from the local computed earlier; its value is 1.
        CELL_01 = cell01;
        // All 81 board squares in row-major order.
        squareArr[0] = new Square(CELL_00_ALIAS);
        squareArr[1] = new Square(CELL_01);
        squareArr[2] = new Square(cell02);
        squareArr[3] = new Square(cell03);
        squareArr[4] = new Square(CELL_04);
        squareArr[5] = new Square(cell05);
        squareArr[6] = new Square(cell06);
        squareArr[7] = new Square(cell07);
        squareArr[8] = new Square(CELL_08);
        squareArr[9] = new Square(CELL_10);
        squareArr[10] = new Square(CELL_11);
        squareArr[11] = new Square(cell12);
        squareArr[12] = new Square(cell13);
        squareArr[13] = new Square(cell14);
        squareArr[14] = new Square(cell15);
        squareArr[15] = new Square(cell16);
        squareArr[16] = new Square(CELL_17);
        squareArr[17] = new Square(CELL_18);
        squareArr[18] = new Square(CELL_20);
        squareArr[19] = new Square(cell21);
        squareArr[20] = new Square(cell22);
        squareArr[21] = new Square(cell23);
        squareArr[22] = new Square(cell24);
        squareArr[23] = new Square(cell25);
        squareArr[24] = new Square(cell26);
        squareArr[25] = new Square(cell27);
        squareArr[26] = new Square(CELL_28);
        squareArr[27] = new Square(CELL_30);
        squareArr[28] = new Square(cell31);
        squareArr[29] = new Square(cell32);
        squareArr[30] = new Square(cell33);
        squareArr[31] = new Square(cell34);
        squareArr[32] = new Square(cell35);
        squareArr[33] = new Square(cell36);
        squareArr[34] = new Square(cell37);
        squareArr[35] = new Square(CELL_38);
        squareArr[36] = new Square(CELL_40);
        squareArr[37] = new Square(cell41);
        squareArr[38] = new Square(cell42);
        squareArr[39] = new Square(cell43);
        squareArr[40] = new Square(cell44);
        squareArr[41] = new Square(cell45);
        squareArr[42] = new Square(cell46);
        squareArr[43] = new Square(cell47);
        squareArr[44] = new Square(CELL_48);
        squareArr[45] = new Square(CELL_50);
        squareArr[46] = new Square(cell51);
        squareArr[47] = new Square(cell52);
        squareArr[48] = new Square(cell53);
        squareArr[49] = new Square(cell54);
        squareArr[50] = new Square(cell55);
        squareArr[51] = new Square(cell56);
        squareArr[52] = new Square(cell57);
        squareArr[53] = new Square(CELL_58);
        squareArr[54] = new Square(CELL_60);
        squareArr[55] = new Square(cell61);
        squareArr[56] = new Square(cell62);
        squareArr[57] = new Square(cell63);
        squareArr[58] = new Square(cell64);
        squareArr[59] = new Square(cell65);
        squareArr[60] = new Square(cell66);
        squareArr[61] = new Square(cell67);
        squareArr[62] = new Square(CELL_68);
        squareArr[63] = new Square(CELL_70);
        squareArr[64] = new Square(CELL_71);
        squareArr[65] = new Square(cell72);
        squareArr[66] = new Square(cell73);
        squareArr[67] = new Square(cell74);
        squareArr[68] = new Square(cell75);
        squareArr[69] = new Square(cell76);
        squareArr[70] = new Square(CELL_77);
        squareArr[71] = new Square(CELL_78);
        squareArr[72] = new Square(CELL_80);
        squareArr[73] = new Square(cell81);
        squareArr[74] = new Square(cell82);
        squareArr[75] = new Square(cell83);
        squareArr[76] = new Square(cell84);
        squareArr[77] = new Square(cell85);
        squareArr[78] = new Square(cell86);
        squareArr[79] = new Square(cell87);
        squareArr[80] = new Square(CELL_88);
        // Array position k holds the Square with index k for k from 0 to 80, and
        // ListFactory.fromArray builds ALL_CELLS from that array.
        ALL_CELLS = ListFactory.fromArray(squareArr);
    }

    public Square(int index) {
        this.index = index;
    }

    /**
     * No bounds check: indexOf(9, 0) gives 81 and indexOf(0, -1) gives -1.
     */
    public static int indexOf(int row, int column) {
        return (row * 9) + column;
    }

    public static final boolean isValidIndex(int i) {
        // Quotient and remainder must both lie in 0 to 8. Java truncates toward zero, so -1/9 is 0
        // but -1%9 is -1, which fails the column test, and 81/9 is 9, which fails the row test.
        return i / 9 >= 0 && i / 9 < 9 && i % 9 >= 0 && i % 9 < 9;
    }

    public static final int rowOf(int i) {
        // Integer division by 9; for example, index 40 is row 4.
        int row = i / 9;
        List rows = BoardRow.entries;
        return row;
    }

    public static final int columnOf(int i) {
        // Remainder by 9; for example, index 40 is column 4 and index 17 is column 8.
        int column = i % 9;
        List columns = BoardColumn.entries;
        return column;
    }

    public static String label(int i) {
        // Rows and columns print 1-based: index 0 is SQ11, 10 is SQ22 and 80 is SQ99. Out-of-range
        // input still yields text, for example 81 gives SQ101 and -1 gives SQ10.
        return "SQ" + ((i / 9) + 1) + ((i % 9) + 1);
    }

    public boolean equals(Object obj) {
        // Squares compare by index only, which matches hashCode.
        return (obj instanceof Square) && this.index == ((Square) obj).index;
    }

    public int hashCode() {
        return Integer.hashCode(this.index);
    }

    public String toString() {
        return label(this.index);
    }
}
