/*
 * Injects at the end of method_9249 in class_2170, so that when the method reaches its end, the
 * parsed command's source and raw text reach PlacedStructureTracker.afterCommand.
 */
package com.syvatec.cobbleverse.lootrcompat.mixin;

import com.mojang.brigadier.ParseResults;
import com.syvatec.cobbleverse.lootrcompat.PlacedStructureTracker;

import net.minecraft.class_2168;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Every command a player types or the console runs passes through CommandManager.execute
@Mixin(targets = "net.minecraft.class_2170")
abstract class CommandManagerMixin {
    @Inject(method = "method_9249", at = @At("TAIL"))
    private void syvatec_lootr_compat$afterCommand(ParseResults<class_2168> parseResults, String command, CallbackInfo ci) {
        // The source comes from the parse context, not from the command text.
        PlacedStructureTracker.afterCommand(parseResults.getContext().getSource(), command);
    }
}
