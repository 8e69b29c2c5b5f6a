/*
 * RecyclerView adapter that renders each recharge entry of the list it is given as a five-line
 * text block. It wires each row's complain button to a listener. The list is kept by reference, so
 * the caller owns it and must notify the adapter after changing it. The listener gets only the row
 * position, and the caller maps that back to its own list.
 */
package com.v2s.foursa.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.v2s.foursa.R;
import com.v2s.foursa.models.RechargeHistoryModel;

import java.util.List;

/**
 * RechargeHistoryAdapter shows a row per recharge, each with a button to complain about it.
 */
public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.ViewHolder> {

    /**
     * Called with the adapter position of the row whose complain button was tapped.
     */
    public interface ComplainListener {
        void onComplainClicked(int position);
    }

    private final Context context;
    private final List<RechargeHistoryModel.Datum> items;
    private final ComplainListener complainListener;

    public RechargeHistoryAdapter(Context context, List<RechargeHistoryModel.Datum> items, ComplainListener complainListener) {
        this.context = context;
        this.items = items;
        this.complainListener = complainListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recharge_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RechargeHistoryModel.Datum item = items.get(position);

        // A field the server left out prints as the text null, because this is plain string
        // concatenation.
        holder.details.setText("Order ID: " + item.getOrderID()
                + "\nMobile: " + item.getMobileNumber()
                + "\nOperator: " + item.getProvider()
                + "\nAmount: Rs " + item.getAmount()
                + "\nStatus: " + item.getStatus());

        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before.
        holder.complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured from the bind argument,
                // so it stays right if rows move after binding. While a row is being removed it
                // can be RecyclerView.NO_POSITION, which is -1.
                complainListener.onComplainClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the two views of a row once, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView details;
        final View complain;

        ViewHolder(View view) {
            super(view);
            details = (TextView) view.findViewById(R.id.tvRechargeDetails);
            complain = view.findViewById(R.id.btnComplain);
        }
    }
}
