package com.gmail.aojade.mathdoku;

/**
 * Theme attribute resource ids used to look up colors and styles. Each value must equal the id of
 * the same-named resource packaged with the app.
 */
public abstract class R$attr {
    /**
     * The fields are not final, so none of these values can be used as a switch case label.
     */
    public static int myColorScheme = 0x7f04011c;
    public static int myToolbarStyle = 0x7f04011d;
    public static int color_puzzle = 0x7f040091;
    public static int color_cellSelected = 0x7f04008d;
    public static int color_gridLine = 0x7f04008f;
    public static int color_cellNote = 0x7f04008a;
    public static int color_cellNoteErrorHighlight = 0x7f04008b;
    public static int color_cellPressed = 0x7f04008c;
    public static int color_correctValue = 0x7f04008e;
    public static int color_incorrectValue = 0x7f040090;
    public static int color_cageFrame = 0x7f040085;
    public static int color_cageSelected = 0x7f040089;
    public static int color_cageFrameSelected = 0x7f040087;
    public static int color_cageFrameNoteError = 0x7f040086;
    public static int color_cageConstraint = 0x7f04007e;
    public static int color_cageNoteErrorHighlight = 0x7f040088;
    public static int color_cageFilledAdd = 0x7f040080;
    public static int color_cageFilledSub = 0x7f040084;
    public static int color_cageFilledMul = 0x7f040082;
    public static int color_cageFilledDiv = 0x7f040081;
    public static int color_cageFilledNop = 0x7f040083;
    public static int colorDialogTableBackground = 0x7f040077;
}
