/*
 * Draws a motion-blur trail over each world frame by blending the previous frame back onto the
 * main render target, shifted and enlarged according to camera movement. After the level is drawn,
 * renderAfterWorld samples the camera and turns the change in yaw, pitch and position into a pixel
 * offset and a zoom. It then draws several faded copies of the stored history texture along that
 * offset and copies the finished frame into the history, so older trails feed into later ones.
 * Static fields hold this per-frame state, and resetHistory clears it whenever the blur pauses,
 * the settings change or the world unloads. A short press of the key toggles the blur, while
 * holding it for SETTINGS_HOLD_TICKS client ticks opens the settings screen; the input and tick
 * listeners share the hold flags.
 */
package dev.moth.motionblur;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalInt;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class MotionBlurClient {
    /**
     * Number of client ticks the toggle key must stay down before the settings screen opens
     * instead of the blur toggling.
     */
    private static final int SETTINGS_HOLD_TICKS = 10;
    private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath(MotionBlur.MOD_ID, "motionblur"));

    /**
     * Stays null until registerKeys runs, and onKeyInput checks for that before use.
     */
    private static KeyMapping toggleKey;
    private static ProjectionMatrixBuffer projectionBuffer;
    /**
     * Copy of the last finished frame, sampled by drawHistory; ensureTarget keeps it the same size
     * as the main target.
     */
    private static TextureTarget historyTarget;
    /**
     * True only while historyTarget holds a frame of the current size from an unbroken run of
     * rendered frames; drawHistory is skipped while this is false.
     */
    private static boolean hasHistory;
    /**
     * While false, the next updateMotion call only records the camera and returns no motion, so a
     * reset never produces a huge first delta.
     */
    private static boolean hasCameraSample;
    private static boolean toggleKeyHeld;
    /**
     * Set when a hold opens the settings screen, so the later release does not also toggle the
     * blur.
     */
    private static boolean settingsOpenedFromHold;
    private static int keyPressTick;
    /**
     * Counts post ticks; the subtraction clientTicks - keyPressTick still gives the right result
     * after int wraparound.
     */
    private static int clientTicks;

    private static float lastYaw;
    private static float lastPitch;
    private static Vec3 lastPosition = Vec3.ZERO;

    private MotionBlurClient() {
    }

    /**
     * Key mappings register on the mod bus during loading; input, tick and render listeners go on
     * the game bus.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(MotionBlurClient::registerKeys);

        NeoForge.EVENT_BUS.addListener(MotionBlurClient::onKeyInput);
        NeoForge.EVENT_BUS.addListener(MotionBlurClient::onClientTick);
        // Runs after the whole level has been drawn, so the trail covers world geometry; the event
        // object itself is not used.
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.AfterLevel.class, event -> renderAfterWorld());
    }

    public static void renderAfterWorld() {
        Minecraft minecraft = Minecraft.getInstance();
        MotionBlurSettings settings = MotionBlurSettings.get();
        // Any frame that cannot blur drops the history, so blurring resumes from a fresh frame and
        // not from an old one.
        if (!shouldRender(minecraft, settings)) {
            resetHistory();
            return;
        }

        RenderTarget mainTarget = minecraft.getMainRenderTarget();
        if (mainTarget.width <= 0 || mainTarget.height <= 0) {
            return;
        }

        // Must run before drawing, because a resize clears hasHistory and so a frame of the wrong
        // size is never sampled.
        ensureTarget(mainTarget.width, mainTarget.height);
        // Motion is computed even without history so the camera sample stays current for the next
        // frame.
        MotionVector motion = updateMotion(minecraft, settings);
        if (hasHistory) {
            drawHistory(mainTarget.width, mainTarget.height, motion.x(), motion.y(), motion.scale(), settings);
        }

        // Copying after the draw stores the already blurred frame, so each trail fades over
        // several frames as the history is blended back again and again.
        copyColor(mainTarget, historyTarget);
        hasHistory = true;
    }

    /**
     * Restarts the blur without history so the next frames are not built on a frame made with the
     * old values.
     */
    public static void applySettingsChanged() {
        MotionBlurSettings.get().clamp();
        resetHistory();
    }

    private static boolean shouldRender(Minecraft minecraft, MotionBlurSettings settings) {
        // The settings screen is the only open screen that keeps the blur running; any other
        // screen, or a paused game, makes renderAfterWorld reset the history.
        return settings.enabled
                && minecraft.level != null
                && minecraft.player != null
                && (minecraft.screen == null || minecraft.screen instanceof MotionBlurSettingsScreen)
                && !minecraft.isPaused();
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.registerCategory(KEY_CATEGORY);
        // The default key is G; the mapping is listed under KEY_CATEGORY.
        toggleKey = new KeyMapping("key.motionblur.toggle", InputConstants.Type.KEYSYM, InputConstants.KEY_G, KEY_CATEGORY);
        event.register(toggleKey);
    }

    // A short press toggles the blur; holding the key opens the settings screen (see onClientTick).
    private static void onKeyInput(InputEvent.Key event) {
        if (toggleKey == null || !isToggleKey(event)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // With any screen open, presses and releases are ignored, so the release after the hold
        // has opened the settings screen does nothing.
        if (minecraft.screen != null) {
            return;
        }

        if (event.getAction() == InputConstants.PRESS) {
            // Only the first PRESS starts the hold timer; another PRESS before a release does not
            // restart it.
            if (!toggleKeyHeld) {
                toggleKeyHeld = true;
                settingsOpenedFromHold = false;
                keyPressTick = clientTicks;
            }
            return;
        }

        if (event.getAction() == InputConstants.RELEASE) {
            // A release toggles only if the hold did not already open the settings screen.
            if (toggleKeyHeld && !settingsOpenedFromHold) {
                toggleEnabled(minecraft);
            }

            toggleKeyHeld = false;
            settingsOpenedFromHold = false;
        }
    }

    private static boolean isToggleKey(InputEvent.Key event) {
        return toggleKey.matches(event.getKeyEvent());
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        clientTicks++;
        Minecraft minecraft = Minecraft.getInstance();
        // Leaving the world drops the history and any hold in progress, so no stale state survives
        // into the next world.
        if (minecraft.level == null) {
            resetHistory();
            toggleKeyHeld = false;
            settingsOpenedFromHold = false;
            return;
        }

        // Example: a press recorded at tick 100 opens the screen on tick 110 if the key is still
        // down and no screen is open. Clearing toggleKeyHeld stops the release from toggling.
        if (toggleKeyHeld && !settingsOpenedFromHold && minecraft.screen == null && clientTicks - keyPressTick >= SETTINGS_HOLD_TICKS) {
            settingsOpenedFromHold = true;
            toggleKeyHeld = false;
            resetHistory();
            minecraft.setScreen(new MotionBlurSettingsScreen(null));
        }
    }

    /**
     * A new or resized target holds no valid previous frame, so both paths clear hasHistory; the
     * false argument requests no depth buffer.
     */
    private static void ensureTarget(int width, int height) {
        if (historyTarget == null) {
            historyTarget = new TextureTarget("EasyMotionBlur history", width, height, false);
            hasHistory = false;
            return;
        }

        if (historyTarget.width != width || historyTarget.height != height) {
            historyTarget.resize(width, height);
            hasHistory = false;
        }
    }

    /**
     * Turns the camera change since the previous call into x and y pixel offsets and a scale,
     * which is how much larger the farthest history copy is drawn.
     */
    private static MotionVector updateMotion(Minecraft minecraft, MotionBlurSettings settings) {
        float yaw = minecraft.gameRenderer.getMainCamera().yRot();
        float pitch = minecraft.gameRenderer.getMainCamera().xRot();
        Vec3 position = minecraft.gameRenderer.getMainCamera().position();
        if (!hasCameraSample) {
            lastYaw = yaw;
            lastPitch = pitch;
            lastPosition = position;
            hasCameraSample = true;
            return MotionVector.NONE;
        }

        // Wrapping keeps a turn across the ±180 seam small: going from 179 to -179 gives -358,
        // which wraps to 2. Pitch is used as is.
        float yawDelta = Mth.wrapDegrees(yaw - lastYaw);
        float pitchDelta = pitch - lastPitch;
        double moved = position.distanceTo(lastPosition);
        // The sample is updated before the threshold test, so tiny changes are measured from the
        // latest frame instead of adding up.
        lastYaw = yaw;
        lastPitch = pitch;
        lastPosition = position;

        // Below these thresholds the frame counts as still and returns NONE, which drawHistory
        // turns into a single unshifted blend.
        if (Math.abs(yawDelta) < 0.01F && Math.abs(pitchDelta) < 0.01F && moved < 0.002D) {
            return MotionVector.NONE;
        }

        // Example with defaults: moving 0.1 gives a boost of 3 px and a scale of 0.055, below the
        // 0.09 limit; a yaw delta of 2° at 10 px/deg gives x = -20, inside ±88, and a pitch delta
        // of 1° gives y = 10.
        float movementBoost = Mth.clamp((float) moved * 30.0F, 0.0F, 16.0F);
        float scale = Mth.clamp((float) moved * 0.55F, 0.0F, settings.maxMovementScale);
        float x = Mth.clamp(-yawDelta * settings.rotationPixelsPerDegree, -settings.maxTrailPixels, settings.maxTrailPixels);
        float y = Mth.clamp(pitchDelta * settings.rotationPixelsPerDegree, -settings.maxTrailPixels, settings.maxTrailPixels);

        // Movement with little turning still gets a horizontal trail of at least movementBoost
        // pixels, so moving 0.1 with no turn gives x = 3. The equality test also catches the -0.0F
        // produced by negating a zero delta, which copySign alone would make negative.
        if (Math.abs(x) < movementBoost) {
            x = Math.copySign(movementBoost, x == 0.0F ? 1.0F : x);
        }

        return new MotionVector(x, y, scale);
    }

    /**
     * Composites the history texture over the main target as screen quads in a pixel-space
     * orthographic projection. The projection and model-view state are saved before the draw and
     * restored after it, so later rendering sees the old state.
     */
    private static void drawHistory(int width, int height, float motionX, float motionY, float motionScale, MotionBlurSettings settings) {
        RenderSystem.assertOnRenderThread();
        RenderSystem.backupProjectionMatrix();
        // The origin is at the top left and y grows downward, matching the pixel offsets from
        // updateMotion.
        RenderSystem.setProjectionMatrix(projectionBuffer().getBuffer(new Matrix4f().setOrtho(0.0F, width, height, 0.0F, 1000.0F, 11000.0F)),
                ProjectionType.ORTHOGRAPHIC);

        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        modelView.identity();
        // Moves the z=0 quads to depth -11000, the far end of the 1000 to 11000 range set above;
        // the white colour leaves the texels unchanged.
        GpuBufferSlice transforms = RenderSystem.getDynamicUniforms().writeTransform(
                new Matrix4f().setTranslation(0.0F, 0.0F, -11000.0F),
                new Vector4f(1.0F, 1.0F, 1.0F, 1.0F),
                new Vector3f(),
                new Matrix4f());

        // Almost no motion: blend the previous frame once instead of drawing a trail.
        int quadCount = Math.abs(motionX) + Math.abs(motionY) + motionScale * 100.0F < 0.5F ? 1 : settings.trailSamples;
        // The buffer is sized for exactly four vertices per quad, so quadCount must match the
        // number of quads added below.
        try (ByteBufferBuilder byteBuffer = ByteBufferBuilder.exactlySized(DefaultVertexFormat.POSITION_TEX_COLOR.getVertexSize() * 4 * quadCount)) {
            BufferBuilder buffer = new BufferBuilder(byteBuffer, VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);

            if (quadCount == 1) {
                // With a still camera, one full-size copy at historyAlpha gives plain frame
                // blending.
                addHistoryQuad(buffer, width, height, 0.0F, 0.0F, 1.0F, settings.historyAlpha);
            } else {
                // Weights fall from near 1 to 0.45 and are normalised so the copies' alphas sum to
                // historyAlpha. With 6 samples the total is 4.075: the nearest copy gets 0.68 ×
                // 0.908 / 4.075 ≈ 0.152, packed as 39, and the farthest gets ≈ 0.075, packed as
                // 19.
                float totalWeight = 0.0F;
                for (int sample = 1; sample <= settings.trailSamples; sample++) {
                    float t = sample / (float) settings.trailSamples;
                    totalWeight += 1.0F - t * 0.55F;
                }

                for (int sample = 1; sample <= settings.trailSamples; sample++) {
                    float t = sample / (float) settings.trailSamples;
                    float weight = 1.0F - t * 0.55F;
                    // Sample t moves the copy t of the way along the vector and grows it by
                    // motionScale × t, so the last copy sits at the full offset and size.
                    addHistoryQuad(buffer, width, height, motionX * t, motionY * t, 1.0F + motionScale * t, settings.historyAlpha * weight / totalWeight);
                }
            }

            // The mesh is closed once the draw has been recorded.
            try (MeshData mesh = buffer.buildOrThrow()) {
                drawMeshToMainTarget(mesh, transforms);
            }
        }

        modelView.popMatrix();
        RenderSystem.restoreProjectionMatrix();
    }

    /**
     * Created on first use and reused for every later frame.
     */
    private static ProjectionMatrixBuffer projectionBuffer() {
        if (projectionBuffer == null) {
            projectionBuffer = new ProjectionMatrixBuffer("EasyMotionBlur");
        }
        return projectionBuffer;
    }

    private static void drawMeshToMainTarget(MeshData mesh, GpuBufferSlice transforms) {
        Minecraft minecraft = Minecraft.getInstance();
        RenderTarget mainTarget = minecraft.getMainRenderTarget();
        GpuBuffer vertexBuffer = DefaultVertexFormat.POSITION_TEX_COLOR.uploadImmediateVertexBuffer(mesh.vertexBuffer());
        // QUADS have no index data of their own, so a shared sequential index buffer sized to
        // indexCount supplies the indices that split each quad into two triangles.
        RenderSystem.AutoStorageIndexBuffer indexBuffer = RenderSystem.getSequentialBuffer(mesh.drawState().mode());
        GpuBuffer gpuIndexBuffer = indexBuffer.getBuffer(mesh.drawState().indexCount());

        try (RenderPass renderPass = RenderSystem.getDevice()
                .createCommandEncoder()
                .createRenderPass(() -> "EasyMotionBlur history", mainTarget.getColorTextureView(), OptionalInt.empty())) {
            renderPass.setPipeline(RenderPipelines.GUI_TEXTURED);
            RenderSystem.bindDefaultUniforms(renderPass);
            renderPass.setUniform("DynamicTransforms", transforms);
            renderPass.setVertexBuffer(0, vertexBuffer);
            renderPass.setIndexBuffer(gpuIndexBuffer, indexBuffer.type());
            // Linear filtering blends neighbouring texels for fractional offsets and scales, and
            // clamp-to-edge keeps the opposite border from wrapping in.
            renderPass.bindTexture("Sampler0", historyTarget.getColorTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
            renderPass.drawIndexed(0, 0, mesh.drawState().indexCount(), 1);
        }
    }

    /**
     * Example: at 1920×1080 with scale 1.05 and xOffset -20, halfWidth is 1008 and centerX is 940,
     * so the quad spans -68 to 1948 and the image is enlarged around a shifted centre. An alpha of
     * 0.152 packs to 39.
     */
    private static void addHistoryQuad(BufferBuilder buffer, int width, int height, float xOffset, float yOffset, float scale, float alpha) {
        int packedAlpha = Mth.clamp(Math.round(alpha * 255.0F), 0, 255);
        float halfWidth = width * 0.5F * scale;
        float halfHeight = height * 0.5F * scale;
        float centerX = width * 0.5F + xOffset;
        float centerY = height * 0.5F + yOffset;
        float left = centerX - halfWidth;
        float right = centerX + halfWidth;
        float top = centerY - halfHeight;
        float bottom = centerY + halfHeight;

        // V runs from 0 at the bottom edge to 1 at the top, the reverse of screen y under the
        // y-down projection.
        buffer.addVertex(left, bottom, 0.0F).setUv(0.0F, 0.0F).setColor(255, 255, 255, packedAlpha);
        buffer.addVertex(right, bottom, 0.0F).setUv(1.0F, 0.0F).setColor(255, 255, 255, packedAlpha);
        buffer.addVertex(right, top, 0.0F).setUv(1.0F, 1.0F).setColor(255, 255, 255, packedAlpha);
        buffer.addVertex(left, top, 0.0F).setUv(0.0F, 1.0F).setColor(255, 255, 255, packedAlpha);
    }

    /**
     * Copies the source's full width and height at mip level 0 with zero offsets; ensureTarget has
     * already matched the history target to the main target's size.
     */
    private static void copyColor(RenderTarget source, RenderTarget destination) {
        RenderSystem.assertOnRenderThread();
        RenderSystem.getDevice()
                .createCommandEncoder()
                .copyTextureToTexture(source.getColorTexture(), destination.getColorTexture(), 0, 0, 0, 0, 0, source.width, source.height);
    }

    /**
     * Marks both the stored frame and the camera sample as stale; the texture is kept and
     * overwritten on the next rendered frame.
     */
    private static void resetHistory() {
        hasHistory = false;
        hasCameraSample = false;
    }

    /**
     * Flips the setting, saves it at once and restarts the blur, then shows the new state as an
     * overlay message when a player exists.
     */
    private static void toggleEnabled(Minecraft minecraft) {
        MotionBlurSettings settings = MotionBlurSettings.get();
        settings.enabled = !settings.enabled;
        MotionBlurSettings.save();
        resetHistory();

        if (minecraft.player != null) {
            minecraft.player.sendOverlayMessage(Component.literal("Motion Blur: " + (settings.enabled ? "On" : "Off")));
        }
    }

    /**
     * Per-frame trail vector: x and y in pixels, and scale as the extra size of the farthest copy;
     * NONE means no motion.
     */
    private record MotionVector(float x, float y, float scale) {
        private static final MotionVector NONE = new MotionVector(0.0F, 0.0F, 0.0F);
    }
}
