// Stand-in for Minecraft's CyclingButtonWidget: shows "Option: value" and steps to the next value when pressed.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_339 {

    public interface UpdateCallback<T> { void onValueChange(class_5676<T> button, T value); }

    private final List<T> values;
    private final Function<T, class_2561> valueText;
    private final class_2561 optionText;
    private final UpdateCallback<T> callback;
    private T value;

    private class_5676(int x, int y, int w, int h, class_2561 optionText, Builder<T> b, UpdateCallback<T> callback) {
        super(x, y, w, h, optionText);
        this.values = b.values;
        this.valueText = b.valueText;
        this.optionText = optionText;
        this.callback = callback;
        set(b.initial != null ? b.initial : values.get(0));
    }

    public static <T> Builder<T> method_32606(Function<T, class_2561> valueText) { return new Builder<>(valueText); }

    public T value() { return value; }

    private void set(T v) {
        value = v;
        method_25355(class_2561.method_43470(optionText.getString() + ": " + valueText.apply(v).getString()));
    }

    /**
     * Always steps forward and wraps to the first value; the game's button steps back when Shift
     * is held.
     */
    @Override
    public void press() {
        set(values.get((values.indexOf(value) + 1) % values.size()));
        callback.onValueChange(this, value);
    }

    public static final class Builder<T> {
        private final Function<T, class_2561> valueText;
        private List<T> values = List.of();
        private T initial;

        private Builder(Function<T, class_2561> valueText) { this.valueText = valueText; }

        public Builder<T> method_32620(Collection<T> values) {
            this.values = new ArrayList<>(values);
            return this;
        }

        public Builder<T> method_32619(T initial) {
            this.initial = initial;
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int w, int h, class_2561 optionText, UpdateCallback<T> callback) {
            return new class_5676<>(x, y, w, h, optionText, this, callback);
        }
    }
}
