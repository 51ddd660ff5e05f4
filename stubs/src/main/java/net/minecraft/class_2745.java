// Stand-in for Minecraft 1.21.1's ChestType (class_2745); not the game's code.
package net.minecraft;

public enum class_2745 {
    field_12569,
    field_12574,
    RIGHT
}
