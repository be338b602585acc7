package com.gmail.aojade.mathdoku;

public abstract class R$xml {
    /**
     * Id of the preference screen definition.
     */
    public static int preferences = 0x7f130001;
}
