/*
 * Provides interned, immutable grid coordinates: a static 11×11 table holds one instance for each
 * (row, col), with each value from -1 to 9. Equal coordinates therefore always give the same
 * object. Ordering is by row and then by column, and JsonData carries r and c for Gson.
 */
package com.gmail.aojade.mathdoku.puzzle;

public class Position implements Comparable {

    public final int row;
    public final int col;

    private static final Position[][] _positions = new Position[11][11];

    private Position(int row, int col) {

        this.row = row;
        this.col = col;
    }

    public static Position get(int row, int col) {

        // Shifts by one so that -1 maps to index 0; get(0, 0) reads _positions[1][1]. A value
        // outside -1..9 throws ArrayIndexOutOfBoundsException.
        return _positions[row + 1][col + 1];
    }
    
    static {
        for (int row = 0; row < 11; row++) {
            for (int col = 0; col < 11; col++) {
                _positions[row][col] = new Position(row - 1, col - 1);
            }
        }
    }
    
    /**
     * Compares rows and then columns: (2,5) against (3,0) gives -1, and (2,5) against (2,1) gives
     * 4. Subtraction cannot overflow in this small range.
     */
    public int compareTo(Position pos) {
        
        int d = this.row - pos.row;
        
        if (d != 0) {
            return d;
        }
        
        return this.col - pos.col;
    }

    /**
     * The raw Comparable entry point, used by Collections.sort; an argument that is not a Position
     * throws ClassCastException.
     */
    public int compareTo(Object o) {

        return compareTo((Position) o);
    }

    public JsonData toJsonData() {

        JsonData jd = new JsonData();
        
        jd.r = this.row;
        jd.c = this.col;
        
        return jd;
    }
    
    public String toString() {
        return '(' + Integer.toString(row) + ',' + Integer.toString(col) + ')';
    }
    
    public static class JsonData {
        int r;
        int c;
        
        /**
         * Goes through get, so a deserialized position is the shared instance.
         */
        public Position toPosition() {
            return Position.get(r, c);
        }
    }
}
