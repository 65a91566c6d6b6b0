// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** Draws nothing; keeps the render types (with their textures) it was asked for, so a run can read what was drawn. */
    class BufferSource implements MultiBufferSource {
        public final List<RenderType> requested = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            requested.add(renderType);
            return new VertexConsumer() {
            };
        }
    }
}
