/*
 * Builds the fixed catalog of effect entries, where each entry pairs an image resource, a text
 * resource and a color resource. getEffects is static and needs no instance. The constructor only
 * keeps the activity as its view.
 */
package com.prirovik.videoeditor.funimate.effect.catalog;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.effect.EffectActivity;
import com.prirovik.videoeditor.funimate.effect.model.EffectItem;
import com.prirovik.videoeditor.funimate.effect.presenter.EffectRecordView;

import java.util.ArrayList;
import java.util.List;

public class EffectCatalog {
    private EffectRecordView activity;
    /**
     * The EffectActivity is stored as an EffectRecordView, so the activity must implement that
     * interface for this assignment to compile.
     */
    public EffectCatalog(EffectActivity activity) {
        this.activity = activity;
    }


    /**
     * Builds a new list on every call, so each caller gets its own copy and may change it freely.
     * The list holds 13 entries, in the order they are added here.
     */
    public static List<EffectItem> getEffects(){
        List<EffectItem> effectItemList = new ArrayList<>();
        effectItemList.add(new EffectItem(R.mipmap.effect_x_ray, R.string.effect_x_ray_text, R.color.effect_x_ray_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_soulstuff, R.string.effect_soulstuff_text, R.color.effect_soulstuff_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_blur_mirror, R.string.effect_blur_mirror_text, R.color.effect_blur_mirror_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_carousel, R.string.effect_carousel_text, R.color.effect_carousel_color));

        effectItemList.add(new EffectItem(R.mipmap.effect_2_mirror, R.string.effect_2_mirror_text, R.color.effect_2_mirror_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_reveal_all, R.string.effect_reveal_all_text, R.color.effect_reveal_all_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_4_mirror, R.string.effect_4_mirror_text, R.color.effect_4_mirror_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_ghost_trail, R.string.effect_ghost_trail_text, R.color.effect_ghost_trail_color));

        effectItemList.add(new EffectItem(R.mipmap.effect_dizzy, R.string.effect_dizzy_text, R.color.effect_dizzy_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_ghost, R.string.effect_ghost_text, R.color.effect_ghost_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_9_mirror, R.string.effect_9_mirror_text, R.color.effect_9_mirror_color));
        effectItemList.add(new EffectItem(R.mipmap.effect_blend, R.string.effect_blend_text, R.color.effect_blend_color));

        effectItemList.add(new EffectItem(R.mipmap.effect_flashback, R.string.effect_flashback_text, R.color.effect_flashback_color));
        return effectItemList;
    }


}
