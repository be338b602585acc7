package com.gmail.aojade.mathdoku;

/**
 * Theme and dialog style ids. Each style has a _Light variant for the light color scheme.
 */
public abstract class R$style {
    public static int AppTheme = 0x7f11000e;
    public static int AppTheme_Light = 0x7f110013;
    public static int PromptSaveDbx = 0x7f110105;
    public static int PromptSaveDbx_Light = 0x7f110106;
}
