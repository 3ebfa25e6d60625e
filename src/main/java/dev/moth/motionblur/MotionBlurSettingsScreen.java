/*
 * Builds a motion blur settings screen: an on/off button, five sliders and Reset/Done buttons,
 * stacked over a drawn panel. Each slider reads and writes one field of the `MotionBlurSettings`
 * object through getter and setter lambdas. Every change calls
 * `MotionBlurClient.applySettingsChanged()` so it takes effect at once. The screen writes settings
 * to storage only on Reset and on close. Sliders keep a 0..1 position that `SettingsSlider` maps
 * linearly onto each setting's min..max range.
 */
package dev.moth.motionblur;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MotionBlurSettingsScreen extends Screen {
    private final Screen parent;
    private MotionBlurSettings settings;

    public MotionBlurSettingsScreen(Screen parent) {
        super(Component.literal("EasyMotionBlur"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Fetched on every init, so after Reset's `rebuildWidgets` all widgets bind again to
        // whatever `get()` returns.
        this.settings = MotionBlurSettings.get();

        // Controls are at most 300 wide and keep a 16-pixel margin on narrow screens; a 250-wide
        // screen gives 218-wide controls starting at x 16.
        int controlWidth = Math.min(300, this.width - 32);
        int left = (this.width - controlWidth) / 2;
        // Centres the stack with some slack above, but never starts above y 42, which keeps it
        // below the title and hint drawn at panelTop + 10 and + 24.
        int y = Math.max(42, this.height / 2 - 82);

        // The button resets its own label after flipping the flag, because `enabledMessage` reads
        // the current state.
        this.addRenderableWidget(Button.builder(enabledMessage(), button -> {
            settings.enabled = !settings.enabled;
            button.setMessage(enabledMessage());
            MotionBlurClient.applySettingsChanged();
        }).bounds(left, y, controlWidth, 20).build());
        y += 24;

        this.addRenderableWidget(new FloatSlider(left, y, controlWidth, "Blur Amount",
                MotionBlurSettings.MIN_HISTORY_ALPHA, MotionBlurSettings.MAX_HISTORY_ALPHA,
                () -> settings.historyAlpha,
                value -> settings.historyAlpha = (float) value,
                MotionBlurSettingsScreen::percent));
        y += 24;

        // The setter rounds, and `IntSlider.adjustValue` has already rounded, so only whole sample
        // counts are stored.
        this.addRenderableWidget(new IntSlider(left, y, controlWidth, "Trail Smoothness",
                MotionBlurSettings.MIN_TRAIL_SAMPLES, MotionBlurSettings.MAX_TRAIL_SAMPLES,
                () -> settings.trailSamples,
                value -> settings.trailSamples = (int) Math.round(value),
                value -> String.format(Locale.ROOT, "%d samples", Math.round(value))));
        y += 24;

        this.addRenderableWidget(new FloatSlider(left, y, controlWidth, "Turn Strength",
                MotionBlurSettings.MIN_ROTATION_PIXELS_PER_DEGREE, MotionBlurSettings.MAX_ROTATION_PIXELS_PER_DEGREE,
                () -> settings.rotationPixelsPerDegree,
                value -> settings.rotationPixelsPerDegree = (float) value,
                value -> String.format(Locale.ROOT, "%.1f", value)));
        y += 24;

        this.addRenderableWidget(new FloatSlider(left, y, controlWidth, "Trail Distance",
                MotionBlurSettings.MIN_MAX_TRAIL_PIXELS, MotionBlurSettings.MAX_MAX_TRAIL_PIXELS,
                () -> settings.maxTrailPixels,
                value -> settings.maxTrailPixels = (float) value,
                value -> String.format(Locale.ROOT, "%.0f px", value)));
        y += 24;

        // Shows the value as a share of the maximum; a value at half of `MAX_MAX_MOVEMENT_SCALE`
        // reads 50%.
        this.addRenderableWidget(new FloatSlider(left, y, controlWidth, "Movement Strength",
                MotionBlurSettings.MIN_MAX_MOVEMENT_SCALE, MotionBlurSettings.MAX_MAX_MOVEMENT_SCALE,
                () -> settings.maxMovementScale,
                value -> settings.maxMovementScale = (float) value,
                value -> percent(value / MotionBlurSettings.MAX_MAX_MOVEMENT_SCALE)));
        // A 28-pixel step leaves a 4-pixel extra gap before the bottom row.
        y += 28;

        // Two buttons share the row with an 8-pixel gap; a width of 300 gives 146 each, with Done
        // at left + 154.
        int halfWidth = (controlWidth - 8) / 2;
        this.addRenderableWidget(Button.builder(Component.literal("Reset"), button -> {
            settings.resetToDefaults();
            MotionBlurSettings.save();
            MotionBlurClient.applySettingsChanged();
            // Sliders fix their position when built, so the widgets must be rebuilt to show the
            // default values.
            this.rebuildWidgets();
        }).bounds(left, y, halfWidth, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> this.onClose())
                .bounds(left + halfWidth + 8, y, halfWidth, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The panel is 32 wider than the 300-wide controls, giving 16 pixels of padding each side.
        // It is centred a little higher than the controls, and its bottom is clamped 8 pixels
        // inside the screen.
        int panelWidth = Math.min(332, this.width - 16);
        int panelLeft = (this.width - panelWidth) / 2;
        int panelTop = Math.max(8, this.height / 2 - 118);
        int panelBottom = Math.min(this.height - 8, panelTop + 226);

        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelBottom, 0xC0101010);
        graphics.outline(panelLeft, panelTop, panelWidth, panelBottom - panelTop, 0x804F8CFF);
        graphics.centeredText(this.font, this.title, this.width / 2, panelTop + 10, 0xFFFFFF);
        graphics.centeredText(this.font, Component.literal("Tap G toggles. Hold G opens settings."), this.width / 2, panelTop + 24, 0xA0A0A0);

        // Called after the panel is drawn, so the widgets render on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, this.width, this.height, 0x66000000, 0x99000000);
    }

    @Override
    public void onClose() {
        // Saves, then applies the settings, then returns to the screen that opened this one.
        MotionBlurSettings.save();
        MotionBlurClient.applySettingsChanged();
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    private Component enabledMessage() {
        return Component.literal("Motion Blur: " + (settings.enabled ? "On" : "Off"));
    }

    private static String percent(double value) {
        // Rounds to a whole percent; 0.856 gives "86%".
        return String.format(Locale.ROOT, "%d%%", Math.round(value * 100.0));
    }

    private static final class FloatSlider extends SettingsSlider {
        private final ValueFormatter formatter;

        FloatSlider(int x, int y, int width, String label, double min, double max,
                    DoubleSupplier getter, DoubleConsumer setter, ValueFormatter formatter) {
            super(x, y, width, label, min, max, getter, setter);
            this.formatter = formatter;
            // The label is set here, not in the base constructor, because `formatValue` needs
            // `formatter`, which is only assigned after `super` returns.
            this.updateMessage();
        }

        @Override
        protected String formatValue(double value) {
            return formatter.format(value);
        }
    }

    private static final class IntSlider extends SettingsSlider {
        private final ValueFormatter formatter;

        IntSlider(int x, int y, int width, String label, double min, double max,
                  DoubleSupplier getter, DoubleConsumer setter, ValueFormatter formatter) {
            super(x, y, width, label, min, max, getter, setter);
            this.formatter = formatter;
            this.updateMessage();
        }

        @Override
        protected double adjustValue(double value) {
            // Snaps the mapped value to the nearest integer; in a 2..8 range, position 0.4 maps to
            // 4.4 and stores 4.
            return Math.round(value);
        }

        @Override
        protected String formatValue(double value) {
            return formatter.format(value);
        }
    }

    private abstract static class SettingsSlider extends AbstractSliderButton {
        private final String label;
        private final double min;
        private final double max;
        private final DoubleSupplier getter;
        private final DoubleConsumer setter;

        SettingsSlider(int x, int y, int width, String label, double min, double max,
                       DoubleSupplier getter, DoubleConsumer setter) {
            // The slider's starting position is the current setting, scaled into 0..1.
            super(x, y, width, 20, Component.empty(), normalize(getter.getAsDouble(), min, max));
            this.label = label;
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        protected void updateMessage() {
            // Text comes from the getter, not the slider position, so it shows the stored
            // (possibly rounded) value.
            this.setMessage(Component.literal(label + ": " + formatValue(getter.getAsDouble())));
        }

        @Override
        protected void applyValue() {
            // Linear mapping from position to range; with min 0.5, max 0.9 and position 0.25 this
            // gives 0.6.
            double value = min + this.value * (max - min);
            setter.accept(adjustValue(value));
            // Applied on every drag step, so the effect updates live, without waiting for save.
            MotionBlurClient.applySettingsChanged();
            this.updateMessage();
        }

        protected double adjustValue(double value) {
            return value;
        }

        protected abstract String formatValue(double value);

        /**
         * Clamps to 0..1, so a stored value outside the range pins the slider to an end; in a
         * 0..10 range, 12 gives 1.0. An empty or inverted range gives 0.
         */
        private static double normalize(double value, double min, double max) {
            if (max <= min) {
                return 0.0;
            }
            return Math.max(0.0, Math.min(1.0, (value - min) / (max - min)));
        }
    }

    @FunctionalInterface
    private interface ValueFormatter {
        String format(double value);
    }
}
