// Stand-in for Minecraft's Direction: the type only, for capability signatures.
package net.minecraft.core;

public enum Direction {
}
