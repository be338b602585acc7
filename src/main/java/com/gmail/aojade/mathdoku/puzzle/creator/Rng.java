package com.gmail.aojade.mathdoku.puzzle.creator;

/*
 * Random number generator
 */
class Rng {
    private long _x;

    /*
     * Constructor
     */    
    Rng(long x) {
    	_x = x;
    }
    
    /*
     * Generates a next long 
     */
    private long nextLong() {
    	long x = _x;
        x = x ^ (x << 21);	// a=[21]
        x = x ^ (x >>> 35); // b=[35]
        x = x ^ (x << 4);	// c=[4]
        // The state becomes the returned value, so the next call continues from this result.
        _x = x;
        return x;
    }
    
    /*
     * Gets a next 1 bit value (0,1)
     */
    int next2() {
    	return (int)nextLong() & 0x01;
    }

    /*
     * Gets a next value in range (0...n-1)
     */
    int nextN(int n) {
    	final int mask = (1 << 31) - 1; // 0x7fff_ffff
    	int r = (int)nextLong();
    	// Masking off the sign bit keeps the remainder in 0..n-1; n must be positive.
    	return (r & mask) % n;
    }
}
