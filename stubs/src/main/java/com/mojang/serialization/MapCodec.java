// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package com.mojang.serialization;

import java.util.function.Function;

/** What the stand-in needs of a map codec: a block's, kept with the block factory it is built from. */
public record MapCodec<A>(Function<?, A> factory) {
}
