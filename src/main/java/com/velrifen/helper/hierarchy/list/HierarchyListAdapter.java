/*
 * Shows products as one-line text rows. setContentItems replaces the list and redraws every row.
 * Each bound row forwards taps on its product to the listener given at construction.
 */
package com.velrifen.helper.hierarchy.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrifen.helper.models.Product;

import java.util.ArrayList;
import java.util.List;

// Lists products by name, a row each; a tapped row is handed to the click listener.
public class HierarchyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnProductClickListener {
        /**
         * This adapter ignores the returned boolean.
         */
        boolean onProductClick(Product product);
    }

    private final OnProductClickListener clickListener;
    /**
     * The list is empty until setContentItems is called, so the count starts at zero.
     */
    private List<Product> contentItems = new ArrayList<>();

    public HierarchyListAdapter(OnProductClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContentItems(List<Product> contentItems) {
        // The caller's list is kept, not copied, so later changes to it show at the next rebind.
        this.contentItems = contentItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // android.R.layout.simple_list_item_1 is a single TextView, and onBindViewHolder relies on
        // that when it casts itemView. The empty anonymous subclass is needed because ViewHolder
        // is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Product product = contentItems.get(position);
        ((TextView) holder.itemView).setText(product.getProductName());
        // The listener is set again on each bind, so a recycled row reports the product bound to
        // it now.
        holder.itemView.setOnClickListener(v -> clickListener.onProductClick(product));
    }

    @Override
    public int getItemCount() {
        return contentItems.size();
    }
}
