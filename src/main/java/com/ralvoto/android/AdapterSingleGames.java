/*
 * Binds three parallel lists of bid strings to RecyclerView rows inflated from single_bets, taking
 * the entry at each row's position from numbers, amounts and types. The constructor keeps the
 * caller's lists rather than copies, so the owning screen edits them and then notifies the
 * adapter.
 */
package com.ralvoto.android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The pending bids, one row each: number, amount and tag, from three parallel lists. A row's
 * delete control broadcasts its position (action "android.intent.action.MAIN", string extra
 * "number") to the screen's receiver, which removes the bid.
 */
public class AdapterSingleGames extends RecyclerView.Adapter<AdapterSingleGames.ViewHolder> {
    private final Context context;
    /**
     * Index i of each list must describe the same bid, and all three must stay the same length.
     */
    private final ArrayList<String> numbers, amounts, types;

    public AdapterSingleGames(Context context, ArrayList<String> numbers, ArrayList<String> amounts, ArrayList<String> types) {
        this.context = context;
        this.numbers = numbers;
        this.amounts = amounts;
        this.types = types;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_bets, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.number.setText(numbers.get(position));
        holder.amount.setText(amounts.get(position));
        holder.type.setText(types.get(position));
        // The position is read at click time, not bind time, so after rows above are removed the
        // broadcast still names this row's current index; it is RecyclerView.NO_POSITION (-1) if
        // the row is no longer bound.
        holder.delete.setOnClickListener(v -> context.sendBroadcast(new Intent("android.intent.action.MAIN")
                .setPackage(context.getPackageName()).putExtra("number", "" + holder.getBindingAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        // Only numbers is counted, so a shorter amounts or types list would throw in
        // onBindViewHolder.
        return numbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView number, amount, type;
        final View delete;

        /**
         * Finds the four views once per inflated row, so binding never searches the view tree.
         */
        ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.number);
            amount = view.findViewById(R.id.amount);
            type = view.findViewById(R.id.type);
            delete = view.findViewById(R.id.delete);
        }
    }
}
