// Stand-in for Brigadier's CommandContextBuilder: who runs the command; not Mojang's code.
package com.mojang.brigadier.context;

public class CommandContextBuilder<S> {
    private final S source;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
