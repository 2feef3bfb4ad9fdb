package com.prirovik.videoeditor.funimate.effect.model;

/**
 * One entry of the effect list: icon, name and colour resources. The name's string id also
 * identifies the effect (EffectHelper.createEffect).
 */
public class EffectItem {
    private final int iconResId;
    private final int nameResId;
    private final int colorResId;

    public EffectItem(int iconResId, int nameResId, int colorResId) {
        this.iconResId = iconResId;
        this.nameResId = nameResId;
        this.colorResId = colorResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    /**
     * Same value as getNameResId, so two items with the same name string count as one effect.
     */
    public int getEffectId() {
        return nameResId;
    }

    public int getColorResId() {
        return colorResId;
    }
}
