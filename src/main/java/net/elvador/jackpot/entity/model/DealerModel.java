package net.elvador.jackpot.entity.model;

import java.util.LinkedHashMap;
import java.util.Map;
import net.elvador.jackpot.Jackpot;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;

/**
 * The dealer's model, with its dealing animations. Geometry and keyframes are missing art: each
 * part is a placeholder without cubes, and each animation a placeholder swing of the arms.
 */
public class DealerModel<T extends Entity> extends HierarchicalModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath(Jackpot.MOD_ID, "dealer"), "main");
    /** Seconds between two keyframes. */
    private static final float KEYFRAME_STEP = 0.1F;
    /** Placeholder keyframes of each animation: left and right arm pitch in radians. The last one holds. */
    private static final Map<String, float[][]> KEYFRAMES = Map.of(
            "left", new float[][]{{0, 0}, {-1.2F, 0}, {-0.6F, 0}, {0, 0}},
            "right", new float[][]{{0, 0}, {0, -1.2F}, {0, -0.6F}, {0, 0}},
            "middle", new float[][]{{0, 0}, {-0.8F, -0.8F}, {0, 0}},
            "fix_bow", new float[][]{{0, 0}, {-2.4F, -2.4F}, {-2.4F, -2.4F}, {0, 0}},
            "idle", new float[][]{{0, 0}, {-0.1F, -0.1F}, {0, 0}},
            "idle_hold", new float[][]{{0, 0}});
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final Map<String, AnimationState> animations = new LinkedHashMap<>();

    public DealerModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.leftArm = root.getChild("left_arm");
        this.rightArm = root.getChild("right_arm");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        KEYFRAMES.keySet().forEach(name -> animations.put(name, new AnimationState()));
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();
        for (String part : new String[]{"head", "left_arm", "right_arm", "left_leg", "right_leg"}) {
            partdefinition.addOrReplaceChild(part, CubeListBuilder.create(), PartPose.ZERO);
        }
        return LayerDefinition.create(meshdefinition, 64, 64);
    }

    /** Hides the legs where the dealer is drawn behind a table. */
    public void setLegsVisible(boolean visible) {
        this.leftLeg.visible = visible;
        this.rightLeg.visible = visible;
    }

    /** Starts the named animation at the given tick and stops the others. */
    public void playDealingAnim(String name, int tick) {
        this.animations.forEach((key, state) -> {
            if (key.equals(name)) state.start(tick);
            else state.stop();
        });
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        this.head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        this.head.xRot = headPitch * ((float) Math.PI / 180F);
        this.leftArm.xRot = 0;
        this.rightArm.xRot = 0;
        this.animations.forEach((name, state) -> {
            state.updateTime(ageInTicks, 1.0F);
            if (state.isStarted()) pose(KEYFRAMES.get(name), state.getAccumulatedTime() / 1000F);
        });
    }

    /** Sets the arms between the keyframes around the given time, holding the last one after it. */
    private void pose(float[][] keyframes, float seconds) {
        float step = Math.max(0F, seconds) / KEYFRAME_STEP;
        int from = Math.min((int) step, keyframes.length - 1);
        int to = Math.min(from + 1, keyframes.length - 1);
        float t = Math.min(step - from, 1F);
        this.leftArm.xRot = keyframes[from][0] + (keyframes[to][0] - keyframes[from][0]) * t;
        this.rightArm.xRot = keyframes[from][1] + (keyframes[to][1] - keyframes[from][1]) * t;
    }

    @Override
    public ModelPart root() {
        return this.root;
    }
}
