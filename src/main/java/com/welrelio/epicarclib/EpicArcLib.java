/*
 * Declares the Forge mod entry class and its mod id constant.
 */
package com.welrelio.epicarclib;

import net.minecraftforge.fml.common.Mod;

@Mod(EpicArcLib.MOD_ID)
public final class EpicArcLib {

    public static final String MOD_ID = "epicarclib";

}
