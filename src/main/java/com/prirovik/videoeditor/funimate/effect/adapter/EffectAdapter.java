/*
 * Shows the effect list as a row of icons with names and turns press gestures into listener calls.
 * Each bound item's EffectView reports a long press as onEffectSelected with the item's position
 * and a release as onEffectStopped. The listener looks the item up again through getEffect.
 */
package com.prirovik.videoeditor.funimate.effect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.effect.model.EffectItem;
import com.prirovik.videoeditor.funimate.effect.widget.EffectView;
import com.prirovik.videoeditor.funimate.preferences.FunimatePreferences;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    private LayoutInflater inflater;
    private List<EffectItem> effects;
    private FunimatePreferences preferences;

    private EffectItemListener listener;

    public interface EffectItemListener {
        void onEffectSelected(int position);

        void onEffectStopped();
    }

    public EffectAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        preferences = new FunimatePreferences(context);
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setEffects(List<EffectItem> effects) {
        this.effects = effects;
        notifyDataSetChanged();
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.effect_list_item, parent, false);
        return new EffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, final int position) {
        // The callback is replaced on every bind, so a recycled view reports the position of the
        // item it currently shows, captured at bind time.
        final EffectItem item = getEffect(position);
        holder.effectView.setImageResource(item.getIconResId());
        holder.effectView.setEffectViewCallback(new EffectView.EffectViewCallback() {
            @Override
            public void onLongPress() {
                // Gestures made before setListener is called are dropped.
                if (listener != null) {
                    listener.onEffectSelected(position);
                }
            }

            @Override
            public void onRelease() {
                if (listener != null) {
                    listener.onEffectStopped();
                }
            }
        });
        holder.nameView.setText(item.getNameResId());
    }

    public EffectItem getEffect(int position) {
        // A missing list or a position at or past the end gives null instead of an exception.
        if (effects != null && effects.size() > position) {
            return effects.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setEffects supplies a list.
        return effects != null ? effects.size() : 0;
    }

    public void setListener(EffectItemListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the icon and name views, looked up once for each inflated row.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        EffectView effectView;
        TextView nameView;

        public EffectViewHolder(View itemView) {
            super(itemView);
            effectView = (EffectView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
